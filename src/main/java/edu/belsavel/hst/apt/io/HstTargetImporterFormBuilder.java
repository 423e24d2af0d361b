/*
 * Builds the HST fixed-target import form by taking the common columnated-import heading rows and
 * adding one row for the target import type field.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporterFormBuilder;

/**
 * Form of the HST fixed-target importer: the standard columnated-import form with the target type
 * chooser, which decides the legal columns, below the file format. It is registered by the static
 * initializer in HstTargetImporter.
 */
class HstTargetImporterFormBuilder extends ColumnatedDataImporterFormBuilder<HstTargetImporter> {

    HstTargetImporterFormBuilder() {
        Cosi.completeInitialization(this, HstTargetImporterFormBuilder.class);
    }

    @Override
    protected void appendHeadingFields() {
        // Keeps the inherited heading rows ahead of the added one.
        super.appendHeadingFields();
        appendFieldRow(HstTargetImporter.TARGET_IMPORT_TYPE, 3);
    }
}
