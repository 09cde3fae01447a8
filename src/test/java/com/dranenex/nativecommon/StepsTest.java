/*
 * Checks the step counting of the Steps service against a shadow step sensor and the "stepPref"
 * preferences. Each test installs a sensor and a listener that records every callback as "basic
 * total", starts the service with intent extras, feeds readings and then checks the callbacks and
 * the saved values. The tests show that the first reading becomes the baseline without a callback,
 * that a save from the same day is restored, that a date change rebases on the last reading, and
 * how a clear option or a second start affects registration. The listener is static on Steps, so
 * tearDown clears it and destroys any service that is still running.
 */
package com.dranenex.nativecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {
    /**
     * One entry per callback, as "basicSteps totalSteps".
     */
    private final List<String> counts = new ArrayList<>();
    private Application app;
    private SensorManager sensorManager;
    private Sensor sensor;
    private SharedPreferences prefs;
    private ServiceController<Steps> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor must be added before the service starts, or the service has no step counter
        // to register with.
        shadowOf(sensorManager).addSensor(sensor);
        prefs = app.getSharedPreferences("stepPref", 0);
        Steps.setStepListener((basicSteps, totalSteps) -> counts.add(basicSteps + " " + totalSteps));
    }

    @After
    public void tearDown() {
        // The listener is static, so leaving it set would let later tests write into this
        // instance's list.
        Steps.setStepListener(null);
        if (service != null) {
            service.destroy();
        }
    }

    private Steps start(Intent intent) {
        // The service is created once per test; every start goes to the same instance with start
        // id 1.
        if (service == null) {
            service = Robolectric.buildService(Steps.class, intent).create();
        }
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    private Steps start(int saveSeq, int saveDelay) {
        return start(new Intent().putExtra("saveSeq", saveSeq).putExtra("saveDelay", saveDelay));
    }

    private void read(int... values) {
        for (int value : values) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value}).build());
        }
    }

    private void dateChanged() {
        // The broadcast reaches the service's receiver only once the main looper is idled.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void saved(String date, int basicSteps, int totalSteps) {
        // commit writes synchronously, so the values are in place before the service starts and
        // reads them.
        prefs.edit().putInt("basicSteps", basicSteps).putInt("totalSteps", totalSteps)
                .putString("stepsUpdateDate", date).commit();
    }

    private static String today() {
        // Same pattern as the saved stepsUpdateDate, in the default time zone, so a save made
        // today matches.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void countsTodaysStepsFromTheFirstReading() {
        start(5, 3000);
        // 1000 only sets the baseline; 1004 and 1010 give totals of 4 and 10 over it.
        read(1000, 1004, 1010);
        assertEquals(List.of("1000 4", "1000 10"), counts);
        assertEquals(1000, prefs.getInt("basicSteps", 0));
    }

    @Test
    public void aNullListenerStopsTheCallbacks() {
        start(5, 3000);
        read(100, 105);
        Steps.setStepListener(null);
        read(110);
        assertEquals(List.of("100 5"), counts);
    }

    @Test
    public void savesAtOnceEverySaveSeqUpdatesAndOnceAfterSaveDelay() throws Exception {
        start(2, 1000);
        // With saveSeq 2 the save lands on the second and fourth readings: 1001 saves a total of
        // 1, 1002 is not saved, 1003 saves 3, and 1004 waits.
        read(1000, 1001, 1002);
        assertEquals(1, prefs.getInt("totalSteps", -1));
        assertEquals(today(), prefs.getString("stepsUpdateDate", null));
        read(1003);
        assertEquals(3, prefs.getInt("totalSteps", -1));
        read(1004);
        assertEquals(3, prefs.getInt("totalSteps", -1));
        // A real sleep of twice saveDelay, with no looper idle, lets the delayed save of the total
        // 4 land.
        Thread.sleep(2000);
        assertEquals(4, prefs.getInt("totalSteps", -1));
    }

    @Test
    public void aStartOnTheSameDayGoesOnFromTheSavedBaseline() {
        saved(today(), 1000, 30);
        start(5, 3000);
        // The saved baseline of 1000 comes back and the saved total of 30 is not added: 1040 gives
        // 40.
        read(1040);
        assertEquals(List.of("1000 40"), counts);
    }

    @Test
    public void anotherDaysSaveIsNotRestored() {
        saved("2000-01-01", 1000, 30);
        start(5, 3000);
        // A save from another day is ignored, so 1040 becomes a fresh baseline and 1045 gives 5.
        read(1040, 1045);
        assertEquals(List.of("1040 5"), counts);
    }

    @Test
    public void afterARebootTheSavedTotalGoesOn() {
        saved(today(), 1000, 500);
        start(5, 3000);
        // A reading of 20 lies below the saved baseline of 1000, so the saved total goes on: the
        // baseline becomes -500 and 20 gives 520, 25 gives 525.
        read(20, 25);
        assertEquals(List.of("-500 520", "-500 525"), counts);
    }

    @Test
    public void dateChangedMakesTheLastReadingTheBaseline() {
        start(5, 3000);
        read(100, 150);
        dateChanged();
        read(160);
        // The change sends "150 0" at once with the last reading as the new baseline, so 160 gives
        // 10.
        assertEquals(List.of("100 50", "150 0", "150 10"), counts);
        assertEquals(150, prefs.getInt("basicSteps", 0));
    }

    @Test
    public void dateChangedAfterARestoredDayIsNoReboot() {
        saved(today(), 2500, 500);
        start(5, 3000);
        read(3000);
        dateChanged();
        read(3005);
        // The restored baseline of 2500 gives 500 for 3000; after the change 3000 is the baseline,
        // and since 3005 is above it this is not a reboot, giving 5.
        assertEquals(List.of("2500 500", "3000 0", "3000 5"), counts);
    }

    @Test
    public void clearStopsAndALaterStartRegistersAgain() {
        Steps steps = start(5, 3000);
        start(new Intent().putExtra("option", "clear"));
        // The clear option stops the service itself; destroying it must unregister both the sensor
        // listener and the date receiver, since the following broadcast adds no callback.
        assertTrue(shadowOf(steps).isStoppedBySelf());
        service.destroy();
        service = null;
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        dateChanged();
        assertEquals(List.of(), counts);
        start(5, 3000);
        assertEquals(1, shadowOf(sensorManager).getListeners().size());
    }

    @Test
    public void aSecondStartRegistersOnce() {
        start(5, 3000);
        // A second start on the same instance must not register a second sensor listener or
        // receiver: one date change gives exactly one callback, "0 0", as no reading has come in.
        start(5, 3000);
        assertEquals(1, shadowOf(sensorManager).getListeners().size());
        dateChanged();
        assertEquals(List.of("0 0"), counts);
    }

    @Test
    public void bindHandsOutTheControlBinder() {
        Steps steps = start(5, 3000);
        // onBind hands out a ControlBinder whose getService returns the running service and whose
        // stopService stops it and returns it.
        Steps.ControlBinder binder = (Steps.ControlBinder) steps.onBind(new Intent());
        assertSame(steps, binder.getService());
        assertSame(steps, binder.stopService());
        assertTrue(shadowOf(steps).isStoppedBySelf());
    }
}
