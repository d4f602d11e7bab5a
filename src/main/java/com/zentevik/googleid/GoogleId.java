/*
 * Obtains a Google ID token and display name, trying a silent sign-in first. signIn falls back to
 * the interactive sign-in screen through SignInProxyActivity, which answers through the
 * package-private Result interface. silentIdToken never shows UI and reports nulls on failure.
 * Results reach the caller through Callback.onResult.
 */
package com.zentevik.googleid;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GoogleId {
    private GoogleId() {}

    public interface Callback {
        void onResult(String idToken, String displayName);
    }

    /**
     * A missing display name becomes "Player", while a cancelled or failed interactive sign-in
     * yields (null, null).
     */
    public static void signIn(Activity activity, String webClientId, Callback cb) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(webClientId)
            .build();

        GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);
        // Silent sign-in succeeds only for an account that is already signed in; any failure opens
        // the interactive flow instead.
        client.silentSignIn()
            .addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        GoogleSignInAccount acc = task.getResult();
                        String idToken = (acc != null) ? acc.getIdToken() : null;
                        String name = (acc != null && acc.getDisplayName() != null) ? acc.getDisplayName() : "Player";
                        cb.onResult(idToken, name);
                    } else {
                        // 🔁 Проксируем интент через SignInProxyActivity
                        Intent signInIntent = client.getSignInIntent();
                        // The proxy keeps this Result in a static field, so a second signIn
                        // started before the first finishes replaces the earlier callback.
                        SignInProxyActivity.launch(activity, signInIntent, new Result() {
                            @Override public void onOk(GoogleSignInAccount account) {
                                String idToken = (account != null) ? account.getIdToken() : null;
                                String name = (account != null && account.getDisplayName() != null) ? account.getDisplayName() : "Player";
                                cb.onResult(idToken, name);
                            }
                            @Override public void onCancel() {
                                cb.onResult(null, null);
                            }
                        });
                    }
                }
            });
    }

    /**
     * The task returned by signOut is not observed, so callers get no completion signal.
     */
    public static void signOut(Activity activity) {
        GoogleSignInClient client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        client.signOut();
    }

    /**
     * Unlike signIn, this never shows UI, and it passes a null display name through as null rather
     * than "Player".
     */
    public static void silentIdToken(Activity activity, String webClientId, Callback cb) {
        GoogleSignIn.getLastSignedInAccount(activity);
        GoogleSignInClient client = GoogleSignIn.getClient(activity,
            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build());

        client.silentSignIn().addOnCompleteListener((task) -> {
            if (task.isSuccessful()) {
                GoogleSignInAccount acc = task.getResult();
                cb.onResult(acc != null ? acc.getIdToken() : null, acc != null ? acc.getDisplayName() : null);
            } else {
                cb.onResult(null, null);
            }
        });
    }

    /**
     * Bridge to SignInProxyActivity: onOk carries the signed-in account, and onCancel covers both
     * cancellation and any error.
     */
    interface Result { void onOk(GoogleSignInAccount acc); void onCancel(); }
}
