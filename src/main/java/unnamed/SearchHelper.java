package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.LPCam;
import com.beltanex.lp.sydney.en.LPList;
import com.beltanex.lp.sydney.en.LPMap;
import com.beltanex.tools.locallucene.SearchResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;

/**
 * This class provides several utility methods.
 */
public class SearchHelper {
	protected static final int NONE = 0;
	protected static final int ZERO = 0;
	public static final int NO_DISTANCE = -1;

	protected static final int UNSET = -1;
	protected static final int ORDER_ASC = 1;
	protected static final int ORDER_DESC = 2;
	protected static final int ORDER_NONE = 3;

	protected static final int DEFAULT_VIEW = 4828;

	public static final String DB_ITEMS_PER_PAGE = "DB_ITEMS_PER_PAGE";

	protected static final int DEFAULT_PAGE_SIZE = 50;
	protected static final double ROAD_DISTANCE_FACTOR = 1.3;
	protected static final int MAX_SUMMARY_LENGTH = 200;
	protected static final int TIMEOUT_MS = 30000;
	protected static final int MAX_RESULTS = 100;
	/**
	 * 300000 ms is five minutes; fixes older than this count as stale both here and in
	 * findBestLocation.
	 */
	public static final int MAX_LOCATION_AGE_MS = 300000;
	protected static final boolean ENABLED = true;
	protected static final int MIN_UPDATE_MS = 60 * 1000;
	public static final double MAX_DISTANCE_KM = 5.0;

	protected static final int RESULT_CODE_0 = 0;
	protected static final int RESULT_CODE_1 = 1;
	protected static final int RESULT_CODE_2 = 2;
	protected static final int RESULT_CODE_3 = 3;
	protected static final int RESULT_CODE_4 = 4;
	protected static final int RESULT_CODE_5 = 5;
	protected static final int RESULT_CODE_6 = 6;
	protected static final int RESULT_CODE_7 = 7;
	protected static final int RESULT_CODE_8 = 8;
	protected static final int RESULT_CODE_9 = 9;
	protected static final int RESULT_CODE_10 = 10;

	protected static GeomagModel compass = null;
	/** Registered with the compass by every search; the model keeps it once. */
	static final ListenerAdapter DECLINATION_LISTENER = new ListenerAdapter();
	public static final int MODE_NONE = 0;
	public static final int MODE_MAP = 1;
	public static final int MODE_LIST = 2;

	public static double magneticDeclination = 0.0;

	/**
	 * Returns the magnitude of the vector whose x and y coordinates are provided.
	 * 
	 * @param x
	 *            the x coordinate of the vector
	 * @param y
	 *            the y coordinate of the vector
	 * @return the square root of x^2 + y^2
	 */
	public static double magnitude(double x, double y) {
		return Math.sqrt((x * x) + (y * y));
	}

	/**
	 * Returns the dot product of the two vectors provided.
	 * 
	 * @param x1
	 *            the x coordinate of the first vector
	 * @param y1
	 *            the y coordinate of the first vector
	 * @param x2
	 *            the x coordinate of the second vector
	 * @param y2
	 *            the y coordinate of the second vector
	 * @return the dot product of the two vectors
	 */
	public static double dotProduct(double x1, double y1, double x2, double y2) {
		return (x1 * x2) + (y1 * y2);
	}

	/**
	 * Returns the angle between the two vectors provided.
	 * 
	 * @param x1
	 *            the x coordinate of the first vector
	 * @param y1
	 *            the y coordinate of the first vector
	 * @param x2
	 *            the x coordinate of the second vector
	 * @param y2
	 *            the y coordinate of the second vector
	 * @return the angle between the two vectors
	 */
	public static double angleBetween(double x1, double y1, double x2, double y2) {
		// Result is in radians within [0, π], e.g. (1,0) and (0,1) give acos(0) = π/2; a
		// zero-length vector divides by zero.
		return Math.acos(dotProduct(x1, y1, x2, y2) /
				(magnitude(x1, y1) * magnitude(x2, y2)));
	}

