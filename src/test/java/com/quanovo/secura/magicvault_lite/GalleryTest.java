/*
 * Checks the gallery from end to end. Pictures hidden in a new vault's ImageLocation folder appear
 * as grid cells, decrypted into the cache folder under their own names. Tapping one opens the
 * full-screen pager on that picture, with the other one page away.
 */
package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

/** The vault's pictures in a grid, and full screen. */
public class GalleryTest extends AppTestBase {

    @Test
    public void galleryShowsTheVaultsPicturesDecryptedWithTheirNames() throws Exception {
        AppActivity home = createVault("1234");
        File a = picture(new File(sd, "DCIM/Camera"), "a.png", Color.RED);
        File b = picture(new File(sd, "DCIM/Camera"), "b.png", Color.BLUE);
        // hide stores only an encrypted copy, so the grid can show it only by decrypting it.
        hide(a, "ImageLocation");
        hide(b, "ImageLocation");
        tap(home, "Images");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        GridView grid = grid(gallery);
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            String name = String.valueOf(child(grid.getChildAt(i), TextView.class).getText());
            File shown = new File(gallery.getCacheDir(), name);
            // Robolectric records the path each bitmap was decoded from; ImageLoader decodes the
            // decrypted copy at cacheDir/name.
            assertEquals(shown.getPath(), shownPath(grid.getChildAt(i)));
            // Equal bytes with the camera file show that decryption exactly undoes hide's
            // encryption.
            assertArrayEquals(read(new File(sd, "DCIM/Camera/" + name)), read(shown));
        }
    }

    @Test
    public void tappedPictureOpensFullScreenAndPagesToTheOthers() throws Exception {
        AppActivity home = createVault("1234");
        hide(picture(new File(sd, "DCIM/Camera"), "a.png", Color.RED), "ImageLocation");
        hide(picture(new File(sd, "DCIM/Camera"), "b.png", Color.BLUE), "ImageLocation");
        tap(home, "Images");
        GalaryActivity gallery = open(home, GalaryActivity.class);
        GridView grid = grid(gallery);
        String tapped = String.valueOf(child(grid.getChildAt(1), TextView.class).getText());
        child(grid.getChildAt(1), ImageView.class).performClick();

        ImageViewerActivity viewer = open(gallery, ImageViewerActivity.class);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The second cell was tapped, so the pager opens on index 1 rather than 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(new File(viewer.getCacheDir(), tapped).getPath(), pagePath(pager, 1));
        String other = tapped.equals("a.png") ? "b.png" : "a.png";
        assertEquals(new File(viewer.getCacheDir(), other).getPath(), pagePath(pager, 0));
    }

    /**
     * Builds the page directly through the adapter, which decodes synchronously, instead of
     * waiting for the pager to lay it out.
     */
    private static String pagePath(ViewPager pager, int page) {
        ImageView v = (ImageView) pager.getAdapter().instantiateItem(pager, page);
        return shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getCreatedFromPath();
    }
}
