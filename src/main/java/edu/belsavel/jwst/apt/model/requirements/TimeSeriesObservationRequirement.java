package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTimeSeriesTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecBrightObjectTimeSeriesTemplate;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

/**
 * <p>
 * Model class for a APT Observation that executes a Time Series.
 * </p>
 */

public class TimeSeriesObservationRequirement extends AbstractJwstSpecialRequirement {

	/**
	 * Constructs a TimeSeriesObservationRequirement and adds its diagnostic.
	 */
	public TimeSeriesObservationRequirement() {
		// The diagnostic constraint must be registered before completeInitialization so it runs in
		// the first evaluation.
		addDiagnostics();
		Cosi.completeInitialization(this, TimeSeriesObservationRequirement.class);
	}

	/**
	 * Returns a short string identifying the type of this requirement.
	 */
	@Override
	public String getRequirementNameForFormat() {
		return "Time Series Observation";
	}

	/**
	 * Returns any and all parameters from this requirement, formatted as a string without any field labels.
	 */
	public String getFormattedParameters() {
		return "";
	}

	/**
	 * Adds constraints and a diag creator to determine if a template that this requirement belongs to has an appropriate instrument and mode for time series observation.
	 */
	private void addDiagnostics() {
		// Raises TIME_SERIES_DISALLOWED when the parent observation's template is not one of the
		// time-series-capable modes listed below.
		Propagator.addConstraint(new DiagnosticConstraint (JwstDiagnosticText.TIME_SERIES_DISALLOWED, TimeSeriesObservationRequirement.this) {
			@Override
			public boolean isDiagNeeded() {
				final JwstObservation parent = TimeSeriesObservationRequirement.this.getObservation();
				// With no observation or template yet, no diagnostic is shown.
				if (parent == null || parent.getTemplate() == null) {
					return false;
				}
				final JwstTemplate template = parent.getTemplate();
				final boolean nircam = template instanceof NirCamTimeSeriesTemplate || template instanceof NirCamGrismTimeSeriesTemplate;
				final boolean nirspec = template instanceof NirSpecBrightObjectTimeSeriesTemplate;
				final boolean niriss = template instanceof NirissSossTemplate;
				// MIRI LRS is allowed only in slitless mode; MIRI imaging and MRS are allowed in
				// any configuration.
				final boolean miri = template instanceof MiriImagingTemplate || template instanceof MiriMrsTemplate || (template instanceof MiriLrsTemplate && ((MiriLrsTemplate)template).isSlitless());
				final boolean inAllowedMode	= nircam || nirspec || niriss || miri;
				return !inAllowedMode;
			}

			public Object[] getDiagStringArgs() {
				// The diagnostic text takes no arguments.
				return null;
			}
		});
	}

}
