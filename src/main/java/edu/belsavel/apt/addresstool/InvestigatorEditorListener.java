/*
 * Callback interface that receives an integer action code, defined by the constants below,
 * together with a string key.
 */
package edu.belsavel.apt.addresstool;

public interface InvestigatorEditorListener {
    public static final int CANCEL_OPTION = 0;
    public static final int NEW_ENTRY_OPTION = 1;
    public static final int UPDATE_ENTRY_OPTION = 2;
    public static final int SELECTION_OPTION = 3;

    /**
     * Nothing here restricts the action argument to the four constants above.
     */
    public void actionPerformed( int action, String uniqueKey );
}
