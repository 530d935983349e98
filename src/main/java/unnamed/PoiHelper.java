package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beltanex.lp.sydney.en.LPApplication;
import com.beltanex.lp.sydney.en.R;
import com.beltanex.tools.locallucene.LuceneSearchBean;
import com.beltanex.tools.locallucene.LuceneSearcher;
import com.beltanex.tools.locallucene.SearchResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;

public class PoiHelper {

	private static Logger logger = Logger.getLogger(PoiHelper.class.getName());

	public static final int DEFAULT_PAGE_SIZE = 50;

	public static final int DEFAULT_TIMEOUT = 300;

	public static final int DEFAULT_SNIPPET_LENGTH = 200;

	protected static IndexSearcher searcher;

	public static final double SCALE = 5.08;

	/**
	 * Great-circle distance by the spherical law of cosines. The result is in statute miles unless
	 * unit is "K" (kilometres) or "N" (nautical miles), in either case; any other unit returns
	 * miles. unit must not be null.
	 */
	public static double distance(double lat1, double lon1, double lat2,
			double lon2, String unit) {

		double theta = lon1 - lon2;
		double dist = Math.sin(Math.toRadians(lat1))
				* Math.sin(Math.toRadians(lat2))
				+ Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2))
				* Math.cos(Math.toRadians(theta));
		// Rounding can push the cosine of two equal points just above 1, where acos gives NaN.
		dist = Math.acos(Math.min(dist, 1.0));
		dist = Math.toDegrees(dist);
		// Arc degrees times 60 gives nautical miles, and times 1.1515 gives statute miles. For
		// example, 1 degree is 69.09 miles, or about 111.19 km with "K".
		dist = dist * 60 * 1.1515;
		unit = unit.toUpperCase();
		if (unit.equals("K")) {
			dist = dist * 1.609344;
		} else if (unit.equals("N")) {
			dist = dist * 0.8684;
		}

		return (dist);
	}

	/**
	 * Search in index with specified query, terms and location
	 * 
	 * @param searchTerm
	 * @param address
	 * @param category
	 * @param language
	 * @param parameters
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param indexName
	 * @return
	 */
	public static SearchResult search2(String searchTerm, String address, String category, String language,
			Hashtable parameters, double latitude, double longitude, double radius, String indexName){
		try {
			List categories = new ArrayList();
			// A blank category adds none. Only the keys of parameters become categories and their
			// values are ignored. Hashtable key order is not defined.
			if(category != null && !category.trim().equals("")) categories.add(category);
			if(parameters != null)
			{
				Enumeration enums = parameters.keys();
				while(enums.hasMoreElements())
				{
					categories.add(enums.nextElement());
				}
			}
			// language is not used, so this list always stays empty.
			List languages = new ArrayList();
			
			LuceneSearchBean searchBean = new LuceneSearchBean(searchTerm, address, languages, categories, latitude, longitude, radius);

			return LuceneSearcher.getInstance().search(searchBean, indexName);
		} catch (Throwable thrown) {
			// Rethrows checked exceptions unchanged instead of wrapping them.
			throw sneakyThrow(thrown);
		}
	}

	public static String download(String u) throws IOException {
		URL url = new URL(u);
		URLConnection connection = url.openConnection();
		// The body is always decoded as UTF-8. readLine drops line breaks, so lines are joined
		// with no separator.
		BufferedReader in = new BufferedReader(new InputStreamReader(connection
				.getInputStream(), "UTF8"));
		String content;
		StringBuffer buffer = new StringBuffer();
		try {
			while ((content = in.readLine()) != null) {
				buffer.append(content);
			}
		} finally {
			in.close();
		}

		return buffer.toString();

	}

	/**
	 * A length of -1 selects DEFAULT_SNIPPET_LENGTH and null text gives "". The cut falls at the
	 * last space at or before length, and " ..." is added. For example, "hello world foo" with 8
	 * gives "hello ...".
	 */
	public static String truncateText(String text, int length) {
		if (length == -1)
			length = DEFAULT_SNIPPET_LENGTH;
		if (text == null)
			return "";
		if (text.length() <= length)
			return text;

		int last = text.lastIndexOf(" ", length);
		if (last > -1) {
			return text.substring(0, last) + " ...";
		} else {
			// truncate in the middle of a word.
			return text.substring(0, length) + " ...";
		}
	}

	/**
	 * string for labels, like Tel: and Fax: and Address:
	 * 
	 * @param value
	 * @param label
	 * @return
	 */
	private static String formatLabel(final String value, final String label) {
		// A null or whitespace-only value yields "", so the label line is left out.
		if (value == null || value.trim().length() <= 0)
			return "";
		return "<b>" + label + ":</b> " + value + "<br/>";
	}

	/**
	 * Return sub string between two strings
	 * 
	 * @param original
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	public static String substringBetween(String original, String lhs, String rhs) {
		// The search for rhs starts one character after where lhs starts, not after its end. For
		// example, "a[b]c" with "[" and "]" gives "b".
		int lhsId = original.indexOf(lhs);
		int rhsId = original.indexOf(rhs, lhsId + 1);

		String between = original.substring(lhsId + lhs.length(), rhsId);
		return between;
	}

	/**
	 * Build HTML detail view of a point of interest
	 * 
	 * @param mapItem
	 * @param i
	 * @param indexName
	 * @param context
	 * @return
	 * @throws IOException
	 * 
	 */

	public static String buildDetailView(MapItem mapItem,int i, String indexName, Context context) throws IOException {
		// i is the document number in this index, and the index is opened on every call.
		IndexReader reader = IndexReader.open(indexName);
		// The document holds its stored fields, so the index is closed as soon as it is read.
		Document doc;
		try {
			doc = reader.document(i);
		} finally {
			reader.close();
		}
		if (doc == null) {
			return "No detail-view found for this point of interest.";
		}
		String name = doc.get("poi_name");
		String addressText = doc.get("address_text");
		String hoursVariation = doc.get("hours_variation");
		String poiWeb = doc.get("poi_web");
		// review_summary and poi_name are dereferenced, so both must be present. Only escaped p, i
		// and b tags are turned back into markup.
		String reviewSummary = doc.get("review_summary").replace("&lt;p&gt;", "<p>").replace("&lt;/p&gt;", "</p>").replace("&lt;i&gt;", "<i>").replace("&lt;/i&gt;", "</i>").replace("&lt;b&gt;", "<b>").replace("&lt;/b&gt;", "</b>");
		String telfaxText = doc.get("telfax_text");
		String generalTransportMode = doc.get("transport_mode");
		 
		
		// context must be an Activity whose application is an LPApplication.
		LPApplication application = (LPApplication)((Activity)context).getApplication();
		StringBuilder detail = new StringBuilder();
		Hashtable parameters = application.getParameters();
		
		String categoryTitle = getCategoryLabel(mapItem, parameters);
		// A null category is treated as "see".
		String  category = mapItem.getCategory();
		if(category == null) category = "see";
		
		detail.append("<html><head>");
		detail
		.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		detail.append("<title>").append(name).append("</title>");
		detail.append("</head><body>");
		detail.append("<h3 style=\"color:#FFFFFF;padding-left:150px;padding-top:4px;background-image:url(file:///android_asset/header.jpg);height:60px;background-repeat:no-repeat;\">").append(categoryTitle.replace("<.*>", "")).append("</h3>");
		detail.append("<h3 margin=\"-5px\">").append(name.replace("<.*>", "")).append("</h3>");
		detail.append("<p style=\"color:#000000;\">").append(reviewSummary.replace("<.*>", "")).append("</p>");
		detail.append("<br/>");
		detail.append(formatLabel(addressText, context
				.getString(R.string.detail_view_address)));
		detail.append(formatLabel(hoursVariation, context
				.getString(R.string.detail_view_hours)));
		if (poiWeb != null && poiWeb.trim().length() > 0) {
			detail
			.append("<a href=\"http://" + poiWeb + "\">")
			.append(poiWeb)
			.append("</a><br/>");
		}
		detail.append(formatLabel(telfaxText, context
				.getString(R.string.detail_view_telfax)));
		
		detail.append(formatLabel(generalTransportMode, context
				.getString(R.string.detail_view_transport)));
		// The icon name comes from the category key, for example "eat" gives icons/eat_list.png.
		detail.append("<h3 margin=\"0px\">").append("<img src=\"file:///android_asset/icons/").append(category + "_list.png").append("\" hspace=\"5px\" style=\"margin-bottom:-4px;\"/>").append(categoryTitle).append("</h3>");
		// The page calls clickOnLinkInWebView on a script interface registered as "demo", passing
		// the category and one of 'map', 'list' or 'cam'.
		detail.append("<p style=\"margin-top:-10px;\">" + getSearchHeader(mapItem, parameters) + "<br/><img border=\"0\" src=\"file:///android_asset/icons/icon_map.png\" onClick=\"window.demo.clickOnLinkInWebView('" + category + "', 'map')\"/>&nbsp;&nbsp;<img border=\"0\" src=\"file:///android_asset/icons/icon_list.png\" onClick=\"window.demo.clickOnLinkInWebView('" + category + "', 'list')\"/>&nbsp;&nbsp;<img border=\"0\" src=\"file:///android_asset/icons/icon_cam.png\"onClick=\"window.demo.clickOnLinkInWebView('" + category + "', 'cam')\"/></p>");		
		detail.append("</body></html>");
		String value = detail.toString();
		// Applies to the whole page, so any "&amp;" in the text turns into a bare "&".
		value = value.replace("&amp;", "&");
		Log.d("LP", value);
		return value;
	}
	
	/**
	 * Maps a category key to its heading: null gives "See", "play" gives "General", and any
	 * unknown key gives "".
	 */
	private static String getCategoryLabel(MapItem mapItem, Hashtable parameters)
	{
		String category = mapItem.getCategory();
		if(category == null) return "See";
		if(category.equals("drink")) return "Drink";
		if(category.equals("see")) return "See";
		if(category.equals("eat")) return "Eat";
		if(category.equals("shop")) return "Shop";
		if(category.equals("sleep")) return "Sleep";
		if(category.equals("play")) return "General";
		return "";
	}

	/**
	 * Get document with unique doc id.
	 * 
	 * @param docId
	 * @param docName
	 * @param indexName
	 * @param fullpath
	 * @return
	 * @throws IOException
	 */
	public static Document getDocument(final int docId,
			final String docName, String indexName, boolean fullpath)
			 throws IOException {
		// A searcher is opened and closed per lookup. The document is read before closing.
		IndexSearcher searcher = new IndexSearcher( indexName);

		Document aDoc = searcher.doc(docId);

		searcher.close();

		return aDoc;

	}

	/**
	 * Turns placeholder tokens into XML entities, for example "AMP;" into "&amp;". None of the
	 * patterns contain regex metacharacters.
	 */
	public static String unescapeEntities(String text) {
		text = text.replaceAll("AMP;", "&amp;").replaceAll("QUOT;", "&quot;")
				.replaceAll("APOS;", "&apos;").replaceAll("LTHEN;", "&lt;")
				.replaceAll("GTHEN;", "&gt;");
		return text;
	}
	
	/**
	 * Uses the same category keys as getCategoryLabel: null falls back to the "see" text and an
	 * unknown key gives "".
	 */
	private static String getSearchHeader(MapItem mapItem, Hashtable parameters)
	{
		String category = mapItem.getCategory();
		if(category == null) return "Show places to see in";
		if(category.equals("drink")) return "Show places to go out in";
		if(category.equals("see")) return "Show places to see in";
		if(category.equals("eat")) return "Show restaurants in";
		if(category.equals("shop")) return "Show places to shop in";
		if(category.equals("sleep")) return "Show hotels, motels and hostels in";
		if(category.equals("play")) return "Show places to be active in";
		return "";
	}
	
	public static Document getDetailDocument(final int docId,
			final String docName, String indexName, boolean fullpath) throws IOException {
		// Detail documents live in a poi_detail_index folder under indexName.
		IndexSearcher searcher = new IndexSearcher(indexName + File.separator + "poi_detail_index");

		Document aDoc = searcher.doc(docId);

		searcher.close();

		return aDoc;

	}

	/**
	 * Keeps only ASCII letters, for example "café-1" becomes "caf".
	 */
	private static String stripNonLetters(String word) {
		return word.replaceAll("[^a-zA-Z]", "");
	}

	// rethrows any throwable from the searcher without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the throwable leaves as is. The return type only lets
		// callers write "throw".
		throw (T) thrown;
	}
}
