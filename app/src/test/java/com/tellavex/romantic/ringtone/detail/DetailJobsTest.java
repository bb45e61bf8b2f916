package com.tellavex.romantic.ringtone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.player.RingtonePlayer;
import com.tellavex.romantic.ringtone.repository.AppDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest extends DetailTestBase {

    @Test
    public void opensPlaysPausesAndStepsThroughTheList() {
        List<Ringtone> list = AppDataStore.getInstance().getRingtoneList();
        RingtonePlayer player = RingtonePlayer.getInstance();
        assertEquals(list.get(0), detail.ringtone);
        View prev = detail.requireView().findViewById(R.id.icon_prev_ringtone);
        assertFalse(prev.isEnabled());
        await(player::isPlaying);
        assertTrue(player.isPlaying(list.get(0)));
        await(() -> !((TextView) detail.requireView().findViewById(R.id.txt_max_time)).getText().toString().equals(detail.getString(R.string.time_empty)));

        click(R.id.image_play_pause);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_detail, drawableOf(detail.requireView().findViewById(R.id.image_play_pause)));
        click(R.id.image_play_pause);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_detail, drawableOf(detail.requireView().findViewById(R.id.image_play_pause)));

        click(R.id.icon_next_ringtone);
        assertEquals(list.get(1), detail.ringtone);
        assertTrue(prev.isEnabled());
        await(() -> player.isPlaying() && player.isPlaying(list.get(1)));
        click(R.id.icon_prev_ringtone);
        assertEquals(list.get(0), detail.ringtone);
        assertFalse(prev.isEnabled());
        await(() -> player.isPlaying() && player.isPlaying(list.get(0)));
    }
}
