/*
 * Feeds a ViewPager one page per path. instantiateItem builds an ImageView, has ImageLoader fill
 * it and adds it to the container, and destroyItem removes that same view. The ImageView is also
 * the page's key object, so isViewFromObject compares by identity.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanovo.secura.magicvault_lite.tools.imageloader.ImageLoader;

/**
 * The full-screen viewer's pages: one a path, each showing its picture through ImageLoader.
 */
public class CustomPagerAdapter extends PagerAdapter {

	Activity mContext;
	String[] paths;
	int LoadType;
	ImageLoader imageLoader;

	public CustomPagerAdapter(Activity context, String[] paths, int LoadType) {
		mContext = context;
		this.paths = paths;
		this.LoadType = LoadType;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// Decodes on the calling thread; in ImageLoader's encryption mode the file is first
		// decrypted into the cache folder.
		imageLoader.DisplayImage(paths[position], imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
