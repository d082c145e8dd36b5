/*
 * Runs the PIN-pad activity through a first launch with storage denied. It shows the set-password
 * hint, flags vault creation and asks for storage once, and a denial brings no second request.
 * Once the grant arrives, the seeded image index lands in the broadcaster's arrPath, and the
 * screen's visible text views are printed.
 */
package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The launcher opens the PIN pad; README's start command runs this and prints the screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunOpensVaultCreationAndIndexesImagesOnceStorageIsGranted() throws Exception {
        // Denying storage before setup makes the activity's own start-up request the one read back
        // below.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IMAGES.add("/sdcard/DCIM/a.jpg");
        PasswordActivity lock = Robolectric.buildActivity(PasswordActivity.class).setup().get();

        assertEquals("Set Password 4-16digit", hint(lock));
        assertTrue(InternalDataBroadcaster.VaultCreation);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(lock).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        // Robolectric does not answer permission requests itself, so the result is delivered by
        // hand with request code 1.
        lock.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(lock).getLastRequestedPermission()); // "don't ask again": not asked again

        shadowOf(app).grantPermissions(storage[0]);
        lock.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // arrPath is filled some time after the grant, so the test polls for it.
        waitFor(() -> InternalDataBroadcaster.arrPath != null);
        assertArrayEquals(new String[]{"/sdcard/DCIM/a.jpg"}, InternalDataBroadcaster.arrPath);

        System.out.println("Screen of " + lock.getTitle() + ":");
        print(lock.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first and skips an invisible view together with its whole subtree.
     * Each TextView, subclasses included, prints its class, its text and any hint; groups print
     * only through their children. The indent is passed on unchanged, so the listing is flat.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + t.getText() + "\""
                    + (t.getHint() != null ? " hint \"" + t.getHint() + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
