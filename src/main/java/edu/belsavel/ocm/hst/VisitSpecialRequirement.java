/*
 * Visit special requirement, reporting the same "Special_Requirement" attribute name as the
 * exposure variant, so that name cannot tell the two apart.
 */
package edu.belsavel.ocm.hst;

public class VisitSpecialRequirement extends SpecialRequirement {

    protected static String fAttributeName = "Special_Requirement".intern();


    public static final String getAttributeName() {
        return fAttributeName;
    }

    //todo: make non-HST-specific
    public String getObjectAttributeName() {
        return fAttributeName;
    }
}
