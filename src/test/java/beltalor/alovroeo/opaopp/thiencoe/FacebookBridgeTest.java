/*
 * Checks FacebookBridge's login, sharing and event logging, playing the login and share screens
 * with AppTest's answer. Lua receives result 0 for success and 1 for a cancel; result 2 means a
 * login error, or a share answered without a post id. A share started from the web page's script
 * reports to the callback id of the last shareLink call.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import beltalor.alovroeo.opaopp.AppTest;

import org.junit.Before;
import org.junit.Test;

public class FacebookBridgeTest extends AppTest {
    @Before
    public void loggedOut() {
        // Each test starts logged out, so no token is left from earlier.
        FacebookBridge.logOut2();
    }

    private void logIn(int callback) {
        FacebookBridge.login(callback);
        // The login screen answers with access_token and user_id extras, which reach Lua as token
        // and userId.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("user_id", "u1"));
    }

    @Test
    public void loginThenLogOut() {
        logIn(3);
        assertEquals("function 3 {\"result\":0,\"token\":\"tok\",\"userId\":\"u1\"}", lua());
        FacebookBridge.logOut2();
        FacebookBridge.login(4);
        // After logging out, a new login opens the screen with action com.facebook.LOGIN again,
        // and cancelling it gives result 1.
        assertEquals("com.facebook.LOGIN", answer(Activity.RESULT_CANCELED, null).intent.getAction());
        assertEquals("function 4 {\"result\":1}", lua());
    }

    @Test
    public void loginWithCurrentTokenOrError() {
        logIn(3);
        // With a live token, login answers from it at once, without any screen being answered.
        FacebookBridge.login(5);
        assertEquals("function 5 {\"result\":0,\"token\":\"tok\",\"userId\":\"u1\"}", lua());
        FacebookBridge.logOut2();
        FacebookBridge.login(6);
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals("function 6 {\"result\":2,\"error\":\"denied\"}", lua());
    }

    @Test
    public void loginAgainWhenTheTokenExpired() {
        FacebookBridge.login(3);
        // An expires_at of 1 leaves the first token expired, so the next login needs an answered
        // screen and reports the new token.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "old").putExtra("user_id", "u1").putExtra("expires_at", 1L));
        FacebookBridge.login(4);
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok").putExtra("user_id", "u1"));
        assertEquals("function 4 {\"result\":0,\"token\":\"tok\",\"userId\":\"u1\"}", lua());
    }

    @Test
    public void shareLinkWithPostId() {
        FacebookBridge.shareLink(7, "come play", "http://localhost/room");
        // The share screen receives the quote and url as extras. A post_id in the answer means
        // success.
        Intent share = answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1")).intent;
        assertEquals("come play", share.getStringExtra("quote"));
        assertEquals("http://localhost/room", share.getStringExtra("url"));
        assertEquals("function 7 {\"result\":0}", lua());
        new NativeMediaBridge.JSInterface().facebookShare("from the page", "http://localhost/page");
        assertEquals("from the page", answer(Activity.RESULT_OK, new Intent()).intent.getStringExtra("quote"));
        assertEquals("function 7 {\"result\":0}", lua());
    }

    @Test
    public void shareLinkWithoutPostIdOrCancelled() {
        FacebookBridge.shareLink(8, "", "http://localhost/room");
        // An OK answer without post_id reports result 2. A cancel reports 1, even when the quote
        // and url are empty.
        answer(Activity.RESULT_OK, new Intent());
        assertEquals("function 8 {\"result\":2}", lua());
        FacebookBridge.shareLink(9, "", "");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("function 9 {\"result\":1}", lua());
    }

    @Test
    public void appEvents() {
        FacebookBridge.logEvent("open");
        // Each form logs under "AppEvents": the name, then the value if one is given, then the
        // params as a map; an empty params string logs {}. The helpers use fixed event and param
        // names, log a true success as 1, and log purchases with the currency INR.
        assertEquals("open {}", log("AppEvents"));
        FacebookBridge.logEvent("open", "");
        assertEquals("open {}", log("AppEvents"));
        FacebookBridge.logEvent("spin", "{\"bet\":5}");
        assertEquals("spin {bet=5}", log("AppEvents"));
        FacebookBridge.logEvent("win", 2.5);
        assertEquals("win 2.5", log("AppEvents"));
        FacebookBridge.logEvent("win", 2.5, "{\"game\":\"slots\"}");
        assertEquals("win 2.5 {game=slots}", log("AppEvents"));
        FacebookBridge.logLevelAchieved("7");
        assertEquals("fb_mobile_level_achieved {fb_level=7}", log("AppEvents"));
        FacebookBridge.logTutorialCompletion("intro", "t1", true);
        assertEquals("fb_mobile_tutorial_completion {fb_content=intro, fb_content_id=t1, fb_success=1}", log("AppEvents"));
        FacebookBridge.logRegistration("google");
        assertEquals("fb_mobile_complete_registration {fb_registration_method=google}", log("AppEvents"));
        FacebookBridge.logPurchase(0.5f);
        assertEquals("fb_mobile_purchase 0.5 INR", log("AppEvents"));
        new NativeMediaBridge.JSInterface().FBlogEvent("page", "{\"id\":\"3\"}");
        assertEquals("page {id=3}", log("AppEvents"));
    }
}
