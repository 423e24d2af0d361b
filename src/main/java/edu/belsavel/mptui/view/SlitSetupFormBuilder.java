/*
 * Builds the slit-setup form: a Slitlet editor with two icons beside it, then the source-centering
 * checkbox-style editor. A CoSI constraint keeps the icons matching the model's current slitlet
 * and sweet-spot throughput choices.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.mptui.model.SlitSetup;
import edu.belsavel.tina.form.TinaFormBuilder;

import javax.swing.JLabel;

public class SlitSetupFormBuilder extends TinaFormBuilder<SlitSetup> {

    /**
     * Icon holders kept across rebuilds; cosiSlitletIcon swaps their icons in place instead of
     * creating new labels.
     */
    private final JLabel fSlitletIcon = new JLabel();
    private final JLabel fSlitIcon = new JLabel();

    public SlitSetupFormBuilder() {
        super();
        Cosi.completeInitialization(this, SlitSetupFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:max(80dlu;pref), 3dlu, "
                + "left:max(10dlu;pref), "
                + "3dlu, left:max(10dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, left:max(80dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("Slitlet");
        appendFieldEditor("Slitlet", 1);
        append(fSlitletIcon, 1);
        append(fSlitIcon, 1);

        // The editor comes before its text label, so the label trails the control on the same row.
        appendFieldEditor("Source Centering Constraint", 1);
        append(new JLabel("Source Centering Constraint"));
    }

    /**
     * A missing model, or a null slitlet or sweet-spot value, clears the corresponding icon
     * instead of leaving the old one.
     */
    @CosiConstraint(priority = 40)
    private void cosiSlitletIcon() {
        // Slitlet icon
        MSA_SLITLET slitlet = (getFormModel() == null) ? null : getFormModel().getSlitlet();
        fSlitletIcon.setIcon((slitlet == null) ? null : slitlet.getIcon());

        SWEETSPOT_THROUGHPUT sweetspot = (getFormModel() == null) ? null : getFormModel().getSweetSpotThroughput();
        fSlitIcon.setIcon((sweetspot == null) ? null : sweetspot.getIcon());

    }
}
