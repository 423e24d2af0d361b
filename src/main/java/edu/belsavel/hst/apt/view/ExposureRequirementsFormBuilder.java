/*
 * Lays out the exposure-requirements form as titled sections of field rows. Optional and
 * limited-access sections appear only when at least one of their fields exists. For spatial-scan
 * exposures it adds scan editors, a scan-length equation and a visualization panel after the
 * target-position rows. The equation lives in three labels inside a horizontal box of two vertical
 * columns, built once in the constructor and refilled by updateSpatialScanCalculationLabel. The
 * two @CosiConstraint methods read model getters, mostly discarding the results, and then refresh
 * the panel or the labels.
 */
package edu.belsavel.hst.apt.view;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ExposureRequirementsFormBuilder extends HstFormBuilder<ExposureRequirements> {

    /**
     * Stays empty until appendSpatialScanInfo builds a spatial-scan form; updateScanLines checks
     * it before refreshing.
     */
    final CosiObject<SpatialScanVisualizationPanel> fVisPanel = new CosiObject<>();
    /**
     * Part 0 is the left side of the equation; parts 1 and 2 are the two right-hand rows, used
     * only when there is more than one scan line.
     */
    final JLabel fCalculationLabelPart0 = new JLabel();
    final JLabel fCalculationLabelPart1 = new JLabel();
    final JLabel fCalculationLabelPart2 = new JLabel();
    final Box fCalculatorBox = Box.createHorizontalBox();
    final Box fCalculatorBoxRight = Box.createVerticalBox();
    final Box fCalculatorBoxLeft = Box.createVerticalBox();
    /**
     * Pads the left column to two rows so it matches the two-line right column.
     */
    final JLabel fEmptyLabel = new JLabel(" ");

    public ExposureRequirementsFormBuilder() {
        // Starts in the multi-line arrangement; updateSpatialScanCalculationLabel later empties
        // and refills both columns as the line count changes.
        fCalculatorBoxLeft.add(fCalculationLabelPart0);
        fCalculatorBoxLeft.add(fEmptyLabel);
        fCalculatorBox.add(fCalculatorBoxLeft);
        fCalculatorBox.add(fCalculatorBoxRight);
        fCalculatorBoxRight.add(fCalculationLabelPart1);
        fCalculatorBoxRight.add(fCalculationLabelPart2);
        Cosi.completeInitialization(this, ExposureRequirementsFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Nine columns: a right-aligned label column, then label/field pairs at columns 3 and 5
        // and at 7 and 9, with gap columns between them.
        return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow, 3dlu, left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref):grow";
    }

    @Override
    protected int[][] getColumnGroups() {
        // Groups the two growing field columns, 5 and 9, so the layout gives them equal width.
        return new int[][]{{5, 9}};
    }

    /**
     * Enter the names of columns to be embedded inside other columns.
     *
     * @return the names of the columns to be embedded inside other columns.
     */
    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // These are the five scan editors that appendSpatialScanInfo adds after its offset change.
        return Lists.newArrayList(
                "Scan rate",
                "Scan orient",
                "Scan direction",
                "Scan line separation",
                "Scan number of lines");
    }

    @Override
    protected void appendEditors() {
        appendSeparator(null, "Target Position Requirements");
        appendFieldRow("Dither POS TARG", -1000);
        appendFieldRow("POS TARG", -1000);
        appendFieldRow("Same POS As", 3);
        // The scan block sits directly under the target-position rows, before the timing section.
        appendSpatialScanInfo();

        appendSeparator("Timing Requirements");
        appendFieldRow("Low Sky", 1);
        appendFieldRow("Phase", 3);
        appendFieldRow("Shadow", 1);
        appendFieldRow("No Split", 1);
        // A group is added only when at least one of its fields exists on the model. This keeps
        // fields absent from a proposal from leaving an empty heading.
        if (getTinaField("Expand") != null || getTinaField("Max Dur") != null || getTinaField("Min Dur") != null) {
            appendFieldRow("Expand", 1);
            // Puts a "(%)" caption and the percent field on the same row as the duration field.
            appendFieldRow("Max Dur", 3, new JLabel("(%)"), 1, "Max Dur Percent", 1);
            appendFieldRow("Min Dur", 3, new JLabel("(%)"), 1, "Min Dur Percent", 1);
        }

        appendSeparator("Special Communications Requirements");
        appendFieldRow("Realtime Analysis", 1);
        appendFieldRow("Requires Uplink", 1);
        appendFieldRow("Requires Ephemeris Correction", -1000);

        if (getTinaField("Save Offset") != null || getTinaField("Use Offset") != null) {
            appendSeparator("Target Acquisition Requirements - Limited-Access");
            appendFieldRow("Save Offset", -1000);
            appendFieldRow("Use Offset", -1000);
        }

        if (getTinaField("After By") != null || getTinaField("After By End") != null) {
            appendSeparator("Timing Requirements - Limited-Access");
            // The start and the optional end of the After By window share one row.
            appendFieldRow("After By", 3, new JLabel("To (optional)"), 1, "After By End", 1);
        }

        if (getTinaField("SAA Contour") != null) {
            appendSeparator("Special Observation Requirements");
            appendFieldRow("SAA Contour", 3);
        }

        if (getTinaField("Spec Com") != null) {
            appendSeparator("Special Observation Requirements - Limited-Access");
            appendFieldRow("Spec Com", 1, new JLabel("Instruction (optional)"), 1, "SC Instruct", -1000);
        }

        if (getTinaField("Format") != null) {
            appendSeparator("Special Communication Requirements - Limited-Access");
            appendFieldRow("Format", 3);
        }

        if (getTinaField("QASISTATES") != null || getTinaField("QESIPARM") != null || getTinaField("QELOGSHEET") != null) {
            appendSeparator("Engineering Requirements");
            appendFieldRow("QASISTATES", -1000);
            appendFieldRow("QESIPARM", -1000);
            appendFieldRow("QELOGSHEET", -1000);
        }

        // Once either of these two fields exists, all six implementation rows are appended,
        // including Obset ID and the guide-star rows.
        if (getTinaField("New Obset") != null || getTinaField("New Alignment") != null) {
            appendSeparator("Implementation Requirements");

            JLabel lNewObsetFullAcqLabel = new JLabel("Full Acq?");
            // Right alignment puts the caption flush against the field that follows it on the same
            // row.
            lNewObsetFullAcqLabel.setHorizontalAlignment(JLabel.RIGHT);
            appendFieldRow("New Obset", 1, lNewObsetFullAcqLabel, 1, "New Obset Full Acq", 1);

            appendFieldRow("New Alignment", 1);
            appendFieldRow("Obset ID", 3);
            appendFieldRow("GS Pair", -1000);
            appendFieldRow("GS Acq Scenario", -1000);
            appendFieldRow("Exp PCS Mode", 3);
        }
    }

    private String getSpatialScanCheckBoxText() {
        // An unset property counts as "false" and gives the APT-driven text. Any other value, not
        // only "true", gives the TRANS-driven text.
        if (System.getProperty("use.trans.calculated.scan.lines", "false").equals("false")) {
            return "Use trans? (right now APT driven)";
        } else {
            return "Use trans? (right now TRANS driven)";
        }
    }

    protected void appendSpatialScanInfo() {
        // Spatial scan //
        appendFieldRow("Spatial Scan", -1000);
        // Without a spatial scan, only the Spatial Scan row appears and none of the rows below are
        // added.
        if (getFormModel().getSpatialScan().isSpatialScan()) {
            this.setLeadingColumnOffset(2);

            // Use trans?
            if (!System.getProperty("use.trans.calculated.scan.lines", "").isEmpty()) {
                final JCheckBox lCheckBox = new JCheckBox(getSpatialScanCheckBoxText());
                lCheckBox.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // System properties are JVM-wide, so the choice outlasts this form; the
                        // label is then refreshed to match.
                        if (lCheckBox.isSelected()) {
                            System.setProperty("use.trans.calculated.scan.lines", "true");
                            lCheckBox.setText(getSpatialScanCheckBoxText());
                        } else {
                            System.setProperty("use.trans.calculated.scan.lines", "false");
                            lCheckBox.setText(getSpatialScanCheckBoxText());
                        }
                        // Sets the rate again from its own text with "0" prefixed, e.g. "1.5"
                        // becomes "01.5", the same decimal value, after the source of scan lines
                        // changes.
                        getFormModel().getSpatialScan().setRateFromString("0" + getFormModel().getSpatialScan().getRateAsString());
                    }
                });
                // The item listener is already attached, so starting selected (property not
                // "false") fires it once. That rewrites the property to "true" and resets the
                // rate; with "false" nothing fires.
                lCheckBox.setSelected(!System.getProperty("use.trans.calculated.scan.lines", "false").equals("false"));
                // Swing fires action events on user clicks, not on setSelected, so only user
                // toggles reach the analytics action.
                lCheckBox.addActionListener(new AnalyticsAction(AnalyticsTracker.Category.FE, "trans/apt scan lines switch"));
                append(lCheckBox);
                nextLine();
            }
            // End Use trans?

            appendEditorAndLabel("Scan rate", 1);
            append(new JLabel("arcsec/sec"));
            nextLine(1);
            appendFieldRow("Scan orient", 1);
            appendFieldRow("Scan direction", 1);
            appendFieldRow("Scan line separation", 1);
            appendFieldRow("Scan number of lines", 1);

            appendFieldLabel("Exposure Time", 1);
            Double exposureDurationForSpatialScan = getFormModel().getParent().getExposureDurationForSpatialScan();
            // A null duration shows as "0.0 seconds". The ternary yields a double, so 300 also
            // prints as "300.0 seconds".
            append(new JLabel((exposureDurationForSpatialScan == null ? 0 : exposureDurationForSpatialScan.doubleValue()) + " seconds"), -1000);
            nextLine();
            // This is the shared box from the constructor; its text comes from
            // updateSpatialScanCalculationLabel.
            append(fCalculatorBox, -1000);
            nextLine();
            appendExplanatoryTextRow("This equation yields an approximate value for the scan length.");

            // A fresh panel is made on each build and stored so updateScanLines can refresh it.
            fVisPanel.set(new SpatialScanVisualizationPanel(getFormModel()));
            append((Component) fVisPanel.get(), 5);
            nextLine();

        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Reads the scan flag and the parent's scan duration, which decide whether the scan block
        // and its exposure-time row exist, before deferring to the base check.
        if (getFormModel() != null) {
            getFormModel().getSpatialScan().isSpatialScan();
            getFormModel().getParent().getExposureDurationForSpatialScan();
        }
        return super.shouldRebuildForm();
    }

    @CosiConstraint(priority = 40)
    private void updateScanLines() {
        // There is nothing to refresh until a spatial-scan form has created the panel.
        if (getFormModel() == null || fVisPanel.get() == null) {
            return;
        }
        // These results are discarded; the scan values and POS TARG are simply read before each
        // panel refresh.
        getFormModel().getSpatialScan().getScanWidth();
        getFormModel().getSpatialScan().getLineSeparation();
        getFormModel().getSpatialScan().getOrient();
        getFormModel().getSpatialScan().getRate();
        getFormModel().getSpatialScan().getDirection();
        getFormModel().getSpatialScan().getNumLines();
        getFormModel().getSpatialScan().accessScanLinesChanged();
        getFormModel().getPosTarg();
        fVisPanel.get().refresh();
    }

    @CosiConstraint(priority = 40)
    private void updateSpatialScanCalculationLabel() {
        if (getFormModel() == null) {
            return;
        }
        // The duration comes from getExposureSpec here, whereas the Exposure Time row reads it
        // through getParent.
        double lRecentScanLineLength = getFormModel().getSpatialScan().getRecentScanLineLength();
        Integer lNumLines = getFormModel().getSpatialScan().getNumLines();
        Double lExposureDuration = getFormModel().getExposureSpec().getExposureDurationForSpatialScan();
        Double lRate = getFormModel().getSpatialScan().getRate();
        // With more than one line, the segment length is rate*time/lines minus
        // rate*overhead/lines, split over two right-hand rows. One line or a null count uses the
        // single total-length form.
        if (lNumLines != null && lNumLines > 1) {
            // A length at or below 0.0001, or a null rate or duration, prints "?" for the length.
            this.fCalculationLabelPart0.setText(String.format("Length of scan line segment (%s) ≈ ", lRecentScanLineLength > 0.0001 && lRate != null && lExposureDuration != null ? String.format("%.1f arcsecs", lRecentScanLineLength) : "?"));
            this.fCalculationLabelPart1.setText(String.format("Scan Rate (%s) * Exposure Time (%s) / Number of Lines (%d) -", lRate != null ? String.format("%.2f", lRate) : "?", lExposureDuration != null ? String.format("%.0f", lExposureDuration) : "?", lNumLines));
            // The overhead is worked back as ((rate*time/lines − length)*lines)/rate. With rate
            // 0.5, time 300, 5 lines and length 28: 30 − 28 = 2, times 5 is 10, divided by 0.5
            // gives "20".
            this.fCalculationLabelPart2.setText(String.format("Scan Rate (%s) * Overhead (%s) / Number of Lines (%d)", lRate != null ? String.format("%.2f", lRate) : "?", lRecentScanLineLength > 0.0001 && lRate != null && lExposureDuration != null ? String.format("%.0f", (((((lRate * lExposureDuration) / lNumLines) - lRecentScanLineLength) * lNumLines) / lRate)) : "?", lNumLines));
            // Both columns are rebuilt because the single-line branch detaches parts 1 and 2 and
            // the spacer, so they must return when the count rises above one.
            this.fCalculatorBoxRight.removeAll();
            this.fCalculatorBoxRight.add(this.fCalculationLabelPart1);
            this.fCalculatorBoxRight.add(this.fCalculationLabelPart2);
            this.fCalculatorBoxLeft.removeAll();
            this.fCalculatorBoxLeft.add(this.fCalculationLabelPart0);
            this.fCalculatorBoxLeft.add(this.fEmptyLabel);
        } else {
            // In the single-line case, the whole equation goes into part 0.
            this.fCalculationLabelPart0.setText(String.format("Total length of scan (%s) ≈ Scan Rate (%s) * Exposure Time (%s)", lRecentScanLineLength > 0.0001 && lRate != null && lExposureDuration != null ? String.format("%.1f arcsecs", lRecentScanLineLength) : "?", lRate != null ? String.format("%.2f", lRate) : "?", lExposureDuration != null ? String.format("%.0f", lExposureDuration) : "?"));
            this.fCalculatorBoxRight.removeAll();
            // Parts 1 and 2 are blanked as well, even though they are already detached from the
            // box.
            this.fCalculationLabelPart1.setText("");
            this.fCalculationLabelPart2.setText("");
            this.fCalculatorBoxLeft.removeAll();
            this.fCalculatorBoxLeft.add(this.fCalculationLabelPart0);
        }
    }
}
