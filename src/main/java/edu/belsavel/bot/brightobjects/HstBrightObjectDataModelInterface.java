package edu.belsavel.bot.brightobjects;

import gov.nasa.gsfc.util.resources.Resourceable;

public interface HstBrightObjectDataModelInterface extends Resourceable {

    /**
     * These tag names are interned like the other tag constants, so identity comparison against an
     * interned element name gives the same result as equals().
     */
    public static final String EXPOSURE_TAG_NAME = "Exposure".intern();
    public static final String EXPOSURES_TAG_NAME = "Exposures".intern();
    public static final String NUMBER_TAG_NAME = "Number".intern();
    public static final String PARAMETERS_TAG_NAME = "Parameters".intern();
    public static final String TARGET_TAG_NAME = "Target".intern();
    public static final String VISIT_TAG_NAME = "Visit".intern();
    public static final String VISITS_TAG_NAME = "Visits".intern();

    /**
     * Get the Number for this element.
     */
    public String getNumber();

    /**
     * Is the object initialized?
     */
    public boolean isInitialized();

    /**
     * Set the Number for this element.
     */
    public void setNumber(String number);

    /**
     * Set the isInitialized for this element.
     */
    public void setInitialized(boolean initialized);

}
