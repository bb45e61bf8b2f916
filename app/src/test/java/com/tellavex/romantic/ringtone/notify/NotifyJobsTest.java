/*
 * Checks the notification chain end to end through the real activities, the NotifyJobService run
 * and the start-up data unzip. Opening MainActivity schedules the daily job (id 123456), and
 * running that job posts a notification that opens SplashActivity and then schedules the next one.
 * Pausing MainActivity schedules a 30-minute reopen job (id 1234567), and resuming cancels it. The
 * notification texts are checked against notify.d, which is unzipped into the cache at start-up,
 * and against the US_NOTIFY preference filled from it.
 */
package com.tellavex.romantic.ringtone.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.PersistableBundle;

import androidx.work.WorkInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotifyJobsTest extends NotifyTestBase {

    @Test
    public void mainScreenSchedulesTheNextNotificationIntoTheDayWindow() {
        // Local time becomes 05:30, before the 8-to-22 window, so the scheduling done when
        // MainActivity starts must push the job to 08:30 of the following day.
        setHour(5);
        Robolectric.buildActivity(MainActivity.class).setup();
        JobInfo job = jobs.getPendingJob(123456);
        assertEquals(27 * HOUR, job.getMinLatencyMillis()); // 05:30 + 27 h = 08:30
        // The allowed run window ends 30 s after the minimum: 27 × 3,600,000 + 30,000 = 97,230,000
        // ms.
        assertEquals(27 * HOUR + 30_000, job.getMaxExecutionDelayMillis());
        assertEquals(app.getString(R.string.app_name), job.getExtras().getString("notificationTitleKey"));
        // The text is already picked when the job is scheduled and travels in its extras; the test
        // below posts exactly this text.
        assertTrue(job.getExtras().getString(DESC).length() > 0);
        // The event name ends in the delay in hours, 27 here.
        assertTrue(events().contains("ScheduleDelayHour_27"));
    }

    @Test
    public void jobPostsNotificationOpeningSplashAt10ButNotAt23() throws Exception {
        // At 10:30 the delay needs no shift, and these extras are what the scheduled job would
        // receive.
        PersistableBundle extras = schedule(10).getExtras();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runJob(extras);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(extras.getString(DESC), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent must be immutable, and it opens SplashActivity with notificationIntentKey
        // set to true.
        assertTrue(shadowOf(posted.get(0).contentIntent).isImmutable());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notificationIntentKey", false));
        // The analytics event name carries the SDK level the test runs on.
        assertTrue(events().contains("TriggerNotify_sdk" + Build.VERSION.SDK_INT));
        // 10:30 + 24 h is 10:30 the next day, already inside the window, so no shift is applied.
        assertEquals(24 * HOUR, jobs.getPendingJob(123456).getMinLatencyMillis()); // the chain goes on

        // Cleared so the count below shows only the second run; at 23:30 the same extras post
        // nothing.
        nm.cancelAll();
        setHour(23);
        runJob(extras);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void reopenReminderIsScheduledOnPauseAndCancelledOnResume() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        JobInfo reopen = jobs.getPendingJob(1234567);
        // 30 minutes is 1,800,000 ms, and the job's extras carry its own id.
        assertEquals(30 * 60_000L, reopen.getMinLatencyMillis());
        assertEquals(1234567, reopen.getExtras().getInt("notificationIdKey"));
        main.resume();
        assertNull(jobs.getPendingJob(1234567));
    }

    @Test
    public void startUnzipsNotifyDataFromWhichTheTextsCome() throws Exception {
        // The unzip work enqueued at app start must have succeeded, not just finished, for
        // notify.d to be there.
        assertEquals(WorkInfo.State.SUCCEEDED, startUnzip.getState());
        File file = new File(new File(app.getCacheDir(), "files"), "notify.d");
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> texts = new HashSet<>();
        for (JsonElement e : data.getAsJsonArray("US_NOTIFY")) texts.add(e.getAsString());
        // The US_NOTIFY array from the file must equal the US_NOTIFY string set stored in
        // preferences.
        assertEquals(texts, prefs.getStringSetPref("US_NOTIFY"));

        AppDataStore.getInstance().loadFunnyRingInfos();
        List<FunnyRingInfo> infos = AppDataStore.getInstance().getFunnyRingInfos();
        // Loading ring infos must yield one entry per element of the funnyRingInfos array in the
        // same file.
        assertEquals(data.getAsJsonArray("funnyRingInfos").size(), infos.size());
        String desc = schedule(10).getExtras().getString(DESC);
        Set<String> filled = new HashSet<>();
        // Builds every text the scheduler could produce: each text with the app name filled in,
        // and each text with each ring name filled in; a text with no placeholder stays unchanged,
        // because replace leaves it as it is.
        for (String t : texts) {
            filled.add(t.replace("<app name>", app.getString(R.string.app_name)));
            for (FunnyRingInfo info : infos) filled.add(t.replace("<model name>", info.getName()));
        }
        // The chosen text is the assertion message, so a failure shows what came out.
        assertTrue(desc, filled.contains(desc));
    }

    @Test
    public void fcmTokenIsFetchedAndStored() throws Exception {
        // Cleared first, so a stored token can only come from this call.
        prefs.putValue("FcmToken", null);
        Method init = MainApplication.class.getDeclaredMethod("initFcmToken");
        // initFcmToken is private, so it is reached by reflection.
        init.setAccessible(true);
        init.invoke(app);
        // Idling the main looper lets any callback posted there store the token before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                prefs.getStringPref("FcmToken"));
    }
}
