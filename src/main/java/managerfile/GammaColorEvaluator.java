/*
 * Blends two ARGB colours for property animations. Each colour channel is scaled to 0–1 and raised
 * to the power 2.2, blended linearly, raised back by 1/2.2 and repacked. Alpha is blended without
 * the curve. One shared instance is returned by getInstance.
 */
package managerfile;

import android.animation.TypeEvaluator;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GammaColorEvaluator implements TypeEvaluator<Object> {
    private static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = (float)Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
        float startG = (float)Math.pow(((startInt >>  8) & 0xff) / 255.0f, 2.2);
        float startB = (float)Math.pow(((startInt      ) & 0xff) / 255.0f, 2.2);

        int endInt = (Integer) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = (float)Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
        float endG = (float)Math.pow(((endInt >>  8) & 0xff) / 255.0f, 2.2);
        float endB = (float)Math.pow(((endInt      ) & 0xff) / 255.0f, 2.2);


        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        a = a * 255.0f;
        r = (float)Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float)Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float)Math.pow(b, 1.0 / 2.2) * 255.0f;

        // For fractions in 0..1 each rounded channel stays in 0..255, so the shifted fields do not
        // overlap. An alpha of 255 lands in the sign bit and makes the int negative, which is the
        // normal ARGB int form.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
