/*
 * Turns a LuceneSearchBean into a Lucene search over the index at a given path. search cleans the
 * term and address and writes them back into the bean. It then builds optional distance, category,
 * term and language parts, each null when its criterion is absent. Category, term and language
 * parts are joined as required clauses, or replaced by a match-all query when none exist. The
 * distance part never joins that query; doSearch applies it as a filter and sort. The opened
 * IndexSearcher is handed to SearchResult, because the hits read documents through it.
 */
package com.beltanex.tools.locallucene;

import com.pjaol.search.geo.utils.DistanceQuery;
import com.pjaol.search.geo.utils.DistanceSortSource;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;

public class LuceneSearcher {
	/**
	 * Created lazily by getInstance. The class has no instance fields, so callers share no search
	 * state through it.
	 */
	private static LuceneSearcher searcher;

	/**
	 * Instantiates a LuceneSearcher
	 */
	private LuceneSearcher() {
	}

	/**
	 * Gets a LuceneSearcher instance.
	 * 
	 * @return LuceneSearcher - the instance of this class
	 */
	public static LuceneSearcher getInstance() {
		if (searcher == null) {
			searcher = new LuceneSearcher();
		}
		return searcher;
	}

	/**
	 * Does a search using a searchBean
	 * 
	 * @param searchBean
	 *            the searchbean that contains the search parameters
	 * @param indexPath
	 *            the path where the index is stored
	 * @return SearchResult - the search results
	 * @throws IOException
	 *             - if index not built , or other IO problems
	 * @throws Exception
	 *             - any general problems
	 */
	public SearchResult search(final LuceneSearchBean searchBean, final String indexPath) throws IOException, Exception {

		// Results are ordered by distance only when no search term is given; with a term,
		// relevance comes first.
		boolean sortByDistance = true;
		// The term is cleaned, then lower-cased, then trimmed, e.g. "Café, Bar " becomes "cafe
		// bar". The bean itself is changed, so the caller sees the cleaned values afterwards.
		searchBean.setSearchTerm(LuceneHelper.clean(searchBean.getSearchTerm() == null ? "" : searchBean.getSearchTerm())
				.toLowerCase().trim());
		searchBean.setAddress(searchBean.getAddress() == null ? "" : searchBean.getAddress().trim());

		final DistanceQuery distanceQuery = buildDistanceQuery(searchBean);
		final BooleanQuery categoriesQuery = buildCategoryQuery(searchBean);
		final BooleanQuery searchTermQuery = buildSearchTermQuery(searchBean);
		final BooleanQuery languageQuery = buildLanguageQuery(searchBean);

		if (searchTermQuery != null) {
			sortByDistance = false;
		}

		BooleanQuery query = new BooleanQuery();
		boolean queryadded = false;

		if (categoriesQuery != null) {
			query.add(categoriesQuery, BooleanClause.Occur.MUST);
			queryadded = true;
		}

		if (searchTermQuery != null) {
			query.add(searchTermQuery, BooleanClause.Occur.MUST);
			queryadded = true;
		}

		if (languageQuery != null) {
			query.add(languageQuery, BooleanClause.Occur.MUST);
			queryadded = true;
		}

		Query finalQuery = query;
		// With no clauses added, the empty BooleanQuery would match no documents, so every
		// document is accepted instead. Any distance filter still applies in doSearch.
		if (!queryadded) {
			finalQuery = new MatchAllDocsQuery(); // no query necessary, therefore everything gets accepted
		}

		// The hits read their documents through this searcher, which the caller closes.
		final IndexSearcher indexSearcher = new IndexSearcher(indexPath);
		final Hits hits = doSearch(distanceQuery, finalQuery, indexSearcher, sortByDistance);

		return new SearchResult(hits, searchBean.getAddress(), searchBean.getLatitude(), searchBean.getLongitude(), indexSearcher);
	}

	private DistanceQuery buildDistanceQuery(final LuceneSearchBean searchBean) {
		DistanceQuery distanceQuery = null;

		// Integer.MAX_VALUE marks an unset coordinate. The distance must lie strictly between 0
		// and 1000, so a distance of 0 or 1000 turns off both the distance filter and the distance
		// sort.
		if (searchBean.getLatitude() != Integer.MAX_VALUE && searchBean.getLongitude() != Integer.MAX_VALUE && searchBean.getDistance() > 0
				&& searchBean.getDistance() < 1000) {
			distanceQuery = new DistanceQuery(searchBean.getLatitude(), searchBean.getLongitude(), searchBean.getDistance(),
					"lat_search", "lon_search", false);

		}

		return distanceQuery;

	}

	private BooleanQuery buildCategoryQuery(final LuceneSearchBean searchBean) {

		BooleanQuery categoriesQuery = null;
		final List<String> categories = searchBean.getCategories();
		int addedCategories = 0;
		if (categories != null && categories.size() > 0) {
			// The check runs on the raw entries before cleaning, so only an exact "all" removes
			// the category restriction.
			if (categories.contains("all")) {
				return null;
			}
			categoriesQuery = new BooleanQuery();
			for (int i = 0; i < categories.size(); i++) {
				final String cat = LuceneHelper.cleanCategory(categories.get(i));
				if (cat != null && !cat.trim().equals("")) {
					addedCategories++;
					// Entries are SHOULD clauses, so a document matching any one category passes
					// the MUST clause built from this query.
					final TermQuery keywordsQuery = new TermQuery(new Term("keywords", cat));
					categoriesQuery.add(keywordsQuery, BooleanClause.Occur.SHOULD);
				}
			}
		}
		// Categories that all clean to "" give null here; an empty BooleanQuery added as MUST
		// would otherwise match nothing.
		if (addedCategories == 0) {
			categoriesQuery = null;
		}
		return categoriesQuery;
	}

