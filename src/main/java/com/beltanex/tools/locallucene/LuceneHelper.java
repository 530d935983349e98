/*
 * Static text helpers for the local search code. clean folds accented and special Latin characters
 * to plain ASCII letters and turns a fixed set of separators into spaces. LuceneSearcher runs a
 * search term through clean before lower-casing and splitting it into tokens, and runs each
 * category through cleanCategory before using it as a term. getSummary shortens content for
 * display, preferring to cut at a word boundary. cleanXmlCustomEscapeCharacters turns textual
 * markers back into XML entities. No method keeps state between calls.
 */
package com.beltanex.tools.locallucene;

public class LuceneHelper {
	/**
	 * Length limit getSummary uses when the caller passes -1 for numChars.
	 */
	private static final int NUM_DISPLAY_OF_CONTENT_CHARS = 200;

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private LuceneHelper() {

	}

	/**
	 * Drops every character that is not an ASCII letter and keeps the letter case, e.g. "Bars &
	 * Pubs" becomes "BarsPubs" and "24/7" becomes "". A null category throws NullPointerException.
	 * An all-symbol category yields "", which buildCategoryQuery skips.
	 */
	public static String cleanCategory(final String category) {
		return category.replaceAll("[^a-zA-Z]", "");
	}

	/**
	 * Applies a fixed sequence of replaceAll calls, each rewriting every occurrence of one
	 * character. Letter case is kept, so "É" becomes "E" and "é" becomes "e". Lower-casing is left
	 * to the caller.
	 */
	public static String clean(final String text) {

		// Null and "" input both return "" without any replacement.
		String cleanedString = "";

		if (text != null && !text.equals("")) {
			// The first group rewrites "@" and symbols in the range just above ASCII into single
			// letters or digits, e.g. "²" becomes "2" and "®" becomes "r".
			cleanedString = text.replaceAll("@", "a");

			cleanedString = cleanedString.replaceAll("¡", "i");
			cleanedString = cleanedString.replaceAll("¢", "c");
			cleanedString = cleanedString.replaceAll("£", "p");
			cleanedString = cleanedString.replaceAll("¤", "c");
			cleanedString = cleanedString.replaceAll("¥", "y");
			cleanedString = cleanedString.replaceAll("§", "s");
			cleanedString = cleanedString.replaceAll("©", "c");
			cleanedString = cleanedString.replaceAll("ª", "a");
			cleanedString = cleanedString.replaceAll("®", "r");
			cleanedString = cleanedString.replaceAll("²", "2");
			cleanedString = cleanedString.replaceAll("³", "3");
			cleanedString = cleanedString.replaceAll("µ", "y");
			cleanedString = cleanedString.replaceAll("¶", "p");

			// Upper-case accented vowels and consonants each map to one upper-case ASCII letter,
			// e.g. "Ångström" starts as "Angström" after this group and ends as "Angstrom" once
			// the lower-case group runs.
			cleanedString = cleanedString.replaceAll("À", "A");
			cleanedString = cleanedString.replaceAll("Á", "A");
			cleanedString = cleanedString.replaceAll("Â", "A");
			cleanedString = cleanedString.replaceAll("Ã", "A");
			cleanedString = cleanedString.replaceAll("Ä", "A");
			cleanedString = cleanedString.replaceAll("Å", "A");
			cleanedString = cleanedString.replaceAll("Æ", "A");
			cleanedString = cleanedString.replaceAll("Ç", "C");
			cleanedString = cleanedString.replaceAll("È", "E");
			cleanedString = cleanedString.replaceAll("É", "E");
			cleanedString = cleanedString.replaceAll("Ê", "E");
			cleanedString = cleanedString.replaceAll("Ë", "E");
			cleanedString = cleanedString.replaceAll("Ì", "I");
			cleanedString = cleanedString.replaceAll("Í", "I");
			cleanedString = cleanedString.replaceAll("Î", "I");
			cleanedString = cleanedString.replaceAll("Ï", "I");
			cleanedString = cleanedString.replaceAll("Ð", "D");
			cleanedString = cleanedString.replaceAll("Ñ", "N");
			cleanedString = cleanedString.replaceAll("Ò", "O");
			cleanedString = cleanedString.replaceAll("Ó", "O");
			cleanedString = cleanedString.replaceAll("Ô", "O");
			cleanedString = cleanedString.replaceAll("Õ", "O");
			cleanedString = cleanedString.replaceAll("Ö", "O");

			// "×" becomes the letter "x", so "3×4" is cleaned to "3x4".
			cleanedString = cleanedString.replaceAll("×", "x");

			cleanedString = cleanedString.replaceAll("Ø", "O");
			cleanedString = cleanedString.replaceAll("Ù", "U");
			cleanedString = cleanedString.replaceAll("Ú", "U");
			cleanedString = cleanedString.replaceAll("Û", "U");
			cleanedString = cleanedString.replaceAll("Ü", "U");
			cleanedString = cleanedString.replaceAll("Ý", "Y");
			cleanedString = cleanedString.replaceAll("Þ", "p");
			cleanedString = cleanedString.replaceAll("ß", "s");
			// Lower-case counterparts of the group above, each mapped to one lower-case ASCII
			// letter.
			cleanedString = cleanedString.replaceAll("à", "a");
			cleanedString = cleanedString.replaceAll("á", "a");
			cleanedString = cleanedString.replaceAll("â", "a");
			cleanedString = cleanedString.replaceAll("ã", "a");
			cleanedString = cleanedString.replaceAll("ä", "a");
			cleanedString = cleanedString.replaceAll("å", "a");
			cleanedString = cleanedString.replaceAll("æ", "a");
			cleanedString = cleanedString.replaceAll("ç", "c");
			cleanedString = cleanedString.replaceAll("è", "e");
			cleanedString = cleanedString.replaceAll("é", "e");
			cleanedString = cleanedString.replaceAll("ê", "e");
			cleanedString = cleanedString.replaceAll("ë", "e");
			cleanedString = cleanedString.replaceAll("ì", "i");
			cleanedString = cleanedString.replaceAll("í", "i");
			cleanedString = cleanedString.replaceAll("î", "i");
			cleanedString = cleanedString.replaceAll("ï", "i");
			cleanedString = cleanedString.replaceAll("ð", "e");
			cleanedString = cleanedString.replaceAll("ñ", "n");
			cleanedString = cleanedString.replaceAll("ò", "o");
			cleanedString = cleanedString.replaceAll("ó", "o");
			cleanedString = cleanedString.replaceAll("ô", "o");
			cleanedString = cleanedString.replaceAll("õ", "o");
			cleanedString = cleanedString.replaceAll("ö", "o");
			cleanedString = cleanedString.replaceAll("ø", "o");
			cleanedString = cleanedString.replaceAll("ù", "u");
			cleanedString = cleanedString.replaceAll("ú", "u");
			cleanedString = cleanedString.replaceAll("û", "u");
			cleanedString = cleanedString.replaceAll("ü", "u");
			cleanedString = cleanedString.replaceAll("ý", "y");
			cleanedString = cleanedString.replaceAll("þ", "p");
			cleanedString = cleanedString.replaceAll("ÿ", "y");

			// Characters from the Latin Extended-A range, listed as upper and lower pairs, each
			// mapped to the matching ASCII letter in the same case.
			cleanedString = cleanedString.replaceAll("Ā", "A");
			cleanedString = cleanedString.replaceAll("ā", "a");
			cleanedString = cleanedString.replaceAll("Ă", "A");
			cleanedString = cleanedString.replaceAll("ă", "a");
			cleanedString = cleanedString.replaceAll("Ą", "A");
			cleanedString = cleanedString.replaceAll("ą", "a");
			cleanedString = cleanedString.replaceAll("Ć", "C");
			cleanedString = cleanedString.replaceAll("ć", "c");
			cleanedString = cleanedString.replaceAll("Ĉ", "C");
			cleanedString = cleanedString.replaceAll("ĉ", "c");
			cleanedString = cleanedString.replaceAll("Ċ", "C");
			cleanedString = cleanedString.replaceAll("ċ", "c");
			cleanedString = cleanedString.replaceAll("Č", "C");
			cleanedString = cleanedString.replaceAll("č", "c");
			cleanedString = cleanedString.replaceAll("Ď", "D");
			cleanedString = cleanedString.replaceAll("ď", "d");
			cleanedString = cleanedString.replaceAll("Đ", "D");
			cleanedString = cleanedString.replaceAll("đ", "d");
			cleanedString = cleanedString.replaceAll("Ē", "E");
			cleanedString = cleanedString.replaceAll("ē", "e");
			cleanedString = cleanedString.replaceAll("Ĕ", "E");
			cleanedString = cleanedString.replaceAll("ĕ", "e");
			cleanedString = cleanedString.replaceAll("Ė", "E");
			cleanedString = cleanedString.replaceAll("ė", "e");
			cleanedString = cleanedString.replaceAll("Ę", "E");
			cleanedString = cleanedString.replaceAll("ę", "e");
			cleanedString = cleanedString.replaceAll("Ě", "E");
			cleanedString = cleanedString.replaceAll("ě", "e");
			cleanedString = cleanedString.replaceAll("Ĝ", "G");
			cleanedString = cleanedString.replaceAll("ĝ", "g");
			cleanedString = cleanedString.replaceAll("Ğ", "G");
			cleanedString = cleanedString.replaceAll("ğ", "g");
			cleanedString = cleanedString.replaceAll("Ġ", "G");
			cleanedString = cleanedString.replaceAll("ġ", "g");
			cleanedString = cleanedString.replaceAll("Ģ", "G");
			cleanedString = cleanedString.replaceAll("ģ", "g");
			cleanedString = cleanedString.replaceAll("Ĥ", "H");
			cleanedString = cleanedString.replaceAll("ĥ", "h");
			cleanedString = cleanedString.replaceAll("Ħ", "H");
			cleanedString = cleanedString.replaceAll("ħ", "h");
			cleanedString = cleanedString.replaceAll("Ĩ", "I");
			cleanedString = cleanedString.replaceAll("ĩ", "i");
			cleanedString = cleanedString.replaceAll("Ī", "I");
			cleanedString = cleanedString.replaceAll("ī", "i");
			cleanedString = cleanedString.replaceAll("Ĭ", "I");
			cleanedString = cleanedString.replaceAll("ĭ", "i");
			cleanedString = cleanedString.replaceAll("Į", "I");
			cleanedString = cleanedString.replaceAll("į", "i");

			cleanedString = cleanedString.replaceAll("İ", "I");
			cleanedString = cleanedString.replaceAll("ı", "i");
			// Unlike most entries, these map one character to two letters, so the output can be
			// longer than the input. For example, "Œuvre" becomes "OEuvre" two lines below.
			cleanedString = cleanedString.replaceAll("Ĳ", "ij");
			cleanedString = cleanedString.replaceAll("ĳ", "ij");
			cleanedString = cleanedString.replaceAll("Ĵ", "J");
			cleanedString = cleanedString.replaceAll("ĵ", "j");
			cleanedString = cleanedString.replaceAll("Ķ", "K");
			cleanedString = cleanedString.replaceAll("ķ", "k");
			cleanedString = cleanedString.replaceAll("ĸ", "k");
			cleanedString = cleanedString.replaceAll("Ĺ", "L");
			cleanedString = cleanedString.replaceAll("ĺ", "l");
			cleanedString = cleanedString.replaceAll("Ļ", "L");
			cleanedString = cleanedString.replaceAll("ļ", "l");
			cleanedString = cleanedString.replaceAll("Ľ", "L");
			cleanedString = cleanedString.replaceAll("ľ", "l");
			cleanedString = cleanedString.replaceAll("Ŀ", "L");
			cleanedString = cleanedString.replaceAll("ŀ", "l");
			cleanedString = cleanedString.replaceAll("Ł", "L");
			cleanedString = cleanedString.replaceAll("ł", "l");
			cleanedString = cleanedString.replaceAll("Ń", "N");
			cleanedString = cleanedString.replaceAll("ń", "n");
			cleanedString = cleanedString.replaceAll("Ņ", "N");
			cleanedString = cleanedString.replaceAll("ņ", "n");
			cleanedString = cleanedString.replaceAll("Ň", "N");
			cleanedString = cleanedString.replaceAll("ň", "n");
			cleanedString = cleanedString.replaceAll("ŉ", "n");
			cleanedString = cleanedString.replaceAll("Ŋ", "N");
			cleanedString = cleanedString.replaceAll("ŋ", "n");
			cleanedString = cleanedString.replaceAll("Ō", "O");
			cleanedString = cleanedString.replaceAll("ō", "o");
			cleanedString = cleanedString.replaceAll("Ŏ", "O");
			cleanedString = cleanedString.replaceAll("ŏ", "o");
			cleanedString = cleanedString.replaceAll("Ő", "O");
			cleanedString = cleanedString.replaceAll("ő", "o");
			cleanedString = cleanedString.replaceAll("Œ", "OE");
			cleanedString = cleanedString.replaceAll("œ", "oe");
			cleanedString = cleanedString.replaceAll("Ŕ", "R");
			cleanedString = cleanedString.replaceAll("ŕ", "r");
			cleanedString = cleanedString.replaceAll("Ŗ", "R");
			cleanedString = cleanedString.replaceAll("ŗ", "r");
			cleanedString = cleanedString.replaceAll("Ř", "R");
			cleanedString = cleanedString.replaceAll("ř", "r");
			cleanedString = cleanedString.replaceAll("Ś", "S");
			cleanedString = cleanedString.replaceAll("ś", "s");
			cleanedString = cleanedString.replaceAll("Ŝ", "S");
			cleanedString = cleanedString.replaceAll("ŝ", "s");
			cleanedString = cleanedString.replaceAll("Ş", "S");
			cleanedString = cleanedString.replaceAll("ş", "s");
			cleanedString = cleanedString.replaceAll("Š", "S");
			cleanedString = cleanedString.replaceAll("š", "s");
			cleanedString = cleanedString.replaceAll("Ţ", "T");
			cleanedString = cleanedString.replaceAll("ţ", "t");
			cleanedString = cleanedString.replaceAll("Ť", "T");
			cleanedString = cleanedString.replaceAll("ť", "t");
			cleanedString = cleanedString.replaceAll("Ŧ", "T");
			cleanedString = cleanedString.replaceAll("ŧ", "t");
			cleanedString = cleanedString.replaceAll("Ũ", "U");
			cleanedString = cleanedString.replaceAll("ũ", "u");
			cleanedString = cleanedString.replaceAll("Ū", "U");
			cleanedString = cleanedString.replaceAll("ū", "u");
			cleanedString = cleanedString.replaceAll("Ŭ", "U");
			cleanedString = cleanedString.replaceAll("ŭ", "u");
			cleanedString = cleanedString.replaceAll("Ů", "U");
			cleanedString = cleanedString.replaceAll("ů", "u");
			cleanedString = cleanedString.replaceAll("Ű", "U");
			cleanedString = cleanedString.replaceAll("ű", "u");
			cleanedString = cleanedString.replaceAll("Ų", "U");
			cleanedString = cleanedString.replaceAll("ų", "u");
			cleanedString = cleanedString.replaceAll("Ŵ", "W");
			cleanedString = cleanedString.replaceAll("ŵ", "w");
			cleanedString = cleanedString.replaceAll("Ŷ", "Y");
			cleanedString = cleanedString.replaceAll("ŷ", "y");
			cleanedString = cleanedString.replaceAll("Ÿ", "Y");
			cleanedString = cleanedString.replaceAll("Ź", "Z");
			cleanedString = cleanedString.replaceAll("ź", "z");
			cleanedString = cleanedString.replaceAll("Ż", "Z");
			cleanedString = cleanedString.replaceAll("ż", "z");
			cleanedString = cleanedString.replaceAll("Ž", "Z");
			cleanedString = cleanedString.replaceAll("ž", "z");
			cleanedString = cleanedString.replaceAll("ſ", "s");

			// Remaining characters from further Latin ranges, including the two-letter "Ǽ" to "AE"
			// case.
			cleanedString = cleanedString.replaceAll("ƒ", "f");
			cleanedString = cleanedString.replaceAll("ơ", "o");
			cleanedString = cleanedString.replaceAll("Ư", "U");
			cleanedString = cleanedString.replaceAll("ư", "u");
			cleanedString = cleanedString.replaceAll("Ǎ", "A");
			cleanedString = cleanedString.replaceAll("ǎ", "a");
			cleanedString = cleanedString.replaceAll("Ǐ", "I");
			cleanedString = cleanedString.replaceAll("ǐ", "i");
			cleanedString = cleanedString.replaceAll("Ǒ", "O");
			cleanedString = cleanedString.replaceAll("ǒ", "o");
			cleanedString = cleanedString.replaceAll("Ǔ", "U");
			cleanedString = cleanedString.replaceAll("ǔ", "u");
			cleanedString = cleanedString.replaceAll("Ǖ", "U");
			cleanedString = cleanedString.replaceAll("ǖ", "u");
			cleanedString = cleanedString.replaceAll("Ǘ", "U");
			cleanedString = cleanedString.replaceAll("ǘ", "u");
			cleanedString = cleanedString.replaceAll("Ǚ", "U");
			cleanedString = cleanedString.replaceAll("ǚ", "u");
			cleanedString = cleanedString.replaceAll("Ǜ", "U");
			cleanedString = cleanedString.replaceAll("ǜ", "u");
			cleanedString = cleanedString.replaceAll("Ǻ", "A");
			cleanedString = cleanedString.replaceAll("ǻ", "a");
			cleanedString = cleanedString.replaceAll("Ǽ", "AE");
			cleanedString = cleanedString.replaceAll("ǽ", "ae");
			cleanedString = cleanedString.replaceAll("Ǿ", "O");
			cleanedString = cleanedString.replaceAll("ǿ", "o");
			cleanedString = cleanedString.replaceAll("ə", "e");

			// custom separators become spaces
			cleanedString = cleanedString.replaceAll(";", " ");
			// Each separator becomes one space, so "a, b" turns into "a  b" with two spaces.
			// LuceneSearcher splits on single spaces, so that gives the tokens "a", "" and "b".
			cleanedString = cleanedString.replaceAll(",", " ");
			cleanedString = cleanedString.replaceAll("/", " ");
			// Brackets and braces are regex metacharacters, so they must be escaped here; an
			// unescaped "[" would make replaceAll throw PatternSyntaxException.
			cleanedString = cleanedString.replaceAll("\\[", " ");
			cleanedString = cleanedString.replaceAll("\\]", " ");
			cleanedString = cleanedString.replaceAll("\\{", " ");
			cleanedString = cleanedString.replaceAll("\\}", " ");

		}

		return cleanedString;
	}

