package edu.belsavel.bot.bottt;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Static logging helper that writes to a shared PrintStream and, optionally,
 * to a per-instrument log file.
 */
public class Logger {

	/**
	 * This Map will store all the queries and their responses in String form
	 */
	static final Map<String, String> QUERIES_AND_RESPONSES = new LinkedHashMap<>();

	public static PrintStream stream = System.out;
	private static PrintStream logStream = null;

	/**
	 * Invalid QueryResponses collected during a run.
	 */
	public static final List<QueryResponse> BAD_RESPONSES = new LinkedList<>();

	private Logger() {}

	/**
	 * Closes any open log file and, if an instrument is given, opens a new log
	 * file for it. A null instrument only closes the current log file.
	 * 
	 * @param instrument
	 *            the instrument name used in the log file name
	 */
	public static void setLogStream(String instrument) {
		if (logStream != null) {
			logStream.close();
		}
		// Cleared before the null check so a failed open below never leaves a closed stream in
		// use; print and println skip a null logStream.
		logStream = null;
		if (instrument == null) {
			return;
		}
		
		try {
			// The path is relative to the working directory, so the log only lands in the
			// resources tree when run from the directory that contains BOT.
			String logFileName = "./BOT/src/main/resources/edu/belsavel/bot/bottt/" + instrument + "_EtcQueryBuilder_new.log";
			File file = new File(logFileName);
			// A failed createNewFile is reported but not fatal; the FileOutputStream below still
			// attempts to open the file and truncates any existing log.
			if (!file.exists()) {
				try {
					if (!file.createNewFile()) {
						println("Couldn't Create Log File: " + logFileName);						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			logStream = new PrintStream(new FileOutputStream(file));			
			// Runs after logStream is assigned, so this line goes to both the shared stream and
			// the new log file.
			println("Starting Log for instrument " + instrument + " in " + file.getAbsolutePath() + ".");
		} catch (FileNotFoundException e) {
			// Goes straight to System.out because logStream is unusable and stream may have been
			// redirected or set to null.
			System.out.println("Error Loading Log Stream");
			e.printStackTrace();
			logStream = null;
		}

		
	}
	
	/**
	 * Writes the new Document to the first location whose path can be resolved
	 * and tells the user where it is located.
	 */
	public static void writeDocument(Document newDoc, String fileName) {
		String fileNameAndPath;

		// First try the normal resources/datafiles/...
		try {
			// getCanonicalPath only resolves the path; it does not check that the directory
			// exists, so the fallbacks run only when resolution throws.
			fileNameAndPath = new File("./BOT/src/main/resources/datafiles/" + fileName).getCanonicalPath();
		} catch (IOException e2) {
			println("Couldn't find ./" + fileName);
			e2.printStackTrace();

			// Next try the working directory
			try {
				fileNameAndPath = new File("./" + fileName).getCanonicalPath();
			} catch (IOException e1) {
				e1.printStackTrace();
				// Last ditch effort.
				fileNameAndPath = getTmpDir() + fileName;
			}
		}
		println("\nSaving out new Lookup Table as: " + fileNameAndPath);
		try {
			// The stream is opened here; whether it is closed depends on saveJdomToXml.
			new org.jdom2.output.XMLOutputter().output(newDoc, new FileOutputStream(fileNameAndPath));
		} catch (FileNotFoundException e2) {
			println("Error writing Document to " + fileNameAndPath);
			e2.printStackTrace();
		} catch (IOException e) {
			println("Error writing Document to " + fileNameAndPath);
			e.printStackTrace();
		}

	}

	private static String getTmpDir() {
		String tmpdir = "/tmp/";
		String os = System.getProperty("os.name");
		// A null os.name falls back to the Unix-style directory.
		if (os != null && os.indexOf("Windows") >= 0) {
			tmpdir = "c:\\tmp\\";
		}
		return tmpdir;
	}

	/**
	 * Records the queried URL and its response
	 */
	public static final void logQueryAndResponse(String query, String response) {
		QUERIES_AND_RESPONSES.put(query, response);
	}

	/**
	 * Clear the known queries and responses
	 */
	public static void clearLogOfQueries() {
		QUERIES_AND_RESPONSES.clear();
	}

	/**
	 * Give an ordered mapping of the Queries and their responses
	 */
	public static Map<String, String> getLogOfQueries() {
		// Returns a copy, so callers can iterate it while logging continues, and their changes
		// never reach the shared map.
		return Maps.newLinkedHashMap(QUERIES_AND_RESPONSES);
	}

	/**
	 * Form queries and responses into string sets and print them sequentially
	 */
	public static final void printQueriesAndResponses() {
		// Prints the header with an empty suffix when entries exist; each entry uses print, not
		// println, so entries run together unless the response ends with a newline.
		println("Queries and responses (As Strings): " + (QUERIES_AND_RESPONSES.keySet().isEmpty() ? "None" : ""));
		for (String key : QUERIES_AND_RESPONSES.keySet()) {
			print(key + " -> " + QUERIES_AND_RESPONSES.get(key));
		}
	}

	/**
	 * Print a message exactly followed by no white space
	 * 
	 * @param mesg
	 */
	public static final void print(Object mesg) {
		if (stream != null)
			stream.print(mesg);
		if (logStream != null)
			logStream.print(mesg);
	}

	/**
	 * Print a message indented 3 spaces per "depth" exactly followed by no
	 * white space
	 * 
	 * @param mesg
	 * @param indentationLevel
	 */
	public static void print(Object mesg, int indentationLevel) {
		for (int count = 0; count < indentationLevel; count++) {
			print("   ");
		}
		print(mesg);
	}

	public static final void println(Object mesg, int indentationLevel) {
		print(mesg, indentationLevel);
		println();
	}

	/**
	 * Print a message and follow it with a new line exactly
	 * 
	 * @param mesg
	 */
	public static final void println(Object mesg) {
		print(mesg);
		println();
	}

	/**
	 * print a single newline character
	 */
	public static final void println() {
		if (stream != null)
			stream.println();
		if (logStream != null)
			logStream.println();
	}

	/**
	 * Helper method to print the differences involved in two objects
	 * 
	 * @param oldObject
	 * @param newObject
	 * @param indentationLevel
	 * @return whether the objects are different
	 */
	public static final boolean diff(Object oldObject, Object newObject, int indentationLevel) {
		// oldObject must not be null; newObject may be.
		return diff(oldObject, newObject, !oldObject.equals(newObject), indentationLevel);
	}

	/**
	 * Helper method to print the differences involved in two objects
	 * 
	 * @param oldObject
	 * @param newObject
	 * @param areDifferent
	 * @param indentationLevel
	 * @return areDifferent
	 */
	public static final boolean diff(Object oldObject, Object newObject, boolean areDifferent, int indentationLevel) {
		// The caller's areDifferent decides the output and result, even if the objects are equal.
		if (areDifferent)
			print("Different: (", indentationLevel);
		else
			print("Same: (", indentationLevel);

		print(oldObject);
		if (areDifferent) {
			print(", ");
			print(newObject);
		}
		println(")");
		return areDifferent;
	}

	/**
	 * Prints an XML element and its children to a String form
	 * 
	 * @param prefix
	 * @param current
	 * @return the element tree as a String
	 */
	public static String elementToString(String prefix, Element current) {

		// A child gets two more spaces of prefix than its parent, e.g. "" then "  " then "    ".
		StringBuffer retString = new StringBuffer(prefix + current.getName() + "(" + BotTableDiffer.getAttributesAsString(current) + ")" + "[" + current.getTextNormalize() + "]");
		for (Element e : current.getChildren()) {
			retString.append("\n");
			// A newline is appended even for a null child, leaving an empty line.
			if (e != null) {
				retString.append(elementToString(prefix + "  ", e));
			}
		}
		return retString.toString();
	}

	/**
	 * Add an invalid response to the list of messages of interest
	 * 
	 * @param response
	 */
	public static void storeInvalidResponse(QueryResponse response) {
		BAD_RESPONSES.add(response);
	}

	/**
	 * Return the invalid responses
	 * 
	 * @return invalid responses
	 */
	public static Collection<QueryResponse> getFailedResponses() {
		// Returns a snapshot; clearing or adding later does not change a list already returned.
		return new LinkedList<>(BAD_RESPONSES);
	}

	/**
	 * Remove all known invalid QueryResponses
	 */
	public static void clearFailedQueries() {
		BAD_RESPONSES.clear();
	}

	/**
	 * Print the contents of the collection
	 * 
	 * @param collection
	 */
	public static void printCollection(Collection<?> collection) {

		for (Object entry : collection) {
			println(entry);
		}
	}

}
