/*
 * Parcelable creator that rebuilds a PanoramioItem through its Parcel constructor and allocates
 * typed PanoramioItem arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltanex.lp.sydney.en.PanoramioItem;

public final class PanoramioItemCreator
    implements Parcelable.Creator {
        public PanoramioItem createFromParcel(Parcel parcel) {
            return new PanoramioItem(parcel);
        }

        public PanoramioItem[] newArray(int size) {
            return new PanoramioItem[size];
        }
    }
