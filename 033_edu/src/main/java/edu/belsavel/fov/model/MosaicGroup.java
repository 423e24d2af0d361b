/*
 * Models a mosaic: a group of field-of-view children laid out in a row, whose count, spacing,
 * aperture, observatory and targets belong to the group and are pushed down to every child. Each
 * setter stores the new value, updates the children, then fires a property change. setNumPoints
 * creates or removes children through updateNumberOfChildren. Every child added goes through
 * insertAfter or replace, which copy the group state via initChild and attach fFovListener. That
 * listener feeds a child's Target or ProposedTarget change back into the group setters, which then
 * push it to all siblings.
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
     * Property names.
     */
    public static final String APERTURE = "Aperture";

    public static final String NUM_POINTS = "NumPoints";

    public static final String SPACING = "Spacing";

    public static final String OBSERVATORY = "Observatory";


    // Instance variables

    protected String fTarget = "";
	protected String fProposedTarget = "";

    private String fObservatory = "";
    private ApertureIF fAperture = null;
    /**
     * Starts at zero with no children and changes only through setNumPoints.
     */
    private int fNumPoints = 0;
    private double fSpacing = 100.0;
    /**
     * Supplies the display flags that initChild copies into each new child, so it must be non-null
     * once children are added.
     */
    private AladinToolOptions fToolOptions = null;

    // Listens to property changes of the child models
    FovModelListener fFovListener = new FovModelListener();


    /**
     * The aperture map goes into the inherited field that updateNumberOfChildren hands to each
     * DefaultFovModel it creates.
     */
    public MosaicGroup(String displayLabel, String id, ApertureMap apertureMap, AladinToolOptions toolOptions) {
        super(displayLabel, id, true, true);
        fToolOptions = toolOptions;
        fApertureMap = apertureMap;
	}

    public void setAperture(ApertureIF anAperture) {
        ApertureIF oldAperture = fAperture;
        fAperture = anAperture;
        // Children are updated before the event fires, so listeners already see the new aperture
        // on every child, set as both its primary and reference aperture.
        updateChildApertures(fAperture);
        firePropertyChange(APERTURE, oldAperture, fAperture);
    }
    public ApertureIF getAperture() {
        return fAperture;
    }


    public void setNumPoints(int numPoints) {
        // Zero and negative counts are ignored silently, with no event.
        if (numPoints > 0) {
            int oldNumPoints = fNumPoints;
            fNumPoints = numPoints;
            updateNumberOfChildren(fNumPoints);
            firePropertyChange(NUM_POINTS, oldNumPoints, fNumPoints);
        }
    }
    public int getNumPoints() {
        return fNumPoints;
    }

    public void setSpacing(double spacing) {
        // Non-positive spacing is ignored; a valid value repositions every existing child before
        // the event fires.
        if (spacing > 0.0) {
            double oldSpacing = fSpacing;
            fSpacing = spacing;
            updateChildSpacing(fSpacing);
            firePropertyChange(SPACING, oldSpacing, fSpacing);
        }
    }
    public double getSpacing() {
        return fSpacing;
    }

    public void setObservatory(String observatory) {
        String oldObservatory = fObservatory;
        fObservatory = observatory;
        // Unlike setTarget, no comparison with the old value is made before the children are
        // updated.
        int childrenCount = getChildCount();
        for (int childNum = 0; childNum < childrenCount; childNum++) {
            ((FovModel)getChildAt(childNum)).setObservatory(fObservatory);
        }
        firePropertyChange(OBSERVATORY, oldObservatory, fObservatory);
    }
    public String getObservatory() {
        return fObservatory;
    }


    public String getTarget() {
        return fTarget;
    }

    public void setTarget(String pTarget) {
    	String lOldTarget = fTarget;
    	// Only a differing target is stored and passed on. Because fTarget is assigned before the
    	// children are updated, a child echoing Target back through fFovListener meets this check
    	// with the new value already in place.
    	if (DefaultFovModel.isTargetDifferent(lOldTarget,pTarget)) {
    		fTarget = pTarget;
            updateChildTargets(fTarget);
    		firePropertyChange("Target",lOldTarget,fTarget);
    	}
    }

    public String getProposedTarget() {
    	return fProposedTarget;
    }
    public void setProposedTarget(String pProposedTarget) {
    	String lOldProposedTarget = fProposedTarget;
    	if (DefaultFovModel.isTargetDifferent(lOldProposedTarget,pProposedTarget)) {
    		fProposedTarget = pProposedTarget;
    		// Children receive it with both extra flags false, the same call initChild makes.
    		updateChildProposedTargets(fProposedTarget);
    		firePropertyChange("ProposedTarget",lOldProposedTarget,fProposedTarget);
    	}
    }

    public String getCurrentTarget() {
        String currentTarget = "";
        // A non-empty proposed target wins over the target: target M31 with proposed "" gives M31,
        // while target M31 with proposed M32 gives M32.
        if(!"".equals(fProposedTarget)) {
            currentTarget = fProposedTarget;
        } else {
            currentTarget = fTarget;
        }
        return currentTarget;
    }

    void updateChildTargets(String target) {
        int childrenCount = getChildCount();
        for (int childNum = 0; childNum < childrenCount; childNum++) {
            FovModel child = (FovModel)getChildAt(childNum);
            child.setTarget(target);
        }
    }

    void updateChildProposedTargets(String proposedTarget) {
        int childrenCount = getChildCount();
        for (int childNum = 0; childNum < childrenCount; childNum++) {
            FovModel child = (FovModel)getChildAt(childNum);
            child.setProposedTarget(proposedTarget, false, false);
        }
    }

    void updateChildApertures(ApertureIF aperture) {
        int childrenCount = getChildCount();
        for (int childNum = 0; childNum < childrenCount; childNum++) {
            FovModel child = (FovModel)getChildAt(childNum);
            child.setPrimaryAperture(aperture);
            child.setReferenceAperture(aperture);
        }
    }

    void updateChildSpacing(double spacing) {
        int childrenCount = getChildCount();
        // Children are placed at x = index times spacing with y set to zero; for example, spacing
        // 100 and three children give (0,0), (100,0) and (200,0).
        double xOffset = 0;
        int yOffset = 0;
        for (int childNum = 0; childNum < childrenCount; childNum++) {
            FovModel child = (FovModel)getChildAt(childNum);
            child.setXYOffset(new Point2D.Double(xOffset, yOffset));
            xOffset += spacing;
        }
    }

    void updateNumberOfChildren(int numPoints) {
        int childrenCount = getChildCount();

        if (numPoints < childrenCount) {
            // Removes from the last index downward, so the indices still to visit are not shifted
            // by each removal.
            for (int childNum = (childrenCount-1); childNum >= numPoints; childNum--) {
                FovModel child = (FovModel)getChildAt(childNum);
                remove(child);
            }
        } else if (numPoints > childrenCount) {
            // Starting one spacing left of the origin makes the first new child land at (0,0) when
            // the group is empty.
            Point2D.Double offset = new Point2D.Double(-fSpacing, 0.0);
            if (childrenCount > 0) {
                FovModel prevChild = (FovModel)getChildAt(childrenCount-1);
                // Otherwise new points continue from the last child's current offset: with spacing
                // 100 and the last child at (100,0), growing to four points adds (200,0) and
                // (300,0).
                offset = prevChild.getCurrentXYOffset(true, true);
            }
            for (int childNum = childrenCount; childNum < numPoints; childNum++) {
                // Point numbers are 1-based, and the same string serves as both label and id of
                // the new child.
                String pointLabel = "Point " + (childNum+1) + " (" + this.getLabel() + ")";
                FovModel pointAfter = null;

                FovModel newFov = new DefaultFovModel(pointLabel, pointLabel, fApertureMap);
                offset = new Point2D.Double(offset.x + fSpacing, offset.y);
                newFov.setXYOffset(offset);
                insertAfter(newFov, pointAfter);
            }
        }
    }

	@Override
    public void insertAfter(FovModel newFov, FovModel insertAfter) {
        // initChild runs before the child joins the group, so it carries the group's targets,
        // aperture and display flags from the start; the listener is attached only after
        // insertion.
        initChild(newFov);
        super.insertAfter(newFov, insertAfter);
        newFov.addPropertyChangeListener(fFovListener);
	}

    private void initChild(FovModel child) {
        // A new icon is loaded from the classpath for each child initialized.
        ImageIcon groupIcon = new ImageIcon(getClass().getResource("/resources/images/ManualAperture.gif"));
        child.setIcon(groupIcon);

        child.setTarget(fTarget);
        child.setProposedTarget(fProposedTarget, false, false);
        child.setObservatory(fObservatory);
        child.setPrimaryAperture(fAperture);
        child.setReferenceAperture(fAperture);

        // fToolOptions is dereferenced here, so a group built with null options fails on its first
        // child.
        child.setShowWholeFov(fToolOptions.getShowFov());
        child.setShowOffsetLine(fToolOptions.getShowOffsetLine());
        child.setShowOffsetAxes(fToolOptions.getShowOffsetAxes());
        child.setShowCircles(fToolOptions.getShowCircles());
        child.setShowExtentVoTables(fToolOptions.getShowExtentVoTables());
        child.setInContext(true);
    }

    @Override
    public boolean remove(FovModel oldFov) {
    	// The listener is detached only when the base class actually removed the child, so a
    	// failed removal leaves it attached.
    	boolean removed = super.remove(oldFov);
        if (removed) {
            oldFov.removePropertyChangeListener(fFovListener);
        }
        return removed;
    }

    @Override
    public boolean replace(FovModel oldChild, FovModel newChild)
    {
    	// On success the old child stops reporting to the group, and the new one is initialized
    	// and wired exactly like an inserted child.
    	boolean replaced = super.replace(oldChild, newChild);
        if (replaced) {
            oldChild.removePropertyChangeListener(fFovListener);
            initChild(newChild);
            newChild.addPropertyChangeListener(fFovListener);
        }
        return replaced;
    }

  // Passes target changes of a child on to the whole group
	class FovModelListener implements PropertyChangeListener {
		  /**
		   * A child's target edit arrives here and is applied to the group, whose setter pushes it
		   * to every child so siblings follow. The new value is cast to String.
		   */
		  public void propertyChange(PropertyChangeEvent e) {
		    String pAsString;
		    String pPropertyName = e.getPropertyName();
		    if ("Target".equals(pPropertyName)) {
		    	pAsString = (String) e.getNewValue();
		        setTarget(pAsString);
		    } else if ("ProposedTarget".equals(pPropertyName)) {
		    	pAsString = (String) e.getNewValue();
		        setProposedTarget(pAsString);
		    }
        }
	}
}
