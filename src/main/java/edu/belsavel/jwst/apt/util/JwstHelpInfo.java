/*
 * Holds a fixed table of help entries, one enum constant each. Each entry stores three strings: a
 * topic that groups related entries, a short text naming one field or control, and a web address
 * for its help page. The constructor stores the strings once, and the final getters return them
 * unchanged. makeUrl returns the stored address as is. getAnalyticsTag joins the mission constant,
 * the topic and the text with colons. No field is ever reassigned after construction, so every
 * call on a constant yields the same strings.
 */
package edu.belsavel.jwst.apt.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * Implementing HelpInfo.WebHelpInfo lets code typed against that interface take any constant here.
 * Declaration order sets each constant's ordinal and the order values() returns. Inserting a
 * constant mid-list shifts the ordinals of all later ones, and renaming one changes name() and
 * what valueOf accepts. Several constants share identical topic, text or address strings, so only
 * the constant itself is a unique key.
 */
public enum JwstHelpInfo implements HelpInfo.WebHelpInfo {

    ROADMAP("JWST Help Menu", "Roadmap", "https://jwst-docs.belsavel.edu/display/latest/Getting+Started+With+JWST+Proposing"),
    /**
     * The first three constants share one topic string and differ only in text and address, so any
     * caller grouping by getTopic sees them as one group. Editing the topic of just one of them
     * would split it off from the other two. Its tag is "JWST:JWST Help Menu:Call For Proposals",
     * built from the mission constant, this topic and this text.
     */
    CALL_FOR_PROPOSALS("JWST Help Menu", "Call For Proposals", "https://jwst-docs.belsavel.edu/display/latest/JWST+Call+For+Proposals+For+Cycle+6"),
    /**
     * This address names a whole page with no fragment after a hash. Most field-level entries
     * further down instead end in a fragment that selects one section of a longer page, and many
     * of them share a page.
     */
    TEMPLATE_GUIDE("JWST Help Menu", "Template Guide", "https://jwst-docs.belsavel.edu/display/latest/JWST+APT+Observation+Templates"),

    // Instrument Specific Help Menu
    MIRI("JWST Instrument Help Menu", "MIRI", "https://jwst-docs.belsavel.edu/display/latest/JWST+Mid+Infrared+Instrument"),
    /**
     * The instrument constants carry a topic distinct from the three menu constants above, so
     * grouping by topic keeps the two sets apart. The text is what getText returns and forms the
     * last part of the analytics tag, here "JWST:JWST Instrument Help Menu:NIRCAM".
     */
    NIRCAM("JWST Instrument Help Menu", "NIRCAM", "https://jwst-docs.belsavel.edu/display/latest/JWST+Near+Infrared+Camera"),
    NIRSPEC("JWST Instrument Help Menu", "NIRSPEC", "https://jwst-docs.belsavel.edu/display/latest/JWST+Near+Infrared+Spectrograph"),
    /**
     * Each of the four instrument constants holds a different address, and none of those addresses
     * carries a fragment. Texts are stored in capitals exactly as written, and no method here
     * changes their case.
     */
    NIRISS("JWST Instrument Help Menu", "NIRISS", "https://jwst-docs.belsavel.edu/display/latest/JWST+Near+Infrared+Imager+and+Slitless+Spectrograph"),

