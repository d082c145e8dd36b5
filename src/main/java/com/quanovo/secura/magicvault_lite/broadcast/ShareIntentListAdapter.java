/*
 * Supplies the rows of the "Open With..." list, one per ResolveInfo, each showing the owning app's
 * label and icon. ArrayAdapter's getItem returns entries of the same array, so row positions match
 * ChooserOpener's lookups.
 */
package com.quanovo.secura.magicvault_lite.broadcast;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovo.secura.magicvault_lite.R;

public class ShareIntentListAdapter extends ArrayAdapter {
	Object[] items;
	private final Context mContext;
		public ShareIntentListAdapter(Context context,Object[] itemsArr) {
			super(context, R.layout.social_share, itemsArr);
			this.mContext = context;
			items=itemsArr;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate (R.layout.social_share,
					null,true);
			
			TextView shareName = rowView.findViewById(R.id.shareName);
			ImageView imageShare=rowView.findViewById(R.id.shareImage);
			
			// Label and icon come from the application, not the activity, so two activities of one
			// app look alike.
			shareName.setText(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
			imageShare.setImageDrawable(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
			return rowView;
		}


	}
