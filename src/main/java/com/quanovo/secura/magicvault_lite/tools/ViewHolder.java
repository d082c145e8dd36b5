/*
 * Caches a list row's name, image and checkbox views for adapter reuse.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	public TextView Namepane;
	public ImageView imageView;
	public CheckBox selected;
	int id;

}
