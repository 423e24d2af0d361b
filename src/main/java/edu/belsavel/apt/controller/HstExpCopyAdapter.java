package edu.belsavel.apt.controller;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.XYOffset;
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

import gov.nasa.gsfc.sea.science.Aperture;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import edu.belsavel.util.coords.CoordinatesOffset;

/**
 * A tinaExpCopy is a tina Exposure tagged with a pattern number and subnumber.  It can create it's associated FOV.
 */
public class HstExpCopyAdapter {

    // Public for the view.
    public static String BOT_TOOL_DATA = "BOT_TOOL_DATA";

    protected static final double SHUTTER_WIDTH = 0.2484375;

    protected static final double BAND_MIN = -106.782;
    protected static final double BAND_MAX = 106.782;

    ApertureMap fApertureMap = null;
    OneToOneMap fTargetMap = null;  // Maps targets to their FovModels.

    /**
     * Constructor.
     */
    public HstExpCopyAdapter(ApertureMap apertureMap, OneToOneMap targetMap) {
        fApertureMap = apertureMap;
        fTargetMap = targetMap;
    }

    /**
     * Updates the specified FovModel so that its fields resemble those of the specified ExpCopy, at least those that can be controlled
     * through Tina. If a previous FovModel is given, its offsets are carried over.
     */
    public void refreshFovForExp(FovModel fovModel, AladinExposureCopy expCopy, boolean keepProposed, FovModel previousFov) {
        // Set the fovModel to represent the exposure.
        setFovLabel(fovModel, expCopy);
        setFovTargetForExp(fovModel, expCopy, keepProposed, previousFov);
        resetApertures(fovModel, expCopy, keepProposed, previousFov);
        setFovIcon(fovModel, expCopy);
        setFovOffsets(fovModel, expCopy, keepProposed, previousFov);
        setFovPatternOffset(fovModel, expCopy, keepProposed, previousFov);
    }

    public void setFovLabel(FovModel fovModel, AladinExposureCopy expCopy) {
        fovModel.setLabel(getLabel(expCopy));
        fovModel.setUniqueLabel(getUniqueLabel(expCopy));
    }

    public void setFovOffsets(FovModel fov, AladinExposureCopy expCopy, boolean keepProposed, FovModel previousFov) {
        AladinExposure realExp = expCopy.getExposureSpec();
        // When previousFov is given, its proposed offset is copied in further down and replaces
        // this cleared value. So keepProposed only has a lasting effect on a FOV without a
        // previous one.
        if (keepProposed) {
            fov.setProposedXYOffset(null);
        }
        AladinExposure pointingExp = realExp.computePointingExposure(null);
        // The previous FOV's offsets take precedence over the pointing exposure's POS TARG. If
        // neither exists, the XY offset is left as it was. A pointing exposure with no POS TARG
        // gives (0, 0).
        if (previousFov != null) {
            fov.setXYOffset(previousFov.getXYOffset());
            fov.setProposedXYOffset(previousFov.getProposedXYOffset());
        } else if (pointingExp != null) {
            XYOffset xyOffset = pointingExp.getPosTarg();
            if (xyOffset != null) {
                fov.setXYOffset(new Point2D.Double(xyOffset.getX(), xyOffset.getY()));
            } else {
                fov.setXYOffset(new Point2D.Double(0, 0));
            }
        }
    }

