/*
 * Holds the display names of Phase II special requirements, which Phase1Flags uses as map keys and
 * returns as flag strings. The names must stay distinct, because that map's builder rejects
 * duplicate keys.
 */
package edu.belsavel.hst.apt.io;

public final class Phase2RequirementsNames {

    public static final String GROUP_WITHIN = "GROUP WITHIN";
    public static final String ON_HOLD_FOR = "ON HOLD FOR";
    public static final String SEQUENTIAL_WITHIN = "SEQUENTIAL WITHIN";
    public static final String ORIENT_FROM = "ORIENT FROM";
    public static final String SEQ_NON_INT = "SEQ NON-INT";
    public static final String TARGET_OF_OPPORTUNITY = "TARGET OF OPPORTUNITY";
    
    /**
     * Each target-of-opportunity name is the base name plus a suffix in parentheses; this one is
     * "TARGET OF OPPORTUNITY (Carry Over)". The base name itself is not a key in Phase1Flags.
     */
    public static final String TOO_CARRY_OVER = String.format("%s (Carry Over)", TARGET_OF_OPPORTUNITY);
    public static final String TOO_ULTRA_DISRUPTIVE = String.format("%s (Ultra Disruptive)", TARGET_OF_OPPORTUNITY);
    public static final String TOO_DISRUPTIVE = String.format("%s (Disruptive)", TARGET_OF_OPPORTUNITY);
    public static final String TOO_NON_DISRUPTIVE = String.format("%s (Non Disruptive)", TARGET_OF_OPPORTUNITY);
    public static final String TOO_FLEX_DAY = String.format("%s (Flex Day)", TARGET_OF_OPPORTUNITY);
    
    public static final String ORIENT = "ORIENT";
    public static final String SAME_ORIENT = "SAME ORIENT";
    public static final String AFTER_BY = "AFTER BY";
    public static final String BETWEEN = "BETWEEN";
    public static final String LOW_SKY = "LOW-SKY";
    public static final String SHADOW = "SHADOW";
    public static final String PHASE = "PHASE";
    public static final String PAR_WITH = "PAR WITH";
    public static final String PURE_PARALLEL = "PURE PARALLEL";
    public static final String CVZ = "CVZ";
    
}
