package edu.belsavel.util;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilePath {

    private static String sPathDelimiter = ",";
    private static File sOutputDirectory = null;
    private static List<File> sSearchPath = new ArrayList<File>();

    /**
     * Non-null until a valid directory is set, so error reporting has something to show before any
     * call.
     */
    private static String sFailedOutputPath = "<No Output Path Supplied>";

    /**
     * Sets the delimiter used to separate file/path elements in a single string.
     *
     * @param delimiter the delimiter used to separate paths in a single path string
     */
    public static void setPathDelimiter( String delimiter ) {
        sPathDelimiter = delimiter;
    }

    /**
     * Sets the output directory used for writing files.
     *
     * @param outputDirectory the directory where new files can be written (must exist)
     */
    public static void setOutputDirectory( File outputDirectory ) {
        if ( outputDirectory.exists() && outputDirectory.isDirectory() ) {
            sOutputDirectory = outputDirectory;
            sFailedOutputPath = null;
        }
        else {
            MessageLogger.getInstance().writeError( FilePath.class, "Directory " + outputDirectory + " does not exist" );
            // A failed call leaves any earlier valid output directory in place.
            sFailedOutputPath =  outputDirectory.toString();
        }
    }

    /**
     * Give an option to get what was passed to setOutputDirectory, to provide better error reporting.
     * @return the failed output path if there is one, or null once a valid directory has been set.
     */
    public static String getFailedOutputDirectory() {
        return  sFailedOutputPath;
    }

    /**
     * Returns the directory where new files can be written.
     *
     * @return the output directory if set, <code>null</code> otherwise.
     */
    public static File getOutputDirectory() {
        return sOutputDirectory;
    }

    /**
     * Sets the search path based on a string containing file/path elements.
     * This can be called multiple times, but each call will disregard any previous path
     * elements.
     *
     * @param pathString the path elements, separated by the path delimiter
     */
    public static void setSearchPath( String pathString ) {
        sSearchPath.clear();
        // split takes a regular expression, so delimiters such as "|" or "." must be escaped.
        String[] pathList = pathString.split( sPathDelimiter );
        for ( int i = 0; i < pathList.length; i++ ) {
            // Missing directories are logged and dropped, so the path holds only directories that
            // existed at call time.
            addSearchDirectory( new File( pathList[i] ) );
        }
    }

    private static void addSearchDirectory( File directory ) {
        if ( directory.exists() && directory.isDirectory() ) {
            sSearchPath.add( directory );
        }
        else {
            MessageLogger.getInstance().writeError( FilePath.class, "Directory " + directory + " does not exist" );
        }
    }

    private static void removeSearchDirectory( File directory ) {
        sSearchPath.remove( directory );
    }

    public static String getSearchPathString() {
        StringBuilder pathBuilder = new StringBuilder();
        for ( File pathElement : sSearchPath ) {
            pathBuilder.append( pathElement.getAbsolutePath() );
            // The delimiter follows every element, including the last: "/a,/b,". An empty path
            // gives "".
            pathBuilder.append( sPathDelimiter );
        }
        return pathBuilder.toString();
    }

    /**
     * Attempts to find a file either from the relative or absolute path
     * given by filename, then in each directory of the search path. If the
     * file itself depends on the existence of other files, this is not
     * considered.<p>
     * If the file is not found, the last candidate tried is returned.
     *
     * @param filename the file name or relative path to the file
     */
    public static File findFile( String filename ) {
        File result = new File( filename );
        Iterator i = sSearchPath.iterator();
        File base;
        // The name as given is tried first, relative to the working directory. Search directories
        // follow in order, and the first existing file wins.
        while ( !result.exists() && i.hasNext() ) {
            base = (File)i.next();
            result = new File( base, filename );
        }

        if ( result.exists() && !result.isAbsolute() ) {
            // Found files are made absolute. A missing file returns the last candidate tried,
            // which may still be relative.
            result = new File( result.getAbsolutePath() );
        }

        return result;
    }

}
