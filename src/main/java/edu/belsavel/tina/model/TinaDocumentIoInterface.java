package edu.belsavel.tina.model;

import java.io.File;
import java.io.InputStream;
import java.util.Optional;

/**
 * TinaDocument sub-interface for dealing with I/O operations involving files or InputStreams.
 */
public interface TinaDocumentIoInterface {
    /** Allow the Tina controller to set the path to the file that this document is or will be backed by. */
    void setFile(File file);

    /** Returns the path to the file that this document is or will be backed by. */
    File getFile();

    /** Returns the filename extension that will/should be used for files backed by this document. */
    String getFilenameExtension();

    /** True if this document is currently loading from a file. */
    boolean isLoading();

    /**
     * Sets the flag that isLoading reports; implementations set it for the duration of a load.
     */
    void setIsLoading(boolean isLoading);

    /**
     * Accessor for this document's FileInterface.
     */
    public FileInterface getFileInterface();

    /**
     * Lets callers tell plain success, success with an issue, a reported failure and a thrown
     * exception apart, instead of getting a boolean.
     */
    public static enum FILE_RETURN_CODE {
        RET_SUCCESS,
        RET_SUCCESS_WITH_ISSUE,
        RET_FAILURE,
        RET_EXCEPTION
    }

    /** Save the current data in this document to the specified file. */
    FILE_RETURN_CODE saveDocument(File file);

    /** Load data into this document from the specified file. */
    FILE_RETURN_CODE loadDocument(File file);

    /** True if the output file should be saved as a compressed .zip file. */
    boolean saveAsZip();

    /** True if the tool data should attempt to read the tool data from the vpcache file. */
    boolean useVpCaching();

    /** Add the specified InputStream to the set of data to be saved with this document. */
    void registerData(String toolName, String dataName, InputStream inputStream);

    /** Returns the InputStream for the specified data, if available. */
    Optional<InputStream> lookupToolData(String toolName, String dataName);
}
