/*
 * Runs MainActivity's ringtone list end to end under Robolectric. Each test resets the player and
 * event-bus singletons, builds and starts a new activity, and polls until rows from the test
 * server are bound. It then clicks rows, play buttons, the jump-to-top icon or the favorites menu,
 * and checks texts, drawable ids, player state and visibility. Because audio goes through
 * RealTimeAudioTrack, a preview lasts its real length on the test clock, so progress and the move
 * to the next favorite are awaited with waitFor rather than checked at once. The favorites tests
 * first write rows into the local database through stored.
 */
package com.tellavex.romantic.ringtone.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.player.RingtonePlayer;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.RingtoneListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The shadow makes a preview end only after its length has played, which the progress check and
 * the next-favorite test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTimeAudioTrack.class)
public class HomeListTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class; RingtoneListAdapterTest makes the same call.
        TestServer.get();
    }

    @Before
    public void setUp() {
        // Must come before buildActivity so that the activity built here is the first to reach the
        // cleared singletons.
        freshProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Destroying the activity keeps it from outliving the test and still holding player or bus
        // state.
        controller.pause().stop().destroy();
    }

    /**
     * A new player and event bus for each test, as in a new process: the last test's ExoPlayer thread
     * has ended, and activities that earlier tests left alive must not get this test's events.
     */
    static void freshProcess() {
        // The field names must match the private statics of RingtonePlayer and EventBus; if either
        // is renamed, setStaticField throws and every test fails in setUp.
        ReflectionHelpers.setStaticField(RingtonePlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * Polls the condition, advancing the paused main looper by 20 ms of test time and sleeping 5
     * ms of real time per round so player and network threads can progress; it fails with the
     * given label after 15 s of wall time, and returns at once without idling if the condition
     * already holds.
     */
    void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the Robolectric clock forward and runs the main-thread tasks that fall
            // due within those 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private RecyclerView list() {
        return main.findViewById(R.id.re_list_ringtone);
    }

    /**
     * Yields null while the position is not laid out, so callers wrap it in waitFor before using
     * it.
     */
    private RingtoneListAdapter.RingtoneViewHolder row(int position) {
        return (RingtoneListAdapter.RingtoneViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    /**
     * getCreatedFromResId gives the resource id the drawable was loaded from, which is compared
     * with the R.drawable play and pause ids.
     */
    private static int iconOf(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Walks the view tree depth first in child order, adding every TextView's text; views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private static void texts(View view, java.util.List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void homeListShowsTheServedRingtones() {
        // A non-null row(2) means at least three rows are bound.
        waitFor("rows", () -> list().getAdapter() != null && row(2) != null);
        java.util.List<String> shown = new java.util.ArrayList<>();
        texts(list(), shown);
        // Only the first three collected texts are compared, in layout order.
        assertEquals(java.util.Arrays.asList("Morning Love", "Sweet Heart", "First Kiss"), shown.subList(0, 3));
    }

    @Test
    public void rowPlayButtonPlaysAndPausesThePreview() {
        waitFor("rows", () -> list().getAdapter() != null && row(1) != null);
        RingtoneListAdapter.RingtoneViewHolder r = row(1);
        RingtonePlayer player = RingtonePlayer.getInstance();
        r.getBinding().playButton.performClick();
        // Playback starts off the main thread, so the playing state is awaited rather than read
        // straight after the click.
        waitFor("playing", player::isPlaying);
        assertTrue(player.isPlaying(r.getItemRingtone()));
        assertEquals(R.drawable.img_pause_ringtone, iconOf(r.getBinding().playButton));
        assertEquals(View.VISIBLE, r.getBinding().progressBarTimeRingDetail.getVisibility());
        // The progress bar only moves as RealTimeAudioTrack reports frames played on the advancing
        // test clock.
        waitFor("progress", () -> r.getBinding().progressBarTimeRingDetail.getProgress() > 0);
        // A second click on the same button pauses, and the state is read at once, without
        // waiting.
        r.getBinding().playButton.performClick();
        assertEquals(RingtonePlayer.PlaybackState.PAUSE, player.getPlaybackState());
        assertEquals(R.drawable.img_play_ringtone, iconOf(r.getBinding().playButton));
        // A click on the row itself, not on its button, resumes the paused preview.
        r.getBinding().getRoot().performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.img_pause_ringtone, iconOf(r.getBinding().playButton));
    }

    @Test
    public void jumpTopShowsOnScrollingBackUpAndReturnsToTheFirstRow() {
        waitFor("rows", () -> list().getAdapter() != null && row(2) != null);
        View jump = main.findViewById(R.id.img_jump_top);
        // Scrolling down 600 px keeps the jump icon hidden, and the 50 px scroll back up shows it,
        // so the icon follows upward scrolling only.
        list().scrollBy(0, 600);
        assertEquals(View.GONE, jump.getVisibility());
        list().scrollBy(0, -50);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        // The return is polled until row 0 is laid out with its top at or below the list's top.
        waitFor("first row", () -> row(0) != null && row(0).itemView.getTop() >= 0);
    }

    /**
     * Inserts into the local database and blocks until the insert emits; the URL is built from the
     * id, so "r03" becomes "mp3/r03.wav".
     */
    private static Ringtone stored(String id, String name, boolean favorite) {
        Ringtone r = new Ringtone();
        r.setId(id);
        r.setName(name);
        r.setRingUrl("mp3/" + id + ".wav");
        r.setFavorite(favorite);
        MainApplication.dataManager.insertRingtone(r).blockingFirst();
        return r;
    }

    /**
     * The home adapter is captured so that the second wait ends only once a different adapter with
     * rows is showing.
     */
    private void openFavorites() {
        waitFor("home rows", () -> list().getAdapter() != null && list().getChildCount() > 0);
        RecyclerView.Adapter<?> home = list().getAdapter();
        main.findViewById(R.id.menu_favorite).performClick();
        waitFor("favorites", () -> list().getAdapter() != null && list().getAdapter() != home
                && list().getChildCount() > 0);
    }

    @Test
    public void favoritesWithoutAnyShowThePlaceholder() {
        stored("r05", "Soft Guitar", false);
        openFavorites();
        // With no favorite stored, the favorites list has a single item, a FavoriteViewHolder
        // placeholder, and the stored non-favorite is not listed.
        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(list().findViewHolderForAdapterPosition(0) instanceof RingtoneListAdapter.FavoriteViewHolder);
    }

    @Test
    public void favoritesListOnlyFavoritesAndAFinishedPreviewPlaysTheNext() {
        // Two favorites and one non-favorite; the expected order is r03 and then r09.
        stored("r03", "First Kiss", true);
        stored("r05", "Soft Guitar", false);
        Ringtone next = stored("r09", "Heartbeat", true);
        openFavorites();
        java.util.List<String> shown = new java.util.ArrayList<>();
        texts(list(), shown);
        assertEquals(java.util.Arrays.asList("First Kiss", "Heartbeat"), shown.subList(0, 2));
        assertFalse(shown.contains("Soft Guitar"));

        RingtonePlayer player = RingtonePlayer.getInstance();
        row(0).getBinding().playButton.performClick();
        waitFor("first favorite playing", player::isPlaying);
        // The first preview must finish on the test clock before the player moves on to the next
        // favorite.
        waitFor("next favorite playing", () -> player.isPlaying(next) && player.isPlaying());
        waitFor("next row shows pause", () -> row(1) != null
                && iconOf(row(1).getBinding().playButton) == R.drawable.img_pause_ringtone);
        // Once the next row shows pause, the finished row's button is back to play.
        assertEquals(R.drawable.img_play_ringtone, iconOf(row(0).getBinding().playButton));
    }
}
