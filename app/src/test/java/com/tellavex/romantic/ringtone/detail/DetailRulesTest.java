/*
 * Checks the rules and edge cases of the detail screen on top of DetailTestBase: permissions
 * requested one at a time, when a download is unlocked, which default each set type changes and
 * how a repeated set reuses a media row, what failures show, and that declined dialogs change
 * nothing. Permissions are driven through Robolectric shadows: the write-settings app op, denied
 * runtime permissions, and a permission result dispatched the way the system does. tearDown clears
 * both storage failure modes on the shared server because the failure test turns them on.
 */
package com.tellavex.romantic.ringtone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.dialog.ConfirmPermissionDialogArgs;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest extends DetailTestBase {

    @After
    public void tearDown() {
        TestServer.get().setFailing("/ringtonestorage/", false);
        TestServer.get().setFailing("/ringstorage/", false);
    }

    /**
     * MODE_ERRORED makes a set ask for the write-settings screen; MODE_ALLOWED skips that step, as
     * the permission test shows.
     */
    private void writeSettings(int mode) {
        ShadowAppOpsManager ops = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class));
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    /** Answers the pending permission request the way the system does; returns what was asked for. */
    private String[] answerPermissions(boolean granted) {
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        String[] names = req.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivers the result under the key Activity uses for requestPermissions, so the
        // fragment's permission callback runs with every name given the same answer.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return names;
    }

    /**
     * A refused permission must show the denied toast with no media insert; resetting the toast
     * makes the next check see only a new one.
     */
    private void assertDenied() {
        assertEquals(detail.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, media.inserts);
        ShadowToast.reset();
    }

    @Test
    public void permissionChainAsksForEachMissingPermissionInTurn() {
        // Every permission starts missing.
        writeSettings(AppOpsManager.MODE_ERRORED);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        click(R.id.btn_set_ringtone);
        answer(R.id.setting_dialog_confirm, true);
        // Declining the explanation dialog ends in the denied toast.
        answer(R.id.dialog_confirm_permission, false);
        assertDenied();

        click(R.id.btn_set_ringtone);
        answer(R.id.setting_dialog_confirm, true);
        // The ringtone button passes typeRing 0, the same value setRingtone(0, ...) uses below.
        assertEquals(0, ConfirmPermissionDialogArgs.fromBundle(dialog(R.id.dialog_confirm_permission).requireArguments()).getTypeRing());
        answer(R.id.dialog_confirm_permission, true);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Write settings is asked first, through the system settings screen; cancelling it counts
        // as denial.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertDenied();

        // With write settings allowed, storage is asked next, and denying it gives the denied
        // toast.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        click(R.id.btn_set_ringtone);
        answer(R.id.setting_dialog_confirm, true);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answerPermissions(false)[0]);
        assertDenied();
        click(R.id.btn_set_contact);
        answer(R.id.setting_dialog_confirm, true);
        // Granting in the shadow before answering lets checks after the callback see the
        // permissions held; storage is asked before contacts, one request each.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answerPermissions(true)[0]);
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        assertEquals(Manifest.permission.READ_CONTACTS, answerPermissions(true)[0]);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Cancelling the contact pick stays on the detail screen and inserts nothing.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, media.inserts);
        assertEquals(R.id.detailRingtoneFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void downloadIsUnlockedBelowTheRewardLimitOrAfterARewardOrAFailedAd() {
        Ringtone first = detail.ringtone, second = AppDataStore.getInstance().getRingtoneList().get(1);
        prefs.putValue("reward_count", 0);
        assertFalse(detail.isRingtoneUnlocked(first));
        // Contrast with DetailJobsTest: reward_count 3 with showRewardAdsCount 2 unlocks, while 3
        // and 3 locks.
        prefs.putValue("reward_count", 3).putValue("showRewardAdsCount", 2);
        assertTrue(detail.isRingtoneUnlocked(first));
        // An unlocked download runs without leaving the detail screen for an ad dialog.
        click(R.id.icon_download_detail);
        await(() -> view(R.id.icon_delete_detail).getVisibility() == View.VISIBLE);
        assertEquals(R.id.detailRingtoneFragment, nav().getCurrentDestination().getId());
        // After that download the counts no longer unlock either ringtone; the second is unlocked
        // only once its id is in list_id_ringtone.
        assertFalse(detail.isRingtoneUnlocked(second));
        prefs.putStringSet("list_id_ringtone", Collections.singleton(second.getId()));
        assertTrue(detail.isRingtoneUnlocked(second));
        assertFalse(detail.isRingtoneUnlocked(first));
        // A failed ad unlocks the current ringtone and restores the plain download icon.
        detail.onAdFailedToShow();
        assertTrue(detail.isRingtoneUnlocked(first));
        assertEquals(R.drawable.ic_download_detail, drawableOf(view(R.id.icon_download_detail)));
    }

    @Test
    public void otherSetTypesSetTheAlarmAndASecondSetUpdatesTheRowOfTheFile() {
        String id = detail.ringtone.getId();
        // Type 5 sets only the alarm default, leaving the ringtone and notification defaults
        // unset.
        detail.viewModel.setRingtone(5, detail.ringtone, null);
        await(() -> defaultUri(RingtoneManager.TYPE_ALARM) != null);
        assertEquals(row(file("Alarms", "alarm_" + id + ".wav")), defaultUri(RingtoneManager.TYPE_ALARM));
        assertNull(defaultUri(RingtoneManager.TYPE_RINGTONE));
        assertNull(defaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The inserted row ends with IS_PENDING 0, written by an update after the insert.
        assertEquals(Integer.valueOf(0), media.rows.get(0).getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        detail.viewModel.setRingtone(0, detail.ringtone, null);
        await(() -> defaultUri(RingtoneManager.TYPE_RINGTONE) != null);
        // The repeated set finds the ringtone file's row through a query on DATA and updates it
        // instead of inserting, so inserts stay at 2.
        detail.viewModel.setRingtone(0, detail.ringtone, null);
        await(() -> media.updates == 3); // each insert clears its pending flag, then the set of the same file
        assertEquals(2, media.inserts);
        assertEquals(row(file("Ringtones", "ring_" + id + ".wav")), defaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setRingtoneFailuresLeaveTheScreenWithTheFailedToast() {
        // refuse makes every media insert return null, so the notification set fails.
        media.refuse = true;
        click(R.id.btn_set_notification);
        answer(R.id.setting_dialog_confirm, true);
        await(() -> toast(R.string.ringset_notification_failed));
        await(() -> !(shown() instanceof DetailRingtoneFragment));
        assertNull(defaultUri(RingtoneManager.TYPE_NOTIFICATION));

        open();
        // With both storage paths failing the copy cannot be downloaded, so the alarm set fails
        // and leaves no file.
        TestServer.get().setFailing("/ringtonestorage/", true);
        TestServer.get().setFailing("/ringstorage/", true);
        click(R.id.btn_set_alarm);
        answer(R.id.setting_dialog_confirm, true);
        await(() -> toast(R.string.ringset_alarm_failed));
        assertFalse(file("Alarms", "alarm_" + detail.ringtone.getId() + ".wav").exists());
    }

    /**
     * True when the latest toast shows the given string resource.
     */
    private static boolean toast(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void declinedDialogsChangeNothing() {
        prefs.putValue("reward_count", 3);
        File f = file("Download", "down_" + detail.ringtone.getId() + ".wav");
        click(R.id.icon_download_detail);
        await(() -> view(R.id.icon_delete_detail).getVisibility() == View.VISIBLE);
        click(R.id.icon_delete_detail);
        // Declining keeps both the file and the delete icon.
        answer(R.id.delete_ringtone_dialog, false);
        assertTrue(f.exists());
        assertEquals(View.VISIBLE, view(R.id.icon_delete_detail).getVisibility());

        // Declining the set confirm, twice, inserts nothing and sets no default.
        for (int i = 0; i < 2; i++) {
            click(R.id.btn_set_ringtone);
            answer(R.id.setting_dialog_confirm, false);
        }
        assertEquals(0, media.inserts);
        assertNull(defaultUri(RingtoneManager.TYPE_RINGTONE));

        // With showRewardAdsCount at 3 the next ringtone is locked, so its download asks for an
        // ad; declining writes no file and records no id.
        prefs.putValue("showRewardAdsCount", 3);
        click(R.id.icon_next_ringtone);
        Ringtone second = detail.ringtone;
        click(R.id.icon_download_detail);
        answer(R.id.watch_ads_dialog, false);
        idle();
        assertFalse(file("Download", "down_" + second.getId() + ".wav").exists());
        assertFalse(prefs.getStringSetPref("list_id_ringtone").contains(second.getId()));
    }
}
