/*
 * Builds the aperture position-angle form. It shows an editor with a label for the "Aperture PA"
 * field, followed by a status label that cosiConfigureLabel fills from the form model.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.SystemProperties;

import javax.swing.JLabel;

public class AperturePaFormBuilder<T extends AperturePA> extends TinaFormBuilder<T> {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Fields

    private JLabel fThetaLabel = new JLabel();

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors

    public AperturePaFormBuilder() {
        Cosi.completeInitialization(this, AperturePaFormBuilder.class);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Overridden methods

    @Override
    protected String getColumnSpec() {
        // The layout has a right-aligned label column of at least 85 dlu, four fill columns of at
        // least 50 dlu with 3 dlu gaps, and a last column that grows.
        return "right:max(85dlu;pref), 5dlu," + "fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu,"
                + " fill:max(50dlu;pref), 3dlu, fill:max(50dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }


    @Override
    protected void appendEditors() {
        appendEditorAndLabel("Aperture PA", 3);
        append(fThetaLabel, -1000);
    }

    @CosiConstraint
    private void cosiConfigureLabel() {
        if (getFormModel() != null) {

            String note = "";

            // Add the true angle to target.
            if (SystemProperties.isDeveloperMode()) {
                // This note is added only in developer mode. A theta of 12.5 degrees gives " (True
                // Angle to Target = 12.5000 Degrees)" and a missing theta gives "Unknown". Outside
                // developer mode the note stays empty.
                note += String.format(" (True Angle to Target = %s)", getFormModel().getTheta()
                        .map(theta -> String.format("%.4f Degrees", theta.inDegrees()))
                        .orElse("Unknown"));
            }

            // The loading icon shows while the model is computing. A null form model leaves both
            // the icon and the text untouched.
            fThetaLabel.setIcon(getFormModel().isComputing() ? TinaConstants.ASYNC_LOADING : TinaConstants.NONEICON);
            fThetaLabel.setText("<html><small><i>" + note);
        }
    }

}