    public void setFovPatternOffset(FovModel fov, AladinExposureCopy expCopy, boolean keepProposed, FovModel previousFov) {
        AladinExposure realExp = expCopy.getExposureSpec();
        PatternOffset patternOffset = null;
        PatternOffset secondaryPatternOffset = null;
        int primaryPos = expCopy.getPrimaryPatternPosition();
        int secondaryPos = expCopy.getSecondaryPatternPosition();

        // Only copies that sit at a pattern position get pattern offsets.
        if (primaryPos > 0) {

            // Get the primary and secondary pattern points
            if (secondaryPos == 0) {
                // A copy with no secondary position is treated as secondary position 1 from here
                // on. So a copy at 1/0 still counts as the first pattern point in the flags passed
                // below.
                secondaryPos = 1;
            }
            // Each pattern level is looked up on its own: the primary point at (primaryPos, 0) and
            // the secondary point at (0, secondaryPos). For example, a copy at 3/2 looks up (3, 0)
            // and (0, 2).
            double[] xyPrimitive = realExp.getGenericPatternOffset(primaryPos, 0);
            Point2D.Double primaryPoint = new Point2D.Double(xyPrimitive[0], xyPrimitive[1]);
            xyPrimitive = realExp.getGenericPatternOffset(0, secondaryPos);
            Point2D.Double secondaryPoint = new Point2D.Double(xyPrimitive[0], xyPrimitive[1]);
            AladinExposureGroup pattern = realExp.getPattern();

            // Create the primary pattern offset.  Note the pattern could be null of what was retrieved was a copy.
            if (pattern != null) {
                // A previous FOV supplies both pattern offsets as they are, null ones included,
                // instead of rebuilding them from the pattern.
                if (previousFov != null) {
                    patternOffset = previousFov.getPatternOffset();
                    secondaryPatternOffset = previousFov.getSecondaryPatternOffset();
                } else {
                    Double orient = pattern.getOrient();
                    if (orient != null) {
                        String coordFrame = pattern.getCoordinateFrame();
                        // A coordinate frame starting with "CEL" gives a celestial offset. Any
                        // other frame, or none, gives a POS TARG offset.
                        PatternOffset.OffsetType offsetType = PatternOffset.OffsetType.POSTARG;
                        if (coordFrame != null && coordFrame.startsWith("CEL")) {
                            offsetType = PatternOffset.OffsetType.CELESTIAL;
                        }
                        // The fourth argument is true only for the copy at position 1/1, after the
                        // secondary position 0 to 1 mapping above.
                        patternOffset = new PatternOffset(primaryPoint, orient, offsetType, ((primaryPos == 1) && (secondaryPos == 1)), !expCopy.supportsIndependentPosTarg());
                    }

                    // Secondary Pattern Offset
                    orient = pattern.getSecondaryOrient();
                    if (orient != null) {
                        String secondaryCoordFrame = pattern.getSecondaryCoordinateFrame();
                        PatternOffset.OffsetType offsetType = PatternOffset.OffsetType.POSTARG;
                        if (secondaryCoordFrame != null && secondaryCoordFrame.startsWith("CEL")) {
                            offsetType = PatternOffset.OffsetType.CELESTIAL;
                        }
                        secondaryPatternOffset = new PatternOffset(secondaryPoint, orient, offsetType,
                                                                   ((primaryPos == 1) && (secondaryPos == 1)), !expCopy.supportsIndependentPosTarg());
                    }

                }
            }
        }

        // Both pattern offsets are always written, and each may be null. A copy off the pattern
        // (primaryPos 0 or less), a copy without a pattern, or a level with no orient clears any
        // value left from an earlier refresh.
        fov.setPatternOffset(patternOffset);
        fov.setSecondaryPatternOffset(secondaryPatternOffset);
    }

    /**
     * The proposed offset and target are always cleared. For an offset target, the FOV is centred
     * on the target it is offset from, and the offset and that target's name are recorded. A null
     * or non-fixed target gives an empty target string.
     */
    public void setFovTarget(FovModel fovModel, Target target) {
        fovModel.setProposedPositionOffset(null, false);
        fovModel.setProposedTarget("", false, false);
        if ((target == null) || !(target instanceof FixedTarget)) {
            fovModel.setPositionOffset(null, "", false);
            fovModel.setTarget("");
        } else {
            FixedTarget fixedTarget = ((FixedTarget) target);
            FixedTarget offsetTarget = (fixedTarget).getOffsetFromTarget();
            CoordinatesOffset offset = (fixedTarget).getOffset();
            if ((offsetTarget != null) && (offset != null)) {
                String primaryTargetString = offsetTarget.getCoordinateString();
                fovModel.setPositionOffset(offset, offsetTarget.getName(), false);
                fovModel.setTarget(primaryTargetString);
            } else {
                String targetString = fixedTarget.getCoordinateString();
                fovModel.setPositionOffset(null, "", false);
                fovModel.setTarget(targetString);
            }
        }
    }

