package edu.belsavel.hst.apt.model.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.ocm.hst.HstConstraintManager;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A mosaic made through the proposal's own model: "New Mosaic" in Visits, its "New Visit" as the
 * template, 2 rows and 2 columns, then the tile visits generated from the template.
 */
class HstQuadPatternTest {

    @Test
    void generatedTileVisitsAreNewVisitsNumberedAfterTheTemplate() {
        HstAptController.OCM = HstConstraintManager.getInstance();
        HstProposalSpecification lProposal = new HstProposalSpecification();
        lProposal.setTinaDocument(lProposal);
        lProposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        // Phase II mode is set before the mosaic is made and added through Visits, as New Mosaic
        // does.
        HstQuadPattern lMosaic = lProposal.getVisits().newMosaicAction.makeInstance();
        lProposal.getVisits().add(lMosaic, true);
        // This single visit, added before rows and columns are set, is the template the tiles are
        // generated from.
        lMosaic.add(lMosaic.newVisitAction.makeInstance(), true);
        lMosaic.setNamedProperty(HstQuadPattern.ROWS, 2);
        lMosaic.setNamedProperty(HstQuadPattern.COLS, 2);

        // 2 rows by 2 columns give 4 tile visits, numbered 01 to 04 in the order getChildren
        // returns them.
        lMosaic.regenerateVisits();

        assertEquals(List.of("01", "02", "03", "04"), lMosaic.getChildren(PatternTileVisitSpecification.class).stream()
                .map(PatternTileVisitSpecification::getNumber).toList());
    }
}
