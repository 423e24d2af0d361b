/*
 * Exercises the proposal builder from start to finish. Each test adds elements of a given TDE_TYPE
 * through the builder and checks what the shared ProposalBuildingContext now points at. It then
 * counts the diagnostics on the new element and its children, calls initialize, and counts again
 * to see which remain. tearDown waits for the Swing event thread, closes every open document and
 * waits again, so each test starts from a controller context with no document elements.
 * contextContains and assertNamedDiagsPresent are helpers that the tests share.
 */
package edu.belsavel.hst.apt.test;

import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstCoInvestigator;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AbstractTinaCosiFieldJUnitTest;
import edu.belsavel.tina.model.fields.CosiFieldDiagnosticText;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class HstProposalBuilderJUnitTest extends TestCase {

    /**
     * Each test gets its own instance of this field, and testInitialState expects it to start with
     * no document elements at all: tearDown closes the documents a test opened.
     */
    HstProposalBuilder builder = HstProposalBuilder.startWithArgs(AptStartupArgs.NO_TOOLS);

    @Override
    protected void tearDown() throws Exception {
        // The context hears of added and removed elements on the event thread: each close follows
        // the additions, and the next test follows the removals.
        SwingUtilities.invokeAndWait(() -> { });
        // Every open document, also one that a failed step left without being current.
        for (TinaDocumentElement element : new ArrayList<TinaDocumentElement>(
                builder.context.getController().getContext().getAllDocumentElements(false))) {
            // Only TinaDocument elements are closed here; other elements in the list are skipped.
            // The loop walks a copy, so it does not depend on whether closing a document changes
            // the list the context returned.
            if (element instanceof TinaDocument) {
                builder.context.getController().closeDocument((TinaDocument) element, false);
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
    
    /**
     * Delegates to the shared field test helper, so tests here can name the diagnostic texts they
     * expect, such as CosiFieldDiagnosticText.REQUIRED, next to a diagnostic list.
     */
    public static void assertNamedDiagsPresent(List<Diagnostic> diags, DiagnosticConstraintTextSource... sources) {
        AbstractTinaCosiFieldJUnitTest.assertNamedDiagsPresent(diags, sources);
    }
    
    

    public void testInitialState() {
        // VALIDATE RESULTS
        assertEquals("Start with no TDEs", 0, builder.context.getController().getContext().getAllDocumentElements(false).size());
    }

    /**
     * The builder field was already started with NO_TOOLS, so a second startWithArgs, even with
     * different args, must throw IllegalStateException. Any other exception escapes and errors the
     * test.
     */
    public void testAttemptToRestartAPT() {
        // SETUP FIXTURE
        AptStartupArgs args = new AptStartupArgs();
        args.fDebugOn = true;
        // VALIDATE RESULTS
        try {
            HstProposalBuilder.startWithArgs(args);
            // Reached only if startWithArgs returned normally.
            fail();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Traced counts: the new Phase II proposal has 4 children and 10 diagnostics across them.
     * After initialize it still has 4 children, exactly one of them an HstCoInvestigator, and 0
     * diagnostics.
     */
    public void testFreshPhaseIIProposal() {
        // SETUP FIXTURE
        TinaDocumentElement tde = builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        // DO WORK
        assertEquals(builder.context.getHeadType().getType(), tde.getClass());
        // VALIDATE RESULTS
        assertEquals(tde, builder.context.getProp());
        contextContains(builder.context.getProp());
        assertEquals(4, builder.context.getProp().getChildren().size());
        assertEquals(10, tde.getDiagnosticsIncludingChildren().size());
        assertNamedDiagsPresent(tde.getDiagnosticsIncludingChildren());
        // The child count is checked again after this call, so filling in fields is expected to
        // add no children to the proposal.
        builder.initialize();
        assertEquals(4, builder.context.getProp().getChildren().size());
        List<Diagnostic> diags = tde.getDiagnosticsIncludingChildren();
        assertEquals(1, builder.context.getProp().getChildren(HstCoInvestigator.class).size());
        assertEquals("After initialization there shouldn't be any diags. There were " + diags.size() + ": " + diags, 0,
                        diags.size());
        assertNamedDiagsPresent(tde.getDiagnosticsIncludingChildren());
    }

    /**
     * A new fixed target has no children and 6 diagnostics, including a REQUIRED one. After
     * initialize, exactly 1 diagnostic is still expected on it.
     */
    public void testFixedTarget() {
        // SETUP FIXTURE
        builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        HstFixedTarget ftar = (HstFixedTarget) builder.add(TDE_TYPE.FIXED_TARGET);
        assertEquals(0, ftar.getChildren().size());
        assertEquals("Too many Diags: " + ftar.getDiagnosticsIncludingChildren(), 6, ftar.getDiagnosticsIncludingChildren().size());

        assertNamedDiagsPresent(ftar.getDiagnosticsIncludingChildren(), //
                        CosiFieldDiagnosticText.REQUIRED
                        );
        // DO WORK
        builder.initialize();
        // VALIDATE RESULTS
        assertEquals("Too many Diags: " + ftar.getDiagnosticsIncludingChildren(), 1, ftar.getDiagnosticsIncludingChildren().size());
        assertNamedDiagsPresent(ftar.getDiagnosticsIncludingChildren());
    }

    /**
     * A new visit already holds an ExposureSpecification followed by OrientRanges, in that order.
     * Its 2 diagnostics are expected to remain after initialize.
     */
    public void testFirstVisit() {
        // SETUP FIXTURE
        builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        VisitSpecification visit = (VisitSpecification) builder.add(TDE_TYPE.VISIT);
        // DO WORK
        assertEquals(visit, builder.context.getVisit());
        // VALIDATE RESULTS
        assertEquals(builder.context.getHeadType().getType(), visit.getClass());
        assertEquals("Get an Exposure and Orient Ranges for free", 2, visit.getChildren().size());
        assertEquals("Get one Exposure for Free", ExposureSpecification.class, visit.getChildren().get(0).getClass());
        assertEquals("Get Orient Ranges for Free", OrientRanges.class, visit.getChildren().get(1).getClass());
        assertEquals("Too many Diags: " + visit.getDiagnosticsIncludingChildren(), 2, visit.getDiagnosticsIncludingChildren().size());
        assertNamedDiagsPresent(visit.getDiagnosticsIncludingChildren(), //
                        CosiFieldDiagnosticText.REQUIRED
        );
        // DO WORK
        builder.initialize();
        // VALIDATE RESULTS
        assertEquals("Too many Diags: " + visit.getDiagnosticsIncludingChildren(), 2, visit.getDiagnosticsIncludingChildren().size());
    }

    /**
     * Exposure diagnostics go from 2, to 3 once a fixed target is added and initialized, to 0 once
     * the exposure itself is initialized. The target comes first because EXPOSURE_TYPE only sets
     * the exposure's Target when the proposal already holds a fixed target.
     */
    public void testFreebieExposure() {
        // SETUP FIXTURE
        builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        builder.initialize();
        VisitSpecification visit = (VisitSpecification) builder.add(TDE_TYPE.VISIT);
        builder.initialize();
        ExposureSpecification exp = visit.getChildren(ExposureSpecification.class).get(0);
        // Makes the free exposure the context's head; setExposure also resets the visit and
        // proposal from the exposure's ancestors.
        builder.context.setExposure(exp);
        // DO WORK
        contextContains(exp);
        // VALIDATE RESULTS
        assertEquals("Too many diags: " + exp.getDiagnosticsIncludingChildren(), 2, exp.getDiagnosticsIncludingChildren().size());
        // DO WORK II
        builder.add(TDE_TYPE.FIXED_TARGET);
        builder.initialize();
        assertEquals("Too many diags: " + exp.getDiagnosticsIncludingChildren(), 3, exp.getDiagnosticsIncludingChildren().size());

        // DO WORK III
        builder.initialize(exp);
        // VALIDATE RESULTS
        assertEquals("Found too many digs: " + exp.getDiagnosticsIncludingChildren(), 0, exp.getDiagnosticsIncludingChildren().size());
    }

    /**
     * With auto-initialize on, adding a proposal, a target and a visit, with no explicit
     * initialize call, must leave no diagnostics anywhere under the proposal.
     */
    public void testAutoInitialize() {
        builder.setAutoInitialize(true);
        TinaDocumentElement tde = builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        builder.add(TDE_TYPE.FIXED_TARGET);
        builder.add(TDE_TYPE.VISIT);
        assertEquals("Found too many digs: " + tde.getDiagnosticsIncludingChildren(), 0, tde.getDiagnosticsIncludingChildren().size());
    }

    /**
     * Fails the test unless tde is among all the document elements held by the controller's
     * context.
     */
    public void contextContains(TinaDocumentElement tde) {
        List<TinaDocumentElement> tdes = ((TinaController) builder.context.getController()).getContext()
                        .getAllDocumentElements(false);
        assertTrue("Context doesn't contain " + tde, tdes.contains(tde));
    }
}
