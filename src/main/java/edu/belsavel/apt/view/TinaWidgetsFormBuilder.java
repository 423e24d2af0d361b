/*
 * Lays out a TinaWidgets form as three text labels, each on its own row, under two titled
 * separators, with the second section shifted by a leading column offset.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.TinaWidgets;

import javax.swing.JLabel;

public class TinaWidgetsFormBuilder<T extends TinaWidgets> extends DocumentModelFormBuilder<T> {

    public TinaWidgetsFormBuilder() {
        Cosi.completeInitialization(this, TinaWidgetsFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        setLeadingColumnOffset(0);
        append(new JLabel("Some Text"));
        nextLine(1);
        appendSeparator("Default Indent");
        append(new JLabel("Some More Text"));
        nextLine(1);
        // The offset takes effect for the separator and label appended after it.
        setLeadingColumnOffset(2);
        appendSeparator("Editor Indent");
        append(new JLabel("Yet More Text"));
        nextLine(1);
        // Restores the zero offset so anything appended afterwards is not indented.
        setLeadingColumnOffset(0);
    }
}
