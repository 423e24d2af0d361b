/*
 * Runs a timed JUnit scenario against a started APT application. It builds a proposal with a fixed
 * target, then creates and multiply duplicates visits, then exposures under a visit, deleting the
 * duplicates after each round. After that it closes the proposal and times loading and closing a
 * stored proposal. Every mark call records time and memory under its tag, and only those tags are
 * kept when the metrics are sent.
 */
package edu.belsavel.hst.apt.test;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.metrics.PerformanceHistory;
import edu.belsavel.util.swing.AptSwingUtilities;

import java.util.ArrayList;
import java.util.List;

public class HstGuiPerformanceJUnitTest extends AbstractInstrumentedTest
{
    /**
     * Each element type is created timesToMake times num times, plus one template, then the
     * template is duplicated numDups times.
     */
    int timesToMakeVisit = 1;
    int numVisitToMake = 100;
    int numVisitToDuplicate = 100;

    int timesToMakeExps = 1;
    int numExpToMake = 100;
    int numExpToDuplicate = 100;

    public void testMultipleDuplicate()
    {
        mark("Starting APT");
        AptStartupArgs args = new AptStartupArgs();
        args.fNoStatus = true;
        final HstProposalBuilder builder = HstProposalBuilder.startWithArgs(args);
        mark("APT Started");

        // The model work runs on the AWT event thread, and invokeAndWait blocks the test method
        // until that work finishes.
        AptSwingUtilities.invokeAndWaitWithAssertionsEnabled(new Runnable()
        {
            public void run()
            {
                runMultiDuplicateTestOnAwtThread(builder);
            }
        });
    }

    private void runMultiDuplicateTestOnAwtThread(final HstProposalBuilder builder)
    {
        mark("Moved to AWT thread");
        // This is set before the first add, so every element created afterwards is initialized as
        // it is added.
        builder.setAutoInitialize(true);
        builder.add(TDE_TYPE.PHASE_II_PROPOSAL);
        builder.add(TDE_TYPE.FIXED_TARGET);

        mark("Starting Visit Tests");

        runDocumentElementPerformanceTest(builder, timesToMakeVisit, numVisitToMake, numVisitToDuplicate, TDE_TYPE.VISIT, builder.context.getProp());

        // A visit is added before the exposure round, and the exposure parent is then taken from
        // the context's visit.
        builder.add(TDE_TYPE.VISIT);

        mark("Starting Exposure Tests");

        runDocumentElementPerformanceTest(builder, timesToMakeExps, numExpToMake, numExpToDuplicate, TDE_TYPE.EXPOSURE, builder.context.getVisit());

        builder.close();

        mark("Closed Built Proposal");

        mark("Starting Snap Load Test");
        builder.loadProposal(proposalPath+"snap_load_time_test/11588.apt");
        mark("Loaded Proposal 11588.apt");
        builder.close();
        mark("Closed Prop 11588");
    }

    private <T extends TinaDocumentElement> void runDocumentElementPerformanceTest(final HstProposalBuilder builder,
                                                                                   int timesToMake,
                                                                                   int num,
                                                                                   int numDups,
                                                                                   TDE_TYPE<T> type,
                                                                                   TinaDocumentElement parent)
    {
        // Children that already exist are counted first, so the count check below covers only the
        // elements this method adds.
        int baseChildCount = parent.getChildren(type.getType()).size();
        T template = builder.add(type);
        for(int round = 0; round < timesToMake; round++)
        {
            for(int ii = 0; ii < num; ii++)
            {
                System.out.println("Creating " + type + " #" + ii);
                builder.add(type);
            }
            // The tag gives the range made in this round, for example round 0 with num 100 gives
            // "Made <type>s 0-99".
            mark("Made "+type+"s "+(round*num)+"-"+((round+1)*num-1));
        }

        List<T> allChildren = parent.getChildren(type.getType());
        int counted = allChildren.size();
        // The expected count is num times timesToMake, plus the template, plus the baseline. With
        // the defaults that is 101 plus the baseline.
        assertEquals("Didn't construct the correct Number of "+type+"s",((num*timesToMake)+1 + baseChildCount), counted);
        builder.multipleDuplicate(template, numDups);
        int duplicateCount = parent.getChildren(type.getType()).size();
        mark(numDups+" "+type+"s duplicated");
        assertEquals("Multiple Duplicate didn't make the expected number of "+type+"s" , numDups, (duplicateCount - counted));
        // Removing the children captured before duplication leaves only the new duplicates. These
        // are selected and then deleted through the edit support's delete action.
        List<T> toDelete = new ArrayList<>(parent.getChildren(type.getType()));
        toDelete.removeAll(allChildren);
        builder.setTreeSelection(toDelete);
        int countToDelete = toDelete.size();
        // The list is cleared only after setTreeSelection has copied it into an array and its size
        // has been read.
        toDelete.clear();
        builder.context.getController().fEditSupport.deleteActionPerformed();
        mark("deleted " + countToDelete + " " + type + "s");
    }

    @Override
    public String getTestName()
    {
        return "HstGuiPerformance";
    }

    @Override
    protected PerformanceHistory.ChartConfiguration getTimeConfig()
    {
        PerformanceHistory.ChartConfiguration config = new PerformanceHistory.ChartConfiguration();
        // Raises the time chart's upper limit to 3000000.
        config.setMaxY(3000000L);
        return config;
    }

    @Override
    public String getTestLabel()
    {
        return "Hst Gui Batch Test";
    }
}
