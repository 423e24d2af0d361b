/*
 * Builds the NIRSpec templates row from the shared visit and program fields, adding the MSA
 * region-check setting when the template is an MSA short-detect template.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;

class NirspecTemplatesRecord extends TemplatesRecord {

	public NirspecTemplatesRecord(NirSpecTemplate template, JwstVisit visit, int program) {
		super(visit, program);

		// Other NIRSpec templates add no columns beyond those set by TemplatesRecord.
		if (template instanceof NirSpecMsaShortDetectTemplate) {
			NirSpecMsaShortDetectTemplate msaShortDetectTemplate = (NirSpecMsaShortDetectTemplate)template;
			put("msa_region_check", msaShortDetectTemplate.getRegionCheck().name());
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.NIRSPEC_TEMPLATES;
	}

}
