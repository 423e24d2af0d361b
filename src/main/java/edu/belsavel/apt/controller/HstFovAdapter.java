package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.apertures.ApertureMap;

import gov.nasa.gsfc.sea.science.Aperture;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import edu.belsavel.util.coords.CoordinatesOffset;

/**
 * A HstFOVAdapter installs behavior in the Fovs to provide communication with the HST-specific tools.
 * Namely it permits Tina documents to create Fovs.  (I.e. a document is a tree of exposures, which can create their own Fovs).
 */
public class HstFovAdapter
{
    ApertureMap fApertureMap = null;

    /**
     * Constructor.
     */
    public HstFovAdapter(ApertureMap apertureMap)
    {
        fApertureMap = apertureMap;
    }

    /**
     * Updates the specified FovModel so that its fields resemble those of the specified AladinExposure, at 
     * least those that can be controlled through Tina.
     */
    public void initFovFromExp(FovModel fovModel, AladinExposure exp)
    {
        // Set the fovModel to represent the exposure.
        setFovLabel(fovModel, exp);
        setFovTargetForExp(fovModel, (Target) exp.getTarget());
        setFovOrient(fovModel, exp);
        resetApertures(fovModel, exp);
        setFovIcon(fovModel, exp);
        setFovOffsets(fovModel, exp);
        setFovCoordFrame(fovModel, exp);
        Object botVoTables = null;
        if (botVoTables != null) {
            java.util.Vector defaultVotables = new java.util.Vector();
            defaultVotables.add(botVoTables);
            fovModel.setBotVoTables(defaultVotables);
        }
    }

    /**
     * A parallel exposure returns without touching the label. An exposure with a primary exposure
     * is labelled by its parallel group plus the visit number, e.g. group text "G" and visit "05"
     * give "G(05)". Without a group, the label is left unchanged.
     */
    public void setFovLabel(FovModel fovModel, AladinExposure exp)
    {
        if (exp.isParallel()) {
            return;
        }
        if( exp.getPrimaryExposure() != null ){
            AladinExposureGroup parallel = exp.getParallelGroup();
            if( parallel != null ){
                String label = parallel.toShortString();
                fovModel.setLabel(label + "(" + exp.getVisitNumber() + ")");
            }
        } else {
            fovModel.setLabel(getLabel(exp));
        }
    }

    public void setFovOffsets(FovModel fov, AladinExposure expCopy) {
    }

    public void setFovCoordFrame(FovModel fov, AladinExposure exp)
    {
    }


    public void setFovTarget(FovModel fovModel, Target target)
    {
        fovModel.setProposedPositionOffset((CoordinatesOffset)null, false);
        fovModel.setProposedTarget("", false, false);
        if (target == null  ||  !(target instanceof FixedTarget)) {
            fovModel.setPositionOffset((CoordinatesOffset)null, "", false);
            fovModel.setTarget("");
        }
        else {
            FixedTarget fixedTarget = ((FixedTarget)target);
            FixedTarget offsetTarget = ((FixedTarget)fixedTarget).getOffsetFromTarget();
            CoordinatesOffset offset = ((FixedTarget)fixedTarget).getOffset();
            if ((offsetTarget != null) && (offset != null)) {
                String primaryTargetString = offsetTarget.getCoordinateString();
                fovModel.setPositionOffset(offset, offsetTarget.getName(), false);
                fovModel.setTarget(primaryTargetString);
            } else {
                String targetString = fixedTarget.getCoordinateString();
                fovModel.setPositionOffset((CoordinatesOffset)null, "", false);
                fovModel.setTarget(targetString);
            }
        }
    }

    /**
     * Sets the target in an FOV directly from the exposure's target.
     * The ExpCopy version of this method is more concerned about the relation of the exposure 
     * to the pattern, and that surrounding logic is not needed for this application.
     */
    public void setFovTargetForExp(FovModel fovModel, Target target)
    {
        fovModel.setProposedPositionOffset((CoordinatesOffset)null, false);
        fovModel.setProposedTarget("", false, false);
        // Unlike setFovTarget, offset targets are not resolved here. The FOV always gets the
        // target's own coordinates and no position offset.
        if (target == null  ||  !(target instanceof FixedTarget)) {
            fovModel.setPositionOffset((CoordinatesOffset)null, "", false);
            fovModel.setTarget("");
        }
        else {
            FixedTarget fixedTarget = ((FixedTarget)target);
            String targetString = fixedTarget.getCoordinateString();
            fovModel.setPositionOffset((CoordinatesOffset)null, "", false);
            fovModel.setTarget(targetString);
        }
    }

