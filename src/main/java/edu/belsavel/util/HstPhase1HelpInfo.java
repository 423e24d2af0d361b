/*
 * Maps each help-link constant to a fixed triple of topic, display text and web URL, so a caller
 * holding a constant can both show a labelled link and open its page. Constants are grouped by the
 * topic string, which names the help menu or form tab they belong to; that string, not the
 * constant's position in the list, carries the grouping. The constructor stores the three strings
 * once and the getters hand them back unchanged. makeUrl returns the stored URL as is, and
 * getAnalyticsTag joins a fixed mission prefix with topic and text into one tag. No state changes
 * after class loading.
 */
package edu.belsavel.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * Every constant passes exactly three strings (topic, label, URL) and none declares a body of its
 * own, so all constants share the method bodies below.
 */
public enum HstPhase1HelpInfo implements HelpInfo.WebHelpInfo {

    // Help menu
    PRIMER("Help Menu", "Primer", "https://hst-docs.belsavel.edu/display/HSP/The+Hubble+Space+Telescope+Primer+for+Cycle+28"),
    /**
     * "Help Menu" entries appear here and again at the end of the list, so a consumer wanting all
     * menu items has to filter on getTopic rather than rely on position.
     */
    PHASEI_ROADMAP("Help Menu", "Phase 1 Roadmap", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Proposal+Roadmap"),
    /**
     * This entry links to an article on a separate host rather than to the documentation pages the
     * others use; makeUrl returns it unchanged like any other.
     */
    PHASEI_WHATS_NEW("Help Menu", "Phase 1 What's New", "https://belsavel.service-now.com/hst?id=kb_article&sys_id=10e3d249dbc93700fb50f9baae9619bf"),
    /**
     * Each URL, including its anchor after '#', is stored literally, so renaming a constant never
     * changes where its link goes.
     */
    TOP("Help Menu", "Call for Proposals", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TOP"),

    // Proposal Information tab
    CO_PI("Proposal Information", "Co-Principal Investigator", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Proposal+Submission+Policies#HSTCycle28ProposalSubmissionPolicies-CO_PI"),
    /**
     * The anchor often repeats the constant name, but nothing here relies on that: the getters
     * return the stored URL verbatim.
     */
    PROPOSAL_SIZE("Proposal Information", "Proposal Size", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Proposal+Categories#HSTCycle28ProposalCategories-PROPOSAL_SIZE"),
    THEORY("Proposal Information", "Theory", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Proposal+Categories#HSTCycle28ProposalCategories-THEORY"),
    /**
     * Here and in the next entry the anchor differs from the constant name, so the link cannot be
     * derived from name().
     */
    LEGACY("Proposal Information", "Legacy", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Proposal+Categories#HSTCycle28ProposalCategories-legacyarchivalproposals"),
    CLOUD_COMPUTING("Proposal Information", "Cloud Computing", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Proposal+Categories#HSTCycle28ProposalCategories-arcloudproposals"),
    LONG_TERM("Proposal Information", "Long-Term ToO", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Observation+Types+and+Special+Requirements#HSTCycle28ObservationTypesandSpecialRequirements-LONG_TERM"),
    TITLE("Proposal Information", "Title", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TITLE"),
    ABSTRACT("Proposal Information", "Abstract", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-ABSTRACT"),
    PROPOSAL_CATEGORY("Proposal Information", "Category", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-PROPOSAL_CATEGORY"),
    CYCLE("Proposal Information", "Cycle", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-CYCLE"),
    TOTAL_GO_ORBITS("Proposal Information", "Primary/Parallel Orbits etc", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TOTAL_GO_ORBITS"),
    SNAP_TARGETS("Proposal Information", "Total Targets", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-SNAP_TARGETS"),
    /**
     * This entry's anchor uses a different name from the constant, so searching the URLs by
     * constant name would not find it.
     */
    EXCLUSIVE_ACCESS_PERIOD("Proposal Information", "Exclusive Access Period", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-PROPRIETARY_PERIOD"),
    SCIENTIFIC_CATEGORY("Proposal Information", "Scientific Category", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-SCIENTIFIC_CATEGORY"),
    KEYWORDS("Proposal Information", "Science Keywords", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-KEYWORDS"),
    CHANDRA("Proposal Information", "Chandra", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-CHANDRA"),
    XMM_NEWTON("Proposal Information", "XMM-Newton", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-XMM_NEWTON"),
    NOAO("Proposal Information", "NOAO", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-NOAO"),
    NRAO("Proposal Information", "NRAO", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-NRAO"),
    CALIBRATION_F("Proposal Information", "Calibration", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-CALIBRATION_F"),
    TREASURY_F("Proposal Information", "Treasury", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TREASURY_F"),
    UV_INITIATIVE("Proposal Information", "UV Initiative", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-UV_INITIATIVE"),
    /**
     * Mixed-case constant names are legal, and name() and valueOf use exactly this spelling.
     */
    JWSTInit("Proposal Information", "JWST Preparatory Science", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-JWSTInit"),
    FUNDAMENTAL_PHYSICS_F("Proposal Information", "Fundamental Physics", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-FUNDAMENTAL_PHYSICS_F"),
    TESS("Proposal Information", "TESS", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TESS"),
    PDF_ATTACH("Proposal Information", "Proposal PDF Attachment", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-PDF_ATTACH"),
    TEAM_EXPERTISE("Proposal Information", "Team Expertise", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TEAM_EXPERTISE_BACKGROUND"),
    PRINCIPAL_INVESTIGATOR("Proposal Information", "Name Search", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-PRINCIPAL_INVESTIGATOR"),
    CONTACT_COI("Proposal Information", "Phase I/II Contact", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-CONTACT_COI"),
    /**
     * The label joins two field labels with a slash and is returned as one string by getText.
     */
    CO_INVESTIGATORS("Proposal Information", "Name Search/US Admin CoI", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-CO_INVESTIGATORS"),

    // Targets tab
    TARGET_NUMBER("Targets", "Number", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TARGET_NUMBER"),
    /**
     * Paired with TARGET_NUMBER: both have topic "Targets" and text "Number", so getAnalyticsTag
     * yields "HST:Targets:Number" for each, and the two differ only in constant and URL anchor.
     * The same upper-case and mixed-case pairing with identical topic and text recurs for name,
     * coordinates, magnitude, config, science mode and coronagraphy.
     */
    Target_Number("Targets", "Number", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Target_Number"),
    TARGET_NAME("Targets", "Name", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TARGET_NAME"),
    Target_Name("Targets", "Name", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Target_Name"),
    RA_DEC("Targets", "Provisional Coordinates", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-RA_DEC"),
    Provisional_Coordinates("Targets", "Provisional Coordinates", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Provisional_Coordinates"),
    TARGET_MAGNITUDE("Targets", "V-Magnitude", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-TARGET_MAGNITUDE"),
    V_Magnitude("Targets", "V-Magnitude", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-V_Magnitude"),
    Other_Fluxes("Targets", "Other Fluxes", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Other_Fluxes"),

    // Observations tab
    OBSERVATION_TARGET("Observations", "Target", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-OBSERVATION_TARGET"),
    Instrument("Observations", "Instrument", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Instrument"),
    Instrument_Setups("Observations", "Instrument Setup(s)", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Instrument_Setups"),
    INSTRUMENT_MODE("Observations", "Config", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-INSTRUMENT_MODE"),
    Config("Observations", "Config", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Config"),
    OPERATING_MODE("Observations", "Science Mode", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-OPERATING_MODE"),
    Science_Mode("Observations", "Science Mode", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Science_Mode"),
    CORONOGRAPHIC_APERTURES("Observations", "Coronagraphy", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-CORONOGRAPHIC_APERTURES"),
    Coronagraphy("Observations", "Coronagraphy", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Coronagraphy"),
    POLARIZER("Observations", "Polarimetry", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-POLARIZER"),
    SPECTRAL_ELEMENTS("Observations", "Spectral Element 1", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-SPECTRAL_ELEMENTS"),
    WAVELENGTH("Observations", "Wavelength", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-WAVELENGTH"),
    ORBITS("Observations", "Number of Orbits", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-ORBITS"),
    /**
     * The label starts with "x " and is returned exactly as written, so the analytics tag becomes
     * "HST:Observations:x Number of Iterations".
     */
    Number_of_Iterations("Observations", "x Number of Iterations", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-Number_of_Iterations"),
    /**
     * This label contains slashes but no colon, so its analytics tag still splits into three parts
     * on ':'.
     */
    SPECIAL_REQUIREMENTS_FLAGS("Observations", "Target of Opportunity / Coordinated Parallel / etc", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-SPECIAL_REQUIREMENTS_FLAGS"),
    NO_SCHEDULING_CONSTRAINTS("Observations", "No Scheduling Constraints", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-NO_SCHEDULING_CONSTRAINTS"),
    SHADOW("Observations", "Shadow", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-SHADOW"),
    LOW_SKY("Observations", "Low Sky", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-LOW_SKY"),
    SAME_ORIENT("Observations", "Same Orient", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-SAME_ORIENT"),
    ONE_GYRO("Observations", "One Gyro Schedulability", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-ONE_GYRO"),
    ORIENT("Observations", "Orient Ranges", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-ORIENT"),
    BETWEEN("Observations", "Between", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-BETWEEN"),
    AFTER("Observations", "After Observation", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-AFTER"),
    PERIOD("Observations", "Period", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Filling+Out+the+APT+Proposal+Form#HSTCycle28FillingOuttheAPTProposalForm-PERIOD"),

    /**
     * These handbook entries use topic "Help Menu", and each URL is a handbook's root page with no
     * anchor.
     */
    IHB_ACS("Help Menu", "ACS Instrument Handbook", "https://hst-docs.belsavel.edu/display/ACSIHB/ACS+Instrument+Handbook"),
    IHB_COS("Help Menu", "COS Instrument Handbook", "https://hst-docs.belsavel.edu/display/COSIHB/COS+Instrument+Handbook"),
    IHB_FGS("Help Menu", "FGS Instrument Handbook", "https://hst-docs.belsavel.edu/display/FGSIHB/FGS+Instrument+Handbook"),
    IHB_STIS("Help Menu", "STIS Instrument Handbook", "https://hst-docs.belsavel.edu/display/STISIHB/STIS+Instrument+Handbook"),
    /**
     * The semicolon ends the constant list; the fields and methods below are shared by every
     * constant.
     */
    IHB_WFC3("Help Menu", "WFC3 Instrument Handbook", "https://hst-docs.belsavel.edu/display/WFC3IHB/WFC3+Instrument+Handbook");

    /**
     * Prefix of every analytics tag; it is static, so it is shared by all constants and not passed
     * to the constructor.
     */
    private final static String MISSION = "HST";

    /**
     * Menu or form-tab group the link belongs to, e.g. "Targets".
     */
    private final String fTopic;
    /**
     * Short label shown for the link and used as the last part of the analytics tag.
     */
    private final String fText;
    /**
     * Full address opened for this entry, fixed at construction.
     */
    private final String fUrl;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances;
     * each argument is stored as given, with no null or format checks.
     */
    HstPhase1HelpInfo(String topic, String text, String url) {
        fTopic = topic;
        fText = text;
        fUrl = url;
    }

    /**
     * Marking an enum method final stops any constant from overriding it, so every constant
     * returns its own stored topic.
     */
    public final String getTopic() {
        return fTopic;
    }

    public final String getText() {
        return fText;
    }

    public final String getUrl() {
        return fUrl;
    }

    /**
     * Builds "mission:topic:text"; for PRIMER this gives "HST:Help Menu:Primer". No topic or text
     * above contains a colon, so splitting a tag on ':' yields exactly three parts, and a new
     * label with a colon would break that.
     */
    public final String getAnalyticsTag() {
        return MISSION + ":" + getTopic() + ":" + getText();
    }

    /**
     * Returns the stored URL with no parameters added; since no constant declares a body, each
     * inherits this method and the result always equals getUrl().
     */
    public String makeUrl() {
        return getUrl();
    }

}