    public void setFovTargetForExp(FovModel fovModel, AladinExposureCopy expCopy, boolean keepProposed, FovModel previousFov) {
        AladinExposure expSpec = expCopy.getExposureSpec();
        // The target comes from the pointing exposure, not from this exposure's own spec.
        AladinExposure pointingExp = expSpec.computePointingExposure(null);
        Target target = null;
        if (pointingExp != null) {
            target = pointingExp.getTarget();
        }
        // The FOV is the pointing FOV when its exposure is the pointing exposure itself.
        fovModel.setIsPointingFov((expSpec == pointingExp));
        // As with the offsets, these cleared values are overwritten below whenever previousFov is
        // given.
        if (keepProposed) {
            fovModel.setProposedPositionOffset(null, false);
            fovModel.setProposedTarget("", false, false);
        }
        if (previousFov != null) {
            // The previous position offset is carried over without its offset-target name; an
            // empty name is passed instead.
            fovModel.setPositionOffset(previousFov.getPositionOffset(), "", false);
            fovModel.setTarget(previousFov.getTarget());
            fovModel.setProposedPositionOffset(previousFov.getProposedPositionOffset(), false);
            fovModel.setProposedTarget(previousFov.getProposedTarget(), false, false);
        } else if ((target == null) || !(target instanceof FixedTarget)) {
            fovModel.setPositionOffset(null, "", false);
            fovModel.setTarget("");
        } else {
            FixedTarget fixedTarget = ((FixedTarget) target);
            String targetString = fixedTarget.getCoordinateString();
            // Unify the target string with the target string on file in the FovModel corresponding
            // to this target, if that FovModel exists.
            FovModel targetFov = (FovModel) fTargetMap.get(fixedTarget);
            // If fTargetMap has no FovModel for this target, the target's own coordinate string is
            // used.
            if (targetFov != null) {
                targetString = targetFov.getCurrentTarget(true);
            }
            fovModel.setPositionOffset(null, "", false);
            fovModel.setTarget(targetString);
        }
    }

    /**
     * Update the apertures used to display the nominal aperture and the parallel apertures.
     */
    public void resetApertures(FovModel fovModel, AladinExposureCopy expCopy, boolean keepProposed, FovModel previousFov) {
        AladinExposure realExp = expCopy.getExposureSpec();
        AladinExposure pointingExp = realExp.computePointingExposure(null);
        Aperture refAperture = null;
        Aperture nominal = null;

        fovModel.setNicFocus(realExp.getNICFocus());

        try {
            String[] observatory = new String[1];
            // observatory is an out-parameter filled in by the lookup. If the lookup throws, the
            // error is reported and nominal stays null. A non-parallel FOV then gets a null
            // primary aperture and no parallel apertures, and its observatory is left unchanged.
            nominal = fApertureMap.getApertureFromExposure(realExp, observatory);
            fovModel.setObservatory(observatory[0]);
        } catch (Exception e) {
            AladinToolMessage.errorMsg("Exception computing aperture from exposure: " + realExp + "\n" + e);
        }

        boolean parallel = (expCopy.isParallel());

        // A parallel exposure's aperture is shown through the parallel list instead, and the
        // primary aperture is left as it was.
        if (!parallel) {
            fovModel.setPrimaryAperture(nominal);
        }

        // The reference aperture comes from the previous FOV if there is one. Otherwise it is the
        // nominal aperture when there is no pointing exposure, or else the pointing exposure's
        // aperture. A failed lookup leaves it null.
        if (previousFov != null) {
            refAperture = previousFov.getReferenceAperture();
        } else if (pointingExp == null) {
            refAperture = nominal;
        } else {
            try {
                refAperture = fApertureMap.getApertureFromExposure(pointingExp);
            } catch (Exception e) {
                AladinToolMessage.errorMsg("Exception computing reference aperture from exposure: " + pointingExp + " (" + realExp + ")\n" + e);
            }
        }
        fovModel.setReferenceAperture(refAperture);

        // Finish up by creating parallel apertures, which may be origin-offset copies of the nominal aperture.
        Collection paras = getParallelApertures(nominal, refAperture, parallel, realExp);
        fovModel.setParallelApertures(paras);

        // Update the apertureColor of the FovModel to represent the exposure.
        fovModel.setApertureColor(expCopy.getApertureColor());
    }

