/*
 * Exponential low-pass smoothing over slices of float arrays, updating filterTo in place.
 * smoothOrReset copies the new values instead when any element jumps by more than maxDelta.
 */
package unnamed;

import android.util.Log;

public class LowPassFilter {

    public static void smooth(float alpha, float[] filterTo, int filterToOffset, float[] filterVector, int filterVectorOffset, int count) {
        // Each element moves a fraction alpha toward its new value, e.g. alpha 0.25, current 10
        // and new 18 give 12.
        for (int i=0; i<count; i++)
            filterTo[i+filterToOffset] += alpha * (filterVector[i+filterVectorOffset] - filterTo[i+filterToOffset]);
    }

    public static void smoothOrReset(float alpha, float[] filterTo, int filterToOffset, float[] filterVector, int filterVectorOffset, int count, float maxDelta) {
        boolean useFilter = true;
        for (int i=0; i<count; i++) {
            float delta = filterTo[i+filterToOffset]-filterVector[i+filterVectorOffset];
            // A jump in either direction strictly above maxDelta replaces the whole slice, not
            // just that element.
            if (delta > maxDelta || -delta > maxDelta) {
                Log.d("Filter", "copy "+(i+filterToOffset));
                useFilter = false;
                break;
            }
        }
        if (useFilter) {
            smooth(alpha, filterTo, filterToOffset, filterVector, filterVectorOffset, count);
        } else {
            for (int i=0; i<count; i++)
                filterTo[i+filterToOffset] = filterVector[i+filterVectorOffset];
        }
    }
}
