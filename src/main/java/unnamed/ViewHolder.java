/*
 * Groups one image view and seven text views for title, address, hours and distance.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView iconView;
	TextView hoursLabelView;
	TextView addressLabelView;
	TextView titleView;
	TextView distanceLabelView;
	TextView addressView;
	TextView hoursView;
	TextView distanceView;
}