    // Proposal tab
    PROP_MAZ("Proposal Information", "Meteoroid Risk Analysis", "https://jwst-docs.belsavel.edu/display/latest/APT+Micrometeoroid+Avoidance"),
    /**
     * PROP_MAZ, just above, and PROP_DD_TYPE each point to a page of their own rather than the
     * shared page used from PROP_TITLE on. PROP_DD_TYPE's address ends in a fragment, while
     * PROP_MAZ's does not.
     */
    PROP_DD_TYPE("Proposal Information", "DD Type", "https://jwst-docs.belsavel.edu/display/latest/JWST+Director%27s+Discretionary+Time#JWSTDirector%27sDiscretionaryTime-DDType"),
    /**
     * Every address from here to PROP_TARGET_ALLOCATION lies on one page and differs only in the
     * fragment after the hash. Each constant stores its full address, with no shared base string.
     * So if a section on that page is renamed, each affected constant must be edited one by one.
     */
    PROP_TITLE("Proposal Information", "Title", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Title"),
    PROP_ABSTRACT("Proposal Information", "Abstract", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Abstract"),
    /**
     * Texts need not echo constant names. getAnalyticsTag uses the text, not the constant name, so
     * this entry's tag is "JWST:Proposal Information:Proposal ID", while name() returns PROP_ID.
     */
    PROP_ID("Proposal Information", "Proposal ID", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PropID"),
    PROP_EDIT_NUM("Proposal Information", "BelsaVel Edit Number", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-BelsaVelEditNmbr"),
    /**
     * PROP_CAT and PROP_SUBCAT, two lines down, hold the same address. Both open the same section,
     * yet their texts and analytics tags differ: "JWST:Proposal Information:Category" versus
     * "JWST:Proposal Information:Sub-Category".
     */
    PROP_CAT("Proposal Information", "Category", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Category"),
    PROP_GO_ARCHIVAL("Proposal Information", "GO-Archival", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-GOArchival"),
    PROP_SUBCAT("Proposal Information", "Sub-Category", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Category"),
    /**
     * Fragments are short section ids stored verbatim, such as the one here. Nothing in this enum
     * builds, parses or checks a fragment, so the address returned is exactly the literal given.
     */
    PROP_CALIB("Proposal Information", "Calibration", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Cal"),
    PROP_TREASURY("Proposal Information", "Treasury", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Treasury"),
    PROP_MULTI_OBSERVATORY("Proposal Information", "Multi-Observatory", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-MultiObservatory"),
    PROP_LONG_TERM_MON("Proposal Information", "Long-Term Monitoring", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-LongTermMon"),
    PROP_ROMAN_PREP("Proposal Information", "Roman Preparatory Science", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-RomanPrepScience"),
    /**
     * Texts may hold parentheses and capitals. getAnalyticsTag copies the text as is, giving
     * "JWST:Proposal Information:HWO Precursor Science (HPS)". Any consumer splitting the tag must
     * allow such characters inside the third part.
     */
    PROP_HPS("Proposal Information", "HWO Precursor Science (HPS)", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-HPS"),
    /**
     * This fragment differs from the one on PROP_MULTI_OBSERVATORY, directly above. The two
     * constants therefore open different sections of the same page, and getUrl tells them apart.
     */
    PROP_JWST_IS("Proposal Information", "JWST is", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-MultiObservatoryInformation"),
    PROP_LEGACY("Proposal Information", "Legacy", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Legacy"),
    PROP_THEORY("Proposal Information", "Theory", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Theory"),
    PROP_CLOUD_COMPUTING("Proposal Information", "Cloud Computing", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CloudComputing"),
    PROP_DATASCI("Proposal Information", "Data Science Software", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-DataSci"),
    PROP_PURE("Proposal Information", "Pure Parallel Proposal", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PureParallProp"),
    PROP_CYCLE("Proposal Information", "Cycle", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Cycle"),
    PROP_EXP_UNS("Proposal Information", "Explain Unschedulable", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Explain"),
    /**
     * This is the longest text in the proposal group. getText returns it untrimmed and
     * unshortened, so any caller that displays it must fit the whole string.
     */
    PROP_NO_OF_ACTIVATIONS("Proposal Information", "Target of Opportunity Number Of Activations", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ToONumberOfActivations"),
    PROP_SCI_TIME("Proposal Information", "Science Time", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Time"),
    /**
     * PROP_SCI_TIME and PROP_CHARGE_TIME share one address. So do PROP_REQ_TIME and
     * PROP_REQ_TIME_EXP, and PROP_NEXT_CYC and PROP_THIRD_CYC. In each pair getUrl and makeUrl
     * give equal strings, while getText and getAnalyticsTag still differ.
     */
    PROP_CHARGE_TIME("Proposal Information", "Charged Time", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Time"),
    PROP_REQ_TIME("Proposal Information", "Requested Time", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-RqstdTime"),
    PROP_REQ_TIME_EXP("Proposal Information", "Time Req Explanation", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-RqstdTime"),
    PROP_NEXT_CYC("Proposal Information", "Next Cycle", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Future"),
    PROP_THIRD_CYC("Proposal Information", "Third Cycle", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Future"),
    PROP_SIZE("Proposal Information", "Proposal Size", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PropSize"),
    PROP_PERIOD("Proposal Information", "Exclusive Access Period", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ExclAccPeriod"),
    PROP_ALLOW("Proposal Information", "Allow Restricted", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Allow"),
    PROP_SCI_CAT("Proposal Information", "Scientific Category", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScntfcCat"),
    PROP_KEYWORD("Proposal Information", "Science Keywords", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScienceKywds"),
    /**
     * PROP_ALT_CAT reuses PROP_SCI_CAT's address, so both open the same section. Their tags differ
     * only in the final text part.
     */
    PROP_ALT_CAT("Proposal Information", "Alternate Category", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ScntfcCat"),
    /**
     * The six constants from PROP_C to PROP_TESS hold one identical address and differ only in
     * text. getUrl cannot tell them apart, but getText and getAnalyticsTag can.
     */
    PROP_C("Proposal Information", "Chandra", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_X("Proposal Information", "XMM-Newton", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_NOIRLAB("Proposal Information", "NOIRLAB", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_NRAO("Proposal Information", "NRAO", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_HST("Proposal Information", "HST", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_TESS("Proposal Information", "TESS", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoordTelescopes"),
    PROP_PDF("Proposal Information", "PDF Attachment", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PropPDF"),
    PROP_DESC("Proposal Information", "Observing Description", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-ObsDesc"),
    PROP_TEAM_EXPERTISE("Proposal Information", "Team Expertise", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-TeamExpertise"),
    PROP_DATA_VOLUME("Proposal Information", "Data Volume", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-DataVolume"),
    PROP_TOTAL_TARGETS("Proposal Information", "Total Targets Requested", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-TotalTargets"),
    /**
     * PROP_TOTAL_TARGETS and PROP_TARGET_ALLOCATION use different fragments, so the requested and
     * allocated totals open separate sections even though their texts are close.
     */
    PROP_TARGET_ALLOCATION("Proposal Information", "Total Targets Allocated", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-TargetAllocation"),

    // Proposal PI
    PI_NAME("Proposal Information", "Name Search", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Investigators"),
    /**
     * The investigator constants reuse the topic "Proposal Information" instead of taking their
     * own. Grouping by getTopic therefore merges them with the proposal entries above. PI_ADMIN,
     * PI_CONTACT and CO_CONTACT all share one address.
     */
    PI_ADMIN("Proposal Information", "US Admin CoI", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoInvstgtr"),
    /**
     * PI_CONTACT and CO_CONTACT have identical topic, text and address. Every getter returns equal
     * strings for both, and getAnalyticsTag yields "JWST:Proposal Information:Contact" for each.
     * Only the enum constant itself, for example its name() or ordinal, separates them.
     */
    PI_CONTACT("Proposal Information", "Contact", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoInvstgtr"),

    // Proposal Co-I
    CO_SEARCH("Proposal Information", "Name Search", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-Investigators"),
    /**
     * CO_SEARCH, just above, matches PI_NAME in all three strings, so those two also share the tag
     * "JWST:Proposal Information:Name Search". CO_PI's fragment differs from the one used by
     * CO_CONTACT below it.
     */
    CO_PI("Proposal Information", "Co-Principal Investigator", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-PrincInvstgtr"),
    CO_CONTACT("Proposal Information", "Contact", "https://jwst-docs.belsavel.edu/display/JPPOM/JWST+Proposal+Level+Information#JWSTProposalLevelInformation-CoInvstgtr"),

    // Fixed targets
    FT_TARGNUM("Fixed Targets", "Number", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargNum"),
    /**
     * The fixed-target constants share their own topic and all point into one page by fragment.
     * FT_COORDS and FT_UNC share an address, as do FT_PM, FT_EPOCH and FT_PARALLAX.
     */
    FT_TARGNAME("Fixed Targets", "Name in the Proposal", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargNameProp"),
    FT_ARCHIVE("Fixed Targets", "Name for the Archive", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargNameArchive"),
    FT_CAT("Fixed Targets", "Category", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargCat"),
    FT_DESC("Fixed Targets", "Description", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TargDesc"),
    FT_COORDS("Fixed Targets", "J2000 Coordinates", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-Coords"),
    FT_UNC("Fixed Targets", "Uncertainty", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-Coords"),
    FT_ETC("Fixed Targets", "ETC Number", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-ETC"),
    FT_ACQFLUX("Fixed Targets", "Acq Fluxes", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-TAFlux"),
    /**
     * FT_EXTENDED's fragment selects a general-guidelines section rather than a section named
     * after this field. The entry opens there when makeUrl is used.
     */
    FT_EXTENDED("Fixed Targets", "Extended", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-GeneralGuidelines"),
    /**
     * This text begins in lower case, unlike its neighbours. getText and getAnalyticsTag do no
     * case conversion, so the tag reads exactly "JWST:Fixed Targets:require background
     * observation(s)".
     */
    FT_REQ_BACK("Fixed Targets", "require background observation(s)", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-ReqBackground"),
    FT_BACK_TARG("Fixed Targets", "Target(s) to be used as background observation(s)", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-AreBackground"),
    FT_PM("Fixed Targets", "Proper Motion", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-PMPar"),
    FT_EPOCH("Fixed Targets", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-PMPar"),
    FT_PARALLAX("Fixed Targets", "Annual Parallax", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-PMPar"),
    FT_COMMENTS("Fixed Targets", "Comments", "https://jwst-docs.belsavel.edu/display/JPPOM/Fixed+Targets#FixedTargets-Comments"),

    // Target groups
    TG_TARGNUM("Target Groups", "Number", "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-Number"),
    /**
     * The target-group constants use their own topic and one page, with one fragment each. TG_NAME
     * and TG_SELECT open different sections even though both relate to a group's identity.
     */
    TG_NAME("Target Groups", "Name", "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-Name"),
    TG_SELECT("Target Groups", "Select", "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-TargSelect"),
    TG_COMMENTS("Target Groups", "Comments", "https://jwst-docs.belsavel.edu/display/JPPOM/Target+Groups#TargetGroups-Comments"),

    // Solar System Targets
    SS_TARGNUM("Solar System Targets", "Number", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNumber"),
    /**
     * The solar-system target constants have their own topic. SS_KEYWORD and SS_DESC share an
     * address, and SS_EXTENDED reuses SS_ARCHNAME's address. The three constants SS_LEVEL1 to
     * SS_LEVEL3 share one address as well.
     */
    SS_TARGNAME("Solar System Targets", "Name in the Proposal", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNameProp"),
    SS_ARCHNAME("Solar System Targets", "Name for the Archive", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNameArch"),
    SS_KEYWORD("Solar System Targets", "Keyword", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargDesc"),
    SS_DESC("Solar System Targets", "Description", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargDesc"),
    SS_EXTENDED("Solar System Targets", "Extended", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargNameArch"),
    SS_LEVEL1("Solar System Targets", "Level 1 Type", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargPos"),
    SS_LEVEL2("Solar System Targets", "Level 2 Type", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargPos"),
    SS_LEVEL3("Solar System Targets", "Level 3 Type", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-TargPos"),
    SS_ACQFLUX("Solar System Targets", "Acq Fluxes", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-FluxData"),
    /**
     * The text is a full sentence, so the tag is long too: "JWST:Solar System Targets:Observations
     * of this target require companion background observation(s)". The tag is rebuilt by
     * concatenation on every call and never cached.
     */
    SS_REQ_BACK("Solar System Targets", "Observations of this target require companion background observation(s)", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-ReqBackground"),
    SS_BACK_TARG("Solar System Targets", "Target(s) to be used as background observation(s)", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-AreBackground"),
    SS_COMMENTS("Solar System Targets", "Comments", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets#SolarSystemTargets-Comments"),

    // Level1 standard
    L1_STANDNAME("STD Level 1 Target", "Standard Target", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-Targets"),

    // Comet level 1
    COMET_SEARCH("Comet Level 1 Target", "Search", "https://apst.belsavel.edu/apt/external/help/movies/horizons.mp4"),
    /**
     * COMET_SEARCH, above, points at a video file rather than a documentation page, and
     * ASTEROID_SEARCH holds the same address. Every constant from COMET_Q to COMET_SOURCE holds
     * one identical table address and differs only in its short text.
     */
    COMET_Q("Comet Level 1 Target", "Q", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_E("Comet Level 1 Target", "E", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_I("Comet Level 1 Target", "I", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_O("Comet Level 1 Target", "O", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_W("Comet Level 1 Target", "W", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_T("Comet Level 1 Target", "T", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_EQUINOX("Comet Level 1 Target", "Equinox", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_EPOCH("Comet Level 1 Target", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    /**
     * Texts such as "A1" recur in the asteroid group, so getText alone is ambiguous.
     * getAnalyticsTag keeps them apart through the topic: "JWST:Comet Level 1 Target:A1" versus
     * "JWST:Asteroid Level 1 Target:A1".
     */
    COMET_A1("Comet Level 1 Target", "A1", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_A2("Comet Level 1 Target", "A2", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_A3("Comet Level 1 Target", "A3", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_R0("Comet Level 1 Target", "R0", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_ALN("Comet Level 1 Target", "ALN", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_NM("Comet Level 1 Target", "NM", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_NN("Comet Level 1 Target", "NN", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_NK("Comet Level 1 Target", "NK", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    /**
     * COMET_DT has no counterpart among the asteroid constants, and neither do the comet texts "Q"
     * and "T". The asteroid group instead has ASTEROID_A and ASTEROID_M. Code that pairs comet and
     * asteroid entries by text will find some without a partner.
     */
    COMET_DT("Comet Level 1 Target", "DT", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_AMRAT("Comet Level 1 Target", "AMRAT", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),
    COMET_SOURCE("Comet Level 1 Target", "Source of Orbital Elements", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-CometTable"),

    // Asteroid level 1
    ASTEROID_SEARCH("Asteroid Level 1 Target", "Search", "https://apst.belsavel.edu/apt/external/help/movies/horizons.mp4"),
    /**
     * The asteroid constants follow the comet layout with their own topic and table fragment. All
     * constants from ASTEROID_A to ASTEROID_SOURCE share that single address.
     */
    ASTEROID_A("Asteroid Level 1 Target", "A", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_E("Asteroid Level 1 Target", "E", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_I("Asteroid Level 1 Target", "I", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_O("Asteroid Level 1 Target", "O", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_W("Asteroid Level 1 Target", "W", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_M("Asteroid Level 1 Target", "M", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_EQUINOX("Asteroid Level 1 Target", "Equinox", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_EPOCH("Asteroid Level 1 Target", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_A1("Asteroid Level 1 Target", "A1", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_A2("Asteroid Level 1 Target", "A2", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_A3("Asteroid Level 1 Target", "A3", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_R0("Asteroid Level 1 Target", "R0", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_ALN("Asteroid Level 1 Target", "ALN", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_NM("Asteroid Level 1 Target", "NM", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_NN("Asteroid Level 1 Target", "NN", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_NK("Asteroid Level 1 Target", "NK", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_AMRAT("Asteroid Level 1 Target", "AMRAT", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),
    ASTEROID_SOURCE("Asteroid Level 1 Target", "Source of Orbital Elements", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Level+1#SolarSystemTargetsPositionLevel1-AsteroidTable"),

    // Pgraph level 2/3
    PGRAPH_LONG("Pgraphic Level 2/3 Target", "Longitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    /**
     * Each level 2/3 group that follows has its own topic and a single address shared by every
     * member. Within a group only the text separates constants. Topic strings are returned exactly
     * as written, including their shortened leading words.
     */
    PGRAPH_LAT("Pgraphic Level 2/3 Target", "Latitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_ALT("Pgraphic Level 2/3 Target", "Altitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_LONGRATE("Pgraphic Level 2/3 Target", "Longitude Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_LATRATE("Pgraphic Level 2/3 Target", "Latitude Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    PGRAPH_ALTRATE("Pgraphic Level 2/3 Target", "Altitude Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),
    /**
     * Many constants carry the text "Epoch": PGRAPH_EPOCH, PCENT_EPOCH, POSANGLE_EPOCH, SAT_EPOCH,
     * COMET_EPOCH, ASTEROID_EPOCH and FT_EPOCH. The topic alone distinguishes their analytics
     * tags, for example "JWST:Pgraphic Level 2/3 Target:Epoch".
     */
    PGRAPH_EPOCH("Pgraphic Level 2/3 Target", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanGraphic"),

    // Pcent level 2/3
    PCENT_LONG("Pcentric Level 2/3 Target", "Longitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    /**
     * The PCENT constants mirror the PGRAPH layout, but each uses a radius text and fragment of
     * its own. Their shared address differs from the PGRAPH one only in the fragment.
     */
    PCENT_LAT("Pcentric Level 2/3 Target", "Latitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_RAD("Pcentric Level 2/3 Target", "Radius", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_LONGRATE("Pcentric Level 2/3 Target", "Longitude Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_LATRATE("Pcentric Level 2/3 Target", "Latitude Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_RADRATE("Pcentric Level 2/3 Target", "Radius Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),
    PCENT_EPOCH("Pcentric Level 2/3 Target", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PlanCentric"),

    // Posang level 2/3
    POSANGLE_RAD("PosAngle Level 2/3 Target", "Radius", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    /**
     * The position-angle constants share one address. POSANGLE_REFAXIS is the only constant with
     * the text "Reference Axis" here.
     */
    POSANGLE_POSANG("PosAngle Level 2/3 Target", "Position Angle", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_REFAXIS("PosAngle Level 2/3 Target", "Reference Axis", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_RADRATE("PosAngle Level 2/3 Target", "Radius Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_ANGRATE("PosAngle Level 2/3 Target", "Angle Rate Change", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),
    POSANGLE_EPOCH("PosAngle Level 2/3 Target", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-PosAngle"),

    // Magneto level 2/3
    MAG_LONG("Magneto Level 2/3 Target", "Longitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    /**
     * The MAG group and the TORUS group below hold the same eight texts in the same order. Only
     * their topics and fragments differ, so equal texts come with different tags and addresses.
     */
    MAG_LAT("Magneto Level 2/3 Target", "Latitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_RAD("Magneto Level 2/3 Target", "Radius", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LONGPOLE("Magneto Level 2/3 Target", "Longitude of Pole", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LATPOLE("Magneto Level 2/3 Target", "Latitude of Pole", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LONGORIG("Magneto Level 2/3 Target", "Longitude of Origin", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_LATORIG("Magneto Level 2/3 Target", "Latitude of Origin", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),
    MAG_RADORIG("Magneto Level 2/3 Target", "Radius of Origin", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Magneto"),

    // Torus level 2/3
    TORUS_LONG("Torus Level 2/3 Target", "Longitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    /**
     * The TORUS constants share one torus-section address. Their tags start "JWST:Torus Level 2/3
     * Target:", followed by the same texts used in the MAG group.
     */
    TORUS_LAT("Torus Level 2/3 Target", "Latitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_RAD("Torus Level 2/3 Target", "Radius", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LONGPOLE("Torus Level 2/3 Target", "Longitude of Pole", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LATPOLE("Torus Level 2/3 Target", "Latitude of Pole", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LONGORIG("Torus Level 2/3 Target", "Longitude of Origin", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_LATORIG("Torus Level 2/3 Target", "Latitude of Origin", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),
    TORUS_RADORIG("Torus Level 2/3 Target", "Radius of Origin", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Torus"),

    // Satellite level 2/3
    SAT_A("Satellite Level 2/3 Target", "A", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    /**
     * Every satellite constant shares one address. Several texts are single letters stored as
     * written, and getText returns them unexpanded.
     */
    SAT_EPOCH("Satellite Level 2/3 Target", "Epoch", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_N("Satellite Level 2/3 Target", "N", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_L("Satellite Level 2/3 Target", "L", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_E("Satellite Level 2/3 Target", "E", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_I("Satellite Level 2/3 Target", "I", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_O("Satellite Level 2/3 Target", "O", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_W("Satellite Level 2/3 Target", "W", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    /**
     * Rate texts here read "Rate of Change of ...", while other groups use "... Rate Change". Code
     * that matches entries across groups by text will not find these as equals.
     */
    SAT_LONGRATE("Satellite Level 2/3 Target", "Rate of Change of Longitude", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_PERRATE("Satellite Level 2/3 Target", "Rate of Change of Periapse", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_POSPARENT("Satellite Level 2/3 Target", "Position of Parent Body", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),
    SAT_EQUINOX("Satellite Level 2/3 Target", "Equinox", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Targets+Position+Levels+2+and+3#SolarSystemTargetsPositionLevels2and3-Satellite"),

    // Generic targets
    GEN_TARGNUM("Generic Target", "Number", "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-TargNum"),
    /**
     * The generic-target constants form a short group with their own topic. GEN_CRITERIA's
     * fragment is the only one in the enum for criteria.
     */
    GEN_TARGNAME("Generic Target", "Name in the Proposal", "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-TargNameProp"),
    GEN_CRITERIA("Generic Target", "Criteria", "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-Criteria"),
    GEN_COMMENTS("Generic Target", "Comments", "https://jwst-docs.belsavel.edu/display/JPPOM/Generic+Targets#GenericTargets-Comments"),

    // Observation target tab
    OBS_SUM_LABEL("Observation", "Label", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsFolderLabel"),
    /**
     * OBS_SUM_LABEL, just above, and OBS_LABEL share topic, text and address. They return equal
     * strings from every getter and share the tag "JWST:Observation:Label". OBS_SUM_COMMENT and
     * OBS_COMMENT differ in both topic and fragment.
     */
    OBS_SUM_COMMENT("Observation", "Comments", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsFolderComments"),

    /**
     * OBS_NUM starts the observation-level constants, which mostly point into one specification
     * page. OBS_SPLIT and OBS_VOLUME instead point to pages of their own.
     */
    OBS_NUM("Observation", "Number", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsNumber"),
    OBS_DUPLICATION("Observation", "Duplication", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-Duplication"),
    OBS_STATUS("Observation", "Status", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-Status"),
    OBS_LABEL("Observation", "Label", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsFolderLabel"),
    OBS_INS("Observation", "Instrument", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-SciIns"),
    OBS_TEMP("Observation", "Template", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-InsTemp"),
    OBS_PARALLEL("Observation", "Coordinated Parallel", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-CoordPar"),
    OBS_TARGET("Observation", "Target", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-TargName"),
    OBS_TARGETS_REQUESTED("Observation", "Targets Requested", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-TargetsRequested"),
    /**
     * OBS_SPLIT and SR_VISTSPLIT share the text "Visit Splitting Distance" but differ in topic and
     * address. Their tags are "JWST:Observation:Visit Splitting Distance" and "JWST:Special
     * Requirements:Visit Splitting Distance".
     */
    OBS_SPLIT("Observation", "Visit Splitting Distance", "https://jwst-docs.belsavel.edu/display/latest/APT+Visit+Splitting"),
    /**
     * OBS_DURATION and VISIT_TIME share an address, as do OBS_VOLUME and VISIT_DATA. Observation
     * and visit entries can therefore open the same section while their tags differ.
     */
    OBS_DURATION("Observation", "Duration", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-MaxExpDur"),
    OBS_VOLUME("Observation", "Data Volume", "https://jwst-docs.belsavel.edu/display/latest/JWST+Data+Volume+and+Data+Excess#JWSTDataVolumeandDataExcess-DataVolume"),
    /**
     * OBS_COMMENT uses the topic "Template Comments", unlike the "Observation" topic of its
     * neighbours. Grouping by topic places it in a group of its own.
     */
    OBS_COMMENT("Template Comments", "Comments", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-ObsComments"),

    // Pure Parallels
    PURE_PAR_SLOT_GROUP("Observation", "Parallel Slot Group", "https://jwst-docs.belsavel.edu/display/JPPOM/Pure+Parallel+Observations#PureParallelObservations-Approved"),
    /**
     * The two pure-parallel constants carry the "Observation" topic despite their own heading, and
     * both point to one section.
     */
    PURE_PAR_DURATION("Observation", "Parallel Duration", "https://jwst-docs.belsavel.edu/display/JPPOM/Pure+Parallel+Observations#PureParallelObservations-Approved"),

    // Special Requirements tab
    SR_IMPLICIT("Special Requirements", "Implicit Requirements", "https://jwst-docs.belsavel.edu/display/latest/APT+Special+Requirements#APTSpecialRequirements-SRinAPT"),
    /**
     * Every SR_ constant, including the moving-target and window ones further down, shares this
     * topic, so grouping by topic yields one large group. Their addresses still span several
     * pages. SR_IMPLICIT and SR_EXPLICIT share one address.
     */
    SR_EXPLICIT("Special Requirements", "Explicit Requirements", "https://jwst-docs.belsavel.edu/display/latest/APT+Special+Requirements#APTSpecialRequirements-SRinAPT"),
    /**
     * The timing constants from SR_AFTER to SR_GROUPVISITS point into one timing page, each with
     * its own fragment.
     */
    SR_AFTER("Special Requirements", "After Date", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-AfterDate"),
    SR_BEFORE("Special Requirements", "Before Date", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-Before"),
    SR_BETWEEN("Special Requirements", "Between Dates", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-Between"),
    SR_PHASE("Special Requirements", "Phase", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-Phase"),
    SR_AFTEROBS("Special Requirements", "After Observation Link", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-AfterObs"),
    SR_GROUPOBS("Special Requirements", "Group Observation", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-GroupObs"),
    SR_SEQOBS("Special Requirements", "Sequence Observation", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-SeqObs"),
    SR_GROUPVISITS("Special Requirements", "Group Visits", "https://jwst-docs.belsavel.edu/display/JPPOM/Timing+Special+Requirements#TimingSpecialRequirements-GroupVisits"),
    /**
     * SR_APA_TITLE's text ends in an open phrase and names no field. Its address is a page of its
     * own, whereas the aperture-angle constants after it point into one page by fragment.
     */
    SR_APA_TITLE("Special Requirements", "Specify PA range using", "https://jwst-docs.belsavel.edu/display/latest/JWST+Position+Angles%2c+Ranges%2c+and+Offsets"),
    SR_APA("Special Requirements", "Aperture PA Range", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-AperPA"),
    SR_APAOFF("Special Requirements", "PA Offset Link", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-AperPAOffset"),
    SR_SAMEAPA("Special Requirements", "Same PA", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-SameAperPA"),
    SR_VISITSAMEPA("Special Requirements", "Visits Same PA", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-SameVisitsPA"),
    /**
     * SR_V3PA, SR_V3PAOFF and SR_SAMEV3PA sit on the same page as the aperture-angle constants
     * above. Each has a separate fragment.
     */
    SR_V3PA("Special Requirements", "V3 PA", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-V3PA"),
    SR_V3PAOFF("Special Requirements", "V3 PA Offset", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-V3PAOffset"),
    SR_SAMEV3PA("Special Requirements", "Same V3 PA", "https://jwst-docs.belsavel.edu/display/JPPOM/Aperture+Position+Angle+Special+Requirements#AperturePositionAngleSpecialRequirements-SameV3PA"),
    /**
     * SR_MTSHADOW's text reads "Min interval" and does not echo the constant name, so name() and
     * getText give unrelated strings.
     */
    SR_MTSHADOW("Special Requirements", "Min interval", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-MovingTargetShadow"),
    SR_PCS("Special Requirements", "PCS Mode", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-PCS"),
    SR_OFFSET("Special Requirements", "Offset", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Offset"),
    SR_NOPAR("Special Requirements", "No Parallel", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-NoPar"),
    SR_PAR("Special Requirements", "Parallel", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Par"),
    SR_PAREXC("Special Requirements", "Parallels Exclude Pointings", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-ParExc"),
    SR_PARINC("Special Requirements", "Parallels Include Pointings", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-ParInc"),
    SR_REALTIME("Special Requirements", "Realtime", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Realtime"),
    SR_ONHOLD("Special Requirements", "On Hold Comment", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-OnHold"),
    SR_WAVESENSE("Special Requirements", "Wavefront Sensing", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-WaveSense"),
    SR_GSID("Special Requirements", "Guide Star ID", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-GuideStar"),
    SR_SDLIMITS("Special Requirements", "Guide Star Limits", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-GuideStarLimits"),
    SR_TOO("Special Requirements", "Target of Opportunity", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-TOO"),
    SR_VISTSPLIT("Special Requirements", "Visit Splitting Distance", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-VisitSplit"),
    SR_MAXVISITDUR("Special Requirements", "Maximum Visit Duration", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-MaxVisitDur"),
    SR_REQ("Special Requirements", "Required", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Required"),
    SR_BKGNOISE("Special Requirements", "Background Noise", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-BkgNoise"),
    SR_FIDPPOINT("Special Requirements", "Fiducial Point Override", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-FidPtOverride"),
    SR_SPECCOM("Special Requirements", "Special Commanding", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-SpecCom"),
    SR_DMS("Special Requirements", "DMS Priority", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-DMS"),
    /**
     * SR_BIAS_X, SR_BIAS_Y and SR_BIAS_Z share one address. Their tags differ only in the last
     * letter, for example "JWST:Special Requirements:Bias x". That letter is lower case, as
     * stored.
     */
    SR_BIAS_X("Special Requirements", "Bias x", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Momentum"),
    SR_BIAS_Y("Special Requirements", "Bias y", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Momentum"),
    SR_BIAS_Z("Special Requirements", "Bias z", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-Momentum"),
    SR_SEGGS("Special Requirements", "Segment Guide Star", "https://jwst-docs.belsavel.edu/display/JPPOM/General+Special+Requirements#GeneralSpecialRequirements-SegGS"),

    // MOVING TARGET tab
    SR_OBSWINDOWS("Special Requirements", "Observing Windows", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ObsWindows"),
    /**
     * SR_MOSSSTART, SR_MOSSEND and SR_SHOWMOSS share one address and the common topic. Only their
     * texts separate them.
     */
    SR_MOSSSTART("Special Requirements", "MOSS Planning Start", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ImpFlags"),
    SR_MOSSEND("Special Requirements", "MOSS Planning End", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ImpFlags"),
    SR_SHOWMOSS("Special Requirements", "MOSS Show Windows", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-ImpFlags"),

    // SOLAR SYSTEM WINDOW PARAMS: tab
    SR_WINDOW_TRANSIT("Special Requirements", "Transit Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Trans"),
    /**
     * Each window constant from SR_WINDOW_TRANSIT to SR_WINDOW_GALACTIC has a distinct fragment on
     * one solar-system page. They all use the "Special Requirements" topic, despite their own
     * heading.
     */
    SR_WINDOW_SPHASE("Special Requirements", "Solar Phase Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-SPhase"),
    SR_WINDOW_DIST("Special Requirements", "Distance Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Dist"),
    SR_WINDOW_RADVEL("Special Requirements", "Radial Velocity Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-RadVel"),
    SR_WINDOW_ORBLONG("Special Requirements", "Orbital Longitude Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-OrbLong"),
    SR_WINDOW_OCC("Special Requirements", "Occultation Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Occ"),
    SR_WINDOW_ECLIPSE("Special Requirements", "Eclipse Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Ecl"),
    SR_WINDOW_CML("Special Requirements", "Central Meridian Longitude Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-CenMer"),
    SR_WINDOW_ANGRATE("Special Requirements", "Angular Rate Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-AngRate"),
    SR_WINDOW_SEP("Special Requirements", "Separation Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-Sep"),
    SR_WINDOW_APPDIAM("Special Requirements", "Apparent Diameter Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-AppDiam"),
    SR_WINDOW_GALACTIC("Special Requirements", "Galactic Latitude Observing Window", "https://jwst-docs.belsavel.edu/display/JPPOM/Solar+System+Special+Requirements#SolarSystemSpecialRequirements-GalacticLatitude"),

    // Mosaic Parameters
    MOSAIC_ROW("Mosaic Properties", "Rows", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Rows"),
    /**
     * The mosaic constants share their own topic, and each has its own fragment on one page.
     * MOSAIC_ROW_SHIFT and MOSAIC_COL_SHIFT keep lower-case "shift" in their texts.
     */
    MOSAIC_COL("Mosaic Properties", "Columns", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Columns"),
    MOSAIC_ROW_OVER("Mosaic Properties", "Row Overlap", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-RowOverlap"),
    MOSAIC_COL_OVER("Mosaic Properties", "Column Overlap", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-ColumnOverlap"),
    MOSAIC_ROW_SHIFT("Mosaic Properties", "Row shift", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Rowshift"),
    MOSAIC_COL_SHIFT("Mosaic Properties", "Column shift", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-Columnshift"),
    MOSAIC_TILE_ORDERING("Mosaic Properties", "Tile Order", "https://jwst-docs.belsavel.edu/display/JPPOM/Mosaic+Parameters#MosaicParameters-TileOrder"),

    // MSA Catalog dialog
    MSA_CATALOG_SELECT("MSA Planning Tool/Catalogs", "Select a Catalog in order to edit it", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-SelectaCatalog"),
    /**
     * The catalog topic contains a slash. It does not interfere with the colon-joined tag, which
     * reads "JWST:MSA Planning Tool/Catalogs:Name". None of the topics or texts in this enum
     * contains a colon, so splitting a tag on colons gives exactly three parts.
     */
    MSA_CATALOG_NAME("MSA Planning Tool/Catalogs", "Name", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-Name"),
    MSA_CATALOG_ACCURACY("MSA Planning Tool/Catalogs", "Astrometric Accuracy", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-AstrometricAccuracy"),
    MSA_CATALOG_REF_TYPE("MSA Planning Tool/Catalogs", "Reference Position Type", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-ReferencePositionType"),
    MSA_CATALOG_REF("MSA Planning Tool/Catalogs", "Reference Position", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-ReferencePosition"),
    /**
     * MSA_CATALOG_PRE_AVAIL and MSA_CATALOG_PRE_FILE repeat the texts of NIRSPEC_MOS_PRE and
     * NIRSPEC_MOS_PRE_FILE. Their topics and addresses differ, so their tags differ as well.
     */
    MSA_CATALOG_PRE_AVAIL("MSA Planning Tool/Catalogs", "Pre-Image Availability", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-PreImageAvailability"),
    MSA_CATALOG_PRE_FILE("MSA Planning Tool/Catalogs", "Pre-Image File", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Catalogs#NIRSpecMPT-Catalogs-PreImageFile"),

    // MSA Planning Tool/Planner
    MSA_MANUAL("MSA Planning Tool/Planner", "Manual Planning", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-ManualPlanning"),
    /**
     * MSA_POINT_CONFIG, at the end of this group, reuses MSA_MANUAL's address. Every other planner
     * constant has its own fragment.
     */
    MSA_ORIENT("MSA Planning Tool/Planner", "Aperture PA", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-AperturePA"),
    MSA_ANGLE("MSA Planning Tool/Planner", "True Angle to target", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-TrueAngletotarget"),
    MSA_PRIMARY("MSA Planning Tool/Planner", "Primary Candidate List", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-PrimaryCandidateList"),
    MSA_FILLER("MSA Planning Tool/Planner", "Filler Candidate List", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-FillerCandidateList"),
    MSA_SLIT("MSA Planning Tool/Planner", "Slitlet", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Slitlet"),
    MSA_NOD("MSA Planning Tool/Planner", "Nod in Slitlet", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-NodinSlitlet"),
    MSA_DITHER("MSA Planning Tool/Planner", "Dither Type", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-DitherType"),
    MSA_PATTERN("MSA Planning Tool/Planner", "Pattern", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Pattern"),
    MSA_CONSTRAINT("MSA Planning Tool/Planner", "Constraints", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Constraints"),
    MSA_FILTER("MSA Planning Tool/Planner", "Gratings/Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-GratingsFilters"),
    MSA_MULTI("MSA Planning Tool/Planner", "Multiple Sources Per Row", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-MultipleSourcesPerRow"),
    MSA_CENTER("MSA Planning Tool/Planner", "Center", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Center"),
    MSA_WIDTH("MSA Planning Tool/Planner", "Width", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Width"),
    MSA_HEIGHT("MSA Planning Tool/Planner", "Height", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Height"),
    MSA_SEARCH("MSA Planning Tool/Planner", "Search Step Size", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-SearchStepSize"),
    MSA_WEIGHT("MSA Planning Tool/Planner", "Use Weights", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-UseWeights"),
    MSA_MC("MSA Planning Tool/Planner", "Enable Monte Carlo", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-EnableMonteCarlo"),
    MSA_NUM("MSA Planning Tool/Planner", "Number of configurations", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Numberofconfigurations"),
    MSA_PLAN_NAME("MSA Planning Tool/Planner", "Plan name", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-Planname"),
    MSA_POINT_CONFIG("MSA Planning Tool/Planner", "Pointings and Configurations", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Planner#NIRSpecMPT-Planner-ManualPlanning"),

    // MSA Planning Tool/Plans
    MSA_PLAN("MSA Planning Tool/Plans", "Plan", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Plan"),
    /**
     * The plan constants use a third topic within the same tool, and each has its own fragment.
     * Grouping by topic separates catalogs, planner and plans into three groups.
     */
    MSA_DESC("MSA Planning Tool/Plans", "Description", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Description"),
    MSA_POINTING("MSA Planning Tool/Plans", "Pointings", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Pointings"),
    MSA_TARGET_SET("MSA Planning Tool/Plans", "Target Set Operation", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-TargetSetOperation"),
    MSA_TARGET("MSA Planning Tool/Plans", "Targets", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Targets"),
    MSA_COVERAGE("MSA Planning Tool/Plans", "Coverage", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Coverage"),
    MSA_TIMING("MSA Planning Tool/Plans", "Timing", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+MPT+-+Plans#NIRSpecMPT-Plans-Timing"),

    // MIRI templates
    // MIRI Imaging
    MIRI_SUBARRAY("MIRI Imaging", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Imaging+APT+Template#MIRIImagingAPTTemplate-Subarray"),
    /**
     * MIRI_DIRECT_IMAGE_PRIME points to a coordinated-parallel page, unlike the rest of its group.
     * Its fragment differs from the one NIRCAM_DIRECT_IMAGE_EXPOSURES uses on that page.
     */
    MIRI_DITHER("MIRI Imaging", "Dithers", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Imaging+APT+Template#MIRIImagingAPTTemplate-Dithers"),
    MIRI_FILTER("MIRI Imaging", "Filters", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Imaging+APT+Template#MIRIImagingAPTTemplate-Filters"),
    MIRI_DIRECT_IMAGE_PRIME("MIRI Imaging", "Direct Image Prime", "https://jwst-docs.belsavel.edu/display/JPPOM/Coordinated+Parallel+Observations#CoordinatedParallelObservations-WFSS-MIRI"),

    // MIRI Low Resolution Spectroscopy
    MIRI_LRS_ACQ("MIRI Low Resolution Spectroscopy", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-TargetACQ"),
    /**
     * The low-resolution group follows a common pattern: a target-acquisition entry, its
     * acquisition time, and then the exposure-related fields, all on one template page.
     */
    MIRI_LRS_ACQ_TIME("MIRI Low Resolution Spectroscopy", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-AcqExpTime"),
    MIRI_LRS_SUBARRAY("MIRI Low Resolution Spectroscopy", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-Subarray"),
    MIRI_LRS_TIME("MIRI Low Resolution Spectroscopy", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-ExpTime"),
    MIRI_LRS_DITHER("MIRI Low Resolution Spectroscopy", "Dither", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-Dither"),
    MIRI_LRS_VERIFICATION("MIRI Low Resolution Spectroscopy", "Verification Image", "https://jwst-docs.belsavel.edu/display/latest/MIRI+LRS+APT+Template#MIRILRSAPTTemplate-Verification"),

    // MIRI Medium Resolution Spectroscopy
    MIRI_MRS_ACQ("MIRI Medium Resolution Spectroscopy", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-TargetACQ"),
    /**
     * MIRI_MRS_GRATING_WHEEL's address lies on a different page from the other entries in this
     * group.
     */
    MIRI_MRS_ACQ_TIME("MIRI Medium Resolution Spectroscopy", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-AcqExposureTime"),
    MIRI_MRS_CHANNEL("MIRI Medium Resolution Spectroscopy", "Primary Channel", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-PrimChannel"),
    MIRI_MRS_DITHER("MIRI Medium Resolution Spectroscopy", "Dithers", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-Dithers"),
    MIRI_MRS_SIMULT("MIRI Medium Resolution Spectroscopy", "Simultaneous Imaging", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-SimultImaging"),
    MIRI_MRS_SUBARRAY("MIRI Medium Resolution Spectroscopy", "Imager Subarray", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-ImSubarray"),
    MIRI_MRS_GRATING_WHEEL("MIRI Medium Resolution Spectroscopy", "Grating Wheel Direction", "https://jwst-docs.belsavel.edu/display/JPPOM/MIRI+Medium+Resolution+(Integral+Field+Unit)+Spectroscopy+Template+Parameters#MIRIMediumResolution(IntegralFieldUnit)SpectroscopyTemplateParameters-GratingWheelDirection"),
    MIRI_MRS_WAVE("MIRI Medium Resolution Spectroscopy", "Wavelength", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-Wavelength"),
    MIRI_MRS_EXPOSURE("MIRI Medium Resolution Spectroscopy", "Exposure Parameters", "https://jwst-docs.belsavel.edu/display/latest/MIRI+MRS+APT+Template#MIRIMRSAPTTemplate-ExpParameters"),

    // MIRI Coronographic imaging
    MIRI_CORON_ACQ("MIRI Coronagraphic Imaging", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-TargetACQ"),
    MIRI_CORON_ACQ_TIME("MIRI Coronagraphic Imaging", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-AcqExposureTime"),
    MIRI_CORON_ACQ_QUAD("MIRI Coronagraphic Imaging", "Acq Quadrant", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-AcqQuad"),
    MIRI_CORON_FILTER("MIRI Coronagraphic Imaging", "Coron Filter", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-CoronFilter"),
    MIRI_CORON_TIME("MIRI Coronagraphic Imaging", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-ExposureTime"),
    MIRI_CORON_DITHER_TYPE("MIRI Coronagraphic Imaging", "Dither Type", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-DitherType"),
    MIRI_CORON_REPEAT("MIRI Coronagraphic Imaging", "Repeat Observation", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-RepeatObs"),
    /**
     * The triple of PSF entries reappears with the same texts in the NIRCam coronagraphic and
     * NIRISS AMI groups. Their tags differ only in topic, for example "JWST:MIRI Coronagraphic
     * Imaging:Additional Justification".
     */
    MIRI_CORON_PSF("MIRI Coronagraphic Imaging", "This is a PSF Reference Observation", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-RefCheck"),
    MIRI_CORON_PSF_OBS("MIRI Coronagraphic Imaging", "PSF Reference Observations", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-PSFRefObs"),
    MIRI_CORON_PSF_ADD("MIRI Coronagraphic Imaging", "Additional Justification", "https://jwst-docs.belsavel.edu/display/latest/MIRI+Coronagraphic+Imaging+APT+Template#MIRICoronagraphicImagingAPTTemplate-AddJust"),

    // MIRI WFSS
    MIRI_WFSS_DITHER("MIRI Wide Field Slitless Spectroscopy", "Dither", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-Dither"),
    /**
     * MIRI_WFSS_SEQUENCES and MIRI_WFSS_EXPOSURES share one address but have different texts.
     */
    MIRI_WFSS_SEQUENCES("MIRI Wide Field Slitless Spectroscopy", "Sequences", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-ExpTime"),
    MIRI_WFSS_DIRECTIMAGES("MIRI Wide Field Slitless Spectroscopy", "Direct Images", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-DirectImages"),
    MIRI_WFSS_EXPOSURES("MIRI Wide Field Slitless Spectroscopy", "Exposures", "https://jwst-docs.belsavel.edu/display/latest/MIRI+WFSS+APT+Template#MIRIWFSSAPTTemplate-ExpTime"),

    // NIRCam Imaging
    NIRCAM_MODULE("NIRCam Imaging", "Module", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-Module"),
    NIRCAM_SUBARRAY("NIRCam Imaging", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-Subarray"),
    NIRCAM_TARGET_PLACEMENT("NIRCam Imaging", "TargetPlacement", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-TargetPlacement"),
    NIRCAM_DITHER("NIRCam Imaging", "Dither Parameters", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-DitherParameters"),
    NIRCAM_DITHER_EXPLAIN("NIRCam Imaging", "Dither Parameters Explaination", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-PrimaryDithers"),
    NIRCAM_FILTER("NIRCam Imaging", "Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Imaging+APT+Template#NIRCamImagingAPTTemplate-Filters"),
    /**
     * NIRCAM_DIRECT_IMAGE_EXPOSURES points to the same coordinated-parallel page as
     * MIRI_DIRECT_IMAGE_PRIME, with a different fragment.
     */
    NIRCAM_DIRECT_IMAGE_EXPOSURES("NIRCam Imaging", "Direct Image Exposures", "https://jwst-docs.belsavel.edu/display/JPPOM/Coordinated+Parallel+Observations#CoordinatedParallelObservations-WFSS-NIRCAM"),

    // NIRCam Coronagraphic Imaging
    NIRCAM_CORON_MODULE("NIRCam Coronagraphic Imaging", "Module", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-Module"),
    /**
     * The NIRCam coronagraphic group has the most constants of any template group here, 13
     * counting the module entry above. Each has its own fragment.
     */
    NIRCAM_CORON_MASK("NIRCam Coronagraphic Imaging", "Coronagraphic Mask", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-CoronagraphicMask"),
    NIRCAM_CORON_ACQ("NIRCam Coronagraphic Imaging", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-TargetACQ"),
    NIRCAM_CORON_ACQ_TIME("NIRCam Coronagraphic Imaging", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-AcqExposureTime"),
    NIRCAM_CORON_CONFIRM("NIRCam Coronagraphic Imaging", "Obtain Astrometric Confirmation Images?", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-ObtainAstrometricConfirmationImages"),
    NIRCAM_CORON_CONFIRM_TIME("NIRCam Coronagraphic Imaging", "Conf. Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-ConfExposureTime"),
    NIRCAM_CORON_SUBARRAY("NIRCam Coronagraphic Imaging", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-Subarray"),
    NIRCAM_CORON_DITHER("NIRCam Coronagraphic Imaging", "Dither Pattern", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-DitherPattern"),
    NIRCAM_CORON_FILTER("NIRCam Coronagraphic Imaging", "Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-Filters"),
    NIRCAM_CORON_PSF("NIRCam Coronagraphic Imaging", "This is a PSF Reference Observation", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-ThisisaPSFReferenceObservation"),
    NIRCAM_CORON_PSF_OBS("NIRCam Coronagraphic Imaging", "PSF Reference Observations", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-PSFReferenceObservations"),
    NIRCAM_CORON_PSF_ADD("NIRCam Coronagraphic Imaging", "Additional Justification", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Coronagraphic+Imaging+APT+Template#NIRCamCoronagraphicImagingAPTTemplate-AdditionalJustification"),

    // NIRCam Time Series
    NIRCAM_TS_ACQ("NIRCam Time Series", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-TargetACQ"),
    /**
     * The time-series group uses "No. of Exposures" as a text. The same text appears in the grism
     * and bright-object groups, and only the topics tell them apart.
     */
    NIRCAM_TS_ACQ_TIME("NIRCam Time Series", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-AcqExposureTime"),
    NIRCAM_TS_MODULE("NIRCam Time Series", "Module", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-Module"),
    NIRCAM_TS_SUBARRAY("NIRCam Time Series", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-Subarray"),
    NIRCAM_TS_NUM_EXP("NIRCam Time Series", "No. of Exposures", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-NumberofExposures"),
    NIRCAM_TS_SHORT("NIRCam Time Series", "Short Wavelength", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-ShortWavelength"),
    NIRCAM_TS_LONG("NIRCam Time Series", "Long Wavelength", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-LongWavelength"),
    NIRCAM_TS_TIME("NIRCam Time Series", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Time-Series+APT+Template#NIRCamTime-SeriesAPTTemplate-ExposureTime"),

    // NIRCam Grism Time Series
    NIRCAM_GTS_CHANNEL("NIRCam Grism Time Series", "SW Channel Mode", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-SWChannelMode"),
    /**
     * The grism time-series group has two entries the plain time-series group lacks, the channel
     * mode and the output-channel count. Its filter texts also differ.
     */
    NIRCAM_GTS_ACQ("NIRCam Grism Time Series", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-TargetACQ"),
    NIRCAM_GTS_ACQ_TIME("NIRCam Grism Time Series", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-AcqExposureTime"),
    NIRCAM_GTS_MODULE("NIRCam Grism Time Series", "Module", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-Module(gone)"),
    NIRCAM_GTS_SUBARRAY("NIRCam Grism Time Series", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-Subarray"),
    NIRCAM_GTS_NUM_OUT("NIRCam Grism Time Series", "No. of Output Channels", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-NumberofOutputChannels"),
    NIRCAM_GTS_NUM_EXP("NIRCam Grism Time Series", "No. of Exposures", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-NumberofExposures"),
    NIRCAM_GTS_SHORT("NIRCam Grism Time Series", "Short Pupil+Filter", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-ShortPupil+Filter"),
    NIRCAM_GTS_LONG("NIRCam Grism Time Series", "Long Pupil+Filter", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-LongPupil+Filter"),
    NIRCAM_GTS_TIME("NIRCam Grism Time Series", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Grism+Time-Series+APT+Template#NIRCamGrismTime-SeriesAPTTemplate-ExposureTime"),

    // NIRCam WFSS
    NIRCAM_WFSS_MODULE("NIRCam Wide Field Slitless Spectroscopy", "Module", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Module"),
    /**
     * Each wide-field slitless constant has its own fragment on one template page.
     */
    NIRCAM_WFSS_SUBARRAY("NIRCam Wide Field Slitless Spectroscopy", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Subarray"),
    NIRCAM_WFSS_GRISM("NIRCam Wide Field Slitless Spectroscopy", "Grism", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Grism"),
    NIRCAM_WFSS_TARGET_PLACEMENT("NIRCam Wide Field Slitless Spectroscopy", "TargetPlacement", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-TargetPlacement"),
    NIRCAM_WFSS_DITHER("NIRCam Wide Field Slitless Spectroscopy", "Dither Parameters", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-DitherParameters"),
    NIRCAM_WFSS_SCIENCE("NIRCam Wide Field Slitless Spectroscopy", "Science", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Science"),
    NIRCAM_WFSS_DIRECT("NIRCam Wide Field Slitless Spectroscopy", "Direct Images", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-DirectImages"),
    NIRCAM_WFSS_EXP("NIRCam Wide Field Slitless Spectroscopy", "Exposures", "https://jwst-docs.belsavel.edu/display/latest/NIRCam+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRCamWideFieldSlitlessSpectroscopyAPTTemplate-Exposures"),

    // NIRSpec Fixed Slit Spectroscopy
    NIRSPEC_FSS_ACQ("NIRSpec Fixed Slit Spectroscopy", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSTAQ"),
    /**
     * The fixed-slit constants use coded fragments stored verbatim.
     */
    NIRSPEC_FSS_SLIT("NIRSpec Fixed Slit Spectroscopy", "Slit", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSSLI"),
    NIRSPEC_FSS_SUBARRAY("NIRSpec Fixed Slit Spectroscopy", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSSUB"),
    NIRSPEC_FSS_DITHER("NIRSpec Fixed Slit Spectroscopy", "Dither Parameters", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSDTH"),
    NIRSPEC_FSS_FILTER("NIRSpec Fixed Slit Spectroscopy", "Gratings/Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Fixed+Slit+Spectroscopy+APT+Template#NIRSpecFixedSlitSpectroscopyAPTTemplate-NRSFSSGAF"),

    // NIRSpec IFU Spectroscopy
    NIRSPEC_IFU_ACQ("NIRSpec IFU Spectroscopy", "TA Method", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-NRSIFUTAQ"),
    NIRSPEC_IFU_DITHER("NIRSpec IFU Spectroscopy", "Dither Parameters", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-NRSIFUDTH"),
    NIRSPEC_IFU_FILTER("NIRSpec IFU Spectroscopy", "Gratings/Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-NRSIFUGAF"),
    /**
     * This text lists several fields separated by semicolons. It is still one text, so getText
     * returns the whole list and the tag holds it as its single third part.
     */
    NIRSPEC_IFU_VERIFY("NIRSpec IFU Spectroscopy", "Filter; PV Exposure Time; PV MSA Config", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+IFU+Spectroscopy+APT+Template#NIRSpecIFUSpectroscopyAPTTemplate-verify"),

    // NIRSpec Multi-Object Spectroscopy
    NIRSPEC_MOS_PRE("NIRSpec MultiObject Spectroscopy", "Pre-Image Availability", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    /**
     * Every multi-object constant except NIRSPEC_MOS_PARAM shares one address, and
     * NIRSPEC_MOS_PARAM has a fragment of its own.
     */
    NIRSPEC_MOS_PRE_FILE("NIRSpec MultiObject Spectroscopy", "Pre-Image File", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_ACQ("NIRSpec MultiObject Spectroscopy", "TA Method", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_FILTER("NIRSpec MultiObject Spectroscopy", "Gratings/Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_CONFIRM("NIRSpec MultiObject Spectroscopy", "Obtain Confirmation Images", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    NIRSPEC_MOS_APERTURE("NIRSpec MultiObject Spectroscopy", "Science Aperture", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-NRSMOSCAUTION"),
    /**
     * Like NIRSPEC_IFU_VERIFY, this text joins five field labels with semicolons. The tag stays
     * colon-split into three parts, since semicolons are not separators there.
     */
    NIRSPEC_MOS_PARAM("NIRSpec MultiObject Spectroscopy", "Filter; PV Exposure Time; PV MSA Config; Aperture PA; Science Aperture", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Multi-Object+Spectroscopy+APT+Template#NIRSpecMulti-ObjectSpectroscopyAPTTemplate-parameters"),

    // NIRSpec Bright Object Time Series
    NIRSPEC_BOTS_ACQ("NIRSpec Bright Object Time Series", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTTAQ"),
    /**
     * The bright-object constants each have their own fragment.
     */
    NIRSPEC_BOTS_ACQ_TIME("NIRSpec Bright Object Time Series", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTAET"),
    NIRSPEC_BOTS_SUBARRAY("NIRSpec Bright Object Time Series", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTSUB"),
    NIRSPEC_BOTS_FILTER("NIRSpec Bright Object Time Series", "Grating/Filter", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTGAF"),
    NIRSPEC_BOTS_NUM_EXP("NIRSpec Bright Object Time Series", "No. of Exposures", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTNOE"),
    NIRSPEC_BOTS_TIME("NIRSpec Bright Object Time Series", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Bright+Object+Time-Series+APT+Template#NIRSpecBrightObjectTime-SeriesAPTTemplate-NRSBOTEXT"),

    // NIRISS Imaging
    NIRISS_IMAGING_FILTER("NIRISS Imaging", "Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Imaging+APT+Template#NIRISSImagingAPTTemplate-NIRISS_FILTER"),
    /**
     * The NIRISS imaging group is the shortest template group, with three constants on one page.
     */
    NIRISS_IMAGING_SUBARRAY("NIRISS Imaging", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Imaging+APT+Template#NIRISSImagingAPTTemplate-NIRISS_SUBARRAY"),
    NIRISS_IMAGING_DITHER("NIRISS Imaging", "Dither", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Imaging+APT+Template#NIRISSImagingAPTTemplate-NIRISS_IMAGING_DITHER"),

    // NIRISS Wide Field Slitless Spectroscopy
    NIRISS_WFSS_DITHER("NIRISS Wide Field Slitless Spectroscopy", "Dither", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_DITHER"),
    /**
     * The NIRISS wide-field slitless group has its own topic. NIRISS_WFSS_IMG and NIRISS_WFSS_EXP
     * share texts with the NIRCam group, and the topic separates their tags.
     */
    NIRISS_WFSS_SEQ("NIRISS Wide Field Slitless Spectroscopy", "Sequences", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_SEQ"),
    NIRISS_WFSS_FILTER("NIRISS Wide Field Slitless Spectroscopy", "Filter", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-Filter(gone)"),
    NIRISS_WFSS_GRISM("NIRISS Wide Field Slitless Spectroscopy", "Grism", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-Grism(gone)"),
    NIRISS_WFSS_TIME("NIRISS Wide Field Slitless Spectroscopy", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-ExposureTime(gone)"),
    NIRISS_WFSS_IMG("NIRISS Wide Field Slitless Spectroscopy", "Direct Images", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_IMAGE"),
    NIRISS_WFSS_EXP("NIRISS Wide Field Slitless Spectroscopy", "Exposures", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Wide+Field+Slitless+Spectroscopy+APT+Template#NIRISSWideFieldSlitlessSpectroscopyAPTTemplate-NIRISS_WFSS_EXP"),

    // NIRISS Single-Object Slitless Spectroscopy
    NIRISS_SOSS_ACQ("NIRISS Single-Object Slitless Spectroscopy", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_TARGET"),
    NIRISS_SOSS_ACQ_TIME("NIRISS Single-Object Slitless Spectroscopy", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_ACQ_TIME"),
    NIRISS_SOSS_SUBARRAY("NIRISS Single-Object Slitless Spectroscopy", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_SUBARRAY"),
    /**
     * NIRISS_SOSS_EXPDITH and NIRISS_SOSS_TIME share one address. Their texts differ, so their
     * tags differ.
     */
    NIRISS_SOSS_EXPDITH("NIRISS Single-Object Slitless Spectroscopy", "Exposure/Dith", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_TIME"),
    NIRISS_SOSS_TIME("NIRISS Single-Object Slitless Spectroscopy", "Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_TIME"),
    NIRISS_SOSS_INCLUDESHORT("NIRISS Single-Object Slitless Spectroscopy", "Include Short First Exposure", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Single-Object+Slitless+Spectroscopy+APT+Template#NIRISSSingle-ObjectSlitlessSpectroscopyAPTTemplate-NIRISS_SO_F277W"),

    // NIRISS Aperture Maskings Interferometry
    NIRISS_AMI_ACQ("NIRISS Aperture Masking Interferometry", "Target ACQ", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_TARGET"),
    /**
     * The AMI constants each have their own fragment, including the PSF triple seen in the
     * coronagraphic groups.
     */
    NIRISS_AMI_ACQ_TIME("NIRISS Aperture Masking Interferometry", "Acq Exposure Time", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_TIME"),
    NIRISS_AMI_DITHER("NIRISS Aperture Masking Interferometry", "Dither", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_DITHER"),
    NIRISS_AMI_SUBARRAY("NIRISS Aperture Masking Interferometry", "Subarray", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_SUBARRAY"),
    NIRISS_AMI_FILTER("NIRISS Aperture Masking Interferometry", "Filters", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_FILTER"),
    NIRISS_AMI_IMAGE("NIRISS Aperture Masking Interferometry", "Direct Image", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_IMAGE"),
    NIRISS_AMI_PSF("NIRISS Aperture Masking Interferometry", "This is a PSF Reference Observation", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_REFCHECK"),
    NIRISS_AMI_PSF_OBS("NIRISS Aperture Masking Interferometry", "PSF Reference Observations", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_PSFREF"),
    NIRISS_AMI_PSF_ADD("NIRISS Aperture Masking Interferometry", "Additional Justification", "https://jwst-docs.belsavel.edu/display/latest/NIRISS+Aperture+Masking+Interferometry+APT+Template#NIRISSApertureMaskingInterferometryAPTTemplate-NIRISS_AMI_ADDJUST"),

    // Visit object plot
    VISIT_TIME("JWST Visit", "Visit Duration (secs)", "https://jwst-docs.belsavel.edu/display/JPPOM/Observation+Specifications#ObservationSpecifications-MaxExpDur"),
    /**
     * The visit constants share the "JWST Visit" topic. VISIT_TIME's text names its unit, and its
     * address matches OBS_DURATION's.
     */
    VISIT_DATA("JWST Visit", "Data Volume", "https://jwst-docs.belsavel.edu/display/latest/JWST+Data+Volume+and+Data+Excess#JWSTDataVolumeandDataExcess-DataVolume"),
    VISIT_EXCESS("JWST Visit", "Data Excess", "https://jwst-docs.belsavel.edu/display/latest/JWST+Data+Volume+and+Data+Excess#JWSTDataVolumeandDataExcess-DataExcess"),
    USABLE_GUIDE_STAR_DURATION("JWST Visit", "Usable Guide Star Duration", "https://jwst-docs.belsavel.edu/display/latest/Moving+Target+Acquisition+and+Tracking#MovingTargetAcquisitionandTracking-mt_guidestars"),
    /**
     * After this entry, MOVING_TARG_VIS and NIRSPEC_WATA_ACCURACY each use a topic no other
     * constant shares. The latter's text "TA Method" also appears on NIRSPEC_IFU_ACQ and
     * NIRSPEC_MOS_ACQ.
     */
    INSTRUMENT_COORDINATE_SYSTEMS("JWST Visit", "Pointing Report", "https://jwst-docs.belsavel.edu/display/latest/JWST+Instrument+Ideal+Coordinate+Systems"),

    // Moving Target Visibility Tab
    MOVING_TARG_VIS("JWST SS Requirements", "Start; End; Ephemeris Center; Step Size", "https://jwst-docs.belsavel.edu/display/latest/Tutorial+on+Visualizing+Solar+System+Observations+in+APT#TutorialonVisualizingSolarSystemObservationsinAPT-obs_defined"),

    // NIRSpec Target Acq
    NIRSPEC_WATA_ACCURACY("NIRSpec Target Acq", "TA Method", "https://jwst-docs.belsavel.edu/display/latest/NIRSpec+Target+Acquisition+Recommended+Strategies#NIRSpecTargetAcquisitionRecommendedStrategies-RequiredaccuracyofWATAacquisitiontargetcoordinates")
    ;


    /**
     * This compile-time constant is the first part of every analytics tag. Changing it changes all
     * tags at once, while topics, texts and addresses stay the same.
     */
    private final static String MISSION = "JWST";
    /**
     * Each constant sets this field once through the constructor. Every declaration passes a
     * literal, so it is never null.
     */
    private final String fTopic;
    /**
     * Each constant sets this field once through the constructor, and every declaration passes a
     * non-null literal. It is returned by getText and used as the last part of the tag.
     */
    private final String fText;
    /**
     * This field holds the full address, fragment included, stored verbatim. getUrl returns it,
     * and makeUrl returns it through getUrl.
     */
    private final String fUrl;

    //<editor-fold defaultstate="collapsed" desc="Construction">
    //=== Construction ============================================= Construction ===
    /**
     * Standard constructor
     */
    JwstHelpInfo(String topic, String text, String url) {
        // Arguments are stored in declaration order: topic, text, address. Swapping two literals
        // in a constant would compile silently, because all three are Strings.
        this.fTopic = topic;
        this.fText = text;
        this.fUrl = url;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    //=== Public Methods ======================================== Public Methods ===
    /**
     * getTopic returns the topic of the <code>HelpInfo</code> item.
     *
     * @return the topic of the <code>HelpInfo</code> item.
     */
    public final String getTopic() {
        // The method is final, so no constant body can override it. The value is always the first
        // literal of the constant's declaration.
        return this.fTopic;
    }

    /**
     * getText returns the text of the <code>HelpInfo</code> item.
     *
     * @return the text of the <code>HelpInfo</code> item.
     */
    public final String getText() {
        // The method is final, so each constant returns its second literal. Several constants
        // share text values, so this is not a unique key.
        return this.fText;
    }

    /**
     * getUrl returns the url of the <code>HelpInfo</code> item.
     *
     * @return the url of the <code>HelpInfo</code> item.
     */
    public final String getUrl() {
        // The stored address is returned untouched, with no encoding or validation applied.
        return this.fUrl;
    }

    /**
     * The tag is built from the fixed mission string, the topic and the text, so two constants
     * with equal topic and text get equal tags. For example, PI_CONTACT and CO_CONTACT both yield
     * "JWST:Proposal Information:Contact".
     */
    public final String getAnalyticsTag() {
        // The concatenation runs on every call and yields a new string. For PROP_TITLE it gives
        // "JWST:Proposal Information:Title". The address plays no part, so constants that differ
        // only in address still get distinct tags only if their texts differ.
        return MISSION + ":" + this.getTopic() + ":" + this.getText();
    }

    /**
     * The method is not final, so a constant with a body could override it to alter the address.
     * None does, so for every constant this returns the same string as getUrl.
     */
    public String makeUrl() {
        // Delegating to the final getUrl keeps the returned address identical to the stored one.
        return this.getUrl();
    }
    //</editor-fold>
}
