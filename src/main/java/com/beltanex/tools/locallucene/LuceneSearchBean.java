/*
 * Carries one search's term, address, languages, categories, centre and distance. Only the term
 * and address can be replaced after construction, so a reader can rewrite them in place; the rest
 * are fixed.
 */
package com.beltanex.tools.locallucene;

import java.util.List;

/**
 * The parameters of one search: LuceneSearcher reads them and cleans the search term and address.
 */
public class LuceneSearchBean {
	private String searchTerm;
	private String address;
	/**
	 * The lists are kept as passed, not copied, so changes made by the caller show through the
	 * getters.
	 */
	private final List<String> languages;
	private final List<String> categories;
	private final double latitude;
	private final double longitude;
	private final double distance;

	/**
	 * No argument is checked; nulls are stored and returned as they are.
	 */
	public LuceneSearchBean(final String searchTerm, final String address, final List<String> languages,
			final List<String> categories, final double latitude, final double longitude, final double distance) {
		this.searchTerm = searchTerm;
		this.address = address;
		this.languages = languages;
		this.categories = categories;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(final String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public List<String> getLanguages() {
		return languages;
	}

	public List<String> getCategories() {
		return categories;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getDistance() {
		return distance;
	}
}
