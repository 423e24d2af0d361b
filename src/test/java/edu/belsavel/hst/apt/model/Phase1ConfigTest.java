package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.ocm.hst.HstConstraintManager;

import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A Phase I instrument setup read from the proposal file: the OCM offers only its instrument's
 * configs, and coronography keeps its "Yes"/"No" form in the document.
 */
class Phase1ConfigTest {

    @BeforeAll
    static void startOcm() {
        // The static OCM is set once, before any of this class's tests ask a setup for its
        // instrument's legal values.
        HstAptController.OCM = HstConstraintManager.getInstance();
    }

    @Test
    void setupOffersItsInstrumentsConfigsAndKeepsCoronography() {
        Element lElement = new Element(Phase1Config.XMLNAME)
                .addContent(new Element("Config").setText("ACS/WFC"))
                .addContent(new Element("ScienceMode").setText("Imaging"))
                .addContent(new Element("Coronography").setText("Yes"));
        // The instrument comes as a separate argument; the element holds only Config, ScienceMode
        // and Coronography.
        Phase1Config lConfig = new Phase1Config(lElement, "ACS");

        // The choices are the instrument's configs (the form's editor puts "None Selected" first).
        assertEquals(List.of("ACS/SBC", "ACS/WFC"), lConfig.fConfig.getLegalValues());
        assertEquals("Yes", lConfig.getCoronography());
        // toString spells the word "Coronagraphy", while the element and the getter keep
        // "Coronography" and "Yes".
        assertEquals("ACS/WFC Imaging Coronagraphy", lConfig.toString());

        Element lWritten = lConfig.getDomElement();
        assertEquals("ACS/WFC", lWritten.getChildText("Config"));
        assertEquals("Yes", lWritten.getChildText("Coronography"));
    }

    @Test
    void gratingSetupTakesAWavelengthFromTheListAndShowsItAgainWhenOpened() {
        // As the Instrument Setup's add button makes it for a STIS observation.
        Phase1Config lConfig = new Phase1Config();
        lConfig.setInstrument("STIS");
        lConfig.setConfig("STIS/CCD");
        lConfig.setScienceMode("Spectroscopic");
        lConfig.setElement1("G430L");
        // 4300 is checked among the legal wavelengths only after the grating is set, and
        // setStisWave comes after that check so it takes a listed value.
        assertTrue(lConfig.fSpectalWavelength.getLegalValues().contains("4300"));
        lConfig.setStisWave("4300");

        // Opened as the observation reads its setups, then brought up to date as it does once in its document.
        Phase1Config lOpened = new Phase1Config(lConfig.getDomElement(), "STIS");
        // propagateContextChanges recomputes the legal values from the setup as read. The
        // wavelength must survive it and still be listed.
        lOpened.propagateContextChanges();
        assertEquals("4300", lOpened.getStisWave());
        assertTrue(lOpened.fSpectalWavelength.getLegalValues().contains("4300"));
    }
}
