/*
 * Imports small CSV catalogs into the proposal from JwstProposalSaveAndOpenTest.makeProposal and
 * checks what the resulting MSA catalog holds. Each import goes through the MSA catalog folder's
 * import action. Its callback performs every action handed to it except ChangeContextAction ones.
 * Two tests then save the proposal and reopen it with the same helper class. They compare the
 * reopened proposal against the one held in memory.
 */
package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumericFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSourceFilter;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.PreImageTde;
import edu.belsavel.tina.form.actions.ChangeContextAction;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An MSA catalog file whose magnitude error column has an empty cell, imported into the proposal
 * JwstProposalSaveAndOpenTest makes: every source comes in, and again when the saved proposal is opened.
 */
class MsaCatalogImportTest {

    /**
     * JUnit gives each test a fresh temporary directory for the CSV and the saved proposal.
     */
    @TempDir
    Path fDir;

    @Test
    void aSourceWithAnEmptyMagnitudeErrorIsImportedAndKept() throws Exception {
        // The header names ID, RA, DEC, an NRS_CLEAR magnitude and its error column; source 2's
        // line ends with an empty error cell.
        File catalogFile = Files.writeString(fDir.resolve("field.csv"),
                "# ID, RA, DEC, NRS_CLEAR, [MAGNITUDE ERROR] - ERR_CLEAR\n1,150.1,2.2,24.0,0.5\n2,150.2,2.3,24.5,\n").toFile();
        JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.makeProposal();
        // ChangeContextAction actions are skipped, and every other action is performed with a null
        // argument.
        proposal.getTargets().getMsaCatalogTargetFolder().getImporter().getImportAction().importFile(catalogFile, action -> {
            if (!(action instanceof ChangeContextAction)) {
                action.performAction(null);
            }
        }, null);
        File saved = JwstProposalSaveAndOpenTest.save(proposal, fDir.resolve("proposal.aptx").toFile());

        // The same check runs on the in-memory proposal and on the one read back from disk.
        for (JwstProposalSpecification document : List.of(proposal, JwstProposalSaveAndOpenTest.open(saved))) {
            List<MsaSource> sources = document.getTargets().getMsaCatalogTargetFolder().getChildren(MsaCatalog.class).get(0).getSources();
            // Source 1 keeps its error of 0.5, and the empty cell of source 2 is expected to read
            // as 0, before and after saving.
            assertEquals(List.of("0.5", "0"), sources.stream().map(s -> s.getMagnitudeErrors().get(0).getMagnitude().toPlainString()).toList());
        }
    }

    @Test
    void aPreImageInThisProgramIsKeptWhenAMosObservationUsesTheCatalog() throws Exception {
        File catalogFile = Files.writeString(fDir.resolve("field.csv"), "# ID, RA, DEC, NRS_CLEAR\n1,150.1,2.2,24.0\n").toFile();
        JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.makeProposal();
        proposal.getTargets().getMsaCatalogTargetFolder().getImporter().getImportAction().importFile(catalogFile, action -> {
            if (!(action instanceof ChangeContextAction)) {
                action.performAction(null);
            }
        }, null);
        MsaCatalog catalog = proposal.getTargets().getMsaCatalogTargetFolder().getChildren(MsaCatalog.class).get(0);
        // The pre-image comes from this program, namely the proposal's first observation, while
        // the second observation becomes the MOS observation using the catalog.
        catalog.setAssociatedImage(PreImageTde.PREIMAGE_THIS_PROGRAM);
        catalog.getPreImageTde().fPreImageObservation.set(proposal.getObservations().get(0));
        JwstObservation mos = proposal.getObservations().get(1);
        // The MOS observation targets the catalog's parent, cast to MsaCatalogTarget.
        mos.setTarget((MsaCatalogTarget) catalog.getParent());
        mos.setInstrument(NirSpecInstrument.getInstance());
        mos.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
        // Read after the MOS observation is set up, so it is the value the saved file should
        // carry.
        String preImage = catalog.getAssociatedImage();
        File saved = JwstProposalSaveAndOpenTest.save(proposal, fDir.resolve("proposal.aptx").toFile());

        JwstProposalSpecification opened = JwstProposalSaveAndOpenTest.open(saved);

        // The reopened catalog must report the same associated image as before saving.
        assertEquals(preImage, opened.getTargets().getMsaCatalogTargetFolder().getChildren(MsaCatalog.class).get(0).getAssociatedImage());
    }

    @Test
    void aRightAscensionFilterTestsTheCoordinate() throws Exception {
        // Source 1 is at RA 150.1 and Dec 2.2; source 2 is at RA 150.2 and Dec 2.3.
        File catalogFile = Files.writeString(fDir.resolve("field.csv"), "# ID, RA, DEC, NRS_CLEAR\n1,150.1,2.2,24.0\n2,150.2,2.3,24.5\n").toFile();
        JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.makeProposal();
        proposal.getTargets().getMsaCatalogTargetFolder().getImporter().getImportAction().importFile(catalogFile, action -> {
            if (!(action instanceof ChangeContextAction)) {
                action.performAction(null);
            }
        }, null);
        List<MsaSource> sources = proposal.getTargets().getMsaCatalogTargetFolder().getChildren(MsaCatalog.class).get(0).getSources();
        MsaNumericFilterDefinition ra = new MsaSmartCandidateSetBuilder().makeMsaNumericFilter("RA");
        // RA gets only a minimum and Dec only a maximum, so each filter tests a single bound.
        ra.setMin(150.15);
        MsaNumericFilterDefinition dec = new MsaSmartCandidateSetBuilder().makeMsaNumericFilter("Dec");
        dec.setMax(2.25);

        MsaSourceFilter raFilter = ra.createFilter();
        MsaSourceFilter decFilter = dec.createFilter();

        // The RA minimum of 150.15 passes only source 2, at RA 150.2. The Dec maximum of 2.25
        // passes only source 1, at Dec 2.2. A filter that tested the wrong coordinate would give a
        // different list.
        assertEquals(List.of(2), sources.stream().filter(raFilter::apply).map(MsaSource::getId).toList());
        assertEquals(List.of(1), sources.stream().filter(decFilter::apply).map(MsaSource::getId).toList());
    }
}
