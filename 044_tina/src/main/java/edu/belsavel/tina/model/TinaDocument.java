package edu.belsavel.tina.model;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;

import org.jdom.Document;

/**
 * A representation of a Tina file
 *
 */
public interface TinaDocument extends TinaDocumentElement {
	
	/**
	 * Property names and action values used by documents.
	 */
	public static final String ISCHANGED = "IsChanged";
	/**
	 * ISCHANGED is a property name. These remaining constants are action values that are compared
	 * as plain strings, so their exact text matters.
	 */
	public static final String CONTINUE = "Continue";
	public static final String DOWNLOAD = "Download Latest Version";
	public static final String ABORT = "Abort Submit";
	public static final String REFRESHEXPORTS = "Change the Export Menu";

	/**
	 * Return a JDOM document representing the the document.
	 * 
	 * @return JDOM Document object
	 */
	Document getDom();

	/**
	 * Set the File object for this document.
	 */
	void setFile(File inputFile);

	/**
	 * Get the File object for this document, or null if there is not one.
	 * 
	 * @return File
	 */
	File getFile();

	/**
	 * Set the URL for this document.
	 */
	void setURL(URL inputURL);

	/**
	 * Get the URL for this document, or null if there is not one.
	 * 
	 * @return URL
	 */
	URL getURL();

	/**
	 * Get the directory of this document, creating it if necessary and
	 * specified.
	 */
	File getDirectory(boolean inputCreate);

	/**
	 * Return the filename extension for this document.
	 */
	String getFilenameExtension();

	/**
	 * Add a new Document listener.
	 */
	void addTinaDocumentListener(TinaDocumentListener inputListener);

	/**
	 * FireLeadElementRequests
	 */
	void fireLeadElementRequest(TinaDocumentElement inputLeadElement);

	/**
	 * Paired with setChanged and reported under the ISCHANGED property name.
	 */
	boolean isChanged();

	void setChanged(boolean inputChanged);

	/**
	 * Return a set of additional Export actions for this document, or null.
	 */
	TinaExportAction[] getExportActions();

	/**
	 * Return a set of additional Import actions for this document, or null.
	 */
	Action[] getImportActions();
	
	/**
	 * Handle Non Cloneable data, this is best when we are building documents to represent a subset of data.
	 */
	public void removeNonCloneableData();

	/**
	 * Return one or more Document Types
	 */
	List getDocumentType();

	/**
	 * Return the state of RunAllTools
	 */
	boolean getRunAllToolsSupported();

	/**
	 * Tell the document it is being opened, clean up any issues from this being open.
	 */
	void documentOpened();

	/**
	 * Tell the document it is being Saved, fix up anything that needs to change as a function of this action.
	 */
	void documentSaved();
	
	/**
	 * Return the action to take for the proposal based on its version.
	 */
	public String proposalActionBasedOnVersion(boolean tryingToSubmit);
	
	/**
	 * Return the Document ID
	 */
	Integer getDocumentID();
	
	/**
	 * Is the document in the middle of loading
	 */
	boolean isLoading();
	
	/**
	 * Set the Loading Status for this document
	 */
	void setIsLoading(boolean inputLoading);

	/**
	 * Get the FileInterface
	 */
	FileInterface getFileInterface();
	
	/**
	 * Save and load report their outcome as a code rather than by throwing.
	 */
	public FILE_RETURN_CODE saveDocument(File inputFile);

	public FILE_RETURN_CODE loadDocument(File inputFile);

	public List<Properties> getMetadata();
	
	/**
	 * Handle Intialize a New Document 
	 */
	public void initializeNewDocument();

	/**
	 * Outcome of saveDocument and loadDocument. RET_SUCCESS_WITH_ISSUE is a success that still
	 * carries an issue. RET_EXCEPTION is kept apart from a plain RET_FAILURE.
	 */
	public enum FILE_RETURN_CODE {
		RET_SUCCESS,
		RET_SUCCESS_WITH_ISSUE,
		RET_FAILURE,
		RET_EXCEPTION
	}
	
}
