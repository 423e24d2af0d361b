package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * Copies a visit's label and icon onto an FOV group model, and derives a group's orientation in
 * degrees from the visit's orientation data.
 */
public class HstVisitAdapter
{
    public HstVisitAdapter()
    {
    }

    /**
    * Initialize the FovGroupModel to have the same label and icon as the
    * proposal visit.
    */
    public void initGroupFromVisit(FovGroupModel groupFovModel, AladinVisit proposalVisit)
    {
        setGroupLabel(groupFovModel, proposalVisit);
        setFovIcon(groupFovModel, proposalVisit);
    }

    /**
    * Returns the visit angle as calculated from execution orientation / orientation
    * limits, or sameOrient, as appropriate.
    * @param visit the visit whose orientation is calculated
    * @param useAladinOrientation whether the visit's Aladin orientation angle is used when present
    * @return the calculated angle, or 0 if it cannot be determined
    */
    public double getOrientFromVisit(AladinVisit visit, boolean useAladinOrientation)
    {
        // This stays 0 when no source below gives an angle. That includes unresolvable links and
        // any exception thrown along the way.
        double orient = 0d;
        try {
            // Sources are tried in order. The execution roll comes first. Only if the links
            // resolve, the code then tries the Aladin angle (when requested), a same-orient visit,
            // an orient-from link with its offset range, and finally the first orient range.
            Double execOrient = visit.getExecutionRoll();
            if (execOrient != null) {
                orient = execOrient.doubleValue();
            }
            else if (visit.orientLinksResolvable(null)) {
                AladinVisit sameOrientFrom = visit.getSameOrientAs();
                AladinVisit orientFromLink = visit.getOrientFrom();
                Double aladinOrient = visit.getAladinOrientationAngle();
                if ((aladinOrient != null) && useAladinOrientation) {
                    orient = aladinOrient;
                }
                else if (sameOrientFrom != null) {
                    orient = getOrientFromVisit(sameOrientFrom, useAladinOrientation);
                }
                else if (orientFromLink != null) {
                    double minOrient = visit.getOrientFromMin();
                    double maxOrient = visit.getOrientFromMax();
                    double midAngle = (minOrient + maxOrient)/2d;
                    // The result is the linked visit's angle plus the range midpoint. For example,
                    // min 10, max 30 and a linked angle of 350 give (350 + 20) % 360 = 10.
                    orient = (getOrientFromVisit(orientFromLink, useAladinOrientation)+midAngle)%360d;
                    // A range with min above max wraps through 0, so its centre lies opposite the
                    // plain average. For example, min 350, max 10 and a linked angle of 0 average
                    // to 180, which becomes 0.
                    if (minOrient > maxOrient) {
                        orient = (orient + 180d) % 360d;
                    }
                }
                else {
                    // Try using the orientrange itself.
                    List orientRange = visit.getOrientRanges();
                    if ((orientRange != null) && (orientRange.size() > 0)) {
                        // Only the first range is used; any others are ignored.
                        OrientRange range = (OrientRange)orientRange.get(0);
                        double minOrient = range.getMinSpacecraftOrientDegrees();
                        double maxOrient = range.getMaxSpacecraftOrientDegrees();
                        orient = ((minOrient + maxOrient)/2d) % 360d;
                        if (minOrient > maxOrient) {
                            orient = (orient + 180d) % 360d;
                        }
                    }
                }
            }
        }
        catch (Exception th) {
            // Any failure leaves the orientation at its default of 0.
        }
        return orient;
    }

    /**
     * Set's the group's label using a visit's label.
     * @param groupModel The group whose properties are to be set.
     * @param visit The visit to use in setting the group's properties.
     */
    public void setGroupLabel(FovGroupModel groupModel, AladinVisit visit)
    {
        // Set the label.
        groupModel.setLabel(getLabel(visit));
        groupModel.setUniqueLabel(getUniqueLabel(visit));
    }

    /**
     * Sets the group's icon using the visit's icon.
     * @param groupModel The group whose icon is set.
     * @param visit The element whose icon is used.
     */
    public void setFovIcon(FovGroupModel groupModel, TinaDocumentElement visit)
    {
        groupModel.setIcon(visit.getIcon());
    }

    public String getLabel(AladinVisit visit)
    {
        // A null number gives a label like "Unnumbered Visit"; otherwise the number is appended,
        // as in "Visit 3".
        if (visit.getNumber() == null) {
            return "Unnumbered " + visit.getAladinLabel();
        }
        else {
            return visit.getAladinLabel() + " " + visit.getNumber();
        }
    }

    public String getUniqueLabel(AladinVisit visit)
    {
        String baseLabel = getLabel(visit);
        // The owning document must be an AladinProposal, or this cast throws ClassCastException.
        // The proposal's toString supplies the text in parentheses.
        AladinProposal proposal = (AladinProposal)visit.getTinaDocument();
        return baseLabel + " (" + proposal + ")";
    }
}
