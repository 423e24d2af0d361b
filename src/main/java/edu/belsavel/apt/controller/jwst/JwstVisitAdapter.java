/*
 * Exposes a JWST visit as a field-of-view model that is drawn in Aladin as an XML element tree.
 * The no-argument constructor copies the static shared settings, so those settings must be
 * assigned before an adapter is built. setDelegate then binds the visit once, creates the orient
 * range search and hands the adapter to Cosi. The CosiConstraint methods copy labels, tool
 * options, target, apertures, offsets, orients and schedulable ranges from the visit into
 * inherited model state. initializeDomElement reads that state and either draws every displayable
 * pointing with its offset lines, axes, circles and U3 lines, or, when there is no reference
 * aperture, draws only the target label and proper motion line.
 */
package edu.belsavel.apt.controller.jwst;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.SourcesToVot;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

/**
 * Adapts a JwstVisit to a field-of-view model for display in Aladin.
 */
public class JwstVisitAdapter extends DefaultFovModel implements TinaAdapter<JwstVisit> {

    /**
     * Shared settings, copied into each new adapter when it is constructed.
     */
    public static ApertureMap sApertureMap = null;
    /**
     * The constructor reads these fields once, so assigning them later does not affect adapters
     * that already exist.
     */
    public static AladinToolOptions sToolOptions = null;
    public static OneToOneMap sTargetMap = null;
    public static HashMap<Target, CosiSimulatedProperty> sTargetChangeMap = null;

    /**
     * createApertures draws a pointing only when its exposure type is in this fixed list and skips
     * pointings of every other type.
     */
    public static final List<JwstExposureSpecification.ExposureType> fDisplayExposureTypes = ImmutableList.of(
            JwstExposureSpecification.ExposureType.SCIENCE,
            JwstExposureSpecification.ExposureType.SHORT,
            JwstExposureSpecification.ExposureType.LONG,
            JwstExposureSpecification.ExposureType.DIRECT_IMAGE,
            JwstExposureSpecification.ExposureType.GRISM,
            JwstExposureSpecification.ExposureType.OUT_OF_FIELD
    );


    /**
     * Stays null until setDelegate runs and cannot be replaced afterwards.
     */
    private JwstVisit fVisit = null;
    private AladinToolOptions fToolOptions = null;
    private OneToOneMap fTargetMap = null;
    private HashMap<Target, CosiSimulatedProperty> fTargetChangeMap = null;
    /**
     * This is an inner-class instance of the visit's observation, created in setDelegate;
     * cosiUpdateOrientRanges does nothing while it is still null.
     */
    private JwstObservation.OrientRangeSearch fOrientRangeSearch = null;


    /**
     * The superclass receives nulls, and its inherited fields are then filled from the static
     * settings, including fApertureMap.
     */
    public JwstVisitAdapter() {
        super(null, null, null, null);

        this.fApertureMap = sApertureMap;
        this.fToolOptions = sToolOptions;
        this.fTargetMap = sTargetMap;
        this.fTargetChangeMap = sTargetChangeMap;
    }

    @Override
    public void setDelegate(JwstVisit visit) {
        // A second call throws even when it passes the same visit.
        if (visit == null  ||  fVisit != null) throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        fVisit = visit;
        // The inner object is created from the observation, so the visit must already belong to
        // one at this point.
        fOrientRangeSearch = fVisit.getObservation().new OrientRangeSearch();
        // Cosi is initialized last because the constraint methods read fVisit and
        // fOrientRangeSearch, and both must be set before that.
        Cosi.completeInitialization(this, JwstVisitAdapter.class);
    }

    @Override
    public JwstVisit getDelegate() {
        return fVisit;
    }

    private static String computeLabel(JwstVisit visit) {
        return AladinLabelConverter.toLabel(visit.toString());
    }

    /**
     * Appends the visit's document in parentheses before conversion. For example, a visit text
     * "Obs 1" in document "Prop" becomes "Obs 1 (Prop)" before AladinLabelConverter runs.
     */
    private static String computeUniqueLabel(JwstVisit visit) {
        return AladinLabelConverter.toLabel(visit.toString() + " (" + visit.getTinaDocument() + ")");
    }

