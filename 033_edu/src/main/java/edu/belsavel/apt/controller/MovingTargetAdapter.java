package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.toolinterfaces.bot.BotSolarSystemTarget;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

/**
 * Class to keep all functionality about interactions between a BotSolarSystemTarget
 * and a FovModel.
 *
 * */
public class MovingTargetAdapter
{
    // member data
    AladinToolOptions fToolOptions = null;

    // public methods

    public MovingTargetAdapter(AladinToolOptions aToolOptions)
    {
        fToolOptions = aToolOptions;
    }

    public void setTargetValue(FovModel aFov, String aTarget)
    {
        aFov.setTarget(aTarget);

        // Guarantee that any base target is gone.
        aFov.setPmBaseTarget("");

        // force keep the FOV from rolling
        aFov.setRollable(false);

        // Moving targets are not movable
        aFov.setMovable(false);
    }

    /**
     * Moving targets are never offset, so the position offset is always cleared.
     */
    public void setFovTarget(FovModel aFov, BotSolarSystemTarget aTarget)
    {
        // Clear any pending proposed position offset before applying the target.
        aFov.setProposedPositionOffset(null, false);
        // If there is no target, clear the target text.
        if (aTarget == null) {
            aFov.setPositionOffset(null, "", false);
            setTargetValue(aFov, "");
        } else {
            // a fixed sample position stands in for the target's position
            MossPosition theMossPosition = new MossPosition("2013-FEB-14 00:00:00",
                    new Coords(Angle.degrees(64.734993), Angle.degrees(20.8611082)), 4.792);
            // The position string is used as the FOV target exactly as MossPosition formats it.
            String target = theMossPosition.getCoordsAsString();

            // no position offsets when target is not an offset target
            aFov.setPositionOffset(null, "", false);
            // Rolling and moving are always turned off here, whatever target is given.
            setTargetValue(aFov, target);
        }
        aFov.setProposedTarget("",false, false);
    }

    public void setFovIcon(FovModel aFov, BotSolarSystemTarget aTarget)
    {
        // moving targets get no icon
    }

    public String getLabel(BotSolarSystemTarget aTarget)
    {
        return aTarget.toString();
    }

    public String getUniqueLabel(BotSolarSystemTarget aTarget)
    {
        // The hash code is used as the label, so it is unique only as far as hash codes differ; a
        // negative hash's minus sign becomes a dot.
        String unique = aTarget.hashCode() + "";
        // replace characters not wanted in Aladin labels
        unique = AladinLabelConverter.toLabel(unique);
        return unique;
    }

    public void initFovFromTarget(FovModel aFov, BotSolarSystemTarget aTarget)
    {
        setFovTarget(aFov, aTarget);
        setFovIcon(aFov, aTarget);
        aFov.setObservatory("HST");
    }

    public void setFovLabel(FovModel aFov, BotSolarSystemTarget aTarget)
    {
        aFov.setLabel(getLabel(aTarget));
        aFov.setUniqueLabel(getUniqueLabel(aTarget));
    }
}
