/*
 * Pages through pictures at full screen, starting at the grid index passed in the Position extra.
 * onCreate lists the vault's ImageLocation folder. It then hands CustomPagerAdapter either the
 * device paths in InternalDataBroadcaster.arrPath for type 3 or that vault listing otherwise. Like
 * the grids, it sends the user to PasswordActivity when paused with the screen off.
 */
package com.quanovo.secura.magicvault_lite;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.CustomPagerAdapter;
import com.quanovo.secura.magicvault_lite.tools.imageloader.ImageLoader;

import java.io.File;

public class ImageViewerActivity extends AppCompatActivity {
    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    String[] paths;
    File imageLocation;
    /**
     * Static so the grids can set it before this activity exists; onCreate then replaces it with
     * the broadcaster's value.
     */
    static int LoadType;
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);
        // The grid activities turn this back off in their onStart and onResume.
        ImageLoader.setOnFullscreenMode(true);
        // To Lockate Image Folder In Vault
        imageLocation = new File(InternalDataBroadcaster.VaultBase,
                "ImageLocation");

        if (!imageLocation.exists()) {
            paths = new String[0];
        } else {
            File[] lists = imageLocation.listFiles();

            paths = new String[lists.length];

            for (int i = 0; i < lists.length; i++) {
                paths[i] = lists[i].getPath();
            }
        }

        LoadType = InternalDataBroadcaster.getLoadType();

        // A missing extra gives 0, the first page. The index is used as is, so it must match the
        // order of the array chosen below.
        position = getIntent().getIntExtra(GalaryActivity.ItemPosition,0);
        // Type 3 pages the device image paths; type 1 and any other value page the vault files
        // listed above.
        if(LoadType==3) {
            mCustomPagerAdapter = new CustomPagerAdapter(this,InternalDataBroadcaster.arrPath,LoadType);
        }else{
            mCustomPagerAdapter = new CustomPagerAdapter(this, paths, LoadType);
        }
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(position);

    }
    public static void setLoadType(int loadType) {
        LoadType = loadType;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ImageVewActivity :", "onPause()");
        // Same screen-off lock as the grids: API 20 and later ask isInteractive, older releases
        // isScreenOn. Unlike GalaryActivity, no cache directory is cleared here.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

            if (!powerManager.isInteractive()) {
                popUpForPass();
            }
        } else {
            if (!powerManager.isScreenOn()) {

                popUpForPass();
            }
        }

    }

    private void popUpForPass() {
        Intent i = new Intent(ImageViewerActivity.this, PasswordActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
