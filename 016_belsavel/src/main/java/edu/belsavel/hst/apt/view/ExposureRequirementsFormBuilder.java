/*
 * Builds the exposure-requirements form by declaring a nine-column layout and appending labelled
 * field editors under separator headings. The first three sections are always added. Each later
 * section, with its heading, is added only when getTinaField finds at least one of the fields that
 * section tests, so forms lacking those fields omit the whole block. Rows that pass a JLabel and a
 * second field name put two editors on one line, with the label between them.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;

import javax.swing.JLabel;

public class ExposureRequirementsFormBuilder extends HstFormBuilder {

    public ExposureRequirementsFormBuilder() {
        Cosi.completeInitialization(this, ExposureRequirementsFormBuilder.class);
    }


    /**
     * Nine columns: a right-aligned label column, a gap, then two pairs of a narrow centred column
     * and a growing editor column, each separated by gaps; only the fifth and ninth columns grow.
     */
    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,center:max(10dlu;pref), 3dlu, right:max(30dlu;pref):grow, 3dlu, center:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow";
    }

    /**
     * A single group joining columns 5 and 9, the two growing editor columns, so they are sized
     * together.
     */
    @Override
    protected int[][] getColumnGroups() {
        return new int[][]{{5, 9}};
    }


    @Override
    protected void appendEditors() {

        appendSeparator("Target Position Requirements");
        appendFieldRow("Dither POS TARG", -1000);
        appendFieldRow("POS TARG", -1000);
        appendFieldRow("Same POS As", 3);

        appendSeparator("Timing Requirements");
        appendFieldRow("Expand", 1);
        appendFieldRow("Low Sky", 1);
        appendFieldRow("Max Dur (time)", 3, new JLabel("(%)"), 1, "Max Dur (%)", 1);
        appendFieldRow("Min Dur (time)", 3, new JLabel("(%)"), 1, "Min Dur (%)", 1);
        appendFieldRow("Phase", "Phase Start", 3, new JLabel("to"), 1, "Phase End", 1);
        appendFieldRow("Shadow", 1);

        appendSeparator("Special Communications Requirements");
        appendFieldRow("Realtime Analysis", 1);
        appendFieldRow("Requires Uplink", 1);
        appendFieldRow("Requires Ephemeris Correction", -1000);

        // The test uses OR, so one present field is enough for the heading and both rows to be
        // appended.
        if ((getTinaField("Save Offset") != null) || (getTinaField("Use Offset") != null)) {
            appendSeparator("Target Acquisition Requirements - Limited-Access");
            appendFieldRow("Save Offset", -1000);
            appendFieldRow("Use Offset", -1000);
        }

        if ((getTinaField("After By") != null) || (getTinaField("Afterby End") != null)) {
            appendSeparator("Timing Requirements - Limited-Access");
            appendFieldRow("After By", 3, new JLabel("To (optional)"), 1, "Afterby End", 1);
        }

        if (getTinaField("SAA Contour") != null) {
            appendSeparator("Special Observation Requirements");
            appendFieldRow("SAA Contour", 3);
        }

        if (getTinaField("Special Commanding") != null) {
            appendSeparator("Special Observation Requirements - Limited-Access");
            appendFieldRow("Special Commanding", 1, new JLabel("Instruction (optional)"), 1, "Special Commanding (Instrument)", -1000);
        }

        if (getTinaField("Format") != null) {
            appendSeparator("Special Communication Requirements - Limited-Access");
            appendFieldRow("Format", 3);
        }

        // Any one of the three engineering fields is enough to add the heading and all three rows.
        if (getTinaField("QasiStates") != null || getTinaField("Qesiparms") != null || getTinaField("Qelogsheet") != null) {
            appendSeparator("Engineering Requirements");
            appendFieldRow("QasiStates", -1000);
            appendFieldRow("Qesiparms", -1000);
            appendFieldRow("Qelogsheet", -1000);
        }

       // Only New Obset or New Alignment triggers this block, yet it appends six rows; Obset ID,
       // GS Pair, GS Acq Scenario and Exp PCS Mode play no part in the test.
       if (getTinaField("New Obset") != null || getTinaField("New Alignment") != null) {
           appendSeparator("Implementation Requirements");
           appendFieldRow("New Obset", 1, new JLabel("Full Acq?"), 1, "New Obset Full Acq", 1);
           appendFieldRow("New Alignment", 1);
           appendFieldRow("Obset ID", 3);
           appendFieldRow("GS Pair", -1000);
           appendFieldRow("GS Acq Scenario", -1000);
           appendFieldRow("Exp PCS Mode", 3);
        }
    }

}
