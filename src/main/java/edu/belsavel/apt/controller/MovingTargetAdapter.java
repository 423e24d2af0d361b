/*
 * Fills a field-of-view model for a solar-system target, which is shown as neither rollable nor
 * movable and has no proper-motion base. A non-null target is placed at the Coords.ZERO
 * coordinates, and a null one gets an empty target. setInitialPosition can later put in a real
 * position. The display label comes from the target's toString and the unique label from its
 * hashCode.
 */
package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

public class MovingTargetAdapter {
    AladinToolOptions fToolOptions = null;

    public MovingTargetAdapter(AladinToolOptions toolOptions) {
        fToolOptions = toolOptions;
    }

    public void setTargetValue(FovModel fovModel, String coords) {
        fovModel.setTarget(coords);
        fovModel.setPmBaseTarget("");
        fovModel.setRollable(false);
        // Each call resets the proper-motion base and turns off both roll and move, so nothing
        // from an earlier target remains.
        fovModel.setMovable(false);
    }

    /**
     * Replaces the zero placeholder set by setFovTarget with the coordinate string of a given
     * position.
     */
    public void setInitialPosition(FovModel fovModel, MossPosition position) {
        String coords = position.getCoordsAsString();
        setTargetValue(fovModel, coords);
    }

    public void setFovTarget(FovModel fovModel, SolarSystemTarget srcSolarSystemTarget) {
        // Clear any proposed position offset before setting the new target.
        fovModel.setProposedPositionOffset(null, false);

        if (srcSolarSystemTarget != null) {
            fovModel.setPositionOffset(null, "", false);
            // Zero coordinates stand in for a target whose position depends on time.
            String coords = Coords.ZERO.getCoordinateString();
            setTargetValue(fovModel, coords);
        } else {
            fovModel.setPositionOffset(null, "", false);
            setTargetValue(fovModel, "");
        }

        // Get rid of any proposed target
        fovModel.setProposedTarget("", false, false);
    }

    public String getLabel(SolarSystemTarget targetSolarSystemTarget) {
        String targetLabel = targetSolarSystemTarget.toString();
        return targetLabel;
    }

    public String getUniqueLabel(SolarSystemTarget srcSolarSystemTarget) {
        // Built from the hash code rather than the name, so it depends on how SolarSystemTarget
        // defines hashCode.
        String fovLabel = "" + srcSolarSystemTarget.hashCode();
        return AladinLabelConverter.toLabel(fovLabel);
    }

    public void initFovFromTarget(FovModel fovModel, SolarSystemTarget targetSolarSystemTarget) {
        setFovTarget(fovModel, targetSolarSystemTarget);
        // Unlike the fixed-target path, no icon is set here.
        fovModel.setObservatory("HST");
    }

    public void setFovLabel(FovModel fovModel, SolarSystemTarget targetSolarSystemTarget) {
        fovModel.setLabel(getLabel(targetSolarSystemTarget));
        fovModel.setUniqueLabel(getUniqueLabel(targetSolarSystemTarget));
    }

}
