/*
 * Pairs a Lucene Hits with the address it was searched for and the IndexSearcher it came from.
 */
package com.beltanex.tools.locallucene;

import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;

/**
 * The hits of one search with the searcher that reads their documents; the caller closes it.
 * The search centre is passed in but not kept.
 */
public class SearchResult {
	private final Hits hits;
	private final String address;
	private final IndexSearcher searcher;

	public SearchResult(final Hits hits, final String address, final double latitude, final double longitude,
			final IndexSearcher searcher) {
		this.hits = hits;
		this.address = address;
		this.searcher = searcher;
	}

	public Hits getHits() {
		return hits;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Hits loads documents through this searcher as they are read, so the searcher stays open
	 * until the caller is done with them.
	 */
	public IndexSearcher getSearcher() {
		return searcher;
	}
}
