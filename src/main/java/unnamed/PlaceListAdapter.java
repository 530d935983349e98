/*
 * Adapts a list of MapItem objects to rows of the list_item_icon_text layout. The constructor
 * decodes the category icons and loads the font once. getView then inflates or recycles a row,
 * caches its child views in a ViewHolder tag, and binds the row for either kind of item. Every
 * text, label visibility and icon a row can show is set on each bind, because a recycled row still
 * holds the previous item's values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Binds MapItem rows for a list. An item whose getCategory() is "youarehere" shows the user's
 * coordinates instead of a place.
 */
public class PlaceListAdapter extends BaseAdapter {

    /**
     * Raw list whose elements must be MapItem, since getView casts them; its size is the row count
     * and positions index it directly.
     */
    ArrayList places = null;
    Hashtable categories = null;
    /**
     * Passed to MapItem.formatDistance for every place row.
     */
    String distanceUnit = null;
    /**
     * Must be non-null whenever the list holds a "youarehere" item, as its coordinates are read
     * for that row.
     */
    GeoPoint userPoint = null;
    Typeface regularFont = null;
    Typeface boldFont = null;

    private LayoutInflater inflater;
    private Bitmap eatIcon;
    private Bitmap drinkIcon;
    private Bitmap seeIcon;
    private Bitmap sleepIcon;
    private Bitmap shopIcon;
    private Bitmap playIcon;
    private Bitmap youAreHereIcon;

    public PlaceListAdapter(
            Context context,
            ArrayList places,
            Hashtable categories,
            String distanceUnit,
            GeoPoint userPoint)
    {
        inflater = LayoutInflater.from(context);
        this.places = places;
        this.categories = categories;
        this.distanceUnit = distanceUnit;
        this.userPoint = userPoint;
        // Bitmaps are decoded once here and shared by all rows, so binding a row never decodes
        // resources.
        this.youAreHereIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.youarehere);
        this.eatIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.eat_list);
        this.drinkIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.drink_list);
        this.shopIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_list);
        this.playIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.play_list);
        this.seeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.see_list);
        this.sleepIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sleep_list);

        // Row text uses this asset font; titles get bold through the style argument in getView.
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica.ttf");
        boldFont = Typeface.create(regularFont, Typeface.BOLD);
    }

    @Override
    public int getCount() {
        return this.places.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MapItem at that position; an out-of-range position throws from the
        // ArrayList.
        return this.places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        View view;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflated without a parent, so layout parameters from the list are not applied to the
            // row root.
            view = inflater.inflate(R.layout.list_item_icon_text, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.name);
            holder.distanceLabelView = (TextView) view.findViewById(R.id.distancelabel);
            holder.distanceView = (TextView) view.findViewById(R.id.distance);
            holder.addressLabelView = (TextView) view.findViewById(R.id.addresslabel);
            holder.addressView = (TextView) view.findViewById(R.id.address);
            holder.hoursLabelView = (TextView) view.findViewById(R.id.hourslabel);
            holder.hoursView = (TextView) view.findViewById(R.id.hours);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            // Typefaces are set only when a row is created; recycled rows keep them.
            holder.titleView.setTypeface(this.regularFont, Typeface.BOLD);
            holder.distanceView.setTypeface(this.regularFont);
            holder.addressView.setTypeface(this.regularFont);
            holder.hoursView.setTypeface(this.regularFont);
            holder.distanceLabelView.setTypeface(this.regularFont);
            holder.addressLabelView.setTypeface(this.regularFont);
            holder.hoursLabelView.setTypeface(this.regularFont);
            view.setTag(holder);

        } else {
            view = convertView;
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) view.getTag();
        }

        // Throws ClassCastException if the element is not a MapItem.
        MapItem item = (MapItem) this.places.get(position);

        holder.titleView.setText(item.getTitle());

        // getCategory() serves as a type marker. "youarehere" marks the user's own row, and other
        // values pick the icon below.
        if ("youarehere".equals(item.getCategory())) {
            holder.iconView.setImageBitmap(this.youAreHereIcon);
            // GeoPoint stores microdegrees, so dividing by 1000000 gives degrees, e.g. -33868800
            // becomes -33.8688.
            holder.distanceView.setText(""+((double)this.userPoint.getLatitudeE6())/1000000);
            holder.addressView.setText(""+((double)this.userPoint.getLongitudeE6())/1000000);
            // Hours are cleared because a recycled place row may still show them.
            holder.hoursView.setText("");
            holder.distanceLabelView.setText("Latitude: ");
            holder.distanceLabelView.setVisibility(View.VISIBLE);
            holder.addressLabelView.setText("Longitude: ");
            holder.addressLabelView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the label's space in the layout, unlike GONE.
            holder.hoursLabelView.setVisibility(View.INVISIBLE);
        } else {
            // Labels are reset since a recycled user row shows Latitude and Longitude here.
            holder.distanceLabelView.setText("Distance: ");
            holder.addressLabelView.setText("Address: ");

            holder.distanceView.setText(item.formatDistance(this.distanceUnit));
            // The lazy pattern strips each tag on its own, e.g. "<b>1 Main St</b>" becomes "1 Main
            // St"; a null address stays null.
            holder.addressView.setText(item.getAddressText()==null?null:item.getAddressText().replaceAll("<.*?>",""));
            holder.hoursView.setText(item.getHours()==null?null:item.getHours().replaceAll("<.*?>",""));

            // Each label is visible only when its value is non-null and non-empty; formatDistance
            // is called again for this test.
            if (item.formatDistance(this.distanceUnit)!=null && !item.formatDistance(this.distanceUnit).equals(""))
                holder.distanceLabelView.setVisibility(View.VISIBLE);
            else
                holder.distanceLabelView.setVisibility(View.INVISIBLE);
            if (item.getAddressText()!=null && !item.getAddressText().equals(""))
                holder.addressLabelView.setVisibility(View.VISIBLE);
            else
                holder.addressLabelView.setVisibility(View.INVISIBLE);
            if (item.getHours()!=null && !item.getHours().equals(""))
                holder.hoursLabelView.setVisibility(View.VISIBLE);
            else
                holder.hoursLabelView.setVisibility(View.INVISIBLE);

            String iconName = item.getCategory();
            // A null or unmatched category falls back to the see icon; matching is case-sensitive.
            if (iconName == null) {
                holder.iconView.setImageBitmap(this.seeIcon);
            } else if (iconName.equals("drink"))
                holder.iconView.setImageBitmap(this.drinkIcon);
            else if (iconName.equals("eat"))
                holder.iconView.setImageBitmap(this.eatIcon);
            else if (iconName.equals("shop"))
                holder.iconView.setImageBitmap(this.shopIcon);
            else if (iconName.equals("sleep"))
                holder.iconView.setImageBitmap(this.sleepIcon);
            else if (iconName.equals("play"))
                holder.iconView.setImageBitmap(this.playIcon);
            else {
                holder.iconView.setImageBitmap(this.seeIcon);
            }
        }

        return view;
    }


}
