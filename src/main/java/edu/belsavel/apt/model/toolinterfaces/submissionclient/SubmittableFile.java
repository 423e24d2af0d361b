package edu.belsavel.apt.model.toolinterfaces.submissionclient;

import java.io.File;

/*
 * This class just stores some information about files that will be submitted.
 *
 */
public class SubmittableFile {

    // Source file
    protected File fFile = null;
    // Filename to be used in the copy
    protected String fDestinationName = null;

    /**
     * Fields are set only here in this class, but subclasses can still write these protected
     * fields.
     */
    public SubmittableFile(File file, String destinationName) {
        fFile = file;
        fDestinationName = destinationName;
    }

    public File getFile() {
        return fFile;
    }

    public String getDestinationName() {
        return fDestinationName;
    }
}
