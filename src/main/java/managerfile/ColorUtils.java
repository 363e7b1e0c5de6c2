/*
 * Provides static colour helpers for Android colours packed as ARGB ints: source-over alpha
 * compositing, sRGB-to-XYZ conversion and luminance, contrast ratios, a binary search for the
 * lowest alpha that meets a contrast target, and conversions between RGB and HSL. contrastRatio
 * composites a translucent foreground onto the opaque background and then compares luminances.
 * minAlphaForContrast calls contrastRatio repeatedly with colours built by withAlpha. getLuminance
 * shares one per-thread XYZ scratch array.
 */
package managerfile;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * Holds one three-slot array per thread, created lazily by getXyzBuffer. Each getLuminance
     * call on that thread overwrites it, so its contents are only valid until the next call.
     */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<double[]>();

    /**
     * 计算前景色与背景色的合成颜色
     * @param foreground 前景色（含alpha通道）
     * @param background 背景色（含alpha通道）
     * @return 合成后的颜色（含alpha通道）
     */
    public static int blend(int foreground, int background) {
        // Each input carries its own alpha, so the result alpha is composited first and then
        // passed to every channel as the normaliser.
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // 计算混合后的alpha：结果alpha = 前景alpha + 背景alpha * (255-前景alpha)/255
        int blendedAlpha = compositeAlpha(fgAlpha, bgAlpha);
        return Color.argb(blendedAlpha,
                blendChannel(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, blendedAlpha),
                blendChannel(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, blendedAlpha),
                blendChannel(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, blendedAlpha));
    }

    /**
     * Multiplies the two transparencies and inverts the product. With foreground 128 and
     * background 128: 255 - (127*127)/255 = 255 - 63 = 192, using truncating integer division. An
     * opaque layer on either side gives 255.
     */
    private static int compositeAlpha(int foregroundAlpha, int backgroundAlpha) {
        return 0xFF - (((0xFF - backgroundAlpha) * (0xFF - foregroundAlpha)) / 0xFF);
    }

    private static int blendChannel(int foreground, int fgAlpha, int background, int bgAlpha, int blendedAlpha) {
        // A fully transparent result has no defined colour, so each channel is set to 0 instead of
        // dividing by zero.
        if (blendedAlpha == 0) {
            return 0;
        }
        // 计算 (foreground*255*fgAlpha + background*bgAlpha*(255-fgAlpha)) / (blendedAlpha*255)
        final int foregroundComponent = foreground * 0xFF * fgAlpha;
        // Example: red 255 at alpha 128 over opaque red 0 gives (255*255*128 + 0) / (255*255) =
        // 128. The largest possible term, 255*255*255, still fits in an int.
        final int backgroundComponent = background * bgAlpha * (0xFF - fgAlpha);
        return (foregroundComponent + backgroundComponent) / (blendedAlpha * 0xFF);
    }


    /**
     * Returns the Y component of the linearised colour, scaled from 0–100 down to 0–1. White gives
     * 1.0 and black gives 0.0, and the colour's alpha is ignored.
     */
    public static double getLuminance(int color) {
        // 复用临时数组避免重复创建
        final double[] xyz = getXyzBuffer();
        colorToXyz(color, xyz);
        return xyz[1] / 100;
    }

    /**
     * 计算两个颜色的对比度（关于无障碍文本可读性标准）
     * @param color1 前景色（可为半透明，会先与背景色合成）
     * @param color2 背景色（不能为半透明）
     * @return 对比值范围1-21（黑白为21）
     */
    public static double contrastRatio(int color1, int color2) {
        // Only the background must be opaque. A translucent foreground is composited onto it
        // below, so both luminances describe colours that are actually shown.
        if (Color.alpha(color2) != 0xFF) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(color2));
        }
        // 处理前景色半透明（合成背景色后计算）
        if (Color.alpha(color1) < 0xFF) {
            color1 = blend(color1, color2);
        }
        // The 0.05 offset keeps the ratio finite for black. White against black gives 1.05 / 0.05
        // = 21, and two equal colours give 1.
        final double luminance1 = getLuminance(color1) + 0.05;
        final double luminance2 = getLuminance(color2) + 0.05;
        // 计算对比（值越大差异越明显）
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }


    public static int minAlphaForContrast(int foreground, int background, float minContrastRatio) {
        if (Color.alpha(background) != 0xFF) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(background));
        }
        // 先判断完全不透明时的对比度
        final int testForeground = withAlpha(foreground, 0xFF);
        final double testRatio = contrastRatio(testForeground, background);
        // If even the fully opaque foreground falls short, the method returns -1 without
        // searching.
        if (testRatio < minContrastRatio) {
            return -1; // 完全不透明仍不满足对比要求
        }
        // 二分搜索最小合规alpha值
        int numIterations = 0;
        int minAlpha = 0;
        int maxAlpha = 0xFF;
        // maxAlpha is always an alpha that meets the ratio, and minAlpha is 0 or an alpha that
        // failed. The 0–255 gap halves to 1 within 8 steps, so the loop ends on the gap test
        // before the 11-step cap. The result is therefore at least 1.
        while (numIterations <= 10 && (maxAlpha - minAlpha) > 1) {
            final int testAlpha = (minAlpha + maxAlpha) / 2;
            final int testColor = withAlpha(foreground, testAlpha);
            final double testCurrentRatio = contrastRatio(testColor, background);
            // 二分搜索核心逻辑，找到最小合规alpha
            if (testCurrentRatio < minContrastRatio) {
                minAlpha = testAlpha;
            } else {
                maxAlpha = testAlpha;
            }
            numIterations++;
        }
        return maxAlpha; // 返回最小合规alpha值
    }
    /**
     * 将RGB颜色转换为HSL色值（色调h、饱和度s、亮度l，结果存入hsl数组）
     * @param r 红色分量0-255
     * @param g 绿色分量0-255
     * @param b 蓝色分量0-255
     * @param hsl 输出数组：hsl[0]=色调0-360，hsl[1]=饱和度0-1，hsl[2]=亮度0-1
     */
    public static void rgbToHsl(int r, int g, int b, float[] hsl) {
        // Channels are scaled to 0–1, and lightness is the midpoint of the largest and smallest
        // channel.
        final float rf = r / 255f;
        final float gf = g / 255f;
        final float bf = b / 255f;
        final float max = Math.max(rf, Math.max(gf, bf));
        final float min = Math.min(rf, Math.min(gf, bf));
        final float deltaMaxMin = max - min;

        float h, s;
        float l = (max + min) / 2f;

        if (max == min) {
            // 无色相（灰色）
            h = s = 0f;
        } else {
            // Ties go to the earlier branch, so red is used when red and green are both largest.
            // For (255, 0, 128), h = (0 - 0.502) / 1 = -0.502, which times 60 is about -30.1; the
            // wrap below turns it into about 329.9 degrees.
            if (max == rf) {
                h = ((gf - bf) / deltaMaxMin) % 6f;
            } else if (max == gf) {
                h = ((bf - rf) / deltaMaxMin) + 2f;
            } else {
                h = ((rf - gf) / deltaMaxMin) + 4f;
            }

            // The divisor 1 - |2l - 1| reaches 0 only when l is 0 or 1. That needs max equal to
            // min, and the grey branch above already handles that case.
            s = deltaMaxMin / (1f - Math.abs(2f * l - 1f));
        }

        // Java's % keeps the sign of its left operand, so a negative hue from the red branch is
        // shifted up by 360.
        h = (h * 60f) % 360f; // 转换为角度值（0-360°）
        if (h < 0) {
            h += 360f;
        }

        hsl[0] = constrain(h, 0f, 360f);     // 色调
        hsl[1] = constrain(s, 0f, 1f);       // 饱和度
        hsl[2] = constrain(l, 0f, 1f);       // 亮度
    }

    /**
     * 将颜色转换为HSL色彩空间
     * @param color 输入颜色（RGB格式）
     * @param hsl 输出HSL数组：hsl[0]=h(0~360), hsl[1]=s(0~1), hsl[2]=l(0~1)
     */
    public static void colorToHsl(int color, float[] hsl) {
        rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl);
    }

    /**
     * 将HSL色彩值转换为RGB颜色
     * @param hsl HSL数组：hsl[0]=h(0-360), hsl[1]=s(0-1), hsl[2]=l(0-1)
     * @return RGB颜色值
     */
    public static int hslToColor(final float[] hsl) {
        // Example: h = 120, s = 1, l = 0.5 gives c = 1, m = 0 and x = 0. That lands in segment 2,
        // giving (0, 255, 0).
        final float h = hsl[0];
        final float s = hsl[1];
        final float l = hsl[2];

        // 计算彩度(chroma)
        final float c = (1f - Math.abs(2 * l - 1f)) * s;

        // 计算与最小RGB值之间的偏移量
        final float m = l - 0.5f * c;

        // 辅助变量x计算
        final float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));

        // 初始化RGB分量
        final int hueSegment = (int) h / 60;
        // The cast binds before the division, so the segment is the truncated count of 60-degree
        // steps. h = 360 gives 6, which shares segment 5's branch. A hue of -60 or less, or 420 or
        // more, matches no case and leaves all channels 0, which is black.
        int r = 0, g = 0, b = 0;

        // 根据色相区间确定RGB值
        switch (hueSegment) {
            case 0: // R > G > B
                r = Math.round(255 * (c + m));
                g = Math.round(255 * (x + m));
                b = Math.round(255 * m);
                break;
            case 1: // G > R > B
                r = Math.round(255 * (x + m));
                g = Math.round(255 * (c + m));
                b = Math.round(255 * m);
                break;
            case 2: // G > B > R
                r = Math.round(255 * m);
                g = Math.round(255 * (c + m));
                b = Math.round(255 * (x + m));
                break;
            case 3: // B > G > R
                r = Math.round(255 * m);
                g = Math.round(255 * (x + m));
                b = Math.round(255 * (c + m));
                break;
            case 4: // B > R > G
                r = Math.round(255 * (x + m));
                g = Math.round(255 * m);
                b = Math.round(255 * (c + m));
                break;
            case 5: // R > B > G
            case 6: // 处理360度情况
                r = Math.round(255 * (c + m));
                g = Math.round(255 * m);
                b = Math.round(255 * (x + m));
                break;
        }

        // 确保RGB值在有效范围内
        r = constrain(r, 0, 255);
        g = constrain(g, 0, 255);
        b = constrain(b, 0, 255);

        // Color.rgb yields an opaque colour, because HSL input carries no alpha.
        return Color.rgb(r, g, b);
    }

    /**
     * 为给定的颜色设置新的alpha值
     * @param color 原始颜色（RGB格式）
     * @param alpha 新的alpha值（0-255）
     * @return 带有新alpha值的颜色
     */
    public static int withAlpha(int color, int alpha) {
        // The mask 0x00FFFFFF keeps RGB and drops the old alpha. For example,
        // withAlpha(0xFF112233, 0x80) gives 0x80112233. Alpha 255 shifted by 24 gives a negative
        // int, which is still a valid colour.
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // 清除原始alpha通道并设置新值
        return (color & ~(0xFF << 24)) | (alpha << 24);
    }


    public static void colorToXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    /**
     * outXyz must have exactly three slots; getXyzBuffer always supplies three.
     */
    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        // 将RGB值标准化到[0.0, 1.0]范围并线性化
        double sr = r / 255.0;
        // This is the piecewise sRGB decoding: values below 0.04045 use the linear segment, and
        // the rest use the 2.4 power curve. Black stays 0 and white stays 1.
        sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
        double sg = g / 255.0;
        sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
        double sb = b / 255.0;
        sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);

        // 应用色彩转换矩阵到CIE XYZ空间
        outXyz[0] = 100 * (sr * 0.4124 + sg * 0.3576 + sb * 0.1805);
        // getLuminance reads this row. Its weights sum to 1, so white gives Y = 100.
        outXyz[1] = 100 * (sr * 0.2126 + sg * 0.7152 + sb * 0.0722);
        outXyz[2] = 100 * (sr * 0.0193 + sg * 0.1192 + sb * 0.9505);
    }

    /**
     * 获取线程局部变量存储的临时双精度数组
     * @return 长度为3的线程本地双精度数组
     */
    private static double[] getXyzBuffer() {
        // The first call on a thread creates and caches the array. Later calls on that thread
        // return the same array.
        double[] result = TEMP_ARRAY.get();
        if (result == null) {
            // 初始化并缓存新的双精度数组
            result = new double[3];
            TEMP_ARRAY.set(result);
        }
        return result;
    }

    /**
     * 将浮点数值限制在指定的最小值和最大值之间
     * @param value 输入值
     * @param min 最小值
     * @param max 最大值
     * @return 限制后的值（范围 [min, max]）
     */
    private static float constrain(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * 将整数值限制在指定的最小值和最大值之间
     * @param value 输入值
     * @param min 最小值
     * @param max 最大值
     * @return 限制后的值
     */
    private static int constrain(int value, int min, int max) {
        // Integer twin of the float constrain, used to keep rounded channels within 0–255.
        return value < min ? min : (value > max ? max : value);
    }
}
