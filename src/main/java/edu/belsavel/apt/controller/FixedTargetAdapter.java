package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.coords.CoordinatesOffset;

/**
 * Class to keep all functionality about interactions between a FixedTarget
 * and a FovModel.
 *
 * */
public class FixedTargetAdapter
{
    // member data
    AladinToolOptions fToolOptions = null;

    // public methods

    public FixedTargetAdapter(AladinToolOptions aToolOptions)
    {
        fToolOptions = aToolOptions;
    }

    public void setTargetValue(FovModel aFov, String aTarget, String aPmBaseTarget,
            boolean aRollable, boolean aMovable)
    {

        // Proper motion only applies when the option is on and a position at the display epoch was
        // supplied; an empty aPmBaseTarget falls back to the plain target.
        if (fToolOptions.getApplyProperMotion() && !"".equals(aPmBaseTarget)) {
            // With proper motion applied, the position at the display epoch becomes the target.
            aFov.setTarget(aPmBaseTarget);

            // Always move the J2000 position (aTarget) over to the baseTarget attribute.
            aFov.setPmBaseTarget(aTarget);

            // Rollable follows the caller here, but movable is forced off below whatever aMovable
            // says.
            aFov.setRollable(aRollable);

            // In case of PM the target is not movable, only set pmBaseTarget
            aFov.setMovable(false);
        } else {
            aFov.setTarget(aTarget);

            // Guarantee that any base target is gone.
            aFov.setPmBaseTarget("");

            aFov.setRollable(aRollable);

            // Only the non proper motion branch honours aMovable.
            aFov.setMovable(aMovable);
        }

    }

    public void setFovTarget(FovModel aFov, Target aTarget)
    {
        // Clear any pending proposed position offset before applying the target.
        aFov.setProposedPositionOffset(null, false);
        // If there is no fixed target or it has no position yet, clear the target text.
        if ((aTarget == null) || !(aTarget instanceof FixedTarget) || (((FixedTarget) aTarget).getCoordinates() == null)) {
            // A null or non fixed target, or one without a position, leaves an empty target that is still movable.
            aFov.setPositionOffset(null, "", false);
            setTargetValue(aFov, "", "", false, true);
        } else {
            FixedTarget ft = (FixedTarget) aTarget;
            // A target counts as an offset target only when both its base and its offset are set;
            // either one missing falls through to the plain branch.
            FixedTarget baseTarget = ft.getOffsetFromTarget();
            CoordinatesOffset offset = ft.getOffset();

            // An offset target gets a true position offset from its base target.
            if ((baseTarget != null) && (offset != null)) {
                // The FOV target is the base target's position and the offset is carried
                // separately, so the displayed point is base plus offset.
                String target = baseTarget.getCoordinateString();
                String pmBaseTarget = "";
                // The proper motion position comes from the base target, not from the offset
                // target itself.
                if (baseTarget.hasPM()) {
                    pmBaseTarget = baseTarget.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch());
                }
                aFov.setPositionOffset(offset, baseTarget.getName(), false);
                setTargetValue(aFov, target, pmBaseTarget, false, true);
            } else {
                String target = ft.getCoordinateString();
                String pmBaseTarget = "";
                if (ft.hasPM()) {
                    pmBaseTarget = ft.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch());
                }
                // no position offsets when target is not an offset target
                aFov.setPositionOffset(null, "", false);
                setTargetValue(aFov, target, pmBaseTarget, false, true);
            }
        }
        // Any proposed target is cleared last, after the committed target is set.
        aFov.setProposedTarget("",false, false);
    }

    public void setFovIcon(FovModel aFov, FixedTarget aTarget)
    {
        aFov.setIcon(aTarget.getIcon());
    }

    public String getLabel(FixedTarget aTarget)
    {
        String targetLabel = aTarget.getName();
        if (targetLabel == null || "".equals(targetLabel)) {
            // A missing or empty name becomes "Unnamed " plus the type name.
            targetLabel = "Unnamed " + aTarget.getTypeName();
        }
        Integer targetNumber = aTarget.getNumber();
        if (targetNumber != null) {
            // A target number, when present, is prefixed, e.g. 3 and "M31" give "3 M31".
            targetLabel = targetNumber + " " + targetLabel;
        }
        return targetLabel;
    }

    public String getUniqueLabel(FixedTarget aTarget)
    {
        String unique = getLabel(aTarget);
        // The owning document must be an AladinProposal, or this cast throws ClassCastException.
        AladinProposal prop = (AladinProposal)aTarget.getTinaDocument();

        // The proposal text makes the label unique across proposals; the whole string, proposal
        // part included, is then converted.
        unique = unique + " (" + prop + ")";
        // replace characters not wanted in Aladin labels
        unique = AladinLabelConverter.toLabel(unique);
        return unique;
    }

    public void initFovFromTarget(FovModel aFov, FixedTarget aTarget)
    {
        // The target is set before the icon.
        setFovTarget(aFov, aTarget);
        setFovIcon(aFov, aTarget);
        aFov.setObservatory("HST");
    }

    public void setFovLabel(FovModel aFov, FixedTarget aTarget)
    {
        aFov.setLabel(getLabel(aTarget));
        aFov.setUniqueLabel(getUniqueLabel(aTarget));
    }
}
