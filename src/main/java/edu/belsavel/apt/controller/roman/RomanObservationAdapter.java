/*
 * Adapts a RomanObservation into a field-of-view model whose apertures are rendered as Aladin
 * VOTABLE XML. setDelegate stores the observation once and hands the adapter to Cosi. The two
 * constraint methods copy the apertures, target, labels and shared tool options into the inherited
 * model state. initializeDomElement then builds a FOV resource at the target and orient. It fills
 * that resource with pointings for each target offset, the mosaic entry and each dither exposure,
 * and reduces detail when auto-adapt is on and the estimated aperture count exceeds
 * APERTURE_LIMIT. createGeometryElements runs the same path without Cosi, on a new adapter
 * configured from its arguments.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.roman.apt.model.MosaicPattern;
import edu.belsavel.roman.apt.model.RomanDitherProvider;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

import org.jdom2.Content;
import org.jdom2.Element;

/**
 * Adapter connecting gov.nasa.gsfc.sea.science.FovIF and
 * related classes to Roman APT's RomanObservation class.
 */
public class RomanObservationAdapter extends DefaultFovModel implements TinaAdapter<RomanObservation> {

    /**
     * This is the Java property that specifies the maximum number of apertures to be instantiated.
     */
    private static final String ALADIN_APERTURE_LIMIT = "aladin.aperture.limit";
    /**
     * The default value of ALADIN_APERTURE_LIMIT is 5000.
     */
    public static final int APERTURE_LIMIT = Integer.getInteger(ALADIN_APERTURE_LIMIT, 5 * 1000);

    /**
     * Shared by every adapter: adaptToolOptions reads it, and createGeometryElements falls back to
     * it when no options are passed. While it is null, applyToolOptions leaves the settings
     * unchanged.
     */
    public static AladinToolOptions sToolOptions = null;
    /**
     * Write-once through setDelegate; createGeometryElements assigns it directly instead.
     */
    private RomanObservation fObservation = null;
    /**
     * Only createGeometryElements sets this; otherwise it stays null and the labels leave out the
     * step.
     */
    private RomanSurveyStep fOwningSurveyStep = null;
    /**
     * When non-null, takes precedence over both the inherited orient and a region target's planned
     * V3PA.
     */
    private String fOrientOverride = null;

    public RomanObservationAdapter() {
        // All inherited state starts null and is filled later by initializeObservationState.
        super(null, null, null, null);
    }

    @Override
    public void setDelegate(RomanObservation obs) {
        // Rejects null and any second assignment, so the delegate can never be replaced.
        if (obs == null || fObservation != null)
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        fObservation = obs;
        // Runs after the field is set, so anything Cosi triggers sees the delegate.
        Cosi.completeInitialization(this, RomanObservationAdapter.class);
    }

    @Override
    public RomanObservation getDelegate() {
        return fObservation;
    }

    @Override
    protected void initializeDomElement(Element dom) {
        final String[] fields = splitTargetString(getCurrentTarget(true));
        // An unparseable or missing target adds nothing to dom.
        if (fields == null) return;

        // Orient precedence is the override, then the region target's planned V3PA, then the
        // current orient.
        String vAngleStr = fOrientOverride;
        if (vAngleStr == null) {
            if (getDelegate().getRegionTarget() != null) {
                // Rotation of Region Target is read-only, based on its planned V3PA.
                vAngleStr = String.valueOf(getDelegate().getRegionTarget().getPlannedOrientV3pa().inDegrees());
                // These flags feed fRollable and fMovable in the resource call below, so a
                // region-target footprint cannot be rotated or dragged.
                setRollable(false);
                setMovable(false);
            } else {
                vAngleStr = getCurrentOrient();
            }
        }

        final Element resource = VoTableUtil.getFovResource(dom, fields, vAngleStr, getUniqueLabel() + " [FOV]", fRollable, fMovable);
        // Apertures are drawn only when a reference aperture exists; a missing primary aperture
        // only reports an error, and the resource is still added without apertures.
        if (fReferenceAperture != null) {
            if (fPrimaryAperture != null) {
                createApertures(resource);
            } else {
                AladinToolMessage.errorMsg("Prime aperture xml not implemented: " + fPrimaryAperture);
            }
        }
        dom.addContent(resource);
    }

    private void createApertures(@Nonnull Element resource) {
        // A fixed target yields one zero offset; a region target yields one arcsecond V2/V3 offset
        // per region point. With neither, no pointings are drawn, but the U3 line is still added.
        if (getDelegate().getFixedTarget() != null) {
            createApertures(resource, List.of(new Point2D.Double(0, 0)));
        } else if (getDelegate().getRegionTarget() != null) {
            createApertures(resource, getDelegate().getRegionTarget().getRegionTargetPoints().stream()
                    .map(RomanRegionTarget.RomanRegionTargetPoint::v2v3)
                    .map(Coords::asArcsecPoint)
                    .toList()
            );
        }
        addOtherInformation(resource);
    }

