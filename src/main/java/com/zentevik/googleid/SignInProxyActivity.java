/*
 * Hosts Google's sign-in intent in its own activity, so the result is captured without the caller
 * overriding onActivityResult. launch stores the callback statically and starts this activity with
 * the target intent, and onCreate starts that intent for a result. onActivityResult reads the
 * account, reports success or cancel, clears the callback and finishes.
 */
package com.zentevik.googleid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInProxyActivity extends Activity {
    /**
     * Marks results of the proxied sign-in; results with any other request code are ignored.
     */
    private static final int REQ = 9101;
    private static final String EXTRA_TARGET = "target_intent";
    /**
     * Shared between launch and the result handler, and set to null after each reply.
     */
    private static GoogleId.Result pending;

    static void launch(Activity from, Intent target, GoogleId.Result cb) {
        pending = cb;
        Intent i = new Intent(from, SignInProxyActivity.class);
        i.putExtra(EXTRA_TARGET, target);
        from.startActivity(i);
    }

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        Intent target = getIntent().getParcelableExtra(EXTRA_TARGET);
        if (target == null) { finish(); return; }
        // A recreated proxy (saved state given) waits for the result of the sign-in it started.
        if (b == null) startActivityForResult(target, REQ);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ) {
            try {
                Task<GoogleSignInAccount> t = GoogleSignIn.getSignedInAccountFromIntent(data);
                // Any exception, including ApiException for a cancelled sign-in, is routed to
                // onCancel.
                GoogleSignInAccount acc = t.getResult(ApiException.class); // кидает ApiException
                if (pending != null) pending.onOk(acc);
            } catch (Exception e) {
                if (pending != null) pending.onCancel();
            } finally {
                pending = null;
                finish();
            }
        }
    }
}
