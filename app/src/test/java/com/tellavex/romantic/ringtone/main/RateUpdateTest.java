/*
 * Tests the rate-app and update prompts on the main screen. Posting InterAdsEvent opens the invite
 * dialog once 600 ms of test time has passed; its yes opens a rating dialog whose list level is
 * picked by index, and sending leads to the feedback or store invite, with the "rate_app_key"
 * preference showing whether the app counts as rated. Feedback posts are read from the shared
 * server's record, counted from a snapshot taken before the action. The update tests serve a
 * latest version, run LOAD_REMOTE_CONFIG synchronously until it is stored, then start a fresh
 * activity and check the dialog it shows.
 */
package com.tellavex.romantic.ringtone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.core.task.BaseTask;
import com.tellavex.romantic.ringtone.core.task.TaskBuilder;
import com.tellavex.romantic.ringtone.core.task.TaskType;
import com.tellavex.romantic.ringtone.event.InterAdsEvent;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateUpdateTest extends MainScreenBase {

    private int destination() {
        return nav().getCurrentDestination().getId();
    }

    private boolean rated() {
        return prefs.getBooleanOrDefault("rate_app_key", false);
    }

    /** As after a set or an interstitial: the invite opens 500 ms later; yes opens the rating. */
    private void inviteAndAccept() {
        EventBus.getDefault().post(new InterAdsEvent());
        // 600 ms covers the 500 ms delay before the invite opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.id.invite_rate_app_dialog, destination());
        clickInDialog(R.id.btn_yes);
        assertEquals(R.id.rate_app_dialog, destination());
    }

    /** Picks a level (-1: none) and presses send. */
    private void rate(int level) {
        AlertDialog dialog = (AlertDialog) dialog().getDialog();
        ListView levels = dialog.getListView();
        // Levels count from 0 and must be among the list's laid-out children; -1 skips picking, so
        // send is pressed with no level chosen.
        if (level >= 0) levels.performItemClick(levels.getChildAt(level), level, level);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void rateFlowPostsTypedFeedbackToServer() throws Exception {
        start();
        inviteAndAccept();
        // Level 1 leads to the feedback dialog, and the app already counts as rated before any
        // feedback is sent.
        rate(1);
        assertEquals(R.id.feedback_dialog, destination());
        assertTrue(rated());
        ((EditText) dialog().requireView().findViewById(R.id.edit_feedback)).setText("More love songs please");
        // Only posts after this snapshot are counted, since the server is shared.
        int before = server.feedbackPosts().size();
        clickInDialog(R.id.btn_yes);
        until(() -> server.feedbackPosts().size() > before);
        JsonObject body = JsonParser.parseString(server.feedbackPosts().get(before)).getAsJsonObject();
        assertEquals("More love songs please", body.get("content").getAsString());
        assertEquals("RateApp", body.get("type").getAsString());
        assertEquals(main.getPackageName(), body.get("appId").getAsString());
        // After a further 300 ms there is still exactly one new post, so a single send posts only
        // once.
        Thread.sleep(300);
        assertEquals(before + 1, server.feedbackPosts().size());
    }

    @Test
    public void veryLikeLeadsToStorePage() {
        start();
        inviteAndAccept();
        rate(3);
        assertEquals(R.id.invite_rate_store_dialog, destination());
        // Level 3 leads to the store invite, and the app counts as rated only after its yes.
        assertFalse(rated());
        clickInDialog(R.id.btn_yes);
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
        assertTrue(rated());
    }

    @Test
    public void declinedStepsNeitherPostNorMarkRated() throws Exception {
        start();
        EventBus.getDefault().post(new InterAdsEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        clickInDialog(R.id.btn_no);
        assertEquals(R.id.listRingtoneFragment, destination());

        // Clearing the shown flag lets the invite open again for the next step.
        AppDataStore.getInstance().setRateDialogShown(false);
        inviteAndAccept();
        rate(-1);
        assertEquals(R.id.listRingtoneFragment, destination());
        assertFalse(rated());

        AppDataStore.getInstance().setRateDialogShown(false);
        inviteAndAccept();
        rate(3);
        clickInDialog(R.id.btn_no);
        assertNull(nextStarted());
        assertFalse(rated());

        AppDataStore.getInstance().setRateDialogShown(false);
        inviteAndAccept();
        rate(0);
        int before = server.feedbackPosts().size();
        clickInDialog(R.id.btn_no);
        // After 500 ms with no on feedback, no post has been made.
        Thread.sleep(500);
        assertEquals(before, server.feedbackPosts().size());

        AppDataStore.getInstance().setRateDialogShown(false);
        EventBus.getDefault().post(new InterAdsEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Even with the shown flag cleared, the event no longer opens the invite after the steps
        // above.
        assertEquals(R.id.listRingtoneFragment, destination());
    }

    @Test
    public void inviteDueWhileTheScreenIsAwayOpensWhenItReturns() {
        // The controller is kept so the screen can be stopped and brought back.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        idle();
        EventBus.getDefault().post(new InterAdsEvent());
        // The screen stops before the 500 ms delay ends, and the invite is expected only after it
        // resumes.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.id.invite_rate_app_dialog, destination());
        assertTrue(dialog().getDialog().isShowing());
    }

    /**
     * Serves the version, loads the remote config synchronously, waits for "latest_version_app" to
     * hold it, clears the served version, and then starts the activity that reads the stored
     * value.
     */
    private void storeConfig(int latestVersion, String updatePackage) throws InterruptedException {
        server.setLatestVersion(latestVersion, updatePackage);
        new TaskBuilder(TaskType.LOAD_REMOTE_CONFIG).withDataManager(MainApplication.dataManager)
                .withScheduler(MainApplication.schedulerProvider).build()
                .withExecutionMode(BaseTask.ExecutionMode.SYNC).execute();
        until(() -> prefs.getIntPref("latest_version_app", 0) == latestVersion);
        server.setLatestVersion(null, null);
        start();
    }

    private String message() {
        return ((TextView) dialog().requireView().findViewById(R.id.txt_first_message)).getText().toString();
    }

    @Test
    public void newerVersionInServedConfigForcesUpdateThroughStore() throws Exception {
        storeConfig(2, null);
        // Version 2 with no package gives the update dialog without a no button; after yes the
        // dialog stays open.
        assertEquals(R.id.update_app_dialog, destination());
        assertEquals(main.getString(R.string.title_dialog_update_app, main.getString(R.string.app_name)), message());
        assertEquals(View.GONE, dialog().requireView().findViewById(R.id.btn_no).getVisibility());
        clickInDialog(R.id.btn_yes);
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
        assertEquals(R.id.update_app_dialog, destination());
    }

    @Test
    public void otherAppUpdateIsOptionalAndCurrentVersionGetsNoPrompt() throws Exception {
        // With a package given, the dialog shows the other message, offers no, and its yes opens
        // that package's market page and returns to the list.
        storeConfig(2, "com.example.newlove");
        assertEquals(main.getString(R.string.title_dialog_app_die), message());
        assertEquals(View.VISIBLE, dialog().requireView().findViewById(R.id.btn_no).getVisibility());
        clickInDialog(R.id.btn_yes);
        assertEquals("market://details?id=com.example.newlove", nextStarted().getDataString());
        assertEquals(R.id.listRingtoneFragment, destination());

        // A latest version of 1 brings no prompt.
        storeConfig(1, null);
        assertEquals(R.id.listRingtoneFragment, destination());
    }
}
