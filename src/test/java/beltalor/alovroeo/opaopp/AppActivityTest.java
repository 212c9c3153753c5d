/*
 * Checks AppActivity as AppTest launches it: what starting it sets up, how links and a "backinfo"
 * extra become the static pending parameters or a Lua global, the orientation switches, and the
 * clipboard and image-shrinking helpers. Results are read back through log tags and the Lua bridge
 * log, both of which AppTest reads after running pending main-thread work.
 */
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
        // Starting the activity logs a startTracking call under the "AppsFlyer" tag, carrying the
        // key from the app's string resources.
        assertEquals("startTracking " + app.getString(R.string.appsflyer_key), log("AppsFlyer"));
        assertNotNull(FacebookBridge.getInstance().callbackManager);
        // Until the permission prompt raised at start is answered, the hidden folder path is still
        // empty. Granting that prompt makes the folder exist on disk.
        assertEquals("", DeviceUtils.getHiddenDirPath());
        answerPermission(true);
        assertTrue(new File(DeviceUtils.getHiddenDirPath()).isDirectory());
    }

    @Test
    public void linkWhileRunningReachesLua() {
        // A link delivered to the running activity is turned into JSON: the whole link under
        // _orgString, each query pair as its own key, the host as _auth and the path as _path.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://launch.example/room?id=7")));
        assertEquals("global onLaunchSchemeParam {\"_orgString\":\"examplegame://launch.example/room?id=7\","
                + "\"id\":\"7\",\"_auth\":\"launch.example\",\"_path\":\"/room\"}", lua());
    }

    @Test
    public void linkThatLaunchesTheAppIsKeptForLua() {
        // pendingParams is static and outlives earlier activities, so it is cleared first. That
        // way only this launch can set it.
        AppActivity.pendingParams = "";
        Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://launch.example/joinRoom?roomid=5"))).setup();
        // A link that starts the activity is not sent to Lua at once. Only its query string is
        // kept.
        assertEquals("roomid=5", AppActivity.pendingParams);
    }

    @Test
    public void schemeLinksOfEachKind() {
        AppActivity.pendingParams = "";
        // Cases in order: another host leaves the params empty; type=2 is ignored; type=1 keeps
        // the query with the type pair removed, so "type=1&roomid=1&clubID=9" gives
        // "roomid=1&clubID=9"; a later type=1 link replaces the earlier value.
        activity.handleSchemeIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://other.host/joinRoom?roomid=1")));
        assertEquals("", AppActivity.pendingParams);
        activity.handleSchemeIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://launch.example/?type=2&roomid=1")));
        assertEquals("", AppActivity.pendingParams);
        activity.handleSchemeIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://launch.example/?type=1&roomid=1&clubID=9")));
        assertEquals("roomid=1&clubID=9", AppActivity.pendingParams);
        activity.handleSchemeIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("examplegame://launch.example/?type=1&roomid=2")));
        assertEquals("roomid=2", AppActivity.pendingParams);
        // A "backinfo" extra is taken as it stands, with no link needed. It is then removed from
        // the activity's own intent.
        activity.handleSchemeIntent(new Intent().putExtra("backinfo", "from=pay"));
        assertEquals("from=pay", AppActivity.pendingParams);
        assertFalse(activity.getIntent().hasExtra("backinfo"));
    }

    @Test
    public void orientation() {
        // These static calls act on the running activity's requested orientation.
        AppActivity.setLandscapeOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.setPortraitOrientation();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void clipboardRoundTrip() {
        assertTrue(DeviceUtils.copyToClipboard("room 42"));
        assertEquals("room 42", DeviceUtils.getClipboardText());
    }

    @Test
    public void compressPixelStrWritesAReducedJpeg() throws Exception {
        File source = new File(app.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 2 divides each side, so the 40x20 PNG comes back as a 20x10 JPEG. The file is
        // written under the app's files folder with the given name, and the returned string is its
        // path.
        String path = AppActivity.compressPixelStr(source.getPath(), 2, "small.jpg");
        assertEquals(new File(app.getFilesDir(), "small.jpg").getPath(), path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so the type and size can be checked without
        // decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(20, options.outWidth);
        assertEquals(10, options.outHeight);
    }
}
