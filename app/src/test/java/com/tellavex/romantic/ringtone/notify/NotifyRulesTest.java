/*
 * Checks the rules NotificationScheduler follows when it picks the delay and text of the next job,
 * by calling it directly at set local times and reading job 123456 back. The delay comes from the
 * scenario_notify list of day counts and is moved into the 8-to-22 window. The text comes from the
 * country's string set, with its placeholders filled in. The job service posts nothing while the
 * app is in the foreground.
 */
package com.tellavex.romantic.ringtone.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PersistableBundle;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.data.model.api.FunnyRingInfo;
import com.tellavex.romantic.ringtone.repository.AppDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyRulesTest extends NotifyTestBase {

    /**
     * Each call schedules at 10:30, which needs no window shift, so the result is 24 times the
     * scenario's day count.
     */
    private long delayHours() {
        return schedule(10).getMinLatencyMillis() / HOUR;
    }

    private String desc() {
        return schedule(10).getExtras().getString(DESC);
    }

    /**
     * Stores the texts under the key <cc>_NOTIFY, for example VN_NOTIFY; passing no values stores
     * an empty set.
     */
    private void texts(String cc, String... values) {
        prefs.saveStringSet(cc + "_NOTIFY", new HashSet<>(Arrays.asList(values)));
    }

    @Test
    public void nothingIsPostedWhileTheAppRunsAndTheReopenJobDoesNotContinueTheChain() throws Exception {
        setHour(10);
        NotificationScheduler.INSTANCE.scheduleReopenNotification(app);
        PersistableBundle extras = jobs.getPendingJob(1234567).getExtras();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same reopen job runs twice: in the foreground it posts nothing, and in the
        // background it posts one notification.
        app.setAppForeground(true);
        runJob(extras);
        assertEquals(0, shadowOf(nm).size());
        app.setAppForeground(false);
        runJob(extras);
        assertEquals(1, shadowOf(nm).size());
        // Unlike the daily job, the reopen job schedules no follow-up; setUp cleared all jobs, so
        // a 123456 job could only have come from this run.
        assertNull(jobs.getPendingJob(123456));
    }

    @Test
    public void scenarioDaysAdvanceWrapAndABadValueGivesOneDayWithoutAdvancing() {
        // setUp sets the index to -1, so the first call takes index 0 (2 days = 48 h), the second
        // index 1 (72 h), and the third wraps back to index 0.
        prefs.putValue("scenario_notify", "2,3");
        assertEquals(48, delayHours());
        assertEquals(72, delayHours());
        assertEquals(48, delayHours());
        // An entry that is not a number gives a one-day delay and leaves the index at 0, where the
        // third call left it.
        prefs.putValue("scenario_notify", "2,oops");
        assertEquals(24, delayHours());
        assertEquals(0, (int) prefs.getIntPref("currentIdScenarioNotify", -1));
    }

    @Test
    public void delayIsShiftedSoTheJobFallsBetween8And22() {
        // Pairs of hour and expected delay for a one-day scenario: 05:30 + 27 h = 08:30, 07:30 +
        // 25 h = 08:30, 22:30 + 24 h stays at 22:30, and 23:30 + 23 h = 22:30.
        int[][] hourToDelay = {{5, 27}, {7, 25}, {8, 24}, {21, 24}, {22, 24}, {23, 23}};
        for (int[] c : hourToDelay) {
            assertEquals("at " + c[0] + ":30", c[1] * HOUR, schedule(c[0]).getMinLatencyMillis());
        }
    }

    @Test
    public void textFollowsCountryWithUsAndDefaultFallbacks() {
        texts("US", "us text");
        texts("VN", "vn text");
        // cc_VN has its own set, while cc_FR has none and falls back to the US set.
        prefs.putValue("last_country_code_data", "cc_VN");
        assertEquals("vn text", desc());
        prefs.putValue("last_country_code_data", "cc_FR");
        assertEquals("us text", desc());
        // With last_country_code_data at VN, without the cc_ prefix, the result follows
        // setting_country: VN gives the VN set and OT gives the US set.
        prefs.putValue("last_country_code_data", "VN").putValue("setting_country", "VN");
        assertEquals("vn text", desc());
        prefs.putValue("setting_country", "OT");
        assertEquals("us text", desc());
        // An empty US set falls back to the notify_desc_default string.
        texts("US");
        assertEquals(app.getString(R.string.notify_desc_default), desc());

        // With notifications switched off, the job is still scheduled, but its title and its text
        // are both just the app name.
        prefs.putValue("on_notify", false);
        PersistableBundle extras = schedule(10).getExtras();
        assertEquals(app.getString(R.string.app_name), extras.getString("notificationTitleKey"));
        assertEquals(app.getString(R.string.app_name), extras.getString(DESC));
    }

    @Test
    public void placeholdersTakeAppNameFirstThenARingName() {
        String appName = app.getString(R.string.app_name);
        // When both placeholders are present, only the app name is filled in and the ring
        // placeholder stays as written.
        texts("US", "<app name> has <model name>");
        assertEquals(appName + " has <model name>", desc());

        // The test edits the list the store returns and expects the scheduler to see the change;
        // the first name, Jazz, is used.
        List<FunnyRingInfo> infos = AppDataStore.getInstance().getFunnyRingInfos();
        infos.clear();
        for (String name : new String[] {"Jazz", "Rock"}) {
            FunnyRingInfo info = new FunnyRingInfo();
            info.setName(name);
            infos.add(info);
        }
        texts("US", "Try <model name>");
        assertEquals("Try Jazz", desc());

        infos.clear();
        // With the list empty and notify.d deleted, no ring name is found and the placeholder
        // stays.
        new File(new File(app.getCacheDir(), "files"), "notify.d").delete();
        assertEquals("Try <model name>", desc());
    }
}
