/*
 * FGS internal-flat dither whose counts are chosen from a one-or-two selection instead of being
 * typed as integers. The selections are the visible properties, and a constraint copies each
 * chosen value into the inherited integer counts, which FgsDither then uses to trim the static
 * offset tables when it builds offsets. String get and set calls are routed to the selections, and
 * a diagnostic flags any subpixel count other than 1.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.fgs.FgsDiagnosticText;
import edu.belsavel.jwst.apt.view.template.fgs.FgsInternalFlatDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

public class FgsInternalFlatDither extends FgsDither {

	/**
	 * The diagnostic accepts only one subpixel position, although both the selection and the
	 * integer range allow 2.
	 */
	private static final List<Integer> LEGAL_SUBPIXELS = Collections.unmodifiableList(Arrays.asList(1));

	private static final List<Point2D.Double> fPrimaryOffsets;
	private static final List<Point2D.Double> fSubpixelOffsets;

	/**
	 * Field initializers run after FgsDither's constructor returns, so these selections are null
	 * during that constructor.
	 */
	private final CosiConstrainedSelection<NumberOfPoints> fPrimary = CosiConstrainedSelection.<NumberOfPoints>builder(this, PRIMARY_DITHERS, true)
			.setLegalValues(NumberOfPoints.values())
			.build();

	private final CosiConstrainedSelection<NumberOfPoints> fSubpixel = CosiConstrainedSelection.<NumberOfPoints>builder(this, SUBPIXEL_POSITIONS, true)
			.setLegalValues(NumberOfPoints.values())
			.build();

	static {
		FormFactory.registerFormBuilder(FgsInternalFlatDither.class, new FgsInternalFlatDitherFormBuilder());
		// Read in offset files
		fPrimaryOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_INTFLAT_PRIMARY).get("INTFLAT-PRIMARY");
		fSubpixelOffsets = PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.FGS_INTFLAT_SUBPIXEL).get("INTFLAT-SUBPIX");
	}

	public FgsInternalFlatDither() {
		super();
		// Initialize fields that are not associated with visible properties.
		primaryDithers = new CosiConstrainedInt(this, PRIMARY_DITHERS, true, 1, 2);
		subpixelPositions = new CosiConstrainedInt(this, SUBPIXEL_POSITIONS, true, 1, 2);
		// Add properties
		addProperty(fPrimary);
		addProperty(fSubpixel);
		addDiagnosticConstraints();
		// Signal that initialization is complete
		Cosi.completeInitialization(this, FgsInternalFlatDither.class);
	}

	@Override
	public String getPrimaryDithersAsString() {
		return fPrimary.getValueAsString();
	}

	@Override
	public String getSubpixelPositionsAsString() {
		return fSubpixel.getValueAsString();
	}

	/**
	 * Parses into the selection only; primaryDithers is updated afterwards by syncSelectionToInts,
	 * not here.
	 */
	@Override
	public void setPrimaryDithersFromString(String s) {
		fPrimary.setValueFromString(s);
	}

	@Override
	public void setSubpixelPositionsFromString(String s) {
		fSubpixel.setValueFromString(s);
	}

	@Override
	public List<Point2D.Double> getPrimaryOffsets() {
		return fPrimaryOffsets;
	}

	@Override
	public List<Point2D.Double> getSubpixelOffsets() {
		return fSubpixelOffsets;
	}

	@Override
	public String getTypeName() {
		return "FGS Internal Flat Dither";
	}

	// TODO: IMPLEMENT DOM
	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public String toString() {
		return getTypeName();
	}

	/**
	 * Selection values; toString gives the bare number, so ONE shows as "1".
	 */
	private enum NumberOfPoints {
		ONE(1), TWO(2);

		private final int fNumPoints;

		NumberOfPoints(int n) {
			fNumPoints = n;
		}

		int getNumPoints() {
			return fNumPoints;
		}

		@Override
		public String toString() {
			return Integer.toString(fNumPoints);
		}
	}


	// Diagnostic constraints
	// ----------------------

	protected void addDiagnosticConstraints() {
		// Raised when subpixelPositions is 2; it only reports, because getOffsets relies on the
		// inherited 1..2 range check and still uses both subpixel offsets.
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

	/**
	 * Copies each selected enum's count into its integer field, so TWO sets primaryDithers to 2;
	 * an empty selection leaves the integer at its previous value.
	 */
	@CosiConstraint
	private void syncSelectionToInts() {
		Optional.ofNullable(fPrimary.get())
				.map(NumberOfPoints::getNumPoints)
				.ifPresent(primaryDithers::set);

		Optional.ofNullable(fSubpixel.get())
				.map(NumberOfPoints::getNumPoints)
				.ifPresent(subpixelPositions::set);
	}

}