    /**
     * Gets the parallel apertures required to display a specified exposure.
     * <p>
     * The nominal aperture is included only for a parallel exposure. For FGS apertures the matching SAA aperture is added, and
     * for NIRSpec the MSA shutters are added as offset copies of the shutter apertures.
     */
    protected Collection getParallelApertures(Aperture nominal, Aperture refAperture, boolean parallel, AladinExposure realExp) {
        Vector apertures = new Vector(1); // Mostly small, so don't waste space.

        // With a null nominal aperture the result is an empty collection, never null.
        if (nominal != null) {
            String nominalName = nominal.getSiafName();

            // For each active FGS aperture, turn on the matching SAA aperture.
            String saaName = null;
            if ("LFBOA".equals(nominalName)) {
                saaName = "LAPTFPSAOF";
            } else if ("LFPSA".equals(nominalName)) {
                saaName = "LAPTFBOAOF";
            } else if ("LNBOA".equals(nominalName)) {
                saaName = "LAPTNPSAOF";
            } else if ("LNPSA".equals(nominalName)) {
                saaName = "LAPTNBOAOF";
            }
            // An FGS aperture whose SAA aperture is missing from the map adds nothing.
            if (saaName != null) {
                Aperture saa = fApertureMap.getApertureFromSiafName(saaName);
                if (saa != null) {
                    apertures.add(saa);
                }
            }

            // Only return nominal aperture in the case of a parallel exposure
            if (parallel) {
                apertures.add(nominal);
            }

            // For NIRSpeC, include shutters
            if ("NIRSpec Composite".equals(nominal.getAladinName())) {
                MsaPointInfo[] msaPoints = realExp.getMsaPoints();

                // There will not be any such points until the MSA has been configured.
                if (msaPoints != null && msaPoints.length > 0) {
                    Aperture generalSlit = fApertureMap.getApertureFromSiafName("NSSHUTTER");
                    Aperture backgroundSlit = fApertureMap.getApertureFromSiafName("NSSHUTTERBG");

                    Aperture slit = null;
                    // Without an "NSSHUTTER" aperture in the map, no shutters are added at all.
                    // Target points are copied from it, and all other points from "NSSHUTTERBG".
                    if (generalSlit != null) {
                        for (int i = 0; i < msaPoints.length; i++) {
                            if (msaPoints[i] == null) {
                                continue;
                            }
                            String msaPointName = msaPoints[i].getName();
                            Point2D.Double offset = msaPoints[i].fShutterCenter;
                            if (msaPoints[i].fIsTarget) {
                                // Each shutter is an offset copy named after its MSA point and
                                // placed at that point's shutter center.
                                slit = generalSlit.createOffsetCopy(msaPointName, offset, true);
                            } else {
                                slit = backgroundSlit.createOffsetCopy(msaPointName, offset, true);
                            }
                            if (slit != null) {
                                apertures.add(slit);
                            }
                        }
                    }
                }
            }
        }
        return apertures;
    }

    /**
     * Copies the icon from the supplied Target into the FovModel.
     */
    public void setFovIcon(FovModel fov, FixedTarget tar) {
        fov.setIcon(tar.getIcon());
    }

    /**
     * Copies the icon from the supplied Exposure into the FovModel.
     */
    public void setFovIcon(FovModel fov, AladinExposureCopy expCopy) {
        AladinExposure realExp = expCopy.getExposureSpec();
        fov.setIcon(realExp.getIcon());
    }

