package com.dalnovan.filemanager.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.iaaa.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServerAuthCodeActivityTest {

    @Test
    public void signingInShowsTheServerAuthCodeAndCancellingShowsNothing() {
        ServerAuthCodeActivity activity = Robolectric.buildActivity(ServerAuthCodeActivity.class).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        TextView code = activity.findViewById(R.id.code);

        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("", code.getText().toString());

        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        hub.completeSignIn("ann@example.com");
        ShadowActivity hubShadow = shadowOf(hub);
        shadowOf(activity).receiveResult(signIn, hubShadow.getResultCode(), hubShadow.getResultIntent());

        assertTrue(code.getText().toString().startsWith("4/"));
    }
}
