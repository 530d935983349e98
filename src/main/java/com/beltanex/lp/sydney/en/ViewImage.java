package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.ThumbnailLoader;

/** The {@link Activity} to view an image (and information about it). */
public class ViewImage extends Activity {
	private static final String identifier = "Panoramio";
	private static final int menuMapId = 2;
	private static final int codeThree = 3;
	private static final int menuAuthorId = 4;
	private static final int codeFive = 5;

	public PanoramioItem item;
	private Handler handler;

	private ImageView imageView;

	private TextView titleView;

	private TextView ownerView;

	private View contentView;

	private int zoomLevel;

	private int latitudeE6;

	private int longitudeE6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Request the indeterminate progress indicator in the title bar.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Window features must be requested before setContentView, which is why this call comes
		// first; Android rejects a feature requested after the content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);

		// Get the {@link PanoramioItem} and the map state from the intent.
		Intent intent = this.getIntent();
		// Callers must supply an "item" extra, because the author menu action dereferences it.
		this.item = (PanoramioItem) intent.getParcelableExtra("item");
		// Integer.MIN_VALUE marks an extra missing from the intent, the same sentinel ViewMap
		// checks.
		this.zoomLevel = intent.getIntExtra(
				"zoom", Integer.MIN_VALUE);
		this.latitudeE6 = intent.getIntExtra(
				"latitudeE6", Integer.MIN_VALUE);
		this.longitudeE6 = intent.getIntExtra("longitudeE6",
				Integer.MIN_VALUE);

		// Get handler for the UI thread.
		this.handler = new Handler();

		// Get views to add text and image.
		this.contentView = findViewById(R.id.content);
		this.imageView = (ImageView) findViewById(R.id.image);
		this.titleView = (TextView) findViewById(R.id.title);
		this.ownerView = (TextView) findViewById(R.id.owner);

		// Hide content until image has loaded
		this.contentView.setVisibility(View.GONE);

		// Show the progress indicator.
		getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		// Load thumbnail using separate thread.
		new ThumbnailLoader(this).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The id given here is the one matched in onOptionsItemSelected.
		menu.add(0, menuAuthorId, 0, R.string.menu_author).setIcon(
				R.drawable.ic_menu_author).setAlphabeticShortcut('A');
		menu.add(0, menuMapId, 0, R.string.menu_map).setIcon(
				R.drawable.ic_menu_map).setAlphabeticShortcut('M');
		return true;
	}

	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Open the item's URL in a browser.
		case menuAuthorId:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the photo's page, which names and links its author, in whichever activity
			// handles ACTION_VIEW for it.
			intent.setData(Uri.parse(this.item.getPhotoUrl()));
			startActivity(intent);
			return true;
		// Show the photo on the map, with the map state this screen was given.
		case menuMapId:
			Intent mapIntent = new Intent(this, ViewMap.class);
			mapIntent.putExtra("item", this.item);
			mapIntent.putExtra("zoom", this.zoomLevel);
			mapIntent.putExtra("latitudeE6", this.latitudeE6);
			mapIntent.putExtra("longitudeE6", this.longitudeE6);
			startActivity(mapIntent);
			return true;
		}
		// Ids not handled here go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Get the {@link ImageView}. Provides access for thumbnail loader.
	 * 
	 * @param viewImage
	 *            The activity.
	 * @return {@link ImageView}.
	 */
	public static ImageView getImageView(ViewImage viewImage) {
		return viewImage.imageView;
	}

	/**
	 * Get the {@link TextView} for the title.
	 */
	public static TextView getTitleView(ViewImage viewImage) {
		return viewImage.titleView;
	}

	/**
	 * Get the {@link TextView} for the owner.
	 */
	public static TextView getOwnerView(ViewImage viewImage) {
		return viewImage.ownerView;
	}

	/**
	 * Get the main content {@link View}.
	 */
	public static View getContentView(ViewImage viewImage) {
		return viewImage.contentView;
	}

	public static Handler getHandler(ViewImage viewImage) {
		return viewImage.handler;
	}

}
