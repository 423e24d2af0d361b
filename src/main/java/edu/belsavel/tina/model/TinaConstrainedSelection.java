package edu.belsavel.tina.model;

import java.util.List;

/**
 * Defines the functionality necessary for a TinaField which has a value
 * (class) suitable for general constrained selection. The primary difference
 * between this type of object and a String based object which defines a
 * regular expression to ensure that its entry is kept compliant is that, in this
 * case, there is a specific list of elements which is defining the parameters
 * of this objects valid values.  See TinaConstrainedEntry for a more
 * complete description of the differences.<br>
 * <br>
 * The regular expression familiar to Java is:<br>
 * java.util.regex.Pattern<br>
 * <br>
 * Using this care-fully will insure that the creation of regular expressions
 * will be be re-used which will likely speed processing since that object
 * is/has an internal NFA which results from its creation.
 *
 */
public interface TinaConstrainedSelection<T> extends TinaField<T> {
    /**
     * Displayed label for no selection
     */
    public static final String NOSELECTION = "None Selected";
    /**
     * Displayed label for "Other..." selections
     */
    public static final String OTHER = "Other...";

    /**
     * Set the contents and legal values of this ConstrainedSelection
     */
    public void setLegalValues(List<T> iLegalValues);

    /**
     * Accessor for the list here to contain legal value selections
     */
    public List<T> getLegalValues();

    /**
     * Based on object selection, return Java object representation
     */
    public Object getSelectedValue();

    /**
     * Accessor for allow Other boolean flag
     */
    public boolean getAllowsOther();

    /**
     * Attempt to find the first object such that object.startsWith(iName).
     *
     * <pre>
     * Example:
     * Consider a set of legal values such as:
     *
     *   United States
     *   Algeria
     *   NonCongruencePg
     *   Congruence
     *   NonCongruence
     *   United Kingdom
     *
     * Consider possible input strings such as:
     *
     *   "Algeria"
     *   "ALGERIA"
     *   "alGeRiA"
     *   "     Algeria    "
     *   "Algeri"
     *   "Algerian"
     *   "Algeriabla"
     *   "Algeria" plus all legal values that start with Algeria
     *   "None Selected"
     *   "Other"
     *   "Other Algeria"
     *   null
     *   "super long names should work!!!!!!!@#$#asdlkfjsad lf jasdf  asdffjasdf fljasdf askdjasldjkljsdfjl  asdlfljalsjdf  asdfl"
     * </pre>
     * This method assumes that spaces like tabs are space characters.
     *
     * @param iName
     *            The String to look for.
     * @return The Object found, or null if no Object found.
     */
    public T findFirstMatch(String iName);

}
