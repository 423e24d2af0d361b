/*
 * Models a TFI imaging template that holds a subarray selection and a container of exposure
 * specifications. The static block registers TfiImagingTemplateFormBuilder for this class when the
 * class is first initialized. The constructor sets the subarray to FULL, adds the exposure
 * container as a child, and makes the subarray the only property. It then completes Cosi
 * initialization after all of these steps.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstIncludedElementContainer;
import edu.belsavel.jwst.apt.view.template.tfi.TfiImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public class TfiImagingTemplate extends TfiTemplate {

	/**
	 * Built by the factory with this template as its owner, so every TfiSubarray value is a legal
	 * choice.
	 */
	private final CosiConstrainedSelection<TfiInstrument.TfiSubarray> subarray = TfiTemplateFieldFactory.makeSubarrayField(this);
	private final JwstIncludedElementContainer fDarkExposureContainer = new JwstIncludedElementContainer();

	static {
		FormFactory.registerFormBuilder(TfiImagingTemplate.class, new TfiImagingTemplateFormBuilder());
	}
	
	public TfiImagingTemplate(String langName)
	{
		super(langName);
		this.subarray.set(TfiInstrument.TfiSubarray.FULL);
		add(fDarkExposureContainer, true);
		setProperties(new TinaField[]{subarray});
		
		Cosi.completeInitialization(this, TfiImagingTemplate.class);
	}

	/**
	 * Replaces the TfiTemplate version, which always returns FULL, so this template reports
	 * whatever subarray is stored in the field.
	 */
	@Override
	public TfiInstrument.TfiSubarray getSubarray()
	{
		return this.subarray.get();
	}
	
	public String getSubarrayAsString()
	{
		return this.subarray.getValueAsString();
	}

	public void setSubarray(TfiInstrument.TfiSubarray subarray)
	{
		this.subarray.set(subarray);
	}
	
		
	public JwstIncludedElementContainer getExposureContainer()
	{
		return this.fDarkExposureContainer;
	}
	
	/**
	 * Reads the children of the exposure container that are TfiExposureSpecification instances;
	 * addExposure is the matching way to put them there.
	 */
	public List<TfiExposureSpecification> getExposures() {
		return fDarkExposureContainer.getChildren(TfiExposureSpecification.class, 0);
	}

	public void addExposure(TfiExposureSpecification<TfiImagingTemplate> exposure) {
		fDarkExposureContainer.add(exposure, true);
	}
}
