/*
 * Defines the exit codes that InvestigatorEditor passes to its listener when the dialog ends.
 */
package edu.belsavel.hst.apt.addresstool;

public interface InvestigatorEditorListener {

    public static final int CANCEL_OPTION = 0;
    public static final int NEW_ENTRY_OPTION = 1;
    public static final int SELECTION_OPTION = 2;

    void actionPerformed(int aReason);

}
