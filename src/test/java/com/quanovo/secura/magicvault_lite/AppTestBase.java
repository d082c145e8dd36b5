package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.Cryptographer;
import com.quanovo.secura.magicvault_lite.tools.PasswordDialPad;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** What the app's tests share: a device with a media store, and a user's hands on its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final List<String> IMAGES = new ArrayList<>();
    static final List<String> VIDEOS = new ArrayList<>();

    /** The device's media store: the paths of IMAGES or VIDEOS, by the URI asked. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> paths = uri.toString().contains("video") ? VIDEOS : IMAGES;
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{paths.get(i), i, "Camera"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    File sd;

    @Before
    public void resetDevice() {
        app = RuntimeEnvironment.getApplication();
        sd = Environment.getExternalStorageDirectory();
        IMAGES.clear();
        VIDEOS.clear();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app keeps its state in statics, which outlive one test
        InternalDataBroadcaster.VaultCreation = false;
        InternalDataBroadcaster.MasterKeyMode = false;
        InternalDataBroadcaster.oneTimeCloserBool = false;
        InternalDataBroadcaster.CloserBool = false;
        InternalDataBroadcaster.setStatePasschange(false);
        InternalDataBroadcaster.arrPath = null;
        InternalDataBroadcaster.Vid_Path = null;
    }

    /** A picture file made on the device, as a camera would leave it. */
    File picture(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream os = new FileOutputStream(f);
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        return f;
    }

    /** A video file made on the device, with the frame that a player shows first. */
    File video(String name) throws Exception {
        File f = new File(sd, "Movies/" + name);
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), ("film " + name).getBytes());
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(f), 1,
                android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888));
        return f;
    }

    static byte[] read(File f) throws Exception {
        return f.exists() ? java.nio.file.Files.readAllBytes(f.toPath()) : new byte[0];
    }

    /** Hides a device file in the open vault's folder as the app does, and returns the vault copy. */
    static File hide(File plain, String folder) {
        File target = new File(InternalDataBroadcaster.VaultBase, folder + "/" + plain.getName());
        assertEquals(1, Cryptographer.encrypt(RuntimeEnvironment.getApplication(), plain, target,
                InternalDataBroadcaster.PasswordIntent));
        return target;
    }

    /** The grid's cells, laid out as on a screen. */
    static GridView grid(Activity screen) {
        GridView grid = screen.findViewById(R.id.grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    static <V extends View> V child(View cell, Class<V> type) {
        return type.cast(find(cell, type::isInstance));
    }

    /** The file whose picture a grid cell shows. */
    static String shownPath(View cell) {
        android.graphics.drawable.BitmapDrawable shown =
                (android.graphics.drawable.BitmapDrawable) child(cell, android.widget.ImageView.class).getDrawable();
        return shadowOf(shown.getBitmap()).getCreatedFromPath();
    }

    /** Waits for work on the app's threads, running the main looper, until check holds. */
    static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types digits on the PIN pad, then presses the key that hands them to the lock screen. */
    static void enter(PasswordActivity lock, String digits) {
        PasswordDialPad pad = lock.findViewById(R.id.passViewWidget);
        for (char c : digits.toCharArray()) {
            pad.findViewById(lock.getResources().getIdentifier("button" + c, "id", lock.getPackageName())).performClick();
        }
        ((android.view.ViewGroup) pad.getParent()).getChildAt(1).performClick();
    }

    static String hint(Activity lock) {
        return String.valueOf(((android.widget.EditText) lock.findViewById(R.id.pinBox00)).getHint());
    }

    /** The next screen that from started, which must be of class cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the screen that from started; from is paused, as Android does when it is covered. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = started(from, cls);
        pause(from);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void pause(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
    }

    /** Holds a finger on v past the long-press time, then lifts it. */
    static void longPress(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of a screen that shows text. */
    static void tap(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(),
                view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
        assertNotNull("nothing shows " + text, v);
        v.performClick();
    }

    /** The first view in v's tree that matches. */
    static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the item titled title in the popup menu on screen. */
    static void pickMenuItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = (ListView) find(windows.getRootView(name), view -> view instanceof ListView);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                    list.performItemClick(null, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Presses a button of the dialog on screen. */
    static void answerDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher screen, as a user first sees it. */
    static PasswordActivity launch() {
        return Robolectric.buildActivity(PasswordActivity.class).setup().get();
    }

    /** Creates a vault from the launcher and returns its home screen. */
    static AppActivity createVault(String password) {
        PasswordActivity lock = launch();
        enter(lock, password);
        enter(lock, password);
        return open(lock, AppActivity.class);
    }

    /** Runs code that ends the app with System.exit; true if it did. */
    static boolean exits(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            code.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
