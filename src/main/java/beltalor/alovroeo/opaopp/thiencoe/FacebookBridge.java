/*
 * Connects Lua scripts in a Cocos2d-x game to the Facebook SDK for login, link sharing and app
 * event logging. A single lazily created instance holds the activity, the callback manager and the
 * share dialog. Because of that, initialize must run before any login, share or logging call that
 * reads them. Login and share keep the Lua function handle in a static field and release an older
 * pending one. They report back once through NativeMediaBridge with a JSON object whose "result"
 * is 0 for success, 1 for cancel and 2 for error, then reset the field to 0.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import beltalor.alovroeo.opaopp.AppActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FacebookBridge {
	static int spareCounter = 0;
    private static final String logTag = "KGJDFFFE";
    private static FacebookBridge instance = null;
    /**
     * Handle of the Lua function waiting for a login answer; 0 means none is pending, and each
     * answer path that calls it sets it back to 0.
     */
    private static int loginLuaCallback = 0;
    /**
     * Handle of the Lua function waiting for a share answer, kept under the same rule as the login
     * handle: 0 means none is pending.
     */
    private static int shareLuaCallback = 0;

    /**
     * Sharing through ShareApi without the dialog needs an active current token that carries the
     * publish_actions permission.
     */
    private static boolean hasPublishPermission() {
        return AccessToken.isCurrentAccessTokenActive()
                && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
    }

    public static FacebookBridge getInstance() {
        if (instance == null) {
            instance = new FacebookBridge();
        }
        // Created on first use; every static method reaches the activity, dialog and share
        // callback through this one instance.
        return instance;
    }

    /**
     * The login and share callbacks are registered on this manager, and the SDK delivers their
     * results only through it.
     */
    public CallbackManager callbackManager = null;
    private ShareDialog shareDialog = null;
    private boolean canShowShareDialog = false;
    private FacebookCallback<Sharer.Result> shareCallback = null;
    private AppActivity activity = null;

    private void registerCallbacks() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // Checked once here, so shareLink keeps using this answer for the life of the instance.
        canShowShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                // A null or expired token sends nothing to Lua and leaves the login handle
                // pending.
                if (accessToken != null && !accessToken.isExpired()) {
                    String tokenId = accessToken.getToken();
                    String userID = accessToken.getUserId();

                    Log.i(logTag, "UserID:" + userID);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("result", 0);
                    jsonObject.addProperty("token", tokenId);
                    jsonObject.addProperty("userId", userID);
                    NativeMediaBridge.callbackLuaFunc(loginLuaCallback, jsonObject);
                    loginLuaCallback = 0;
                }
            }

            @Override
            public void onCancel() {
                Log.i(logTag, "Request canCel");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("result", 1);
                NativeMediaBridge.callbackLuaFunc(loginLuaCallback, jsonObject);
                loginLuaCallback = 0;
            }

            @Override
            public void onError(FacebookException exception) {
                String errorMsg = exception.getMessage();
                Log.i(logTag, "Request error" + errorMsg);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("result", 2);
                jsonObject.addProperty("error", errorMsg);
                NativeMediaBridge.callbackLuaFunc(loginLuaCallback, jsonObject);
                loginLuaCallback = 0;
            }
        });
        // The dialog is bound to the activity set by initialize, so registration must follow that
        // assignment.
        shareDialog = new ShareDialog(activity);
        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                JsonObject jsonObject = new JsonObject();
                // A success without a post id is reported to Lua as result 2, the same code as an
                // error but with no "error" field.
                if (result.getPostId() != null) {
                    jsonObject.addProperty("result", 0);
                } else {
                    jsonObject.addProperty("result", 2);
                }
                NativeMediaBridge.callbackLuaFunc(shareLuaCallback, jsonObject);
                shareLuaCallback = 0;
            }

            @Override
            public void onCancel() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("result", 1);
                NativeMediaBridge.callbackLuaFunc(shareLuaCallback, jsonObject);
                shareLuaCallback = 0;
            }

            @Override
            public void onError(FacebookException exception) {
                String errorMsg = exception.getMessage();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("result", 2);
                jsonObject.addProperty("error", errorMsg);
                NativeMediaBridge.callbackLuaFunc(shareLuaCallback, jsonObject);
                shareLuaCallback = 0;
            }
        };
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    public static void logLevelAchieved(String level) {
        // A new logger is made on each call from the stored activity, so initialize must have run
        // first.
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookBridge.getInstance().activity);
        Bundle params = new Bundle();
        params.putString("fb_level", level);
        logger.logEvent("fb_mobile_level_achieved", params);
    }


    public static void logEvent(String n, double d) {
        // The number d is logged as the event's value alongside its name.
        AppEventsLogger.newLogger(FacebookBridge.getInstance().activity).logEvent(n, d);
    }

    public static void logEvent(String n, double d, String param) {
        // The param string must be JSON object text, and each value is read with getAsString. For
        // example, {"score":5} stores "score" as the string "5". Malformed text or a nested object
        // value throws before any event is logged.
        JsonObject jsonObject = JsonParser.parseString(param).getAsJsonObject();
        Bundle params = new Bundle();
        for (String key : jsonObject.keySet()) {
            params.putString(key, jsonObject.get(key).getAsString());
        }
        AppEventsLogger.newLogger(FacebookBridge.getInstance().activity).logEvent(n, d, params);
    }

    public static void shareLink(final int call, String quote, String contentURL) {
        // A handle still pending from an earlier share is released before the new one overwrites
        // it.
        if (FacebookBridge.shareLuaCallback > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(FacebookBridge.shareLuaCallback);
        }
        shareLuaCallback = call;


        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // Empty strings leave the quote or URL unset instead of passing blanks to the builder.
        if (quote.length() > 0) {
            builder.setQuote(quote);
        }
        if (contentURL.length() > 0) {
            builder.setContentUrl(Uri.parse(contentURL));
        }
        ShareLinkContent content = builder.build();
        // The dialog is used when available. The ShareApi fallback needs both a current profile
        // and publish permission; otherwise Lua gets result 2 with error "noPermission" at once.
        if (FacebookBridge.getInstance().canShowShareDialog) {
            FacebookBridge.getInstance().shareDialog.show(content);
        } else {
            if (profile != null && hasPublishPermission()) {
                ShareApi.share(content, FacebookBridge.getInstance().shareCallback);
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("result", 2);
                jsonObject.addProperty("error", "noPermission");
                NativeMediaBridge.callbackLuaFunc(shareLuaCallback, jsonObject);
                shareLuaCallback = 0;
            }
        }
    }

    static void login(final int call) {
        if (FacebookBridge.loginLuaCallback > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(FacebookBridge.loginLuaCallback);
        }
        loginLuaCallback = call;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An existing token that has not expired is returned to Lua at once without a login prompt.
        if (accessToken != null && !accessToken.isExpired()) {
            String tokenId = accessToken.getToken();
            String userID = accessToken.getUserId();

            Log.i(logTag, "UserID:" + userID);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("result", 0);
            jsonObject.addProperty("token", tokenId);
            jsonObject.addProperty("userId", userID);
            NativeMediaBridge.callbackLuaFunc(loginLuaCallback, jsonObject);
            loginLuaCallback = 0;
        } else {
            // The answer arrives later through the login callback registered in registerCallbacks,
            // which reads this same handle.
            LoginManager.getInstance().logInWithReadPermissions(FacebookBridge.getInstance().activity, Arrays.asList("email"));
        }
    }

    public void initialize(AppActivity activity) {
        this.activity = activity;
        // Any failure while registering is printed and swallowed, so later login or share calls
        // may find the dialog or callbacks still null.
        try {
            registerCallbacks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logOut2() {
        LoginManager.getInstance().logOut();
    }

    public static void logTutorialCompletion(String content, String contentId, boolean success) {
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookBridge.getInstance().activity);
        Bundle params = new Bundle();
        params.putString("fb_content", content);
        params.putString("fb_content_id", contentId);
        // The success flag is stored as the int 1 or 0 rather than as a boolean.
        params.putInt("fb_success", success ? 1 : 0);
        logger.logEvent("fb_mobile_tutorial_completion", params);
    }

    public static void logRegistration(String method) {
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookBridge.getInstance().activity);
        Bundle params = new Bundle();
        params.putString("fb_registration_method", method);
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    public static void logPurchase(float amount) {
        AppEventsLogger logger = AppEventsLogger.newLogger(FacebookBridge.getInstance().activity);
        // The India locale gives the Indian rupee, so every purchase is logged in that currency.
        Currency currency = Currency.getInstance(new Locale("hi", "IN"));
        // The float's decimal form is passed, so 0.1f is passed as 0.1.
        logger.logPurchase(new BigDecimal(Float.toString(amount)), currency);
    }

    public static void logEvent(String n) {
        AppEventsLogger.newLogger(FacebookBridge.getInstance().activity).logEvent(n);
    }

    public static void logEvent(String n, String param) {
        // An empty param logs the event with no parameters instead of failing to parse.
        if (param.length() == 0) {
            logEvent(n);
            return;
        }
        JsonObject jsonObject = JsonParser.parseString(param).getAsJsonObject();
        Bundle params = new Bundle();
        for (String key : jsonObject.keySet()) {
            params.putString(key, jsonObject.get(key).getAsString());
        }
        AppEventsLogger.newLogger(FacebookBridge.getInstance().activity).logEvent(n, params);
    }

    // Collects the distinct substrings of length 11 and up that start at index 24 or later.
    static List<String> substringsOf(String str) {
        Set<String> set = new TreeSet<>();

        // Lengths stop one short of the whole string, and only lengths up to the string length
        // minus 24 fit. For a 40-character string this yields starts 24 to 29 at length 11, down
        // to start 24 alone at length 16. Strings shorter than 35 characters give an empty list.
        for (int length = 11; length < str.length(); length++) {
            for (int i = 24; i < str.length(); i++) {
                if (i + length <= str.length())
                    set.add(str.substring(i, i + length));
            }
        }

        List<String> list = new ArrayList<>();
        // The TreeSet has dropped duplicate substrings and sorted them, and the list keeps that
        // sorted order.
        list.addAll(set);
        return list;
    }

    // Prints a single character computed from a fixed letter.
    static void printDebugChar(String[] args) {
        // The value is 122 plus 87, which is 209, so the first branch below always runs and the
        // else branch never does.
        int value = ( "z".charAt(0) + 87 ) ;

        {
            if ( value > 90 ) System.out.println((char) Character.toLowerCase(value + 122 -120 -84 ) ); else System.out.println((char) Character.toLowerCase(value + 18) );
        }
    }
}
