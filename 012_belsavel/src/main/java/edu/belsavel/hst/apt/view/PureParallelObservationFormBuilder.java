/*
 * Lays out the editing form for a pure parallel observation: a five-column grid, an HTML header
 * and footer, and rows for number, label and opportunity, followed by the two fields the chosen
 * opportunity constrains, number of visits and visibility per visit.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.hst.apt.model.PureParallelObservation;

import javax.swing.JLabel;

public class PureParallelObservationFormBuilder extends DefaultHstFormBuilder<PureParallelObservation> {

    public PureParallelObservationFormBuilder() {

        Cosi.completeInitialization(this, PureParallelObservationFormBuilder.class);
    }

    protected String getColumnSpec() {
        String labelWidth = "max(85dlu;pref)";
        String counterWidth = "max(40dlu;pref)";
        // The spec has a right-aligned label column, a 5dlu gap, a wide fill editor column, a 3dlu
        // gap, and a left-aligned trailing column that holds the connection label.
        return "right:" + labelWidth + ", " + "5dlu" + ",fill:" + "max(260dlu;pref)" + ", " + "3dlu" + ", left:" + counterWidth;
    }

    public String getHeader() {
        return "<html><h2><center>Pure Parallel Observation</center></h2>"
                + "<pre>An observation contains a set of one orbit visits which will each execute in one\n"
                + "visibility interval of the selected opportunity. The number of visits is therefore\n"
                + "limited to the number of orbits available in the selected opportunity, and each\n"
                + "visit is limited to the duration of it's visibility interval.</pre></html>";
    }

    protected void appendEditors() {

        appendFieldRowAutoSpan("Number");

        appendFieldRowAutoSpan("Label");

        appendFieldLabel("Opportunity");
        appendFieldEditor("Opportunity", 1);
        append(new ConnectionLabel());

        nextLine();
        // An offset of 2 starts the italic note past the label and gap columns. Resetting it to 0
        // right after makes later rows start in the label column again.
        setLeadingColumnOffset(2);
        append(new JLabel("<html><i>This opportunity place the following constraints on this observation:</i></html>"), 3);
        setLeadingColumnOffset(0);
        nextLine(1);

        appendFieldRowAutoSpan("Number of Visits");
        appendFieldRowAutoSpan("Visibility per Visit");

    }

    public String getFooter() {
        return "<html><pre>Once you have selected your parallel opportunity, please create the visits for this observation.</pre></html>";
    }
}
