/*
 * Builds the editing form for an aperture position angle. The form has a header row with "Planned"
 * and "Assigned", one row holding the planned editor and the assigned field, and a status label. A
 * constraint method keeps that label current by reading the planning state from the parent
 * acquisition template and the computing state from the model.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.SystemProperties;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ObservationApaFormBuilder<T extends ObservationApa> extends TinaFormBuilder<T> {

	private JLabel fThetaLabel = new JLabel();

	public ObservationApaFormBuilder() {
		super();
		Cosi.completeInitialization(this, ObservationApaFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// One right-aligned label column, then four fill columns of at least 50dlu separated by
		// 3dlu gaps, then a last column that takes any spare width.
		return "right:max(85dlu;pref), 5dlu," +
			   "fill:max(50dlu;pref), 3dlu, " +
			   "fill:max(50dlu;pref), 3dlu, " +
			   "fill:max(50dlu;pref), 3dlu, " +
			   "fill:max(50dlu;pref), 3dlu, " +
			   "left:max(10dlu;pref):grow";
	}

	@Override
	protected void appendEditors() {
		
		setLeadingColumnOffset(2);
		append(new JLabel("Planned", SwingConstants.CENTER), 1);
		
		setLeadingColumnOffset(6);
		append(new JLabel("Assigned", SwingConstants.CENTER), 1);
		nextLine();
		
		// Reset to 0 so the aperture row is not shifted by the offset of 6 used for the "Assigned"
		// header.
		setLeadingColumnOffset(0);
		appendEditorAndLabel("Aperture PA", 3);
		appendFieldEditor("Assigned", 3);
		
		append(fThetaLabel, -1000);
		
	}

	@CosiConstraint
	private void cosiConfigureLabel() {
		if (getFormModel() != null) {
			
			String text = "Status: ";
			NirSpecTargetAcqTemplate ta = (NirSpecTargetAcqTemplate) getFormModel().getParent();
			if (ta.isMsaPlanningState()) {
				text += "Planning";
			} else {
				text += "Complete";
			}
			
			if (SystemProperties.isDeveloperMode()) {
				// An empty theta shows "Unknown"; an angle of 12.5 degrees shows "12.5000
				// Degrees".
				text += String.format(" (True Angle to Target = %s)", getFormModel().getTheta()
					.map(angle -> String.format("%.4f Degrees", angle.inDegrees()))
					.orElse("Unknown"));				
			}
			
			// The loading icon shows while the model is computing, and the blank icon replaces it
			// once computing ends.
			fThetaLabel.setIcon(getFormModel().isComputing() ? TinaConstants.ASYNC_LOADING : TinaConstants.NONEICON);
			fThetaLabel.setText("<html><small><i>" + text);
			
		}
	}

}
