/*
 * Stand-in for localLucene's DistanceSortSource (localLucene is not served by any registry).
 * It sorts by the distances that the distance filter computed, through lucene-spatial 2.9.3.
 */
package com.pjaol.search.geo.utils;

import org.apache.lucene.search.Filter;
import org.apache.lucene.spatial.tier.DistanceFieldComparatorSource;

public class DistanceSortSource extends DistanceFieldComparatorSource {

	public DistanceSortSource(Filter distanceFilter) {
		super(distanceFilter);
	}
}
