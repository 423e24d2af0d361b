/*
 * Adapts one Roman survey step into a field-of-view model that Aladin can draw. setDelegate stores
 * the step once and hands the adapter to Cosi.completeInitialization. The two priority-30
 * constraint methods then copy labels, target, apertures, orient ranges and display flags from the
 * step and from the first observation of its pass plan. initializeDomElement builds one VOTable
 * FOV resource and merges into it the geometry that RomanObservationAdapter produces for each
 * observation. Display flags come from the static tool options held on RomanObservationAdapter;
 * when those are null, labels are turned off.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class RomanSurveyStepAdapter extends DefaultFovModel implements TinaAdapter<RomanSurveyStep> {

    private RomanSurveyStep fSurveyStep = null;

    /**
     * Passes nulls to the superclass; everything the model shows is filled in later from the
     * delegate.
     */
    public RomanSurveyStepAdapter() {
        super(null, null, null, null);
    }

    @Override
    public void setDelegate(RomanSurveyStep surveyStep) {
        // Only the first non-null delegate is accepted; a null argument or a second call throws,
        // so each adapter wraps exactly one step.
        if ((surveyStep != null) && (fSurveyStep == null)) {
            fSurveyStep = surveyStep;
            // Runs after the field is assigned, so the constraint methods' null guards let their
            // work proceed.
            Cosi.completeInitialization(this, RomanSurveyStepAdapter.class);
        } else {
            throw new IllegalArgumentException("TinaAdapter delegate may not be set to null, and may not be set if already non-null.");
        }
    }

    @Override
    public RomanSurveyStep getDelegate() {
        return fSurveyStep;
    }

    private String computeLabel() {
        return AladinLabelConverter.toLabel(getDelegate().toString());
    }

    private String computeUniqueLabel() {
        // Appends the step's Tina document in parentheses, so steps with the same text in
        // different documents get distinct unique labels.
        return AladinLabelConverter.toLabel(computeLabel() + " (" + getDelegate().getTinaDocument() + ")");
    }

    @CosiConstraint(priority = 30)
    public void adaptSurveyStep() {
        if (fSurveyStep == null) {
            return;
        }
        // Adapter labels
        setLabel(computeLabel());
        setUniqueLabel(computeUniqueLabel());

        // Basic properties
        RomanPassPlan passPlan = getDelegate().getPassPlan();
        // Labels are already set at this point, but without a pass plan the target, apertures and
        // display flags keep their previous values.
        if (passPlan == null) {
            return;
        }

        // If there are any observations, set target and apertures to the "first" one.
        List<RomanObservation> observations = passPlan.getObservations();
        if (!observations.isEmpty()) {
            // Only the first observation decides the target and apertures; an empty list skips
            // straight to the tool options.
            RomanObservation observation = observations.get(0);

            // A fixed target takes precedence over a region target; if neither matches its type,
            // the target is left unchanged.
            if (observation.getFixedTarget() instanceof RomanFixedTarget) {
                RomanFixedTarget fixedTarget = (RomanFixedTarget) observation.getFixedTarget();
                setTarget(fixedTarget.getCoordinateString());
            } else if (observation.getRegionTarget() instanceof RomanRegionTarget) {
                RomanRegionTarget regionTarget = (RomanRegionTarget) observation.getRegionTarget();
                setTarget(regionTarget.getReferenceCoordinatesAsString());
            }

            ApertureIF primaryAperture = (ApertureIF) TinaAdapterFactory.adaptTo(observation.getSingleAperture(), ApertureIF.class);
            ApertureIF referenceAperture = (ApertureIF) TinaAdapterFactory.adaptTo(observation.getPointingAperture(), ApertureIF.class);
            setPrimaryAperture(primaryAperture);
            setReferenceAperture(referenceAperture);

            // The extent table is recomputed only when orient ranges are present.
            if (!(getOrientRanges() == null || getOrientRanges().isEmpty())) {
                computeExtentTable();
            }
        }

        // Apply the shared tool options when they are available.
        AladinToolOptions toolOptions = RomanObservationAdapter.sToolOptions;

        if (toolOptions != null) {
            setShowLabels(toolOptions.getShowLabels());
            setShowWholeFov(toolOptions.getShowFov());
            setShowSingleAperture(toolOptions.getShowSingleAperture());
            setShowSingleMosaic(toolOptions.getShowSingleMosaic());
            setShowOpacity(toolOptions.getShowOpacity());
            setShowOffsetLine(toolOptions.getShowOffsetLine());
            setShowOffsetAxes(toolOptions.getShowOffsetAxes());
            setAutoAdaptDetail(toolOptions.getAutoAdaptDetail());
            setShowExtentVoTables(toolOptions.getShowExtentVoTables());
        } else {
            // Without shared options only labels are switched off; the other display flags keep
            // whatever values they already had.
            setShowLabels(false);
        }
    }

    @CosiConstraint(priority = 30)
    private void cosiUpdateOrientRanges() {
        if (fSurveyStep == null) {
            return;
        }

        List<List<Double>> stepOrientRanges = fSurveyStep.getOrientRanges();
        // Region-target steps never get orient ranges, even if the step lists some.
        boolean shouldHaveRanges = !fSurveyStep.isRegionTarget() && stepOrientRanges != null && !stepOrientRanges.isEmpty();

        if (!shouldHaveRanges) {
            // Clears the ranges and the proposed orient, and falls back to a fixed orient from
            // resolveDefaultOrient.
            setOrientRanges(Collections.emptyList());
            setProposedOrient("");
            setOrient(resolveDefaultOrient());
            return;
        }

        // Each inner list is read as min at index 0 and max at index 1; any further entries are
        // ignored.
        List<OrientRange> rangesFromStep = stepOrientRanges.stream()
                .map(range -> (OrientRange) new OrientRangeImpl(range.get(0), range.get(1)))
                .collect(Collectors.toList());

        // The orient is reset only when the ranges really change, so an orient set elsewhere
        // survives reruns with identical ranges.
        if (!orientRangesEqual(getOrientRanges(), rangesFromStep)) {
            setOrientRanges(rangesFromStep);
            setProposedOrient("");
            setOrient(String.valueOf(getCentralOrient(rangesFromStep)));
        }
    }

    private String resolveDefaultOrient() {
        if (fSurveyStep == null) {
            return "0";
        }
        // An assigned V3PA wins over a planned one; if both are null the result is "0".
        Double assignedV3pa = fSurveyStep.getAssignedRegionV3pa();
        if (assignedV3pa != null) {
            return Double.toString(assignedV3pa);
        }
        Double plannedV3pa = fSurveyStep.getPlannedRegionV3pa();
        if (plannedV3pa != null) {
            return Double.toString(plannedV3pa);
        }
        return "0";
    }

    private boolean orientRangesEqual(List<OrientRange> first, List<OrientRange> second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (first.size() != second.size()) {
            return false;
        }

        for (int i = 0; i < first.size(); i++) {
            OrientRange a = first.get(i);
            OrientRange b = second.get(i);
            // Bounds are compared pairwise in list order with a tolerance of 0.001 degrees, so the
            // same ranges in a different order count as unequal.
            if (Math.abs(a.getMinSpacecraftOrientDegrees() - b.getMinSpacecraftOrientDegrees()) > 0.001
                    || Math.abs(a.getMaxSpacecraftOrientDegrees() - b.getMaxSpacecraftOrientDegrees()) > 0.001) {
                return false;
            }
        }
        return true;
    }

    private double getCentralOrient(List<OrientRange> ranges) {
        if (ranges == null || ranges.isEmpty()) {
            return 0.0;
        }
        OrientRange firstRange = ranges.get(0);
        double min = firstRange.getMinSpacecraftOrientDegrees();
        double max = firstRange.getMaxSpacecraftOrientDegrees();
        // Only the first range is used. For min 10 and max 50 the result is 30. For a range that
        // wraps past zero, min 350 and max 10, the midpoint is 180, and min > max shifts it by 180
        // to 0.
        double central = ((min + max) / 2) % 360;
        if (min > max) {
            central = (central + 180) % 360;
        }
        return central;
    }

    @Override
    protected void initializeDomElement(Element domElement) {
        // If the current target cannot be split into coordinates, no FOV resource is added.
        String[] coordinates = splitTargetString(getCurrentTarget(true));
        if (coordinates == null) {
            return;
        }

        RomanPassPlan passPlan = getDelegate().getPassPlan();
        if (passPlan == null) {
            return;
        }

        // Don't allow user to drag or move an Roman fov
        fMovable = false;
        // Rolling is allowed only for pass plans that are not region targets.
        fRollable = !passPlan.isRegionTarget();
        String currentOrientation = getCurrentOrient();
        Element resourceElement = VoTableUtil.getFovResource(domElement, coordinates, currentOrientation, getUniqueLabel() + " [FOV]", fRollable, fMovable);



        List<RomanObservation> observations = passPlan.getObservations();

        // Labels are drawn only when the tool options ask for them.
        boolean shouldDrawLabels = false;
        AladinToolOptions toolOptions = RomanObservationAdapter.sToolOptions;

        if (toolOptions != null) {
            shouldDrawLabels = toolOptions.getShowLabels();
        }

        // Whether the total aperture count over all observations exceeds the limit.
        boolean forceVisibleFov = calculateTotalApertureCount(observations) > RomanObservationAdapter.APERTURE_LIMIT;

        for (RomanObservation observation : observations) {
            List<Element> geometryElements = RomanObservationAdapter.createGeometryElements(observation, getDelegate(), toolOptions, shouldDrawLabels, forceVisibleFov, currentOrientation, fRollable);
            for (Element element : geometryElements) {
                // Nested RESOURCE elements are flattened: their cloned children go straight into
                // the single FOV resource, while any other element is cloned as a whole.
                if ("RESOURCE".equals(element.getName())) {
                    element.cloneContent().forEach(resourceElement::addContent);
                } else {
                    resourceElement.addContent(element.clone());
                }
            }
        }
        // The resource is attached only after all observations have contributed their geometry.
        domElement.addContent(resourceElement);
    }

    private int calculateTotalApertureCount(List<RomanObservation> observations) {
        // Sums the exposure count times the number of apertures to draw, over every observation;
        // an empty list gives 0.
        return observations.stream()
            .map((observation) -> observation.getExposureCount() * observation.getAperturesToDraw().size())
            .mapToInt(Integer::intValue)
            .sum();
    }

}
