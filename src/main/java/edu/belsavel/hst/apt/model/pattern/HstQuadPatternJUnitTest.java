package edu.belsavel.hst.apt.model.pattern;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.VisitChooser;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.test.AbstractInstrumentedTest;
import edu.belsavel.hst.apt.test.HstProposalBuilder;
import edu.belsavel.hst.apt.test.TDE_TYPE;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import junit.framework.AssertionFailedError;

/**
 * Scenario tests for mosaics: each check builds its own proposal through the shared builder, and
 * testTimes later reads the timings gathered while testMain ran.
 */
public class HstQuadPatternJUnitTest extends AbstractInstrumentedTest {

    private final int ROWS = 5;
    private final int COLS = 5;
    private final double PT_OFFSET = 10.0;
    /**
     * Three minutes, 180,000 ms, is the upper bound for every single generate or sync call, not
     * for their total.
     */
    private static final double MAX_REGENERATION_TIME_MS = 3 * 60 * 1000;

    /**
     * Static so the timings recorded while testMain runs are still there when testTimes runs; if
     * testTimes runs first or alone, both vectors are empty and its loops assert nothing.
     */
    private static Vector<Long> regenerationTimes = new Vector<Long>();
    private static Vector<Long> resynchronizationTimes = new Vector<Long>();

    /**
     * Built once per test instance with flags that suppress the GUI and status output, so the
     * whole run can work headless.
     */
    private final HstProposalBuilder builder = HstProposalBuilder.startWithArgs(new String[]{"-nogui", "-nostatus"});

    public HstQuadPatternJUnitTest() {
        builder.setAutoInitialize(true);
    }

    // Intentionally does not call super.tearDown().
    @Override
    protected void tearDown() throws Exception {
    }

