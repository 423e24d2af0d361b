package edu.belsavel.util.differences;

import java.io.File;

/**
 * An object that writes the differences a {@link DifferenceManager} found to a file.
 */
public interface DifferenceReporter {

    /**
     * Writes the differences into the file of the given name in the given directory.
     *
     * @param aNote the file name, or a note the implementation writes with the report
     */
    public void reportDifferences(DifferenceManager aManager, File aDirectory, String aNote);
}
