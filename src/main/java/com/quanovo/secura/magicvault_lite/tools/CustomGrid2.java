/*
 * Backs a grid of thumbnails built from an array of paths, with checkboxes, tap and long-press
 * actions. Rows are recycled through ViewHolder tags. Each checkbox writes its state into
 * InternalDataBroadcaster's selection arrays by position. A tap opens the image viewer or a video,
 * and a long press offers unlocking through CryptoGrapherThread. InternalDataBroadcaster.LoadType
 * is read at each step to choose the behaviour.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.MemoryFile;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanovo.secura.magicvault_lite.GalaryActivity;
import com.quanovo.secura.magicvault_lite.ImageViewerActivity;
import com.quanovo.secura.magicvault_lite.R;
import com.quanovo.secura.magicvault_lite.broadcast.ChooserOpener;
import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.imageloader.ImageLoader;

import java.io.File;
import java.io.IOException;

public class CustomGrid2 extends BaseAdapter {
	private Activity mContext;
	String[] paths;
	int LoadType;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * Holds the holder from the latest getView call, which setcheckbox acts on.
	 */
	ViewHolder v = new ViewHolder();
	

	public CustomGrid2(Activity c, String[] uri, int LoadType) {
		mContext = c;
		paths = uri;
		this.LoadType = InternalDataBroadcaster.LoadType;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(mContext);
	}

	/**
	 * Sets the visibility of the selection checkbox of the cell last shown to visible
	 */
	public void setcheckbox(){
		Log.d("viewholser"+v, "checkbox"+v.selected);
		v.selected.setVisibility(View.VISIBLE);
	}
	public int getCount() {
		return paths.length;
	}

	public Object getItem(int position) {
		// The position itself is returned, not a path, so callers get an index into paths.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.marker_grid, null);

			holder.Namepane = convertView
					.findViewById(R.id.grid_text);
			holder.imageView = convertView
					.findViewById(R.id.grid_image);
			holder.selected = convertView
					.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		v = holder;
		// The listener is attached on every bind, replacing the one left from the row's earlier
		// position.
		holder.selected
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked == true) {
							if (InternalDataBroadcaster.LoadType == 3) {
								// The checkbox id serves as the array index; getView sets it to
								// the row's position.
								InternalDataBroadcaster.thumbnailsselection[buttonView
										.getId()] = true;
							} else {
								InternalDataBroadcaster.Vids_selection[buttonView.getId()] = true;
							}

						}
						if (isChecked == false) {
							if (InternalDataBroadcaster.LoadType == 3) {
								InternalDataBroadcaster.thumbnailsselection[buttonView
										.getId()] = false;
							} else {
								InternalDataBroadcaster.Vids_selection[buttonView.getId()] = false;
							}

						}

					}
				});

		// Ids must be set before setChecked below, because a recycled checkbox whose state changes
		// fires the listener, which then writes to this row's index rather than the one it showed
		// before.
		holder.selected.setId(position);
		holder.imageView.setId(position);
		holder.Namepane.setId(position);
		{
			// Checked state is restored from the selection arrays only in modes 3 and 4.
			if (InternalDataBroadcaster.LoadType == 3) {
				if (InternalDataBroadcaster.thumbnailsselection[position]) {
					holder.selected.setChecked(true);
				} else {
					holder.selected.setChecked(false);
				}
			} else if (InternalDataBroadcaster.LoadType == 4) {
				if (InternalDataBroadcaster.Vids_selection[position]) {
					holder.selected.setChecked(true);
				} else {
					holder.selected.setChecked(false);
				}
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Modes 1 and 3 are images and open ImageViewerActivity at this position;
					// other modes treat the path as a video.
					if(InternalDataBroadcaster.LoadType ==1||InternalDataBroadcaster.LoadType ==3) {
						Intent i = new Intent(mContext, ImageViewerActivity.class);
						i.putExtra(GalaryActivity.ItemPosition, position);
						mContext.startActivity(i);
					}
					else{
						vid_stream(paths[position]);
					}
				}
			});
			holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(final View v) {
									//creating a popup menu
				    PopupMenu popup = new PopupMenu(mContext, holder.imageView);
				    //inflating menu from xml resource
				    popup.getMenuInflater().inflate(R.menu.image_thumbnail_popup, popup.getMenu());
				    //adding click listener
				    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							
							switch (item.getItemId()) {
				            case R.id.Decrypt:
				            	Log.e("Decrypt Button Clicked", "Decrypte() method should be called");
				            	// Decrypt passes true, so the vault copy is removed after
				            	// unlocking; Decrypt_with_Backup passes false, so it stays.
				            	Decrypt(position,true);
				                break;
				            case R.id.Decrypt_with_Backup:
				            	Log.e("Decrypt_with_Backup", "Decrypte() method should be called");
				            	Decrypt(position,false);
				                break;
				            default:
				            	Toast.makeText(mContext, "You Clicked at Gallery : "+item.getTitle(), Toast.LENGTH_SHORT).show();
				            	break;
				            }

							return true;
						}
					});
				    // The unlock menu appears only in modes 1 and 2; in the picking modes nothing
				    // is shown.
				    if(InternalDataBroadcaster.LoadType == 1||InternalDataBroadcaster.LoadType == 2)
				    popup.show();
				    
					// a shown menu takes the press, so no click follows it
					return InternalDataBroadcaster.LoadType == 1||InternalDataBroadcaster.LoadType == 2;
				}
			});
			// One shared GalaryActivity flag sets checkbox visibility for all rows;
			// CryptoGrapherThread turns it off after hiding.
			if (GalaryActivity.checkBoxVisiblityFlag == true) {
				holder.selected.setVisibility(View.VISIBLE);
			} else {
				holder.selected.setVisibility(View.GONE);
			}
			 
			imageLoader.DisplayImage(paths[position], holder.imageView);

			String Ts = paths[position].substring(paths[position]
					.lastIndexOf("/") + 1);
			// Long names keep their last 16 characters, so "very_long_file_name.jpg" (23
			// characters) shows as "ng_file_name.jpg" with its extension intact.
			if (Ts.length() > 16)
				Ts = Ts.substring(Ts.length() - 16);
			holder.Namepane.setText(Ts);
			holder.id = position;
		}
		return convertView;

	}

	private void vid_stream(String path) {

		// In encryption mode the grid path's file name is mapped onto VaultBase/VideoLocation, and
		// ChooserOpener decrypts that file before playing. Otherwise the path is opened as is
		// through the system chooser.
		if (ImageLoader.isEncryptionMode()) {
			File vidBase = new File(
					InternalDataBroadcaster.VaultBase,
					"VideoLocation/" + path.substring(path.lastIndexOf("/") + 1));

			ChooserOpener c = new ChooserOpener(mContext, vidBase.getPath());
			c.showChooser();
		} else {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(path), "video/*");
		mContext.startActivity(Intent.createChooser(intent, "Complete action using"));
		}
	}
	
	private void Decrypt(int position,boolean shouldIdelet) {
		
		CryptoGrapherThread CT = new CryptoGrapherThread(mContext);
		// Mode 1 unlocks the file at the grid path itself; other modes unlock the file of the same
		// name in VaultBase/VideoLocation.
		if(InternalDataBroadcaster.LoadType == 1){
			CT.StartUnlocking(new File(paths[position]), shouldIdelet);
		}else{
			CT.StartUnlocking(new File(InternalDataBroadcaster.VaultBase,
					"VideoLocation/" + paths[position].substring(paths[position].lastIndexOf("/") + 1)), shouldIdelet);
		}


	}

	public void resetData() {

	}

	public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth,
			int reqHeight) {
		{
			Bitmap bm =null;

			// First decode with inJustDecodeBounds=true to check dimensions
			try {
				new MemoryFile("", 50000).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Decoding takes two passes: the first reads only the dimensions into options, the
			// second decodes pixels scaled down by the computed sample size.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFile(path, options);
			return bm;
		}

	}

	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The factor is the smaller side divided by its requested size, rounded. A 4000x3000 image
		// asked at 800x600 gives round(3000/600) = 5, and an image within both limits keeps 1.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}




}
