/*
 * Drives CheckActivity's scan through one ContentProvider class registered for the "media"
 * authority and for the external-storage documents authority. A media query runs against an
 * in-memory SQLite table built from rows, so the activity's own selection and arguments decide
 * what comes back, and both are kept in static fields for inspection. Each test writes real files
 * of chosen size, adds matching rows, opens the activity with or without the audio permission, and
 * waits for the toast that ends a scan. A successful scan must save the kept files under "list",
 * set result code 3333 and finish the activity.
 */
package com.zy.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import com.zy.audio.bean.MusicFile;
import com.zy.audio.page.CheckActivity;
import com.zy.audio.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** CheckActivity's scan of MediaStore audio, its filters, folder pick and permission. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Authority for the document trees that the folder pick builds its URIs under.
     */
    private static final String DOCS = "com.android.externalstorage.documents";
    private static final String[] PERM = {Manifest.permission.READ_MEDIA_AUDIO};
    /** The MediaStore rows: _data, title, duration (ms), album, is_music. */
    static final List<Object[]> rows = new ArrayList<>();
    /**
     * Selection and arguments from the last media query, so a test can check that filters are
     * passed as placeholders.
     */
    static String selection;
    static String[] selectionArgs;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore ("media": the rows in SQLite, so the selection really runs) and a document tree. */
    public static class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            // Any other authority, here the documents tree, gets one row whose every column is
            // null, whatever projection was asked for.
            if (!"media".equals(uri.getAuthority())) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[projection.length]);
                return cursor;
            }
            selection = sel;
            selectionArgs = args;
            // A null path gives a fresh in-memory database on each query, so the query sees
            // exactly the rows present at that moment.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("create table a(_data text, title text, duration integer, album text, is_music integer)");
            for (Object[] row : rows) {
                db.execSQL("insert into a values(?,?,?,?,?)", row);
            }
            // Projection and sort are passed through as given, so a column the activity asks for
            // that the table lacks would make the query fail.
            return db.query("a", projection, sel, args, null, null, sort);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registers the provider under both authorities for each test; rows is static and is
        // cleared here so rows from earlier tests are not queried.
        for (String authority : new String[]{"media", DOCS}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            Robolectric.buildContentProvider(Provider.class).create(info);
        }
        rows.clear();
    }

    @After
    public void tearDown() {
        TestSupport.clearStore();
    }

    private static void row(File dir, String title, int bytes, long ms, int music) throws Exception {
        File file = new File(dir, title + ".mp3");
        dir.mkdirs();
        // The file's length is set to bytes, so size filters act on a real on-disk size, while the
        // row carries the duration and music flag.
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(bytes);
        }
        rows.add(new Object[]{file.getPath(), title, ms, "al", music});
    }

    private static CheckActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        }
        return Robolectric.buildActivity(CheckActivity.class).setup().get();
    }

    /** Waits for the scan's answer (a toast) after the action; returns the toast's text. */
    private static String await(Runnable action) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, idling the main looper each round, until a new
        // toast appears; if none appears it still returns the latest toast, which may be an older
        // one.
        int before = ShadowToast.shownToastCount();
        action.run();
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == before; i++) {
            TestSupport.idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String scan(CheckActivity activity) throws InterruptedException {
        return await(() -> activity.findViewById(R.id.tvb).performClick());
    }

    private static Set<String> saved() {
        Set<String> titles = new TreeSet<>();
        for (MusicFile file : SpUtils.getInstance().getList("list")) {
            titles.add(file.getTitle());
        }
        return titles;
    }

    private static void assertDone(CheckActivity activity, String titles) {
        assertEquals(titles, saved().toString());
        // 3333 is the result code the activity must set after a successful scan.
        assertEquals(3333, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanKeepsWhatPassesTheChosenFilters() throws Exception {
        File dir = tmp.getRoot();
        row(dir, "A", 60 * 1024, 45_000, 1);   // > 50 KB and > 30 s
        row(dir, "B", 60 * 1024, 10_000, 1);   // too short
        row(dir, "C", 120 * 1024, 90_000, 1);  // > 100 KB and > 60 s
        row(dir, "D", 10 * 1024, 90_000, 1);   // too small
        row(dir, "E", 50 * 1024, 45_000, 1);   // exactly 50 KB: not above
        row(dir, "H", 60 * 1024, 30_000, 1);   // exactly 30 s: not above
        row(dir, "F", 500 * 1024, 200_000, 0); // not music: the query leaves it out

        CheckActivity activity = open(true);
        // Under the default filters only A and C pass, so the toast reports a count of 2.
        assertEquals("扫描到2个音频文件", scan(activity));
        assertDone(activity, "[A, C]");
        // Filter values must be sent as "?" placeholders with matching arguments.
        assertTrue(selection.contains("?") && selectionArgs.length > 0);

        CheckActivity strict = open(true);
        // Clicking cons2 and cons4 selects the stricter size and duration limits, which only C
        // meets.
        strict.findViewById(R.id.cons2).performClick();
        strict.findViewById(R.id.cons4).performClick();
        assertEquals("扫描到1个音频文件", scan(strict));
        assertDone(strict, "[C]");
    }

    @Test
    public void folderPickClearAndNothingFound() throws Exception {
        // The document id "primary:Music" must resolve to this Music folder under external
        // storage.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        row(music, "G", 10 * 1024, 10_000, 1); // in the folder, but too short and small
        row(tmp.getRoot(), "E", 60 * 1024, 45_000, 1); // passes the filters, outside the folder
        CheckActivity activity = open(true);
        ShadowActivity shadow = shadowOf(activity);
        Intent picked = new Intent().setData(DocumentsContract.buildTreeDocumentUri(DOCS, "primary:Music"));
        View tvSeTx = activity.findViewById(R.id.tvSeTx);

        activity.findViewById(R.id.tvSe).performClick();
        // Returns the tree URI as the result of the activity started for the picker, as if the
        // user had chosen the folder.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("文件夹:" + music.getPath(), ((android.widget.TextView) tvSeTx).getText().toString());
        assertEquals(View.VISIBLE, tvSeTx.getVisibility());
        // Only G is in the folder and it fails the filters, so nothing is found and the activity
        // stays open.
        assertEquals("没扫描到音频文件", scan(activity));
        assertFalse(activity.isFinishing());

        // Clearing the folder hides its label and scans everywhere again, so E, outside the
        // folder, now passes.
        activity.findViewById(R.id.tvSeTxDe).performClick();
        assertEquals(View.GONE, tvSeTx.getVisibility());
        assertEquals("扫描到1个音频文件", scan(activity));
        assertDone(activity, "[E]");
    }

    @Test
    public void withoutPermissionAskThenDenialToastsAndGrantScans() throws Exception {
        row(tmp.getRoot(), "A", 60 * 1024, 45_000, 1);
        CheckActivity activity = open(false);
        View layer = activity.findViewById(R.id.layer_permission);

        // Without the permission, the scan click must show the permission layer and request
        // READ_MEDIA_AUDIO with code 2222.
        activity.findViewById(R.id.tvb).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, layer.getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2222, request.requestCode);
        assertEquals(PERM[0], request.requestedPermissions[0]);

        // A denial must hide the layer and show a toast, leaving the activity open.
        assertEquals("请到设置里面开启权限", await(() -> activity.onRequestPermissionsResult(2222, PERM,
                new int[]{PackageManager.PERMISSION_DENIED})));
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(2222, new String[0], new int[0]); // interrupted: nothing to read

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
        // Once the permission is granted, the grant result alone must start the scan and finish
        // with A saved.
        assertEquals("扫描到1个音频文件", await(() -> activity.onRequestPermissionsResult(2222, PERM,
                new int[]{PackageManager.PERMISSION_GRANTED})));
        assertDone(activity, "[A]");
    }
}
