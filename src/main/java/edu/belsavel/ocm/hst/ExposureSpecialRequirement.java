/*
 * Exposure special requirement; its static and instance accessors both report the attribute name
 * "Special_Requirement".
 */
package edu.belsavel.ocm.hst;

public class ExposureSpecialRequirement extends SpecialRequirement {

    protected static String fAttributeName = "Special_Requirement".intern();

    public static final String getAttributeName() {
        return fAttributeName;
    }

    public String getObjectAttributeName() {
        return fAttributeName;
    }
}
