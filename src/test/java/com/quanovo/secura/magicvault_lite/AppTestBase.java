package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.PasswordDialPad;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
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
