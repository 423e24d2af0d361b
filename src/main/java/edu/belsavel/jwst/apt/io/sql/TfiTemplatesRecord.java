/*
 * Reuses TemplatesRecord's handling of visit and program, changing only the target table to TFI
 * templates.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class TfiTemplatesRecord extends TemplatesRecord {

	public TfiTemplatesRecord(JwstVisit jwstVisit, int program) {
		super(jwstVisit, program);
	}

	@Override
	public EDatabaseTable getTableName() {
		return EDatabaseTable.TFI_TEMPLATES;
	}

}
