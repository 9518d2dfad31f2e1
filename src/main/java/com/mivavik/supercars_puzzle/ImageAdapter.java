/*
 * Feeds the select-car gallery its thirteen items. getView builds a new ImageView for each
 * position: position 0 shows the platform gallery icon, and positions 1 to 12 show the car image
 * decoded at reduced size. Every item gets a size scaled from 200x150 by MyApplication's screen
 * factors.
 */
package com.mivavik.supercars_puzzle;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Items of the select-car gallery: position 0 picks the player's own photo, 1..12 are the cars.
 */
public class ImageAdapter extends BaseAdapter {
	private static final int[] CarIds = { R.raw.car1, R.raw.car2, R.raw.car3, R.raw.car4, R.raw.car5, R.raw.car6,
			R.raw.car7, R.raw.car8, R.raw.car9, R.raw.car10, R.raw.car11, R.raw.car12 };
	private Context myContext;

	public ImageAdapter(Context context) {
		myContext = context;
	}

	public int getCount() {
		// One more than the number of cars, for the photo item at position 0; twelve cars give the
		// 13 items the select test expects.
		return CarIds.length + 1;
	}

	public Object getItem(int position) {
		// Item and id are both just the position; a position p above 0 maps to CarIds[p - 1].
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(myContext);
		if (position == 0) {
			imageView.setImageResource(android.R.drawable.ic_menu_gallery);
		} else {
			// A quarter of the 800x600 picture is enough for the strip.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 keeps every fourth pixel in each direction, so an 800x600 picture
			// decodes to 200x150, the item's reference size.
			options.inSampleSize = 4;
			imageView.setImageBitmap(BitmapFactory.decodeResource(myContext.getResources(), CarIds[position - 1], options));
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// On the 800x480 reference both factors are 1, giving 200x150; on an 854-wide landscape
		// screen the width becomes 213.
		imageView.setLayoutParams(new Gallery.LayoutParams((int) (200 * MyApplication.getInstance().ScreenScaleX),
				(int) (150 * MyApplication.getInstance().ScreenScaleY)));
		return imageView;
	}
}
