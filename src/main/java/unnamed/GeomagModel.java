/*
 * Evaluates a spherical harmonic geomagnetic model to get the magnetic declination at a point and
 * time. The first update() reads the coefficient file through load, readCoefficients and nextLine.
 * compute then converts geodetic to geocentric coordinates, builds Legendre functions, and sums
 * the series with coefficients moved linearly from the model epoch. Last, it rotates the result
 * back to geodetic north. Results go into the one ModelCoefficients that getModel returns, and
 * callers must call setLocation before update; update, setLocation and addListener all lock this
 * object.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * World Magnetic Model: reads a coefficient file in COF format and computes the magnetic field
 * elements for a location and date.
 *
 * <p>The file is a header line "epoch model date", then one line "n m g h dg dh" for each degree
 * n (1 to 12) and order m (0 to n), in nanotesla and nanotesla per year, ending with a line of 9s.
 * It is read once, by the first update(), through validOpen. Subclasses open it by overriding
 * validOpen or openReader, or set reader themselves before the first update().
 *
 * <p>The location is a Vector4 of geodetic (WGS84) latitude and longitude in degrees, altitude
 * above the ellipsoid in metres and the date as a decimal year. update() sets the declination
 * (CompassKey.DECLINATION, primary value) in getModel().
 */
public class GeomagModel {

	/** Highest degree and order of the spherical harmonic expansion. */
	static final int MAX_DEGREE = 12;

	/** File name used until setModelName is called. */
	static final String DEFAULT_MODEL_NAME = "WMM.COF";

	/** WGS84 semi-major axis in km. */
	private static final double WGS84_A = 6378.137;

	/** WGS84 flattening. */
	private static final double WGS84_F = 1.0 / 298.257223563;

	/** WGS84 first eccentricity squared. */
	private static final double WGS84_E2 = WGS84_F * (2.0 - WGS84_F);

	/** Geomagnetic reference radius in km. */
	private static final double REFERENCE_RADIUS = 6371.2;

	/** Reader on the coefficient file, set by validOpen/openReader or by a subclass. */
	protected BufferedReader reader = null;

	/** False once opening or reading the coefficient file has failed. */
	protected boolean valid = true;

	/** Why the model is not valid, or null. */
	protected String errorMessage = null;

	/** Model path or base URL that the model name is appended to. */
	protected String baseUrl;

	/**
	 * Read only by load, so a change after the first update() has no effect.
	 */
	private String modelName = DEFAULT_MODEL_NAME;
	/**
	 * Notified in insertion order; the list is copied before each round so that a listener may add
	 * others while it is being called.
	 */
	private final List<StateListener> listeners = new ArrayList<StateListener>();
	private Vector4 location = null;
	/**
	 * Every getModel() call returns this same object, and compute updates it in place.
	 */
	private final ModelCoefficients model = new ModelCoefficients();

	/**
	 * Set before loading starts, so a failed load is never retried and every later update() throws
	 * the same message.
	 */
	private boolean loaded = false;
	/**
	 * The highest degree n read from the file, which bounds every loop in compute; it stays 0 when
	 * the file has no coefficient lines.
	 */
	private int degree = 0;
	/**
	 * The year that g and h refer to, taken from the first token of the header.
	 */
	private double epoch = 0.0;
	private final double[][] g = new double[MAX_DEGREE + 1][MAX_DEGREE + 1];
	private final double[][] h = new double[MAX_DEGREE + 1][MAX_DEGREE + 1];
	/**
	 * Yearly rates of change, in nT per year, for g and h; compute adds them times the years since
	 * epoch.
	 */
	private final double[][] dg = new double[MAX_DEGREE + 1][MAX_DEGREE + 1];
	private final double[][] dh = new double[MAX_DEGREE + 1][MAX_DEGREE + 1];

