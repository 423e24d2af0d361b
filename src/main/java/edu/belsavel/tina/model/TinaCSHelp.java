package edu.belsavel.tina.model;

import edu.belsavel.tina.util.HelpInfo;

/**
 * A context-sensitive help hook. A help set name and a help tag within it are always set together.
 */
public interface TinaCSHelp {
    /**
     * Update help with specified HelpSet and HelpTag
     *
     * @param iHelpSet New HelpSet
     * @param iHelpTag New HelpTag
     */
    public void setHelpSetAndTag(
            String iHelpSet,
            String iHelpTag);

    /**
     * Update help with specified HelpSet and HelpTag with no error checking.
     * If these calls are made when Tina is running in dev mode then support
     * for help by this window is controlled by a diagnostic on the
     * associated ConstrainedSelection object. If these calls are made when
     * Tina is in other modes such as Release, all calls are made to update
     * the HelpSet/HelpTag.
     *
     * @param iHelpSet New HelpSet
     * @param iHelpTag New HelpTag
     */
    public void setHelpSetAndTagUnsupported(
            String iHelpSet,
            String iHelpTag);

    /**
     * Accessor for help tag
     */
    public String getHelpTag();

    /**
     * Accessor for help set
     */
    public String getHelpSet();

    /**
     * The help topic, the newer form of a help set and tag.
     */
    public void setHelpInfo(HelpInfo iHelpInfo);

    /**
     * The help topic; one given as help set and tag is a JavaHelpInfo. Null when none.
     */
    public HelpInfo getHelpInfo();
}
