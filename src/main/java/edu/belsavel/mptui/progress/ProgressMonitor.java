/*
 * Extends Swing's ProgressMonitor so that its note line combines two strings that are set
 * separately: the note and an extra message. Each setter stores its own part, turning null into
 * empty, and showNote rebuilds the combined text. Either part can therefore change without losing
 * the other.
 */
package edu.belsavel.mptui.progress;

import java.awt.Component;
import java.util.Objects;

/**
 * The progress dialog of plan generation: a Swing progress monitor whose note line also shows an
 * extra message (the reporter's current step) after the note.
 */
public class ProgressMonitor extends javax.swing.ProgressMonitor {
    private String fNote = "";
    private String fExtraMessage = "";

    public ProgressMonitor(Component parentComponent, Object message, String note, int min, int max) {
        super(parentComponent, message, note, min, max);
        fNote = Objects.toString(note, "");
    }

    @Override
    public void setNote(String note) {
        fNote = Objects.toString(note, "");
        showNote();
    }

    public void setExtraMessage(String message) {
        fExtraMessage = Objects.toString(message, "");
        showNote();
    }

    private void showNote() {
        // With note "Scheduling" and extra message "visit 3" the line reads "Scheduling (visit
        // 3)". An empty extra message shows the note alone.
        super.setNote(fExtraMessage.isEmpty() ? fNote : fNote + " (" + fExtraMessage + ")");
    }
}
