/*
 * Exercises the home screen and both ad screens through the app's shared static state in
 * InternalDataBroadcaster. LoadType holds which gallery was asked for, and the closer flags are
 * set on the way out. The media paths come either from background indexing or from
 * LowerAPILoadingManager.
 */
package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.dataloader.LoaderThread;
import com.quanovo.secura.magicvault_lite.tools.imageloader.LowerAPILoadingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home screen, the ad screens and indexing the device's media. */
public class HomeAndAdsTest extends AppTestBase {

    @Test
    public void homeOpensBothGalleriesAndTheClosingAdScreenAndIndexesVideos() throws Exception {
        VIDEOS.add("/sdcard/Movies/clip.3gp");
        AppActivity home = createVault("1234");
        // Video indexing runs on another thread after the vault opens, so the test keeps running
        // the main looper until Vid_Path is set.
        waitFor(() -> InternalDataBroadcaster.Vid_Path != null);
        assertArrayEquals(new String[]{"/sdcard/Movies/clip.3gp"}, InternalDataBroadcaster.Vid_Path);
        // One selection flag per indexed video.
        assertEquals(1, InternalDataBroadcaster.Vids_selection.length);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED}); // "don't ask again": not asked again
        // A denied result must not bring a second request, so no permission was asked for.
        assertNull(shadowOf(home).getLastRequestedPermission());

        tap(home, "Images");
        started(home, GalaryActivity.class);
        // Images records LoadType 1 and Videos records 2; each then opens the same GalaryActivity.
        assertEquals(1, InternalDataBroadcaster.LoadType);
        tap(home, "Videos");
        started(home, GalaryActivity.class);
        assertEquals(2, InternalDataBroadcaster.LoadType);

        tap(home, "Close");
        AdViewActivity ad = open(home, AdViewActivity.class);
        assertEquals("Lock and Exit", String.valueOf(((android.widget.Button) ad.findViewById(R.id.next_level_button)).getText()));
        // Back on home takes the same route as Close, to AdViewActivity, and LoadType reads 0
        // afterwards.
        home.onBackPressed();
        started(home, AdViewActivity.class);
        assertEquals(0, InternalDataBroadcaster.LoadType);
    }

    @Test
    public void adScreensButtonsAndBackRules() {
        for (Class<? extends Activity> screen : Arrays.asList(AdActivity.class, AdViewActivity.class)) {
            Activity left = Robolectric.buildActivity(screen).setup().get();
            pause(left); // with the screen on the lock waits for the return
            assertNull(shadowOf(left).getNextStartedActivity());
        }
        // LoadType is set the way Images would set it before the ad screen sends the user to the
        // gallery.
        InternalDataBroadcaster.LoadType = 1;
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        tap(ad, "Go to Gallery");
        started(ad, GalaryActivity.class);
        ad.onBackPressed();
        // Back is refused with a toast, and the screen stays open.
        assertEquals("You Cannot Go Back..!", ShadowToast.getTextOfLatestToast());
        assertFalse(ad.isFinishing());

        // The exit extra makes this AdActivity the closing one: both of its buttons return to the
        // lock screen and set oneTimeCloserBool.
        AdActivity closing = Robolectric.buildActivity(AdActivity.class,
                new Intent().putExtra("exit", true)).setup().get();
        tap(closing, "Lock and Exit");
        started(closing, PasswordActivity.class);
        tap(closing, "Ad");
        started(closing, PasswordActivity.class);
        assertTrue(InternalDataBroadcaster.oneTimeCloserBool);

        AdViewActivity adView = Robolectric.buildActivity(AdViewActivity.class).setup().get();
        adView.onBackPressed();
        // AdViewActivity needs two presses: the first only warns, and the second starts
        // AppActivity.
        assertEquals("Please click BACK again to return", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(adView).getNextStartedActivity());
        adView.onBackPressed();
        started(adView, AppActivity.class);
    }

    @Test
    public void backgroundLoadersFillThePathsAndSelections() throws Exception {
        IMAGES.add("/sdcard/DCIM/a.jpg");
        IMAGES.add("/sdcard/DCIM/b.jpg");
        VIDEOS.add("/sdcard/Movies/clip.3gp");
        new LoaderThread(app).startLoading();
        // The check covers arrPath[1] as well as the array itself, so the assertions run only once
        // both image paths are in.
        waitFor(() -> InternalDataBroadcaster.arrPath != null && InternalDataBroadcaster.arrPath[1] != null);
        assertArrayEquals(IMAGES.toArray(), InternalDataBroadcaster.arrPath);
        // One selection flag per image, so two here.
        assertEquals(2, InternalDataBroadcaster.thumbnailsselection.length);

        // Cleared so that the next assertion proves LowerAPILoadingManager fills arrPath itself.
        InternalDataBroadcaster.arrPath = null;
        LowerAPILoadingManager lower = new LowerAPILoadingManager(Robolectric.buildActivity(AdActivity.class).setup().get());
        // These calls fill the arrays before returning, so unlike LoaderThread no waiting is
        // needed.
        lower.initImages();
        lower.initVideos();
        assertArrayEquals(IMAGES.toArray(), InternalDataBroadcaster.arrPath);
        assertArrayEquals(VIDEOS.toArray(), InternalDataBroadcaster.Vid_Path);
        assertEquals(1, InternalDataBroadcaster.Vids_selection.length);
    }
}
