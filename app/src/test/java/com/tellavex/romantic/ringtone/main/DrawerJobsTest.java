/*
 * Tests the navigation-drawer entries of the main screen: the notification switch, app sharing,
 * email contact, the policy page, the more-apps list, and the reset of default sounds. Each test
 * starts the activity through MainScreenBase, opens the drawer and clicks an entry, then checks
 * the stored preference, the last analytics event, the intent that was started, the toast text or
 * the navigation destination. The reset tests write known URIs to system settings before start and
 * other URIs after it, then check that the first set comes back. Along the way they move
 * write-settings access through the AppOpsManager mode and storage access through grants and
 * onRequestPermissionsResult with code 111.
 */
package com.tellavex.romantic.ringtone.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellavex.romantic.ringtone.R;
import com.tellavex.romantic.ringtone.repository.AppDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest extends MainScreenBase {

    /**
     * The server is static and shared, so a failing /moreapps set by a test is switched back after
     * every test.
     */
    @After
    public void serveMoreApps() {
        server.setFailing("/moreapps", false);
    }

    // Robolectric draws no frames, so the drawer's slide animations are ended by hand.
    private void openDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_menu);
        // Closing first means the icon click always starts from a closed drawer, even when an
        // earlier step left it open.
        drawer.closeDrawer(GravityCompat.START, false);
        clickInActivity(R.id.icon_menu);
        drawer.openDrawer(GravityCompat.START, false);
    }

    private String lastEvent() {
        // The last logged analytics event; fails if nothing has been logged yet.
        return FirebaseAnalytics.loggedEvents().get(FirebaseAnalytics.loggedEvents().size() - 1).getName();
    }

    @Test
    public void notificationSwitchFlipsTheStoredPreference() {
        start();
        openDrawer();
        SwitchCompat toggle = main.findViewById(R.id.switch_show_notification);
        // The switch starts checked under the default preferences created in freshState.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(prefs.isNotifyEnabled());
        assertEquals("SettingOffNotification", lastEvent());
        toggle.performClick();
        assertTrue(prefs.isNotifyEnabled());
        assertEquals("SettingOnNotification", lastEvent());
    }

    @Test
    public void shareAppFiresChooserWithStoreLinkOncePerDrawerOpening() {
        start();
        openDrawer();
        clickInActivity(R.id.menu_share_app);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_app), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Expected text: the introduction string, a blank line, then the store URL with this
        // package and the referrer parameters.
        assertEquals(main.getString(R.string.introduction_shareapp)
                        + "\n \nhttps://play.google.com/store/apps/details?id=" + main.getPackageName()
                        + "&referrer=utm_source%3Dtpcom%26utm_medium%3D=sharelink",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("ShareApplication", lastEvent());
        // A second click without reopening the drawer starts nothing; after reopening, sharing
        // works again.
        clickInActivity(R.id.menu_share_app);
        assertNull(nextStarted());
        openDrawer();
        clickInActivity(R.id.menu_share_app);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void emailFiresChooserOrToastsWithoutClient() {
        start();
        openDrawer();
        clickInActivity(R.id.contact_email);
        Intent chooser = nextStarted();
        assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{main.getString(R.string.contact_email)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[US] To support dept", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello, ", send.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an activity that no app resolves fails, which stands
        // in for a device without email clients and leads to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickInActivity(R.id.contact_email);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyShowsItsTextAndBackIconReturnsToTheList() {
        start();
        openDrawer();
        clickInActivity(R.id.menu_policy);
        assertEquals(R.id.policyFragment, nav().getCurrentDestination().getId());
        assertEquals(main.getString(R.string.policy_content), ((TextView) main.findViewById(R.id.text_info)).getText().toString());
        assertEquals(main.getString(R.string.policy_title), ((TextView) main.findViewById(R.id.title_top)).getText().toString());
        // The menu icon is hidden on the policy page and shows again once back on the list.
        assertEquals(View.GONE, main.findViewById(R.id.icon_menu).getVisibility());
        clickInActivity(R.id.icon_back);
        assertEquals(R.id.listRingtoneFragment, nav().getCurrentDestination().getId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.icon_menu).getVisibility());
    }

    @Test
    public void moreAppsListedFromServerOpenStoreAndHideWhenNoneCome() throws Exception {
        // The store's list is emptied so the drawer's rows come from the server's /moreapps
        // response; the wait expects three rows.
        AppDataStore.getInstance().setMoreApps(new ArrayList<>());
        start();
        openDrawer();
        RecyclerView list = main.findViewById(R.id.rv_more_app);
        until(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_app_container).getVisibility());
        String name = AppDataStore.getInstance().getMoreApps().get(0).getName();
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.txt_more_app_name)).getText().toString());
        list.getChildAt(0).performClick();
        // A click on a more-app row opens that app's market URI.
        assertEquals("market://details?id=" + AppDataStore.getInstance().getMoreApps().get(0).getPackageName(),
                nextStarted().getDataString());

        AppDataStore.getInstance().setMoreApps(new ArrayList<>());
        // With an empty store and a failing endpoint, a newly started activity hides the whole
        // more-apps container.
        server.setFailing("/moreapps", true);
        start();
        until(() -> main.findViewById(R.id.more_app_container).getVisibility() == View.GONE);
    }

    /**
     * KEPT, TYPES and the system setting names line up by index: KEPT[i] belongs to TYPES[i].
     * These URIs are only compared, never played.
     */
    private static final String[] KEPT = {"content://media/internal/audio/media/11",
            "content://media/internal/audio/media/12", "content://media/internal/audio/media/13"};
    private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void startWithChangedSounds() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        // Written before start; these are the values the reset is expected to bring back.
        Settings.System.putString(cr, Settings.System.RINGTONE, KEPT[0]);
        Settings.System.putString(cr, Settings.System.NOTIFICATION_SOUND, KEPT[1]);
        Settings.System.putString(cr, Settings.System.ALARM_ALERT, KEPT[2]);
        start();
        for (int type : TYPES) {
            // After start every type is pointed elsewhere, so restored() is false until a reset
            // succeeds.
            RingtoneManager.setActualDefaultRingtoneUri(app, type, Uri.parse("content://media/external/audio/media/99"));
        }
        openDrawer();
        clickInActivity(R.id.menu_reset_ringtone);
        assertEquals(R.id.reset_dialog_confirm, nav().getCurrentDestination().getId());
    }

    /**
     * True only when all three types' current default URIs equal KEPT.
     */
    private boolean restored() {
        for (int i = 0; i < 3; i++) {
            if (!Uri.parse(KEPT[i]).equals(RingtoneManager.getActualDefaultRingtoneUri(main, TYPES[i]))) return false;
        }
        return true;
    }

    private void setCanWrite(boolean allowed) {
        // MODE_ALLOWED or MODE_ERRORED for OP_WRITE_SETTINGS on this uid and package decides
        // whether the app may write system settings.
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), main.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void resetRestoresKeptDefaultsWithPermissions() {
        // Both storage permissions are granted before start, and write access is allowed before
        // yes, so confirming restores at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        startWithChangedSounds();
        setCanWrite(true);
        clickInDialog(R.id.btn_yes);
        assertTrue(restored());
        assertEquals(main.getString(R.string.reset_ringtone_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetAsksWriteSettingsThenStorageThenRestores() {
        startWithChangedSounds();
        setCanWrite(false);
        clickInDialog(R.id.btn_yes);
        assertEquals(R.id.dialog_confirm_permission, nav().getCurrentDestination().getId());
        clickInDialog(R.id.btn_yes);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        setCanWrite(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(111, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(restored());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The permission callback is invoked by hand, with both permissions granted.
        main.onRequestPermissionsResult(111, STORAGE, granted);
        assertTrue(restored());
    }

    @Test
    public void resetRestoresWhenPermissionsCameWhileItsDialogWasOpen() {
        // Access and grants arrive while the permission dialog is open, so its yes restores
        // without opening the settings screen.
        startWithChangedSounds();
        setCanWrite(false);
        clickInDialog(R.id.btn_yes);
        setCanWrite(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        clickInDialog(R.id.btn_yes);
        assertTrue(restored());
    }

    @Test
    public void resetDeclinedOrPermissionsRefusedChangesNothing() {
        startWithChangedSounds();
        setCanWrite(false);
        clickInDialog(R.id.btn_no);
        assertEquals(R.id.listRingtoneFragment, nav().getCurrentDestination().getId());
        openDrawer();
        clickInActivity(R.id.menu_reset_ringtone);
        clickInDialog(R.id.btn_yes);
        clickInDialog(R.id.btn_no);
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Clears earlier toasts so the next check cannot pass on an old one.
        ShadowToast.reset();
        openDrawer();
        clickInActivity(R.id.menu_reset_ringtone);
        clickInDialog(R.id.btn_yes);
        clickInDialog(R.id.btn_yes);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(restored());

        ShadowToast.reset();
        openDrawer();
        clickInActivity(R.id.menu_reset_ringtone);
        clickInDialog(R.id.btn_yes);
        clickInDialog(R.id.btn_yes);
        setCanWrite(true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        main.onRequestPermissionsResult(111, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        // Empty result arrays restore nothing either.
        main.onRequestPermissionsResult(111, STORAGE, new int[0]); // the request was cancelled
        assertFalse(restored());
    }
}
