package com.tellavex.romantic.ringtone.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.ui.activity.main.MainActivity;
import com.tellavex.romantic.ringtone.ui.fragment.detailringtone.DetailRingtoneFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public abstract class DetailTestBase {

    /** Stands in for the system MediaStore audio provider: rows in memory, audio MIME type. */
    public static class Media extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        int inserts, updates;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/mp3"; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            inserts++;
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                if (args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) c.addRow(new Object[]{i + 1});
            }
            return c;
        }

        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) {
            updates++;
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
    }

    ActivityController<MainActivity> controller;
    MainActivity main;
    DetailRingtoneFragment detail;
    Media media;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void openDetail() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        media = new Media();
        media.onCreate();
        ShadowContentResolver.registerProviderInternal("media", media);
        ShadowContentResolver.registerProviderInternal("0@media", media);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        RecyclerView list = main.findViewById(R.id.re_list_ringtone);
        await(() -> list.findViewById(R.id.icon_open_detail) != null);
        list.findViewById(R.id.icon_open_detail).performClick();
        await(() -> shown() instanceof DetailRingtoneFragment);
        detail = (DetailRingtoneFragment) shown();
    }

    Fragment shown() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    void click(int id) {
        detail.requireView().findViewById(id).performClick();
        idle();
    }

    static int drawableOf(View v) {
        return shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
    }
}
