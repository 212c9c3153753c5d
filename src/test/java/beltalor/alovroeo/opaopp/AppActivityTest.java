package beltalor.alovroeo.opaopp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import beltalor.alovroeo.opaopp.thiencoe.FacebookBridge;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class AppActivityTest extends AppTest {
    @Test
    public void startTracksJoinsTheBridgesAndMakesTheHiddenFolder() {
        assertEquals("startTracking " + app.getString(R.string.appsflyer_key), log("AppsFlyer"));
        assertNotNull(FacebookBridge.gotExample().callbackManager);
        assertEquals("", DeviceUtils.getHiddenDirPath());
        answerPermission(true);
        assertTrue(new File(DeviceUtils.getHiddenDirPath()).isDirectory());
    }
}
