/*
 * Drives the app by hand through its single run method. That method launches the manifest's
 * launcher activity, then reads standard input until it ends, treating each line as a click on a
 * view of the top activity, a link for the first activity, or a reflective static call. After
 * every line, settle drains the main looper, tears down finishing activities, launches activities
 * this app started and grants permission prompts. The running list is therefore a stack: the
 * launched activity at the bottom, the last one started on top.
 */
package beltalor.alovroeo.opaopp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start, not a test (./run starts it): launches the app from its manifest under Robolectric and plays the Lua
 * engine's part, one line of standard input a call ("Class.method arg ..."), a link, or "click <id name>"; it also
 * does Android's part that Robolectric leaves undone (starts this app's activities, allows permission prompts).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Activities in start order. Index 0 receives links and permission answers, and the last entry
     * receives clicks.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(app);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Words are split on runs of whitespace, so no argument can hold a space. A blank line
            // trims to one empty word and is skipped.
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].isEmpty()) {
                    continue;
                } else if (words[0].equals("click")) {
                    // click takes a view's id name and looks it up in the top activity's
                    // resources; any failure lands in the catch below.
                    Activity top = top();
                    top.findViewById(top.getResources().getIdentifier(words[1], "id", top.getPackageName())).performClick();
                } else if (words[0].contains("://")) {
                    // A word containing "://" is a link, delivered as a new VIEW intent to the
                    // first activity while it keeps running.
                    running.get(0).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words[0])));
                } else {
                    call(words);
                }
            } catch (Exception e) {
                // Reflection wraps whatever the called method threw, so the cause is printed when
                // there is one. The loop then goes on to the next line.
                System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
            }
            // Runs after failed lines as well, so work posted before a failure is still drained.
            settle(app);
        }
    }

    private void launch(Intent intent) throws Exception {
        // The intent must name its component. The class is loaded by that name, and asSubclass
        // throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        running.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity top() {
        return running.get(running.size() - 1).get();
    }

    /**
     * Word 0 is "Class.method" with the class given relative to this package, so a subpackage
     * class is written as "thiencoe.FacebookBridge.login". The last dot separates class from
     * method.
     */
    private void call(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> type = Class.forName(getClass().getPackage().getName() + "." + words[0].substring(0, dot));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Method best = null;
        Object[] bestValues = null;
        int bestNumbers = -1;
        // Every static method with this name and argument count is tried. Each word is converted
        // to its parameter type, and a NumberFormatException drops that method. The one with most
        // non-String values wins, and ties keep the first found; bestNumbers starts at -1, so an
        // all-String match still counts. For "win 2.5" a (String, double) form beats (String,
        // String), while "win x" leaves only the String form.
        for (Method m : type.getDeclaredMethods()) {
            if (!m.getName().equals(words[0].substring(dot + 1)) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            int numbers = 0;
            try {
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(m.getParameterTypes()[i], args[i]);
                    if (!(values[i] instanceof String)) numbers++;
                }
            } catch (NumberFormatException e) {
                continue;
            }
            if (numbers > bestNumbers) {
                best = m;
                bestValues = values;
                bestNumbers = numbers;
            }
        }
        // No method fit. The exception names the whole line, and run prints it.
        if (best == null) throw new NoSuchMethodException(String.join(" ", words));
        // setAccessible lets static methods that are not public be called too.
        best.setAccessible(true);
        Object result = best.invoke(null, bestValues);
        // Return values are printed after "=> ". Void calls print nothing.
        if (best.getReturnType() != void.class) System.out.println("=> " + result);
    }

    private static Object convert(Class<?> type, String word) {
        // Only int, float, double and boolean are converted. Boolean parsing never fails: any word
        // other than "true", in any case, gives false, and it still counts as a non-String match.
        // Every other parameter type gets the word as a String.
        if (type == int.class) return Integer.parseInt(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        return word;
    }

    /** Runs what is due, then answers permission prompts and starts the activities that the app asked for. */
    private void settle(Application app) throws Exception {
        // Repeats until a pass starts nothing, because launching an activity or answering a prompt
        // can post more work and more starts.
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            while (!running.isEmpty() && top().isFinishing()) running.remove(running.size() - 1).pause().stop().destroy();
            // Started intents are taken from the application's shadow, so starts from any activity
            // arrive here. Each one taken marks the pass busy.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    allow(app, started);
                } else if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    launch(started);
                } else {
                    System.out.println("started " + started + " " + started.getExtras());
                }
            }
        }
    }

    /** Answers a permission prompt (AppActivity asks for them all) as a user who allows it. */
    private void allow(Application app, Intent prompt) {
        String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every asked permission is granted, both in the application's shadow and in the result
        // handed back.
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(app).grantPermissions(asked);
        System.out.println("allowed " + Arrays.toString(asked));
        // The result is delivered to the bottom activity, the one launched from the manifest.
        shadowOf(running.get(0).get()).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
    }
}
