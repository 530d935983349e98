/*
 * Turns a place's latitude and longitude into two views of the same offset from the user: a radar
 * position rotated by the heading, and a pixel on the camera screen. projectPoint derives east,
 * north and up metres from the centre. It rotates them for the radar, then runs them through the
 * caller's view matrix for a pinhole projection sized by FIELD_OF_VIEW. buildRotationAboutPoint
 * and multiplyMatrixVector give a row-major 3x3 transform that turns screen points about a fixed
 * pixel.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.opengl.Matrix;

import com.google.android.maps.GeoPoint;

import unnamed.MapItem;

/**
 * Base of the camera view: the math that CompassRadarView uses to place points and letters.
 */
public class LPCamActivity extends Activity {

	/** Horizontal field of view of the camera, in degrees. */
	static final double FIELD_OF_VIEW = 60;

	static final double METRES_PER_DEGREE = 111195;

	/**
	 * The 3x3 homogeneous matrix, row by row, that turns screen points about (x, y) so that the top
	 * goes to the screen angle angle (radians, y down): -90 degrees leaves them, the radar's
	 * toRadians(-heading - 90) brings the heading's letter on top.
	 */
	public float[] buildRotationAboutPoint(int x, int y, float angle) {
		// The quarter turn makes angle -PI/2 give cos 1 and sin 0, the identity. The third-column
		// terms keep (x, y) itself fixed: x maps to cos*x - sin*y + x - cos*x + sin*y = x.
		float cos = (float) Math.cos(angle + Math.PI / 2);
		float sin = (float) Math.sin(angle + Math.PI / 2);
		return new float[] { cos, -sin, x - cos * x + sin * y, sin, cos, y - sin * x - cos * y, 0, 0, 1 };
	}

	/**
	 * m (3x3, row by row) times the 3-vector v.
	 */
	public float[] multiplyMatrixVector(float[] m, float[] v) {
		return new float[] { m[0] * v[0] + m[1] * v[1] + m[2] * v[2], m[3] * v[0] + m[4] * v[1] + m[5] * v[2],
				m[6] * v[0] + m[7] * v[1] + m[8] * v[2] };
	}

	/**
	 * Projects the place into the camera view. Writes the radar position into point (millimetres,
	 * heading up: [0] right, [1] down) and the screen pixel into projectedPos ([2]: pixel distance
	 * from the screen centre). Returns true when the place lies in front and inside the screen.
	 */
	public boolean projectPoint(int width, int height, int latitudeE6, int longitudeE6, int level, int[] projectedPos,
			boolean searchEnabled, double headingRadians, int[] point, float[] viewMatrix, GeoPoint center,
			double altitude, double distance, MapItem item) {
		// offset from the user in metres: east, north, up
		double north = (latitudeE6 - center.getLatitudeE6()) / 1E6 * METRES_PER_DEGREE;
		// Longitude degrees shrink with the cosine of latitude: at 60 degrees the factor is 0.5,
		// so 0.001 degree east is about 55.6 metres.
		double east = (longitudeE6 - center.getLongitudeE6()) / 1E6 * METRES_PER_DEGREE
				* Math.cos(Math.toRadians(center.getLatitudeE6() / 1E6));
		double up = level - altitude;

		// headingRadians is the screen angle of north on the radar (-heading - 90 degrees)
		double cos = Math.cos(headingRadians);
		double sin = Math.sin(headingRadians);
		// With headingRadians -PI/2 (cos 0, sin -1), a place 10 metres north lands at (0, -10000),
		// straight up; the casts truncate toward zero.
		point[0] = (int) ((north * cos - east * sin) * 1000);
		point[1] = (int) ((east * cos + north * sin) * 1000);
		point[2] = (int) (up * 1000);

		// camera axes: y ahead, z right, x down the screen
		float[] world = new float[] { (float) east, (float) north, (float) up, 0 };
		float[] eye = new float[4];
		Matrix.multiplyMV(eye, 0, viewMatrix, 0, world, 0);
		// Places at or behind the camera plane are rejected here, which also keeps eye[1] from
		// being a zero divisor; point is already filled by then.
		if (eye[1] <= 0) {
			return false;
		}
		// Pinhole focal length in pixels: width 480 gives 240 / tan 30 degrees, about 415.7, so
		// eye[2]/eye[1] = 0.5 lands at x 240 + 207.8, truncated to 447.
		double focal = width / 2.0 / Math.tan(Math.toRadians(FIELD_OF_VIEW / 2.0));
		projectedPos[0] = (int) (width / 2.0 + focal * eye[2] / eye[1]);
		projectedPos[1] = (int) (height / 2.0 + focal * eye[0] / eye[1]);
		projectedPos[2] = (int) Math.hypot(projectedPos[0] - width / 2.0, projectedPos[1] - height / 2.0);
		return projectedPos[0] >= 0 && projectedPos[0] < width && projectedPos[1] >= 0 && projectedPos[1] < height;
	}
}
