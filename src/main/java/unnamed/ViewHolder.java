package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views as plain fields, with no behavior.
 */
class ViewHolder {
	ImageView iconView;
	TextView descriptionView;
	TextView phoneView;
	TextView titleView;
	TextView hoursView;
	TextView addressView;
	TextView categoryView;
	TextView distanceView;
}
