/*
 * Lists the standard slitlet shapes. Each one has a display name, a planner string, a shutter
 * count and an icon loaded from a resource named after the constant.
 */
package edu.belsavel.jwst.apt.model.msa;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The standard slit configurations.
 *
 */

public enum MSA_SLITLET {

    /**
     * In every constant, size equals the number of entries in each bracketed list of the planner
     * string.
     */
    ONE_SHUTTER ("1 Shutter Slitlet"            ,"[0],[0]"        ,1),
    TWO_SHUTTER ("2 Shutter Slitlet"            ,"[0,0],[0,1]"    ,2),
    THREE_SHUTTER ("3 Shutter Slitlet"          ,"[0,0,0],[-1,0,1]",3),
    FIVE_SHUTTER_GAPPED ("5 Shutter Slitlet With Gaps" ,"[0,0,0],[0,2,4]",3); // Spans five shutter positions, of which three are used.


    private String description;
    private String plannerString;
    private Icon icon;
    private int size;

    private MSA_SLITLET(String s, String plannerString, int size) {
        this.description = s;
        this.plannerString = plannerString;
        this.size = size;
        String iconBase = "/resources/images/";
        // The icon is expected at /resources/images/ followed by the constant name and .png, for
        // example ONE_SHUTTER.png.
        icon = new ImageIcon(getClass().getResource(iconBase + this.name() + ".png"));
    }

    public Icon getIcon() {
        return icon;
    }

    public String getPlannerString() {
        return plannerString;
    }

    public int size() {
        return size;
    }

    public String toString() {
        return description;
    }
}
