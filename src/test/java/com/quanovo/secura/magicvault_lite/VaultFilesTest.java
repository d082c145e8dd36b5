/*
 * Exercises the vault's file handling end to end. It checks Cryptographer round trips under the
 * right PIN key and a wrong one, and imports checked device images and videos through the gallery,
 * picker and ad screens. It also covers gallery selection modes set by LoadType and the selection
 * arrays, plays a hidden video through a chooser, and unhides files with and without keeping the
 * vault copy. Tests seed IMAGES and VIDEOS, create a vault, and wait on the broadcaster's static
 * fields. They then assert on files under the vault base, the cache directory and shared storage.
 */
package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.Cryptographer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Hiding, playing and unhiding the vault's files. */
public class VaultFilesTest extends AppTestBase {

    @Test
    public void fileComesBackWholeOnlyWithItsOwnVaultsKey() throws Exception {
        File plain = picture(new File(sd, "DCIM"), "a.png", Color.RED);
        File hidden = new File(sd, "vault/a.png");
        // setPasswordIntent turns a PIN into the key string that Cryptographer takes; the same PIN
        // is used for the decrypt below.
        String key = InternalDataBroadcaster.setPasswordIntent("1234");
        assertEquals(1, Cryptographer.encrypt(app, plain, hidden, key));
        // The hidden copy must differ from the source, so a plain copy would fail here.
        assertFalse(Arrays.equals(read(plain), read(hidden)));

        File back = new File(sd, "out/a.png");
        assertEquals(1, Cryptographer.decrypt(hidden, back, key));
        assertArrayEquals(read(plain), read(back));

        File other = new File(sd, "other/a.png");
        // A wrong key does not make the call fail; its result goes unchecked, and only the
        // differing bytes show that the file did not come back.
        Cryptographer.decrypt(hidden, other, InternalDataBroadcaster.setPasswordIntent("5678"));
        assertFalse(Arrays.equals(read(plain), read(other)));
    }

    @Test
    public void checkedDeviceImagesAreEncryptedIntoTheVaultAndShownInItsGallery() throws Exception {
        File a = picture(new File(sd, "DCIM/Camera"), "a.png", Color.RED);
        File b = picture(new File(sd, "DCIM/Camera"), "b.png", Color.BLUE);
        IMAGES.add(a.getPath());
        IMAGES.add(b.getPath());
        // gone.png is indexed but never created. It still gets a picker cell, three in all, yet
        // checking it alongside b puts only b in ImageLocation.
        IMAGES.add(new File(sd, "DCIM/Camera/gone.png").getPath()); // removed since it was indexed
        AppActivity home = createVault("1234");
        waitFor(() -> InternalDataBroadcaster.arrPath != null);
        tap(home, "Images");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        assertEquals(0, grid(gallery).getCount());
        tap(gallery, "Add");
        ImporterActivity importer = open(gallery, ImporterActivity.class);
        tap(importer, "Add");
        // With nothing checked, Add shows this toast and still goes on to the ad screen.
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(importer).peekNextStartedActivity() != null);
        AdActivity ad = open(importer, AdActivity.class);
        tap(ad, "Go to Gallery");
        gallery = open(ad, GalaryActivity.class);

        tap(gallery, "Add");
        ImporterActivity picker = open(gallery, ImporterActivity.class);
        GridView grid = grid(picker);
        assertEquals(3, grid.getChildCount());
        // Cells follow the order of IMAGES, so a, b and gone.png sit at 0, 1 and 2.
        assertEquals(b.getPath(), shownPath(grid.getChildAt(1)));
        child(grid.getChildAt(1), CheckBox.class).performClick();
        child(grid.getChildAt(2), CheckBox.class).performClick();
        tap(picker, "Add");
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        ad = open(picker, AdActivity.class);
        File hidden = new File(InternalDataBroadcaster.VaultBase, "ImageLocation/b.png");
        // One file, not two: the missing gone.png was skipped rather than hidden as an empty file.
        assertEquals(1, hidden.getParentFile().list().length);
        assertFalse(Arrays.equals(read(b), read(hidden)));

