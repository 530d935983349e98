package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Menu;

import com.google.android.maps.MapActivity;

import unnamed.MapRefreshRunnable;

/**
 * The map of the results.
 */
public class LPMap extends MapActivity {
	// TODO(map issue): the whole screen
	public ProgressDialog progressDialog;
	public Handler uiHandler = new Handler();
	public MapRefreshRunnable refreshTask = new MapRefreshRunnable(this);
	public Activity activity = this;
	Menu menu;
	Bitmap seeIcon, drinkIcon, eatIcon, shopIcon, sleepIcon, playIcon, hereIcon;

	public static void refreshMap(LPMap map) {
	}

	public static Menu getMenu(LPMap map) {
		return map.menu;
	}

	public static Bitmap getSeeIcon(LPMap map) {
		return map.seeIcon;
	}

	public static Bitmap getDrinkIcon(LPMap map) {
		return map.drinkIcon;
	}

	public static Bitmap getEatIcon(LPMap map) {
		return map.eatIcon;
	}

	public static Bitmap getShopIcon(LPMap map) {
		return map.shopIcon;
	}

	public static Bitmap getSleepIcon(LPMap map) {
		return map.sleepIcon;
	}

	public static Bitmap getPlayIcon(LPMap map) {
		return map.playIcon;
	}

	public static Bitmap getHereIcon(LPMap map) {
		return map.hereIcon;
	}

	public void invalidateMap() {
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
