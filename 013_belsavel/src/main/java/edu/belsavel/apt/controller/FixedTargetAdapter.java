/*
 * Copies a fixed target's coordinates, offset reference, icon and labels into a field-of-view
 * model. setFovTarget first clears any proposed state. It then uses the offset-reference target
 * when both a reference and an offset exist, and otherwise the target itself. Either way it passes
 * the plain and the proper-motion-adjusted coordinate strings to setTargetValue, which uses the
 * tool options held since construction to choose which string is shown. initFovFromTarget and
 * setFovLabel group these steps for a caller.
 */
package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.util.coords.CoordinatesOffset;

import java.util.List;

public class FixedTargetAdapter {
    /**
     * Read by setTargetValue and setFovTarget on every call, so a null passed to the constructor
     * fails there.
     */
    AladinToolOptions fToolOptions = null;

    public FixedTargetAdapter(AladinToolOptions toolOptions) {
        fToolOptions = toolOptions;
    }

    public void setTargetValue(FovModel fovModel, String coords, String pmAdjCoords, boolean rollable, boolean movable) {
        // The adjusted string is used only when proper motion is switched on and an adjusted value
        // exists. The empty string that setFovTarget passes for targets without proper motion
        // falls through to the plain coordinates.
        if (fToolOptions.getApplyProperMotion() && !"".equals(pmAdjCoords)) {
            fovModel.setTarget(pmAdjCoords);
            fovModel.setPmBaseTarget(coords);
            fovModel.setRollable(rollable);
            fovModel.setMovable(false);  // movable is always false if PMs are being applied
        } else {
            fovModel.setTarget(coords);
            // Cleared so that no proper-motion base from an earlier target stays on the model.
            fovModel.setPmBaseTarget("");
            fovModel.setRollable(rollable);
            fovModel.setMovable(movable);
        }
    }

    public void setFovTarget(FovModel fovModel, Target aladinTarget) {
        // Clear any proposed position offset and proposed target before setting the new target.
        fovModel.setProposedPositionOffset(null, false);
        fovModel.setProposedTarget("", false, false);

        if (aladinTarget != null && aladinTarget instanceof FixedTarget) {
            FixedTarget fovTarget = ((FixedTarget) aladinTarget).getOffsetFromTarget();
            CoordinatesOffset fovCoordsOffset = ((FixedTarget) aladinTarget).getOffset();

            // Offset case: the shown coordinates come from the reference target, and the offset is
            // stored together with the reference's name.
            if ((fovTarget != null) && (fovCoordsOffset != null)) {
                String coordsOfMoss = fovTarget.getCoordinateString();
                String pmAdjCoordsOfMoss = fovTarget.hasPM() ? fovTarget.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch()) : "";
                fovModel.setPositionOffset(fovCoordsOffset, fovTarget.getName(), false);
                setTargetValue(fovModel, coordsOfMoss, pmAdjCoordsOfMoss, false, true);
            } else {
                String coordsOfTarget = ((FixedTarget) aladinTarget).getCoordinateString();
                String pmAdjCoordsOfTarget = ((FixedTarget) aladinTarget).hasPM() ? ((FixedTarget) aladinTarget).getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch()) : "";
                fovModel.setPositionOffset(null, "", false);
                setTargetValue(fovModel, coordsOfTarget, pmAdjCoordsOfTarget, false, true);
                // rollable is always false, movable is always true for unreferenced MSAs

                if ((Object) aladinTarget instanceof MsaCatalogTarget) {
                    // Create VOTable based on the MsaCatalogTarget
                    List catalogSources = ((MsaCatalogTarget) (Object) aladinTarget).getCatalog().getSources();
                    // VOTables are built only in the no-offset branch, named after the target and
                    // filled from its catalog sources.
                    fovModel.computeSourcesVoTables(aladinTarget.getName(), catalogSources);
                }
            }
        } else {
            // A null or non-fixed target leaves the model with empty coordinates and no offset.
            fovModel.setPositionOffset(null, "", false);
            setTargetValue(fovModel, "", "", false, true);
        }
    }

    public void setFovIcon(FovModel fovModel, FixedTarget aladinTarget) {
        fovModel.setIcon(aladinTarget.getIcon());
    }

    public String getLabel(FixedTarget aladinTarget) {
        String targetLabel = aladinTarget.getName();
        // For example, name "M31" with number 3 gives "3 M31". A null or empty name with no number
        // gives "Unnamed " followed by the type name.
        if (targetLabel == null || "".equals(targetLabel)) targetLabel = "Unnamed " + aladinTarget.getTypeName();
        Integer number = aladinTarget.getNumber();
        if (number != null) targetLabel = (number + " " + targetLabel);
        return targetLabel;
    }

    public String getUniqueLabel(FixedTarget aladinTarget) {
        String fovLabel = getLabel(aladinTarget);
        // Appends the proposal document's string form in parentheses, then passes the result
        // through AladinLabelConverter. The cast throws ClassCastException if the document is a
        // non-null object of another type.
        fovLabel += " (" + (AladinProposal) aladinTarget.getTinaDocument() + ")";
        return AladinLabelConverter.toLabel(fovLabel);
    }

    public void initFovFromTarget(FovModel fovModel, FixedTarget aladinTarget) {
        setFovTarget(fovModel, aladinTarget);
        setFovIcon(fovModel, aladinTarget);
        // The observatory is set to "HST" whatever the target.
        fovModel.setObservatory("HST");
    }

    public void setFovLabel(FovModel fovModel, FixedTarget aladinTarget) {
        fovModel.setLabel(getLabel(aladinTarget));
        fovModel.setUniqueLabel(getUniqueLabel(aladinTarget));
    }

}
