/*
 * Shows the photos held by the shared AppHelper as a list with a footer, using ImageAdapter for
 * the rows, and opens a tapped photo in ViewImage. Map zoom and centre arrive as intent extras in
 * onCreate and are forwarded unchanged with each tapped item, so the viewer gets the same map
 * state. While the helper is still loading, the window's progress spinner is turned on and an
 * observer is registered with it.
 */
package com.beltanex.lp.sydney.en;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import unnamed.AppHelper;
import unnamed.ImageListObserver;

public class ImageList extends ListActivity {    
	    
    public void onCreate(Bundle icicle) {
        // Requested first, because getListView below installs the content view and window features
        // cannot be requested after that.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(icicle);
        this.photos = AppHelper.getInstance(this); 
                 
        ListView lv = getListView();
        
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 		
        // The footer is added as not selectable and after the items, so list positions of the
        // items still match AppHelper indices in onListItemClick.
        lv.addFooterView(inflater.inflate(R.layout.list_footer, lv, false), null, false);  
        
        LPApplication lpApp = (LPApplication) getApplication();
        
        ImageAdapter dataAdapter = new ImageAdapter(this, lpApp.distanceUnit);
        setListAdapter(dataAdapter);
        lv.setBackgroundDrawable(null);

        // The progress spinner and the observer are set up only while the photos are loading.
        if (photos.isLoading()) {
            getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);
            photos.registerObserver(photoListener);
        }

        Intent callingIntent = getIntent();
        
        // Missing extras become Integer.MIN_VALUE and are forwarded as such to ViewImage.
        zoom = callingIntent.getIntExtra("zoom", Integer.MIN_VALUE);
        latitudeE6 = callingIntent.getIntExtra("latitudeE6", Integer.MIN_VALUE);
        longitudeE6 = callingIntent.getIntExtra("longitudeE6", Integer.MIN_VALUE);
        
        setTitle(getString(R.string.photos_near) +  " " + callingIntent.getStringExtra("name"));        
    }

    /**
     * Field initializers run before onCreate, so this observer already exists when onCreate may
     * register it.
     */
    private ImageListObserver photoListener = new ImageListObserver(this);
    private int zoom;
    private int latitudeE6;
    private int longitudeE6;

    public AppHelper photos;

    /** A tap on a photo shows it large, with the map state of this list. */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ViewImage.class);
        // The item is looked up again in the shared helper by position, the same source the
        // adapter reads.
        intent.putExtra("item", photos.getItem(position));
        intent.putExtra("zoom", zoom);
        intent.putExtra("latitudeE6", latitudeE6);
        intent.putExtra("longitudeE6", longitudeE6);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);       
        menu.add(0, 0, 0, R.string.menu_back);
        menu.findItem(0).setIcon(R.drawable.icon_back);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the list, since the only item added is Back.
        finish();
        return true;
    }

}
