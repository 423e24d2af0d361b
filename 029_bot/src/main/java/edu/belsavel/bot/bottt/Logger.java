/*
 * Mirrors every printed message to standard output and, when one is open, to a per-instrument log
 * file in a temporary directory. setLogStream opens or closes that file, and the print and println
 * methods write to both targets. The class also keeps query-to-response pairs in insertion order
 * for printQueriesAndResponses, and saves JDOM documents into the same temporary directory.
 */
package edu.belsavel.bot.bottt;

import edu.belsavel.bot.brightobjects.BrightObjectUtilities;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Document;

public class Logger {


    /**
     * Insertion order is kept, so a repeated query string replaces the earlier response but keeps
     * its original position in the printout.
     */
    private static final Map<String, String> QUERIES_AND_RESPONSES = new LinkedHashMap<>();

    private static final PrintStream stream = System.out;
    private static PrintStream logStream = null;

    private Logger() {
        // this is a static utility class and should not be instantiated
    }

    /**
     * Any open log is closed first, and a null instrument only closes it, so callers end a log
     * with setLogStream(null). For "WFC3" on Linux the file is /tmp/WFC3_EtcQueryBuilder.log,
     * truncated by FileOutputStream if it exists. If the file cannot be opened, output continues
     * to standard output only.
     */
    public static void setLogStream(String instrument) {
        if (logStream != null) {
            logStream.close();
        }
        logStream = null;
        if (instrument == null) {
            return;
        }

        try {
            String file = getTmpDir() + instrument + "_EtcQueryBuilder.log";
            logStream = new PrintStream(new FileOutputStream(file));
            // logStream is already set here, so this first line reaches both the console and the
            // new file.
            println("Starting Log for instrument " + instrument + " in " + file + ".");
        } catch (FileNotFoundException e) {
            System.out.println("Error Loading Log Stream");
            e.printStackTrace();
            logStream = null;
        }
    }

    /**
     * The file name is appended to the temporary directory. Write errors are reported to the log
     * and not thrown, so a caller cannot tell whether the save worked.
     */
    public static void writeDocument(Document aDocument, String fileName) {
        String file = getTmpDir() + fileName;
        println("\nSaving out new Lookup Table as: " + file);
        try {
            BrightObjectUtilities.saveJdomToXml(aDocument, new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            println("Error writing Document to " + file);
            e.printStackTrace();
        } catch (IOException e) {
            println("Error writing Document to " + file);
            e.printStackTrace();
        }
    }

    /**
     * The returned path keeps its trailing separator, so callers concatenate file names directly.
     * Windows is detected by a substring match on os.name.
     */
    private static String getTmpDir() {
        String path = "/tmp/";
        String isWindows = System.getProperty("os.name");
        if (isWindows != null && isWindows.indexOf("Windows") >= 0) {
            path = "c:\\tmp\\";
        }
        return path;
    }

    public static final void logQueryAndResponse(WebEtcQuery query, String response) {
        QUERIES_AND_RESPONSES.put(query.getQueryString(), response);
    }

    /**
     * Prints "None" after the header when nothing was logged. Entries use print, so no line break
     * is added between pairs.
     */
    public static final void printQueriesAndResponses() {
        println("Queries and responses (As Strings): " + (QUERIES_AND_RESPONSES.keySet().isEmpty() ? "None" : ""));
        for (String query : QUERIES_AND_RESPONSES.keySet()) {
            Logger.print(query + " -> " + QUERIES_AND_RESPONSES.get(query));
        }
    }

    public static final void print(Object aMessage) {
        stream.print(aMessage);
        if (logStream != null) {
            logStream.print(aMessage);
        }
    }

    /**
     * Prefixes one tab per depth level; depth 2 gives two tabs, and zero or a negative depth gives
     * none.
     */
    public static void print(Object aMessage, int depth) {
        for (int index = 0; index < depth; index++) {
            print('\t');
        }
        print(aMessage);
    }

    public static final void println(Object message, int depth) {
        print(message, depth);
        println();
    }

    public static final void println(Object aMessage) {
        print(aMessage);
        println();
    }

    public static final void println() {
        stream.println();
        if (logStream != null) {
            logStream.println();
        }
    }
}