    public void setFovOrient(FovModel fov, AladinExposure exp)
    {
    }

    /**
     * Update the apertures used to display the nominal aperture
     */
    public void resetApertures(FovModel fovModel, AladinExposure expSpec) {
    	// An exposure that has a primary exposure is drawn with the primary's aperture, and the
    	// apertures of all the primary's parallel exposures become the parallel apertures.
    	// Otherwise only the primary aperture is set.
    	AladinExposure primaryExp = expSpec.getPrimaryExposure();
    	if( primaryExp != null ){
    		fovModel.setPrimaryAperture(fApertureMap.getApertureFromExposure(primaryExp));
    		Vector paras = primaryExp.getParallelExposures();
    		// With no parallel exposure list, the parallel apertures are left as they were.
    		if( paras != null ){
    			Iterator iter = paras.iterator();
    			// The set keeps one entry for an aperture shared by several parallel exposures.
    			// Exposures with no aperture are skipped.
    			HashSet apers = new HashSet(paras.size());
    			while(iter.hasNext()){
    				AladinExposure exp = (AladinExposure) iter.next();
    				Aperture aper = fApertureMap.getApertureFromExposure(exp);
    				if( aper != null ){
    					apers.add(aper);
    				}
    			}
    			fovModel.setParallelApertures(apers);
    		}
    	} else {
    		fovModel.setPrimaryAperture(fApertureMap.getApertureFromExposure(expSpec));
    	}
    }

    /**
     * Copies the icon from the supplied Target into the FovModel.
     */
    public void setFovIcon(FovModel fov, FixedTarget tar)
    {
        fov.setIcon(tar.getIcon());
    }

    /**
     * Copies the icon from the supplied AladinExposure into the FovModel.  If
     * this is a vanilla exposure, then just use the icon.  But if it is part of
     * a multi exposure, find from the information in there.
     */
    public void setFovIcon(FovModel fov, AladinExposure exp)
    {
    	// An exposure with a primary exposure takes its parallel group's icon. Without a group,
    	// the icon is left unchanged.
    	if( exp.getPrimaryExposure() != null ){
    		AladinExposureGroup parallel = exp.getParallelGroup();
    		if( parallel != null ){
    			fov.setIcon(parallel.getIcon());
    		}
    	} else {
    		fov.setIcon(exp.getIcon());
    	}
    }

    public String getLabel(AladinExposure exp)
    {
        String mult = exp.getLabel();
        // Pads the number to three digits, so 7 gives "007". Unlike the copy adapter's label, no
        // pattern positions appear, e.g. "Exp 7 (05.007)".
        String exposureNumber = "00" + exp.getNumber();
        int len = exposureNumber.length();
        exposureNumber = exposureNumber.substring(len-3,len);
        if (exposureNumber == null) {
            exposureNumber = "Undefined";
        }
        String label = exp.getVisitNumber();
        if (mult == null  ||  mult.equals("")) { // OK, we might be dealing with an umbrella exposure, i.e. one w/o a label.
            if (exp.getNumber() == null) {
                label = "Undefined Exposure (" + exp.getParent() + ")";
            } else {
                label = "Exp " + exp.getNumber() + " (" + label + "." + exposureNumber + ")";
            } 
        }
        else {
            label = mult + " (" + label + "." + exposureNumber + ")";
        }
        return label;
    }

    /**
     * Generates a label for a specified Target. If Target has a non-empty
     * name, the name is used for the label. Otherwise, the label is "Unnamed "
     * + type.  If the Target has a number associated with it, the number is
     * prepended.
     */
    public String getLabel(FixedTarget target)
    {
        String label = target.getName();
        if (label == null  ||  "".equals(label)) {
            label = "Unnamed " + target.getTypeName();
        }
        Integer num = target.getNumber();
        if (num != null) {
            label = num + " " + label;
        }
        return label;
    }

    /**
     * Updates the specified FovModel so that its fields resemble those of the specified Target.
     */
    public void initFovFromTarget(FovModel fovModel, FixedTarget target)
    {
        setFovTarget(fovModel, target);
        setFovIcon(fovModel, target);
        // Target FOVs are marked not rollable. The exposure path in this class never sets
        // rollable.
        fovModel.setRollable(false);
    }

}
