/*
 * Holds application-wide state shared by the screens: search parameters, result lists, the current
 * center and provider, status text and display settings. Most fields can be read and written
 * directly as well as through accessors; the search screen, for example, writes searchRadius and
 * reads statusMessage and locationAccuracy. onCreate starts results as an empty list.
 * updateDistances recomputes each result's distance from the center in the chosen unit, and
 * getResultsSpan and getCenterSpan return latitude and longitude extents in microdegrees for
 * fitting a map.
 */
package com.beltanex.lp.sydney.en;

import android.app.Application;
import android.graphics.RectF;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Hashtable;

import unnamed.GeomagModel;
import unnamed.MapItem;

public class LPApplication extends Application
{
	// is search enabled by default
	boolean searchEnabled = true;
	boolean locationUpdates = true;
	int heading = 0;
	Location lastLocation = null;
	// has the location been fixed
	boolean locationFixed = false;
	
	public boolean isLocationUpdates() {
		return locationUpdates;
	}

	public double getAltitude() {
		return altitude;
	}

	public boolean isSearchEnabled() {
		return searchEnabled;
	}

	public int getHeading() {
		return heading;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public boolean isLocationFixed() {
		return locationFixed;
	}

	public ArrayList getFilteredResults() {
		return filteredResults;
	}

	GeomagModel geomagModel;


	/**
	 * setZoom ignores any value of 30 or more.
	 */
	static final int MAX_ZOOM = 30;
	public int hitCount;
	public int page;

	RectF bounds;

	ArrayList results = null;
	ArrayList nearbyList = null;
	ArrayList filteredResults = null;
	/**
	 * Defaults to 50 results.
	 */
	public int maxResults = 50;
	MapItem placemark = null;

	boolean initialized = true;

	/**
	 * Does nothing when results or center is null. For each MapItem, it measures the distance in
	 * metres from the center and stores it rounded to one decimal. Example in miles: 1609 m times
	 * 0.0062137 gives 9.998 tenths of a mile, which rounds to 10, divided by 10 gives 1.0. In
	 * kilometres: 2345 m divided by 100 is 23.45, which rounds to 23, giving 2.3.
	 */
	public void updateDistances() {
		if(results != null) {
		    ArrayList res = getResults();
			int size = res.size();	
			
			GeoPoint pt = getCenter();
			
			if (pt != null)
			{
				double slat = pt.getLatitudeE6()/1E6;
				double slong = pt.getLongitudeE6()/1E6;
				for (int i = 0; i < size; ++i)
				{
					MapItem me = (MapItem) res.get(i);
					float[] dist = new float[1];
					Location.distanceBetween(slat,slong, me.getLatitudeE6()/1E6, me.getLongitudeE6()/1E6, dist);
					
					// A null unit counts as miles; any other string than "Miles" gives kilometres.
					if(distanceUnit == null  || distanceUnit.equals("Miles")) {
						me.setDistance(Math.round((dist[0] * 0.0062137))/10.0);
					} else {
						me.setDistance(Math.round((dist[0]/100))/10.0);
					}
					
				}
			}
		}
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getProvider() {
		return provider;
	}

	public GeomagModel getGeomagModel() {
		return geomagModel;
	}

	public int getSearchRadius() {
		return searchRadius;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public RectF getBounds() {
		return bounds;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public String getGuideName() {
		return guideName;
	}

	public int getTextSize() {
		return textSize;
	}

	public ArrayList getResults() {
		return results;
	}
	public void setSearchDistance(double searchDistance) {
		this.searchDistance = searchDistance;
	}
	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}
	public int getHitCount() {
		return hitCount;
	}
	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}
	public void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}
	public void setGeomagModel(GeomagModel geomagModel) {
		this.geomagModel = geomagModel;
	}
	public void setCenter(GeoPoint center) {
		this.center = center;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public void setResults(ArrayList results) {
		this.results = results;
	}

	double altitude = 0;

	int selectedIndex = 0;

	public String query = "";
	String category = "";
	public double searchDistance = -1;
	public double maxDistance = -1;
	String keyword = "";
	String city = "";
	/**
	 * Kept as a string and returned as it stands by getLanguage.
	 */
	String language = "|en";
	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	private boolean addressSearch = false;
	boolean gpsEnabled = false;
	boolean mapMode = false;
	boolean autoRefresh = true; // by default yes
	public int zoom = 9;
	boolean routing = false;

	/**
	 * Returns the routing.
	 * 
	 * @return boolean
	 */
	public boolean isRouting()
	{
		return routing;
	}

	/**
	 * Sets the routing.
	 * 
	 * @param routing The routing to set
	 */
	public void setRouting(boolean routing)
	{
		this.routing = routing;
	}

	/**
	 * Returns the autoRefresh.
	 * 
	 * @return boolean
	 */
	public boolean isAutoRefresh()
	{
		return autoRefresh;
	}

	/**
	 * Sets the autoRefresh.
	 * 
	 * @param autoRefresh The autoRefresh to set
	 */
	public void setAutoRefresh(boolean autoRefresh)
	{
		this.autoRefresh = autoRefresh;
	}
	
	/**
	 * Returns the zoom.
	 * 
	 * @return int
	 */
	public int getZoom()
	{
		return zoom;
	}

	/**
	 * Sets the zoom.
	 * 
	 * @param zoom The zoom to set
	 */
	public void setZoom(int zoom)
	{
		// Values below MAX_ZOOM are stored; others leave zoom unchanged.
		if(zoom < MAX_ZOOM) {
		this.zoom = zoom;
		}
	}

	/**
	 * Returns the mapMode.
	 * 
	 * @return boolean
	 */
	public boolean isMapMode()
	{
		return mapMode;
	}

	/**
	 * An empty string is read by the search screen as unset and replaced with its initializing
	 * text.
	 */
	public String statusMessage = "";
	/**
	 * The search screen treats -1 as meaning no accuracy is known yet.
	 */
	public int locationAccuracy = 0;

	/**
	 * Sets the statusMessage.
	 * @param statusMessage The statusMessage to set
	 */
	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	/**
	 * Starts as an empty string rather than null, because the search screen calls equals on it.
	 */
	String provider = "";
	/**
	 * Sets the provider.
	 * @param provider The provider to set
	 */
	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	/**
	 * Sets the locationUpdates.
	 * @param locationUpdates The locationUpdates to set
	 */
	public void setLocationUpdates(boolean locationUpdates)
	{
		this.locationUpdates = locationUpdates;
	}

	public void setSearchEnabled(boolean searchEnabled)
	{
		this.searchEnabled = searchEnabled;
	}

	public void setHeading(int heading)
	{
		this.heading = heading;
	}

	/**
	 * Returns the loadingComplete.
	 * @return boolean
	 */
	public boolean isLoadingComplete()
	{
		return loadingComplete;
	}

	/**
	 * Sets the loadingComplete.
	 * @param loadingComplete The loadingComplete to set
	 */
	public void setLoadingComplete(boolean loadingComplete)
	{
		this.loadingComplete = loadingComplete;
	}

	boolean loadingComplete = false;

	/**
	 * Sets the mapMode.
	 * @param mapMode The mapMode to set
	 */
	public void setMapMode(boolean mapMode)
	{
		this.mapMode = mapMode;
	}

	/**
	 * Sets the useGps.
	 * @param useGps The useGps to set
	 */
	public void setGpsEnabled(boolean useGps)
	{
		this.gpsEnabled = useGps;
	}

	String guideName = "";
	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public void setLocationFixed(boolean locationFixed) {
		this.locationFixed = locationFixed;
	}

	/**
	 * updateDistances treats this value, or null, as miles and anything else as kilometres.
	 */
	public String distanceUnit = "Miles";

	public GeoPoint center = null;

	public int searchRadius = 100;

	public void setSearchRadius(int searchRadius) {
		this.searchRadius = searchRadius;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public double minDistance = -1;

	Hashtable parameters = null;

	int textSize = 20;

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public MapItem getPlacemark() {
		return placemark;
	}

	public void setPlacemark(MapItem placemark) {
		this.placemark = placemark;
	}

	/**
	 * Requires a placemark to be set; a document id of -1 or lower counts as not indexed.
	 */
	public boolean hasIndexedPlacemark() {
		return placemark.getDocId() > -1;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	// latitude and longitude span of all results that have a position
	public GeoPoint getResultsSpan()
	{
		// Sentinels start just outside the valid range (81 and 181 degrees in microdegrees), so
		// the first positioned item replaces them. Items with a zero latitude or longitude count
		// as unpositioned and are skipped. If none remain, the sentinels stay and both spans come
		// out negative.
		int minlat = 81000000, maxlat = -81000000, minlon = 181000000, maxlon = -181000000;
		ArrayList res = getResults();
		int size = res.size();
		for (int i = 0; i < size; ++i)
		{
			MapItem me = (MapItem) res.get(i);
			int plat = me.getLatitudeE6();
			int plon = me.getLongitudeE6();
			if (plat != 0 && plon != 0)
			{
				if (minlat > plat) minlat = plat;
				if (maxlat < plat) maxlat = plat;
				if (minlon > plon) minlon = plon;
				if (maxlon < plon) maxlon = plon;
			}
		}
		return new GeoPoint(maxlat - minlat, maxlon - minlon);
	}

	/**
	 * Span covering the center and the placemark, both of which must be non-null. Example: center
	 * latitude 10000000 and placemark latitude 12500000 give a latitude span of 2500000. If only
	 * one point has a position the span is 0, and if neither does it is negative.
	 */
	public GeoPoint getCenterSpan()
	{
		int minlat = 81000000, maxlat = -81000000, minlon = 181000000, maxlon = -181000000;
		GeoPoint pt = this.getCenter();
		
		int plat, plon;
		plat = pt.getLatitudeE6();
		plon = pt.getLongitudeE6();
		if (plat != 0 && plon != 0)
		{
			if (minlat > plat)
				minlat = plat;
			if (maxlat < plat)
				maxlat = plat;
			if (minlon > plon)
				minlon = plon;
			if (maxlon < plon)
				maxlon = plon;
		}

		MapItem me = getPlacemark();

		plat = me.getLatitudeE6();
		plon = me.getLongitudeE6();
		if (plat != 0 && plon != 0)
		{
			if (minlat > plat) minlat = plat;
			if (maxlat < plat) maxlat = plat;
			if (minlon > plon) minlon = plon;
			if (maxlon < plon) maxlon = plon;
		}
		return new GeoPoint(maxlat - minlat, maxlon - minlon);
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setNearbyList(ArrayList nearbyList) {
		this.nearbyList = nearbyList;
	}

	public ArrayList getNearbyList() {
		return nearbyList;
	}

	public void setFilteredResults(ArrayList filteredResults) {
		this.filteredResults = filteredResults;
	}

	public void setAddressSearch(boolean addressSearch) {
		this.addressSearch = addressSearch;
	}

	public String getQuery() {
		return query;
	}

	public String getCategory() {
		return category;
	}

	public GeoPoint getCenter() {
		return center;
	}

	/**
	 * Sets the selectedIndex.
	 * 
	 * @param selectedIndex The selectedIndex to set
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public int getMaxResults() {
		return maxResults;
	}

	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	@Override
	public void onCreate()
	{
		results = new ArrayList();
	}

	@Override
	public void onTerminate()
	{
		results = null;
	}

	public double getSearchDistance() {
		return searchDistance;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPage(int page) {
		// Zero or negative pages are ignored.
		if(page > 0)
		this.page = page;
	}

	public String getLanguage() {
		return language;
	}
	
	public int getPage()
	{
		// An unset page of 0 is reported as 1, so callers can divide by the result.
		if(page == 0) {
			page = 1;
		}
		return page;
	}

	/**
	 * Returns the keyword.
	 * 
	 * @return String
	 */
	public String getKeyword()
	{
		return keyword;
	}

	/**
	 * Returns the city.
	 * 
	 * @return String
	 */
	public String getCity()
	{
		return city;
	}

	/**
	 * Returns the addressSearch.
	 * 
	 * @return boolean
	 */
	public boolean isAddressSearch()
	{
		return addressSearch;
	}

	/**
	 * Returns the readyToSearch.
	 * 
	 * @return boolean
	 */
	public boolean isReadyToSearch()
	{
		// Only address searches need a city; a blank or whitespace-only city blocks them, and
		// every other search is always ready.
		if (addressSearch)
		{
			if (city == null || city.trim().equals(""))
				return false;
		}
		return true;
	}

	/**
	 * Returns the addressSearch.
	 * 
	 * @return boolean
	 */
	public boolean isAddressSearchActive()
	{
		return addressSearch;
	}

	/**
	 * Returns the gpsEnabled.
	 * 
	 * @return boolean
	 */
	public boolean isGpsEnabled()
	{
		return gpsEnabled;
	}
}
