/*
 * A NIRCam WFSS dither with its primary dither and sub-pixel settings locked: the constructor
 * fixes the primary type to NONE, makes the primary count uneditable and sets the sub-pixel value
 * to the 2-point position. getNumSubpixelPositions and getPrimaryDithers return the constants 2
 * and 1 without reading those fields. getOffsets takes offsets from a table loaded once from the
 * out-of-field dither file, choosing the row by the exposure's grism sequence and the template's
 * module. A constraint method widens the legal sub-pixel values when the parent template is both
 * coordinated parallel and prime.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssOutOfFieldExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class NirCamWfssOutOfFieldDither extends NirCamWfssDither {

	/**
	 * Shared by every instance and read in getOffsets under the keys "R", "R_ModA", "C" and
	 * "C_ModA".
	 */
	private static final NircamImagingOffsetTable fOffsets = new NircamImagingOffsetTable(JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSS_OUT_OF_FIELD));
	private static final List<SubpixelPositions> LEGAL_SUBPIXEL_POSITIONS = ImmutableList.of(SubpixelPositions.S_2POINT);

	private Integer fNumber;

	public NirCamWfssOutOfFieldDither(Integer number) {
		setProperties(new TinaField[] { primaryDitherType, primaryDithers, fSubpixelPositions });
		setfNumber(number);

		// Set default values for the dither fields and make them non-editable
		fSubpixelPositions.setLegalValues((Collection) LEGAL_SUBPIXEL_POSITIONS);
		primaryDithers.setEditable(false);
		primaryDitherType.set(NirCamDither.NirCamImagingDitherType.NONE);
		primaryDitherType.setEditable(false);
		// At construction the legal list holds only S_2POINT, so this is the one value the field
		// can take until the constraint below widens it.
		fSubpixelPositions.set(SubpixelPositions.S_2POINT);
		fSubpixelPositions.setEditable(false);

		// Runs last, after every field has its legal values, default and editability set.
		Cosi.completeInitialization(this, NirCamWfssOutOfFieldDither.class);
	}

	@Override
	public Integer getNumber() {
		return fNumber;
	}

	public void setfNumber(Integer number) {
		fNumber = number;
	}

	@Override
	public Integer getNumSubpixelPositions() {
		// The value is fixed, so selecting a compromise position in parallel mode does not change
		// this count.
		return 2;
	}

	@Override
	public Integer getPrimaryDithers() {
		return 1;
	}

	@Override
	public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpecification) {
		// A mutable LinkedList is returned, so callers get their own copy of the table rows.
		List<Point2D.Double> offsets = new LinkedList<>();
		if (exposureSpecification instanceof NirCamWfssOutOfFieldExposureSpecification) {
			NirCamWfssOutOfFieldExposureSpecification nircamExposureSpecification = (NirCamWfssOutOfFieldExposureSpecification) exposureSpecification;
			// When the sequence type is null, no branch adds anything and the caller gets an empty
			// list rather than a zero offset.
			if (nircamExposureSpecification.getSequenceType() != null) {
				NirCamInstrument.NirCamModule module = nircamExposureSpecification.getTemplate().getModule();
				switch (nircamExposureSpecification.getSequenceType()) {
					case GRISMR :
						// Module A uses the "_ModA" rows; any other module, including null, uses
						// the plain rows.
						if (module == NirCamInstrument.NirCamModule.A) {
							offsets.addAll(fOffsets.getOffsets("R_ModA"));
						} else {
							offsets.addAll(fOffsets.getOffsets("R"));
						}
						break;
					case GRISMC :
						if (module == NirCamInstrument.NirCamModule.A) {
							offsets.addAll(fOffsets.getOffsets("C_ModA"));
						} else {
							offsets.addAll(fOffsets.getOffsets("C"));
						}
						break;
					// Any other sequence type gets a single zero offset.
					default :
						offsets.add(new Point2D.Double(0.0, 0.0));
				}
			}
		} else {
			// An exposure specification of any other type also gets a single zero offset.
			offsets.add(new Point2D.Double(0.0, 0.0));
		}

		return offsets;
	}

	@Override
	@CosiConstraint
	protected void configureLegalSubpixelDithers() {
		// The cast expects the parent to be a JwstTemplate; any other parent throws
		// ClassCastException.
		final JwstTemplate template = (JwstTemplate) getParent();

		if (template.isCoordinatedParallelAndPrime()) {
			// The legal list becomes the 2-point position followed by the compromise positions
			// computed from the parent's parallel templates.
			fSubpixelPositions.setLegalValues(ImmutableList.<SubpixelOffsets> builder()
														.addAll(LEGAL_SUBPIXEL_POSITIONS)
														.addAll(NircamCoordinatedParallelSubpixelPositions.getCompromiseDithersForParallel(template.getParent().getOnlyParallelTemplates()))
														.build());
		} else {
			fSubpixelPositions.setLegalValues((Collection) LEGAL_SUBPIXEL_POSITIONS);
		}
	}

}