        tap(ad, "Go to Gallery");
        gallery = open(ad, GalaryActivity.class);
        assertEquals(1, grid(gallery).getChildCount());
        assertEquals("b.png", String.valueOf(child(grid(gallery).getChildAt(0), TextView.class).getText()));
        // The gallery shows an image by decrypting it into the cache directory under its own name,
        // so that copy matches the source byte for byte.
        assertArrayEquals(read(b), read(new File(gallery.getCacheDir(), "b.png")));

        InternalDataBroadcaster.LoadType = 1; // the importer opened for browsing
        ImporterActivity browsing = Robolectric.buildActivity(ImporterActivity.class).setup().get();
        tap(browsing, "Add");
        // After Add in this mode the picker still lists all three indexed paths, with a first and
        // its checkbox visible.
        assertEquals(3, grid(browsing).getChildCount());
        assertEquals(a.getPath(), shownPath(grid(browsing).getChildAt(0)));
        assertEquals(View.VISIBLE, child(grid(browsing).getChildAt(0), CheckBox.class).getVisibility());
    }

    @Test
    public void aDeviceWithoutPicturesGivesAnEmptyPicker() throws Exception {
        AppActivity home = createVault("1234");
        waitFor(() -> InternalDataBroadcaster.arrPath != null);
        tap(home, "Images");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        tap(gallery, "Add");
        assertEquals(0, grid(open(gallery, ImporterActivity.class)).getCount());
    }

    @Test
    public void galleryInSelectionModeHidesIntoTheVaultsOwnFoldersAndKeepsVideoMode() throws Exception {
        IMAGES.add(picture(new File(sd, "DCIM/Camera"), "a.png", Color.RED).getPath());
        VIDEOS.add(video("clip.3gp").getPath());
        AppActivity home = createVault("1234");
        // Both indexes are filled in the background, and the selection arrays below are indexed by
        // their entries.
        waitFor(() -> InternalDataBroadcaster.arrPath != null && InternalDataBroadcaster.Vid_Path != null);
        tap(home, "Images");
        open(home, GalaryActivity.class);
        // Index 0 marks the first indexed image and the first indexed video as selected; a gallery
        // set up afresh picks them up on Add.
        InternalDataBroadcaster.thumbnailsselection[0] = true;
        InternalDataBroadcaster.Vids_selection[0] = true;
        // Each pass sets LoadType before setup, so that gallery instance reads the mode at
        // creation. Type 3 hides the image, and type 4 hides the video with its thumbnail.
        for (int type : new int[]{3, 4}) {
            InternalDataBroadcaster.LoadType = type;
            tap(Robolectric.buildActivity(GalaryActivity.class).setup().get(), "Add");
        }
        File vault = InternalDataBroadcaster.VaultBase;
        assertArrayEquals(new String[]{"a.png"}, new File(vault, "ImageLocation").list());
        assertArrayEquals(new String[]{"clip.3gp"}, new File(vault, "VideoLocation").list());
        assertArrayEquals(new String[]{"clip.3gp"}, new File(vault, "Thumbs").list());
        // The type-4 pass leaves LoadType at 2, not 4.
        assertEquals(2, InternalDataBroadcaster.LoadType);
    }

    @Test
    public void checkedDeviceVideosAreEncryptedWithAThumbnail() throws Exception {
        File clip = video("clip.3gp");
        VIDEOS.add(clip.getPath());
        AppActivity home = createVault("1234");
        waitFor(() -> InternalDataBroadcaster.Vid_Path != null);
        tap(home, "Videos");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        tap(gallery, "Add");
        ImporterActivity importer = open(gallery, ImporterActivity.class);
        // A plain item click on a picker cell starts nothing; only the cell's checkbox selects it.
        grid(importer).performItemClick(grid(importer).getChildAt(0), 0, 0);
        assertNull(shadowOf(importer).getNextStartedActivity());
        child(grid(importer).getChildAt(0), CheckBox.class).performClick();
        tap(importer, "Add");
        waitFor(() -> shadowOf(importer).peekNextStartedActivity() != null);
        AdActivity ad = open(importer, AdActivity.class);

        File hidden = new File(InternalDataBroadcaster.VaultBase, "VideoLocation/clip.3gp");
        assertFalse(Arrays.equals(read(clip), read(hidden)));
        File back = new File(sd, "back.3gp");
        // Decrypting with the vault's current PasswordIntent restores the clip exactly, so the
        // importer used that same key.
        Cryptographer.decrypt(hidden, back, InternalDataBroadcaster.PasswordIntent);
        assertArrayEquals(read(clip), read(back));

        tap(ad, "Go to Gallery");
        gallery = open(ad, GalaryActivity.class);
        assertEquals(1, grid(gallery).getChildCount());
        File thumb = new File(gallery.getCacheDir(), "clip.3gp");
        // The gallery shows the thumbnail decrypted into the cache, not the video itself.
        assertEquals(thumb.getPath(), shownPath(grid(gallery).getChildAt(0)));
        assertTrue(thumb.length() > 0);
        // Clicking the grid item starts nothing; playback starts from the cell's ImageView
        // instead.
        grid(gallery).performItemClick(grid(gallery).getChildAt(0), 0, 0);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void tappedVideoIsDecryptedForTheChosenPlayer() throws Exception {
        AppActivity home = createVault("1234");
        File clip = video("clip.3gp");
        hide(clip, "VideoLocation");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.Play";
        player.activityInfo.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("video/*"), player);

        tap(home, "Videos");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        child(grid(gallery).getChildAt(0), ImageView.class).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);

        // Playing first writes the decrypted clip to .SCvault under the cache directory.
        assertArrayEquals(read(clip), read(new File(gallery.getCacheDir(), ".SCvault/clip.3gp")));
        Intent played = shadowOf(gallery).getNextStartedActivity();
        assertEquals("org.example.player.Play", played.getComponent().getClassName());
        // The player gets a content URI with read permission, and reading it through the resolver
        // must yield the plain clip.
        assertTrue((played.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(read(clip), app.getContentResolver().openInputStream(played.getData()).readAllBytes());
    }

    @Test
    public void decryptUnhidesAndRemovesWhileBackupKeepsTheVaultCopy() throws Exception {
        AppActivity home = createVault("1234");
        File a = picture(new File(sd, "DCIM/Camera"), "a.png", Color.RED);
        File hiddenImage = hide(a, "ImageLocation");
        File clip = video("clip.3gp");
        File hiddenClip = hide(clip, "VideoLocation");
        File thumb = new File(InternalDataBroadcaster.VaultBase, "Thumbs/clip.3gp");

        tap(home, "Images");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        // A long press opens a context menu and starts no activity.
        longPress(child(grid(gallery).getChildAt(0), ImageView.class));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        pickMenuItem("Decrypt with Backup");
        File unhidden = new File(sd, "DCIM/Secura/a.png");
        // Unhiding runs in the background, so the test waits until the unhidden file reaches the
        // source's length.
        waitFor(() -> unhidden.length() == a.length());
        assertArrayEquals(read(a), read(unhidden));
        // The backup variant keeps the encrypted vault copy.
        assertTrue(hiddenImage.exists());

        tap(home, "Videos");
        gallery = open(home, GalaryActivity.class);
        longPress(child(grid(gallery).getChildAt(0), ImageView.class));
        // Plain Decrypt moves the clip to Videos/Secura, deletes both the vault file and its
        // thumbnail, and restarts GalaryActivity once it is done.
        pickMenuItem("Decrypt");
        GalaryActivity shown = gallery;
        waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
        started(gallery, GalaryActivity.class);
        assertArrayEquals(read(clip), read(new File(sd, "Videos/Secura/clip.3gp")));
        assertFalse(hiddenClip.exists());
        assertFalse(thumb.exists());
    }
}
