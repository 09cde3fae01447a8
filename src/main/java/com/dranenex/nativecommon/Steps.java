/*
 * Counts today's steps in a background service from the device's step-counter sensor, which
 * reports a running total since boot. A baseline reading (basicSteps) is subtracted from each new
 * reading to get today's total. The baseline and total are kept in the "stepPref" preferences
 * together with the date, so a restart on the same day resumes them. onStartCommand registers a
 * date-change receiver and the sensor listener. Each changed reading goes through updateSteps,
 * which saves at once every saveSeq updates and otherwise after a saveDelay pause, then notifies
 * the static StepListener; onDestroy undoes the registrations and cancels pending saves.
 */
package com.dranenex.nativecommon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Steps extends Service {
    private SensorManager mSensorManager;
    private SensorEventListener sensorListener;
    /**
     * Milliseconds to wait after the latest update before the delayed save runs; replaced from the
     * start intent.
     */
    private int saveDelay = 3000;
    /**
     * Every saveSeq-th update is saved at once; it is the modulus in updateSteps, so it must be
     * nonzero.
     */
    private int saveSeq = 5;
    BroadcastReceiver mInfoReceiver;
    Sensor countSensor;
    Timer saveStepsTimer;
    TimerTask saveStepsTask;
    /**
     * Static, so one listener is shared by every instance and stays set after the service is
     * destroyed; null means no one is notified.
     */
    public static StepListener mSensorEventListener = null;
    private final IBinder mBinder = new ControlBinder();
    boolean isTodayFirstStep;
    /**
     * Latest sensor reading; repeats of it are ignored, and it becomes the new baseline on
     * DATE_CHANGED.
     */
    int lastSteps;
    /**
     * Sensor reading that counts as zero steps today; -1 means no baseline yet, and it is negative
     * after a counter restart.
     */
    int basicSteps;
    /**
     * Today's step total, which is the value saveSteps writes.
     */
    int totalSteps;
    /**
     * Number of updateSteps calls so far, used to pick which updates save at once.
     */
    private int updateCount = 0;

    public Steps() {
        this.isTodayFirstStep = false;
        this.lastSteps = 0;
        this.basicSteps = 0;
        this.totalSteps = 0;
        this.updateCount = 0;
        this.saveStepsTimer = null;
        this.saveStepsTask = null;
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * The saveSeq and saveDelay extras are kept from the last non-null intent. Option "clear" only
     * stops the service.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String option = null;
        if (intent != null) {
            this.saveSeq = intent.getIntExtra("saveSeq", 5);
            this.saveDelay = intent.getIntExtra("saveDelay", 3000);
            option = intent.getStringExtra("option");
        }

        Log.i("i", "onStartCommand: " + option);
        // Any other or missing option, including a null intent, starts counting; both setup calls
        // check for existing registrations, so repeated starts don't register twice.
        if (option != null && option.equals("clear")) {
            Log.i("i", "onStartCommand: 删除");
            this.stopSelf();
        } else {
            this.initBroadcastReceiver();
            this.getStepDetector();
        }

        // The system won't recreate the service by itself after killing it.
        return START_NOT_STICKY;
    }

    public void onDestroy() {
        Log.i("i", "onDestroy: .............");
        if (this.mInfoReceiver != null) {
            this.unregisterReceiver(this.mInfoReceiver);
        }

        this.mInfoReceiver = null;
        if (this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this.sensorListener);
            this.mSensorManager = null;
        }

        // Cancelling the timer drops a pending delayed save, so a last update that wasn't a
        // saveSeq-th one is not written.
        if (this.saveStepsTimer != null) {
            this.saveStepsTimer.cancel();
            this.saveStepsTimer = null;
        }

        if (this.saveStepsTask != null) {
            this.saveStepsTask.cancel();
            this.saveStepsTask = null;
        }

        Log.i("i", "onDestroy: ............." + this.mInfoReceiver);
        Log.i("i", "onDestroy: ............." + this.mSensorManager);
        super.onDestroy();
    }

    public static void setStepListener(StepListener mStepListener) {
        mSensorEventListener = mStepListener;
    }

    /**
     * The step counter sensor type exists from KITKAT (API 19); on older versions the manager is
     * fetched but no listener is registered, and later calls won't retry since mSensorManager is
     * then non-null.
     */
    private void getStepDetector() {
        if (this.mSensorManager == null) {
            this.mSensorManager = (SensorManager)this.getSystemService(SENSOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.addCountStepListener();
            }
        }

    }

    private void addCountStepListener() {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = ymd.format(new Date(System.currentTimeMillis()));

        SharedPreferences stepPref = this.getSharedPreferences("stepPref", MODE_PRIVATE);
        String stepsUpdateDate = stepPref.getString("stepsUpdateDate", null);
        Log.i("Debug", "addCountStepListener: 上次储存的日期是" + stepsUpdateDate);
        // A save dated today restores the baseline and total; otherwise -1 tells the first sensor
        // event to take its reading as the baseline.
        if (nowDate.equals(stepsUpdateDate)) {
            this.basicSteps = stepPref.getInt("basicSteps", 0);
            this.lastRecordTotal = stepPref.getInt("totalSteps", 0);
        } else {
            this.basicSteps = -1;
        }

        // The step counter's value counts steps since boot.
        this.countSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        this.sensorListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
                int tempSteps = (int) event.values[0];
                // Example: with no save for today, a first reading of 5000 makes basicSteps 5000
                // and today's total 0, saved at once without notifying the listener.
                if (basicSteps == -1) {
                    basicSteps = tempSteps;
                    Steps.this.totalSteps = 0;
                    Steps.this.saveSteps(basicSteps, totalSteps);
                    Steps.this.lastSteps = tempSteps;
                } else if (tempSteps != lastSteps) {
                    lastSteps = tempSteps;
                    int currentSteps = tempSteps - basicSteps;
                    // The sensor counter restarted (e.g. after a reboot): continue from the last saved total
                    if (currentSteps < lastRecordTotal) {
                        Log.i("i", "onSensorChanged: ------------------重启了，上次记录是" + lastRecordTotal);
                        // Example: saved baseline 5000 and total 200, then after a reboot the
                        // sensor reads 10: 10 - 5000 is below 200, so the baseline becomes -200
                        // and the total 10 + 200 = 210.
                        basicSteps = -lastRecordTotal;
                        currentSteps = tempSteps - basicSteps;
                    }

                    updateSteps(basicSteps, currentSteps);
                }

            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Registration happens once per service instance, because getStepDetector only calls this
        // while the manager was null.
        this.mSensorManager.registerListener(this.sensorListener, this.countSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    /**
     * This is today's saved total, restored at registration. It stays 0 when no save exists for
     * today, and goes back to 0 on DATE_CHANGED.
     */
    int lastRecordTotal;
    /**
     * Sets the total, cancels any pending delayed save, saves immediately on every saveSeq-th call
     * (with the default 5: calls 0, 5, 10, ...), schedules a fresh delayed save, then notifies the
     * listener. The basicSteps parameter shadows the field.
     */
    public void updateSteps(int basicSteps, int currentSteps) {
        this.totalSteps = currentSteps;
        // A cancelled Timer can't be reused, so it is dropped and delaySaveSteps builds a new one.
        if (this.saveStepsTimer != null) {
            this.saveStepsTimer.cancel();
            this.saveStepsTimer = null;
        }

        if (this.saveStepsTask != null) {
            this.saveStepsTask.cancel();
            this.saveStepsTask = null;
        }

        if (this.updateCount % this.saveSeq == 0) {
            this.saveSteps(basicSteps, this.totalSteps);
        }

        this.delaySaveSteps(basicSteps, this.totalSteps);
        ++this.updateCount;
        if (mSensorEventListener != null) {
            mSensorEventListener.onStepCount(basicSteps, this.totalSteps);
        }

    }

    /**
     * Runs saveSteps on the Timer's own thread after saveDelay ms unless the next update cancels
     * it first, so the last value of a burst is saved once the steps pause.
     */
    public void delaySaveSteps(final int basicSteps, final int currentSteps) {
        if (this.saveStepsTimer == null) {
            this.saveStepsTimer = new Timer();
        }

        if (this.saveStepsTask == null) {
            this.saveStepsTask = new TimerTask() {
                public void run() {
                    // The baseline is read when the save runs, so a DATE_CHANGED in the meantime is
                    // kept.
                    Steps.this.saveSteps(Steps.this.basicSteps, currentSteps);
                }
            };
        }

        if (this.saveStepsTimer != null && this.saveStepsTask != null) {
            this.saveStepsTimer.schedule(this.saveStepsTask, this.saveDelay);
        }

    }

    /**
     * Writes the given baseline, the service's current totalSteps field and today's date; commit()
     * writes synchronously on the calling thread, which may be the sensor callback, the receiver
     * or the Timer thread.
     */
    public void saveSteps(int basicSteps, int currentSteps) {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = ymd.format(new Date(System.currentTimeMillis()));

        SharedPreferences stepPref = this.getSharedPreferences("stepPref", MODE_PRIVATE);
        SharedPreferences.Editor stepEditor = stepPref.edit();
        stepEditor.putInt("basicSteps", basicSteps);
        stepEditor.putInt("totalSteps", this.totalSteps);
        stepEditor.putString("stepsUpdateDate", nowDate);
        stepEditor.commit();
        Log.i("Debug", "updateSteps: 现在的步数是" + stepPref.getInt("totalSteps", 111));
    }

    private void initBroadcastReceiver() {
        if (this.mInfoReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.ACTION_SHUTDOWN");
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // Only DATE_CHANGED changes any state; the other actions are registered but end at the
            // break.
            filter.addAction("android.intent.action.DATE_CHANGED");
            this.mInfoReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    switch(action) {
                        case "android.intent.action.DATE_CHANGED":
                            // Today's count restarts from the latest reading: the baseline becomes
                            // lastSteps and both totals reset, so the restart check in
                            // onSensorChanged no longer compares against yesterday's total.
                            Steps.this.basicSteps = Steps.this.lastSteps;
                            Steps.this.totalSteps = 0;
                            Steps.this.lastRecordTotal = 0;
                            Steps.this.saveSteps(Steps.this.basicSteps, Steps.this.totalSteps);
                            if (Steps.mSensorEventListener != null) {
                                Steps.mSensorEventListener.onStepCount(Steps.this.basicSteps, Steps.this.totalSteps);
                            }
                            break;
                        case "android.intent.action.SCREEN_OFF":
                        case "android.intent.action.SCREEN_ON":
                        case "android.intent.action.ACTION_SHUTDOWN":
                        case "android.intent.action.USER_PRESENT":
                        case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                        default:
                            break;
                    }
                }
            };
            this.registerReceiver(this.mInfoReceiver, filter);
        }
    }

    /**
     * Gives bound clients direct access to the running instance; stopService asks the service to
     * stop and still returns it.
     */
    public class ControlBinder extends Binder {
        public ControlBinder() {
        }

        Steps getService() {
            return Steps.this;
        }

        Steps stopService() {
            stopSelf();
            return Steps.this;
        }
    }
}
