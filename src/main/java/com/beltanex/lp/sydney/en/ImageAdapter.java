/*
 * Serves a list view from the shared AppHelper photo collection: count, items and ids are read
 * from it on each call. Each row shows the item's bitmap, title, owner and a distance line made by
 * filling the [1] and [2] placeholders of a string resource. The constructor registers an observer
 * wrapping this adapter with that helper and keeps the unit that picks miles or kilometres.
 */
package com.beltanex.lp.sydney.en;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AppHelper;
import unnamed.ImageAdapterObserver;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private AppHelper photos;
    private ImageAdapterObserver observer;
    
    /**
     * Only the exact string "Miles" selects miles in getView; null or any other value gives
     * kilometres.
     */
    private String distanceUnit = "";

    public ImageAdapter(Context ctx, String distanceUnit) {
        this.photos = AppHelper.getInstance(ctx);
        this.context = ctx;
        this.observer = new ImageAdapterObserver(this);
        this.photos.registerObserver(observer);
        this.distanceUnit = distanceUnit;
    }

    public int getCount() {
        return this.photos.getCount();
    }

    public Object getItem(int position) {
        return this.photos.getItem(position);
    }

    public long getItemId(int position) {
        // Row ids are the photo ids of the items, not their positions.
        return this.photos.getItem(position).getPhotoId();
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {        
        View vi = convertView;
        // A recycled row is reused untouched, so every view below must be set again for each
        // position or it keeps the previous photo's data.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.image_item, null);
        }
        

        PanoramioItem item = this.photos.getItem(position);
 
        ImageView view = (ImageView)vi.findViewById(R.id.image);
        view.setImageBitmap(item.getPhoto());
   
        TextView titleView = (TextView)vi.findViewById(R.id.title);
        titleView.setText(item.getTitle());

        TextView ownerView = (TextView)vi.findViewById(R.id.owner);
        ownerView.setText(item.getOwnerName());

        TextView distanceView = (TextView)vi.findViewById(R.id.distance);

        // Zero distance picks the message that shows only the label; no distance is printed.
        if (item.getDistance() == 0.0d) {
        	distanceView.setText(context.getString(R.string.picturetakendirectly).replace("[1]", item.getLabel()));
        } else 
        	if (distanceUnit != null && distanceUnit.equals("Miles")) {
        		distanceView.setText(context.getString(R.string.picturetaken).replace("[1]", item.getDistance() + " mi.").replace("[2]", item.getLabel()));
        	} else {
        		// Kilometres are the stored distance times 1.6, cut (not rounded) to two decimals:
        		// 2.345 gives 3.752, times 100 is 375.2, cast to 375, divided by 100.0 gives "3.75
        		// km".
        		distanceView.setText(context.getString(R.string.picturetaken).replace("[1]", ((int)(item.getDistance() * 1.6 * 100)) / 100.0 + " km").replace("[2]", item.getLabel()));
        	}
        
        


        return vi;
    }
}
