/*
 * Runs the content update manager against a local HTTP server to check how new colour data is
 * fetched, unpacked and put into use. The server answers each path from a map of bodies, records
 * each request path with any Range header, and honours a byte range by sending the tail of the
 * body with status 206. setUp points the download settings at that server by wrapping the
 * application context with Resources whose raw downloadsettings resource is replaced, and resets
 * the stored database versions and last check date. Each start sets the Wi-Fi state before running
 * initialize, so a test drives online and offline starts in sequence.
 */
package com.galtedor.colorcapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtedor.colorcapture.database.dao.SettingDao;
import com.galtedor.colorcapture.database.helper.ApplicationDatabaseHelper;
import com.galtedor.colorcapture3.R;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
    /**
     * The colour version is filled in with String.format; products stay at 1.0, the version stored
     * in setUp, so only colours can look newer.
     */
    private static final String MANIFEST = "<colorCapture version=\"1.0\"><colorDb version=\"%s\">colors.zip</colorDb>"
            + "<productDb version=\"1.0\">products.zip</productDb></colorCapture>";

    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Context context;
    private SettingDao settings;
    private File downloads;
    /**
     * Counts starts, so tearDown can close the database helper a matching number of times.
     */
    private int starts;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back below for the download URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestURI().getPath() + (range == null ? "" : " " + range));
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // Removes every non-digit from a header like bytes=100- to get the offset 100; only
            // open-ended ranges of that shape are read correctly.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The declared length is the bytes from the offset to the end.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        server.start();
        Context app = TestApp.loadData();
        // Builds the download settings text with the server's port and the zip password used in
        // serve.
        String text = "DownloadUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/content\n"
                + "ZipPassword=secret\nCheckNewVersionsMillis=86400000\nSaveDownloadsOnSDCard=false\n";
        // Same assets, metrics and configuration as the app, with only the downloadsettings
        // resource swapped.
        Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return id == R.raw.downloadsettings ? new ByteArrayInputStream(text.getBytes()) : super.openRawResource(id);
            }
        };
        context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Both databases are stored at version 1.0 with a check date of 0, so the first start
        // checks the manifest.
        settings = ApplicationDatabaseHelper.getHelper(context).getSettingsDao();
        settings.setColorsDbVersion(1f);
        settings.setProductsDbVersion(1f);
        settings.setLastVersionCheckDate(0L);
        // Folder inside the app data directory where the manager keeps manifests, zips and
        // unpacked databases.
        downloads = new File(app.getApplicationInfo().dataDir, "downloads");
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApplicationDatabaseHelper helper = ApplicationDatabaseHelper.getHelper(context);
        // The loop runs starts + 2 times, closing the helper once per start and twice more.
        for (int i = 0; i <= starts + 1; i++) helper.close();
    }

    @Test
    public void newColorsDatabaseIsDownloadedAndReplacesTheOneInUseOnTheNextStart() throws Exception {
        // Renames the first colour in a copy of the database, so the swapped-in data can be told
        // apart.
        String number = Locator.getInstance().getPaintColorRepository().getAllColors(null).iterator().next().getColorNumber();
        File newDb = new File(context.getCacheDir(), "colors.sqlite");
        Files.copy(context.getDatabasePath("colors.sqlite").toPath(), newDb.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(newDb.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE PaintColors SET ColorName = 'Downloaded' WHERE ColorNumber = ?", new Object[] {number});
        db.close();
        serve("2.0", newDb);

        start(true);
        // The download finishes off the calling thread, so this polls until the zip, saved as
        // Colors, is unpacked to colors.sqlite and removed.
        waitFor(() -> new File(downloads, "colors.sqlite").exists() && !new File(downloads, "Colors").exists());
        // Only the manifest and the colour zip were fetched, since products stayed at 1.0.
        assertEquals(Arrays.asList("/content/colorcapture.xml", "/content/colors.zip"), requests);

        // A second start moves the downloaded database into use: the file leaves the downloads
        // folder and the stored colour version becomes 2.0.
        start(true);
        assertFalse(new File(downloads, "colors.sqlite").exists());
        assertEquals(2f, settings.getColorsDbVersion(), 0f);
        assertEquals(1f, settings.getProductsDbVersion(), 0f);
        assertTrue(settings.getLastVersionCheckDate() > 0);
        Locator.getInstance().loadRepositories(context);
        assertEquals("Downloaded", Locator.getInstance().getPaintColorRepository().getColorByNumber(number).getColorName());
    }

    @Test
    public void updateBranches() throws Exception {
        File source = new File(context.getDatabasePath("colors.sqlite").getPath());
        // The database already in use, zipped and announced at version 1.0, the version already
        // stored.
        byte[] zip = serve("1.0", source);

        // versions not newer: only the manifest is fetched, and the check date is set
        start(true);
        // With nothing newer, the check date is the only sign the start has finished.
        waitFor(() -> settingsCheckDate() > 0);
        assertEquals(Arrays.asList("/content/colorcapture.xml"), requests);

        // off Wi-Fi: nothing fetched, a finished download is unzipped, an entry outside the folder refused
        settings.setLastVersionCheckDate(0L);
        // Places the zip as a finished download named Colors, and a Products zip whose only entry
        // names a path above the downloads folder.
        Files.write(new File(downloads, "Colors").toPath(), zip);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(downloads, "Products")))) {
            out.putNextEntry(new ZipEntry("../downloads-outside.sqlite"));
            out.write(1);
        }
        start(false);
        // The offline start made no new request.
        assertEquals(1, requests.size());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(downloads, "colors.sqlite").toPath()));
        assertFalse(new File(downloads, "Colors").exists());
        assertFalse(new File(downloads.getParentFile(), "downloads-outside.sqlite").exists());

        // a partial download of the version already being fetched resumes where it stopped
        for (File file : downloads.listFiles()) file.delete();
        // The manifest is served and stored at version 2.0 alike, so the partial
        // Colors_downloading file counts as the same download.
        served.put("/content/colorcapture.xml", String.format(MANIFEST, "2.0").getBytes());
        Files.write(new File(downloads, "DownloadManifest").toPath(), served.get("/content/colorcapture.xml"));
        Files.write(new File(downloads, "Colors_downloading").toPath(), Arrays.copyOf(zip, 100));
        start(true);
        waitFor(() -> new File(downloads, "colors.sqlite").exists() && !new File(downloads, "Colors").exists());
        // Requests 0 and 1 are the manifests of the first start and this one; request 2 asks for
        // the zip from byte 100 on.
        assertEquals("/content/colors.zip bytes=100-", requests.get(2));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(downloads, "colors.sqlite").toPath()));
    }

    /**
     * Turns the checked exception of the settings read into an unchecked one so it fits a
     * BooleanSupplier.
     */
    private long settingsCheckDate() {
        try {
            return settings.getLastVersionCheckDate();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Serves a manifest giving the colours database this version, and that database zipped with the password. */
    private byte[] serve(String colorsVersion, File database) throws Exception {
        // Deletes any zip left by an earlier call so it holds only this database.
        File zip = new File(context.getCacheDir(), "colors.zip");
        zip.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        // Standard zip encryption with the password also given in the download settings.
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("secret");
        new ZipFile(zip).addFile(database, parameters);
        served.put("/content/colorcapture.xml", String.format(MANIFEST, colorsVersion).getBytes());
        served.put("/content/colors.zip", Files.readAllBytes(zip.toPath()));
        return served.get("/content/colors.zip");
    }

    private void start(boolean wifi) {
        // Marks Wi-Fi connected or disconnected in the shadow connectivity manager before the
        // manager reads it.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // A new manager for each start, as on a fresh launch.
        new ContentUpdateManager(context).initialize();
        starts++;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }
}
