package edu.belsavel.hst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.jdombinding.JdomBindingFactory;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A pure parallel proposal takes an imported opportunity: File > Import > Import Opportunities
 * loads the file (OpportunityIO), New Generic Target of the proposal's targets makes a parallel
 * target that chooses one of them, a new parallel observation takes that target and its fields
 * show the opportunity's visits, and the proposal saves and opens again with the same choice.
 */
class PureParallelOpportunityTest {

    private static List<Object> constraints(PureParallelObservation iObservation) {
        return List.of(iObservation.getTinaField(PureParallelObservation.OPPORTUNITIES).getValue(),
                iObservation.getTinaField(PureParallelObservation.NUM_ORBITS).getValue(),
                iObservation.getTinaField(PureParallelObservation.VISIBILITY).getValue());
    }

    @Test
    void anImportedOpportunityIsTakenByAParallelObservationAndSaved(@TempDir Path iDir) throws Exception {
        // This test sets the constraint manager itself before building the proposal, since the
        // class has no @BeforeAll.
        HstAptController.OCM = HstConstraintManager.getInstance();
        Path lFile = iDir.resolve("opportunities.csv");
        // One header line starting with # and then two opportunities. The columns between Dec and
        // Visibilities are empty, and the visibilities are colon-separated, so 3000:2900:2800
        // gives three values.
        Files.writeString(lFile, "# Opportunity ID, Target Description, RA (degrees), Dec (degrees), ..., Visibilities\n"
                + "12345_1,GALAXY NGC 1234,150.1,2.2,,,,,,,,3000:2900:2800\n"
                + "12345_2,STAR FIELD,210.5,-30.0,,,,,,,,2500:2400\n");
        // Popups are off during the import and turned back on in finally, even if the import
        // throws.
        MessageLogger.getInstance().setSuppressAllPopups(true); // "2 opportunities loaded"
        try {
            OpportunityIO.importOpportunities(lFile.toFile(), 34);
        } finally {
            MessageLogger.getInstance().setSuppressAllPopups(false);
        }

        HstProposalSpecification lProposal = new HstProposalSpecification();
        lProposal.setTinaDocument(lProposal);
        // Phase II mode and the pure parallel flag are both set before the targets are asked for;
        // the assertion below depends on that flag.
        lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        lProposal.getProposalInformation().setPureParallelProposal(true);
        assertTrue(lProposal.getTargets().isActive(), "the targets are shown in a pure parallel proposal");
        HstGenericTargetFolder lFolder = lProposal.getTargets().getGenericTargetFolder();
        PureParallelTarget lTarget = assertInstanceOf(PureParallelTarget.class, lFolder.fNewGenericTargetAction.makeInstance());
        lFolder.add(lTarget, true);
        lTarget.setName("FIELD");
        OpportunitySelectionField lChoice = (OpportunitySelectionField) lTarget.getTinaField(PureParallelTarget.OPPORTUNITIES);
        // Both imported rows are offered. Index 1 is 12345_2, the row whose visibilities are
        // 2500:2400, as the reopened check below confirms.
        assertEquals(2, lChoice.getLegalValues().size());
        lChoice.addValue(lChoice.getLegalValues().get(1));

        Visits lVisits = lProposal.getVisits();
        PureParallelObservation lObservation = (PureParallelObservation) lVisits.getPureParallelCreationActions().get(0).makeInstance();
        lVisits.add(lObservation, true);
        assertEquals("01", lObservation.getNumber(), "the new observation takes the number Visits gives its visit");
        lObservation.getTinaField(PureParallelObservation.PARALLELTARGETS).setValue(new Vector<Object>(List.of(lTarget)));
        // These are the values of the chosen row 12345_2: one opportunity, 2 orbits, and its two
        // visibilities in file order.
        assertEquals(List.of("1", "2", "[2500, 2400]"), constraints(lObservation));

        // Binds the root element name to the class, so the reparsed root builds an
        // HstProposalSpecification.
        JdomBindingFactory.addJdomBinding("HSTProposal", HstProposalSpecification.class);
        // Written to a string and parsed back, which does what saving and opening a file does
        // without touching the disk.
        Document lDom = new SAXBuilder().build(new StringReader(new XMLOutputter().outputString(lProposal.getDom())));
        TinaDocument lDocument = (TinaDocument) JdomBindingFactory.createObjectNoInitialize(lDom.getRootElement());
        // The loading flag stays set through both initializeFromDom and setTinaDocument, and is
        // cleared only after both.
        lDocument.setIsLoading(true);
        lDocument.initializeFromDom(lDom.getRootElement());
        lDocument.setTinaDocument(lDocument);
        lDocument.setIsLoading(false);
        PureParallelObservation lOpened = ((HstProposalSpecification) lDocument).getVisits().getPureParallelObservations().get(0);
        // The parallel target's name and opportunity choice must survive the round trip, not only
        // the observation.
        assertEquals(List.of("FIELD"), lOpened.getTargets().stream().map(PureParallelTarget::getName).toList());
        assertEquals(List.of("12345_2"), lOpened.getOpportunities(false).stream().map(PureParallelOpportunity::getID).toList());
        assertEquals(List.of("1", "2", "[2500, 2400]"), constraints(lOpened));
    }

    @Test
    void anImportedFileWithAccentedDescriptionsLoadsEveryOpportunityAndNothingElse(@TempDir Path iDir) throws Exception {
        // The file is longer in bytes than in characters, as any file with a non-ASCII letter is.
        Path lFile = iDir.resolve("opportunities.csv");
        // Files.writeString writes UTF-8, so the two accented letters take more than one byte
        // each.
        Files.writeString(lFile, "# Opportunity ID, Target Description, RA (degrees), Dec (degrees), ..., Visibilities\n"
                + "12346_1,CAF\u00c9 FIELD \u00c5,150.1,2.2,,,,,,,,3000:2900\n"
                + "12346_2,STAR FIELD,210.5,-30.0,,,,,,,,2500\n");
        MessageLogger.getInstance().setSuppressAllPopups(true); // "2 opportunities loaded"
        try {
            OpportunityIO.importOpportunities(lFile.toFile(), 35);
        } finally {
            MessageLogger.getInstance().setSuppressAllPopups(false);
        }
        // Both rows load, in file order, and nothing else is read from the file.
        assertEquals(List.of("12346_1", "12346_2"), OpportunityIO.getOpportunities(35).stream().map(PureParallelOpportunity::getID).toList());
        // The accented letters read back as the same characters they were written as.
        assertEquals("CAF\u00c9 FIELD \u00c5", OpportunityIO.getOpportunities(35).get(0).getDescription());
    }
}
