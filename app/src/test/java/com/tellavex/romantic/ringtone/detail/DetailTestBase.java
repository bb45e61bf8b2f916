/*
 * Shared fixture for the detail-screen tests: before each test it resets the player singleton,
 * registers the in-memory media provider, grants storage permissions, prepares preferences and the
 * app info cache, starts MainActivity and opens the detail fragment. Helpers find the shown
 * fragment through nested primary navigation fragments, answer confirm dialogs, and advance
 * Robolectric's main looper while polling against a wall-clock timeout. Tests share state through
 * the fields controller, main, detail, media and prefs, which openDetail fills in that order.
 */
package com.tellavex.romantic.ringtone.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.player.RingtonePlayer;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.repository.AppInfoManager;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.dialog.BaseConfirmDialog;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public abstract class DetailTestBase {

    /** Stands in for the system MediaStore audio provider: rows in memory, audio MIME type. */
    public static class Media extends ContentProvider {
        /**
         * Rows in insertion order; a row's Uri id is its index plus one, and insert, query, update
         * and row() all rely on that.
         */
        final List<ContentValues> rows = new ArrayList<>();
        /**
         * Both counters count every call, refused inserts included.
         */
        int inserts, updates;
        /**
         * When set, insert counts the call but stores nothing and returns null.
         */
        boolean refuse;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/mp3"; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            inserts++;
            if (refuse) return null;
            rows.add(new ContentValues(values));
            // The first insert returns the given Uri with id 1, the second with id 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Matches only args[0] against the DATA column, ignoring the selection text and order; a
         * match returns the id index plus one.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                if (args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) c.addRow(new Object[]{i + 1});
            }
            return c;
        }

        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) {
            updates++;
            // Ids are 1-based, so id 1 merges the values into rows[0].
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
    }

    ActivityController<MainActivity> controller;
    MainActivity main;
    DetailRingtoneFragment detail;
    /**
     * A fresh provider per test instance, so rows and counters start empty.
     */
    Media media = new Media();
    AppPreferencesHelper prefs;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void openDetail() throws Exception {
        // A fresh player: the last test's ExoPlayer thread runs on that test's clock.
        Field player = RingtonePlayer.class.getDeclaredField("instance");
        player.setAccessible(true);
        // The static instance is set to null so the next getInstance call builds a new player.
        player.set(null, null);
        ShadowContentResolver.registerProviderInternal("media", media);
        // The same provider is registered under both the plain authority and the user-prefixed
        // one, so Uris built either way reach it.
        ShadowContentResolver.registerProviderInternal("0@media", media);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Taken before the activity starts so tests can write keys the screen reads.
        prefs = AppPreferencesHelper.Companion.createDefault();
        prefs.putValue("rate_app_key", true); // after a set: the interstitial, not the rate invite
        // Cleared so info cached by an earlier test does not carry over.
        AppInfoManager.Companion.getInstance().clearCache();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        open();
    }

    @After
    public void closeActivity() {
        // The activity is torn down so the next test starts a new one.
        controller.pause().stop().destroy();
    }

    void open() {
        // Waits for the open button, clicks it, waits for the detail fragment and idles so its
        // startup work runs.
        await(() -> main.findViewById(R.id.icon_open_detail) != null);
        main.findViewById(R.id.icon_open_detail).performClick();
        await(() -> shown() instanceof DetailRingtoneFragment);
        detail = (DetailRingtoneFragment) shown();
        idle();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    NavController nav() {
        return Navigation.findNavController(main, R.id.my_nav_host_fragment);
    }

    Fragment shown() {
        return main.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Presses yes or no on the confirm dialog on top, after checking it is the expected destination. */
    void answer(int destination, boolean yes) {
        BaseConfirmDialog dialog = dialog(destination);
        (yes ? dialog.getBinding().btnYes : dialog.getBinding().btnNo).performClick();
        idle();
    }

    /**
     * Waits until the navigation destination is the expected one and a resumed, non-removing
     * confirm dialog exists; a dialog still being dismissed is skipped.
     */
    BaseConfirmDialog dialog(int destination) {
        BaseConfirmDialog[] dialog = new BaseConfirmDialog[1];
        await(() -> {
            if (nav().getCurrentDestination().getId() != destination) return false;
            for (Fragment f : main.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments()) {
                if (f instanceof BaseConfirmDialog && f.isResumed() && !f.isRemoving()) dialog[0] = (BaseConfirmDialog) f;
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    static void idle() {
        // Advances the main looper by 100 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls for up to 15 s of wall time: each round sleeps 20 ms so background threads progress,
     * then advances the main looper 20 ms so posted work runs; it fails with "timed out".
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    View view(int id) {
        return detail.requireView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
    }

    static int drawableOf(View v) {
        // The resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static File file(String folder, String name) {
        // Paths under external storage, matching where the app writes downloads and set copies.
        return new File(new File(Environment.getExternalStorageDirectory(), folder), name);
    }

    static Uri defaultUri(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
    }

    /** Runs a set through its confirm dialog and waits for the set-success dialog. */
    void setAs(int button) {
        click(button);
        answer(R.id.setting_dialog_confirm, true);
        await(() -> nav().getCurrentDestination().getId() == R.id.setting_success_dialog);
    }

    /** The Uri of the MediaStore row holding the file, null when none. */
    Uri row(File f) {
        for (int i = 0; i < media.rows.size(); i++) {
            if (f.getAbsolutePath().equals(media.rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) {
                // Built from the content Uri for the path with id index plus one, matching what
                // insert returned for that row.
                return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()), i + 1);
            }
        }
        return null;
    }
}
