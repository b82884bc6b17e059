package com.galdador.android.workspacegenerator;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.galdador.analytics.thread.AnalyticsThread;
import com.galdador.android.acernidus.AcerNidus;
import com.galdador.android.acernidus.OpenDataProvider;
import com.galdador.android.home.SystemPart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's layout, read from the launcher's provider, exported as files and sent as a backup event. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceGeneratorTest {
    private static final String SETTINGS = "content://com.galdador.android.home.settings/";
    private static final String RES = FileGenerator.APP_FOLDER + "/packages/acer/AcerWallpaper/res/";

    private final Application app = RuntimeEnvironment.getApplication();

    private void store(String table, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        app.getContentResolver().insert(Uri.parse(SETTINGS + table), row);
    }

    private static String app(String component) {
        return "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;component="
                + component + ";end";
    }

    /** Two screens (ids 0 and 5); an app, a widget, a folder with a game and an untitled web shortcut on them; a phone app in the hotseat. */
    @Before
    public void storeLayout() {
        store("workspaceScreens", "_id", 0, "screenRank", 0);
        store("workspaceScreens", "_id", 5, "screenRank", 1);
        store("favorites", "title", "Mail", "intent", app("com.example.mail/.Main"), "container", -100,
                "screen", 5, "cellX", 1, "cellY", 2, "spanX", 1, "spanY", 1, "itemType", 0);
        store("favorites", "title", "Clock", "container", -100, "screen", 0, "cellX", 0, "cellY", 0,
                "spanX", 4, "spanY", 1, "itemType", 4, "appWidgetProvider", "com.example.clock/com.example.clock.ClockWidget");
        store("favorites", "_id", 10, "title", "Games", "container", -100, "screen", 0, "cellX", 2, "cellY", 3,
                "spanX", 1, "spanY", 1, "itemType", 2);
        store("favorites", "title", "Chess", "intent", app("com.example.chess/.Chess"), "container", 10,
                "screen", 0, "cellX", 0, "cellY", 0, "spanX", 1, "spanY", 1, "itemType", 0);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/?q=news&lang=en"))
                .putExtra("org.chromium.chrome.browser.webapp_url", "https://example.com/?q=news&lang=en");
        store("favorites", "intent", web.toUri(0), "container", -100, "screen", 5, "cellX", 0, "cellY", 0,
                "spanX", 1, "spanY", 1, "itemType", 1);
        store("favorites", "title", "Phone", "intent", app("com.example.phone/.Dialer"), "container", -101,
                "screen", 0, "cellX", 1, "cellY", 0, "spanX", 1, "spanY", 1, "itemType", 0);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void theLayoutIsExportedAsWorkspaceStringAndZipFiles() throws Exception {
        GenWorkspaceActivity activity = Robolectric.buildActivity(GenWorkspaceActivity.class).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(GenWorkspaceActivity.SUCCESS, shadowOf(activity).getResultCode());
        String workspace = read(RES + "xml/default_workspace_5x5.xml");
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(RES + "xml/default_workspace_5x5.xml"));
        assertEquals(workspace, read(RES + "xml/default_workspace_4x4.xml"));
        assertTrue(workspace, workspace.contains("<appwidget\n        launcher:packageName=\"com.example.clock\"\n"
                + "        launcher:className=\"com.example.clock.ClockWidget\"\n        launcher:screen=\"0\"\n"
                + "        launcher:x=\"0\"\n        launcher:y=\"0\"\n        launcher:spanX=\"4\"\n        launcher:spanY=\"1\" />"));
        assertTrue(workspace, workspace.contains("<folder\n        launcher:title=\"@string/acer_cus_str01\"\n"
                + "        launcher:container=\"-100\"\n        launcher:screen=\"0\"\n        launcher:x=\"2\"\n"
                + "        launcher:y=\"3\" >\n        <favorite\n            launcher:packageName=\"com.example.chess\"\n"
                + "            launcher:className=\"com.example.chess.Chess\" />\n    </folder>"));
        assertTrue(workspace, workspace.contains("launcher:packageName=\"com.example.mail\"\n"
                + "        launcher:className=\"com.example.mail.Main\"\n        launcher:screen=\"1\"\n"
                + "        launcher:x=\"1\"\n        launcher:y=\"2\" />"));
        assertTrue(workspace, workspace.contains("launcher:icon=\"@drawable/ic_acer_cus_str02\"\n"
                + "        launcher:title=\"@string/acer_cus_str02\"\n        launcher:uri=\"https://example.com/?q=news&amp;lang=en\"\n"
                + "        launcher:screen=\"1\""));
        assertTrue(workspace, workspace.contains("launcher:packageName=\"com.example.phone\"\n"
                + "        launcher:className=\"com.example.phone.Dialer\"\n        launcher:container=\"-101\""));
        String strings = read(RES + "values/string.xml");
        assertTrue(strings, strings.contains("<string name=\"acer_cus_str01\">Games</string>"));
        assertTrue(new File(FileGenerator.APP_FOLDER + "/AcerWorkspaceGenerator.zip").isFile());
    }

    @Test
    public void theBackupReceiverSendsTheLayoutEventThenItsFinishBroadcast() throws Exception {
        AcerNidus.install();
        // The backup is asked of a process in which no launcher was created.
        SystemPart.newProcess();
        List<Intent> finished = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("com.galdador.android.home.action.workspacetoueip.finish"));

        app.sendBroadcast(new Intent().setClass(app, WorkspaceToUeipReceiver.class));
        for (int i = 0; i < 100 && finished.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(AnalyticsThread.getInstance().getLooper()).idle();

        assertEquals(1, finished.size());
        assertTrue(finished.get(0).getBooleanExtra("success", false));
        Cursor event = app.getContentResolver().query(Uri.parse("content://" + OpenDataProvider.AUTHORITY
                + "/openData/tag/com.galdador.android.home.Workspace.Backup"), null, null, null, null);
        assertTrue(event.moveToFirst());
        JSONObject backup = new JSONObject(new JSONObject(event.getString(event.getColumnIndex("data_str"))).getString("data"));
        assertEquals("com.example.mail", backup.getJSONArray("FavoriteList").getJSONObject(0).getString("pkgName"));
        assertEquals("com.example.clock", backup.getJSONArray("AppWidgetList").getJSONObject(0).getString("pkgName"));
        assertEquals("com.example.chess", backup.getJSONArray("FolderChildList").getJSONObject(0).getString("pkgName"));
        assertEquals("com.example.phone", backup.getJSONArray("HotseatFavoriteList").getJSONObject(0).getString("pkgName"));
        assertFalse(event.moveToNext());
    }
}
