/*
 * Builds the import form for RomanTargetImporter. It only completes Cosi initialization for
 * itself.
 */
package edu.belsavel.roman.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

class RomanTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<RomanTargetImporter> {

    RomanTargetImporterFormBuilder() {
        Cosi.completeInitialization(this, RomanTargetImporterFormBuilder.class);
    }

}
