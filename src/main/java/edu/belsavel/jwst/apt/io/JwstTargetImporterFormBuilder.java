/*
 * Supplies the form builder that JwstTargetImporter registers in its static block, finishing its
 * own setup through Cosi when constructed.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

class JwstTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<JwstTargetImporter> {

	JwstTargetImporterFormBuilder() {
		Cosi.completeInitialization(this, JwstTargetImporterFormBuilder.class);
	}
}
