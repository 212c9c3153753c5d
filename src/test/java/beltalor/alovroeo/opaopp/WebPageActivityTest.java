/*
 * Checks WebPageActivity as opened by DeviceUtils.openWebPage with a JSON spec and a Lua callback
 * id. It covers the URL loaded, the orientation, each way of closing and what the callback
 * receives, and which links stay inside the page. The pages are built from the intent the main
 * activity started, because Robolectric does not launch it.
 */
package beltalor.alovroeo.opaopp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import beltalor.alovroeo.opaopp.thiencoe.NativeMediaBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WebPageActivityTest extends AppTest {
    private WebPageActivity open(String json, int callback) {
        DeviceUtils.openWebPage(json, callback);
        return Robolectric.buildActivity(WebPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openAndCloseAfterTheTip() {
        // orientation 0 gives landscape, and closeTips puts up a confirm dialog before closing.
        // Without these fields, as below, the page is portrait and closes at once.
        WebPageActivity page = open("{\"url\":\"http://localhost/help\",\"orientation\":0,\"closeTips\":\"Leave?\"}", 3);
        assertEquals("http://localhost/help", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        page.findViewById(R.id.imageButton2).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(page.isFinishing());
        // Confirming finishes the page and calls back with an empty leavePageTitle.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("function 3 {\"leavePageTitle\":\"\"}", lua());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeWithoutTipOrFromThePage() {
        WebPageActivity page = open("{\"url\":\"http://localhost/\"}", 4);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        page.findViewById(R.id.imageButton2).performClick();
        assertTrue(page.isFinishing());
        assertEquals("function 4 {\"leavePageTitle\":\"\"}", lua());
        page = open("{\"url\":\"http://localhost/\"}", 5);
        NativeMediaBridge.JSInterface js = (NativeMediaBridge.JSInterface)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("JSInterface");
        // Closing from the page's script passes its JSON string straight to the callback, in place
        // of the leavePageTitle default.
        js.closeWebView("{\"done\":1}");
        assertTrue(page.isFinishing());
        assertEquals("function 5 {\"done\":1}", lua());
    }

    @Test
    public void leaveWithTheBackKey() {
        DeviceUtils.openWebPage("{\"url\":\"http://localhost/\"}", 6);
        ActivityController<WebPageActivity> page = Robolectric.buildActivity(WebPageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Back finishes the page. Tearing it down through the controller must still call back and
        // clear the static instance.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertEquals("function 6 {\"leavePageTitle\":\"\"}", lua());
        assertNull(WebPageActivity.instance);
    }

    @Test
    public void otherSitesOpenOutsideAndHttpStaysOff() {
        WebPageActivity page = open("{\"url\":\"https://localhost/\"}", 7);
        WebView view = page.findViewById(R.id.webview);
        // Mixed content is never allowed in the view.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://localhost/next");
        assertEquals("https://localhost/next", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/");
        assertEquals("https://localhost/next", shadowOf(view).getLastLoadedUrl());
        assertEquals(Uri.parse("https://example.org/"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