	/**
	 * Replaces the custom escape markers with the matching XML entities:<br>
	 * "AMP;" -> "&amp;amp;"<br>
	 * "QUOT;" -> "&amp;quot;"<br>
	 * "APOS;" -> "&amp;apos;"<br>
	 * "LTHEN;" -> "&amp;lt;"<br>
	 * "GTHEN;" -> "&amp;gt;"
	 * 
	 * @param content
	 *            content containing the custom escape markers
	 * @return content with the markers replaced by XML entities
	 */
	public static String cleanXmlCustomEscapeCharacters(final String content) {
		// content must not be null, because the first replaceAll would throw NullPointerException.
		// The markers contain no regex metacharacters, so each pattern matches literally. No
		// entity that is produced contains a later marker, so one replacement never creates input
		// for the next.
		String newContent = content;

		newContent = newContent.replaceAll("AMP;", "&amp;");
		newContent = newContent.replaceAll("QUOT;", "&quot;");
		newContent = newContent.replaceAll("APOS;", "&apos;");
		newContent = newContent.replaceAll("LTHEN;", "&lt;");
		newContent = newContent.replaceAll("GTHEN;", "&gt;");

		return newContent;
	}

	/**
	 * numChars must be -1, meaning the default of 200, or not negative. Any other negative value
	 * fails the length check for non-empty content, lastIndexOf returns -1, and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getSummary(final String content, int numChars) {
		String summary = "";

		if (numChars == -1) {
			numChars = NUM_DISPLAY_OF_CONTENT_CHARS;
		}

		// A null content gives an empty summary rather than an exception.
		if (content == null) {
			summary = "";
		} else if (content.length() > numChars) {
			// Searches backwards from position numChars for a space. For "the quick brown fox"
			// with numChars 10, the space at index 9 is found.
			final int index = content.lastIndexOf(" ", numChars);
			if (index > -1) {
				// The cut falls before the space, so the example gives "the quick ...". A space at
				// index 0 leaves only " ...".
				summary = content.substring(0, index) + " ...";
			} else {
				// With no space in range the text is cut mid-word: "abcdefghijkl" with numChars 5
				// gives "abcde ...".
				summary = content.substring(0, numChars) + " ...";
			}
		} else {
			// Content no longer than numChars is returned unchanged, with no " ..." suffix.
			summary = content;
		}
		return summary;
	}
}
