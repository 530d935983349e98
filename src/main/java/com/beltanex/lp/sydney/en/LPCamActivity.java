package com.beltanex.lp.sydney.en;

import android.app.Activity;

import com.google.android.maps.GeoPoint;

import unnamed.MapItem;

/**
 * Base of the camera view: the math that CompassRadarView uses to place points and letters.
 */
public class LPCamActivity extends Activity {

	/**
	 * The 3x3 homogeneous matrix, row by row, that turns screen points by angle (radians) about (x, y).
	 */
	public float[] buildRotationAboutPoint(int x, int y, float angle) {
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		return new float[] { cos, -sin, x - cos * x + sin * y, sin, cos, y - sin * x - cos * y, 0, 0, 1 };
	}

	/**
	 * m (3x3, row by row) times the 3-vector v.
	 */
	public float[] multiplyMatrixVector(float[] m, float[] v) {
		return new float[] { m[0] * v[0] + m[1] * v[1] + m[2] * v[2], m[3] * v[0] + m[4] * v[1] + m[5] * v[2],
				m[6] * v[0] + m[7] * v[1] + m[8] * v[2] };
	}

	public boolean projectPoint(int width, int height, int latitudeE6, int longitudeE6, int level, int[] projectedPos,
			boolean searchEnabled, double headingRadians, int[] point, float[] viewMatrix, GeoPoint center,
			double altitude, double distance, MapItem item) {
		// TODO(cam issue): project the place into the camera view
		return false;
	}
}