    /*
     * When proper motion is applied and epoch coordinates are given, those become the target and the
     * original coordinates become the proper motion base target.
     */
    protected void setTargetValue(String currentTarget, String pmBaseTarget, boolean rollable, boolean movable) {
        // An empty pmBaseTarget means no epoch coordinates exist. When proper motion is applied,
        // the two coordinate strings swap roles and the model is never movable.
        if (fToolOptions.getApplyProperMotion() && !"".equals(pmBaseTarget)) {
            setTarget(pmBaseTarget);
            setPmBaseTarget(currentTarget);
            setRollable(rollable);
            setMovable(false);
        } else {
            setTarget(currentTarget);
            setPmBaseTarget("");
            setRollable(rollable);
            setMovable(movable);
        }
    }

    @Override
    public void setProposedOrient(String proposedOrient) {

        // The new orient is copied to the model of every visit in the observation, and this
        // adapter may be one of them. On re-entry the value already matches, so the check stops
        // further propagation.
        if (isOrientDifferent(getProposedOrient(), proposedOrient)) {
            // The superclass value is set before the loop so that re-entrant calls find the orient
            // unchanged.
            super.setProposedOrient(proposedOrient);

            // update all visits

            JwstObservation observation = getDelegate().getObservation();
            if (observation != null) {
                List<JwstVisit> visits = observation.getVisits();

                for (JwstVisit visit : visits) {
                    FovModel visitModel = TinaAdapterFactory.adaptTo(visit, FovModel.class);
                    assert visitModel != null;
                    visitModel.setProposedOrient(proposedOrient);
                }
            }
        }
    }

    @Override
    public String getAladinAngleLabel() {
        return "V3PA = ";
    }

    @Override
    public Vector<ApertureIF> getFovApertures() {
        // The method returns null, not an empty vector, when no reference aperture is set.
        Vector<ApertureIF> fovApertures = null;
        ApertureIF referenceAperture = getReferenceAperture();
        if (referenceAperture != null) {
            // Each SIAF entry listed by the reference aperture's SIAF manager is adapted to an
            // aperture.
            SiafEntries siafEntries = referenceAperture.getSiafManager().getFovApertures();
            fovApertures = new Vector(siafEntries.size());
            for (SiafEntry aperture : siafEntries) {
                fovApertures.add(TinaAdapterFactory.adaptTo(aperture, ApertureIF.class));
            }

            // When each feature flag is on, its susceptibility regions are converted to SIAF
            // entries and appended as extra apertures after the regular ones.
            if (Feature.NIRISS_SUSCEPTIBILITY.isEnabled()) {
                final PrdManager manager = PrdManager.getInstance();
                manager.getNirissSusceptibilityRegions()
                        .stream()
                        .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
                        .map(e -> TinaAdapterFactory.adaptTo(e, ApertureIF.class))
                        .forEach(fovApertures::add);
            }

            if (Feature.NIRCAM_SUSCEPTIBILITY.isEnabled()) {
                final PrdManager manager = PrdManager.getInstance();
                manager.getNircamSusceptibilityRegions()
                        .stream()
                        .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
                        .map(e -> TinaAdapterFactory.adaptTo(e, ApertureIF.class))
                        .forEach(fovApertures::add);
            }

        }
        return fovApertures;
    }

    @Override
    // Retrieves the guide star vot table
    public Vector<Vector<VoTableContainer>> getGuideStarVoTables(Coords coords) {
        // Only the null check on coords is used: non-null requests all guide stars within a 0.3
        // search radius, and null passes a null radius and names the table after the visit.
        final boolean computeAllGS = (coords != null);
        final String name = "Guide Stars " + (computeAllGS ? "All" : fVisit);
        Vector<Vector<VoTableContainer>> gss = new Vector<>();
        Float searchRadius = computeAllGS ? (float) 0.3 : null;
        List guideStars = fVisit.getGuideStars(searchRadius);
        // With no guide stars the outer vector is empty; otherwise it holds one inner vector with
        // one square-marker table.
        if (guideStars != null && !guideStars.isEmpty()) {
            gss.add(new Vector<>());
            gss.firstElement().add(new VoTableContainer(name, SourcesToVot.getVotTable(guideStars), FovColors.GUIDE_STARS.getRGBString(), "square"));
        }
        return gss;
    }

