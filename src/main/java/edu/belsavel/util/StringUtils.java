package edu.belsavel.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods to manipulate strings.
 */
public class StringUtils {

    private StringUtils() {
    }
    
    /**
     * Null input yields an empty vector. Each newline segment yields at least one entry, possibly
     * an empty string.
     */
    public static Vector<String> breakLine(String input, int limit) {

	Vector<String> brokenInput = new Vector<String>();
	
	if (input == null) {
	    return brokenInput;
	}
		    
	// Break the input string into lines of no more than 'limit' characters
	// Chop the input up into lines at the user specified line breaks
	String[] lines = input.split("[\n]", 0);

	// Now loop through each of the user specified lines
	for (int i = 0; i < lines.length; i++) {

	    // Now break this line apart at the spaces
	    String temp = lines[i];

	    // Just in case there's no space after a comma or semi colon then
	    // insert one, this will make sure it's easy to split the line

	    temp = temp.replace(",", ", ");
	    // Adding a space after separators lets a list like "a,b" wrap at the comma.
	    temp = temp.replace(";", "; ");

	    // Okay, now we are ready to split the string at the spaces and put
	    // it in a string array
	    String[] words = temp.split("[ \t]", 0);

	    // Now loop through the words and limit it all to 'limit'
	    // characters
	    String line = "";

	    // Start by adding the first word to the line
	    if (words.length > 0)
		line = words[0];

	    // Now loop through the rest of the words on this line
	    // See if adding the next word would make it go over 'limit'
	    // characters
	    for (int j = 1; j < words.length; j++) {

		// Consecutive spaces produce empty words, which are skipped.
		if (words[j].length() > 0) {
		    // The +1 counts the joining space. With limit 10, "hello" plus "world" gives 11 and
		    // wraps.
		    if ((line.length() + words[j].length() + 1) <= limit) {
			// we'll be under 'limit' so add to the current line
			line += " " + words[j].trim();

		    } else {
			// Reached the limit so close out this line and start a
			// new one
			// But first split lines that are too long
			// Use the loop again to just break though multiple
			// lines if needed
			while (line.length() > limit) {

			    // A single word longer than limit is hard-split into limit-sized chunks. Trimming
			    // first keeps the chunks from starting with a space.
			    line = line.trim();

			    // add this first limit characters to the vector
			    brokenInput.add(line.substring(0, limit));

			    // strip off the ones we did add
			    line = line.substring(limit);
			}

			brokenInput.add(line.trim());

			// We added the previous line so start a new line with
			// this word
			line = "" + words[j].trim();
		    }
		}
	    }

	    // Do the whole split apart long lines stuff one more time here
	    // and put the final line in the vector
	    while (line.length() > limit) {

		line = line.trim();

		// add this first limit characters to the vector
		brokenInput.add(line.substring(0, limit));

		// strip off the ones we did add
		line = line.substring(limit);

	    }

	    brokenInput.add(line.trim());

	} // end of processing this chunk of input as separated by \n

	return brokenInput;

    }

    /**
     * Just like breakLine only this time break up several strings and put them
     * into columns. So, break up the strings given with the column width given
     * then return the end result as a buffer so the result can be widely used.
     * 
     * @param brokenStrings
     * @param columnWidth
     * @return the columns, one output line per row, or null if the number of
     *         widths does not match the number of strings
     */
    public static StringBuffer getColumnatedStrings(String[] brokenStrings,
	    int[] columnWidth) {

	// Each column is wrapped separately to its own width, and the rows are padded with blanks up
	// to the tallest column.
	int nCols = brokenStrings.length;

	if (nCols != columnWidth.length) {
	    System.err
		    .println("Column widths must match number of strings to be put in columns");
	    return null;
	}

	String formatter = "";

	int colCount = 0;

	// Build the string formatter to put all the columns together
	while (colCount < nCols) {

	    int width = columnWidth[colCount];

	    // "%-W.Ws" left-justifies and also truncates to W characters, so every column is exactly W
	    // wide plus one space.
	    formatter += "%-" + width + "." + width + "s ";

	    colCount++;
	}

	int maxLines = 0;

	StringBuffer result = new StringBuffer();

	// Need to save off all the lines needed for each string starting with
	// the largest
	Vector linesOfEachString = new Vector();

	colCount = 0;

	while (colCount < nCols) {

	    Vector lines = breakLine(brokenStrings[colCount],
		    columnWidth[colCount]);

	    maxLines = Math.max(maxLines, lines.size());

	    linesOfEachString.add(lines);

	    colCount++;
	}

	// Now we have saved off all the lines and we know the number of times
	// to repeat so we just write them out one line at a time.
	int l = 0;

	while (l < maxLines) {
	    colCount = 0;

	    String[] colOfStrings = new String[nCols];

	    for (Enumeration e = linesOfEachString.elements(); e
		    .hasMoreElements();) {

		// use the current line or a blank if there is none
		Vector vec = (Vector) e.nextElement();

		String line = "";

		if ((l < vec.size()) && (vec.get(l) != null))
		    line = (String) vec.get(l);

		colOfStrings[colCount++] = line;

	    }

	    // Now write to the resulting buffer
	    result.append(String.format(formatter, (Object[]) colOfStrings));

	    result.append("\n");

	    l++;
	}

	return result;
    }

    /**
     * @param s
     * @return true if s is null or empty
     */
    public static boolean isNullOrEmpty(String s) {
        return ((s == null) || (s.isEmpty()));
    }

    /**
     * @param str
     * @return The interned copy of the str string, or null if the string is
     *         null (quite handy when constructing interned string arrays).
     */
    public static String intern(String str) {
        return (str == null) ? null : str.intern();
    }

