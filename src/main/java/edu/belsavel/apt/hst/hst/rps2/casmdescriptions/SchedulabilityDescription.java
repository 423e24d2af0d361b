package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import edu.belsavel.hst.rps2.casmdescriptions.DisplayValue;

/**
 * Accessors for one schedulability result: constraint name, calculated value, display value,
 * printable text and suitability PCF.
 */
public interface SchedulabilityDescription
{
    /** The constraint name for suitability */
    public static final String SUITABILITY_CONSTRAINT_NAME =
            "suitability".intern();

    public String[] getComments();
    
    /**
     * The detailed constraint to which this description applies.
     */
    public String getConstraint();
    
    /**
     * The calculated value of the constraint.
     */
    public YN getConstraintCalculated();

    /**
     * The display value for this description.
     */
    public DisplayValue getDisplay();
    
    public String getPrintName();

    /**
     * A string that summarizes the results of this description.
     */
    public String getPrintString();
    
    /**
     * The suitability of this description as a PCF.
     */
    public Pcf getSuitability();

}
