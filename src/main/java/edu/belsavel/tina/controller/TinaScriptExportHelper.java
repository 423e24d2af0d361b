package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

/**
 * Methods called by the ScriptingController to help it export the current document as an executable script
 */
public interface TinaScriptExportHelper {

    /**
     * BRIEF suits the script console; VERBOSE can recreate the document outside it.
     */
    public static enum Verbosity {BRIEF, VERBOSE};
    /**
     * Builds a script which, when run, should recreate the supplied document
     *
     * @param iDocument Document being exported
     * @param verbosity How verbose to build the script.  Brief script is suitable for use in the script console.
     *                  Verbose script is suitable for recreating the proposal outside of the script console.
     * @return Complete path of newly written file
     */
    public String exportDocumentToScript(TinaDocument iDocument, Verbosity verbosity);

    /**
     * Sets the monicer (phrase used in the script to denote this kind of object being declared) that this helper should
     * use for the supplied class.  If the monicer for a class/type is unknown, the helper won't export script declaring
     * an instance of that type.
     *
     * @param iClass Type of the object being made
     * @param iMonicer Phrase describing how ot make this object
     */
    public void setDocumentCreationMonicer(Class iClass, String iMonicer);

    /**
     * Sets a command-generating listener, to handle conversion of changes from the GUI into
     * commands that can be saved as a script.
     *
     * @param iListener Listener to send converted changes to
     */
    public void setMakeCommandListener(Object iListener);
}
