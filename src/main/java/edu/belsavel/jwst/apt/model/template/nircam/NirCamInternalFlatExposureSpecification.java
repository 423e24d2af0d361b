/*
 * Defines one exposure of a NIRCam internal flat: a short and/or long filter plus a number of
 * exposures, with the readout pattern fixed to RAPID. Two constraint methods narrow each filter
 * field's legal values depending on whether the other filter is set. Two diagnostics flag a
 * template whose exposures mix long and short filters. The group count is derived from the chosen
 * filter rather than read from the locked group field.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.ArrayList;
import java.util.Iterator;

public class NirCamInternalFlatExposureSpecification extends NirCamExposureSpecification<NirCamInternalFlatTemplate> {

	public NirCamInternalFlatExposureSpecification(NirCamInternalFlatTemplate aTemplate) {
		super(aTemplate);

		// Add the NumExp field at the end of the property array
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][]{{numExps}}));
		// The readout and group fields are set and then made non-editable, so the user cannot
		// change them.
		setReadoutPattern(NirCamInstrument.NirCamReadoutPattern.RAPID);
		readoutPatternField.setEditable(false);
		setNumberOfGroups(1);
		numberOfGroupsField.setEditable(false);
		addDiagnosticConstraints();
		Cosi.completeInitialization(this, NirCamInternalFlatExposureSpecification.class);
	}

	private void addDiagnosticConstraints() {
		// The same diagnostic is attached to both filter fields so it appears on each. The check
		// spans every exposure of the owning template, not just this one: an exposure with only a
		// short filter beside another with only a long filter raises it.
		Propagator.addConstraint(
				new DiagnosticConstraint(NirCamDiagnosticText.LONG_XOR_SHORT, shortFilter) {
					@Override
					public Object[] getDiagStringArgs() {
						return null;
					}

					@Override
					public boolean isDiagNeeded() {
						return longAndShortAreSpecified();
					}
				});

		Propagator.addConstraint(
				new DiagnosticConstraint(NirCamDiagnosticText.LONG_XOR_SHORT, longFilter) {
					@Override
					public Object[] getDiagStringArgs() {
						return null;
					}

					@Override
					public boolean isDiagNeeded() {
						return longAndShortAreSpecified();
					}
				});
	}

	private boolean longAndShortAreSpecified() {
		boolean isLongSpecified = false;
		boolean isShortSpecified = false;

		NirCamInternalFlatTemplate t = getTemplate();
		if (t != null) {
			Iterator<NirCamInternalFlatExposureSpecification> filters = t.getExposures().iterator();
			// Stops scanning once both kinds have been seen; an empty exposure list or a missing
			// template gives false.
			while (!(isLongSpecified && isShortSpecified) && filters.hasNext()) {
				NirCamInternalFlatExposureSpecification s = filters.next();
				isLongSpecified |= s.hasLongFilter();
				isShortSpecified |= s.hasShortFilter();
			}
		}
		return (isLongSpecified && isShortSpecified);
	}

	@Override
	public Integer getNumberOfGroups() {
		// Maps the filter to a fixed group count, e.g. F212N gives 6 and F115W gives 2; a null or
		// unlisted filter gives 1.
		if (getFilter() != null) {
			switch (getFilter()) {
				case F070W:
				case F090W:
				case F150W:
				case F140M:
				case F410M:
					return 3;
				case F115W:
				case F200W:
				case F210M:
				case F182M:
				case F150W2:
				case F277W:
				case F356W:
				case F444W:
				case F300M:
				case F360M:
				case F250M:
				case F335M:
				case F322W2:
					return 2;
				case F212N:
				case F187N:
				case F480M:
				case F430M:
				case F460M:
					return 6;
				default:
					return 1;
			}
		}
		return 1;
	}

	@CosiConstraint
	private void cosiConfigureLong() {
		// The legal list always holds the current value and null, so the field can keep or clear
		// what it has. The engineering long filters are offered only while no short filter is set,
		// which is also when a long filter becomes required.
		ArrayList longFilters = new ArrayList<>();
		longFilters.add(longFilter.get()); // Current value
		longFilters.add(null);

		if (shortFilter.isSpecified()) {
			// No long filter required
			longFilter.setRequired(false);
			if (longFilter.get() != null)
				longFilters.add(longFilter.get()); // Keep current value
		} else {
			longFilters.addAll(NirCamInstrument.ENG_LONG_FILTERS);
			longFilter.setRequired(true);
		}

		longFilter.setLegalValues(longFilters);
	}

	@CosiConstraint
	private void cosiConfigureShort() {
		// Follows the same scheme as the long filter but reads longFilter; here the current value
		// is not added a second time when the other filter is specified.
		ArrayList filters = new ArrayList<>();
		filters.add(shortFilter.get()); // Current value
		filters.add(null);

		if (longFilter.isSpecified()) {
			// No short filter required
			shortFilter.setRequired(false);
		} else {
			filters.addAll(NirCamInstrument.ENG_SHORT_FILTERS);
			shortFilter.setRequired(true);
		}

		shortFilter.setLegalValues(filters);
	}
}
