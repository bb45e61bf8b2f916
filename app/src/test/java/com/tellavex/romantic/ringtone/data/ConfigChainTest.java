/*
 * Tests the LOAD_REMOTE_CONFIG task against the shared server: the requests it makes and their
 * order, how it falls back when endpoints fail, and what it leaves behind, such as setting_domain,
 * native_ad_count, the country and the more-apps list. Each test toggles failing paths or the
 * escaped remote-config answer on the server. tearDown puts these back, along with the country and
 * the default locale. run reruns the task after clearing its outputs and returns a mark into the
 * server's request log, which chainRequests filters to the chain's endpoints.
 */
package com.tellavex.romantic.ringtone.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.core.task.BaseTask;
import com.tellavex.romantic.ringtone.core.task.TaskBuilder;
import com.tellavex.romantic.ringtone.core.task.TaskType;
import com.tellavex.romantic.ringtone.data.model.api.MoreApp;
import com.tellavex.romantic.ringtone.network.base.AppConstants;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.repository.AppDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigChainTest {

    private static StandInServer server;
    private AppPreferencesHelper prefs;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    // Clears what the start chain writes (its answers wait on the main looper), then lets it finish.
    @Before
    public void setUp() throws Exception {
        prefs = AppPreferencesHelper.Companion.getInstance();
        clear();
        await(this::moreAppsLoaded);
    }

    @After
    public void tearDown() {
        server.setRemoteConfigEscaped(true);
        for (String p : new String[]{"/config$", "/config", "/remote-config"}) server.setFailing(p, false);
        forgetCountry();
        AppConstants.setCountry("");
        Locale.setDefault(Locale.US);
    }

    private void forgetCountry() {
        // Removing setting_country and setting the code to "OT" leaves no known country; the last
        // test shows the chain then asks /appconfig with the locale's language.
        prefs.getEditor().remove("setting_country").commit();
        prefs.setCountryCode("OT");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Unlike AdTestBase.until, idle() runs only tasks already due without moving the
            // clock; the wait fails after 15 s of wall time.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void clear() {
        prefs.putValue("setting_domain", null);
        AppDataStore.getInstance().setMoreApps(null);
    }

    private boolean applied() {
        // clear empties setting_domain, so a non-empty value means this run wrote it.
        return !prefs.getStringPref("setting_domain").isEmpty();
    }

    private boolean moreAppsLoaded() {
        return !AppDataStore.getInstance().getMoreApps().isEmpty();
    }

    // Runs the task as MainApplication.onCreate does; returns the server's request count before it.
    private int run() throws InterruptedException {
        clear();
        int mark = server.requests().size();
        // Callers still await the task's outputs after it returns.
        new TaskBuilder(TaskType.LOAD_REMOTE_CONFIG)
                .withDataManager(MainApplication.dataManager)
                .withScheduler(MainApplication.schedulerProvider)
                .build().withExecutionMode(BaseTask.ExecutionMode.SYNC).execute();
        return mark;
    }

    private static List<String> chainRequests(int mark) {
        List<String> all = server.requests();
        // Keeps only this run's requests to the chain's endpoints, for example "GET
        // /config/country/US" or "GET /appconfig?lang=xx", and drops any other requests made
        // meanwhile.
        return all.subList(mark, all.size()).stream()
                .filter(r -> r.matches("GET /(config|moreapps|remote-config|appconfig).*"))
                .collect(Collectors.toList());
    }

    @Test
    public void startLeavesServedCommonInfoCountryAndMoreApps() {
        String base = server.baseUrl();
        assertEquals(base + "ringtonegz/rest/", prefs.getStringPref("setting_domain"));
        assertEquals(10, (int) prefs.getIntPref("native_ad_count", 0));
        assertEquals("1,3,7", prefs.getStringPref("scenario_notify"));
        assertEquals("US", prefs.getCountryCode());
        // The stored domain and the REST URL differ: the REST URL carries an extra fallback/
        // segment.
        assertEquals(base + "fallback/ringtonegz/rest/", AppConstants.getRestUrl());
        MoreApp.App app = AppDataStore.getInstance().getMoreApps().get(0);
        assertEquals(base + "images/" + app.getPackageName() + ".png", app.getIcon());
    }

    @Test
    public void chainFallsBackStepByStep() throws Exception {
        // Config URL failing: the country config URL.
        server.setFailing("/config$", true);
        int mark = run();
        await(this::moreAppsLoaded);
        // With /config$ failing, the chain still reaches the country config and then the more-apps
        // list.
        assertEquals(Arrays.asList("GET /remote-config", "GET /config", "GET /config/country/US", "GET /moreapps"),
                chainRequests(mark));
        assertTrue(applied());

        // Every host failing: the (escaped) value fetched before.
        server.setFailing("/config", true);
        server.setFailing("/remote-config", true);
        mark = run();
        await(this::moreAppsLoaded);
        assertTrue(applied());
        // The same four endpoints are tried and setting_domain is still written.
        assertEquals(4, chainRequests(mark).size());

        // A plain remote-config value is applied at once, with no config URL and no more apps.
        server.setFailing("/remote-config", false);
        server.setRemoteConfigEscaped(false);
        mark = run();
        await(this::applied);
        // Waits one more second of wall time so that any late config or more-apps request would
        // show up before the check.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList("GET /remote-config"), chainRequests(mark));
        assertEquals(server.baseUrl() + "ringtonegz/rest/", prefs.getStringPref("setting_domain"));
    }

    @Test
    public void unknownCountryIsLookedUpAndUsedForTheCountryConfig() throws Exception {
        // With language "xx" and no known country, the lookup comes first, and its answer, US, is
        // stored and used for the country config.
        Locale.setDefault(new Locale("xx"));
        forgetCountry();
        server.setFailing("/config$", true);
        int mark = run();
        await(this::moreAppsLoaded);
        assertEquals(Arrays.asList("GET /appconfig?lang=xx", "GET /remote-config", "GET /config",
                "GET /config/country/US", "GET /moreapps"), chainRequests(mark));
        assertEquals("US", prefs.getStringPref("setting_country"));
        assertEquals("US", AppConstants.getCountry());
    }
}