    public void testMain() {
        try {
            // All document changes run on the Swing event thread, and invokeAndWait blocks until
            // the whole sequence is done, so every check sees the state left by the previous one.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    mark("Starting Tests");
                    checkNewVisitAction();
                    mark("New Visit Action done");

                    checkMosaicCreation();
                    mark("Mosaic Creation done");

                    checkChangeTemplateVisit();
                    mark("Change Template Visit done");

                    checkDragOutOfMosaic();
                    mark("Drag out of mosaic done");

                    checkDragIntoMosaic();
                    mark("Drag into mosaic done");

                    checkSizeLayoutOfMosaic();
                    mark("Size layout of mosaic done");

                    checkSyncScienceDataAction();
                    mark("Sync science data done");

                    checkParallelsInMosaic();
                    mark("Parallels in mosaic done");

                    checkMultipleGenerationsOfMosaic();
                    mark("Multiple Generations of mosaic done");

                    checkMultipleSyncsOfMosaic();
                    mark("Multiple Syncs of mosaic done");

                    sendPerformanceMetricsInfo();
                }
            });
        }
        catch (Exception e) {
            // invokeAndWait wraps anything thrown inside run() in an InvocationTargetException;
            // the assertion failure is unwrapped and rethrown so JUnit reports the real failed
            // check rather than a generic error.
            if ((e.getCause() != null) && (e.getCause() instanceof AssertionFailedError)) {
                throw (AssertionFailedError)e.getCause();
            }
            e.printStackTrace();
            // Any other exception still fails the test, after its stack trace has been printed.
            fail("Failed to run HstQuadPattern test: " + e);
        }
    }

    public void testTimes() {
        System.out.println(regenerationTimes);
        System.out.println(resynchronizationTimes);
        for (int i = 0; i < regenerationTimes.size(); i++) {
            // Each entry is one call of regenerateMosaic, so the iteration number in the message
            // counts calls across all the checks, not within one check.
            assertTrue("Regenerating the mosaic on iteration [" + (i + 1) + "] should take less than " + MAX_REGENERATION_TIME_MS + " ms but took " + regenerationTimes
                    .get(i) + " ms", regenerationTimes.get(i) < MAX_REGENERATION_TIME_MS);
        }
        for (int i = 0; i < resynchronizationTimes.size(); i++) {
            assertTrue("Syncing the mosaic on iteration [" + (i + 1) + "] should take less than " + MAX_REGENERATION_TIME_MS + " ms but took " + resynchronizationTimes
                    .get(i) + " ms", resynchronizationTimes.get(i) < MAX_REGENERATION_TIME_MS);
        }
    }

    // Each check function tests for a different scenario.  These functions are still
    // big, but they do break up the whole proposal verification test nicely.
    private void checkNewVisitAction() {
        // Initialize a new proposal, create a mosaic and pattern tile visit spec.
        HSTProposalSpecification specification = createNewProposal(builder);
        addMosaicAndPTVS(specification);
        validateProposal(specification);
    }

    private void checkMosaicCreation() {

        // The null entry makes createMosaicFromExistingVisit drop the visit into the mosaic
        // instead of running a named action, so all three ways of adding a visit are covered.
        Vector<String> rootMenus = new Vector<>(
                Arrays.asList(
                        "Copy Visit",
                        "Move Visit",
                        null
                ));

        for (String actionName : rootMenus) {

            // Create a new proposal with a visit that's not a pattern tile generated
            // visit.  We need a visit with positional target offsets and existing
            // exposures so we can plug it into the different ways a visit can be
            // added to the mosaic visits folder.
            HSTProposalSpecification specification = initializePropWithVisitAndPosTargs();

            // Create a mosaic with this visit.
            VisitSpecification existingVisit = (VisitSpecification) specification.getChildren(VisitSpecification.class, 0).get(0);
            HstQuadPattern mosaic = createMosaicFromExistingVisit(specification, existingVisit, actionName);

            // Create a new mosaic with the first visit in the last mosaic.
            VisitSpecification tileVisit = (VisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class, 0).get(0);
            createMosaicFromExistingVisit(specification, tileVisit, actionName);
            validateProposal(specification);
        }
    }

    private void checkChangeTemplateVisit() {
        HSTProposalSpecification specification = createPropAndGenerateMosaic();
        PatternTileVisitSpecification template = (PatternTileVisitSpecification) specification.getChildren(PatternTileVisitSpecification.class).get(0);
        // Index 3 is only meaningful because createPropAndGenerateMosaic has already produced ROWS
        // * COLS = 25 tiles.
        PatternTileVisitSpecification newTemplate = (PatternTileVisitSpecification) specification.getChildren(PatternTileVisitSpecification.class).get(3);
        HstQuadPattern mosaic = (HstQuadPattern) template.getParent();

        // Store old orients and change template.
        List<OrientRange> oldOrients = template.getOrientRanges();
        assertTrue(oldOrients.size() == 1);
        // Dropping a tile at index 0 makes it the mosaic's first child, which the checks below
        // treat as the template.
        mosaic.drop(newTemplate, 0);
        assertTrue(mosaic.getChildren().get(0) == newTemplate);

        // Check tile count and orients.
        assertEquals(specification.getChildren(PatternTileVisitSpecification.class, 0).size(), ROWS * COLS);
        List<OrientRange> orients = ((PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(0)).getOrientRanges();

        // The orients held by the old template must carry over unchanged to the new first tile.
        for (int i = 0; i < oldOrients.size(); i++) {
            assertTrue(oldOrients.get(i).getMinOrient() == orients.get(i).getMinOrient());
            assertTrue(oldOrients.get(i).getMaxOrient() == orients.get(i).getMaxOrient());
        }
        validateProposal(specification);

        // Make sure orients can be replaced after changing template.
        mosaic.remove((TinaDocumentElement) mosaic.getChildren(PatternTileVisitSpecification.class).get(0));
        assertEquals(specification.getChildren(PatternTileVisitSpecification.class).size(), ROWS * COLS - 1);
        orients = ((PatternTileVisitSpecification) specification.getChildren(PatternTileVisitSpecification.class).get(0)).getOrientRanges();
        assertTrue(orients.size() == 1);
    }

    private void checkDragOutOfMosaic() {
        HSTProposalSpecification specification = createPropAndGenerateMosaic();
        // Drag the first tile visit out of the mosaic and into the visits folder.
        HstQuadPattern mosaic = (HstQuadPattern) specification.getChildren(HstQuadPattern.class).get(0);
        assertTrue(specification.getVisits().getChildren().size() == 1);

        // Drag it out of the mosaic.
        PatternTileVisitSpecification templateVisit = (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(0);
        assertTrue(templateVisit.getOrientRanges().size() == 1);
        // The -2 index is the same drop position used for the other drag cases; afterwards the
        // dragged visit is expected at index 1, right after the mosaic.
        specification.getVisits().drop(templateVisit, -2);

        // Validate that its orients were copied into the new visit.
        assertTrue(specification.getVisits().getChildren().get(0) instanceof HstQuadPattern);
        assertTrue(specification.getVisits().getChildren().get(1) instanceof VisitSpecification);
        VisitSpecification newVisit = (VisitSpecification) specification.getVisits().getChildren().get(1);
        // The mosaic's new first tile is the comparison point, because the dragged-out visit is
        // expected to hold the same orients as the template that replaced it.
        List<OrientRange> curOrients = ((PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(0)).getOrientRanges();

        // Validate the new visit has the same orients the old template visit has.
        for (int i = 0; i < newVisit.getOrientRanges().size(); i++) {
            assertTrue(((OrientRange) newVisit.getOrientRanges().get(i)).getMinOrient() == curOrients.get(i).getMinOrient());
            assertTrue(((OrientRange) newVisit.getOrientRanges().get(i)).getMaxOrient() == curOrients.get(i).getMaxOrient());
        }

        assertTrue(specification.getVisits().getChildren().size() == 2);
        assertTrue(mosaic.getChildren(PatternTileVisitSpecification.class).size() == ROWS * COLS - 1);

        // Validate all of the positions have copied over.
        for (int i = 0; i < templateVisit.getExposures().size(); i++) {
            assertEquals(templateVisit.getExposures().get(i).getSpecialRequirements().getPatternPosTarg(),
                    ((ExposureSpecification) newVisit.getChildren(ExposureSpecification.class, 0).get(i)).getSpecialRequirements().getPosTarg_2());
        }
        validateProposal(specification);
    }

    private void checkDragIntoMosaic() {
        HSTProposalSpecification specification = createNewProposal(builder);
        // Add a mosaic and a visit spec.
        HstQuadPattern mosaic = addMosaic(specification);
        VisitSpecification newVisit = addVisitSpec(specification);
        assertTrue(specification.getVisits().getChildren().size() == 2);
        assertTrue(specification.getVisits().getChildren(VisitSpecification.class).size() == 1);
        assertTrue(specification.getVisits().getChildren(HstQuadPattern.class).size() == 1);

        // Move the visit, which is not a PTVS, into the mosaic.
        mosaic.drop(newVisit, -2);

        // The visit should have moved into the mosaic, and there should be no visits
        // at the root of the proposal.
        assertTrue(mosaic.getChildren(PatternTileVisitSpecification.class).size() == 1);
        assertTrue(specification.getVisits().getChildren().size() == 1);
        assertTrue(specification.getVisits().getChildren(HstQuadPattern.class).size() == 1);
        validateProposal(specification);
    }

    private void checkSizeLayoutOfMosaic() {
        HSTProposalSpecification specification = createPropAndGenerateMosaic();
        HstQuadPattern mosaic = (HstQuadPattern) specification.getChildren(HstQuadPattern.class).get(0);

        // Check the generated mosaic positions.
        validateMosaicPositions(mosaic, true);

        // Update the pattern offset of the first tile visit to (15, 21) and make sure it's correct.
        Point2D.Double patternOffset = new Point2D.Double(15.0, 21.0);
        PatternTileVisitSpecification pattern = (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(0);
        pattern.setPatternOffset(patternOffset);
        assertEquals(patternOffset.x, pattern.getPatternOffset().x, 0);
        assertEquals(patternOffset.y, pattern.getPatternOffset().y, 0);
        validateMosaicPositions(mosaic, false);

        // Update the pattern offset of a different tile visit and make sure it's correct.
        pattern = (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(3);
        pattern.setPatternOffset(patternOffset);
        assertEquals(patternOffset.x, pattern.getPatternOffset().x, 0);
        assertEquals(patternOffset.y, pattern.getPatternOffset().y, 0);
        validateMosaicPositions(mosaic, false);

        // Regenerate the mosaic, and make sure the pattern offsets are correct.
        regenerateMosaic(mosaic);
        validateMosaicPositions(mosaic, true);

        // Update the pattern offset of the first tile visit and make sure it's correct.
        pattern = (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(0);
        pattern.setPatternOffset(patternOffset);
        assertEquals(patternOffset.x, pattern.getPatternOffset().x, 0);
        assertEquals(patternOffset.y, pattern.getPatternOffset().y, 0);
        validateMosaicPositions(mosaic, false);

        // Update the pattern offset of a different tile visit and make sure it's correct.
        pattern = (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(3);
        pattern.setPatternOffset(patternOffset);
        assertEquals(patternOffset.x, pattern.getPatternOffset().x, 0);
        assertEquals(patternOffset.y, pattern.getPatternOffset().y, 0);
        validateMosaicPositions(mosaic, false);

        // Copy the mosaic to the visits folder.
        HstQuadPattern copiedMosaic = (HstQuadPattern) mosaic.clone();
        specification.getVisits().drop(copiedMosaic, 1);

        // Check both mosaic layouts.
        validateMosaicPositions(mosaic, false);
        validateMosaicPositions(copiedMosaic, false);

        // Change the row and column properties and generate tile visits,
        // then validate.
        copiedMosaic.setNamedProperty("Rows", 2);
        copiedMosaic.setNamedProperty("Columns", 4);
        regenerateMosaic(copiedMosaic);
        validateMosaicPositions(copiedMosaic, true);
    }

    private void checkSyncScienceDataAction() {
        HSTProposalSpecification specification = createPropAndGenerateMosaic();
        HstQuadPattern mosaic = (HstQuadPattern) specification.getChildren(HstQuadPattern.class).get(0);

        // Get the first pattern tile visit so we can compare the other visits against it.
        PatternTileVisitSpecification originalVisit = (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class).get(0);

        // Check that all the visits have the same ACS spectral element.
        for (ExposureSpecification exposure : (List<ExposureSpecification>) (List) mosaic.getChildren(ExposureSpecification.class)) {
            // Every exposure starts with F435W, the filter addExpSpec sets, so the later
            // comparisons have a known starting value.
            assertTrue("F435W".equals(exposure.getInstrumentUsage().getSpectralElement()));
        }

        // Change the spectral element in the exposures of the template visit.
        List<ExposureSpecification> originalVisitExposures = originalVisit.getExposures();
        for (ExposureSpecification exposure : originalVisitExposures) {
            exposure.getInstrumentUsage().setSpectralElement("G800L");
        }

        // Validate that only the template visit's exposures have a new value for the spectral element.
        for (PatternTileVisitSpecification visit : (List<PatternTileVisitSpecification>) (List) mosaic.getChildren(PatternTileVisitSpecification.class)) {
            if (visit != originalVisit) {
                for (ExposureSpecification exposure : (List<ExposureSpecification>) (List) visit.getChildren(ExposureSpecification.class)) {
                    assertTrue("F435W".equals(exposure.getInstrumentUsage().getSpectralElement()));
                }
            }
        }

        // Synchronize all the visits with the template using the spectral element.
        syncMosaic(mosaic);
        validateProposal(specification);

        // Validate that the spectral element has been synced across the entire mosaic.
        for (ExposureSpecification exposure : (List<ExposureSpecification>) (List) mosaic.getChildren(ExposureSpecification.class)) {
            assertTrue("G800L".equals(exposure.getInstrumentUsage().getSpectralElement()));
        }
    }

    private void checkParallelsInMosaic() {
        // Create a proposal with a mosaic whose template visit has a parallel exposure group.
        HSTProposalSpecification specification = createPropAndMosaicWithParallels();
        HstQuadPattern quadPattern = (HstQuadPattern) specification.getChildren(HstQuadPattern.class).get(0);

        // Generate tile visits and validate that the parallel exposures have no POS TARGs.
        regenerateMosaic(quadPattern);
        validateProposal(specification);
        validateParallelPosTargs(quadPattern);

        // Synchronize tile visits and validate again.
        syncMosaic(quadPattern);
        validateProposal(specification);
        validateParallelPosTargs(quadPattern);

        // Add POS TARG to each main exposure, then validate that the parallel exposures
        // still have no POS TARGs.
        for (ExposureSpecification exp : (List<ExposureSpecification>) (List) quadPattern.getChildren(ExposureSpecification.class)) {
            if (exp.isParallel() == false) {
                exp.getSpecialRequirements().setPosTarg(new XYOffset(15.0, 15.0));
                validateProposal(specification);
                validateParallelPosTargs(quadPattern);
            }
        }
    }

    private void checkMultipleGenerationsOfMosaic() {

        // Create a generated mosaic.
        HSTProposalSpecification specification = createPropAndGenerateMosaic();
        HstQuadPattern quadPattern = (HstQuadPattern) specification.getChildren(HstQuadPattern.class).get(0);

        // Call generate multiple times.
        for (int i = 0; i < 3; i++) {
            regenerateMosaic(quadPattern);
        }
    }

    private void checkMultipleSyncsOfMosaic() {

        // Create a generated mosaic.
        HSTProposalSpecification specification = createPropAndGenerateMosaic();
        HstQuadPattern quadPattern = (HstQuadPattern) specification.getChildren(HstQuadPattern.class).get(0);

        // Call sync multiple times.
        for (int i = 0; i < 3; i++) {
            syncMosaic(quadPattern);
        }
    }

    private void save(HSTProposalSpecification specification, String name) {
        // The saved file is written to the user's home directory, with the given name in the file
        // name so each save gets its own file.
        specification.setFile(new File(System.getProperty("user.home") + "/HstQuadPatternJUnitOutput-" + name + ".apt"));
        HstAptController.getController().saveDocument(specification);
    }

    // Initializes a proposal, creates a new visit, adds a mosaic, and sets the mosaic rows
    // and columns.  Then generates and verifies the tile visits are correct.
    private HSTProposalSpecification createPropAndGenerateMosaic() {
        // Initialize a new proposal, create a mosaic and pattern tile visit spec.
        HSTProposalSpecification specification = createNewProposal(builder);
        HstQuadPattern mosaic = addMosaic(specification);
        PatternTileVisitSpecification ptvs = createNewVisitForMosaic(mosaic);

        // Replace the default child with new exposures, which we'll use as our template for this mosaic.
        ptvs.remove((TinaDocumentElement) ptvs.getChildren().get(0));
        addExpSpec(ptvs);
        addExpsWithPosTargs(ptvs);

        // Generate tile visits.
        mosaic.setNamedProperty("Rows", ROWS);
        mosaic.setNamedProperty("Columns", COLS);
        regenerateMosaic(mosaic);
        assertEquals(specification.getChildren(PatternTileVisitSpecification.class, 0).size(), (ROWS * COLS));
        validateProposal(specification);

        // Change the orientation on the template, then verify the tile visits
        // orientation have changed.
        ptvs.getRequirements().setOrient(15.0, 30.0, null);
        validateProposal(specification);

        // Synchronize the tile visits.
        syncMosaic(mosaic);
        validateProposal(specification);
        return specification;
    }

    private HSTProposalSpecification createPropAndMosaicWithParallels() {
        // Initialize a new proposal, create a mosaic and pattern tile visit spec.
        HSTProposalSpecification specification = createNewProposal(builder);
        HstQuadPattern mosaic = addMosaic(specification);
        mosaic.setNamedProperty("Rows", ROWS);
        mosaic.setNamedProperty("Columns", COLS);
        PatternTileVisitSpecification templateVisit = createNewVisitForMosaic(mosaic);
        // The default child is replaced by a parallel group, so the template has no main exposures
        // of its own.
        templateVisit.remove((TinaDocumentElement) templateVisit.getChildren().get(0));
        addParallelExposureGroup(templateVisit);
        validateProposal(specification);
        return specification;
    }

    private void regenerateMosaic(HstQuadPattern mosaic) {
        for (TinaField field : mosaic.getProperties()) {
            // Field names are compared with ==, so this only matches when the name and the literal
            // are the same String instance.
            if (field.getName() == "Generate Tile Visits") {
                long start = System.currentTimeMillis();
                ((AbstractAction) field.getValue()).actionPerformed(null);
                long regenerationTime = System.currentTimeMillis() - start;
                regenerationTimes.add(regenerationTime);
            }
        }
    }

    private void syncMosaic(HstQuadPattern mosaic) {
        for (TinaField field : mosaic.getProperties()) {
            // Field names are compared with ==, so this only matches when the name and the literal
            // are the same String instance.
            if (field.getName() == "Synchronize tiles with template visit") {
                long start = System.currentTimeMillis();
                ((AbstractAction) field.getValue()).actionPerformed(null);
                long syncTime = System.currentTimeMillis() - start;
                resynchronizationTimes.add(syncTime);
            }
        }
    }

    /**
     * Initializes a new proposal through the HstProposalBuilder.
     *
     * @param builder the builder we'll use to create the test proposal
     * @return HSTProposalSpecification that we created with the builder
     */
    private HSTProposalSpecification createNewProposal(HstProposalBuilder builder) {
        builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        builder.add(TDE_TYPE.FIXED_TARGET);
        HSTProposalSpecification proposal = builder.getProposal();
        return proposal;
    }

    /**
     * Creates a new mosaic folder and adds a PatternTileVisitSpecification to it.
     *
     * @param specification proposal to add the mosaic and visit to
     */
    private void addMosaicAndPTVS(HSTProposalSpecification specification) {
        HstQuadPattern mosaic = addMosaic(specification);
        createNewVisitForMosaic(mosaic);
    }

    /**
     * Adds a new VisitSpecification to the proposal.
     *
     * @param specification proposal to add the VisitSpecification to
     * @return the newly added VisitSpecification
     */
    private VisitSpecification addVisitSpec(HSTProposalSpecification specification) {
        // The size before the action is the index the new visit is expected to take, so the action
        // must append exactly one visit at the end.
        int newVisSpecIndex = specification.getChildren(VisitSpecification.class, 0).size();

        for (Action action : specification.getVisits().getActions()) {
            // Action names are compared with ==, so this only matches when the name and the
            // literal are the same String instance.
            if ("New Visit" == action.getValue(Action.NAME)) {
                action.actionPerformed(null);
                assertTrue(specification.getChildren(VisitSpecification.class, 0).size() == newVisSpecIndex + 1);
                return (VisitSpecification) specification.getChildren(VisitSpecification.class, 0).get(newVisSpecIndex);
            }
        }
        fail("Failed to find New Visit action.");
        // Only reached after fail() has thrown; the return is there for the compiler.
        return null;
    }

    /**
     * Adds a new exposure specification to a visit or exposure group.
     *
     * @param visitOrExpGroup visit or exposure group to add the ExposureSpecification to
     * @return the newly added ExposureSpecification
     */
    private ExposureSpecification addExpSpec(TinaDocumentElement visitOrExpGroup) {
        // Get the old number of exposures.
        int newExpSpecIndex = visitOrExpGroup.getChildren(ExposureSpecification.class, 0).size();

        // Add a new exposure to the visit.
        for (Action action : visitOrExpGroup.getActions()) {
            // Action names are compared with ==, so this only matches when the name and the
            // literal are the same String instance.
            if ("New Exposure" == action.getValue(Action.NAME)) {
                action.actionPerformed(null);
                assertTrue(visitOrExpGroup.getChildren(ExposureSpecification.class, 0).size() == newExpSpecIndex + 1);
                ExposureSpecification exposureSpec = (ExposureSpecification) visitOrExpGroup.getChildren(ExposureSpecification.class, 0).get(newExpSpecIndex);
                // Every new exposure gets the same ACS/WFC F435W setup; the sync check depends on
                // this known starting filter.
                exposureSpec.setConfig("ACS/WFC");
                // Uses the first fixed target, which createNewProposal always adds.
                exposureSpec.setTarget((Target) ((HSTProposalSpecification) visitOrExpGroup.getTinaDocument()).getChildren(HstFixedTarget.class).get(0));
                exposureSpec.getInstrumentUsage().setMode("ACCUM");
                exposureSpec.getInstrumentUsage().setSpectralElement("F435W");
                exposureSpec.getInstrumentUsage().setAperture("WFC");
                exposureSpec.setExposureTime(1007.0);
                return exposureSpec;
            }
        }
        fail("Failed to find New Exposure action.");
        return null;
    }

    private void addParallelExposureGroup(VisitSpecification visit) {
        for (Action action : visit.getActions()) {
            if ("New Parallel" == action.getValue(Action.NAME)) {
                action.actionPerformed(null);
                List expGrps = visit.getChildren(ExposureGroup.class, 0);
                // The new parallel group is taken to be the last exposure group in the visit.
                ExposureGroup lastExpGrp = (ExposureGroup) expGrps.get(expGrps.size() - 1);
                // The group gets an ACS exposure first, then a second exposure changed to WFC3, so
                // the parallel holds two instruments.
                addExpSpec(lastExpGrp);

                // Add a WFC3 exposure
                ExposureSpecification wfc3Exposure = addExpSpec(lastExpGrp);
                wfc3Exposure.setConfig("WFC3/UVIS");
                wfc3Exposure.getInstrumentUsage().setSpectralElement("F200LP");
                wfc3Exposure.getInstrumentUsage().setAperture("UVIS");
                return;
            }
        }
    }

    private HstQuadPattern addMosaic(HSTProposalSpecification specification) {
        Visits visits = (Visits) specification.getChildren(Visits.class, 0).get(0);
        // The size before the action is the index the new mosaic is expected to take.
        int newMosaicIndex = specification.getChildren(HstQuadPattern.class, 0).size();

        for (Action action : visits.getActions()) {
            if ("New Mosaic" == action.getValue(Action.NAME)) {
                action.actionPerformed(null);
                assertTrue(specification.getChildren(HstQuadPattern.class, 0).size() == newMosaicIndex + 1);
                return (HstQuadPattern) specification.getChildren(HstQuadPattern.class, 0).get(newMosaicIndex);
            }
        }
        fail("Failed to find New Mosaic action");
        return null;
    }

    // Adds a PatternTileVisitSpecification and validates the mosaic exists in the proposal.
    private PatternTileVisitSpecification createNewVisitForMosaic(HstQuadPattern mosaic) {
        // This precondition requires an empty mosaic, because the action is expected to create
        // exactly one tile.
        assertTrue(mosaic.getChildren(PatternTileVisitSpecification.class, 0).size() == 0);

        for (TinaField field : mosaic.getProperties()) {
            if (field.getName() == "Create Visit") {
                ((CreationAction) field.getValue()).actionPerformed(null);
                assertTrue(mosaic.getChildren(PatternTileVisitSpecification.class, 0).size() == 1);
                validateProposal((HSTProposalSpecification) mosaic.getTinaDocument());
                return (PatternTileVisitSpecification) mosaic.getChildren(PatternTileVisitSpecification.class, 0).get(0);
            }
        }
        fail("Failed to find New Visit action");
        return null;
    }

    // This method tries to create a mosaic either through copy or move methods from an existing visit or
    // pattern tile visit specification.  If selectionName is null, the visit is dropped into the mosaic instead.
    private HstQuadPattern createMosaicFromExistingVisit(HSTProposalSpecification specification, VisitSpecification oldVisit, String selectionName) {
        HstQuadPattern mosaic = addMosaic(specification);

        // Set template visit as the new copied visit.
        for (TinaField field : mosaic.getProperties()) {
            if (field.getName() == "Template Visit") {
                VisitChooser chooser = (VisitChooser) field;
                chooser.setValue(oldVisit);
                break;
            }
        }

        // Run the selected action, or drop the visit if no action was given.
        for (TinaField field : mosaic.getProperties()) {
            // With a null selectionName the first property matches, so the drop runs exactly once
            // instead of an action.
            if (field.getName() == selectionName || selectionName == null) {
                if (selectionName == null) {
                    mosaic.drop(oldVisit, -2);
                } else {
                    ((AbstractAction) field.getValue()).actionPerformed(null);
                }

                assertTrue(mosaic.getChildren(PatternTileVisitSpecification.class, 0).size() == 1);
                // The new mosaic must hold as many exposures as the source visit.
                assertEquals(oldVisit.getChildren(ExposureSpecification.class, 0).size(), mosaic.getChildren(ExposureSpecification.class, 0).size());

                for (int i = 0; i < oldVisit.getExposures().size(); i++) {
                    // A tile source keeps both its POS TARG and its PATTERN POS TARG; a plain
                    // visit's POS TARG becomes the PATTERN POS TARG instead.
                    if (oldVisit instanceof PatternTileVisitSpecification) {
                        // Verify the POS TARGs have been copied.
                        assertEquals(oldVisit.getExposures().get(i).getSpecialRequirements().getPosTarg_2(),
                                ((ExposureSpecification) mosaic.getChildren(ExposureSpecification.class, 0).get(i)).getSpecialRequirements().getPosTarg_2());

                        // Verify the PATTERN POS TARGs have been copied.
                        assertEquals(oldVisit.getExposures().get(i).getSpecialRequirements().getPatternPosTarg(),
                                ((ExposureSpecification) mosaic.getChildren(ExposureSpecification.class, 0).get(i)).getSpecialRequirements().getPatternPosTarg());
                    } else {
                        // Verify the POS TARGs were copied to PATTERN POS TARGs.
                        assertEquals(oldVisit.getExposures().get(i).getPosTarg(),
                                ((ExposureSpecification) mosaic.getChildren(ExposureSpecification.class, 0).get(i)).getSpecialRequirements().getPatternPosTarg());
                    }
                }

                validateProposal(specification);
                return mosaic;
            }
        }
        fail("Could not find an acceptable action to create a new Mosaic visit.");
        return null;
    }

    /**
     * Initialize a new proposal with a single visit containing four existing exposures, each with POS TARG values.
     */
    private HSTProposalSpecification initializePropWithVisitAndPosTargs() {
        HSTProposalSpecification specification = createNewProposal(builder);
        VisitSpecification visit = addVisitSpec(specification);
        addExpsWithPosTargs(visit);
        return specification;
    }

    private void addExpsWithPosTargs(VisitSpecification visit) {
        // The four corners at plus or minus PT_OFFSET (10) follow the same order that
        // validateMosaicPositions expects for exposures 1 to 4.
        addExpSpec(visit).setPosTarg(-PT_OFFSET, PT_OFFSET);
        addExpSpec(visit).setPosTarg(PT_OFFSET, PT_OFFSET);
        addExpSpec(visit).setPosTarg(PT_OFFSET, -PT_OFFSET);
        addExpSpec(visit).setPosTarg(-PT_OFFSET, -PT_OFFSET);
    }

    private void addExpsWithPosTargs(PatternTileVisitSpecification ptv) {
        // The same corners as PATTERN POS TARGs, so each tile's POS TARG equals its pattern offset
        // plus the corner, for example (0,0) becomes (-10, 10).
        addExpSpec(ptv).getSpecialRequirements().setPatternPosTarg(new XYOffset(-PT_OFFSET, PT_OFFSET));
        addExpSpec(ptv).getSpecialRequirements().setPatternPosTarg(new XYOffset(PT_OFFSET, PT_OFFSET));
        addExpSpec(ptv).getSpecialRequirements().setPatternPosTarg(new XYOffset(PT_OFFSET, -PT_OFFSET));
        addExpSpec(ptv).getSpecialRequirements().setPatternPosTarg(new XYOffset(-PT_OFFSET, -PT_OFFSET));
    }

    /**
     * The structural checks every scenario runs after each change to the proposal.
     */
    private void validateProposal(HSTProposalSpecification proposal) {
        validatePatternDitherPosTargFieldExistence(proposal);
        validateProposalStructure(proposal);
        validateOrients(proposal);
    }

    private void validatePatternDitherPosTargFieldExistence(HSTProposalSpecification proposal) {
        // Make sure the Dither POS TARG field only exists on the first pattern tile visit of the mosaic.
        for (ExposureSpecification exp : (List<ExposureSpecification>) (List) proposal.getChildren(ExposureSpecification.class, 0)) {
            // Each exposure must sit directly under a mosaic tile, a visit in the Visits folder,
            // or an exposure group inside a visit.
            if (exp.getParent() instanceof PatternTileVisitSpecification) {
                assertTrue(exp.getParent().getParent() instanceof HstQuadPattern);
            } else if (exp.getParent() instanceof VisitSpecification) {
                assertTrue(exp.getParent().getParent() instanceof Visits);
            } else if (exp.getParent() instanceof ExposureGroup) {
                assertTrue(exp.getParent().getParent() instanceof VisitSpecification);
            } else {
                fail("Unexpected parent of this Exposure: " + exp.getParent());
            }

            // Check if the Dither POS TARG field exists.
            boolean fieldExists = false;
            for (TinaField tf : exp.getSpecialRequirements().getProperties()) {
                if (tf.getName() == "Dither POS TARG") {
                    fieldExists = true;
                    break;
                }
            }

            if (fieldExists) {

                // We need to special case a parallel tile.
                TinaDocumentElement expParent = exp.getParent();
                if (exp.getParent() instanceof ExposureGroup) {
                    expParent = exp.getParent().getParent();
                }

                // If the field exists, it should be on a pattern tile visit specification and
                // that visit should be the first visit of its mosaic.
                if (!(expParent instanceof PatternTileVisitSpecification)) {
                    fail("Field should only exist for PatternTileVisitSpecification objects.  Found on object " + expParent);
                }
                // The Dither POS TARG field is allowed only on the mosaic's first tile, the
                // template.
                if (expParent != expParent.getParent().getChildren().get(0)) {
                    fail("Field should only exist on the first visit of a mosaic.");
                }
            } else {
                // If the field does not exist, it should only be on exposures of non-pattern tile visits,
                // or on exposures not on the zeroeth pattern tile visits in mosaics.
                if (exp.getParent() == exp.getParent().getParent().getChildren().get(0)) {
                    if (exp.getParent() instanceof PatternTileVisitSpecification) {
                        fail("Field is missing from the first visit of the mosaic.");
                    }
                }
            }
        }
    }

    private void validateParallelPosTargs(HstQuadPattern mosaic) {
        for (ExposureSpecification exp : (List<ExposureSpecification>) (List) mosaic.getChildren(ExposureSpecification.class)) {
            if (exp.isParallel()) {
                assertTrue(exp.getSpecialRequirements().getPosTarg_2() == null);
                assertTrue(exp.getSpecialRequirements().getPatternPosTarg() == null);
            }
        }
    }

    private void validateProposalStructure(HSTProposalSpecification proposal) {
        // Validate the only children of Visits are VisitSpecifications and HstQuadPattern objects.
        for (TinaDocumentElement element : (Vector<TinaDocumentElement>) (Vector) proposal.getVisits().getChildren()) {
            if (!(element instanceof VisitSpecification) && !(element instanceof HstQuadPattern)) {
                fail("Visits folder must only contain VisitSpecifications or HstQuadPatterns.");
            }
            // The second check is needed because a PatternTileVisitSpecification passes the
            // VisitSpecification test above it.
            if (element instanceof PatternTileVisitSpecification) {
                fail("Visits folder cannot contain PatternTileVisitSpecifications.");
            }
        }

        // Validate that all the mosaic children are PTVSs.
        for (HstQuadPattern mosaic : (List<HstQuadPattern>) (List) proposal.getVisits().getChildren(HstQuadPattern.class, 0)) {
            // The mosaic must contain only tiles, so its total child count equals its tile count.
            assertEquals(mosaic.getChildren().size(), mosaic.getChildren(PatternTileVisitSpecification.class).size());
        }
    }

    private void validateOrients(HSTProposalSpecification proposal) {
        for (HstQuadPattern mosaic : (List<HstQuadPattern>) (List) proposal.getChildren(HstQuadPattern.class)) {
            List<PatternTileVisitSpecification> patternVisits = (List<PatternTileVisitSpecification>) (List) mosaic.getChildren(PatternTileVisitSpecification.class);
            if (patternVisits.size() > 0) {
                PatternTileVisitSpecification template = patternVisits.get(0);

                // Validate orients reference back to template visit if they are not the template visit.
                for (PatternTileVisitSpecification visit : patternVisits) {
                    if (visit != template) {
                        // Tiles other than the template hold no orients of their own and point
                        // back to the template through getSameOrientAs.
                        assertTrue(visit.getOrientRanges().size() == 0);
                        assertTrue(visit.getSameOrientAs() == template);
                    } else {
                        assertTrue(visit.getSameOrientAs() == null);
                    }
                }
            }
        }
    }

    // Validates all the exposures pointing at their specific locations.
    private void validateMosaicPositions(HstQuadPattern mosaic, boolean compareWithCalculatedOffsets) {
        // The tolerance allows only rounding error in the offset arithmetic.
        double delta = 1e-13;
        Vector<Point2D.Double> exactPoints = null;

        // Depending on whether we want to compare with saved immediate offsets or fully
        // calculated offsets, we want to gather the point information
        // from one place or another.
        if (compareWithCalculatedOffsets) {
            exactPoints = mosaic.getPattern().calculateOffsets();
        } else {
            exactPoints = mosaic.getPattern().getImmediateOffsets();
        }

        // Check that the exposures are located at the correct point in their mosaics.
        for (PatternTileVisitSpecification visit : (List<PatternTileVisitSpecification>) (List) mosaic.getChildren(PatternTileVisitSpecification.class)) {
            List<ExposureSpecification> exposures = (List<ExposureSpecification>) (List) visit.getChildren(ExposureSpecification.class);

            // A negative pattern index is skipped.
            if (visit.getPatternIndex() >= 0) {

                // PatternOffset
                Point2D.Double patternOffset = visit.getPatternOffset();
                // Each tile's offset is taken from the pattern's point list by its own pattern
                // index, not by its position among the children.
                assertEquals(patternOffset, exactPoints.get(visit.getPatternIndex()), delta);

                // Check exposure positions.
                assertEquals(exposures.get(0).getSpecialRequirements().getPosTarg_2(), patternOffset, delta);
                assertEquals(exposures.get(1).getSpecialRequirements().getPosTarg_2(),
                        new Point2D.Double(patternOffset.x - PT_OFFSET, patternOffset.y + PT_OFFSET), delta);
                assertEquals(exposures.get(2).getSpecialRequirements().getPosTarg_2(),
                        new Point2D.Double(patternOffset.x + PT_OFFSET, patternOffset.y + PT_OFFSET), delta);
                assertEquals(exposures.get(3).getSpecialRequirements().getPosTarg_2(),
                        new Point2D.Double(patternOffset.x + PT_OFFSET, patternOffset.y - PT_OFFSET), delta);
                assertEquals(exposures.get(4).getSpecialRequirements().getPosTarg_2(),
                        new Point2D.Double(patternOffset.x - PT_OFFSET, patternOffset.y - PT_OFFSET), delta);
            }
        }
    }

    /**
     * Two nulls count as equal, a single null does not, and otherwise the coordinates must match
     * exactly, with no tolerance.
     */
    private boolean isEqual(XYOffset offset1, Point2D.Double offset2) {
        if ((offset1 == null) && (offset2 == null)) {
            return true;
        }
        if ((offset1 == null) || (offset2 == null)) {
            return false;
        }
        return ((offset1.getX() == offset2.x) && (offset1.getY() == offset2.y));
    }

    @Override
    public String getTestName() {
        return "HstQuadPattern";
    }

    @Override
    public String getTestLabel() {
        return "HST Quad Pattern Test";
    }
}
