/*
 * Checks the static DeviceUtils helpers on Robolectric's device: build facts, file times in the
 * hidden folder, opening links outside the app, vibration, JSON checking reported to a Lua
 * callback, and leaving the app.
 */
package beltalor.alovroeo.opaopp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import beltalor.alovroeo.opaopp.thiencoe.NativeMediaBridge;

import org.junit.Test;

import java.io.File;

public class DeviceUtilsTest extends AppTest {
    @Test
    public void deviceFacts() {
        // The OS string joins release and SDK level with "&". The system info puts brand and model
        // before it, with colons between them.
        String os = Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT;
        assertEquals(Build.BRAND + ":" + Build.MODEL + ":" + os, DeviceUtils.getSystemInfo());
        assertEquals(os, DeviceUtils.getOsVersion());
        assertEquals(Build.MODEL, DeviceUtils.getModel());
        assertEquals(Build.BRAND, DeviceUtils.getBrand());
        assertEquals("1.0", DeviceUtils.getVersionName());
        assertFalse(DeviceUtils.getIsDebug());
    }

    @Test
    public void fileTimestampInTheHiddenFolder() throws Exception {
        answerPermission(true);
        // Once the permission is granted the folder is made; its last path segment is a fixed name
        // starting with a dot.
        assertTrue(DeviceUtils.getHiddenDirPath().endsWith("/.YmVsdGFsb3IuYWxvdnJvZW8ub3Bhb3Bw"));
        // A missing file reads as "0". Otherwise the modified time is given in whole seconds, so
        // 1700000000000 ms becomes "1700000000".
        assertEquals("0", DeviceUtils.getFileTimestamp("save.dat"));
        File file = new File(DeviceUtils.getHiddenDirPath(), "save.dat");
        assertTrue(file.createNewFile() && file.setLastModified(1700000000000L));
        assertEquals("1700000000", DeviceUtils.getFileTimestamp("save.dat"));
    }

    @Test
    public void openUrlOutside() {
        // Both entry points start a VIEW intent with the link as its data.
        DeviceUtils.openUrl("http://localhost/a");
        Intent first = shadowOf(activity).getNextStartedActivity();
        NativeMediaBridge.openURL("http://localhost/b");
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("http://localhost/a", first.getDataString());
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals("http://localhost/b", second.getDataString());
    }

    @Test
    public void vibrate() {
        DeviceUtils.vibrate2();
        // vibrate2 asks the vibrator for 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void validateJsonAnswersItsCallback() {
        // The callback id comes back as the function target. Valid JSON gives result 0; a parse
        // failure gives result 1 plus the error text.
        DeviceUtils.validateJson("{\"a\":1}", 4);
        assertEquals("function 4 {\"result\":0}", lua());
        DeviceUtils.validateJson("{\"a\":", 5);
        assertTrue(lua().startsWith("function 5 {\"result\":1,\"error\":\""));
    }

    @Test
    public void exitAppFinishesAndExits() {
        // exitApp ends the process through System.exit, so a SecurityManager that throws in
        // checkExit turns the exit into a catchable exception carrying the status. checkPermission
        // is emptied so that installing and clearing the manager are both allowed.
        SecurityManager exitCatcher = new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exitCatcher);
        try {
            DeviceUtils.exitApp();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so that later code in this JVM can exit normally.
            System.setSecurityManager(null);
        }
        // The activity was already finishing when the exit was attempted, since the exception
        // stopped exitApp at that point.
        assertTrue(activity.isFinishing());
    }
}
