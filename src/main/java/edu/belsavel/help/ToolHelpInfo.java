/*
 * Each constant holds a topic, a display text and a URL for one tool's help page, set once by the
 * constructor; the analytics tag is built from the topic and text, while the help link is the
 * stored URL as given.
 */
package edu.belsavel.help;

import edu.belsavel.tina.util.HelpInfo;

public enum ToolHelpInfo implements HelpInfo.WebHelpInfo {
    
    GRAPHICAL_TIMELINE("Timeline Tool", "Timeline Key", "https://jwst-docs.belsavel.edu/display/latest/APT+Graphical+Timeline"),
    VP_JWST_CONSTRAINTS("Visit Planner", "JWST Constraints", "https://jwst-docs.belsavel.edu/display/latest/APT+Visit+Planner+Constraints"),
    VP_HST_CONSTRAINTS("Visit Planner", "HST Constraints", "https://apst.belsavel.edu/apt/external/help/documentation/"),
    MSA_PLANNING_TOOL("MSA Planning Tool", "MSA Planning Tool", "https://jwst-docs.belsavel.edu/jwst-near-infrared-spectrograph/nirspec-apt-templates/nirspec-multi-object-spectroscopy-apt-template/nirspec-msa-planning-tool-mpt");
    
    /**
     * Fixed first segment of every analytics tag.
     */
    private static final String TOOL = "Tool";

    private final String fTopic;
    private final String fText;
    private final String fUrl;

    
    private ToolHelpInfo(String aTopic, String aText, String aUrl) {
        fTopic = aTopic;
        fText = aText;
        fUrl = aUrl;
    }
    
    public final String getTopic() {
        return fTopic;
    }
    
    public final String getText() {
        return fText;
    }
    
    public final String getUrl() {
        return fUrl;
    }
    
    @Override
    public final String getAnalyticsTag() {
       // Joins the prefix, topic and text with colons, so GRAPHICAL_TIMELINE yields "Tool:Timeline
       // Tool:Timeline Key".
       return TOOL + ":" + getTopic() + ":" + getText();
    }

    @Override
    public String makeUrl() {
        // Returns the stored URL with nothing added.
        return getUrl();
    }
}
