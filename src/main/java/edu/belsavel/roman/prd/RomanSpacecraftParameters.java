package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

// Provides access to the Spacecraft Parameters XML file.
class RomanSpacecraftParameters extends XmlReadSupport {

    final double fVisitSlewWaitTime;

    RomanSpacecraftParameters(Element ePrd) {
        // Read once from visit_slew_wait_duration in the given PRD element.
        fVisitSlewWaitTime = getDoubleValue(ePrd, "visit_slew_wait_duration");
    }
}