	/**
	 * Returns the difference between the directions of the two vectors provided.
	 * 
	 * @param x1
	 *            the x coordinate of the first vector
	 * @param y1
	 *            the y coordinate of the first vector
	 * @param x2
	 *            the x coordinate of the second vector
	 * @param y2
	 *            the y coordinate of the second vector
	 * @return the angle of the second vector minus the angle of the first vector
	 */
	public static double bearingDifference(double x1, double y1, double x2, double y2) {
		// Not normalized, so the result lies in (-2π, 2π); e.g. from (0,1) to (1,0) gives 0 − π/2
		// = −π/2.
		return Math.atan2(y2, x2) - Math.atan2(y1, x1);
	}

	/**
	 * Returns the great circle distance between two points in miles, or in kilometers ("K") or nautical miles ("N").
	 * 
	 * @param latitude1
	 * @param longitude1
	 * @param latitude2
	 * @param longitude2
	 * @param unit
	 * @return the distance in the requested unit
	 */
	public static double greatCircleDistance(double latitude1, double longitude1, double latitude2, double longitude2, String unit) {
		double distance = 0;
		// Spherical law of cosines: this is the cosine of the central angle between the two
		// points.
		distance = Math.sin(Math.toRadians(latitude1)) * Math.sin(Math.toRadians(latitude2))
				+ Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2))
				* Math.cos(Math.toRadians(longitude1 - longitude2));
		distance = Math.toDegrees(Math.acos(distance));
		// One degree of arc is 60 nautical miles, and 1.1515 turns that into statute miles: 1
		// degree gives about 69.09 miles.
		distance = distance * 60 * 1.1515;
		// The unit is case-insensitive; a null unit throws, and any value other than K or N leaves
		// the result in miles.
		unit = unit.toUpperCase();
		if (unit.equals("K")) {
			// 69.09 miles × 1.609344 gives about 111.19 km per degree.
			distance = distance * 1.609344;
		} else if (unit.equals("N")) {
			distance = distance * 0.8684;
		}

		return distance;
	}

	/**
	 * This method accepts a String value and returns the double parsed from the text before the first space, or -1 if it cannot be parsed.
	 * 
	 * @param string
	 *            - String value
	 * @param delimiter
	 *            - not used
	 */
	public static double parseLeadingDouble(String string, String delimiter) {
		// -1 is also the failure result, so an input of "-1" cannot be told apart from unparsable
		// text; "12.5 km" gives 12.5, and null gives -1.
		double number = -1;
		try {
			int pos = string.indexOf(" ");
			if (pos == -1) {
				number = Double.parseDouble(string);
			} else {
				number = Double.parseDouble(string.substring(0, pos));
			}
		} catch (Exception ex) {
		}
		return number;
	}

	/**
	 * This method accepts a distance value and returns the angle, in millionths of a degree, spanning that distance along the given latitude.
	 * 
	 * @param dlat
	 *            - Degrees of latitude
	 * @param degreesLatitude
	 *            - not used
	 * @param distance
	 *            - distance in kilometers
	 * @return int - the angle in millionths of a degree
	 */
	public static int degreesForDistance(double dlat, double degreesLatitude, double distance) {
		int degrees = 0;
		// Reverses the unit chain of greatCircleDistance, turning km into degrees of arc: 111.19
		// km gives about 1 degree.
		distance = (distance / 1.609344) / 60 / 1.1515;
		// Solves the law of cosines for the longitude span at latitude dlat, in millionths of a
		// degree; at the equator 1 degree of arc gives 1000000, and the int cast truncates.
		degrees = (int) (Math.toDegrees(Math.acos(
				(Math.cos(Math.toRadians(distance)) - Math.sin(Math.toRadians(dlat)) * Math.sin(Math.toRadians(dlat))) /
						(Math.cos(Math.toRadians(dlat)) * Math.cos(Math.toRadians(dlat))))) * 1E6);
		return degrees;
	}

	/**
	 * Searches points of interest around the current or the geocoded location, stores the results in the application and optionally
	 * opens the requested view.
	 * 
	 * @return a status code
	 */
	public static long runSearch(Activity host, LPApplication lpApplication,
			LocationManager locationManager, ContentResolver contentResolver, int view, String filePath,
			double distance, boolean openView) {
		long resultCode = 0;
		lpApplication.minDistance = -1;
		lpApplication.searchRadius = SearchHelper.MAX_RESULTS;

		String category = lpApplication.getCategory();
		lpApplication.searchDistance = distance;

		boolean findLatLon = false;

		String keyword = lpApplication.getKeyword();

		String stringAddress = lpApplication.getCity();
		if (stringAddress != null) {
			// Replaces ß with "ss" before the text is used for geocoding and for the search.
			stringAddress = stringAddress.replaceAll("ß", "ss");
		}
		String language = lpApplication.getLanguage();

		double latitude = 0.0;
		double longitude = 0.0;

		if (lpApplication.isAddressSearch()) {
			// A blank address skips geocoding, so latitude and longitude stay 0.0 and findLatLon
			// stays false; hits then get distance -1.
			if (stringAddress != null && !stringAddress.trim().equals("")) {
				try {
					Geocoder gc = new Geocoder(host);
					List<Address> addresses = gc.getFromLocationName(stringAddress, 1);

					if (addresses == null || addresses.size() == 0) {
						// not found
						return RESULT_CODE_8;
					}

					Address address = addresses.get(0);
					latitude = address.getLatitude();
					longitude = address.getLongitude();

					String street = address.getAddressLine(0);
					String city = address.getLocality();

					// The stored city becomes "street, city" when both are present, a single part
					// when only one is present, and "" when neither is.
					lpApplication.setCity((street != null ? street : "")
							+ (city != null ? (street != null ? ", " : "") + city : ""));
					findLatLon = true;
				} catch (Exception ex) {
					return RESULT_CODE_8;
				}
			}
		} else {
			// Where am I?
			try {
				// A null location throws here and is caught below, which returns RESULT_CODE_1.
				Location location = findBestLocation(contentResolver, locationManager, lpApplication);

				// A stale fix still runs the search, but the code becomes the negated fix time, so
				// a negative return means stale.
				if (System.currentTimeMillis() - location.getTime() > MAX_LOCATION_AGE_MS) {
					resultCode = -location.getTime();
				} else if (location.getAccuracy() > 1000) {
					// Checked only for fresh fixes: 1500 m accuracy gives 2500.
					resultCode = 1000L + (long) location.getAccuracy(); // accuracy greater than 1000 meters
				}

				latitude = location.getLatitude();
				longitude = location.getLongitude();
				double altitude = location.getAltitude();
				// GeoPoint takes microdegrees, so 12.5 becomes 12500000.
				lpApplication.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));
				if (location.hasAltitude()) {
					lpApplication.setAltitude(altitude);
				} else {
					lpApplication.setAltitude(0.0);
				}
				// A compass failure is only logged, and the search still continues.
				try {
					compass = lpApplication.getGeomagModel();
					if (compass != null) {
						Vector4 coords = new Vector4();
						coords.setZ(altitude);
						coords.setX(latitude);
						coords.setY(longitude);
						// decimal year, capped at 2010.9
						Calendar calendar = Calendar.getInstance();
						// Day 182 of 2010 gives 2010 + 0.4986 = 2010.4986.
						double day = calendar.get(Calendar.DAY_OF_YEAR) / 365.0;
						double date = calendar.get(Calendar.YEAR) + day;
						if (date >= 2011) {
							date = 2010.9;
						}
						coords.setW(date);
						// The listener is added before setLocation and update; the model keeps
						// the one shared listener once.
						compass.addListener(DECLINATION_LISTENER);
						compass.setLocation(coords);
						compass.update();
					}
				} catch (Exception ex) {
					Log.e("LocateMe", "error when trying to get magnetic compass error");
				}
				findLatLon = true;
			} catch (Exception ex) {
				// accuracy error
				return RESULT_CODE_1;
			}
		}

		// The index path repeats the guide name: guide "x" gives "/sdcard/x/x".
		SearchResult sr = PoiHelper.search2
				(keyword, stringAddress, category, language,
						null, latitude, longitude, distance, "/sdcard/" + lpApplication.getGuideName() + "/" + lpApplication.getGuideName());

		try {
			final Hits hits = sr.getHits();
			stringAddress = sr.getAddress();

			// The hit count is stored and then bounds the page end below.
			lpApplication.setHitCount(hits.length());
			lpApplication.setCenter(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)));

			if (hits.length() == 0) {
				resultCode = RESULT_CODE_6;
			} else {
				ArrayList<MapItem> results = new ArrayList<MapItem>();

				// The current-location entry goes first, at index 0, except when address search is
				// active and the returned address is blank.
				if (!lpApplication.isAddressSearchActive() || (stringAddress != null && !stringAddress.trim().equals(""))) {
					// add the current location item
					MapItem item = new MapItem();
					item.setOrder(0);
					item.setScore(1);
					item.setDistance(0);
					item.setLink("");
					item.setDocId(NO_DISTANCE);
					item.setLanguage("");
					item.setAddress("LP");
					item.setTitle("Current Location");
					if (stringAddress != null && !stringAddress.trim().equals("")) {
						if (lpApplication.getCity() != null && !lpApplication.getCity().trim().equals("")) {
							item.setSnippet(lpApplication.getCity());
						} else {
							item.setSnippet(Double.toString(lpApplication.center.getLatitudeE6() / 1E6) + ", " + Double.toString(lpApplication.center.getLongitudeE6() / 1E6));
						}
					} else {
						item.setSnippet("You are here: " + Double.toString(lpApplication.center.getLatitudeE6() / 1E6) + ", " + Double.toString(lpApplication.center.getLongitudeE6() / 1E6));
					}
					item.setLatitudeE6(lpApplication.center.getLatitudeE6());
					item.setLongitudeE6(lpApplication.center.getLongitudeE6());
					item.setWebsite("");
					// "youarehere" marks this entry; for hits, category holds the first keyword
					// instead.
					item.setCategory("youarehere");
					item.setPoiWeb("");
					item.setHours("");
					item.setTransportMode("");
					item.setTelfaxText("");
					item.setCount(0);
					results.add(item);
				}
				// getPage() is a 1-based page number: with maxResults 50 and page 2 the page
				// covers indices 50 to 99, clipped to the hit count.
				int startIndex = lpApplication.maxResults * (lpApplication.getPage() - 1);

				int endIndex = Math.min(lpApplication.hitCount, lpApplication.maxResults * lpApplication.getPage());

				for (int i = startIndex; i < endIndex; i++) {
					Document doc = hits.doc(i);
					double distance2 = -1;
					if (findLatLon == true) {
						float[] results2 = new float[2];
						Location.distanceBetween(latitude, longitude,
								Double.parseDouble(doc.get("latitude")),
								Double.parseDouble(doc.get("longitude")),
								results2);

						// A null unit or "Miles" gives miles, and any other unit gives km: 2414 m
						// gives 2.414 km or 1.5 miles.
						if (lpApplication.distanceUnit != null && !lpApplication.distanceUnit.equals("Miles")) {
							distance2 = (results2[0] / 1000);
						} else {
							distance2 = (results2[0] / 1000);
							distance2 = (distance2 / 1.609344);
						}
					}

					MapItem item = new MapItem();
					// Order is 1-based across pages; the current-location entry uses 0.
					item.setOrder(i + 1); // order
					item.setScore(hits.score(i));
					// Rounded to one decimal, so 1.46 becomes 1.5, and -1 stays -1.0.
					item.setDistance(Math.round(distance2 * 10) / 10.0);
					item.setLink(doc.get("link"));
					// Status holds the Lucene document id, while the current-location entry uses
					// NO_DISTANCE.
					item.setDocId(hits.id(i));
					item.setLanguage(doc.get("language"));
					item.setAddress("LP");

					item.setTitle(SearchHelper.unescapeHtml(doc.get("poi_name")));
					String value = doc.get("review_summary") == null ? null : SearchHelper.unescapeHtml(doc.get("review_summary"));
					if (value != null && !value.equals("")) {
						value = value.replaceAll("<p>", "");
						value = value.replaceAll("</p>", "");
						if (value.length() > MAX_SUMMARY_LENGTH) {
							// Snippets are at most 200 characters plus " ...", 204 in all.
							value = value.substring(0, MAX_SUMMARY_LENGTH) + " ...";
						}
						item.setSnippet(value);
					} else {
						item.setSnippet("");
					}
					item.setLatitudeE6((int) (Double.parseDouble(doc.get("latitude")) * 1000000));
					item.setLongitudeE6((int) (Double.parseDouble(doc.get("longitude")) * 1000000));
					value = doc.get("address_text");
					if (value != null && !value.equals("")) {
						// Strips only "amp;", so "&amp;" becomes "&".
						value = value.replaceAll("amp;", "");
						item.setAddressText(value);
					} else {
						item.setAddressText("");
					}
					item.setPoiWeb(doc.get("poi_web"));
					value = doc.get("hours_variation");
					if (value != null && !value.equals("")) {
						value = value.replaceAll("amp;", "");
						item.setHours(value);
					} else {
						item.setHours("");
					}

					item.setTransportMode(doc.get("transport_mode"));
					item.setTelfaxText(doc.get("telfax_text"));

					// ---------------------------------------------------------
					// evaluate categories
					// ---------------------------------------------------------
					value = doc.get("keywords");
					if (value != null && !value.equals("")) {
						// The first comma-separated keyword becomes the category, which is compared with
						// category below: "a,b" gives "a".
						int comma = value.indexOf(",");
						if (comma > -1) {
							item.setCategory(value.substring(0, comma));
						} else {
							item.setCategory(value);
						}
					} else {
						item.setCategory("");
					}

					try {
						double elevation = Double.parseDouble(doc.get("altitude"));
						// Values of -32768 or lower, or unparsable ones, are stored as altitude 0.
						if (elevation > -32768.0) {
							item.setAltitude((int) elevation);
						} else {
							item.setAltitude(0);
						}
					} catch (NumberFormatException nfe) {
						item.setAltitude(0);
					}
					item.setCount(i);

					Log.d("CATEGORY", category);
					// On a "Search" screen an item is kept if matchesCategory passes or its first
					// keyword equals category; on other screens every item is kept.
					if (host.getTitle().equals("Search") && matchesCategory(item, category)) {
						results.add(item);
					} else if (category.equals(item.getCategory()) && category != null) {
						results.add(item);
					}
					if (!host.getTitle().equals("Search")) {
						// Stops an item that an earlier branch already added from being added
						// twice.
						if (!results.contains(item)) {
							results.add(item);
						}
					}
				}
				lpApplication.setResults(results);
				// Index 1 is the first hit only when a current-location entry sits at index 0.
				if (lpApplication.isReadyToSearch() && results.size() > 1) {
					lpApplication.setPlacemark((MapItem) lpApplication.getResults().get(1));
				} else if (results.size() > 0) {
					lpApplication.setPlacemark((MapItem) lpApplication.getResults().get(0));
				}
				if (openView) {
					try {
						// Any view other than MODE_MAP or MODE_LIST opens LPCam.
						if (view == MODE_MAP) {
							host.startActivity(new Intent(host, LPMap.class));
						} else if (view == MODE_LIST) {
							host.startActivity(new Intent(host, LPList.class));
						} else {
							host.startActivity(new Intent(host, LPCam.class));
						}
					} catch (ActivityNotFoundException anfe) {
						resultCode = RESULT_CODE_5;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("LP", String.valueOf(ex.getMessage()));
			// "wrong_search_parameter" gives 7, "wrong_search_address" gives 8, and anything else,
			// a null or empty message too, gives 9.
			if (ex.getMessage() != null && !ex.getMessage().equals("")) {
				if (ex.getMessage().equals("wrong_search_parameter")) {
					resultCode = RESULT_CODE_7;
				} else if (ex.getMessage().equals("wrong_search_address")) {
					resultCode = RESULT_CODE_8;
				} else {
					resultCode = RESULT_CODE_9;
				}
			} else {
				resultCode = RESULT_CODE_9;
			}
		} finally {
			try {
				// The searcher is closed on every path after the search, including errors.
				sr.getSearcher().close();
			} catch (Exception ex) {
				Log.e("LP", ex.getMessage() + " address: " + stringAddress + " language: " + language + " style: " + category + " latitude: " + latitude + " longitude: " + longitude + " address: " + stringAddress + " distance: " + distance + " results: ");
			}
		}
		return resultCode;
	}

	/**
	 * Runs a search without a distance limit.
	 * 
	 * @return a status code
	 */
	public static long runSearchNearby(Activity host, LPApplication mLPApplication, LocationManager locationManager, ContentResolver contentResolver, int viewToShow, boolean openView) {
		// Integer.MAX_VALUE km serves as an unlimited distance, and no file path is passed.
		return runSearch(host, mLPApplication, locationManager, contentResolver, viewToShow, "", Integer.MAX_VALUE, openView);
	}

	/**
	 * Returns the last fine fix, falling back to the coarse provider when that fix is missing or
	 * older than MAX_LOCATION_AGE_MS; the result may still be null or stale.
	 */
	public static Location findBestLocation(ContentResolver resolver, LocationManager locationManager, LPApplication lpApplication) {
		String strProviderName2 = getBestProvider(locationManager, Criteria.ACCURACY_FINE);
		lpApplication.setProvider(strProviderName2);
		Location cl = locationManager.getLastKnownLocation(locationManager.getProvider(strProviderName2).getName());
		if (cl == null || (cl != null && System.currentTimeMillis() - cl.getTime() > MAX_LOCATION_AGE_MS)) {
			strProviderName2 = getBestProvider(locationManager, Criteria.ACCURACY_COARSE);
			lpApplication.setProvider(strProviderName2);
			cl = locationManager.getLastKnownLocation(locationManager.getProvider(strProviderName2).getName());
		}
		return cl;
	}

	public static String getBestProvider(LocationManager locationManager, int accuracy) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(accuracy);
		// true restricts the choice to enabled providers.
		return locationManager.getBestProvider(criteria, true);
	}

	/**
	 * Order matters: "amp;" is removed before the entity replacements, so "&amp;quot;" becomes
	 * "&quot;" and then '"'. A null value throws.
	 */
	private static String unescapeHtml(String value) {
		String result = value.replaceAll("AMP;", "&");
		result = result.replaceAll("QUOT;", "\"");
		result = result.replaceAll("APOS;", "'");
		result = result.replaceAll("LTHEN;", "<");
		result = result.replaceAll("GTHEN;", ">");
		result = result.replaceAll("amp;", "");
		result = result.replaceAll("\\&quot;", "\"");
		result = result.replaceAll("\\&apos;", "'");
		result = result.replaceAll("\\&lt;", "<");
		result = result.replaceAll("\\&gt;", ">");
		return result;
	}

	/**
	 * Method used to convert a text array resource to a hashtable mapping each entry to the given value
	 */
	public static Hashtable textArrayToMap(Resources resources, int textID, String value) {
		CharSequence[] items = resources.getTextArray(textID);
		Hashtable hashtable = new Hashtable();

		// create hashtable for easy look up
		for (int i = 0; i < items.length; i++) {
			// The cast requires every entry to be a String; duplicate entries simply map to the
			// same value.
			hashtable.put((String) items[i], value);
		}
		return hashtable;
	}

	static void initialize() {
	}

	/**
	 * @param event
	 */
	static void updateDeclination(FlagEvent event) {
		// Does nothing until runSearch has set compass. The result is rounded to 4 decimals:
		// 12.345678 becomes 12.3457.
		if (compass != null) {
			double declination = compass.getModel().getValue(CompassKey.DECLINATION, false);
			magneticDeclination = Math.round(declination * 10000.0) / 10000.0;
		}
	}

	private static boolean matchesCategory(MapItem item, String category) {
		// Only category "drink" with an item of category "shop" is excluded; a null category throws.
		return !(category.equals("drink") && item
				.getCategory().equals("shop"));
	}
}
