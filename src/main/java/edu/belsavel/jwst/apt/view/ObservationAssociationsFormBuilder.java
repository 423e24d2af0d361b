/*
 * Form for observation associations: a single field row whose label comes from the model.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.jwst.apt.model.ObservationAssociations;

public class ObservationAssociationsFormBuilder extends JwstFormBuilder<ObservationAssociations> {

	@Override
	protected void appendEditors() {
		appendFieldRow(getFormModel().getFieldLabel(), -1000);
	}
}