    private void addOtherInformation(Element resource) {
        // The U3 orient line is anchored at the origin of the primary aperture.
        addOrientU3Line(resource, fPrimaryAperture, new Point2D.Double(0, 0));
    }

    @Override
    public String getAladinAngleLabel() {
        return "V3PA = ";
    }

    @Override
    public String getCurrentOrient() {
        // This applies the same override rule that initializeDomElement uses.
        if (fOrientOverride != null) {
            return fOrientOverride;
        }

        return super.getCurrentOrient();
    }

    private void createApertures(@Nonnull Element resource, @Nonnull List<Point2D.Double> offsets) {
        List<Element> aperturesAsXml = new ArrayList<>();

        // These are evaluated once per call; createGeometryElements' subclass can force the first
        // two to true.
        final boolean singleApertureMode = forceSingleApertureMode();
        final boolean singleDitherMode = forceSingleDitherMode();
        final boolean singleMosaicMode = forceSingleMosaicMode();

        // With no flags set, the entries are every aperture to draw plus the single aperture.
        // Single-aperture mode keeps only the single aperture. Single-mosaic mode never uses the
        // list, because the exposure loop is skipped.
        final Collection<SiafEntry> apertureEntries = new ArrayList<>();
        if (!singleApertureMode) apertureEntries.addAll(fObservation.getAperturesToDraw());
        if (!singleMosaicMode) apertureEntries.add(fObservation.getSingleAperture());
        final Optional<SiafEntry> mosaicEntry = fObservation.getMosaicAperture();

        for (final Point2D.Double offset : offsets) {

            // Passing the reference offset as v2v3 cancels it in createPointings, so the mosaic
            // footprint lands exactly on the offset point.
            mosaicEntry.ifPresent(entry -> {
                aperturesAsXml.addAll(createPointings(getDelegate(), fReferenceAperture.getReferenceOffset(), offset, List.of(entry)));
            });

            // Single-mosaic mode draws only the mosaic footprint at each offset.
            if (singleMosaicMode) continue;

            for (RomanObservation.PrototypeExposure prototypeExposure : getDelegate().getPrototypeExposures()) {
                // Only the first sub-dither of each dither is drawn; single-dither mode also keeps
                // only dither 1.
                if (prototypeExposure.getSubDitherIndex() != 1) continue;
                if (singleDitherMode && prototypeExposure.getDitherIndex() != 1) continue;

                Point2D.Double v2v3 = prototypeExposure.getV2V3().asArcsecPoint();
                aperturesAsXml.addAll(createPointings(getDelegate(), v2v3, offset, apertureEntries));

            }

        }

        // The label table is attached only to the first element, at the origin, and before the
        // elements are added to the resource.
        if (fShowLabels) {
            if (!aperturesAsXml.isEmpty() && aperturesAsXml.get(0) != null) {
                VoTableUtil.addLabelTable(aperturesAsXml.get(0), getLabel(), new Point2D.Double(0, 0));
            }
        }

        aperturesAsXml.forEach(resource::addContent);
    }

    public boolean forceSingleApertureMode() {
        // The product of region points, mosaic tiles, dither points and apertures to draw, with
        // any missing factor counted as 1. Example: 10 × 20 × 5 × 6 = 6000 exceeds the default
        // 5000, so this is true. It is always false when auto-adapt detail is off.
        if (!getAutoAdaptDetail()) {
            return false;
        }
        return Optional.ofNullable(fObservation.getRegionTarget())
                .map(RomanRegionTarget::getRegionCoordinateCount)
                .orElse(1)
                * Optional.ofNullable(fObservation.getMosaicPattern())
                .map(MosaicPattern::getTileCount)
                .orElse(1)
                * Optional.ofNullable(fObservation.getDither())
                .map(RomanDitherProvider.RomanDither::getNumberOfPoints)
                .orElse(1)
                * fObservation.getAperturesToDraw().size()
                > APERTURE_LIMIT;
    }

    public boolean forceSingleDitherMode() {
        // Like forceSingleApertureMode but without the aperture factor. Example: 10 × 20 × 5 =
        // 1000 stays under 5000, so this is false.
        if (!getAutoAdaptDetail()) {
            return false;
        }
        return Optional.ofNullable(fObservation.getRegionTarget())
                .map(RomanRegionTarget::getRegionCoordinateCount)
                .orElse(1)
                * Optional.ofNullable(fObservation.getMosaicPattern())
                .map(MosaicPattern::getTileCount)
                .orElse(1)
                * Optional.ofNullable(fObservation.getDither())
                .map(RomanDitherProvider.RomanDither::getNumberOfPoints)
                .orElse(1)
                > APERTURE_LIMIT;
    }

