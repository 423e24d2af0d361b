/*
 * Supplies the import form for JwstTargetImporter and completes Cosi initialization on
 * construction.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

@SuppressWarnings("unchecked")
public class JwstTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<JwstTargetImporter> {

  public JwstTargetImporterFormBuilder() {
    Cosi.completeInitialization(this, JwstTargetImporterFormBuilder.class);
  }

}
