/*
 * Shared base for FGS dithers: subclasses create the two constrained integer counts and supply
 * static offset tables, and this class turns them into the combined offset list. getOffsets checks
 * that both counts are valid, trims each table to its count, and hands both to the default
 * cross-sum in DitherSpecification.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

public abstract class FgsDither extends AbstractTinaDocumentElement implements FgsDitherSpecification {
	public static final String PRIMARY_DITHERS = "Primary Dithers";
	public static final String SUBPIXEL_POSITIONS = "Subpixel Positions";

	// Properties
	protected CosiConstrainedInt primaryDithers;
	protected CosiConstrainedInt subpixelPositions;

	/**
	 * Runs before any subclass constructor body, so primaryDithers and subpixelPositions are still
	 * null here; each subclass must assign them before any accessor is called.
	 */
	public FgsDither() {
		super();
		Cosi.completeInitialization(this, FgsDither.class);
	}

	abstract public List<Point2D.Double> getPrimaryOffsets();
	abstract public List<Point2D.Double> getSubpixelOffsets();

	public Integer getNumber() {
		return 1;
	}

	/**
	 * An unset count falls back to 1, so getTotalDithers multiplies by 1 instead of failing when
	 * it unboxes null.
	 */
	public int getNumPrimaryDithers() {
		return (getPrimaryDithers() != null ? getPrimaryDithers() : 1);
	}

	public int getNumSecondaryDithers() {
		return (getSubpixelPositions() != null ? getSubpixelPositions() : 1);
	}

	public Integer getPrimaryDithers() {
		return primaryDithers.get();
	}

	public String getPrimaryDithersAsString() {
		return primaryDithers.getValueAsString();
	}

	public void setPrimaryDithers(int i) {
		primaryDithers.set(i);
	}

	public void setPrimaryDithersFromString(String s) {
		primaryDithers.setValueFromString(s);
	}

	public Integer getSubpixelPositions() {
		return subpixelPositions.get();
	}

	public String getSubpixelPositionsAsString() {
		return subpixelPositions.getValueAsString();
	}

	public void setSubpixelPositions(int i) {
		subpixelPositions.set(i);
	}

	public void setSubpixelPositionsFromString(String s) {
		subpixelPositions.setValueFromString(s);
	}

	public boolean isInvalidPrimaryDither() {
		return primaryDithers.isOutOfRange() || getPrimaryDithers() == null;
	}

	public boolean isInvalidSubpixelDither() {
		return subpixelPositions.isOutOfRange() || getSubpixelPositions() == null;
	}

	public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {

		// An invalid count on either axis yields an empty offset list rather than an exception.
		if (isInvalidPrimaryDither() || isInvalidSubpixelDither()) return Collections.emptyList();

		// Takes the first N entries of each table, so each count must not exceed its table length
		// or subList throws IndexOutOfBoundsException; for example, 3 primaries and 4 subpixels
		// give 12 offsets.
		return getOffsets(getPrimaryOffsets().subList(0,getPrimaryDithers()),getSubpixelOffsets().subList(0,getSubpixelPositions()));
	}

}
