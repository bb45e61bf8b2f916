/*
 * End-to-end checks of the detail screen's user jobs on top of DetailTestBase, which opens
 * MainActivity and the detail fragment before each test: playback and stepping through the list,
 * favoriting, downloading after a rewarded ad, deleting, and setting the sound as ringtone,
 * notification, alarm or contact ringtone. Each test drives real clicks, answers confirm dialogs
 * through answer(), and polls with await() because the player, downloads and media writes finish
 * asynchronously. Results are read back from the player singleton, preferences, the database,
 * files on external storage and the in-memory media provider.
 */
package com.tellavex.romantic.ringtone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.player.RingtonePlayer;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.dialog.FakeSettingSuccessDialogArgs;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.ListRingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends DetailTestBase {

    @Test
    public void opensPlaysPausesAndStepsThroughTheList() {
        List<Ringtone> list = AppDataStore.getInstance().getRingtoneList();
        RingtonePlayer player = RingtonePlayer.getInstance();
        assertEquals(list.get(0), detail.ringtone);
        // The screen opens on the first list entry, so there is nothing before it.
        assertFalse(view(R.id.icon_prev_ringtone).isEnabled());
        // Playback starts by itself when the screen opens, but only once the player is ready,
        // hence the wait.
        await(player::isPlaying);
        assertTrue(player.isPlaying(list.get(0)));
        // Each press toggles both the player state and the icon: paused shows the play drawable,
        // playing shows the pause drawable.
        click(R.id.image_play_pause);
        assertEquals(RingtonePlayer.PlaybackState.PAUSE, player.getPlaybackState());
        assertEquals(R.drawable.ic_play_detail, drawableOf(view(R.id.image_play_pause)));
        click(R.id.image_play_pause);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_detail, drawableOf(view(R.id.image_play_pause)));
        // The max-time label is filled only after the player knows the duration; the served file
        // reads 00:02.
        await(() -> ((TextView) view(R.id.txt_max_time)).getText().toString().equals("00:02"));

        // Next moves to index 1, enables prev and switches playback to that ringtone; prev below
        // moves back and disables it again.
        click(R.id.icon_next_ringtone);
        assertEquals(list.get(1), detail.ringtone);
        assertTrue(view(R.id.icon_prev_ringtone).isEnabled());
        await(() -> player.isPlaying() && player.isPlaying(list.get(1)));
        click(R.id.icon_prev_ringtone);
        assertEquals(list.get(0), detail.ringtone);
        assertFalse(view(R.id.icon_prev_ringtone).isEnabled());
        await(() -> player.isPlaying() && player.isPlaying(list.get(0)));
    }

    @Test
    public void favoriteShowsInTheFavoritesList() {
        // The second name is a control: it must not appear in the favorites list.
        String name = detail.ringtone.getName(), other = AppDataStore.getInstance().getRingtoneList().get(1).getName();
        click(R.id.icon_favorite_detail);
        // The filled icon shows once the favorite has been stored.
        await(() -> drawableOf(view(R.id.icon_favorite_detail)) == R.drawable.icon_favorited_detail);
        main.onClickFavorite(detail.requireView());
        await(() -> shown() instanceof ListRingFragment);
        RecyclerView rows = shown().requireView().findViewById(R.id.re_list_ringtone);
        // findViewsWithText searches only attached child views, so the rows must be laid out
        // first.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // findViewsWithText adds to found without clearing it, so a size still at 1 means the
        // second ringtone has no row.
        rows.findViewsWithText(found, other, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void downloadsAfterTheRewardedAdAndMarksTheRowOffline() {
        // With both counts at 3 the ringtone is locked, so the icon shows the reward variant and
        // the click asks to watch an ad.
        prefs.putValue("reward_count", 3).putValue("showRewardAdsCount", 3);
        File f = file("Download", "down_" + detail.ringtone.getId() + ".wav");
        detail.updateDownloadState(true);
        assertEquals(R.drawable.ic_download_reward, drawableOf(view(R.id.icon_download_detail)));
        click(R.id.icon_download_detail);
        answer(R.id.watch_ads_dialog, true);
        // A granted reward adds the ringtone id to the list_id_ringtone set.
        await(() -> prefs.getStringSetPref("list_id_ringtone").contains(detail.ringtone.getId()));
        controller.pause().resume();
        await(() -> view(R.id.icon_delete_detail).getVisibility() == View.VISIBLE);
        assertTrue(f.length() > 0);
        assertEquals(View.GONE, view(R.id.icon_download_detail).getVisibility());
        // The database row now marks the ringtone offline and points at the downloaded file.
        Ringtone stored = MainApplication.Companion.getInstance().dataManager.getRingtone(detail.ringtone.getId()).blockingFirst();
        assertFalse(stored.isOnline());
        assertEquals(f.getAbsolutePath(), stored.getFile());
    }

    @Test
    public void deleteRemovesTheDownloadedFile() {
        // Only reward_count is set here, and the click downloads straight away without the
        // watch-ads dialog.
        prefs.putValue("reward_count", 3);
        File f = file("Download", "down_" + detail.ringtone.getId() + ".wav");
        click(R.id.icon_download_detail);
        await(f::exists);
        await(() -> view(R.id.icon_delete_detail).getVisibility() == View.VISIBLE);
        click(R.id.icon_delete_detail);
        // Confirming removes the file, shows the download icon again and drops the id from the
        // in-memory download map.
        answer(R.id.delete_ringtone_dialog, true);
        assertFalse(f.exists());
        assertEquals(View.VISIBLE, view(R.id.icon_download_detail).getVisibility());
        assertFalse(AppDataStore.getInstance().getListRingDownload().containsKey(detail.ringtone.getId()));
    }

    @Test
    public void setsAsRingtoneNotificationAlarmAndContact() {
        String id = detail.ringtone.getId();
        // Each set copies the sound to a folder with a type prefix, ring_ for ringtones here, and
        // the system default must be the media row of that copy.
        setAs(R.id.btn_set_ringtone);
        assertEquals(row(file("Ringtones", "ring_" + id + ".wav")), defaultUri(RingtoneManager.TYPE_RINGTONE));
        // Either answer to the success dialog leaves the screen; reopen() brings it back.
        answer(R.id.setting_success_dialog, false);
        reopen();
        setAs(R.id.btn_set_notification);
        Uri saved = row(file("Notifications", "noti_" + id + ".wav"));
        assertEquals(saved, defaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Yes on the success dialog leads to a second dialog whose uriSetting argument carries the
        // saved notification row.
        answer(R.id.setting_success_dialog, true);
        assertEquals(saved.toString(), FakeSettingSuccessDialogArgs.fromBundle(
                dialog(R.id.fake_setting_success_dialog).requireArguments()).getUriSetting());
        answer(R.id.fake_setting_success_dialog, true);
        reopen();
        setAs(R.id.btn_set_alarm);
        assertEquals(row(file("Alarms", "alarm_" + id + ".wav")), defaultUri(RingtoneManager.TYPE_ALARM));
        answer(R.id.setting_success_dialog, false);
        reopen();

        // The contact set needs the contacts permissions; after confirming, the app starts a pick
        // intent whose result is faked here with contact id 7.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        click(R.id.btn_set_contact);
        answer(R.id.setting_dialog_confirm, true);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        await(() -> nav().getCurrentDestination().getId() == R.id.setting_success_dialog);
        List<ShadowContentResolver.UpdateStatement> updates =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getUpdateStatements();
        // The last content update must write the contact's CUSTOM_RINGTONE as the row of the
        // contact_ copy under Ringtones.
        ShadowContentResolver.UpdateStatement update = updates.get(updates.size() - 1);
        assertEquals(contact, update.getUri());
        assertEquals(row(file("Ringtones", "contact_" + id + ".wav")).toString(),
                update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    /** After a set the screen is left (interstitial, then back); the user opens it again. */
    private void reopen() {
        await(() -> shown() instanceof ListRingFragment);
        open();
    }
}