	/**
	 * @param baseUrl model path or base URL, ending in a separator, to which the model name is
	 *            appended when the file is opened
	 */
	public GeomagModel(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Sets the name of the coefficient file opened by the first update(), appended to baseUrl.
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public synchronized void addListener(StateListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * @param location x latitude and y longitude in degrees, z altitude in metres, w decimal year;
	 *            copied, so later changes to it have no effect
	 */
	public synchronized void setLocation(Vector4 location) {
		if (location == null) {
			this.location = null;
		} else {
			this.location = new Vector4(location.getX(), location.getY(), location.getZ(), location.getW());
		}
	}

	/**
	 * The values of the last successful update(); all 0 before it.
	 */
	public ModelCoefficients getModel() {
		return model;
	}

	/**
	 * Reads the coefficient file if not read yet, then computes the field for the location set.
	 * Listeners get onFlagSet first and onFlagCleared when done, also on failure.
	 *
	 * @throws IllegalStateException if the model could not be read (valid is false and
	 *             errorMessage tells why) or no location was set; getModel() then keeps its
	 *             earlier values
	 */
	public synchronized void update() {
		// Listeners are called while this object's lock is held.
		fireFlagSet();
		try {
			if (!loaded) {
				// The file is read only once: a stream cannot be read again.
				loaded = true;
				load();
			}
			// After a failed load this is skipped, and the throw below reports errorMessage once
			// the cleared event has gone out.
			if (valid) {
				if (location == null) {
					throw new IllegalStateException("geomagModel: no location set");
				}
				// compute works in km like WGS84_A, so the altitude is converted from metres here:
				// 1500 m becomes 1.5.
				compute(location.getX(), location.getY(), location.getZ() / 1000.0, location.getW());
			}
		} finally {
			fireFlagCleared();
		}
		if (!valid) {
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Opens reader on the named model file. Subclasses that open differently override this or
	 * openReader.
	 * @return false, with valid and errorMessage set, on failure
	 */
	boolean validOpen(String fileName) {
		return openReader(fileName);
	}

	/**
	 * Opens reader on the named model file; the base class opens none.
	 * @return false on failure
	 */
	boolean openReader(String fileName) {
		return false;
	}

	private void load() {
		// A reader set by a subclass is used as it is, and validOpen is not called.
		if (reader == null) {
			// The base class always ends here because openReader returns false; with the default
			// name the message is then "geomagModel: failed opening WMM.COF", unless validOpen set
			// errorMessage.
			if (!validOpen(modelName) || reader == null) {
				fail((errorMessage != null) ? errorMessage : "geomagModel: failed opening " + modelName);
				return;
			}
		}
		try {
			readCoefficients(reader);
		} catch (IOException e) {
			fail("geomagModel: IO Exception reading the model");
		} finally {
			try {
				// Closed and cleared even when reading failed, so the reader does not outlive the
				// single load.
				reader.close();
			} catch (IOException e) {
				// nothing more to read
			}
			reader = null;
		}
	}

	private void fail(String message) {
		valid = false;
		errorMessage = message;
	}

	/**
	 * Reads the header's epoch and the coefficient lines up to the end marker; a line that does
	 * not parse leaves the model invalid.
	 */
	private void readCoefficients(BufferedReader in) throws IOException {
		// The first non-blank line is the header. With an empty file it is null, the tokenizer
		// throws, and the model fails as a bad coefficient line.
		String line = nextLine(in);
		try {
			epoch = Double.parseDouble(new StringTokenizer(line).nextToken());
			// A file without the 9999 line also ends normally at the end of input.
			while ((line = nextLine(in)) != null && !line.startsWith("9999")) {
				StringTokenizer tokens = new StringTokenizer(line);
				// An n or m outside 0..12, or a line with fewer than six numbers, throws a
				// RuntimeException and fails the model. Lines read before it stay in the arrays
				// but are not used, because valid is then false.
				int n = Integer.parseInt(tokens.nextToken());
				int m = Integer.parseInt(tokens.nextToken());
				g[n][m] = Double.parseDouble(tokens.nextToken());
				h[n][m] = Double.parseDouble(tokens.nextToken());
				dg[n][m] = Double.parseDouble(tokens.nextToken());
				dh[n][m] = Double.parseDouble(tokens.nextToken());
				// Example: lines up to n = 12 give degree 12, so compute sums 90 terms (2 + 3 +
				// ... + 13).
				degree = Math.max(degree, n);
			}
		} catch (RuntimeException e) {
			fail("geomagModel: bad coefficient line: " + line);
		}
	}

	/** The next line that is not blank, trimmed, or null at the end. */
	private static String nextLine(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Spherical harmonic synthesis of the field in geocentric spherical coordinates, rotated to
	 * the geodetic frame, for the declination.
	 *
	 * @param latitude geodetic latitude in degrees
	 * @param longitude longitude in degrees
	 * @param altitude height above the WGS84 ellipsoid in km
	 * @param year decimal year
	 */
	private void compute(double latitude, double longitude, double altitude, double year) {
		// Secular change is linear: a year 2.5 after the epoch gives dt 2.5, so each g becomes g +
		// 2.5 * dg.
		double dt = year - epoch;
		double phi = Math.toRadians(latitude);
		double lambda = Math.toRadians(longitude);
		double sinPhi = Math.sin(phi);
		double cosPhi = Math.cos(phi);

		// Geodetic to geocentric: rc is the radius of curvature in the prime vertical.
		double rc = WGS84_A / Math.sqrt(1.0 - WGS84_E2 * sinPhi * sinPhi);
		// Example at the equator: sinPhi is 0, so rc = 6378.137, p = rc + altitude and z = 0,
		// which makes the geocentric latitude psi 0 as well.
		double p = (rc + altitude) * cosPhi;
		double z = (rc * (1.0 - WGS84_E2) + altitude) * sinPhi;
		double r = Math.sqrt(p * p + z * z);
		double sinPsi = z / r;
		double cosPsi = p / r;

		// Associated Legendre functions of sin(psi) without normalisation: pnm[n][m], and
		// qnm[n][m] = pnm[n][m] / cos(psi) for m >= 1, which stays finite at the poles.
		double[][] pnm = new double[degree + 1][degree + 2];
		// Both tables have degree + 2 columns, so the derivative below can read pnm[n][m + 1] when
		// m = n; that entry stays 0.
		double[][] qnm = new double[degree + 1][degree + 2];
		// Example: m = 1 gives qmm 1 and pmm cosPsi, and m = 2 gives qmm 3 * cosPsi and pmm 3 *
		// cosPsi squared.
		double pmm = 1.0;
		double qmm = 1.0;
		for (int m = 0; m <= degree; m++) {
			if (m > 0) {
				// (2m-1)!! cos^(m-1) and (2m-1)!! cos^m
				qmm = pmm * (2 * m - 1);
				pmm = qmm * cosPsi;
			}
			pnm[m][m] = pmm;
			qnm[m][m] = qmm;
			if (m < degree) {
				pnm[m + 1][m] = sinPsi * (2 * m + 1) * pmm;
				qnm[m + 1][m] = sinPsi * (2 * m + 1) * qmm;
			}
			// A three-term recurrence in n for fixed m, seeded by the two entries set just above.
			for (int n = m + 2; n <= degree; n++) {
				pnm[n][m] = ((2 * n - 1) * sinPsi * pnm[n - 1][m] - (n + m - 1) * pnm[n - 2][m]) / (n - m);
				qnm[n][m] = ((2 * n - 1) * sinPsi * qnm[n - 1][m] - (n + m - 1) * qnm[n - 2][m]) / (n - m);
			}
		}

		// Holds 0! to (2 * degree)!, because n + m in the Schmidt factor is at most 2 * degree;
		// with degree 12 the top entry is 24!.
		double[] factorial = new double[2 * degree + 1];
		factorial[0] = 1.0;
		for (int i = 1; i < factorial.length; i++) {
			factorial[i] = factorial[i - 1] * i;
		}

		double[] cosM = new double[degree + 1];
		double[] sinM = new double[degree + 1];
		for (int m = 0; m <= degree; m++) {
			cosM[m] = Math.cos(m * lambda);
			sinM[m] = Math.sin(m * lambda);
		}

		// North, east and down components in the geocentric frame.
		double north = 0.0;
		double east = 0.0;
		double down = 0.0;
		// r is in km like REFERENCE_RADIUS, so ratio has no unit. The power starts at ratio
		// squared so that the first multiply in the loop gives the cube needed for n = 1.
		double ratio = REFERENCE_RADIUS / r;
		double ratioPower = ratio * ratio;
		for (int n = 1; n <= degree; n++) {
			// (a/r)^(n+2)
			ratioPower *= ratio;
			for (int m = 0; m <= n; m++) {
				// Schmidt semi-normalisation
				double schmidt = Math.sqrt(((m == 0) ? 1.0 : 2.0) * factorial[n - m] / factorial[n + m]);
				double legendre = schmidt * pnm[n][m];
				// derivative with respect to geocentric latitude
				double dLegendre;
				if (m == 0) {
					dLegendre = schmidt * pnm[n][1];
				} else {
					dLegendre = -0.5 * schmidt * ((n + m) * (n - m + 1) * pnm[n][m - 1] - pnm[n][m + 1]);
				}
				double legendreOverCos = schmidt * qnm[n][m];

				double gt = g[n][m] + dt * dg[n][m];
				double ht = h[n][m] + dt * dh[n][m];
				double cosTerm = gt * cosM[m] + ht * sinM[m];
				double sinTerm = gt * sinM[m] - ht * cosM[m];

				north -= ratioPower * cosTerm * dLegendre;
				down -= (n + 1) * ratioPower * cosTerm * legendre;
				if (m > 0) {
					// Terms with m = 0 do not depend on longitude, so they add nothing to east.
					east += ratioPower * m * sinTerm * legendreOverCos;
				}
			}
		}

		// Rotate by the difference between geocentric and geodetic latitude.
		double cosDiff = cosPsi * cosPhi + sinPsi * sinPhi;
		// cosDiff and sinDiff are cos(psi - phi) and sin(psi - phi) by the angle-difference
		// formulas; the east component needs no rotation.
		double sinDiff = sinPsi * cosPhi - cosPsi * sinPhi;
		double x = north * cosDiff - down * sinDiff;
		// atan2 returns -180 to 180 degrees, positive to the east. With degree 0 all the sums are
		// 0, and the declination comes out as 0.
		model.setValue(CompassKey.DECLINATION, false, Math.toDegrees(Math.atan2(east, x)));
	}

	private void fireFlagSet() {
		FlagEvent event = new FlagEvent(this, true);
		for (StateListener listener : new ArrayList<StateListener>(listeners)) {
			listener.onFlagSet(event);
		}
	}

	private void fireFlagCleared() {
		FlagEvent event = new FlagEvent(this, false);
		for (StateListener listener : new ArrayList<StateListener>(listeners)) {
			listener.onFlagCleared(event);
		}
	}
}
