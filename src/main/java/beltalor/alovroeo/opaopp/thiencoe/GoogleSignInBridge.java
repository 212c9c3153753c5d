package beltalor.alovroeo.opaopp.thiencoe;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import beltalor.alovroeo.opaopp.AppActivity;
import beltalor.alovroeo.opaopp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GoogleSignInBridge {
	private static final String logTag = "Myadsjofeoogle";

    /**
     * onGetToken should only be called with the result of the activity started under this request
     * code.
     */
    static int signInRequestCode = 11086;
    static int luaCallbackId = 0;
    private static GoogleSignInBridge instance = null;
    private static GoogleSignInClient signInClient = null;
    private AppActivity activity = null;

    public static void signOut() {
        signInClient.signOut()
                .addOnCompleteListener(GoogleSignInBridge.getInstance().activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    public static GoogleSignInBridge getInstance() {
        if (instance == null) {
            instance = new GoogleSignInBridge();
        }
        return instance;
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask, int call) {
        JsonObject jsonObject = new JsonObject();
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String token = account.getIdToken();
            Log.i(logTag, "handleSignInResult: success");
            jsonObject.addProperty("result", 0);
            jsonObject.addProperty("token", token);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(logTag, "handleSignInResult:error", e);
            jsonObject.addProperty("result", 1);
        }

        // Lua gets result 0 with the ID token on success, or 1 on failure.
        NativeMediaBridge.callbackLuaFunc(call, jsonObject);
    }

    void init(AppActivity activity) {
        this.activity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.activity.getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // init must run before signIn, signOut, revokeAccess or refreshIdToken, because they all
        // use signInClient without a null check.
        signInClient = GoogleSignIn.getClient(this.activity, gso);
    }

    public static void revokeAccess() {
        signInClient.revokeAccess()
                .addOnCompleteListener(GoogleSignInBridge.getInstance().activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    public static void refreshIdToken(final int call) {
        // Silent sign-in reports through its own Lua callback handle, leaving a pending signIn's alone.
        Task<GoogleSignInAccount> task = signInClient.silentSignIn();
        task.addOnCompleteListener(GoogleSignInBridge.getInstance().activity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                handleSignInResult(task, call);
            }
        });
    }

    public void onGetToken(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // The interactive sign-in's handle is cleared once answered.
        handleSignInResult(task, luaCallbackId);
        luaCallbackId = 0;
    }

    public static void signIn(final int call) {
        // An earlier pending handle is overwritten here without being released.
        luaCallbackId = call;
        Intent signInIntent = signInClient.getSignInIntent();
        GoogleSignInBridge.getInstance().activity.startActivityForResult(signInIntent, signInRequestCode);
    }

    // Collects every distinct substring of the input.
    static List<String> substringsOf(String str) {
        Set<String> set = new TreeSet<>();

        // Lengths run up to the string length, so the full string is added too; for "abc" the result
        // is a, ab, abc, b, bc, c.
        for (int length = 1; length <= str.length(); length++) {
            for (int start = 0; start < str.length(); start++) {
                if (start + length <= str.length())
                    set.add(str.substring(start, start + length));
            }
        }

        List<String> list = new ArrayList<>();
        list.addAll(set);
        return list;
    }

    // Prints a single character computed from a fixed letter.
    static void printDebugChar(String[] args) {
        int ii = "l".charAt(0) + 5;

        if (ii > 107) {
            System.out.println((char) Character.toLowerCase(ii));
        } else {
            System.out.println((char) Character.toLowerCase(ii + 97 - 116 - 1));
        }
    }

    static Boolean isBalancedParentheses(String s) {

        String[] sarray = s.split("");
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < sarray.length; i++) {
            l.add(sarray[i]);
        }
        // Keep only the parenthesis characters.
        for (int i = 0; i < l.size(); i++) {
            if (!l.get(i).equals("(") && !l.get(i).equals(")")) {
                l.remove(i);
                i--;
            }
        }

        // An input with no parentheses leaves the list empty, and is balanced.
        if (l.isEmpty()) return true;
        for (int i = 0; i < l.size(); i++) {

            // While the list starts with "(", each match removes the ")" and that first element,
            // then resets i to 0.
            if (l.get(0).equals("(") && l.get(i).equals(")")) {

                l.remove(i);
                l.remove(0);
                i = 0;
            }
        }

        // True only when every parenthesis was removed in pairs.
        if (l.size() == 0) return true; else return false;
    }
}