	private BooleanQuery buildSearchTermQuery(final LuceneSearchBean searchBean) {

		BooleanQuery query = null;

		final String searchTerm = searchBean.getSearchTerm();

		if (searchTerm != null && !searchTerm.equals("")) {
			query = new BooleanQuery();
			final String[] tokenArray = searchTerm.split(" ");
			// For several tokens, the name phrase allows up to 4 positions of slop while the
			// review phrase keeps the default slop of 0. Every token also adds an exact and a
			// fuzzy term on poi_name, grouped under a boost of 0.7.
			if (tokenArray.length > 1) {

				final PhraseQuery phraseQueryName = new PhraseQuery();
				phraseQueryName.setBoost(1.0f);
				phraseQueryName.setSlop(4);
				final PhraseQuery phraseQueryContent = new PhraseQuery();
				phraseQueryContent.setBoost(0.3f);
				final BooleanQuery booleanQueryName = new BooleanQuery();
				booleanQueryName.setBoost(0.7f);

				for (int i = 0; i < tokenArray.length; i++) {
					phraseQueryName.add(new Term("poi_name", tokenArray[i]));
					phraseQueryContent.add(new Term("review_summary", tokenArray[i]));

					final FuzzyQuery fuzzyQueryName = new FuzzyQuery(new Term("poi_name", tokenArray[i]));
					fuzzyQueryName.setBoost(0.4f);

					final TermQuery termQueryName = new TermQuery(new Term("poi_name", tokenArray[i]));
					termQueryName.setBoost(0.9f);
					booleanQueryName.add(termQueryName, BooleanClause.Occur.SHOULD);
					booleanQueryName.add(fuzzyQueryName, BooleanClause.Occur.SHOULD);

				}

				query.add(phraseQueryName, BooleanClause.Occur.SHOULD);
				query.add(phraseQueryContent, BooleanClause.Occur.SHOULD);
				query.add(booleanQueryName, BooleanClause.Occur.SHOULD);

			} else {
				// A single token searches poi_name exactly at boost 1.0, review_summary at 0.3 and
				// poi_name fuzzily at 0.3.
				final TermQuery termQueryName = new TermQuery(new Term("poi_name", searchTerm));
				termQueryName.setBoost(1.0f);

				final TermQuery termQueryContent = new TermQuery(new Term("review_summary", searchTerm));
				termQueryContent.setBoost(0.3f);

				final FuzzyQuery fuzzyQueryName = new FuzzyQuery(new Term("poi_name", searchTerm));
				fuzzyQueryName.setBoost(0.3f);

				query.add(termQueryName, BooleanClause.Occur.SHOULD);
				query.add(termQueryContent, BooleanClause.Occur.SHOULD);
				query.add(fuzzyQueryName, BooleanClause.Occur.SHOULD);
			}
		}
		return query;

	}

	private BooleanQuery buildLanguageQuery(final LuceneSearchBean searchBean) {
		BooleanQuery languageQuery = null;
		final List<String> languages = searchBean.getLanguages();
		int addedLanguages = 0;
		if (languages != null && languages.size() > 0) {
			languageQuery = new BooleanQuery();
			for (int i = 0; i < languages.size(); i++) {
				final String language = languages.get(i);
				// Language values are used as given, without cleaning or lower-casing, so they
				// must match the indexed terms exactly.
				if (language != null && !language.trim().equals("")) {
					addedLanguages++;
					languageQuery.add(new TermQuery(new Term("language", language)), BooleanClause.Occur.SHOULD);
				}
			}
		}
		if (addedLanguages == 0) {
			languageQuery = null;
		}
		return languageQuery;
	}

	/**
	 * Runs the query with the distance filter and the chosen sort when a distance query exists,
	 * and as a plain relevance search otherwise.
	 */
	private Hits doSearch(final DistanceQuery distanceQuery, final Query query, final IndexSearcher searcher,
			final boolean sortByDistance) throws IOException {

		Hits hits;

		if (distanceQuery != null) {
			Sort sort;
			// we have a proximity search
			if (sortByDistance) {
				// search with geo distance
				final DistanceSortSource dsort = new DistanceSortSource(distanceQuery.distanceFilter);

				// Sort values come from the DistanceSortSource built on the distance filter, so
				// nearer documents come first.
				sort = new Sort(new SortField("foo", dsort));

				hits = searcher.search(query, distanceQuery.getFilter(), sort);
			} else {
				final DistanceSortSource wsort = new DistanceSortSource(distanceQuery.distanceFilter);

				// relevance first, distance between equal scores
				sort = new Sort(new SortField[] { SortField.FIELD_SCORE, new SortField("foo", wsort) });

				hits = searcher.search(query, distanceQuery.getFilter(), sort);
			}

		} else {
			// simple search
			hits = searcher.search(query);
		}

		return hits;

	}

}