    /**
     * Builds the BOT VOTables from the Hashtable stored as temporary tool data under
     * BOT_TOOL_DATA. Each category is optional, and each table is named by its category plus the
     * config and unique FOV name, e.g. "Safe " + uniqueName. Returns null when there is no such
     * Hashtable or none of its entries is present.
     */
    public Vector<VoTableContainer> getFovBotInfo(FovModel fovModel, AladinExposureCopy expCopy) {
        Vector<VoTableContainer> botVoTables = null;
        String config = expCopy.getConfig();
        if (config != null) {
            // Slashes in the config become dashes before the table names are built.
            config = config.replace('/', '-');
        }
        String uniqueName = config + " " + AladinFovVisualizer.computeUniqueName(fovModel);
        Object temp = null;
        temp = expCopy.getTemporaryToolData(BOT_TOOL_DATA);
        if ((temp != null) && (temp instanceof Hashtable)) {
            Hashtable votables = (Hashtable) temp;
            botVoTables = new Vector(4);
            String targetString = null;
            // The names are laid out in the order in which they will appear in the gui on the FovModel.
            targetString = (String) votables.get("Unknown");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("Unknown " + uniqueName, targetString, FovColors.BOT_UNKNOWN.getRGBString(), "rhomb"));
            }
            targetString = (String) votables.get("Safe");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("Safe " + uniqueName, targetString, FovColors.BOT_SAFE.getRGBString(), "rhomb"));
            }
            targetString = (String) votables.get("Science");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("Science " + uniqueName, targetString, FovColors.BOT_SCIENCE.getRGBString(), "rhomb"));
            }
            targetString = (String) votables.get("Health");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("Health " + uniqueName, targetString, FovColors.BOT_HEALTH_SAFETY.getRGBString(), "rhomb"));
            }
            targetString = (String) votables.get("In Shutter");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("In Shutter " + uniqueName, targetString, FovColors.BOT_SAFE.getRGBString(), "rhomb"));
            }
            targetString = (String) votables.get("Not In Shutter");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("Not In Shutter " + uniqueName, targetString, FovColors.BOT_SCIENCE.getRGBString(),
                                                     "rhomb"));
            }
            targetString = (String) votables.get("Outside Apertures");
            if (targetString != null) {
                botVoTables.add(new VoTableContainer("Outside Apertures " + uniqueName, targetString, FovColors.BOT_HEALTH_SAFETY.getRGBString(),
                                                     "rhomb"));
            }

            // A failure while building the extents table is reported, and the tables collected so
            // far are still returned.
            try {
                Vector extents = (Vector) votables.get("Extents");

                if (extents != null) {
                    Vector colorNames = new Vector(Arrays.asList(new String[]{FovColors.BOT_EXTENTS.getRGBString()}));
                    String coverageName = "BOT Coverage " + uniqueName;
                    String voTableString = ExposureExtent.getExtentVoTable(extents, coverageName, colorNames);
                    botVoTables.add(new VoTableContainer(coverageName, voTableString, null, null));
                }
            } catch (Exception e) {
                AladinToolMessage.errorMsg("Error decoding extents from BOT" + e);
            }
            if (botVoTables.size() == 0) {
                botVoTables = null;
            }
        }
        return botVoTables;
    }

    public String getLabel(AladinExposureCopy expCopy) {
        String primaryExpLabel = expCopy.getExposureSpec().getLabel();
        int primaryPos = expCopy.getPrimaryPatternPosition();
        int secondaryPos = expCopy.getSecondaryPatternPosition();
        // Zero-pads the exposure number to three characters by prefixing "00" and keeping the last
        // three. For example, 7 gives "007" and 42 gives "042".
        String exposureNumber = "00" + expCopy.getExposureSpec().getNumber();
        int len = exposureNumber.length();
        exposureNumber = exposureNumber.substring(len - 3, len);
        if (exposureNumber == null) {
            exposureNumber = "Undefined";
        }
        String label = expCopy.getExposureSpec().getVisitNumber();
        if (primaryExpLabel == null || primaryExpLabel.equals("")) { // OK, we might be dealing with an umbrella exposure, i.e. one w/o a label.
            if (expCopy.getExposureSpec().getNumber() == null) {
                label = "Undefined Exposure " + primaryPos + " " + secondaryPos + " " + " (" + expCopy.getExposureSpec().getParent() + ")";
            } else {
                label = "Exp " + expCopy.getExposureSpec().getNumber() + " " + primaryPos + " " + secondaryPos + " " + " (" + label + "." + exposureNumber + ")";
            }
        } else {
            // For example, label "Dark", positions 2 and 1, visit "05" and number 7 give "Dark 2 1
            // (05.007)". The two spaces before "(" come from the separators.
            label = primaryExpLabel + " " + primaryPos + " " + secondaryPos + " " + " (" + label + "." + exposureNumber + ")";
        }
        // Replace / by .
        return label.replace('/', '.');
    }

    /**
     * Gives the same text as getLabel plus the proposal in parentheses, with '/', '-' and ';' all
     * turned into '.'. This way, equal exposure labels in two proposals still differ.
     */
    public String getUniqueLabel(AladinExposureCopy expCopy) {
        String primaryExpLabel = expCopy.getExposureSpec().getLabel();
        int primaryPos = expCopy.getPrimaryPatternPosition();
        int secondaryPos = expCopy.getSecondaryPatternPosition();
        String exposureNumber = "00" + expCopy.getExposureSpec().getNumber();
        int len = exposureNumber.length();
        exposureNumber = exposureNumber.substring(len - 3, len);
        if (exposureNumber == null) {
            exposureNumber = "Undefined";
        }
        String label = expCopy.getExposureSpec().getVisitNumber();
        if (primaryExpLabel == null || primaryExpLabel.equals("")) { // OK, we might be dealing with an umbrella exposure, i.e. one w/o a label.
            if (expCopy.getExposureSpec().getNumber() == null) {
                label = "Undefined Exposure " + primaryPos + " " + secondaryPos + " " + " (" + expCopy.getExposureSpec().getParent() + ")";
            } else {
                label = "Exp " + expCopy.getExposureSpec().getNumber() + " " + primaryPos + " " + secondaryPos + " " + " (" + label + "." + exposureNumber + ")";
            }
        } else {
            label = primaryExpLabel + " " + primaryPos + " " + secondaryPos + " " + " (" + label + "." + exposureNumber + ")";
        }
        // Add in the tina document name to assure uniqueness
        AladinProposal aladinProp = (AladinProposal) expCopy.getExposureSpec().getTinaDocument();
        label += " (" + aladinProp + ")";
        // Replace /, - and ; by .
        return label.replace('/', '.').replace('-', '.').replace(';', '.');
    }

    /**
     * Generates a label for a specified Target. If Target has a non-empty name, the name is used for the label. Otherwise, the label is
     * "Unnamed " + type. If the Target has
     * a number associated with it, the number is prepended.
     */
    public String getLabel(FixedTarget target) {
        String label = target.getName();
        if (label == null || "".equals(label)) {
            label = "Unnamed " + target.getTypeName();
        }
        Integer num = target.getNumber();
        if (num != null) {
            label = num + " " + label;
        }
        return label;
    }

    /**
     * Returns a unique label for the target, that is a string which is not the label for any other target, even the same target in another
     * proposal.
     */
    public String getUniqueLabel(FixedTarget target) {
        // First, obtain a label for the target.
        String label = getLabel(target);
        // Then add in the tina document name to assure uniqueness
        AladinProposal aladinProp = (AladinProposal) target.getTinaDocument();
        label += " (" + aladinProp + ")";
        // Replace / by .
        if (label != null) {
            label = label.replace('/', '.');
        }
        return label;
    }

    /**
     * Updates the specified FovModel so that its fields resemble those of the specified Target.
     */
    public void initFovFromTarget(FovModel fovModel, FixedTarget target) {
        setFovTarget(fovModel, target);
        setFovIcon(fovModel, target);
        // Target FOVs always get the observatory "HST" rather than one found by an aperture
        // lookup.
        fovModel.setObservatory("HST");
    }

    public void setFovLabel(FovModel fovModel, FixedTarget target) {
        // A FOV must have both a label and a uniqueLabel
        fovModel.setLabel(getLabel(target));
        fovModel.setUniqueLabel(getUniqueLabel(target));
    }

}
