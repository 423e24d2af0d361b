/*
 * Fills an Aladin FovModel from a Roman region target: its labels, icon, observatory name,
 * reference position as the display target, and a source table of the region's points.
 * setFovTarget runs both when a model is created, through initFovFromTarget, and on later target
 * changes.
 */
package edu.belsavel.apt.controller.roman;

import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.roman.apt.model.RomanRegionTarget;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanRegionTargetAdapter {

    public String getLabel(RomanRegionTarget iTarget) {
        return iTarget.toString();
    }

    public String getUniqueLabel(RomanRegionTarget iTarget)
    {
        // The document name is added to the label, so targets with the same name in different
        // documents get different unique labels.
        return AladinLabelConverter.toLabel(getLabel(iTarget) + " (" + iTarget.getTinaDocument() + ")");
    }

    public void initFovFromTarget(FovModel fov, RomanRegionTarget iTarget) {
        setFovTarget(fov, iTarget);
        setFovIcon(fov, iTarget);
        fov.setObservatory("Roman");
    }

    public void setFovTarget(FovModel iFovModel, RomanRegionTarget iTarget) {

        // Pending proposed values are cleared first, so an uncommitted Aladin edit does not
        // outlive a refresh from the document.
        iFovModel.setProposedPositionOffset(null, false);
        iFovModel.setProposedTarget("", false, false);

        // A null target or an empty reference position clears the display target to "".
        if (iTarget == null || iTarget.getReferenceCoordinatesAsString().isEmpty()) {
            iFovModel.setPositionOffset(null, "", false);
            setTargetValue(iFovModel, "");
        }
        else
        {
            String refPosition = iTarget.getReferenceCoordinatesAsString();
            iFovModel.setPositionOffset(null, "", false);
            setTargetValue(iFovModel, refPosition);
        }

        // Region points without coordinates are dropped before building the source table; a null
        // target yields an empty source list.
        List<SimpleCoordinates> approximateSvt = iTarget == null ? Collections.emptyList() : iTarget.getRegionCoordinates().stream().filter(t -> t.getCoordinates() != null).collect(Collectors.toList());
        // The source list is named after the target, or "" when there is no target.
        iFovModel.computeSourcesVoTables(Optional.ofNullable(iTarget).map(RomanRegionTarget::getName).orElse(""), approximateSvt, FovColors.PRIMARY_APERTURE.getRGBString(), "plus");
    }

    //icon
    private void setFovIcon(FovModel iFovModel, RomanRegionTarget iTarget) {
        iFovModel.setIcon(iTarget.getIcon());
    }

    /**
     * Region targets are marked movable but not rollable, and the proper-motion base target is
     * cleared.
     */
    private void setTargetValue(FovModel iFovModel, String coords) {
        iFovModel.setTarget(coords);
        iFovModel.setPmBaseTarget("");
        iFovModel.setRollable(false);
        iFovModel.setMovable(true);
    }


}
