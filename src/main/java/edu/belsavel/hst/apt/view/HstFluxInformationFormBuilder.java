/*
 * Builds the form for a target's flux information: a V-magnitude editor with its range hint and
 * uncertainty on one row, followed by a free-text Other Fluxes row. In Phase 1 mode, an
 * explanatory note precedes each of the two parts.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.base.Joiner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.TinaField;

import java.util.Collections;

import javax.swing.JLabel;

public class HstFluxInformationFormBuilder extends DocumentModelFormBuilder {

    public HstFluxInformationFormBuilder() {
        Cosi.completeInitialization(this, HstFluxInformationFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(pref;75dlu), 5dlu, " +
        "fill:max(30dlu;pref):grow, 3dlu, " +
        "left:max(30dlu;pref), 3dlu, " +
        "center:max(10dlu;pref), 3dlu," +
        "fill:max(30dlu;pref):grow, 3dlu, " +
        "left:max(30dlu;pref)";
    }

    @Override
    protected int[][] getColumnGroups() {
        // Column groups give the two growing fill columns (3 and 9) equal widths in the layout.
        return new int[][] {
                { 3, 9 }
        };
    }

    @Override
    protected void appendEditors() {
        HstFluxInformation info = ((HstFluxInformation) getFormModel());

        if (info.getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            // The note starts two columns in, and the offset is reset right after so the following
            // rows start at the label column.
            setLeadingColumnOffset(2);
            append(new JLabel("<html><pre>V Magnitude is required for targets used with all MAMA observations. For\n" +
                    "a variable target, provide the brightest magnitude that will be observed.</pre></html>"),
                    -1000);
            nextLine(1);
            setLeadingColumnOffset(0);
        }

        FieldLabel label = createFieldLabel("V-Magnitude");
        append(label);
        appendFieldEditor("V-Magnitude", 3);
        String nbsp = "&nbsp;";
        // Five HTML non-breaking spaces keep the range hint visually apart from "+/-".
        String spacer = Joiner.on("").join(Collections.nCopies(5, nbsp));
        append(new JLabel("<html><font color=#404040>(-12.0 to 35.0)</font>" + spacer + "+/-"));
        appendFieldEditor("Uncertainty", 3);
        nextLine();
        if (getFormModel() != null) {
            // The help topic is attached after the row is built, using the help tag and set of the
            // model's own V-Magnitude field.
            TinaField vMagnitudeField = info.getTinaField("V-Magnitude");
            TinaFormBuilder.registerHelpTopic(label, vMagnitudeField.getHelpTag(), vMagnitudeField.getHelpSet());
        }

        if (info.getProposalPhase() == HstProposalPhase.PHASE1MODE) {
            setLeadingColumnOffset(2);
            append(new JLabel("<html><pre>Other fluxes is free text</pre></html>"), -1000);
            nextLine(1);
            setLeadingColumnOffset(0);
        }


        appendFieldRow("Other Fluxes", -1000);

    }


}
