/*
 * Stand-in for localLucene's DistanceQuery (localLucene is not served by any registry).
 * It hands the work on to lucene-spatial 2.9.3: a LatLongDistanceFilter over all documents.
 */
package com.pjaol.search.geo.utils;

import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.spatial.tier.LatLongDistanceFilter;

public class DistanceQuery {

	/** Keeps documents whose latField/lngField lie within the distance, in miles. */
	public final LatLongDistanceFilter distanceFilter;

	public DistanceQuery(double lat, double lng, double miles, String latField, String lngField, boolean needPrecise) {
		distanceFilter = new LatLongDistanceFilter(new QueryWrapperFilter(new MatchAllDocsQuery()), lat, lng, miles,
				latField, lngField);
	}

	public Filter getFilter() {
		return distanceFilter;
	}
}
