/*
 * Builds a NIRCam internal flat template that owns a container of internal flat exposures, each
 * created through a factory bound to this template. The template's only property is the module
 * field, limited to modules A and B, and it raises a diagnostic when the container holds no
 * exposure. For data volume it turns the exposure list into parallel per-exposure lists of
 * exposure counts, short filters and long filters, and hands them to a NIRCam internal flat
 * calculator.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamInternalFlatTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamInternalFlatDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

public class NirCamInternalFlatTemplate extends NirCamTemplate {

	private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = {NirCamInstrument.NirCamModule.A, NirCamInstrument.NirCamModule.B};

	/**
	 * Passing this template into each new exposure lets that exposure read its siblings through
	 * getExposures when checking the long/short filter mix.
	 */
	private final CreationAction<NirCamInternalFlatExposureSpecification> fFactory = new CreationAction<NirCamInternalFlatExposureSpecification>(NirCamInternalFlatExposureSpecification.class, "New Internal Flat Filter", null, "NirCamIntFlatExp") {
		@Override
		public NirCamInternalFlatExposureSpecification makeInstance() {
			NirCamInternalFlatExposureSpecification e = new NirCamInternalFlatExposureSpecification(NirCamInternalFlatTemplate.this);
			return e;
		}
	};

	private final IncludedElementContainer fFlatExposureContainer;

	public NirCamInternalFlatTemplate(String aName) {
		super(aName, true);
		fFlatExposureContainer = new IncludedElementContainer(fFactory);
		add(fFlatExposureContainer, true);
		module.setLegalValues(Arrays.asList(LEGAL_MODULES));
		// Replaces the inherited property list, so module is the only template-level property.
		setProperties(new TinaField[]{module});
		addDiagnosticConstraints();
		Cosi.completeInitialization(this, NirCamInternalFlatTemplate.class);
	}

	public IncludedElementContainer getExposureContainer() {
		return fFlatExposureContainer;
	}

	public List<NirCamInternalFlatExposureSpecification> getExposures() {
		// Returns only the children of the exposure class that are found in the container.
		return getExposureContainer().getChildren(NirCamInternalFlatExposureSpecification.class, TinaDocumentElement.ALL);
	}

	public void addExposure(NirCamInternalFlatExposureSpecification aSpecification) {
		fFlatExposureContainer.add(aSpecification, true);
	}

	protected void addDiagnosticConstraints() {

		Propagator.addConstraint(
				new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
					@Override
					public Object[] getDiagStringArgs() {
						return new Object[]{1, "Filters"};
					}

					@Override
					public boolean isDiagNeeded() {
						// An empty container gives size 0, so the diagnostic is raised with the
						// arguments 1 and "Filters".
						Integer num = getExposures().size();
						return num == null || num < 1;
					}
				});
	}

	@Override
	public DataVolumeCalculator getDataVolumeCalculator() {
		DataVolumeCalcUtil dvcUtil = new DataVolumeCalcUtil(this);
		// Lists.transform returns a view that computes each element on access. Index i of all
		// three lists therefore refers to the same exposure, in container order.
		List exposures = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.NUMEXPOSURES.NIRCAMINTERNALFLAT);
		List shortFilters = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.FILTER.NIRCAMINTERNALFLAT_SHORT);
		List longFilters = Lists.transform(getExposures(), DataVolumeCalcUtil.ExposuresTransform.FILTER.NIRCAMINTERNALFLAT_LONG);
		return new NirCamInternalFlatDvc(dvcUtil.numIntegrationsByExp, exposures, shortFilters, longFilters);
	}

	static {
		FormFactory.registerFormBuilder(NirCamInternalFlatTemplate.class, new NirCamInternalFlatTemplateFormBuilder());
	}
}
