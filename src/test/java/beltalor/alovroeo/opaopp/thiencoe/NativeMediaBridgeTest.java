/*
 * Checks NativeMediaBridge's sharing, device id, installed-app check, photo capture and picking
 * with a crop step, and location. The permission prompts, camera, gallery and crop screens are
 * played with AppTest's answer helpers. Each call names a Lua callback id, and the result JSON
 * reaches Lua as a function call on it. The first answerPermission in several tests only clears
 * the prompt the activity raised at start.
 */
package beltalor.alovroeo.opaopp.thiencoe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import beltalor.alovroeo.opaopp.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class NativeMediaBridgeTest extends AppTest {
    @Test
    public void shareText() {
        NativeMediaBridge.nativeShareText("join me");
        // The plain share goes through a chooser that wraps a SEND intent. The script share
        // targets one package directly, with the same text extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        new NativeMediaBridge.JSInterface().whatsappShare("room 3");
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("room 3", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceUuid() {
        NativeMediaBridge.getDeviceUUid(3);
        String answer = lua();
        assertTrue(answer.startsWith("function 3 {\"result\":0,\"uuid\":\""));
        // The uuid value lies between its quotes: starting 7 characters past the key skips uuid":"
        // and dropping the last 2 removes the closing quote and brace. fromString throws if the
        // text is not a UUID.
        UUID.fromString(answer.substring(answer.indexOf("uuid") + 7, answer.length() - 2));
    }

    @Test
    public void checkAppInstalledForInstalledAndMissing() {
        NativeMediaBridge.checkAppInstalled(app.getPackageName(), 3);
        // The app's own package counts as installed and another does not; each result echoes the
        // name.
        assertEquals("function 3 {\"result\":true,\"name\":\"beltalor.alovroeo.opaopp\"}", lua());
        NativeMediaBridge.checkAppInstalled("com.whatsapp", 4);
        assertEquals("function 4 {\"result\":false,\"name\":\"com.whatsapp\"}", lua());
    }

    @Test
    public void takePhotoCropsAndSavesAScaledJpeg() throws Exception {
        String savePath = new File(app.getFilesDir(), "avatar.jpg").getPath();
        answerPermission(true);
        // The prompt raised by this call is answered before the camera screen, and the 100 becomes
        // the saved width checked below.
        NativeMediaBridge.takePhoto(savePath, 100, true, 6);
        answerPermission(true);
        ShadowActivity.IntentForResult camera = answer(Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to a content URI from the app's file provider.
        assertEquals("com.mpb.bropatti.master.fileprovide",
                ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // After the camera answers, a crop screen is queued with an aspectX of 1. Its output URI
        // is a plain file path, which the test fills with a 400x400 PNG as the crop result.
        Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(Activity.RESULT_OK, null);
        // The cropped image is scaled to 100 pixels wide and saved as JPEG at savePath, which Lua
        // gets as imgPath.
        assertEquals("function 6 {\"result\":0,\"imgPath\":\"" + savePath + "\"}", lua());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savePath, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(100, options.outWidth);
    }

    @Test
    public void pickPhotoWithCropCancelled() {
        answerPermission(false);
        NativeMediaBridge.pickPhoto(new File(app.getFilesDir(), "avatar.jpg").getPath(), 100, false, 7);
        answerPermission(true);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_OK, new Intent().setData(picked)).intent.getAction());
        // The picked image's URI becomes the crop screen's data. Cancelling the crop reports
        // result 1, as does cancelling the gallery itself below.
        assertEquals(picked, answer(Activity.RESULT_CANCELED, null).intent.getData());
        assertEquals("function 7 {\"result\":1}", lua());
        NativeMediaBridge.pickPhoto(new File(app.getFilesDir(), "avatar.jpg").getPath(), 100, false, 8);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("function 8 {\"result\":1}", lua());
    }

    @Test
    public void getLocationReportsTheLastKnownOne() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        // The simulated GPS fix becomes the last known location that the bridge reports.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        answerPermission(true);
        NativeMediaBridge.getLocation(8);
        answerPermission(true);
        assertEquals("function 8 {\"result\":0,\"latitude\":48.5,\"longitude\":2.25}", lua());
    }

    @Test
    public void getLocationRefusedOrUnknown() {
        answerPermission(true);
        NativeMediaBridge.getLocation(9);
        answerPermission(false);
        // A refused prompt gives result 2 with error "refused". With permission granted but no
        // known location, the result is 1.
        assertEquals("function 9 {\"result\":2,\"error\":\"refused\"}", lua());
        NativeMediaBridge.getLocation(10);
        answerPermission(true);
        assertEquals("function 10 {\"result\":1}", lua());
    }
}
