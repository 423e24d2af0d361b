package edu.belsavel.apt.controller.hst;

import com.google.common.collect.ImmutableList;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.apt.controller.FixedTargetAdapter;
import edu.belsavel.apt.controller.MovingTargetAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.PatternOffset;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.CompositeAperture;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HstExpCopyAdapter {

    public static String BOT_TOOL_DATA = "BOT_TOOL_DATA";

    protected static final double SHUTTER_WIDTH = 0.2484375;
    protected static final double BAND_MIN = -106.782;
    protected static final double BAND_MAX = 106.782;

    ApertureMap fApertureMap = null;
    OneToOneMap fTargetMap = null;
    AladinToolOptions fToolOptions = null;
    FixedTargetAdapter fTargetAdapter = null;
    MovingTargetAdapter fMovingTargetAdapter = null;

    // ------------------------------------------------------------------------
    // Maps the SIAF name of a primary aperture to its parallel equivalent.
    // ------------------------------------------------------------------------

    private static final Map<String, String> parallelApertureMap;

    static {
        Map map = new HashMap();

        //	Hard-coded parallel associations.

        map.put("LFBOA", "LAPTFPSAOF");
        map.put("LFPSA", "LAPTFBOAOF");
        map.put("LNBOA", "LAPTNPSAOF");
        map.put("LNPSA", "LAPTNBOAOF");

        map.put("LFBOAA", "LAPTFPSAFA");
        map.put("LFPSAA", "LAPTFBOAFA");
        map.put("LNBOAA", "LAPTNPSAFA");
        map.put("LNPSAA", "LAPTNBOAFA");

        map.put("LFBOAB", "LAPTFPSAFB");
        map.put("LFPSAB", "LAPTFBOAFB");
        map.put("LNBOAB", "LAPTNPSAFB");
        map.put("LNPSAB", "LAPTNBOAFB");

        map.put("LFPSA1", "LAPTFBOAF1");
        map.put("LFBOA1", "LAPTFPSAF1");
        map.put("LFPSA2", "LAPTFBOAF2");
        map.put("LFBOA2", "LAPTFPSAF2");
        map.put("LFPSA3", "LAPTFBOAF3");
        map.put("LFBOA3", "LAPTFPSAF3");
        map.put("LFPSA4", "LAPTFBOAF4");
        map.put("LFBOA4", "LAPTFPSAF4");
        map.put("LFPSA5", "LAPTFBOAF5");
        map.put("LFBOA5", "LAPTFPSAF5");
        map.put("LFPSA6", "LAPTFBOAF6");
        map.put("LFBOA6", "LAPTFPSAF6");
        map.put("LFPSA7", "LAPTFBOAF7");
        map.put("LFBOA7", "LAPTFPSAF7");
        map.put("LFPSA8", "LAPTFBOAF8");
        map.put("LFBOA8", "LAPTFPSAF8");

        parallelApertureMap = Collections.unmodifiableMap(map);
    }

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    public HstExpCopyAdapter(ApertureMap apertureMap, OneToOneMap targetMap,
            AladinToolOptions opt, FixedTargetAdapter fTargetAdapter, MovingTargetAdapter fMovingTargetAdapter) {
        fApertureMap = apertureMap;
        fTargetMap = targetMap;
        fToolOptions = opt;
        this.fTargetAdapter = fTargetAdapter;
        this.fMovingTargetAdapter = fMovingTargetAdapter;
    }

    // ------------------------------------------------------------------------
    // Public Interface
    // ------------------------------------------------------------------------

    /**
     * Update all the attributes of a FovModel to match the given exposure.
     */
    public void refreshFovForExp(FovModel fovModel, AladinExposureCopy expCopy, boolean resetTargetOnly, FovModel sourceFov) {
        // Target and apertures are reset before the offsets and pattern offsets that are shown
        // relative to them. The ephemeris is touched only for moving targets, so other FOVs keep
        // what they had.
        setFovLabel(fovModel, expCopy);
        setFovTargetForExp(fovModel, expCopy, resetTargetOnly, sourceFov);
        resetApertures(fovModel, expCopy, resetTargetOnly, sourceFov);
        setFovIcon(fovModel, expCopy);
        setFovOffsets(fovModel, expCopy, resetTargetOnly, sourceFov);
        setFovPatternOffset(fovModel, expCopy, resetTargetOnly, sourceFov);
        if (expCopy.isMovingTarget()) {
            setFovEphemeris(fovModel, expCopy);
        }
    }

    public void setFovEphemeris(FovModel fovModel, AladinExposureCopy expCopy) {
        fovModel.setEphemeris(expCopy.getEphemeris());
    }

    public void setFovLabel(FovModel fovModel, AladinExposureCopy expCopy) {
        fovModel.setLabel(getLabel(expCopy));
        fovModel.setUniqueLabel(getUniqueLabel(expCopy));
    }

    public void setFovOffsets(FovModel fovModel, AladinExposureCopy expCopy, boolean resetTargetOnly, FovModel sourceFov) {
        AladinExposure exp = expCopy.getExposureSpec();

        // Clear any proposed offset
        if (resetTargetOnly) {
            // With a source FOV, the proposed offset cleared here is immediately replaced by the
            // source's value.
            fovModel.setProposedXYOffset(null);
        }

        // Compute pointing exposure for this linked set of exposures
        AladinExposure pointingExposure = exp.computePointingExposure(null);

        // If there was a source FOV, use non-pattern offset data from that
        if (sourceFov != null) {
            // The source FOV takes priority over the exposure's POS TARG. With neither, the
            // existing XY offset is left unchanged.
            fovModel.setXYOffset(sourceFov.getXYOffset());
            fovModel.setProposedXYOffset(sourceFov.getProposedXYOffset());

            // Else, pick up non-pattern offset data from the pointing exposure
        } else if (pointingExposure != null) {
            fovModel.setXYOffset(new Point2D.Double(pointingExposure.getPosTargX(), pointingExposure.getPosTargY()));
        }
    }

    public void setFovPatternOffset(FovModel fovModel, AladinExposureCopy expCopy, boolean resetTargetOnly, FovModel sourceFov) {
        AladinExposure exp = expCopy.getExposureSpec();

        // Initialize primary and secondary pattern offsets, assuming none defined
        PatternOffset primaryOffset = null;
        PatternOffset secondaryOffset = null;

        // In either sourceFov or exposure, look for defined pattern offset values
        int primary = expCopy.getPrimaryPatternPosition();
        int secondary = expCopy.getSecondaryPatternPosition();
        // Offsets exist only for a primary position above 0. Otherwise both stay null and are
        // still stored below, which clears any earlier pattern offsets on the FOV.
        if (primary > 0) {

            // Set default secondary to 1 if not defined
            if (secondary == 0) {
                // An unset secondary position counts as the first. So (3, 0) is handled as (3, 1).
                secondary = 1;
            }

            // Read from the exposure the X and Y primary and secondary pattern offsets
            Point2D.Double primaryPatOffsetPosTarg = null;
            Point2D.Double secondaryPatOffsetPosTarg = null;


            // Passing 0 for the other index keeps each offset to its own axis. The primary holds
            // only the primary component and the secondary holds only the secondary one. Index 0
            // of the result is X and index 1 is Y.
            double[] primaryPatOffsets = exp.getGenericPatternOffset(primary, 0);
            primaryPatOffsetPosTarg = new Point2D.Double(primaryPatOffsets[0], primaryPatOffsets[1]);

            double[] secondaryPatOffsets = exp.getGenericPatternOffset(0, secondary);
            secondaryPatOffsetPosTarg = new Point2D.Double(secondaryPatOffsets[0], secondaryPatOffsets[1]);

            // Now get orients and frames from the pattern of the exposure
            AladinExposureGroup exposureGroup = exp.getPattern();
            if (exposureGroup != null) {
                // If there was a source FOV, use pattern offset data from that
                if (sourceFov != null) {
                    // The source FOV's offsets are copied as they are, including nulls.
                    primaryOffset = sourceFov.getPatternOffset();
                    secondaryOffset = sourceFov.getSecondaryPatternOffset();

                    // Else, pick up pattern offset data from this exposure
                } else {
                    Double primaryOrient = exposureGroup.getOrient();
                    if (primaryOrient != null) {
                        String frame = exposureGroup.getCoordinateFrame();
                        PatternOffset.OffsetType type = PatternOffset.OffsetType.POSTARG;
                        // Only a frame name starting with "CEL" is celestial. A null or any other
                        // frame falls back to POSTARG.
                        if (frame != null && frame.startsWith("CEL")) {
                            type = PatternOffset.OffsetType.CELESTIAL;
                        }
                        // The fourth argument is true only at pattern position (1, 1). The fifth
                        // argument is true when the copy does not support an independent POS TARG.
                        primaryOffset = new PatternOffset(primaryPatOffsetPosTarg,
                                primaryOrient,
                                type,
                                (primary == 1 && secondary == 1),
                                !(expCopy.supportsIndependentPosTarg()));
                    } // else no primary orient, so the primary offset stays undefined

                    Double secondaryOrient = exposureGroup.getSecondaryOrient();
                    if (secondaryOrient != null) {
                        String frame = exposureGroup.getSecondaryCoordinateFrame();
                        PatternOffset.OffsetType type = PatternOffset.OffsetType.POSTARG;
                        if ((frame != null) && frame.startsWith("CEL")) {
                            type = PatternOffset.OffsetType.CELESTIAL;
                        }

                        secondaryOffset = new PatternOffset(secondaryPatOffsetPosTarg,
                                secondaryOrient,
                                type,
                                (primary == 1 && secondary == 1),
                                !(expCopy.supportsIndependentPosTarg()));
                    } // else no secondary orient, so the secondary offset stays undefined
                }
            }
        }

        // Store calculated pattern offsets in the FOV
        fovModel.setPatternOffset(primaryOffset);
        fovModel.setSecondaryPatternOffset(secondaryOffset);
    }

    /**
     * Use the pointing exposure to query the target and set it on the FovModel.
     */
    public void setFovTargetForExp(FovModel fovModel, AladinExposureCopy expCopy, boolean resetTargetOnly, FovModel sourceFov) {
        AladinExposure exp = expCopy.getExposureSpec();

        // Get the target of the pointing exposure
        AladinExposure pointingExposure = exp.computePointingExposure(null);
        Target target = null;
        if (pointingExposure != null) {
            target = (Target) pointingExposure.getTarget();
        }

        // Set flag if the FOV depicts the pointing exposure
        fovModel.setIsPointingFov(exp == pointingExposure);

        // Assure that proposed offsets and targets are cleared, if necessary
        if (resetTargetOnly) {
            // With a source FOV, the proposals are not cleared here because they are overwritten
            // from the source below.
            if (sourceFov == null) {
                fovModel.setProposedPositionOffset(null, false);
                fovModel.setProposedTarget("", false, false);
            }
        }

        // Copy the offset and target values from the source FOV, if any
        if (sourceFov != null) {
            fovModel.setPositionOffset(sourceFov.getPositionOffset(), "", false);
            fTargetAdapter.setTargetValue(fovModel, sourceFov.getTarget(), sourceFov.getPmBaseTarget(), true, true);
            if (expCopy.isMovingTarget()) {
                fMovingTargetAdapter.setTargetValue(fovModel, sourceFov.getTarget());
            }
            fovModel.setProposedPositionOffset(sourceFov.getProposedPositionOffset(), false);
            fovModel.setProposedTarget(sourceFov.getProposedTarget(), false, false);
        } else if (target != null && target instanceof FixedTarget) {
            FixedTarget ft = (FixedTarget) target;
            String coord = ft.getCoordinateString();
            String pmbase = ft.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch());

            // Reset positions to the current position of the representative target for this target set.
            FovModel representativeFov = (FovModel) fTargetMap.get(ft);
            // Every FOV of this fixed target follows the representative FOV in the target map, so
            // copies stay aligned. Without one, the target's own coordinates are used.
            if (representativeFov != null) {
                // With proper motion on and a base position recorded, the base becomes the
                // coordinate and the current position becomes the proper-motion base. Otherwise
                // the current position is used and no base is kept.
                if (fToolOptions.getApplyProperMotion()
                        && !"".equals(representativeFov.getPmBaseTarget())) {
                    coord = representativeFov.getPmBaseTarget();
                    pmbase = representativeFov.getCurrentTarget(true);
                } else {
                    coord = representativeFov.getCurrentTarget(true);
                    pmbase = "";
                }
            }

            fovModel.setPositionOffset(null, "", false);
            fTargetAdapter.setTargetValue(fovModel, coord, pmbase, true, true);
        } else if (target != null && target instanceof SolarSystemTarget) {
            // Start at a default position, then move to the ephemeris midpoint if available
            fMovingTargetAdapter.setTargetValue(fovModel, "0:0:0.0 +0:0:0.0");
            AladinExposure aladinExposure = expCopy.getExposureSpec();
            if (aladinExposure != null && aladinExposure.getTinaDocument().getProposalPhase().isApproved()) {
                List<MossPosition> ephemeris = aladinExposure.getEphemeris();
                if (ephemeris != null && !ephemeris.isEmpty()) {
                    MossPosition initialPosition = getEphemerisMidpoint(aladinExposure);
                    if (initialPosition != null) {
                        fMovingTargetAdapter.setInitialPosition(fovModel, initialPosition);
                    }
                }
            }
        } else {
            // Unknown or absent target: the offset and both coordinates are cleared.
            fovModel.setPositionOffset(null, "", false);
            fTargetAdapter.setTargetValue(fovModel, "", "", true, true);
        }

    }

    private MossPosition getEphemerisMidpoint(AladinExposure aladinExposure) {
        // The caller has already checked that the ephemeris is non-empty, so the index refers to
        // an existing entry.
        int midpoint = EphemerisRetriever.computeEphemerisMidpoint(aladinExposure.getEphemeris().size());
        return (MossPosition) aladinExposure.getEphemeris().get(midpoint);
    }

    private Collection<ScanLine> getScanLinesForCopy(FovModel fovModel, AladinExposureCopy expCopy) {
        // No primary aperture means no angle to scan against, so an empty list is returned.
        if (fovModel.getPrimaryAperture() == null) {
            return ImmutableList.of();
        } else {
            // A composite aperture is scanned at its primary child's angle rather than at its own
            // angle offset.
            if (fovModel.getPrimaryAperture() instanceof CompositeAperture) {
                return expCopy.getExposureSpec().
                        getSpatialScanLines(((CompositeAperture) fovModel.getPrimaryAperture()).getPrimaryChildAngle(), expCopy.getScanDirection());
            } else {
                return expCopy.getExposureSpec().getSpatialScanLines(fovModel.getPrimaryAperture().getAngleOffset(), expCopy.getScanDirection());
            }
        }
    }

    /**
     * Use the linked exposure to query the reference and primary apertures and
     * set them on the FovModel.
     */
    @SuppressWarnings("unchecked")
    public void resetApertures(FovModel fovModel, AladinExposureCopy expCopy, boolean resetTargetOnly, FovModel sourceFov) {
        AladinExposure exp = expCopy.getExposureSpec();

        AladinExposure pointingExposure = exp.computePointingExposure(null);
        ApertureIF reference = null;
        ApertureIF primary = null;

        fovModel.setNicFocus(exp.getNICFocus());

        // Calibrated aperture
        try {
            // One-element out-parameter. The aperture map writes into slot 0, and that value
            // becomes the observatory. If the call throws, primary stays null and the observatory
            // is left unchanged.
            String[] fUnmatchedSiaf = new String[1];
            primary = fApertureMap.getApertureFromExposure(exp, fUnmatchedSiaf);
            fovModel.setObservatory(fUnmatchedSiaf[0]);
        } catch (Exception ex) {
            AladinToolMessage.errorMsg("Exception computing aperture from exposure: " + exp + "\n" + ex);
        }

        // Determine if this is a parallel exposure
        final boolean exposureIsParallel = expCopy.isParallel();

        // Set the PRIMARY aperture
        // In the case of parallel exposures leave the primary as it is.
        if (!exposureIsParallel) {
            // Parallel exposures keep the FOV's existing primary. The newly computed primary still
            // feeds the parallel list below, where it is shown as an extra aperture.
            fovModel.setPrimaryAperture(primary);
        }

        // Set the REFERENCE aperture (actual or estimated)
        // If the source FOV was supplied, take it from there.
        if (sourceFov != null) {
            // Priority is the source FOV, then the primary when there is no pointing exposure,
            // then the aperture computed from the pointing exposure.
            reference = sourceFov.getReferenceAperture();

            // Else, if no pointing exposure, set to primary
        } else if (pointingExposure == null) {
            reference = primary;

            // Else, try to set to calibrated aperture
        } else {
            try {
                // If this throws, the error is reported and the reference aperture is stored as
                // null.
                reference = fApertureMap.getApertureFromExposure(pointingExposure);
            } catch (Exception ex) {
                AladinToolMessage.errorMsg("Exception computing reference aperture from exposure: " + pointingExposure + " (" + exp + ")\n" + ex);
            }
        }
        fovModel.setReferenceAperture(reference);

        // Set the PARALLEL apertures
        fovModel.setParallelApertures(getParallelApertures(primary, reference, exposureIsParallel, exp));

        // Set the aperture color
        fovModel.setApertureColor(expCopy.getApertureColor());

        // Set the scan lines
        fovModel.setScanLines(getScanLinesForCopy(fovModel, expCopy));
    }

    /**
     * Create a Vector of the parallel apertures for a given science aperture.
     * The resulting list may be empty, but is never null.
     */
    @SuppressWarnings("unchecked")
    protected Collection<ApertureIF> getParallelApertures(ApertureIF primary, ApertureIF reference, boolean exposureIsParallel, AladinExposure exposure) {
        Vector<ApertureIF> parallelApertures = new Vector<ApertureIF>(1);

        // If there is no primary, return an empty list.
        if (primary == null) {
            return parallelApertures;
        }

        // ------------------------------------------------------------------------
        // Get the parallel associations from the list
        // ------------------------------------------------------------------------

        String primaryName = primary.getSiafName();
        // Lookup is by exact SIAF name. A name not in the table gets no mapped parallel, and a
        // mapped name the aperture map cannot resolve is dropped.
        String parallelName = (String) parallelApertureMap.get(primaryName);
        if (parallelName != null) {
            ApertureIF parallel = (ApertureIF) fApertureMap.getApertureFromSiafName(parallelName);
            if (parallel != null) {
                parallelApertures.add(parallel);
            }
        }

        // If this is a parallel exposure, also show the science aperture
        if (exposureIsParallel == true) {
            // List order is: mapped parallel, then the science aperture for parallel exposures,
            // then MSA shutters.
            parallelApertures.add(primary);
        }

        // ------------------------------------------------------------------------
        // Parallel/composite apertures for NIRSpec (highlight target shutters)
        // ------------------------------------------------------------------------

        if ("NIRSpec Composite".equals(primary.getAladinName())) {
            // Add parallel offset apertures for each MSA point
            MsaPointInfo[] msaPoints = exposure.getMsaPoints();
            if (msaPoints != null && msaPoints.length > 0) {
                // Target points use the NSSHUTTER template and the others use NSSHUTTERBG. Without
                // the target template, no shutter is added at all.
                Aperture targetApertureTemplate = fApertureMap.getApertureFromSiafName("NSSHUTTER");

                Aperture backgroundApertureTemplate = fApertureMap.getApertureFromSiafName("NSSHUTTERBG");
                ApertureIF parallelShutter = null;
                if (targetApertureTemplate != null) {
                    // Iterate over each MSA point
                    for (int ii = 0; ii < msaPoints.length; ii++) {
                        // Null MSA points are skipped. Each remaining point adds one shutter copy
                        // named after the point and centred on its shutter centre.
                        if (msaPoints[ii] != null) {
                            // Create a highlighted shutter offset for the given position
                            String pointName = msaPoints[ii].getName();
                            Point2D.Double pt = msaPoints[ii].fShutterCenter;
                            if (msaPoints[ii].fIsTarget) {
                                parallelShutter = ((ApertureIF) targetApertureTemplate).createOffsetCopy(pointName, pt, true);

                            } else {

                                parallelShutter = ((ApertureIF) backgroundApertureTemplate).createOffsetCopy(pointName, pt, true);
                            }
                            if (parallelShutter != null) {
                                parallelApertures.add(parallelShutter);
                                parallelShutter = null;
                            }
                        }
                    }
                }
            }
        }

        // ------------------------------------------------------------------------
        // Return whatever we got
        // ------------------------------------------------------------------------

        return parallelApertures;
    }

    /**
     * Set the icon of the FovModel to match the given exposure.
     */
    public void setFovIcon(FovModel fovModel, AladinExposureCopy expCopy) {
        AladinExposure exp = expCopy.getExposureSpec();

        fovModel.setIcon(exp.getIcon());
    }

    /**
     * Find the moving target coordinates in the given list that match the given ExposureExtent
     * return the matching MossPosition or null if no match found.
     */
    private MossPosition matchTargetToExtent(ExposureExtent ee, List<MossPosition> targetCoords) {
        Coords extentCenter = ee.getExtentCenter();
        for (MossPosition est : targetCoords) {
            // Returns the first position whose coordinates exactly equal the extent centre, or
            // null if none do.
            if (est.getCoords().equals(extentCenter)) {
                return est;
            }
        }
        return null;
    }

    /**
     * Returns a Vector of VoTableContainers, or null if there are none.
     */
    public Vector<VoTableContainer> getFovBotInfo(FovModel fovModel, AladinExposureCopy expCopy) {
        Vector<VoTableContainer> fovBotInfo = null;

        VoTableContainer voTableContainer = null;

        // Identify the exposure that is the named parent of this FOV
        String configPrefix = expCopy.getConfig();
        // '/' in the config is replaced with '-' before it becomes the label prefix.
        if (configPrefix != null) {
            configPrefix = configPrefix.replace('/', '-');
        }
        String fovLabel = configPrefix + " " + AladinFovVisualizer.computeUniqueName(fovModel);

        // Compute and return the bot info
        Object data = expCopy.getTemporaryToolData(BOT_TOOL_DATA);
        // Built only when the tool data is a Hashtable. Any other value, or none, gives null.
        if (data != null && data instanceof Hashtable) {
            Hashtable<String, Object> table = (Hashtable<String, Object>) data;

            fovBotInfo = new Vector<VoTableContainer>(4);
            String pts = (String) table.get("Unknown");

            // Containers are appended in this order and share the FOV label. A key absent from the
            // table adds nothing.
            addVoTableContainer(table, new Object[]{"Safe GSC2", "Safe Galex"}, fovBotInfo, fovLabel, FovColors.BOT_SAFE);
            addVoTableContainer(table, new Object[]{"Science GSC2", "Science Galex"}, fovBotInfo, fovLabel, FovColors.BOT_SCIENCE);
            addVoTableContainer(table, new Object[]{"Unknown GSC2", "Unknown Galex"}, fovBotInfo, fovLabel, FovColors.BOT_UNKNOWN);
            addVoTableContainer(table, new Object[]{"Health GSC2", "Health Galex"}, fovBotInfo, fovLabel, FovColors.BOT_HEALTH_SAFETY);
            addVoTableContainer(table, new Object[]{"In Shutter"}, fovBotInfo, fovLabel, FovColors.BOT_SAFE);
            addVoTableContainer(table, new Object[]{"Not In Shutter"}, fovBotInfo, fovLabel, FovColors.BOT_SCIENCE);
            addVoTableContainer(table, new Object[]{"Outside Apertures"}, fovBotInfo, fovLabel, FovColors.BOT_HEALTH_SAFETY);

            // Add the extents.
            try {
                // Any exception while reading extents is reported. Containers added before it
                // remain in the result.
                List<ExposureExtent> botExtents = (List<ExposureExtent>) table.get("Extents");
                if (botExtents != null) {
                    if (expCopy.isMovingTarget()) {
                        // For a moving target, label each extent with the date of the
                        // ephemeris position matching its center.
                        List<MossPosition> ephemeris = (List<MossPosition>) table.get("EPHEMERIS");
                        if (ephemeris != null) {
                            for (int i = 0; i < botExtents.size(); i++) {
                                ExposureExtent ee = botExtents.get(i);
                                MossPosition matchingEst = matchTargetToExtent(ee, ephemeris);
                                Vector<String> colors = new Vector<String>(Arrays.asList(new String[]{FovColors.BOT_EXTENTS.getRGBString()}));
                                // The extent's position in the list prefixes the label. For
                                // example, the third extent reads "(2) " followed by the matching
                                // ephemeris date.
                                String label = "(" + i + ") " + (matchingEst != null ? matchingEst.getDate() : "");
                                String sbuf = ExposureExtent.getExtentVoTable(ImmutableList.of(ee), label, colors, true);
                                voTableContainer = new VoTableContainer(label, sbuf, null, null);
                                fovBotInfo.add(voTableContainer);
                            }
                        }
                    } else {
                        Vector<String> colors = new Vector<String>(Arrays.asList(new String[]{FovColors.BOT_EXTENTS.getRGBString()}));
                        String label = "BOT Coverage " + fovLabel;
                        // A fixed target gets one container holding all extents. A moving target
                        // gets one container per extent.
                        String sbuf = ExposureExtent.getExtentVoTable(botExtents, label, colors, false);
                        voTableContainer = new VoTableContainer(label, sbuf, null, null);
                        fovBotInfo.add(voTableContainer);
                    }
                }
            } catch (Exception ex) {
                AladinToolMessage.errorMsg("Error decoding extents from BOT" + ex);
            }

            // If we didn't get anything, return null instead of an empty table
            if (fovBotInfo.size() == 0) {
                fovBotInfo = null;
            }
        }
        return fovBotInfo;
    }

    private void addVoTableContainer(Map<String, Object> table, Object[] keys, List<VoTableContainer> fovBotInfo,
            String fovLabel, FovColors fovColor) {

        for (Object key : keys) {
            String sbuf = null;
            String votitle = null;
            Object pts = table.get(key);
            String shape = null;
            if (pts == null) {
                continue;
            }
            if (pts instanceof String) {
                sbuf = (String) pts;

                // A String stored under the key plus "_shape" sets the marker shape. Anything else
                // falls back to "rhomb".
                if (table.get(key + "_shape") instanceof String) {
                    shape = (String) table.get(key + "_shape");
                } else {
                    shape = "rhomb";
                }

                votitle = key + " " + fovLabel;
            } else {
                // A non-String value is reported and skipped. The remaining keys are still
                // processed.
                AladinToolMessage.errorMsg("Expected tool data to contain a String under key \""
                        + key + "\" but found " + pts + " (class = " + pts.getClass() + ")");
                continue;
            }
            VoTableContainer voTableContainer = new VoTableContainer(votitle, sbuf, fovColor.getRGBString(), shape);
            fovBotInfo.add(voTableContainer);
        }
    }

    // ------------------------------------------------------------------------
    // Labels
    // ------------------------------------------------------------------------

    /**
     * Get the label for the FovModel that is linked to this exposureCopy.
     */
    public String getLabel(AladinExposureCopy expCopy) {
        return computeBaseLabel(expCopy, false);
    }

    /**
     * Get the compound used as "uniqueLabel" for the FovModel that is linked to this exposureCopy.
     */
    public String getUniqueLabel(AladinExposureCopy expCopy) {
        return computeBaseLabel(expCopy, true);
    }

    // Builds the label; the unique form also names the proposal document.
    private String computeBaseLabel(AladinExposureCopy expCopy, boolean unique) {
        AladinExposure exp = expCopy.getExposureSpec();

        // ------------------------------------------------------------------------
        // Label parts
        // ------------------------------------------------------------------------

        int primaryPatternPosition = expCopy.getPrimaryPatternPosition();
        int secondaryPatternPosition = expCopy.getSecondaryPatternPosition();

        String label = exp.getLabel();
        String suffix = computeSuffix(exp);
        String visitNumber = exp.getVisitNumber();

        String fullLabel;
        // A non-empty label wins. Without one, an exposure with no number is named by its parent,
        // otherwise by its number. Two spaces precede the parenthesis.
        if (label != null && !label.equals("")) {
            fullLabel = label + " " + primaryPatternPosition + " " + secondaryPatternPosition + "  (" + visitNumber + "." + suffix + ")";
        } else if (exp.getNumber() == null) {
            fullLabel = "Undefined Exposure " + primaryPatternPosition + " " + secondaryPatternPosition + "  (" + exp.getParent() + ")";
        } else {
            fullLabel = "Exp " + exp.getNumber() + " " + primaryPatternPosition + " " + secondaryPatternPosition + "  (" + visitNumber + "." + suffix + ")";
        }

        if (unique) {
            // The unique form appends the proposal document so labels differ across documents.
            fullLabel = fullLabel + " (" + (AladinProposal) exp.getTinaDocument() + ")";
        }

        // Add the scanIndex if it is there
        if (expCopy.getScanDirection() != null) {
            // The scan direction is appended with no separator.
            fullLabel = fullLabel + expCopy.getScanDirection();
        }

        // Finish with the substitution
        return fullLabel.replaceAll("[\\+\\*/\\-=;\"]", ".");
    }

    /*
     * Last three characters of the zero-padded exposure number.
     */
    private String computeSuffix(AladinExposure exp) {
        // Pads the number with two zeros and keeps the last three characters. For example, 7 gives
        // "007", 42 gives "042", and 1234 gives "234".
        String fModifiedExposureNumber = "00" + exp.getNumber();
        int totalLen = fModifiedExposureNumber.length();
        String last3 = fModifiedExposureNumber.substring(totalLen - 3, totalLen);
        if (last3 == null) {
            last3 = "Undefined";
        }
        return last3;
    }
}
