/*
 * Builds one exposures row for a non-base pointing of a visit. It records the pointing type,
 * sequence numbers, data volume and, when the pointing has an exposure specification, readout and
 * timing values. It also writes an STC region shape, the orient used, and the sky position of the
 * aperture reference point. The orient is the central value of the observation's orient ranges,
 * and it drives both the region shape and the rotation-center position.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.Bytes;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NonBaseExposuresRecord extends ExposuresRecord {

	/** Maps each exposure type to its APT label in the exposures table. */
	private static final Map<JwstExposureSpecification.ExposureType, String> sAptLabels = new HashMap<>();
	static {
		// An exposure type missing from this map fails the assertion in the constructor when
		// assertions are enabled, and otherwise gets a null apt_label.
		sAptLabels.put(ExposureType.ACQUISITION, "TARGET_ACQ_IMAGE");
		sAptLabels.put(ExposureType.AUTOCAL, "AUTOCAL");
		sAptLabels.put(ExposureType.SCIENCE, "SCIENCE");
		sAptLabels.put(ExposureType.SETUP, "SETUP");
		sAptLabels.put(ExposureType.DIRECT_IMAGE, "DIRECT_IMAGE");
		sAptLabels.put(ExposureType.OUT_OF_FIELD, "OUT_OF_FIELD");
		sAptLabels.put(ExposureType.GRISM, "GRISM");
		sAptLabels.put(ExposureType.CONFIRMATION, "CONFIRMATION_IMAGE");
		sAptLabels.put(ExposureType.POINTING_VERIFICATION, "POINTING_VERIFICATION");
	}

	/**
	 * Constructor for a "normal" exposure (non-base) exposure record
	 */
	NonBaseExposuresRecord(JwstVisit visit, int program, JwstPointing nonBaseExposure, int pointingSequence, int exposureNumber) {
		super(visit, program, nonBaseExposure);

		final JwstExposureSpecification exposureSpec = nonBaseExposure.getExposure();
		// A null exposure specification is allowed here; such pointings skip every
		// exposure-specific column below.
		assert exposureSpec == null || sAptLabels.containsKey(exposureSpec.getExposureType()) : "Unrecognized science type: " + exposureSpec.getExposureType();

		put("exposure", exposureNumber);
		final PointingType pointingType = nonBaseExposure.getPointingType();
		// Parallel and setup pointings are reported as SCIENCE; every other type is written as is.
		if (pointingType == PointingType.PARALLEL || pointingType == PointingType.SETUP)
			put("pointing_type", PointingType.SCIENCE);
		else
			put("pointing_type", pointingType);
		
		put("pointing_sequence_number", pointingSequence);
		if (exposureSpec != null && exposureSpec.getTemplate() != null) {
			JwstTemplate template = exposureSpec.getTemplate();
			JwstObservation obs = exposureSpec.getObservation();
			if (obs.isCoordinatedParallel()) {
				// For coordinated parallels, visit_file_sequence is the template's 1-based
				// position in the parallel template set (index 0 gives 1); a template not in the
				// set leaves the column unset.
				int sequence = obs.getParallelTemplateSet().indexOf(template);
				if (sequence != -1)
					put("visit_file_sequence", sequence + 1);
			}
		}
		put("implicit_exposure", nonBaseExposure.isImplicit() ? "Y" : "N");
		double mebibytes = Bytes.toMebibytes(nonBaseExposure.getDataVolume());
		put("data_volume_mib", mebibytes);

		if (exposureSpec != null) {
			put("apt_label", sAptLabels.get(exposureSpec.getExposureType()));
			put("exposure_duration", exposureSpec.getExposureDurationAsInteger(nonBaseExposure.isExposureSequenceStartPoint()));
			put("photon_collecting_duration", exposureSpec.getCalculatedPhotonCollectDuration());

			String readPatternStr = exposureSpec.getReadoutPatternAsString();
			// The readout pattern column is omitted when the pattern string is null or empty.
			if (readPatternStr != null && !readPatternStr.isEmpty()) {
				put("readout_pattern", exposureSpec.getReadoutPatternAsString());
			}
			put("number_of_groups", exposureSpec.getNumberOfGroups());
			put("number_of_integrations", exposureSpec.getNumberOfExpandedIntegrations());
			int numSca = 0;
			// number_of_scas stays 0 unless groups and integrations are both set and their product
			// is nonzero; for example, 5 groups with 0 integrations gives 0, and a null SCA count
			// also gives 0.
			if (exposureSpec.getNumberOfGroups() != null && exposureSpec.getNumberOfIntegrations() != null &&
				(exposureSpec.getNumberOfGroups()*exposureSpec.getNumberOfIntegrations()) != 0) {
				numSca = exposureSpec.getNumberOfScas() == null ? 0 : exposureSpec.getNumberOfScas();
			}
			put("number_of_scas", numSca);
			put("number_of_detector_outputs", exposureSpec.getNumberOfDetectorOutputs());
			put("dms_note", nonBaseExposure.getDmsNote());

			// The region shape is exported as an STC string
			TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class[]{ApertureIF.class});
			JwstObservation.OrientRangeSearch orientRangeSearch = visit.getObservation().new OrientRangeSearch();
			final List orientRanges = orientRangeSearch.getOrientRanges();
			// The central orient of the observation's orient ranges becomes the fixed orient for
			// the shape and the rotation center.
			final double central = orientRangeSearch.getCentralOrient(orientRanges);
			final ApertureIF aperture = (ApertureIF) TinaAdapterFactory.adaptTo(nonBaseExposure.getAperture(), ApertureIF.class);
			// The pointing's total offset is negated and converted from XY to a V-frame offset,
			// which positions the aperture shapes.
			final Point2D.Double relativeOffset = aperture.getVOffsetFromXYOffset(new Point2D.Double(-nonBaseExposure.getTotalOffset().getX(),-nonBaseExposure.getTotalOffset().getY()));
			final Angle orient = new Angle(central, AngleUnits.DEGREES);
			// The planned coords may not exist
			Coords plannedPosition = nonBaseExposure.getCoords();
			// A missing planned position is replaced by (0, 0) arcseconds, so the shape is still
			// generated.
			if (plannedPosition == null) {
				plannedPosition = new Coords(Angle.arcsecs(0), Angle.arcsecs(0));
			}
			// Finds the sky position of the aperture's V2Ref/V3Ref point at the chosen orient; its
			// RA and Dec are written in degrees.
			Coords fovRotationCenterSkyPosition = nonBaseExposure.skyPositionatVCoord(new Coords(nonBaseExposure.getAperture().V2Ref, nonBaseExposure.getAperture().V3Ref), orient);

			put("region_shape", STCShape.getCompoundSTCString(aperture.getSTCShapes(null, aperture, relativeOffset, true, plannedPosition, orient)));

			// The orient was built in degrees, so this value is in degrees.
			put("fixed_orient_used", orient.getValue());
			put(JwstSqlExporter.RA_CENTER_ROTATION, fovRotationCenterSkyPosition.ra().inDegrees());
			put(JwstSqlExporter.DEC_CENTER_ROTATION, fovRotationCenterSkyPosition.dec().inDegrees());
		}
	}

}
