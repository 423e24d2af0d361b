/*
 * Builds a description from a forms file. The superclass reads the file into raw forms, and this
 * constructor sorts each form by name (ignoring case) into the description parameters, the roll
 * range description, the schedulability descriptions and the suitability summary. The result is
 * packed into a DefaultCasmDescription, and every getter delegates to it. A duplicate or missing
 * required form makes construction fail with a CasmDescriptionException.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.lispforms.Form;
import edu.belsavel.apt.hst.hst.rps2.lispforms.FormsFile;
import edu.belsavel.apt.hst.hst.rps2.lispforms.Rps2LispFormException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Vector;
import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParameters;
import edu.belsavel.hst.rps2.casmdescriptions.DescriptionParametersForm;

public class CasmDescriptionFormsFile extends FormsFile implements CasmDescription {
	private CasmDescription fCasmDescription = null;

	public CasmDescriptionFormsFile(File aFile) throws FileNotFoundException, Rps2LispFormException, CasmDescriptionException {
		super(aFile);
		Form[] forms = getRawDataForms();
		List sdList = new Vector();
		DescriptionParametersForm dpForm = null;
		RollRangeDescriptionForm rrdForm = null;
		SuitabilitySummaryForm ssForm = null;
		// Forms whose names match none of the four kinds are skipped without error.
		for (int i = 0; i < forms.length; i++) {
			if (forms[i].getName().equalsIgnoreCase(DescriptionParametersForm.FORM_NAME)) {
				if (dpForm != null) { throw new CasmDescriptionException("Only one description parameters form allowed!"); }
				dpForm = new DescriptionParametersForm(forms[i]);
			}
			else if (forms[i].getName().equalsIgnoreCase(RollRangeDescriptionForm.FORM_NAME)) {
				RollRangeDescription rrd = new RollRangeDescriptionForm(forms[i]);
				// Only TARGET and TWOGYRO roll ranges are kept, and at most one of them is
				// allowed; roll range forms of any other type are parsed and then dropped.
				if (rrd.getType() == RollRangeType.TARGET || rrd.getType() == RollRangeType.TWOGYRO) {
					if (rrdForm != null) { throw new CasmDescriptionException("Only one roll range description is allowed!"); }
					rrdForm = (RollRangeDescriptionForm) rrd;
				}
			}
			else if (forms[i].getName().equalsIgnoreCase(SchedulabilityDescriptionForm.FORM_NAME)) {
				sdList.add(SchedulabilityDescriptionForm.makeSchedulabilityDescription(forms[i]));
			}
			else if (forms[i].getName().equalsIgnoreCase(SuitabilitySummaryForm.FORM_NAME)) {
				// No duplicate check here: a later summary form replaces an earlier one, and with
				// none the summary stays null.
				ssForm = new SuitabilitySummaryForm(forms[i]);
			}
		}
		if (dpForm == null) { throw new CasmDescriptionException("Description parameters are missing!"); }
		if (rrdForm == null) { throw new CasmDescriptionException("Roll ranges are missing!"); }
		SchedulabilityDescription[] sds = new SchedulabilityDescription[sdList.size()];
		for (int i = 0; i < sdList.size(); i++) {
			sds[i] = (SchedulabilityDescription) sdList.get(i);
		}
		// The descriptions are stored in the order returned by sort, not in file order.
		SchedulabilityDescription[] sortedSDs = SchedulabilityDescriptionForm.sort(sds);
		fCasmDescription = new DefaultCasmDescription(rrdForm, dpForm, sortedSDs, ssForm);
	}

	public final RollRangeDescription getRollRanges() {
		return fCasmDescription.getRollRanges();
	}

	public final DescriptionParameters getDescriptionParameters() {
		return fCasmDescription.getDescriptionParameters();
	}

	public final SchedulabilityDescription[] getSchedulabilityDescriptions() {
		return fCasmDescription.getSchedulabilityDescriptions();
	}

	public final SuitabilitySummary getSuitabilitySummary() {
		return fCasmDescription.getSuitabilitySummary();
	}

	public String toString() {
		return getRpsStamp().toString() + System.getProperty("line.separator") + fCasmDescription.toString();
	}
}
