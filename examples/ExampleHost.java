/*
 * Runs a text script against the tencentGdt module and the Steps service inside one Robolectric
 * test, so both can be driven without a device. main passes the script path through a system
 * property and runs the class through JUnit. run builds an activity whose content is an
 * AbsoluteLayout, creates the module on it, installs a step sensor and a step listener, and hands
 * each script line to step. After each line the main looper is idled, which delivers anything
 * posted to it, such as the stub loader's answers. Any toast the line raised is then printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.dranenex.nativecommon.Steps;
import com.dranenex.tencentylh.R;
import com.dranenex.tencentylh.tencentGdt;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;

/**
 * The example host: plays the engine's and Android's part under Robolectric. It sets the engine's window as an
 * activity's content, creates the tencentGdt module on it, adds the step sensor, then runs the script given as
 * the first argument, one line a step, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private Activity activity;
    private AbsoluteLayout window;
    private tencentGdt module;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Controls the running Steps service; it is null until the first "steps" line and again after
     * the service stops itself.
     */
    private ServiceController<Steps> steps;
    /**
     * Start id for the next start command, raised before each use, so the first start gets 1.
     */
    private int startId;

    public static void main(String[] args) {
        // JUnitCore takes classes, not arguments, so the path goes through a system property; a
        // call with no argument throws before any test runs.
        System.setProperty("script", args[0]);
        Result result = JUnitCore.runClasses(ExampleHost.class);
        // Failure traces go to stderr, and the exit code is 0 only when the run succeeded.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so views later added to the
        // window can be shown and clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new AbsoluteLayout(activity);
        activity.setContentView(window);
        module = new tencentGdt(window);
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor has to be registered with the shadow manager before a Steps service starts,
        // or the service finds no step counter.
        shadowOf(sensorManager).addSensor(sensor);
        Steps.setStepListener((basicSteps, totalSteps) -> System.out.println("steps " + basicSteps + " " + totalSteps));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // Blank lines and lines starting with "#" are skipped and print nothing.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The toast count is taken before the line runs, so only a toast raised by this line
            // is printed.
            int toasts = ShadowToast.shownToastCount();
            // Splits off the command at the first space: "call closeAds {positionId:1}" gives
            // command "call" and rest "closeAds {positionId:1}".
            String[] words = line.trim().split(" ", 2);
            step(words[0], words.length > 1 ? words[1] : "");
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private void step(String command, String rest) throws Exception {
        // At most three words, so the last word of an "sdk" line keeps its inner spaces.
        String[] words = rest.split(" ", 3);
        switch (command) {
            case "ad":
                NativeUnifiedAD.queueAd(new JSONObject(rest));
                break;
            case "call":
                // The parameters are everything after the method name, split again with a limit of
                // 2 so JSON containing spaces stays whole; "call closeAds" alone passes "{}".
                UZModuleContext context = new UZModuleContext(words.length > 1 ? rest.split(" ", 2)[1] : "{}",
                        activity, (ret, err, delete) -> System.out.println(err == null ? "success " + ret : "error " + err));
                // The method is found by reflection on the name prefixed with "jsmethod_"; an
                // unknown name throws and the run ends as a failure.
                module.getClass().getMethod("jsmethod_" + words[0], UZModuleContext.class).invoke(module, context);
                break;
            case "click":
                // The rest is the name of an R.id field, read by reflection; a name that is not a
                // field throws instead of printing.
                View view = shownView(window, R.id.class.getField(rest).getInt(null));
                if (view == null) {
                    System.out.println("no shown view " + rest);
                } else {
                    view.performClick();
                }
                break;
            case "sdk":
                // "sdk status 3 35" passes code 3 and progress 35; any first word other than
                // "status" is taken as an error, as in "sdk error 6000 render failed".
                if (words[0].equals("status")) {
                    NativeUnifiedAD.lastLoaded().changeAppStatus(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                } else {
                    NativeUnifiedAD.lastLoaded().reportError(new AdError(Integer.parseInt(words[1]), words[2]));
                }
                break;
            case "steps":
                startSteps(new JSONObject(rest));
                break;
            case "sensor":
                // A single reading, so "sensor 1004" sends the value 1004 to the registered
                // listeners.
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensor).setValues(new float[]{Float.parseFloat(rest)}).build());
                break;
            case "broadcast":
                activity.sendBroadcast(new Intent(rest));
                break;
            case "prefs":
                // Dumps everything stored in the "stepPref" preferences as one JSON object.
                System.out.println("prefs " + new JSONObject(activity.getSharedPreferences("stepPref", 0).getAll()));
                break;
            case "wait":
                // Sleeps in real time for work on other threads, then moves the main looper's
                // clock forward by the same milliseconds so delayed posts run too.
                Thread.sleep(Long.parseLong(rest));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                break;
            default:
                // An unknown command is printed and the script goes on.
                System.out.println("unknown line: " + command + " " + rest);
        }
    }

    /** Android's part: starts the service by intent, and destroys it once it has stopped itself. */
    private void startSteps(JSONObject extras) {
        Intent intent = new Intent(activity, Steps.class);
        // An Integer value becomes an int extra; every other value is stored as its string form,
        // so {"saveSeq":2,"option":"clear"} gives an int and a string extra.
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.opt(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (int) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        if (steps == null) {
            // The service is created only once per run; later starts reach the same instance, just
            // as a second startService would.
            steps = Robolectric.buildService(Steps.class, intent).create();
        }
        steps.withIntent(intent).startCommand(0, ++startId);
        // stopSelf only marks the service, so the host destroys it here and the next "steps" line
        // builds a new one.
        if (shadowOf(steps.get()).isStoppedBySelf()) {
            steps.destroy();
            steps = null;
        }
    }

    /** The last view with this id that is shown in the window. */
    private static View shownView(View view, int id) {
        // The walk is depth-first and a later match replaces an earlier one, so the last shown
        // match in child order wins; isShown also fails under a hidden ancestor, so those views
        // are never found.
        View found = view.getId() == id && view.isShown() ? view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = shownView(group.getChildAt(i), id);
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