    private static Point2D.Double getVOffsetFromXYOffsetForAprture(ApertureIF aperture, Point2D.Double xyOffset) {
        Point2D.Double offset = aperture.getVOffsetFromXYOffset(xyOffset);
        // A null conversion result becomes a zero offset, so callers always receive a point.
        return (offset == null) ? new Point2D.Double(0.d, 0.d): offset;
    }


    /**
     * Adds component-wise, so (1,2) plus (3,-1) gives (4,1).
     */
    public static Point2D.Double plus(Point2D.Double a, Point2D.Double b) {
        return new Point2D.Double(a.getX() + b.getX(), a.getY() + b.getY());
    }

    public static Point2D.Double minus(Point2D.Double a, Point2D.Double b) {
        return new Point2D.Double(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * @return pointings xml for a given science exposure.
     */
    private ArrayList<Element> createPointings(JwstPointing item, Coords coords, Angle angle) {
        ApertureIF primaryAperture = TinaAdapterFactory.adaptTo(item.getAperture(), ApertureIF.class);
        assert primaryAperture != null;
        ArrayList<Element> pointingsElements = new ArrayList<>();

        // A proposed offset replaces the pointing's total offset but keeps its dither. For
        // example, dither (2,0) with proposed (5,5) gives (7,5).
        Point2D.Double totalOffset = (fProposedXYOffset == null) ? item.getTotalOffset() : plus(item.getDitherOffset(), fProposedXYOffset);
        // createApertures passes orient angle 0, so the offset is computed in the unrotated frame
        // of the pointing's aperture.
        Point2D.Double offset = SkyUtil.idealToOffset(item.getAperture(), coords, angle, totalOffset);
        String color;
        // Color precedence: proper motion color when a proper motion base exists, then the custom
        // aperture color, then the default primary color.
        if (!"".equals(fPmBaseTarget)) {
            color = FovColors.PROPER_MOTION_LINES.getRGBString();
        } else {
            color = fApertureColor == null? FovColors.PRIMARY_APERTURE.getRGBString() : FovColors.getRGBString(fApertureColor);
        }
        item.getExposure().getAperturesToDraw().forEach((a) -> {
            ApertureIF aperture = TinaAdapterFactory.adaptTo(a, ApertureIF.class);
            // Every aperture to draw is positioned relative to the primary aperture with the same
            // offset, and each gets a color parameter.
            Element pointingElement = aperture.getDomElementVOffset(primaryAperture, offset);
            pointingElement.addContent(VoTableUtil.getElement("PARAM", new String[][]{{"name", "color"}, {"value", color}
            }));
            pointingsElements.add(pointingElement);
        });

        return pointingsElements;
    }

    private Point2D.Double getFoVOffset() {
        final Point2D.Double offset = getCurrentXYOffset(true, true);
        List<JwstPointing> sciencePointings = getDelegate().getSciencePointingsWithoutParallels();
        // With no science pointings the current offset is converted through the reference
        // aperture. Otherwise the first pointing's total offset at orient 0 is used and the
        // current offset is ignored.
        if (sciencePointings.isEmpty()) {
            return fReferenceAperture.getVOffsetFromXYOffset(offset);
        } else {
            final JwstPointing firstPointing = sciencePointings.get(0);
            Coords coords = Coords.valueOf(getCurrentTarget(true));
            Angle angle = Angle.degrees(0);
            return SkyUtil.idealToOffset(firstPointing.getAperture(), coords, angle, firstPointing.getTotalOffset());
        }
    }

    /**
     * Adds the FOV apertures, offset lines, offset axes, extent circles and U3 orient lines.
     */
    private void addOtherInformation(Element fovResourceElement) {
        // A single offset is computed once and shared by the FOV apertures, extent circles and U3
        // lines.
        final Point2D.Double fovOffset = getFoVOffset();

        addFovApertures(fovResourceElement, fovOffset);

        Point2D.Double minusFoVOffset = getCurrentXYOffset(false, true);

        Point2D.Double referenceAperturePlusScienceRequestedOffset = fReferenceAperture.getVOffsetFromXYOffset(minusFoVOffset);

       /*
         Draw the regular offset line only when there is no pattern offset, or when the pattern supports
         independent POS TARGs and this is its first point.
      */

        if (referenceAperturePlusScienceRequestedOffset != null) {
            // Both parts of the condition after the first must hold, so a pattern that lacks
            // independent POS TARG support never gets the regular offset line.
            if (fPatternOffset == null || (fPatternOffset!= null && fPatternOffset.supportsIndependentPosTarg() && fPatternOffset.isFirstPoint())){
                String colour = FovColors.PRIMARY_OFFSET_LINES.getRGBString();
                fovResourceElement.addContent(createOffsetLine("OLG:OffsetLine", referenceAperturePlusScienceRequestedOffset, colour));
            }

        }

        if (!"".equals(getPmBaseTarget())){
            // The current orient must parse as a double here. The line measures the position from
            // the proper motion base to the current target at that orient.
            final Point2D.Double pmPosition = fReferenceAperture.computePosTarg(getCurrentTarget(true), getPmBaseTarget(),
                    Double.parseDouble(getCurrentOrient()));
            Point2D.Double pmReferenceAperturePlusScienceRequestedOffset = fReferenceAperture.getVOffsetFromXYOffset(pmPosition);

            // A null conversion becomes a zero offset, so the line is still added.
            if (pmReferenceAperturePlusScienceRequestedOffset == null) pmReferenceAperturePlusScienceRequestedOffset = new Point2D.Double(0.d, 0.d);
            String colour = FovColors.PROPER_MOTION_LINES.getRGBString();
            fovResourceElement.addContent(createOffsetLine("OLG:PmOffsetLine", pmReferenceAperturePlusScienceRequestedOffset, colour));
        }

        final Point2D.Double aperturePlusScienceRequestedOffset = getCurrentXYOffset(true, true);
        // The axes consist of the offset point plus two points 10 units back in X and in Y, each
        // converted through the primary aperture. For example, an offset of (3,4) also yields
        // (-7,4) and (3,-6).
        fovResourceElement.addContent(createOffsetAxes("OLG:OffsetAxes",
                getVOffsetFromXYOffsetForAprture(fPrimaryAperture, aperturePlusScienceRequestedOffset),
                getVOffsetFromXYOffsetForAprture(fPrimaryAperture, new Point2D.Double(aperturePlusScienceRequestedOffset.x - 10.d, aperturePlusScienceRequestedOffset.y)),
                getVOffsetFromXYOffsetForAprture(fPrimaryAperture, new Point2D.Double(aperturePlusScienceRequestedOffset.x, aperturePlusScienceRequestedOffset.y - 10.d)),
                FovColors.PRIMARY_OFFSET_LINES.getRGBString()
        ));

        addExtentCircles(fovResourceElement, fPrimaryAperture, fovOffset, FovColors.PRIMARY_OUTER_CIRCLE.getRGBString(), FovColors.PRIMARY_INNER_CIRCLE.getRGBString(), FovColors.PRIMARY_GUARANTEED_CIRCLE.getRGBString());

        addOrientU3Line(fovResourceElement, fPrimaryAperture, fovOffset);

        // Only the first off-axis aperture gets a U3 line, tagged separately from the primary one.
        if (!fOffAxisApertures.isEmpty()) {
            addOrientU3Line(fovResourceElement, fOffAxisApertures.stream().findFirst().get(), fovOffset, "OffAxis:U3");
        }

    }

    private void createApertures(Element fovResourceElement) {
        // The current target string must parse as coordinates, and all pointings share that center
        // at orient 0.
        final Coords coords = Coords.valueOf(getCurrentTarget(true));
        final Angle angle = Angle.degrees(0);
        final Point2D.Double fovOffset = getFoVOffset();

        // This flag keeps the label table to one, attached to the first drawn pointing only.
        boolean wasLabeled = false;

        for (JwstPointing item : getDelegate().getSciencePointingsWithParallels()) {
            // A pointing must be science or parallel and also have a listed exposure type to be
            // drawn.
            if (item.getPointingType() == JwstPointing.PointingType.SCIENCE || item.getPointingType() == JwstPointing.PointingType.PARALLEL) {
                if (fDisplayExposureTypes.contains(item.getExposure().getExposureType())) {
                    List<Element> pointingsElements = new ArrayList<>();
                    pointingsElements.addAll(createPointings(item, coords, angle));

                    // Add a table only on the first pointing
                    if (fShowLabels && !wasLabeled && pointingsElements.get(0) != null) {
                        // With an ephemeris, the label shows the date of its midpoint entry;
                        // otherwise it shows the visit label. Both place the label at the negated
                        // FOV offset, so (3,-2) becomes (-3,2).
                        if (fEphemeris != null && !fEphemeris.isEmpty()) {
                            final int midpointIndex = EphemerisRetriever.computeEphemerisMidpoint(fEphemeris.size());
                            String dateString = fEphemeris.get(midpointIndex).getDate();
                            VoTableUtil.addLabelTable(pointingsElements.get(0), dateString,
                                    fovOffset == null ? new Point2D.Double(0.d, 0.d) : new Point2D.Double(-fovOffset.getX(), -fovOffset.getY()));
                        } else {
                            VoTableUtil.addLabelTable(pointingsElements.get(0), getLabel(),
                                    fovOffset == null ? new Point2D.Double(0.d, 0.d) : new Point2D.Double(-fovOffset.getX(), -fovOffset.getY()));
                        }
                        wasLabeled = true;
                    }
                    // Elements are added only after labeling, so the label table goes inside the
                    // first pointing element.
                    pointingsElements.forEach(el -> fovResourceElement.addContent(el));
                }
            }
        }
        // The plane count includes every science and parallel pointing, including those filtered
        // out above.
        setNumPlanes(getDelegate().getSciencePointingsWithParallels().size());
        addOtherInformation(fovResourceElement);

    }

    private void createTarget(Element fovResourceElement) {
        // This path runs only when no reference aperture is set.
        final Point2D.Double fovOffset = getFoVOffset();

        if (!"".equals(getPmBaseTarget())){

            Point2D.Double offset = computeOffsetForNonAperture(getCurrentTarget(true), getPmBaseTarget());

            String colour = FovColors.PROPER_MOTION_LINES.getRGBString();
            fovResourceElement.addContent(createOffsetLine("OLG:PmOffsetLine", offset, colour));
        }
        if (fShowLabels) {
            // Unlike createApertures, the label offset here is not negated.
            VoTableUtil.addLabelTable(fovResourceElement, getLabel(), fovOffset == null ? new Point2D.Double(0.d, 0.d) : fovOffset);
        }
    }

    @Override
    protected void initializeDomElement(Element fovElement) {
        // If the target string yields no coordinates, no FOV resource is added at all.
        final String[] centerCoords = splitTargetString(getCurrentTarget(true));
        if (centerCoords != null) { // check if the fov center target is not null. Return without Fov resource if center is null.
            Element fovResourceElement = VoTableUtil.getFovResource(fovElement, centerCoords, getCurrentOrient(), getUniqueLabel() + " [FOV]", fRollable, fMovable);

            // Without a reference aperture only the target is drawn. With a reference but no
            // primary aperture, an error message is shown and an empty resource is still added.
            if (fReferenceAperture != null) {
                if (fPrimaryAperture != null) {
                    createApertures(fovResourceElement);
                } else {
                    AladinToolMessage.errorMsg("Prime aperture xml not implemented: " + fPrimaryAperture);
                }
            } else {
                createTarget(fovResourceElement);
            }
            fovElement.addContent(fovResourceElement);
        }
    }

    /////////////////
    /// COSI stuff  ///
    ///////////////
    @CosiConstraint(priority = 30)
    private void adaptLabel() {
        // The label is rebuilt from the visit's text form each time this constraint runs.
        setLabel(computeLabel(fVisit));
    }

    @CosiConstraint(priority = 30)
    private void adaptUniqueLabel() {

        setUniqueLabel(computeUniqueLabel(fVisit));
    }

    /**
     * Copies the Aladin tool options into this model.
     */
    @CosiConstraint(priority = 30)
    private void adaptToolOptions() {
        // Each option maps to one model setter, and the names differ in places: AutoNicFov sets
        // NIC focus use, and BotData sets the bot tables.
        setShowWholeFov(fToolOptions.getShowFov());
        setShowSingleAperture(fToolOptions.getShowSingleAperture());
        setShowOpacity(fToolOptions.getShowOpacity());
        setShowOffsetLine(fToolOptions.getShowOffsetLine());
        setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        setUseNicFocus(fToolOptions.getAutoNicFov());
        setShowBotVoTables(fToolOptions.getShowBotData());
        setShowCircles(fToolOptions.getShowCircles());
        setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
    }

    /**
     * Updates the displayed target from the visit's target.
     */
    @CosiConstraint(priority = 30)
    public void adaptTarget() {
        // Three cases: fixed targets use their coordinates, solar system targets use the
        // ephemeris, and anything else, including null, clears the target.
        Target visitAdaptedTarget = fVisit.getTarget();
        if ((visitAdaptedTarget != null) && (visitAdaptedTarget instanceof FixedTarget)) {
            // mark that the target has been read
            CosiSimulatedProperty cosiSimulatedProperty = fTargetChangeMap.get(visitAdaptedTarget);
            if (cosiSimulatedProperty != null) {
                cosiSimulatedProperty.valueAccessed();
            }

            FixedTarget fixedTarget = (FixedTarget) visitAdaptedTarget;
            String target = fixedTarget.getCoordinateString();
            // Coordinates at the tool's display epoch become the proper motion base.
            String pmBaseTarget = fixedTarget.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch());
            // prefer the coordinates of the target's own model, if there is one that has a position
            FovModel targetModel = (FovModel) fTargetMap.get(fixedTarget);
            // When the target has its own model with a position, that model's values are used. The
            // swap below undoes the one in setTargetValue: a model with current C and base P gives
            // target P and base C, and setTargetValue then sets target C and base P again,
            // matching the target's model.
            if ((targetModel != null) && !"".equals(targetModel.getCurrentTarget(true))) {
                if (fToolOptions.getApplyProperMotion() && !"".equals(targetModel.getPmBaseTarget())) {
                    target = targetModel.getPmBaseTarget();
                    pmBaseTarget = targetModel.getCurrentTarget(true);
                } else {
                    target = targetModel.getCurrentTarget(true);
                    pmBaseTarget = "";
                }
            }

            // The position offset is cleared before the new target is set.
            setPositionOffset(null, "", false);
            setTargetValue(target, pmBaseTarget, true, true);
            // MSA catalog targets also pass the fixed-target check, and their observed sources are
            // turned into source tables.
            if (visitAdaptedTarget instanceof MsaCatalogTarget) {
                Set sources = fVisit.getObservedSources();
                computeSourcesVoTables(visitAdaptedTarget.getName(), sources);
            }
        } else if (visitAdaptedTarget instanceof SolarSystemTarget) {
            // An empty ephemeris leaves the previous target unchanged.
            List<MossPosition> ephemeris = fVisit.getObservation().getEphemerisContainer().getEphemeris();
            // if the ephemeris is not empty
            if (!ephemeris.isEmpty()) {
                // The midpoint entry of the ephemeris represents the visit, with no proper motion
                // base.
                int midpointIndex = EphemerisRetriever.computeEphemerisMidpoint(ephemeris.size());
                MossPosition position = ephemeris.get(midpointIndex);
                setTargetValue(position.getCoordsAsString(), "", true, true);
                setEphemeris(ephemeris);
            }
        } else {
            // Offset, target and source tables are all cleared, and the model stays rollable and
            // movable.
            setPositionOffset(null, "", false);
            setTargetValue("", "", true, true);
            setSourcesVoTables(null);
        }
    }

    @CosiConstraint(priority = 30)
    private void adaptAperture() {
        // The early returns below leave the earlier aperture settings in place.
        final JwstObservation observation = fVisit.getObservation();

        if (observation != null){
            List<SiafEntry> apertures = observation.getApertures();
            if (apertures == null || apertures.isEmpty()) return;

            JwstPointing primaryApertureHolder = fVisit.getFirstSciencePointing();
            if (primaryApertureHolder == null || primaryApertureHolder.getAperture() == null) return;

            // The primary and reference apertures are the same object, taken from the first
            // science pointing.
            ApertureIF primaryAperture = TinaAdapterFactory.adaptTo(primaryApertureHolder.getAperture(), ApertureIF.class);
            setPrimaryAperture(primaryAperture);
            setReferenceAperture(primaryAperture);

            // Observation apertures after index 0 count as parallels. With a single aperture, the
            // parallel list is not set here.
            if (apertures.size() > 1) {
                List<ApertureIF> parallelApertures = new ArrayList<>();
                for (int i = 1; i < apertures.size(); i++) {
                    ApertureIF parallelAperture = TinaAdapterFactory.adaptTo(apertures.get(i), ApertureIF.class);
                    parallelApertures.add(parallelAperture);
                }
                setParallelApertures(parallelApertures);
            }
            setOffAxisApertures(TinaAdapterFactory.adaptAll(observation.getOffAxisApertures(), ApertureIF.class));
            setShowOffAxisVoTables(!observation.getOffAxisApertures().isEmpty());

            // Apertures to draw are updated only when the observation has a template.
            if (observation.getTemplate() != null) {
                List<ApertureIF> aperturesToDraw = new ArrayList<>();
                for (SiafEntry apt : observation.getAperturesToDraw()) {
                    aperturesToDraw.add(TinaAdapterFactory.adaptTo(apt, ApertureIF.class));
                }
                setAperturesToDraw(aperturesToDraw);
            }
        }

    }

    @CosiConstraint(priority = 30)
    private void adaptOffset() {
        Point2D.Double offset = getOffsetFromVisit(fVisit);
        if (offset == null) {
            setXYOffset(null);
        } else {
            setXYOffset(offset);
        }
        // The proposed offset is cleared whenever the offset is recomputed, so createPointings
        // uses the pointings' own total offsets again.
        setProposedXYOffset(null);
    }

    private Point2D.Double getOffsetFromVisit(JwstVisit visit) {
        JwstObservation obs = visit.getObservation();
        if (obs == null) return null;
        // Only the first offset requirement is read. If it lacks X or Y, the result is (0,0); X of
        // 1.5 arcsec and Y of -2 arcsec give (1.5,-2.0).
        List<OffsetRequirement> numOffsets = obs.getRequirementsContainer().getChildren(OffsetRequirement.class);
        // default offset is (0,0)
        Point2D.Double offsetAngles = null;
        if (numOffsets.size() > 0) {
            OffsetRequirement offset = numOffsets.get(0);
            Angle x = offset.getX();
            Angle y = offset.getY();
            if (x != null && y != null) {
                offsetAngles = new Point2D.Double(x.inArcsecs(), y.inArcsecs());
            }
        }
        if (offsetAngles == null) {
            offsetAngles = new Point2D.Double(0.0, 0.0);
        }
        return offsetAngles;
    }

    // Recomputes the orient ranges once the orient range search exists
    @CosiConstraint(priority = 30)
    private void cosiUpdateOrientRanges() {
        // This guard skips the update until setDelegate has created the search.
        if (fOrientRangeSearch != null) {
            updateOrientRanges();
        }
    }

    // Updates the schedulable ranges from the visit
    @CosiConstraint(priority = 30)
    private void cosiUpdateSchedulableRanges() {
        setSchedulableRanges(fVisit.getSchedulableAngles());
    }

    private void updateOrientRanges() {
        // Dependencies are registered before the ranges are read.
        registerExtraCosiDependencies();
        List<OrientRange> ranges = fOrientRangeSearch.getOrientRanges();
        // The parent is cast to an observation adapter and may be null, in which case only this
        // model changes.
        JwstObservationAdapter observationAdapter = (JwstObservationAdapter) getParent();

        // With no ranges the list becomes empty, the proposed orient is cleared and the orient is
        // reset to "0". The parent is updated only if its orient differs.
        if (ranges == null) {
            setOrientRanges(Collections.<OrientRange>emptyList());
            setProposedOrient("");
            setOrient("0");

            // clear the observation too
            if (observationAdapter != null) {
                if (isOrientDifferent(observationAdapter.getOrient(), "0")) {
                    observationAdapter.setProposedOrient("");
                    observationAdapter.setOrient("0");
                }
            }
        } else {
            setOrientRanges(ranges);
            setProposedOrient("");

            // The central orient of the ranges becomes this visit's orient and, if different, the
            // parent's as well.
            String orient = String.valueOf(fOrientRangeSearch.getCentralOrient(ranges));
            setOrient(orient);

            // set the parent observation's orient too
            if (observationAdapter != null) {
                if (isOrientDifferent(observationAdapter.getOrient(), orient)) {
                    observationAdapter.setProposedOrient("");
                    observationAdapter.setOrient(orient);
                }
            }
        }
    }

    private void registerExtraCosiDependencies() {
        // The values are read only so that CoSI registers a dependency on them and
        // updates the orient ranges when they change.
        for (OrientRange range : fVisit.getOrientRanges()) {
            // The return values are ignored; only the reads matter.
            range.getMaxSpacecraftOrientDegrees();
            range.getMinSpacecraftOrientDegrees();
        }
    }
}
