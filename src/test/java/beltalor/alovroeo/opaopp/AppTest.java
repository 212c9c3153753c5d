package beltalor.alovroeo.opaopp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Launches the app from its manifest, as Android does, and reads what it hands on. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(AppActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
    }

    /** The last line logged under the tag, after what is due on the main thread has run. */
    protected static String log(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    /** The last string that Lua got through the bridge, as "function <id> <json>" or "global <name> <json>". */
    protected static String lua() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LuaBridge");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).msg.startsWith("release")) return items.get(i).msg;
        }
        return null;
    }

    /** Answers the permission prompt, as a user who allows or refuses it. */
    protected void answerPermission(boolean allow) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(asked);
        answer(Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Plays the part of the program that the app started for a result, answering it. */
    protected ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }
}