    public boolean forceSingleMosaicMode() {
        // Counts only region points times mosaic tiles.
        if (!getAutoAdaptDetail()) {
            return false;
        }
        return Optional.ofNullable(fObservation.getRegionTarget())
                .map(RomanRegionTarget::getRegionCoordinateCount)
                .orElse(1)
                * Optional.ofNullable(fObservation.getMosaicPattern())
                .map(MosaicPattern::getTileCount)
                .orElse(1)
                > APERTURE_LIMIT;
    }

    @Override
    public boolean getShowSingleMosaic() {
        // A forced reduction overrides the user's preference; otherwise the inherited setting
        // applies.
        return forceSingleMosaicMode() || super.getShowSingleMosaic();
    }

    @Override
    public boolean getShowSingleAperture() {
        return forceSingleApertureMode() || super.getShowSingleAperture();
    }

    @Nonnull
    private ArrayList<Element> createPointings(RomanObservation ra,
                                               @Nonnull Point2D.Double v2v3,
                                               @Nonnull Point2D.Double offset,
                                               @Nonnull Collection<SiafEntry> referenceEntries) {
        // Every entry's position is expressed relative to the observation's pointing aperture.
        final ApertureIF referenceAperture = TinaAdapterFactory.adaptTo(ra.getPointingAperture(), ApertureIF.class);
        assert referenceAperture != null;
        final ArrayList<Element> xml = new ArrayList<>();

        final Point2D.Double referenceOffset = fReferenceAperture.getReferenceOffset();
        // Example: v2v3 (100, 50), reference offset (20, 10) and offset (5, -5) give (85, 35).
        final Point2D.Double referencePoint = new Point2D.Double(v2v3.getX() - referenceOffset.getX() + offset.getX(),
                v2v3.getY() - referenceOffset.getY() + offset.getY());

        // Any value other than the empty string selects the proper-motion color; otherwise the
        // configured aperture color is used if set, else the primary-aperture color.
        final String color = !"".equals(fPmBaseTarget) ? FovColors.PROPER_MOTION_LINES.getRGBString() :
                fApertureColor != null ? FovColors.getRGBString(fApertureColor) : FovColors.PRIMARY_APERTURE.getRGBString();

            referenceEntries.forEach(entry -> {
                ApertureIF aperture = TinaAdapterFactory.adaptTo(entry, ApertureIF.class);
                // Each entry produces one positioned element, which carries a color PARAM.
                final Element positionVOffsetXml = aperture.getDomElementVOffset(referenceAperture, referencePoint);
                positionVOffsetXml.addContent(VoTableUtil.getElement("PARAM", new String[][]{{"name", "color"}, {"value", color}}));
                xml.add(positionVOffsetXml);
            });

        return xml;
    }

    @CosiConstraint(priority = 30)
    public void adaptObservation() {
        this.initializeObservationState();
    }

    private void initializeObservationState() {
        // Without an observation, the existing model state is left untouched.
        if (fObservation == null) return;
        setPrimaryAperture(TinaAdapterFactory.adaptTo(fObservation.getSingleAperture(), ApertureIF.class));
        setReferenceAperture(TinaAdapterFactory.adaptTo(fObservation.getPointingAperture(), ApertureIF.class));
        // When there is no mosaic aperture, any previously set mosaic aperture is kept.
        fObservation.getMosaicAperture()
                .map(entry -> TinaAdapterFactory.adaptTo(entry, ApertureIF.class))
                .ifPresent(this::setMosaicAperture);
        setAperturesToDraw(TinaAdapterFactory.adaptAll(fObservation.getAperturesToDraw(), ApertureIF.class));

        // When the observation has neither target kind, the previous target string stays.
        if (fObservation.getFixedTarget() instanceof RomanFixedTarget fixedTarget) {
            setTarget(fixedTarget.getCoordinateString());
        } else if (fObservation.getRegionTarget() instanceof RomanRegionTarget regionTarget) {
            setTarget(regionTarget.getReferenceCoordinatesAsString());
        }

        // Labels are computed last and depend on the delegate and the owning step.
        setLabel(computeLabel());
        setUniqueLabel(computeUniqueLabel());
    }

    private String computeLabel() {
        return buildLabel(getDelegate(), fOwningSurveyStep);
    }

    private String computeUniqueLabel() {
        return buildUniqueLabel(getDelegate(), fOwningSurveyStep);
    }

