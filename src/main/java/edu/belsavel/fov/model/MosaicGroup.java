/*
 * Keeps a row of field-of-view child models that share one target, proposed target, observatory
 * and aperture, laid out along the x axis at a fixed spacing. Each setter stores the group value,
 * pushes it into every child and then fires a property change. setNumPoints grows or shrinks the
 * child list. Every child added through insertAfter or replace is first set up from the group's
 * current values and the tool options, then watched by FovModelListener, so a target edited on one
 * child reaches all the others.
 */
package edu.belsavel.fov.model;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.apertures.ApertureMap;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class MosaicGroup extends DefaultFovGroupModel
    {

    /**
     * Property names passed to firePropertyChange by the matching setters; target changes use the
     * literals "Target" and "ProposedTarget" instead, and FovModelListener matches those same
     * literals.
     */
    public static final String APERTURE = "Aperture";
    public static final String NUM_POINTS = "NumPoints";
    public static final String SPACING = "Spacing";
    public static final String OBSERVATORY = "Observatory";

    //  Instance variables
    protected String fTarget = "";
    protected String fProposedTarget = "";
    private String fObservatory = "";
    private ApertureIF fAperture = null;
    private int fNumPoints = 0;
    /**
     * Distance along x between neighbouring points; with the default 100.0, three points built
     * from an empty group sit at 0, 100 and 200.
     */
    private double fSpacing = 100.0;
    /**
     * initChild reads this for every new child, so it must be non-null before any child is added.
     */
    private AladinToolOptions fToolOptions = null;

    //  Event handling
    FovModelListener fFovListener = new FovModelListener();


    //--Contructor and associated methods------------------------------------------------------------

    public MosaicGroup(String name, String label, String tooltip, ApertureMap apertureMap, AladinToolOptions toolOptions)
        {
        super(name, label, tooltip, true, true);

        fToolOptions = toolOptions;
        fApertureMap = apertureMap;
        }


    //--Access to and set changes to members---------------------------------------------------------

    public void setAperture(ApertureIF aperture)
        {
        ApertureIF oldAperture = fAperture;
        fAperture = aperture;
        // Children are updated before the event is fired, so a listener reacting to APERTURE
        // already finds every child on the new aperture.
        updateChildApertures(fAperture);
        firePropertyChange(APERTURE, oldAperture, fAperture);
        }


    public ApertureIF getAperture()
        {
        return fAperture;
        }


    public void setNumPoints(int points)
        {
        // Zero or negative counts are ignored and fire nothing; raising 3 to 5 appends "Point 4"
        // and "Point 5", and lowering 5 to 2 removes the last three.
        if (points > 0)
            {
            int oldNumPoints = fNumPoints;
            fNumPoints = points;
            updateNumberOfChildren(fNumPoints);
            firePropertyChange(NUM_POINTS, oldNumPoints, fNumPoints);
            }
        }


    public int getNumPoints()
        {
        return fNumPoints;
        }


    public void setSpacing(double spacing)
        {
        // Non-positive spacing is ignored; a valid value lays every child out again from x = 0,
        // replacing any offsets set on the children.
        if (spacing > 0.0)
            {
            double oldSpacing = fSpacing;
            fSpacing = spacing;
            updateChildSpacing(fSpacing);
            firePropertyChange(SPACING, oldSpacing, fSpacing);
            }
        }


    public double getSpacing()
        {
        return fSpacing;
        }


    public void setObservatory(String observatory)
        {
        String oldObservatory = fObservatory;
        fObservatory = observatory;
        // Unlike setTarget there is no difference check, so every call rewrites all children.
        int nKids = getChildCount();
        for (int i = 0; i < nKids; ++i)
            {
            ((FovModel)getChildAt(i)).setObservatory(fObservatory);
            }
        firePropertyChange(OBSERVATORY, oldObservatory, fObservatory);
        }


    public String getObservatory()
        {
        return fObservatory;
        }


    public String getTarget()
        {
        return fTarget;
        }


    public void setTarget(String target)
        {
        String oldTarget = fTarget;
        if (DefaultFovModel.isTargetDifferent(oldTarget, target))
            {
            // fTarget is assigned before the children are updated, so when a child echoes the
            // value back through FovModelListener, the re-entrant setTarget compares it against
            // the new value.
            fTarget = target;
            // Update the children
            updateChildTargets(fTarget);
            firePropertyChange("Target", oldTarget, fTarget);
            }
        }


    public String getProposedTarget()
        {
        return fProposedTarget;
        }


    public void setProposedTarget(String target)
        {
        String oldProposedTarget = fProposedTarget;

        if (DefaultFovModel.isTargetDifferent(oldProposedTarget, target))
            {
            fProposedTarget = target;

            // Reset all the child proposed targets to the new proposed target.
            updateChildProposedTargets(fProposedTarget);
            firePropertyChange("ProposedTarget", oldProposedTarget, fProposedTarget);
            }
        }


    public String getCurrentTarget()
        {
        // Target "M31" with proposed "" gives "M31"; with proposed "M32" it gives "M32".
        return ("".equals(fProposedTarget) ? fTarget : fProposedTarget);
        }


    void updateChildTargets(String target)
        {
        int nKids = getChildCount();
        for (int i = 0; i < nKids; ++i)
            {
            ((FovModel)getChildAt(i)).setTarget(target);
            }
        }


    void updateChildProposedTargets(String target)
        {
        int nKids = getChildCount();
        for (int i = 0; i < nKids; ++i)
            {
            ((FovModel)getChildAt(i)).setProposedTarget(target, false, false);
            }
        }


    void updateChildApertures(ApertureIF aperture)
        {
        int nKids = getChildCount();
        for (int i = 0; i < nKids; ++i)
            {
            FovModel child = (FovModel)getChildAt(i);
            child.setPrimaryAperture(aperture);
            child.setReferenceAperture(aperture);
            }
        }


    void updateChildSpacing(double spacing)
        {
        // Child i gets offset (i × spacing, 0) in child order, so any y offset is reset to 0;
        // spacing 50 over four children gives 0, 50, 100, 150.
        double xTotal = 0.0;
        int nKids = getChildCount();
        for (int i = 0; i < nKids; ++i)
            {
            ((FovModel)getChildAt(i)).setXYOffset(new Point2D.Double(xTotal, 0.0));
            xTotal += spacing;
            }
        }


    void updateNumberOfChildren(int nPoints)
        {
        // See if we need to lose some points, or add some:
        int nKids = getChildCount();
        if (nPoints < nKids)
            {
            //  If the new number is less than current number we delete
            //  the excess fov models, in reverse order.
            for (int i = nKids - 1; i >= nPoints; --i)
                {
                remove((FovModel)getChildAt(i));
                }
            }
        else if (nPoints > nKids)
            {
            FovModel newChild;
            String label;
            // Starting one spacing left of the origin puts the first child of an empty group at x
            // = 0.
            Point2D.Double addTo = new Point2D.Double(-fSpacing, 0.0);
            if (nKids > 0)
                {
                // With children present, the row continues from the last child's current offset: a
                // last child at (200, 30) with spacing 100 puts the next one at (300, 30).
                addTo = ((FovModel)getChildAt(nKids - 1)).getCurrentXYOffset(true, true);
                }
            for (int i = nKids; i < nPoints; ++i)
                {
                label = "Point " + (i + 1) + " (" + getLabel() + ")";
                newChild = new DefaultFovModel(label, label, label, fApertureMap);
                addTo = new Point2D.Double(addTo.x + fSpacing, addTo.y);
                newChild.setXYOffset(addTo);
                insertAfter(newChild, null);
                }
            }
        }

    public void insertAfter(FovModel newChild, FovModel insertAfterMe)
        {
        // initChild runs before the superclass insert and the listener is attached last, so the
        // setters called in initChild do not reach FovModelListener.
        initChild(newChild);
        super.insertAfter(newChild, insertAfterMe);
        newChild.addPropertyChangeListener(fFovListener);
        }


    private void initChild(FovModel child)
        {
        child.setIcon(new ImageIcon(getClass().getResource("/resources/images/ManualAperture.gif")));
        child.setTarget(fTarget);
        child.setProposedTarget(fProposedTarget, false, false);
        child.setObservatory(fObservatory);
        child.setPrimaryAperture(fAperture);
        child.setReferenceAperture(fAperture);
        child.setShowWholeFov(fToolOptions.getShowFov());
        child.setShowOpacity(fToolOptions.getShowOpacity());
        child.setShowOffsetLine(fToolOptions.getShowOffsetLine());
        child.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        child.setShowCircles(fToolOptions.getShowCircles());
        child.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
        child.setInContext(true);
        }


    public boolean remove(FovModel child)
        {
        boolean result = super.remove(child);
        // The listener is detached only when the superclass reports a removal, so a child that is
        // not in the group is left alone.
        if (result)
            {
            child.removePropertyChangeListener(fFovListener);
            }

        return result;
        }

    public boolean replace(FovModel oldChild, FovModel newChild)
        {
        boolean result = super.replace(oldChild, newChild);
        // Here the new child is set up only after the superclass accepts the swap.
        if (result)
            {
            oldChild.removePropertyChangeListener(fFovListener);
            initChild(newChild);
            newChild.addPropertyChangeListener(fFovListener);
            }

        return result;
        }


    /**
     * Turns an edit on one child into the group's value: the group setter then copies it to every
     * child and fires its own event. Other property names are ignored.
     */
    class FovModelListener implements PropertyChangeListener
        {
        public void propertyChange(PropertyChangeEvent event)
            {
            String eventName = event.getPropertyName();
            if ("Target".equals(eventName))
                {
                String target = (String)event.getNewValue();
                setTarget(target);
                }
            else if ("ProposedTarget".equals(eventName))
                {
                String target = (String)event.getNewValue();
                setProposedTarget(target);
                }
            }
        }

    }
