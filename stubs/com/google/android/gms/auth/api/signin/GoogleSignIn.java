// Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in screen is absent: the id token
// ("id_token") in its result intent becomes the signed-in account; without one the task fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount lastAccount = null;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null) {
            return Task.forException(new ApiException(12501, "sign in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(idToken);
        return Task.forResult(lastAccount);
    }
}
