/*
 * Tests RingtoneListAdapter without an activity. Adapters are built directly on the application
 * context with a no-op Injectable, then checked through getItemCount, getItemViewType at each
 * position, and rows bound onto a themed FrameLayout. Native ad slots depend on the
 * "supportNative" and "native_ad_count" preferences written by supportNative; more-app rows depend
 * on AppDataStore's list. Every test starts with fresh singletons, no more-apps list and ads off,
 * and each adapter built through adapter() is kept so tearDown can call unregisterBus on it.
 */
package com.tellavex.romantic.ringtone.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.data.model.api.MoreApp;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.databinding.RingtoneRowBinding;
import com.tellavex.romantic.ringtone.player.RingtonePlayer;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.Injectable;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.RingtoneListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListAdapterTest {

    /**
     * Compared with getItemViewType results, so the assertions only hold while these equal the
     * adapter's own type codes.
     */
    private static final int DEFAULT = 0, MORE = 1, SEPARATOR = 2, AD = 3;

    private final List<RingtoneListAdapter> adapters = new ArrayList<>();
    /**
     * Callbacks do nothing; effects are observed through the player and an adapter data observer.
     */
    private final Injectable clicks = new Injectable() {
        @Override
        public void onRingtoneClick(Ringtone ringtone, RingtoneRowBinding rowBinding) {
        }

        @Override
        public void onRingtoneLongClick(Ringtone ringtone, RingtoneRowBinding rowBinding) {
        }

        @Override
        public void onPlayClick() {
        }

        @Override
        public void reset() {
        }
    };

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void setUp() {
        // Reuses HomeListTest's reset so no adapter sees an earlier test's player or bus.
        HomeListTest.freshProcess();
        AppDataStore.getInstance().setMoreApps(null);
        supportNative(false);
    }

    @After
    public void tearDown() {
        RingtonePlayer.getInstance().setReleaseOnExit(true);
        AppDataStore.getInstance().setMoreApps(null);
        supportNative(false);
        // Walks the list that adapter() fills, so every adapter a test built is unregistered.
        for (RingtoneListAdapter adapter : adapters) {
            adapter.unregisterBus();
        }
    }

    private static void supportNative(boolean on) {
        // The count is always 10 here; with 25 ringtones the positions are 0-2 ringtones, 3 an ad,
        // 4-13 ringtones, 14 an ad, 15-24 ringtones, 25 an ad, and 26-27 ringtones, giving 28
        // items with 25 of them DEFAULT.
        AppPreferencesHelper.Companion.getInstance().putValue("supportNative", on).putValue("native_ad_count", 10);
    }

    private static List<Ringtone> ringtones(int count) {
        List<Ringtone> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Ringtone r = new Ringtone();
            r.setId("r" + i);
            r.setName("Tone " + i);
            // Files cycle r01 to r09, so any count maps onto nine files; for example, i = 9 gives
            // "mp3/r01.wav".
            r.setRingUrl("mp3/r0" + (i % 9 + 1) + ".wav");
            list.add(r);
        }
        return list;
    }

    private RingtoneListAdapter adapter(List<Ringtone> ringtones, boolean favorites) {
        RingtoneListAdapter adapter = new RingtoneListAdapter(RuntimeEnvironment.getApplication(),
                ringtones, clicks, favorites);
        adapters.add(adapter);
        return adapter;
    }

    private static RingtoneListAdapter.RingtoneViewHolder boundRow(RingtoneListAdapter adapter, int position) {
        // The theme wrapper lets the row layout inflate with AppTheme attributes; DEFAULT asks for
        // a ringtone row whatever the position.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        RingtoneListAdapter.RingtoneViewHolder holder =
                (RingtoneListAdapter.RingtoneViewHolder) adapter.onCreateViewHolder(parent, DEFAULT);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static List<Integer> positionsOf(RingtoneListAdapter adapter, int type) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                positions.add(i);
            }
        }
        return positions;
    }

    @Test
    public void nativeAdSlotsEveryIntervalRowsOnlyWhenSupported() {
        // With ads off, the item count equals the ringtone count.
        assertEquals(25, adapter(ringtones(25), false).getItemCount());

        supportNative(true);
        RingtoneListAdapter adapter = adapter(ringtones(25), false);
        assertEquals(28, adapter.getItemCount());
        assertEquals(Arrays.asList(3, 14, 25), positionsOf(adapter, AD));
        assertEquals(25, positionsOf(adapter, DEFAULT).size());
    }

    @Test
    public void moreAppsFollowASeparatorAndPositionsPastTheEndShowTheLastRow() {
        List<Ringtone> tones = ringtones(5);
        RingtoneListAdapter adapter = adapter(tones, false);
        assertEquals(5, adapter.getItemCount());
        // Binding position 7 with only five ringtones yields the last ringtone instead of
        // throwing.
        assertEquals(tones.get(4), boundRow(adapter, 7).getItemRingtone());

        MoreApp.App app = new MoreApp.App();
        // Two entries, here the same object twice, add one separator and two rows: 5 + 1 + 2 = 8,
        // and the same adapter's count follows the store without being rebuilt.
        AppDataStore.getInstance().setMoreApps(Arrays.asList(app, app));
        assertEquals(8, adapter.getItemCount());
        assertEquals(Collections.singletonList(5), positionsOf(adapter, SEPARATOR));
        assertEquals(Arrays.asList(6, 7), positionsOf(adapter, MORE));
    }

    @Test
    public void finishedFavoriteSkipsTheAdSlotAndWrapsToTheFirst() {
        supportNative(true);
        List<Ringtone> tones = ringtones(4);
        RingtoneListAdapter adapter = adapter(tones, true);
        // With four ringtones and an interval of 10, the only ad sits at position 3, so tones[3]
        // is at position 4.
        assertEquals(Collections.singletonList(3), positionsOf(adapter, AD));
        List<Integer> refreshed = new ArrayList<>();
        // Records the start of each range-change notification, to see which rows the adapter
        // refreshes.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refreshed.add(positionStart);
            }
        });
        RingtonePlayer player = RingtonePlayer.getInstance();

        RingtoneListAdapter.RingtoneViewHolder third = boundRow(adapter, 2);
        // The player is set on tones[2] through its row, and play() on that holder is what moves
        // the player to the next tone.
        player.play(tones.get(2), third);
        third.play();
        // The next tone is tones[3], at position 4, which skips the ad slot at 3.
        assertTrue(player.isPlaying(tones.get(3)));

        RingtoneListAdapter.RingtoneViewHolder last = boundRow(adapter, 4);
        last.play();
        // From the last row, the player wraps to tones[0].
        assertTrue(player.isPlaying(tones.get(0)));
        // The refreshed positions are those of the newly playing rows: 4 for tones[3], then 0 for
        // tones[0].
        assertEquals(Arrays.asList(4, 0), refreshed);
    }
}
