/*
 * Decides whether a field of a solar system target has changed by comparing the moving target
 * specification of the matching level in the two targets. diff picks Level 1, 2 or 3 from the
 * field name and hands the two specifications to diffTargetSpecifications. That method settles
 * identical or null cases itself before asking the specification.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;

import java.security.InvalidParameterException;

/** Custom TinaField that reports a difference only when 
 *  the target specifications have really changed.
 *
 */
class SolarSystemTinaField extends DefaultTinaField {
    
    /**
     * The owning target, typed so diff can reach its level specifications; both constructors set
     * it from the container.
     */
    private SolarSystemTarget fSSTarg = null;

    public SolarSystemTinaField(SolarSystemTarget container, String name, boolean silent) {
        super(container, name, silent);
        fSSTarg = container;
    }

    public SolarSystemTinaField(SolarSystemTarget container, String name) {
        super(container, name);
        fSSTarg = container;
    }

    /**
     * A field of another class or with another name counts as changed; a name outside the three
     * levels throws InvalidParameterException instead of returning.
     */
    public boolean diff(TinaField firstField) {
        if (!(firstField instanceof SolarSystemTinaField)) {
            return true;
        }
        SolarSystemTinaField o = (SolarSystemTinaField) firstField;
        if (this.getName() != o.getName()) {
            return true;
        }
        if ("Level 1".equals(this.getName())) {
            return diffTargetSpecifications(fSSTarg.getLevel1Specification(), o.fSSTarg.getLevel1Specification());
        }

        if ("Level 2".equals(this.getName())) {
            return diffTargetSpecifications(fSSTarg.getLevel2Specification(), o.fSSTarg.getLevel2Specification());
        }
        
        if ("Level 3".equals(this.getName())) {
            return diffTargetSpecifications(fSSTarg.getLevel3Specification(), o.fSSTarg.getLevel3Specification());
        } 
        
        throw new InvalidParameterException("TinaField " + this + " does not contain a Level 1, Level 2, or Level 3 object!");
    }

    private boolean diffTargetSpecifications(MovingTargetSpecification first, MovingTargetSpecification second) {
        // The same object, including both being null, means no change; exactly one null means a
        // change.
        if (first == second) return false;
        if ((first == null) || (second == null)) {
            return true;
        }
        
        return first.diff(second);
    }
}
