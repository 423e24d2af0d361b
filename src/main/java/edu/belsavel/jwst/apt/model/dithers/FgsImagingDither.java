/*
 * FGS imaging dither with up to 25 primary positions and either 1 or 4 subpixel positions, drawing
 * its offsets from two tables read when the class loads. The constructor builds the two counts,
 * registers them as properties and adds a diagnostic for disallowed subpixel counts, while offset
 * generation comes from FgsDither.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.template.fgs.FgsDiagnosticText;
import edu.belsavel.jwst.apt.view.template.fgs.FgsImagingDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

public class FgsImagingDither extends FgsDither {
	/**
	 * Allowed subpixel counts; the field's 1..4 range alone would also accept 2 and 3.
	 */
	public static final List<Integer> LEGAL_SUBPIXELS = Collections.unmodifiableList(Arrays.asList(1, 4));

	// File contents
	private static final List<Point2D.Double> fPrimaryOffsets;
	private static final List<Point2D.Double> fSubpixelOffsets;

	static {
		// Runs once per class load, so every instance returns the same two list objects from the
		// offset getters.
		FormFactory.registerFormBuilder(FgsImagingDither.class, new FgsImagingDitherFormBuilder());
		// Read in offset files
		fPrimaryOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_IMAGING_PRIMARY).get("IMAGING-PRIMARY");
		fSubpixelOffsets = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_IMAGING_SUBPIXEL).get("IMAGING-SUBPIX");
	}

	public FgsImagingDither() {
		super();
		// Initialize properties
		primaryDithers = new CosiConstrainedInt(this, PRIMARY_DITHERS, true, 1, 25);
		subpixelPositions = new CosiConstrainedInt(this, SUBPIXEL_POSITIONS,
				true, 1, 4);
		// Add properties
		setProperties(primaryDithers, subpixelPositions);
		// Add diagnostic constraints
		addDiagnosticConstraints();
		// Signal that initialization is complete
		Cosi.completeInitialization(this, FgsImagingDither.class);
	}

	public List<Point2D.Double> getPrimaryOffsets() {
		return fPrimaryOffsets;
	}

	public List<Point2D.Double> getSubpixelOffsets() {
		return fSubpixelOffsets;
	}

	/**
	 * Narrows the inherited range check to LEGAL_SUBPIXELS, so a value of 2 or 3 makes getOffsets
	 * return an empty list.
	 */
	public boolean isInvalidSubpixelDither() {
		return !LEGAL_SUBPIXELS.contains(getSubpixelPositions()) || getSubpixelPositions() == null;
	}

	@Override
	public String getTypeName() {
		return "FGS Imaging Dither";
	}

	// TODO: IMPLEMENT DOM
	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public String toString() {
		return getTypeName();
	}


	// Diagnostic constraints
	// ----------------------

	protected void addDiagnosticConstraints() {
		// Attached to subpixelPositions; the message receives the legal list as its argument and
		// is raised whenever the current count is neither 1 nor 4.
		Propagator.addConstraint(new DiagnosticConstraint(FgsDiagnosticText.SUBPIXELSCHECK, subpixelPositions) {
			public Object[] getDiagStringArgs() {
				return new Object[] {LEGAL_SUBPIXELS};
			}

			@Override
			public boolean isDiagNeeded() {
				return !LEGAL_SUBPIXELS.contains(getSubpixelPositions());
			}
		});

	}

}