    /**
     * Replaces all occurrences of the keys found in map with their
     * corresponding values in str.
     * 
     * @param dictionary
     *            Replacement patterns
     * @param source
     *            Source string
     * @return pattern replaced with respective replacements.
     */
    public static String replace(Map<String, String> dictionary, String source) {
        // Keys are treated as regex and values as replacement strings, so metacharacters, '$' and
        // '\' need quoting by the caller. A key missing from the map would give a null
        // replacement. With an empty map the pattern "()" matches everywhere and each empty match
        // looks up a null value.
        Pattern pattern = Pattern.compile("(" + StringUtils.join(
                        dictionary.keySet(), "|") + ")");
                        
        Matcher m = pattern.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (m.find())
            m.appendReplacement(sb, dictionary.get(m.group(1)));
            
        m.appendTail(sb);
        
        return sb.toString();
    }

    /**
     * Joins together a collection of Strings using a delimiter.
     * 
     * @param list
     * @param delimiter
     * @return the joined string, or an empty string if list is empty
     */
    public static String join(Collection<String> list, String delimiter) {
        Iterator<String> iterator = list.iterator();
        // An empty collection gives an empty string.
        if (!iterator.hasNext())
            return "";
        
        StringBuffer buffer = new StringBuffer(iterator.next());
        while (iterator.hasNext())
            buffer.append(delimiter).append(iterator.next());

        return buffer.toString();
    }
    
    /**
     * Removes HTML tags and collapses whitespace.
     * 
     * @param html
     * @return the plain text
     */
    public static String stripHTML(final String html) {
        // Tags are removed without adding a space, so adjacent words around a tag can run
        // together.
        return html.replaceAll("\\<[^>]*>","").replaceAll("\\s+", " ").trim();
    }

    /**
     * Computes the Levenshtein edit distance between two strings.
     * 
     * @param w1
     * @param w2
     * @return the number of single-character edits between w1 and w2
     */
    public static int editDistance(final String w1, final String w2) {
        int len1 = w1.length();
        int len2 = w2.length();

        // len1+1, len2+1, because finally return dp[len1][len2]
        int[][] dp = new int[len1+1][len2+1];

        // Distance to or from an empty prefix is its length, e.g. "" to "abc" is 3.
        for (int i = 0; i <= len1; i++)
            dp[i][0] = i;

        for (int j = 0; j <= len2; j++)
            dp[0][j] = j;

        //iterate though, and check last char
        for (int i = 1; i <= len2; i++) {
            for (int j = 1; j <= len1; j++) {
                // last chars are the same
                if (w1.charAt(j - 1) == w2.charAt(i - 1))
                    dp[j][i] = dp[j - 1][i - 1];
                else {
                    // if last two chars are different
                    // pick the minimum of the 3 neighbors (insert, delete, substitute)
                    dp[j][i] = min(dp[j - 1][i] + 1, dp[j][i - 1] + 1, dp[j - 1][i - 1] + 1);
                }
            }
        }

        // the last chars comparison is stored here
        return dp[len1][len2];

    }

    /**
     * Returns the minimum of a, b or c
     * 
     * @param a
     * @param b
     * @param c
     * @return the smallest of the three values
     */
    public static int min(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }
 

    /**
     * The string cut to at most the given length; shorter strings and null come back unchanged.
     */
    public static String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength);
    }

    /**
     * Upper-cases the first letter of every word (words are separated by white space), e.g.
     * "counter clockwise" gives "Counter Clockwise".
     */
    public static String capitalizeEachWord(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(s.length());
        boolean wordStart = true;
        for (char c : s.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    private static final Pattern PLURAL = Pattern.compile("%(\\d*)p(?:\\[([^|\\]]*)\\|([^\\]]*)\\])?");
    private static final Pattern SPECIFIER = Pattern.compile("%(\\d+\\$)?[-#+ 0,(<]*\\d*(\\.\\d+)?[a-oq-zA-Z%]");

    /**
     * String.format with plural endings. "%p" is replaced by "s" unless the argument of the
     * specifier just before it is 1, "%Np" looks at argument N (counting from 1), and a choice
     * in brackets after it gives the singular and plural texts: pluralize("%d Pass%p[|es]", 2)
     * gives "2 Passes", pluralize("%s: %d page%2p", "a.pdf", 1) gives "a.pdf: 1 page".
     */
    public static String pluralize(String format, Object... args) {
        StringBuilder result = new StringBuilder();
        Matcher plural = PLURAL.matcher(format);
        int last = 0;
        int argumentsSeen = 0;
        while (plural.find()) {
            String before = format.substring(last, plural.start());
            Matcher specifier = SPECIFIER.matcher(before);
            while (specifier.find()) {
                if (!specifier.group().equals("%%") && !specifier.group().equals("%n")) {
                    argumentsSeen++;
                }
            }
            result.append(before);
            int index = plural.group(1).isEmpty() ? Math.max(argumentsSeen, 1) : Integer.parseInt(plural.group(1));
            Object count = (index >= 1 && index <= args.length) ? args[index - 1] : null;
            boolean singular = (count instanceof Number) && ((Number) count).doubleValue() == 1.0;
            String singularText = plural.group(2) == null ? "" : plural.group(2);
            String pluralText = plural.group(3) == null ? "s" : plural.group(3);
            result.append((singular ? singularText : pluralText).replace("%", "%%"));
            last = plural.end();
        }
        result.append(format.substring(last));
        return String.format(result.toString(), args);
    }
}
