/*
 * Gives both notification test classes a started app in a known state. Before each test it waits
 * for the start-up unzip, resets the scenario to one day with index -1, turns notifications on,
 * sets the country to cc_US, and clears pending jobs and logged analytics events. After each test
 * it restores the time zone and the preferences the tests touch. The helpers set the local hour,
 * call the scheduler, and run a job through NotifyJobService; setHour must come before scheduling,
 * because the delay is worked out from the time of the call.
 */
package com.tellavex.romantic.ringtone.notify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.os.PersistableBundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.core.task.BaseTask;
import com.tellavex.romantic.ringtone.executor.TaskRunner;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.taskmng.task.common.UnZipNotifyDataTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared setup: the clock is moved by the default time zone (the app reads Calendar in it). */
abstract class NotifyTestBase {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    static final long HOUR = 3_600_000L;
    /**
     * Extras key under which a job carries its notification text.
     */
    static final String DESC = "notificationDescriptionKey";

    MainApplication app;
    AppPreferencesHelper prefs;
    JobScheduler jobs;
    WorkInfo startUnzip;
    private TimeZone zone;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void setUpBase() throws Exception {
        // Saved before setHour replaces the default zone, and put back in tearDownBase.
        zone = TimeZone.getDefault();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        startUnzip = awaitStartUnzip();
        prefs = AppPreferencesHelper.Companion.getInstance();
        // Scenario "1" means one day per job, and index -1 makes the next call start from the
        // first entry.
        prefs.putValue("scenario_notify", "1").putValue("currentIdScenarioNotify", -1)
                .putValue("on_notify", true).putValue("last_country_code_data", "cc_US");
        jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clears every pending job, so getPendingJob only sees what the test schedules.
        jobs.cancelAll();
        // Empties the analytics log, so events() holds only this test's events.
        FirebaseAnalytics.clearLoggedEvents();
    }

    /** Waits until WorkManager has finished the notify data unzip that the app's start enqueued. */
    private WorkInfo awaitStartUnzip() throws Exception {
        WorkManager wm = WorkManager.getInstance(app);
        // Up to 100 tries, 100 ms apart (about 10 s), idling the main looper between tries. Work
        // is matched by the tag set to UnZipNotifyDataTask's class name. Any finished state
        // counts, failed or cancelled included, so callers check which state it reached.
        for (int i = 0; i < 100; i++) {
            for (WorkInfo info : wm.getWorkInfosByTag(UnZipNotifyDataTask.class.getName()).get()) {
                if (info.getState().isFinished()) return info;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the start-up unzip did not finish");
    }

    @After
    public void tearDownBase() {
        TimeZone.setDefault(zone);
        prefs.putValue("on_notify", true);
        // Removes the US_NOTIFY and VN_NOTIFY sets; commit writes them out at once, before the
        // next test.
        prefs.getEditor().remove("US_NOTIFY").remove("VN_NOTIFY").commit();
    }

    /** Local time becomes hour:30 today. */
    static void setHour(int hour) {
        // The gap from UTC now to hour:30, taken modulo a day. For example, at 14:00 UTC with hour
        // 5: 5.5 h − 14 h = −8.5 h, which floorMod turns into 15.5 h.
        long offset = Math.floorMod(hour * HOUR + HOUR / 2 - System.currentTimeMillis(), 24 * HOUR);
        // Moves the offset into the range −12 h to +12 h: here 15.5 h − 24 h = −8.5 h, so local
        // time is 14:00 − 8:30 = 05:30. The value also fits the int the zone takes.
        if (offset >= 12 * HOUR) offset -= 24 * HOUR;
        // Local time is exactly hour:30:00 at the moment of this call and runs on from there.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
    }

    JobInfo schedule(int hour) {
        setHour(hour);
        NotificationScheduler.INSTANCE.scheduleNextNotification(app);
        // 123456 is the id of the daily notification job.
        return jobs.getPendingJob(123456);
    }

    /** Waits until the TaskRunner has run every task submitted so far. */
    static void drainTasks() throws InterruptedException {
        // A marker task counts down when the runner reaches it; if it has not run within 5 s, the
        // test fails.
        CountDownLatch done = new CountDownLatch(1);
        TaskRunner.getInstance().submit(new BaseTask() {
            @Override
            public Object prepare() {
                done.countDown();
                return null;
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    static void runJob(PersistableBundle extras) throws InterruptedException {
        NotifyJobService service = Robolectric.buildService(NotifyJobService.class).create().get();
        // onStartJob must return true, meaning the work goes on after the call returns. The job id
        // is taken from notificationIdKey in the extras, and the other parameters are null, 0 or
        // false.
        assertTrue("the job goes on in its task", service.onStartJob(new JobParameters(null, null,
                extras.getInt("notificationIdKey"), extras, null, null, 0, false, false, false, null, null, null)));
        drainTasks();
        // The task must have called jobFinished on the service by the time the runner is drained.
        assertTrue("the task ends the job", shadowOf(service).getIsJobFinished());
    }

    static List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.loggedEvents()) names.add(e.getName());
        return names;
    }
}
