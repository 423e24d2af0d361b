/*
 * Maps each area and field of a proposal editing form to a help page. Each constant stores three
 * fixed strings: a topic naming the form area (often with an instrument and mode in parentheses),
 * a label for the field, and an absolute web address. Callers choose a constant and read its
 * address through makeUrl, which returns the stored getUrl value unchanged, so no address is
 * assembled at runtime. getAnalyticsTag joins the shared MISSION prefix, the topic and the text
 * with colons to give a per-entry identifier string. The constructor sets all three strings once
 * and nothing reassigns them, and values() and ordinal() follow the declaration order below, which
 * is not sorted.
 */
package edu.belsavel.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * This enum keeps track of what we need to know in order to generate a help URL
 * for a Web resource
 */
public enum HstPhase2HelpInfo implements HelpInfo.WebHelpInfo {

    /**
     * The three menu-level entries share the topic "Help Menu" rather than a form area, so their
     * tags read MISSION + ":Help Menu:" + text, for example MISSION + ":Help Menu:Phase 2 What's
     * New" for PHASEII_WHATS_NEW.
     */
    PHASEII_WHATS_NEW("Help Menu", "Phase 2 What's New", "https://belsavel.service-now.com/hst?id=kb_article&sys_id=74fbc685db893700fb50f9baae961974"),
    PHASEII_ROADMAP("Help Menu", "Phase II Roadmap", "https://hst-docs.belsavel.edu/display/HSP/HST+Cycle+28+Phase+II+Proposal+Roadmap"),
    /**
     * The constant name, the topic and the text are independent of each other: PII_INSTR and
     * PHASEII_ROADMAP share no naming scheme, and only the strings passed here reach getText and
     * getAnalyticsTag.
     */
    PII_INSTR("Help Menu", "Phase II Instructions", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+1+HST+Phase+II+Proposal+Instructions+Introduction"),

    /**
     * Every optional-parameter entry uses the same text "Optional Parameters", so the topic alone
     * tells them apart in the tag. For example, OP_WFC3_UVIS yields MISSION + ":Exposure
     * (WFC3/UVIS + ACCUM):Optional Parameters".
     */
    OP_WFC3_UVIS("Exposure (WFC3/UVIS + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/12.2++WFC3+UVIS+Observing+Mode#id-12.2WFC3UVISObservingMode-OptParam"),
    /**
     * OP_WFC3_ANNEAL and OP_WFC3 on the next line store the identical address, so makeUrl opens
     * the same page for both. Their topics differ ("WFC3 + ANNEAL" against "WFC3/IR + ALIGN"), so
     * their analytics tags still differ.
     */
    OP_WFC3_ANNEAL("Exposure (WFC3 + ANNEAL)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/12.4++WFC3+Restricted+Engineering+Modes#id-12.4WFC3RestrictedEngineeringModes-OptParam"),
    OP_WFC3("Exposure (WFC3/IR + ALIGN)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/12.4++WFC3+Restricted+Engineering+Modes#id-12.4WFC3RestrictedEngineeringModes-OptParam"),
    /**
     * The topic spells out detector and mode inside the parentheses ("WFC3/IR + MULTIACCUM"), and
     * getAnalyticsTag copies that text exactly, including the slash, the spaces and the plus sign.
     */
    OP_WFC3_IR("Exposure (WFC3/IR + MULTIACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/12.3++WFC3+IR+Observing+Mode#id-12.3WFC3IRObservingMode-OptParam"),
    /**
     * The text here is a whole sentence rather than a short field label, and it is returned
     * unchanged by getText and embedded in full in the analytics tag.
     */
    COS_LP3("Exposure", "Click for instructions regarding COS calibration concerns.", "http://www.belsavel.edu/hst/cos/documents/handbooks/datahandbook/ch3_cos_calib3.html#522898"),
    /**
     * valueOf matches constant names exactly, including the mixed case after the underscore:
     * valueOf("EXPOSURE_Number") returns this constant, while valueOf("EXPOSURE_NUMBER") throws
     * IllegalArgumentException. Renaming a constant therefore changes what valueOf and name()
     * accept and return, even though topic, text and address stay the same.
     */
    EXPOSURE_Number("Exposure", "Number", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-ExpNum"),
    EXPOSURE_Label("Exposure", "Label", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-ExpLabel"),
    EXPOSURE_TarName("Exposure", "Target", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-TargName"),
    EXPOSURE_InstConfig("Exposure", "Config", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-Config"),
    EXPOSURE_Mode("Exposure", "Mode", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-OpMode"),
    EXPOSURE_Aperture("Exposure", "Aperture", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-Aperture"),
    /**
     * EXPOSURE_SpecElem and CROSSED_FILTER on the next line store the same address. Only their
     * text differs, so makeUrl cannot tell them apart, while getAnalyticsTag can.
     */
    EXPOSURE_SpecElem("Exposure", "Spectral Element", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-SpElem"),
    CROSSED_FILTER("Exposure", "Crossed Filter", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-SpElem"),
    EXPOSURE_Wavelength("Exposure", "Wavelength", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-Wave"),
    /**
     * The text is taken literally from the field label, abbreviation and capitals included, so the
     * tag becomes MISSION + ":Exposure:No. Of Iterations".
     */
    EXPOSURE_Iterations("Exposure", "No. Of Iterations", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-NumIter"),
    EXPOSURE_Time("Exposure", "Exposure Time", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-TimeExp"),
    EXPOSURE_Comments("Exposure", "Comments", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-ExpComments"),
    /**
     * This entry's topic "Exposure (no Config/Mode)" separates it from the instrument-specific
     * optional-parameter entries. It shares its address with OP_SC, declared below among the visit
     * entries.
     */
    EXPOSURE_OptParam("Exposure (no Config/Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-OpParam"),
    /**
     * Sub-exposure fields use the topic "Sub Exp", which is distinct from "Exposure", so their
     * tags start with MISSION + ":Sub Exp:".
     */
    SUBEXP_ActualTime("Sub Exp", "Actual Duration", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-ActualDur"),
    SUBEXP_OrbitNum("Sub Exp", "Orbit Number", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-OrbitNumber"),
    /**
     * VISIT_Number and VISIT_Status store the same address, so both open the same page. Their tags
     * differ in the last segment, "Number" against "Status".
     */
    VISIT_Number("Visits", "Number", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-VisitNum"),
    VISIT_Status("Visits", "Status", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-VisitNum"),
    VISIT_Label("Visits", "Label", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-VisitLabel"),
    VISIT_Comments("Visits", "Comments", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-VisitComments"),
    /**
     * The topic "Visits" is shared by the plain visit fields here and by every VSR_ entry below. A
     * tag such as MISSION + ":Visits:Label" therefore does not show whether the field is a special
     * requirement.
     */
    VISIT_OnHoldComments("Visits", "On Hold Comments", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-OnHoldComm"),

    /**
     * OP_SC points to the same page as EXPOSURE_OptParam but carries its own topic "Exposure (S/C,
     * no Mode)", so the two tags differ only in the middle segment.
     */
    OP_SC("Exposure (S/C, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-OpParam"),

    /**
     * The timing special requirements for visits keep the plain "Visits" topic, unlike
     * exposure-level requirements, which use "Exposure SRs". Here the text alone carries the
     * requirement name, for example "After" against "After Visit".
     */
    VSR_AfterDate("Visits", "After", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-After"),
    VSR_AfterVisit("Visits", "After Visit", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-AfterBy"),
    VSR_BeforeDate("Visits", "Before", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-Before"),
    VSR_Between("Visits", "Between", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-Between"),
    VSR_GroupWithin("Visits", "Group", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-Group"),
    VSR_Period("Visits", "Period", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-Period"),
    VSR_SeqWithin("Visits", "Sequence", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-Seq"),
    /**
     * This entry and VSR_VisInterval_Eng, declared further down among the implementation-only
     * requirements, both describe visibility intervals but store different texts and addresses, so
     * each keeps its own page and tag.
     */
    VSR_Visibility("Visits", "Visibility Interval Coron", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.3++Timing+Visit-level+Special+Requirements#id-6.2.3TimingVisit-levelSpecialRequirements-VisInt"),
    /**
     * Exposure-level special requirements share the topic "Exposure SRs", so their tags read
     * MISSION + ":Exposure SRs:" + text, for example MISSION + ":Exposure SRs:Low Sky" for
     * ESR_LowSky.
     */
    ESR_AfterBy("Exposure SRs", "After By", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.2++Timing+Exposure-level+Special+Requirements#id-6.3.2TimingExposure-levelSpecialRequirements-AfterBy"),
    ESR_LowSky("Exposure SRs", "Low Sky", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.2++Timing+Exposure-level+Special+Requirements#id-6.3.2TimingExposure-levelSpecialRequirements-LowSky"),
    ESR_Phase("Exposure SRs", "Phase", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.2++Timing+Exposure-level+Special+Requirements#id-6.3.2TimingExposure-levelSpecialRequirements-Phase"),
    ESR_Shadow("Exposure SRs", "Shadow", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.2++Timing+Exposure-level+Special+Requirements#id-6.3.2TimingExposure-levelSpecialRequirements-Shadow"),

    /**
     * GENERAL_Observe uses the topic "Proposal Description", which is not the "Proposal
     * Information" topic used by the other GENERAL_ entries near the end. Its tag therefore starts
     * with a different middle segment from theirs.
     */
    GENERAL_Observe("Proposal Description", "Observing Description", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-PropDesc"),

    /**
     * The position requirements are grouped here under the same "Exposure SRs" topic as the timing
     * ones, separated from them by the GENERAL_Observe entry above. Declaration order has no
     * bearing on lookup by name.
     */
    ESR_PosTarg("Exposure SRs", "POS TARG", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.3++Target+Position+Exposure-level+Special+Requirements#id-6.3.3TargetPositionExposure-levelSpecialRequirements-PosTarg"),
    ESR_SamePos("Exposure SRs", "Same POS As", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.3++Target+Position+Exposure-level+Special+Requirements#id-6.3.3TargetPositionExposure-levelSpecialRequirements-SamePos"),

    /**
     * Orientation requirements sit with the other visit entries under "Visits", and each constant
     * stores its own address.
     */
    VSR_Orient("Visits", "Orient Ranges", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.2++Target+Orientation+Visit-level+Special+Requirements#id-6.2.2TargetOrientationVisit-levelSpecialRequirements-Orient"),
    VSR_OrientFrom("Visits", "Orient From", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.2++Target+Orientation+Visit-level+Special+Requirements#id-6.2.2TargetOrientationVisit-levelSpecialRequirements-OrientFrom"),
    VSR_SameOrient("Visits", "Same Orient As", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.2++Target+Orientation+Visit-level+Special+Requirements#id-6.2.2TargetOrientationVisit-levelSpecialRequirements-SameOrient"),

    /**
     * Each STIS optional-parameter entry pairs a detector and mode in its topic with its own page,
     * so a form that knows the chosen configuration picks the matching constant to get a
     * mode-specific help page.
     */
    OP_STIS_ACQ("Exposure (STIS/CCD + ACQ)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.2++Target+Acquisition+Modes#id-8.2TargetAcquisitionModes-OptParam"),
    OP_STIS_PEAK("Exposure (STIS/CCD + ACQ/PEAK)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.2++Target+Acquisition+Modes#id-8.2TargetAcquisitionModes-PeakOptParam"),
    /**
     * ALIGN, ANNEAL and MSMOFF are separate constants with separate addresses even though all
     * three share the text "Optional Parameters". Only the topic and the address distinguish them.
     */
    OP_STIS_ALIGN("Exposure (STIS + ALIGN)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.4++STIS+Restricted+Engineering+Modes#id-8.4STISRestrictedEngineeringModes-AlignOptParam"),
    OP_STIS_ANNEAL("Exposure (STIS + ANNEAL)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.4++STIS+Restricted+Engineering+Modes#id-8.4STISRestrictedEngineeringModes-AnnealOptParam"),
    OP_STIS_MSMOFF("Exposure (STIS + MSMOFF)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.4++STIS+Restricted+Engineering+Modes#id-8.4STISRestrictedEngineeringModes-MSMOFFOptParam"),

    /**
     * MTARPOS_Level2 and MTARPOS_Level3 store one identical address and differ only in text,
     * "Level 2 Type" against "Level 3 Type".
     */
    MTARPOS_Level2("Solar System Target", "Level 2 Type", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-"),
    MTARPOS_Level3("Solar System Target", "Level 3 Type", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-"),
    /**
     * Several Level 2 subtype entries share the text "Longitude" (planetographic, planetocentric,
     * magneto, torus). The subtype named inside the topic's parentheses is what keeps their tags
     * apart.
     */
    MTARPOS_PlanetoGraphic("SS Target (Level 2, Planetographic)", "Longitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-PGraphic"),
    MTARPOS_PlanetoCentric("SS Target (Level 2, Planetocentric)", "Longitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-PCentric"),
    MTARPOS_PosAngle("SS Target (Level 2, Position Angle)", "Radius", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-PosAngle"),
    MTARPOS_Magneto("SS Target (Level 2, Magneto)", "Longitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-Magneto"),
    MTARPOS_Torus("SS Target (Level 2, Torus)", "Longitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-Torus"),
    /**
     * The text can be a single letter such as "A", so a tag ends in that letter, for example
     * MISSION + ":SS Target (Level 2, Satellite):A".
     */
    MTARPOS_Sat("SS Target (Level 2, Satellite)", "A", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.3++Solar+System+Targets+Position+Levels+2+and+3#id-3.2.3SolarSystemTargetsPositionLevels2and3-Satellite"),

    /**
     * MTARPOS_Level1 is declared apart from the Level 2 and 3 entries, but ordering affects only
     * values() and ordinal(), not name-based lookup.
     */
    MTARPOS_Level1("Solar System Target", "Level 1 Type", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.2++Solar+System+Targets+Position+Level+1#id-3.2.2SolarSystemTargetsPositionLevel1-"),

    /**
     * MTARPOS_Comet and MTARPOS_Asteroid store the same address, so makeUrl returns the same page
     * for both. The topic is copied into the tag exactly as written, with no space after the
     * comma, for example MISSION + ":SS Target (Level 1,Comet):Q".
     */
    MTARPOS_Comet("SS Target (Level 1,Comet)", "Q", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.2++Solar+System+Targets+Position+Level+1#id-3.2.2SolarSystemTargetsPositionLevel1-COMET"),
    MTARPOS_Asteroid("SS Target (Level 1,Asteroid)", "A", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.2++Solar+System+Targets+Position+Level+1#id-3.2.2SolarSystemTargetsPositionLevel1-COMET"),

    // Solar System Targets
    MTAR_Num("Solar System Target", "Number", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-TargNum"),
    /**
     * Solar system target fields share the topic "Solar System Target", so within this group only
     * the text, such as "Name" or "Description", separates one tag from another.
     */
    MTAR_Name("Solar System Target", "Name", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-TargName"),
    MTAR_Key("Solar System Target", "Description", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-TargDesc"),
    MTAR_EXTENDED("Solar System Target", "Extended", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-Extent"),
    MTAR_Flux("Solar System Target", "V Magnitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-Flux"),
    MTAR_Comments("Solar System Target", "Comments", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-Comments"),
    MTAR_Ephemeris("Solar System Target", "Ephemeris Center", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-EphemCenter"),
    MTAR_Ephemeris_Unc("Solar System Target", "Ephemeris Uncertainty", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-EphemUnc"),
    /**
     * MTAR_Acquisition_Unc shares its address with MTAR_Acquisition, declared later, but its text
     * "Acquisition Uncertainty" differs from that entry's "Uncertainty", so the tags differ.
     */
    MTAR_Acquisition_Unc("Solar System Target", "Acquisition Uncertainty", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-AcqUnc"),
    MTAR_Wind("Solar System Target", "Observing Windows", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-Windows"),
    /**
     * The standard-target entry has a topic qualified like the Level 1 entries, "SS Target (Level
     * 1,Standard Target)", even though it is declared after the plain solar system target fields.
     */
    MTARPOS_StdTargets("SS Target (Level 1,Standard Target)", "Standard Target", "https://hst-docs.belsavel.edu/display/HPIOM/3.2.1++Solar+System+Standard+Targets#id-3.2.1SolarSystemStandardTargets-"),

    // PATTERNS
    PATT_PattNum("Pattern", "Number", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattNum"),
    /**
     * Pattern fields use the single topic "Pattern", and each constant has its own address, so no
     * two pattern entries share a page or a tag.
     */
    PATT_PattType("Pattern", "Pattern Type", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattType"),
    PATT_Purpose("Pattern", "Purpose", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattPurpose"),
    PATT_NumPoints("Pattern", "Number of Points", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PatNumPoints"),
    PATT_PointSpacing("Pattern", "Point Spacing", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PatPointSpacing"),
    PATT_LineSpacing("Pattern", "Line Spacing", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PatLineSpacing"),
    PATT_AngleBetweenSides("Pattern", "Angle Between Sides", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattAngle"),
    PATT_CoordFrame("Pattern", "Coordinate Frame", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattFrame"),
    PATT_PattOrient("Pattern", "Pattern Orientation", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattOrient"),
    PATT_CenterPatt("Pattern", "Center Pattern", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattCenter"),
    /**
     * "Sub-Pattern" keeps its hyphen in the tag, which becomes MISSION + ":Pattern:Sub-Pattern".
     */
    PATT_SubPatt("Pattern", "Sub-Pattern", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+7+Pointings+and+Patterns#Chapter7PointingsandPatterns-PattSubpattern"),

    /**
     * The two NUV-MAMA entries differ only in the mode named in the topic, ACCUM against TIME-TAG,
     * and each has its own address.
     */
    OP_STIS_MAMA("Exposure (STIS/NUV-MAMA + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.3.2++Mama+Modes#id-8.3.2MAMAModes-MAMAOptParam"),
    OP_STIS_MAMA_TIME("Exposure (STIS/NUV-MAMA + TIME-TAG)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.3.2++Mama+Modes#id-8.3.2MAMAModes-TimeTagOptParam"),

    /**
     * The "no Mode" entries give one optional-parameter page per instrument for exposures where
     * only the instrument is known.
     */
    OP_WFC3_NOMODE("Exposure (WFC3, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/12.1++Introduction+to+WFC3#id-12.1IntroductiontoWFC3-WFC3table1"),
    /**
     * OP_STIS_ALT_NOMODE and OP_STIS_NOMODE store the same address. Their topics, "(STIS, no
     * Mode)" against "(STIS/CCD, no Mode)", are all that separate their tags.
     */
    OP_STIS_ALT_NOMODE("Exposure (STIS, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.1++Introduction+to+STIS#id-8.1IntroductiontoSTIS-OptPara"),
    OP_STIS_NOMODE("Exposure (STIS/CCD, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.1++Introduction+to+STIS#id-8.1IntroductiontoSTIS-OptPara"),
    OP_COS_NOMODE("Exposure (COS, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.1++Introduction+to+COS#id-11.1IntroductiontoCOS-COStable3"),
    /**
     * The ACS entry follows the same scheme as its siblings: the topic names the instrument plus
     * "no Mode", and the text stays "Optional Parameters".
     */
    OP_ACS_NOMODE("Exposure (ACS, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/10.1++Introduction+to+ACS#id-10.1IntroductiontoACS-ACStable1"),

    // Implementation-only special requirements
    VSR_VisInterval_Eng("Visits", "Visibility Internal", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-VisInt"),
    /**
     * Implementation-only exposure requirements reuse the "Exposure SRs" topic of the general
     * ones, so a tag does not show that a requirement belongs to this subset. Only the constant
     * name or the address does.
     */
    ESR_Expand("Exposure SRs", "Expand", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-Expand"),
    /**
     * Texts are copied exactly into tags, so ESR_MaxDur_Eng produces "...:MaxDur" while
     * ESR_MinDur_Eng produces "...:Min Dur", with and without a space.
     */
    ESR_MaxDur_Eng("Exposure SRs", "MaxDur", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-MaxDur"),
    ESR_MinDur_Eng("Exposure SRs", "Min Dur", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-MinDur"),
    ESR_NewObset("Exposure SRs", "New Obset", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-NewObset"),
    ESR_NewAlign("Exposure SRs", "New Alignment", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-NewAlign"),
    ESR_GSPair("Exposure SRs", "GS Pair", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-GSPair"),
    ESR_ObsetID("Exposure SRs", "Obset ID", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-OBSET"),
    ESR_EXP_PCSMode("Exposure SRs", "Exp PCS Mode", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-EXPPCS"),
    /**
     * Each implementation-only entry has its own address, and none of them shares a text with
     * another entry under "Exposure SRs".
     */
    ESR_GSACQ_Scenario("Exposure SRs", "GS Acq Scenario", "https://hst-docs.belsavel.edu/display/HPIOM/6.4++Implementation+Only+Special+Requirements#id-6.4ImplementationOnlySpecialRequirements-GSACQ"),

    // Generic Targets
    GTAR_Num("Generic Target", "Number", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-TargNum"),
    GTAR_Name("Generic Target", "Name", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-TargName"),
    /**
     * GTAR_Category and GTAR_Desc on the next line store the same address. Their texts "Category"
     * and "Description" keep their tags distinct.
     */
    GTAR_Category("Generic Target", "Category", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-TargDesc"),
    GTAR_Desc("Generic Target", "Description", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-TargDesc"),
    GTAR_Flux("Generic Target", "V Magnitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-Flux"),
    GTAR_Criteria("Generic Target", "Criteria", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-Criteria"),
    /**
     * Generic target fields use the topic "Generic Target", which keeps their tags separate from
     * the fixed and solar system target entries that share texts such as "Number", "Name" and
     * "Comments".
     */
    GTAR_Comments("Generic Target", "Comments", "https://hst-docs.belsavel.edu/display/HPIOM/3.3++Generic+Targets#id-3.3GenericTargets-Comments"),

    // General Visit-Level Special Requirements - 6.2.1
    VSR_PcsModeFine("Visits", "PCS Mode", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-PCSFine"),
    /**
     * VSR_PcsModeFine, just above, and VSR_PcsModeGyro share both the topic "Visits" and the text
     * "PCS Mode". getAnalyticsTag returns the identical string for them, while makeUrl returns
     * different addresses.
     */
    VSR_PcsModeGyro("Visits", "PCS Mode", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-PCSGyro"),
    VSR_GuidTol("Visits", "Guiding Tolerance", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-GuidTol"),
    VSR_DropToGyro("Visits", "Drop to Gyro", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-DropGyro"),
    /**
     * VSR_NoReacq stores the same address as VSR_DropToGyro on the line above, so both open one
     * page while their tags differ.
     */
    VSR_NoReacq("Visits", "No Reacq", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-DropGyro"),
    VSR_GyroMode("Visits", "Gyro Mode", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-GyroMode"),
    VSR_Cvz("Visits", "CVZ", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-CVZ"),
    VSR_BrightEarthAvoid("Visits", "Bright Earth Avoidance", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-BEA"),
    VSR_Schedulability("Visits", "Schedulability", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-Sched"),
    VSR_NoTrack("Visits", "No Track", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-NOTRACK"),
    /**
     * The text is the full phrase "Target of Opportunity", so the tag is MISSION + ":Visits:Target
     * of Opportunity".
     */
    VSR_TOO("Visits", "Target of Opportunity", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-ToO"),
    /**
     * VSR_Par has the same text, "Pure Parallel Proposal", as GENERAL_PureParallel near the end.
     * The topics "Visits" and "Proposal Information" keep their tags apart, and the addresses
     * differ.
     */
    VSR_Par("Visits", "Pure Parallel Proposal", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-PAR"),
    /**
     * VSR_OnHold ("On Hold For") and VISIT_OnHoldComments ("On Hold Comments") are separate
     * entries under the same topic with different addresses.
     */
    VSR_OnHold("Visits", "On Hold For", "https://hst-docs.belsavel.edu/display/HPIOM/6.2.1++General+Visit-level+Special+Requirements#id-6.2.1GeneralVisit-levelSpecialRequirements-OnHold"),

    // General Exposure Level Special Requirements - 6.3.1.
    ESR_SaveOffset("Exposure SRs", "Save Offset", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-SaveOffset"),
    /**
     * The general exposure-level requirements continue the "Exposure SRs" topic, so every constant
     * from here to ESR_Format produces a tag starting with MISSION + ":Exposure SRs:".
     */
    ESR_UseOffset("Exposure SRs", "Use Offset", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-UseOffset"),
    ESR_SpatialScan("Exposure SRs", "Spatial Scan", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-SpatScan"),
    ESR_SaaContour("Exposure SRs", "SAA Contour", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-SAA"),
    /**
     * The text is returned as written and embedded in the tag, so code that matches on getText or
     * on a tag must use these exact spellings.
     */
    ESR_Quasistates("Exposure SRs", "QasiStates", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-QSTATES"),
    ESR_Quesiparms("Exposure SRs", "Qesiparms", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-QPARM"),
    ESR_Qelogsheet("Exposure SRs", "Qelogsheet", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-QSHEET"),
    ESR_SpecCom("Exposure SRs", "Special Commanding", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-SpecComm"),
    ESR_RTAnalysis("Exposure SRs", "Realtine Analysis", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-RTAnal"),
    ESR_ReqUplink("Exposure SRs", "Requires Uplink", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-ReqUplink"),
    ESR_ReqEphemCorr("Exposure SRs", "Requires Ephemeris Correction", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-ReqEphem"),
    /**
     * ESR_Format has the text "Format". Nothing in this enum checks it against other texts, so
     * uniqueness of a topic and text pair rests only on how entries are declared.
     */
    ESR_Format("Exposure SRs", "Format", "https://hst-docs.belsavel.edu/display/HPIOM/6.3.1++General+Exposure-level+Special+Requirements#id-6.3.1GeneralExposure-levelSpecialRequirements-Format"),

    // Fixed Targets
    FTAR_Num("Fixed Target", "Number", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-TargNum"),
    /**
     * Fixed target fields reuse addresses in pairs and triples: FTAR_Name and FTAR_AlterName share
     * one, FTAR_Category and FTAR_Desc another, and FTAR_RAMotion, FTAR_Epoch and FTAR_Parallax a
     * third.
     */
    FTAR_Name("Fixed Target", "Name", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-TargName"),
    FTAR_AlterName("Fixed Target", "Alternate Names", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-TargName"),
    FTAR_Category("Fixed Target", "Category", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-CatDesc"),
    FTAR_Desc("Fixed Target", "Description", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-CatDesc"),
    FTAR_EXTENDED("Fixed Target", "Extended", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-Extent"),
    /**
     * Position-related entries put the position kind in the topic's parentheses ("for Equatorial",
     * "for Region", "for Offset"), so FTARPOS_Equat and FTARPOS_Region share the text "J2000
     * Coordinates" but get different tags.
     */
    FTAR_Pos("Fixed Target (for Equatorial)", "Position Type", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-TargPos"),
    FTARPOS_Equat("Fixed Target (for Equatorial)", "J2000 Coordinates", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-EqCoords"),
    FTAR_RefFrame("Fixed Target (for Equatorial)", "Reference Frame", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-RefFrame"),
    FTARPOS_Region("Fixed Target (for Region)", "J2000 Coordinates", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-Region"),
    FTARPOS_Offset("Fixed Target (for Offset)", "From Target", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-PosOffsets"),
    FTAR_RAMotion("Fixed Target", "Proper Motion", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-PMorPar"),
    FTAR_Epoch("Fixed Target", "Epoch", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-PMorPar"),
    /**
     * The texts are kept exactly as written, so any consumer comparing getText or tags must use
     * the same spelling, for example "Annual Parallal" here.
     */
    FTAR_Parallax("Fixed Target", "Annual Parallal", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-PMorPar"),
    FTAR_Flux("Fixed Target", "V Magnitude", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-FluxData"),
    FTAR_Velocity("Fixed Target", "Radial Velocity", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-Rvorz"),
    FTAR_Comments("Fixed Target", "Comments", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-Comments"),

    /**
     * FGS entries follow the optional-parameter scheme: one "no Mode" page plus one page per mode,
     * TRANS and POS, each with its own address.
     */
    OP_FGS_NOMODE("Exposure (FGS, no Mode)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+9+Fine+Guidance+Sensors,+FGS#Chapter9FineGuidanceSensors,FGS-FGStable1"),
    OP_FGS_TRANS("Exposure (FGS + TRANS)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/9.2++FGS+TRANS+Mode#id-9.2FGSTRANSMode-OptParam"),
    OP_FGS_POS("Exposure (FGS + POS)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/9.1++FGS+POS+Mode#id-9.1FGSPOSMode-OptParam"),

    /**
     * COS/NUV acquisition and observing modes each get a separate constant and address, so a form
     * must select the constant for the exact mode to reach the right page.
     */
    OP_COSN_SEARCH("Exposure (COS/NUV + ACQ/SEARCH)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.2++COS+NUV+Target+Acquisition+Modes#id-11.2.2COSNUVTargetAcquisitionModes-SearchOptParam"),
    OP_COSN_IMAGE("Exposure (COS/NUV + ACQ/IMAGE)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.2++COS+NUV+Target+Acquisition+Modes#id-11.2.2COSNUVTargetAcquisitionModes-ImageOptParam"),
    /**
     * The topic is copied exactly into the tag, so the missing space before the parenthesis gives
     * MISSION + ":Exposure(COS/NUV + ACQ/PEAKXD):Optional Parameters". This differs from the
     * spacing used by its siblings.
     */
    OP_COSN_PEAKXD("Exposure(COS/NUV + ACQ/PEAKXD)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.2++COS+NUV+Target+Acquisition+Modes#id-11.2.2COSNUVTargetAcquisitionModes-PeakxdOptParam"),
    OP_COSN_PEAKD("Exposure (COS/NUV + ACQ/PEAKD)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.2++COS+NUV+Target+Acquisition+Modes#id-11.2.2COSNUVTargetAcquisitionModes-PeakdOptParam"),
    OP_COSN_TIME("Exposure (COS/NUV + TIME-TAG)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.3.2++COS+NUV+Observing+Modes#id-11.3.2COSNUVObservingModes-TimetagOptParam"),
    OP_COSN_ACCUM("Exposure (COS/NUV + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.3.2++COS+NUV+Observing+Modes#id-11.3.2COSNUVObservingModes-AccumOptParam"),

    /**
     * The FUV group mirrors the NUV group above with its own addresses. OP_COSF_PEAKXD has the
     * same unspaced topic form as its NUV counterpart.
     */
    OP_COSF_SEARCH("Exposure (COS/FUV + ACQ/SEARCH)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.1++COS+FUV+Target+Acquisition+Modes#id-11.2.1COSFUVTargetAcquisitionModes-SearchOptParam"),
    OP_COSF_PEAKXD("Exposure(COS/FUV + ACQ/PEAKXD)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.1++COS+FUV+Target+Acquisition+Modes#id-11.2.1COSFUVTargetAcquisitionModes-PeakxdOptParam"),
    OP_COSF_PEAKD("Exposure (COS/FUV + ACQ/PEAKD)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.2.1++COS+FUV+Target+Acquisition+Modes#id-11.2.1COSFUVTargetAcquisitionModes-PeakdOptParam"),
    OP_COSF_TIME("Exposure (COS/FUV + TIME-TAG)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.3.1++COS+FUV+Observing+Modes#id-11.3.1COSFUVObservingModes-TimetagOptParam"),
    OP_COSF_ACCUM("Exposure (COS/FUV + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.3.1++COS+FUV+Observing+Modes#id-11.3.1COSFUVObservingModes-AccumOptParam"),

    /**
     * The COS engineering ALIGN modes are split by sub-mode (APER, OSM) in the topic, each with
     * its own address.
     */
    OP_COS_APER("Exposure (COS + ALIGN/APER)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.4++COS+Restricted+Engineering+Modes#id-11.4COSRestrictedEngineeringModes-APEROptParam"),
    OP_COS_OSM("Exposure (COS + ALIGN/OSM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/11.4++COS+Restricted+Engineering+Modes#id-11.4COSRestrictedEngineeringModes-OSMOptParam"),

    /**
     * OP_STIS_ACCUM is declared apart from the other STIS entries. Placement affects only values()
     * order and ordinals.
     */
    OP_STIS_ACCUM("Exposure (STIS/CCD + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/8.3.1++CCD+Modes#id-8.3.1CCDModes-ACCUMOptParam"),

    /**
     * ACS WFC and SBC ACCUM entries differ by channel in the topic and have separate addresses.
     */
    OP_ACS_WFC_ACCUM("Exposure (ACS/WFC + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/10.2++ACS+Wide+Field+Channel,+WFC#id-10.2ACSWideFieldChannel,WFC-OptParam"),
    OP_ACS_SBC_ACCUM("Exposure (ACS/SBC + ACCUM)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/10.3++ACS+Solar+Blind+Channel,+SBC#id-10.3ACSSolarBlindChannel,SBC-OptParam"),

    /**
     * The topic "(ACS/WFC + ALIGN)" names a channel while "(ACS + ANNEAL)" on the next line does
     * not, and each string is kept in the tag exactly as given.
     */
    OP_ACS_ALIGN("Exposure (ACS/WFC + ALIGN)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/10.4++ACS+Restricted+Engineering+Modes#id-10.4ACSRestrictedEngineeringModes-AlignOptParam"),
    OP_ACS_ANNEAL("Exposure (ACS + ANNEAL)", "Optional Parameters", "https://hst-docs.belsavel.edu/display/HPIOM/10.4++ACS+Restricted+Engineering+Modes#id-10.4ACSRestrictedEngineeringModes-AnnealOptParam"),

    /**
     * MTAR_Acquisition points to the same page as MTAR_Acquisition_Unc, declared earlier, but
     * carries the shorter text "Uncertainty", so its tag is MISSION + ":Solar System
     * Target:Uncertainty".
     */
    MTAR_Acquisition("Solar System Target", "Uncertainty", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-AcqUnc"),
    /**
     * The planning-window entries share the "Solar System Target" topic, and each has its own
     * address.
     */
    MOSS_START("Solar System Target", "MOSSPlanning Start", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-MOSSStart"),
    MOSS_END("Solar System Target", "MOSS Planning End", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-MOSSEnd"),
    MOSS_WINDOWS("Solar System Target", "MOSS Show Windows", "https://hst-docs.belsavel.edu/display/HPIOM/3.2++Solar+System+Targets#id-3.2SolarSystemTargets-MOSSShow"),

    //GSC1 data
    FTAR_GSC1("Fixed Target (for Equatorial)", "GSC1 Plate ID", "https://hst-docs.belsavel.edu/display/HPIOM/3.1++Fixed+Targets#id-3.1FixedTargets-GSC1"),
    // GENERAL INFORMATION
    GENERAL_Intro("Proposal Information", "Title", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-Title"),
    /**
     * Proposal-level fields share the topic "Proposal Information", except GENERAL_Observe
     * earlier, which uses "Proposal Description".
     */
    GENERAL_Abstract("Proposal Information", "Abstract", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-Abstract"),
    BelsaVel_Edit_Number("Proposal Information", "BelsaVel Edit Number", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-BELSAVELEdit"),
    GENERAL_PhaseIIID("Proposal Information", "Phase II ID", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-ID"),
    GENERAL_PropCat("Proposal Information", "Category", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-PropCat"),
    /**
     * This entry's text matches VSR_Par's, but the different topic makes its tag MISSION +
     * ":Proposal Information:Pure Parallel Proposal".
     */
    GENERAL_PureParallel("Proposal Information", "Pure Parallel Proposal", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-PurePar"),
    GENERAL_Cycle("Proposal Information", "Cycle", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-Cycle"),
    GENERAL_Avail("Proposal Information", "Availability", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-Avail"),

    /**
     * Contact and name-search entries use the topic "PI" and have separate addresses.
     */
    CONTACT("PI", "Phase II Contact", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-PIIContact"),
    NAME_SEARCH("PI", "Name Search", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+2+The+Basics+of+Phase+II+Proposals#Chapter2TheBasicsofPhaseIIProposals-Invest"),
    /**
     * The semicolon ending this constant closes the constant list and is required because fields
     * and methods follow. New constants must be inserted before it, and adding one at the end
     * appends to values() without changing the ordinals of existing constants.
     */
    ETC_RunNumber("Exposure", "ETC Run #", "https://hst-docs.belsavel.edu/display/HPIOM/Chapter+4+Visits,+Exposures,+and+Exposure+Groups#Chapter4Visits,Exposures,andExposureGroups-ETCRun");

    /**
     * The first segment of every analytics tag and the same for all constants. As a static final
     * String initialised with a literal it is a compile-time constant, so it is available whenever
     * getAnalyticsTag runs.
     */
    private static final String MISSION = "HST";

    /**
     * The three per-constant strings are final and assigned only by the constructor, so a
     * constant's topic, text and address stay the same for the life of the program.
     */
    private final String fTopic,
            fText,
            fUrl;

    /**
     * Enum constructors are implicitly private and run once per constant when the enum class
     * initialises, in declaration order. The arguments are stored without any check, so a null
     * passed here would surface later, for example as the word "null" inside a tag.
     */
    HstPhase2HelpInfo(String topic, String text, String url) {
        fTopic = topic;
        fText = text;
        fUrl = url;
    }

    /**
     * Final keeps a constant-specific body from overriding the accessor, so getAnalyticsTag always
     * sees the stored topic. The same holds for the text and address accessors below.
     */
    public final String getTopic() {
        return fTopic;
    }

    /**
     * Returns the label passed to the constructor, unchanged, and supplies the last segment of the
     * analytics tag.
     */
    public final String getText() {
        return fText;
    }

    /**
     * Returns the stored absolute address as given. makeUrl delegates here, so both methods return
     * the same string for every constant.
     */
    public final String getUrl() {
        return fUrl;
    }

    /**
     * Builds a new string on every call; nothing is cached. Because topic and text are not unique
     * across constants (the two PCS Mode entries, for instance), equal tags can come from
     * different constants.
     */
    public final String getAnalyticsTag() {
        // Example: OP_WFC3_IR gives MISSION + ":Exposure (WFC3/IR + MULTIACCUM):Optional
        // Parameters". Splitting on ':' recovers the three parts only while no topic or text
        // contains a colon, which holds for every constant declared here.
        return MISSION + ":" + getTopic() + ":" + getText();
    }

    // Implements WebHelpInfo
    public String makeUrl() {
        // Returns the stored address with nothing added or changed. Unlike the getters, this
        // method is not final, so a constant with its own body could override it and return
        // something different from getUrl.
        return getUrl();
    }
}
