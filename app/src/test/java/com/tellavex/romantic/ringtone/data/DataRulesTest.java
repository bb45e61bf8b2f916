/*
 * Exercises the data layer against a local test server: network fetches through the primary and
 * fallback hosts, the domain chosen from stored preferences, the ringtone database, and the
 * download task. The server is shared by all tests through TestServer.get(). setUp waits until the
 * app's start chain has filled the more-apps list again, so config from the server is in place
 * before any assertion. tearDown turns the server failure modes off and resets the preference keys
 * the tests write, because the preferences and the server outlive a single test.
 */
package com.tellavex.romantic.ringtone.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.androidnetworking.error.ANError;
import com.tellavex.romantic.ringtone.TestServer;
import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.core.task.BaseTask;
import com.tellavex.romantic.ringtone.core.task.TaskBuilder;
import com.tellavex.romantic.ringtone.core.task.TaskType;
import com.tellavex.romantic.ringtone.data.model.other.RingSetType;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.network.base.AppConstants;
import com.tellavex.romantic.ringtone.pref.AppPreferencesHelper;
import com.tellavex.romantic.ringtone.repository.AppDataStore;
import com.tellavex.romantic.ringtone.repository.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Shared by every test in the class; setFailing switches failure on or off for a path prefix,
     * and requests() lists the request lines it has received.
     */
    private static StandInServer server;
    private DataManager dm;
    private AppPreferencesHelper prefs;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    // Lets the start chain apply the served config first.
    @Before
    public void setUp() throws Exception {
        dm = MainApplication.dataManager;
        prefs = AppPreferencesHelper.Companion.getInstance();
        // Clearing the list first means the await below passes only on a fresh load, not on the
        // list a previous test left behind.
        AppDataStore.getInstance().setMoreApps(null);
        ConfigChainTest.await(() -> !AppDataStore.getInstance().getMoreApps().isEmpty());
    }

    @After
    public void tearDown() {
        server.setFailing("/ringtonegz/", false);
        server.setFailing("/ringtonestorage/", false);
        // Resets the keys the domain test writes; putValue returns the helper, so the calls chain.
        prefs.putValue("get_full_data", false).putValue("ha_servers_key", null).putValue("setting_domain", null);
        prefs.getEditor().remove("setting_country").commit();
        prefs.setCountryCode("OT");
    }

    /**
     * Binds an ephemeral port and closes the socket at once, leaving a port with nothing
     * listening, so requests to it fail to connect.
     */
    private static int deadPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void fallbackInterceptorRetriesOnTheFallbackHostUnwrapsGzipAndAnswers999() throws Exception {
        String url = dm.getDomain() + "ringtones?lang=en";
        String primary = dm.getApiResponse(url).blockingFirst();
        assertTrue(primary, primary.startsWith("[{\"id\":\"r01\""));

        server.setFailing("/ringtonegz/", true);
        // With the primary path failing, the same text must still come back.
        assertEquals(primary, dm.getApiResponse(url).blockingFirst());
        // The recorded request line shows the retry target: the path moved under /fallback/ and
        // error=true appended to the query.
        assertTrue(server.requests().contains("GET /fallback/ringtonegz/rest/ringtones?lang=en&error=true"));

        int dead = deadPort();
        // A refused connection also falls back, for a URL whose path is under ringtonegz/rest.
        assertEquals(primary, dm.getApiResponse("http://localhost:" + dead + "/ringtonegz/rest/ringtones?lang=en")
                .blockingFirst());
        // A path outside ringtonegz on the dead port gets no fallback answer and surfaces as an
        // ANError with error code 999.
        dm.getApiResponse("http://localhost:" + dead + "/moreapps").test()
                .assertError(e -> ((ANError) e).getErrorCode() == 999);
    }

    private void country(String code) {
        prefs.putValue("setting_country", code);
    }

    @Test
    public void domainIsTheCountryHostThenTheRegionHostThenTheStoredDomain() {
        String served = AppConstants.getServerDomain();
        // ha_servers_key holds CODE:host pairs separated by semicolons; the trailing "bad" entry
        // has no colon and must not break parsing.
        prefs.putValue("ha_servers_key", "US:us.localhost;EU:eu.localhost;AS:as.localhost;bad")
                .putValue("setting_domain", "http://localhost/stored/");
        country("US");
        // Without get_full_data the mapping is ignored and the domain stays the one served by
        // config.
        assertEquals(served, prefs.getDomain());

        prefs.putValue("get_full_data", true);
        assertEquals("https://us.localhost/ringtonegz/rest/", prefs.getDomain());
        country("FR");
        // FR has no entry of its own and resolves to the EU host; VN resolves to the AS host the
        // same way.
        assertEquals("https://eu.localhost/ringtonegz/rest/", prefs.getDomain());
        country("VN");
        assertEquals("https://as.localhost/ringtonegz/rest/", prefs.getDomain());
        country("JP");
        // JP resolves to no host in this mapping, so getServerUrl is empty and getDomain falls
        // back to setting_domain.
        assertEquals("", prefs.getServerUrl());
        assertEquals("http://localhost/stored/", prefs.getDomain());
        prefs.putValue("ha_servers_key", null);
        country("US");
        // With no mapping stored, even US yields an empty server URL.
        assertEquals("", prefs.getServerUrl());
    }

    private static Ringtone ringtone(String id, boolean favorite) {
        Ringtone r = new Ringtone();
        r.setId(id);
        r.setName("Name " + id);
        r.setRingUrl("mp3/" + id + ".wav");
        r.setFavorite(favorite);
        return r;
    }

    /**
     * Ids of the rows flagged favorite, in the order getAllRingtones emits them.
     */
    private List<String> favorites() {
        return dm.getAllRingtones().blockingFirst().stream().filter(Ringtone::getFavorite)
                .map(Ringtone::getId).collect(Collectors.toList());
    }

    @Test
    public void dbInsertsReplacesByIdDeletesAndKeepsFavorites() {
        Ringtone a = ringtone("a", false);
        // A new row gives a positive insert result.
        assertTrue(dm.insertRingtone(a).blockingFirst() > 0);
        a.setFavorite(true);
        a.setOnline(false);
        a.setFile("/x/a.wav");
        // Inserting the same id again replaces the row instead of adding one, so after b the count
        // is 2, not 3, and the stored row carries the changed file, online and favorite fields.
        dm.insertRingtone(a).blockingFirst();
        dm.insertRingtone(ringtone("b", false)).blockingFirst();
        assertEquals(2, dm.getAllRingtones().blockingFirst().size());
        assertEquals(Arrays.asList("a"), favorites());
        Ringtone stored = dm.getRingtone("a").blockingFirst();
        assertEquals("/x/a.wav", stored.getFile());
        assertTrue(!stored.isOnline() && stored.getFavorite());

        // Delete reports the number of rows removed: 1 the first time, 0 once the row is gone.
        assertEquals(1L, (long) dm.deleteRingtone(a).blockingFirst());
        assertEquals(0L, (long) dm.deleteRingtone(a).blockingFirst());
        assertEquals(Arrays.asList(), favorites());
        // A missing id makes getRingtone fail with NoSuchElementException rather than emit a
        // value.
        dm.getRingtone("a").test().assertError(NoSuchElementException.class);
    }

    /**
     * Runs a DOWNLOAD_RING task synchronously and returns the file handed to its callback;
     * one-element arrays let the lambda write results, and the await covers a callback that
     * arrives later.
     */
    private File download(String id) throws Exception {
        File[] result = {null};
        boolean[] done = {false};
        new TaskBuilder(TaskType.DOWNLOAD_RING)
                .withContext(RuntimeEnvironment.getApplication())
                .withDataManager(dm)
                .withRingSetType(new RingSetType(RingSetType.RingType.DOWNLOAD))
                .withUrl(AppConstants.getBaseUrl() + "mp3/" + id + ".wav")
                .withCallback((type, file) -> {
                    result[0] = (File) file;
                    done[0] = true;
                })
                .build().withExecutionMode(BaseTask.ExecutionMode.SYNC).execute();
        ConfigChainTest.await(() -> done[0]);
        return result[0];
    }

    /**
     * Fetches the raw bytes straight from the test server with a plain OkHttp client, as the
     * expected content of a download.
     */
    private static byte[] served(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build())
                .execute().body().bytes();
    }

    @Test
    public void downloadWritesTheServedBytesFromTheSecondaryStorageWhenThePrimaryFails() throws Exception {
        // Normal case: the download matches what ringtonestorage serves.
        assertArrayEquals(served("ringtonestorage/mp3/r01.wav"), Files.readAllBytes(download("r01").toPath()));

        server.setFailing("/ringtonestorage/", true);
        // With ringtonestorage failing, the bytes must match ringstorage's copy, and the request
        // log proves the download went there.
        assertArrayEquals(served("ringstorage/mp3/r02.wav"), Files.readAllBytes(download("r02").toPath()));
        assertTrue(server.requests().contains("GET /ringstorage/mp3/r02.wav"));
    }
}
