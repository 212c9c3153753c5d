package beltalor.alovroeo.opaopp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import beltalor.alovroeo.opaopp.thiencoe.NativeMediaBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebPageActivityTest extends AppTest {
    private WebPageActivity open(String json, int callback) {
        DeviceUtils.openWebPage(json, callback);
        return Robolectric.buildActivity(WebPageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void openAndCloseAfterTheTip() {
        WebPageActivity page = open("{\"url\":\"http://localhost/help\",\"orientation\":0,\"closeTips\":\"Leave?\"}", 3);
        assertEquals("http://localhost/help", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        page.findViewById(R.id.imageButton2).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(page.isFinishing());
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
        js.closeWebView("{\"done\":1}");
        assertTrue(page.isFinishing());
        assertEquals("function 5 {\"done\":1}", lua());
    }
}
