/*
 * MIRI imaging dither locked to a single four-point pattern whose offsets come from the CPC entry
 * of the inherited offset table. The constructor pins the type and every other setting to fixed,
 * non-editable values. Two inherited constraints are overridden with empty bodies, so their checks
 * no longer run for this dither.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.awt.geom.Point2D;
import java.util.List;

public class MiriCpcDither extends MiriImagingDither{
	
	public MiriCpcDither() {
		super();
		
		ditherType.setValue(MiriImagingDitherType.MIRI_4_POINT);
		ditherType.setLegalValues(ImmutableList.of(MiriImagingDitherType.MIRI_4_POINT));
		ditherType.setEditable(false);
		
		fOptimizedFor.setRequired(false);
		fOptimizedFor.setEditable(false);
		
		fDirection.setRequired(false);
		fDirection.setEditable(false);
		
		startingPoint.setRequired(false);
		startingPoint.setEditable(false);
		
		numberOfPoints.setRequired(false);
		numberOfPoints.setEditable(false);
		
		fPoints.setRequired(false);
		fPoints.setEditable(false);
		
		startingSet.setRequired(false);
		startingSet.setEditable(false);
		
		numberOfSets.setRequired(false);
		numberOfSets.setEditable(false);
		
		patternSize.setRequired(false);
		patternSize.setEditable(false);
		
		// Fixed at one set, starting at set 1, because the user cannot edit either value.
		startingSet.set(1);
		numberOfSets.set(1);
		
		//These shouldn't be null either, but also shouldn't be shown to the user
		fOptimizedFor.set(OptimizedFor.POINT_SOURCE);
		fDirection.set(MiriDitherDirection.POSITIVE);
		
		setProperties(startingSet, numberOfSets, fOptimizedFor, fDirection);
		
		
		Cosi.completeInitialization(this, MiriCpcDither.class);
	}

	@CosiConstraint
	@Override
	protected void patternSizesConstraint() {
		//Put this constraint in the no-op state
	}
	
	@CosiConstraint
	@Override
	public void requiredParametersConstraint() {
		//Put this constraint in the no-op state
	}
	
	/**
	 * Ignores the exposure and returns the same CPC table from DITHER_OFFSETS whatever the other
	 * settings hold.
	 */
	@Override
	public List<Point2D.Double> getFourPointOffsets(JwstExposureSpecification exposure) {
		
		return DITHER_OFFSETS.get("CPC");
	}

}
