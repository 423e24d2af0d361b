/*
 * Defaults a target-acquisition template's acquisition target to the target of the observation
 * that contains it, whenever that target changes.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;

public class TargetAcqDefaultValueConstraint extends Constraint {
    private final TargetAcqTemplate fTemplate;
    private Target cachedTarget = null;

    public TargetAcqDefaultValueConstraint(TargetAcqTemplate template) {
        super(template, "Target Acq Default Value Constraint");
        fTemplate = template;
    }

    @Override
	public void run() {
    	JwstObservation jwstObservation = fTemplate.getParent();
        if (jwstObservation != null) {
        	Target target = jwstObservation.getTarget();
        	// Only a change of observation target triggers the copy, so an acquisition target set
        	// by hand stays until the observation's target changes. A target that is neither null
        	// nor a NumberedTarget is skipped and not cached, so it is checked again on every run.
        	if (cachedTarget != target) {
        		if (target == null || target instanceof NumberedTarget) {
        			fTemplate.setAcqTarget((NumberedTarget) target);
        			cachedTarget = target;
        		}
        	}
        }
    }
}