    @Override
    public Vector<ApertureIF> getFovApertures() {
        // Returns null when there is no reference aperture; otherwise it returns one adapted
        // aperture per SIAF FOV entry of the reference aperture's manager.
        Vector<ApertureIF> fovApertures = null;
        ApertureIF refAperture = getReferenceAperture();
        if (refAperture != null) {
            SiafEntries entries = refAperture.getSiafManager().getFovApertures();
            fovApertures = new Vector<>(entries.size());
            for (SiafEntry entry : entries) {
                fovApertures.add(TinaAdapterFactory.adaptTo(entry, ApertureIF.class));
            }
        }
        return fovApertures;
    }

    @CosiConstraint(priority = 30)
    private void adaptToolOptions() {
        // Reads the shared static options at the moment Cosi invokes this.
        applyToolOptions(sToolOptions);
    }

    private void applyToolOptions(AladinToolOptions toolOptions) {
        if (toolOptions == null) return;
        setShowWholeFov(toolOptions.getShowFov());
        setShowSingleAperture(toolOptions.getShowSingleAperture());
        setShowSingleMosaic(toolOptions.getShowSingleMosaic());
        setShowOpacity(toolOptions.getShowOpacity());
        setShowOffsetLine(toolOptions.getShowOffsetLine());
        setShowOffsetAxes(toolOptions.getShowOffsetAxes());
        setUseNicFocus(toolOptions.getAutoNicFov());
        setShowBotVoTables(toolOptions.getShowBotData());
        setShowCircles(toolOptions.getShowCircles());
        setShowExtentVoTables(toolOptions.getShowExtentVoTables());
        // This setting switches the three force methods on or off.
        setAutoAdaptDetail(toolOptions.getAutoAdaptDetail());
    }

    /**
     * Generates an aladin VOTABLE containing all reference positions, mosaic positions, and dithers.
     *
     * @param observation the {@link RomanObservation} to adapt
     * @param showLabel if true, a label will be displayed for the given aperture
     * @param singleAperture display a single aperture, regardless of preferences
     * @param rotation orientation used in place of the current orient, if non-null
     * @return The child elements of the generated VOTABLE.
     */
    @SuppressWarnings("unused")
    public static List<Element> createGeometryElements(
        RomanObservation observation,
        RomanSurveyStep step,
        AladinToolOptions toolOptions,
        boolean showLabel,
        boolean singleAperture,
        String rotation,
        boolean rollable
    ) {
        // Fields are assigned directly instead of through setDelegate, so Cosi is not involved,
        // and initializeObservationState is called explicitly before the DOM is built.
        Objects.requireNonNull(observation, "RomanObservation must not be null.");
        // Forces single aperture and single dither but not single mosaic: each offset draws the
        // mosaic footprint plus the single aperture for dither 1 only.
        final RomanObservationAdapter adapter = singleAperture ? new RomanObservationAdapter() {
            @Override
            public boolean forceSingleApertureMode() {
                return true;
            }
            @Override
            public boolean forceSingleDitherMode() {
                return true;
            }
        } : new RomanObservationAdapter();
        adapter.setRollable(rollable);
        adapter.fObservation = observation;
        adapter.fOwningSurveyStep = step;
        adapter.fOrientOverride = rotation;
        adapter.applyToolOptions(toolOptions == null ? RomanObservationAdapter.sToolOptions : toolOptions);
        adapter.setShowLabels(showLabel);
        adapter.initializeObservationState();

        // A throwaway container; removeContent detaches its children, and only Element children
        // are kept.
        Element resource = new Element("VOTABLE");
        adapter.initializeDomElement(resource);
        List<Element> xml = new ArrayList<>();
        for (Content child : resource.removeContent()) {
            if (child instanceof Element element) {
                xml.add(element);
            }
        }
        return xml;
    }

    private static String buildLabel(RomanObservation ra, RomanSurveyStep step) {
        // Produces "step · observation" from their toString values before conversion, or just the
        // observation when there is no step.
        if (ra == null) return "";
        final StringBuilder sb = new StringBuilder();
        if (step != null) {
            sb.append(step).append(" \u00b7 ");
        }
        sb.append(ra);
        return AladinLabelConverter.toLabel(sb.toString());
    }

    private static String buildUniqueLabel(RomanObservation ra, RomanSurveyStep step) {
        // Example shape before conversion: "Obs [Step=id] [passPlan] (document)"; the step part is
        // omitted when step is null.
        if (ra == null) return "";
        final StringBuilder sb = new StringBuilder();
        sb.append(ra);
        if (step != null) sb.append(" [Step=").append(step.getUniqueId()).append(']');
        RomanPassPlan pp = ra.getPassPlan();
        sb.append(" [").append(pp).append(']');
        RomanProposalSpecification tina = ra.getTinaDocument();
        sb.append(" (").append(tina).append(')');
        return AladinLabelConverter.toLabel(sb.toString());
    }

}
