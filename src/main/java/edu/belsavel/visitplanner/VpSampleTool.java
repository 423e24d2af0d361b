/*
 * Builds two sample visits, each with its own proposal, and asks a visit-planner engine for their
 * scheduling windows over a four-year span centred on now. Each result is wrapped in a visit-data
 * entry and loaded into the tool data. The data is then shown in a text view or a Swing frame. The
 * constructor must fill fData before makeView runs, because both views are built from it. When the
 * Swing view asks for an update, updateRequested reruns the engine on every visit and writes the
 * new windows into the existing entries. Proposal and visit ids come from two static counters that
 * are advanced under the class lock.
 */
package edu.belsavel.visitplanner;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.DefaultSpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.DefaultSpikeSequentialWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeEphemerisCorrectionLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeGroupWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLinkType;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSaveOffsetLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialWithinLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.DefaultSpikeFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.DefaultSpikeMovingTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.RollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikePcsModeValue;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeProposerWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeRollRange;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeTicData;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitAdapter;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisitStatus;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitDataList;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.schedulability.view.StGuiManager;
import edu.belsavel.schedulability.view.StView;
import edu.belsavel.schedulability.view.StViewException;
import edu.belsavel.schedulability.view.StViewListenerAdapter;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.visitplanner.engine.VpEngine;
import edu.belsavel.visitplanner.engine.VpEngineException;
import edu.belsavel.visitplanner.engine.VpEngineFactory;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;
import edu.belsavel.visitplanner.view.text.VpTextView;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ToolTipManager;

// This implementation of StViewListener recalculates all visits at once on every update.

@SuppressWarnings("unchecked")
public class VpSampleTool extends StViewListenerAdapter {
    /**
     * Interned so that makeView can compare view types by reference; main passes these exact
     * constants.
     */
    static private final String TEXT_VIEW_TYPE = "Text View".intern();
    static private final String VOLT_VIEW_TYPE = "Volt View".intern();

    // Edit this for your favorite user interface.

    static final private String DEFAULT_VIEW_TYPE = TEXT_VIEW_TYPE;

    /**
     * Assigned once in the constructor before makeView, then read by both views and by
     * updateRequested.
     */
    private StData fData = null;
    /**
     * Set by makeView to either the text view or the Swing manager; only the Swing path registers
     * this tool as a listener.
     */
    private StView fView = null;

    /**
     * A failure to create the engine becomes an IllegalStateException. Any exception from the
     * window computation propagates to the caller; main handles only VpEngineException.
     */
    public VpSampleTool(String viewType) throws Exception {
        // Generate the data we want to view by computing scheduling windows.

        VpEngineFactory theFactory = VpEngineFactory.getFactory();
        // Initialised to null only so it can be assigned inside the try block.
        VpEngine theEngine = null;

        try {
            // Engines are requested by name from the factory; updateRequested asks for the same
            // name.
            theEngine = theFactory.makeEngine("Manager Engine");
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is kept so the factory's reason survives in the stack trace.
            throw new IllegalStateException("Couldn't make an engine.", e);
        }

        // Compute the scheduling windows from two years ago to two years from now.

        long lenDuration = (long)1000 * 60 * 60 * 24 * 365 * 2;
        // lenDuration is 1000*60*60*24*365*2 = 63,072,000,000 ms, which is two 365-day years. The
        // leading (long) cast makes the whole product long; the one-year product of 31,536,000,000
        // alone would overflow int. Start is now minus that span, and adding twice the span gives
        // an end of now plus two years.
        Date theExactDayAPlusTwo = new Date(new Date().getTime() - lenDuration);
        // Adding 2 * lenDuration to the start gives the same instant as adding lenDuration to the
        // current time.
        Date theExactDayAPlusFour = new Date(theExactDayAPlusTwo.getTime() + 2 * lenDuration);

        // Only the scheduling and non-scheduling sample visits are computed; the make*Visits link
        // builders are not part of this list.
        StSchedulabilityResults theWindows = theEngine.computeVisitSchedulingWindows(List.of(makeVisitThatSchedules(), makeVisitThatDoesNotSchedule()), theExactDayAPlusTwo,
                theExactDayAPlusFour, false, false, false);

        // Collects one entry per visit result, in the order the engine returns them grouped by
        // proposal.
        StVisitDataList theVisitData = new StVisitDataList();

        // Results are nested in two levels, per proposal and then per visit, so the two loops
        // below flatten them.
        StSchedulabilityProposalResults[] theVisitsResults = theWindows.getProposalsResults();

        // Go through the list of visits.

        for (int i = 0; i < theVisitsResults.length; i++) {
            // Each proposal result holds the results of the visits that belong to that proposal.
            StSchedulabilityVisitResults[] theStVisitsResults = theVisitsResults[i].getVisitsResults();

            // Index j walks the visits of proposal i; every visit gets exactly one entry added to
            // theVisitData.
            for (int j = 0; j < theStVisitsResults.length; j++) {
                // Get the visit.

                StVisit theVisit = theStVisitsResults[j].getVisit();

                // Get its scheduling windows.

                StVisitSchedulingWindows theSWs = theStVisitsResults[j].getSchedulingWindows();

                // See if there are any scheduling windows.

                boolean theRequiresAnnotations = theSWs != null && theSWs.getSchedulingWindows().size() > 0;

                // Create a StVisitData for this visit.

                StVisitData theVisitData1 = new VpVisitData((VpVisit)theVisit);

                // The null check runs first, so a missing windows object takes the diagnostics
                // branch instead of throwing. An empty window list takes that branch too.
                if (theRequiresAnnotations) {
                    // Set the scheduling windows onto the VisitData.

                    theVisitData1.setSchedulingWindows(theStVisitsResults[j]);
                } else {
                    // Add the diagnostics to the visit.

                    theVisitData1.addOutputDiagnostics(theStVisitsResults[j].getDiagnostics());
                    // Marks the entry as not holding current windows, since none were set on it.
                    theVisitData1.setOutOfDate();
                }

                // Add this StVisitData to the list.

                theVisitData.add(theVisitData1);
            }
        }

        // Create the StData.

        fData = new VpToolData();

        // Load the visit data into the StData.

        fData.setVisitData(theVisitData);

        // Make the view.

        makeView(viewType);
    }

    /**
     * With the counter starting at 1234, the first call returns proposal 1234 with the directory
     * <user.home>/AptFiles/1234. All seven link arrays start empty; the make*Visits methods
     * replace one of them after the visits exist. The trailing strings are labels given in the
     * same order as the preceding arguments.
     */
    static private final DefaultSpikeProposal getDefaultSpikeProposal() {
        // Generate a unique id.

        int theId = 0;

        // Reading and incrementing under the class lock keeps two threads from receiving the same
        // id; getDefaultVisit uses the same lock.
        synchronized (VpSampleTool.class) {
            theId = sNextProposalId++;
        }

        // Make the directory path.

        File theDir = null;

        // The id is turned into a string to name the per-proposal subdirectory.
        theDir = new File(new File(System.getProperty("user.home"), "AptFiles"), "" + theId);

        // Create the proposal.

        return new DefaultSpikeProposal(theId, theDir, new SpikeEphemerisCorrectionLink[] {
        }, new SpikeGroupWithinLink[] {
        }, new SpikeOrientFromLink[] {
        }, new SpikeSameOrientLink[] {
        }, new SpikeSaveOffsetLink[] {
        }, new SpikeSequentialLink[] {
        }, new SpikeSequentialWithinLink[] {
        }, "Proposal Id", "Directory", "Ephemeris Links", "Group Withins", "Orient From Links", "Same Orient Links",
        "Save Offset Links", "Sequential Links", "Sequential Withins") {
            // The engine runs CASM with the control files of the proposal's phase.
            @Override
            public ProposalPhase getSpikeProposalPhase() {
                // The overridden phase is returned on every call, whatever the proposal's other
                // contents.
                return HstProposalPhase.PHASE2MODE;
            }
        };
    }

    /**
     * Takes the next visit number and pads it to two characters. For example 1 becomes "01"
     * through "01" → "01", and 12 becomes "012" → "12". At 100 and above only the last two digits
     * survive, so 123 gives "23".
     */
    static private final SpikeVisitAdapter getDefaultVisit(SpikeTarget target, SpikeProposal proposal) throws Exception {
        // Generate a unique id.

        String theId = null;

        // Same lock as the proposal counter, so an id is never handed out twice by concurrent
        // calls.
        synchronized (VpSampleTool.class) {
            theId = "" + sNextVisitId++;
        }

        // Now make it two digits.

        theId = "0" + theId;
        // Keeps the last two characters of the zero-prefixed number; see the worked values above.
        theId = theId.substring(theId.length() - 2);

        // The same id is also used to build the visit's name, "Visit " + id, inside PlayVisit.
        return new PlayVisit(theId, proposal, target);
    }

    /**
     * Two visits share one moving target and one proposal. The link must be built after the
     * visits, because its constructor takes them. It is then stored on the same proposal object
     * that both visits were given.
     */
    static private final SpikeVisit[] makeEphemerisCorrectionLinkVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeMovingTarget theTarget = new DefaultSpikeMovingTarget("MyMovingTarget", 20, "STD=JUPITER", "", "", "Id",
                "Number", "Level1", "Level2", "Level3");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget, theProposal), getDefaultVisit(theTarget, theProposal)
        };

        // Make the absolute orients.

        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);
        // PlayVisit starts with a single absolute orient range of 45 to 45; an empty array clears
        // it for both visits.
        theVisits[1].setSpikeAbsoluteOrients(new RollRange[0]);

        // Make the link.

        DefaultSpikeEphemerisCorrectionLink theLink = new DefaultSpikeEphemerisCorrectionLink("An Offset", theVisits);

        // Add it to the proposal.

        theProposal.setSpikeEphemerisCorrectionLinks(new SpikeEphemerisCorrectionLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * Two visits on one fixed target are grouped within 10*24*60*60 = 864,000, which is the number
     * of seconds in ten days.
     */
    static private final SpikeVisit[] makeGroupWithinVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeFixedTarget theTarget = new DefaultSpikeFixedTarget("OK 1316", 20, 45, 280, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget, theProposal), getDefaultVisit(theTarget, theProposal)
        };

        // Make the absolute orients.

        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);
        // Clears the default 45-to-45 orient so the group link is the only constraint added here.
        theVisits[1].setSpikeAbsoluteOrients(new RollRange[0]);

        // Make the link.

        DefaultSpikeGroupWithinLink theLink = new DefaultSpikeGroupWithinLink(10 * 24 * 60 * 60, theVisits);

        // Add it to the proposal.

        theProposal.setSpikeGroupWithins(new SpikeGroupWithinLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * Builds a single visit on a moving target with no link, so the proposal's link arrays stay
     * empty.
     */
    static private final SpikeVisit[] makeMovingTargetVisit() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeMovingTarget theTarget = new DefaultSpikeMovingTarget("MyMovingTarget", 20, "STD=JUPITER", "", "", "Id",
                "Number", "Level1", "Level2", "Level3");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget, theProposal)
        };

        // Make the absolute orients.

        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);

        // Return the visits.

        return theVisits;
    }

    /**
     * Only the second visit gets an absolute orient range, 350 to 10, which crosses zero. The
     * first visit's default orient is cleared. The link then relates the first visit to the second
     * with the bounds 80 and 100.
     */
    static private final SpikeVisit[] makeOrientFromLinkVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeFixedTarget theTarget = new DefaultSpikeFixedTarget("IC 1316", 20, 45, 280, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget, theProposal), getDefaultVisit(theTarget, theProposal)
        };

        // Make the absolute orients.

        theVisits[1].setSpikeAbsoluteOrients(new RollRange[] {
            new RollRange(350, 10)
        });
        // Set after the second visit's range; the two calls touch different visits, so their order
        // does not matter.
        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);

        // Make the link.

        DefaultSpikeOrientFromLink theLink =
                new DefaultSpikeOrientFromLink(theVisits[0], theVisits[1], 80, 100);

        // Add it to the proposal.

        theProposal.setSpikeOrientFromLinks(new SpikeOrientFromLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * Unlike the other link builders, the two visits here point at different fixed targets but
     * share one proposal.
     */
    static private final SpikeVisit[] makeSameOrientLinkVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeFixedTarget theTarget1 = new DefaultSpikeFixedTarget("IC 1316", 20, 45, 280, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");
        // A second target built separately, so each visit in the same-orient link has its own
        // target.
        DefaultSpikeFixedTarget theTarget2 = new DefaultSpikeFixedTarget("OK 1316", 30, 45, 100, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget1, theProposal), getDefaultVisit(theTarget2, theProposal)
        };

        // Make the absolute orients.

        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);
        // Both default orients are cleared, so the link alone ties the two orients together.
        theVisits[1].setSpikeAbsoluteOrients(new RollRange[0]);

        // Make the link.

        DefaultSpikeSameOrientLink theLink = new DefaultSpikeSameOrientLink(theVisits);

        // Add it to the proposal.

        theProposal.setSpikeSameOrientLinks(new SpikeSameOrientLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * The offset link joins the first visit to the second with a span of 30*24*60*60 = 2,592,000,
     * the number of seconds in 30 days.
     */
    static private final SpikeVisit[] makeSaveOffsetLinkVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeFixedTarget theTarget = new DefaultSpikeFixedTarget("OK 1316", 20, 45, 280, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget, theProposal), getDefaultVisit(theTarget, theProposal)
        };

        // Make the absolute orients.

        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);
        // Both visits start without absolute orients, matching the other two-visit builders.
        theVisits[1].setSpikeAbsoluteOrients(new RollRange[0]);

        // Make the link.

        DefaultSpikeSaveOffsetLink theLink =
                new DefaultSpikeSaveOffsetLink(30 * 24 * 60 * 60, "An Offset", theVisits[0], theVisits[1]);

        // Add it to the proposal.

        theProposal.setSpikeSaveOffsetLinks(new SpikeSaveOffsetLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * This is the only builder that does not clear absolute orients, so both visits keep
     * PlayVisit's default 45-to-45 range. The AFTER link uses bounds of 3 and 60 days, which are
     * 259,200 and 5,184,000 seconds.
     */
    static private final SpikeVisit[] makeSequentiallyLinkedVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeFixedTarget theTarget1 = new DefaultSpikeFixedTarget("IC 1316", 20, 45, 280, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");
        // This target differs from the first in its numeric arguments, so the two linked visits
        // point at different targets.
        DefaultSpikeFixedTarget theTarget2 = new DefaultSpikeFixedTarget("OK 1316", 30, 45, 320, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget1, theProposal), getDefaultVisit(theTarget2, theProposal)
        };

        // Make the link.

        DefaultSpikeSequentialLink theLink = new DefaultSpikeSequentialLink(SpikeLinkType.AFTER, 3 * 24 * 60 * 60, 60 * 24 * 60 * 60,
                theVisits[0], theVisits[1]);

        // Add it to the proposal.

        theProposal.setSpikeSequentialLinks(new SpikeSequentialLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * Both visits on one target must fall within 30*24*60*60 = 2,592,000 seconds of each other.
     */
    static private final SpikeVisit[] makeSequentialWithinVisits() throws Exception {
        // Create a proposal.

        DefaultSpikeProposal theProposal = getDefaultSpikeProposal();

        // Make the target.

        DefaultSpikeFixedTarget theTarget = new DefaultSpikeFixedTarget("OK 1316", 20, 45, 280, "Id", "Number", "J2000 Declination in Degrees",
                "J2000 Right Ascension in Degrees");

        // Make the visits.

        SpikeVisitAdapter[] theVisits = new SpikeVisitAdapter[] {
                getDefaultVisit(theTarget, theProposal), getDefaultVisit(theTarget, theProposal)
        };

        // Make the absolute orients.

        theVisits[0].setSpikeAbsoluteOrients(new RollRange[0]);
        // Clears the second visit's default orient after the first's.
        theVisits[1].setSpikeAbsoluteOrients(new RollRange[0]);

        // Make the link.

        DefaultSpikeSequentialWithinLink theLink =
                new DefaultSpikeSequentialWithinLink(30 * 24 * 60 * 60, theVisits);

        // Add it to the proposal.

        theProposal.setSpikeSequentialWithins(new SpikeSequentialWithinLink[] {
            theLink
        });

        // Return the visits.

        return theVisits;
    }

    /**
     * The text view gets the data in its constructor; no listener is registered, so
     * updateRequested is not wired to this view here.
     */
    private final void makeTextView() {
        fView = new VpTextView(fData);
    }

    /**
     * View types are matched by reference, so only the interned constants, or equal strings that
     * are interned, select a view. Any other string, including null, falls through to the default.
     */
    private final void makeView(String viewType) {

        // A null viewType fails both comparisons and lands in the fallback branch instead of
        // throwing.
        if (viewType == VOLT_VIEW_TYPE) {
            makeVoltView();
        } else if (viewType == TEXT_VIEW_TYPE) {
            makeTextView();
        } else {
            // The recursion ends after one extra call, because DEFAULT_VIEW_TYPE is TEXT_VIEW_TYPE
            // and that matches the second branch.
            makeView(DEFAULT_VIEW_TYPE);
        }
    }

    /**
     * Keeps PlayVisit's default single orient of 45 and uses different target coordinates from
     * makeVisitThatSchedules. When the engine returns no windows, the constructor records the
     * diagnostics instead.
     */
    static private final SpikeVisitAdapter makeVisitThatDoesNotSchedule() throws Exception {
        // Make the observation and return it.

        return getDefaultVisit(new DefaultSpikeFixedTarget("NGC 1316", 15, 15.309472222, 2.083175, "Id", "Number",
                "J2000 Declination in Degrees", "J2000 Right Ascension in Degrees"), getDefaultSpikeProposal());
    }

    /**
     * Same target name as the other sample visit, but with different coordinates and orient
     * ranges.
     */
    static private final SpikeVisitAdapter makeVisitThatSchedules() throws Exception {
        // Make the observation and return it.

        SpikeVisitAdapter theVisit = getDefaultVisit(new DefaultSpikeFixedTarget("NGC 1316", 30, 45, 280, "Id", "Number",
                "J2000 Declination in Degrees", "J2000 Right Ascension in Degrees"), getDefaultSpikeProposal());

        // Two ranges, 45 to 90 and 225 to 270, replace the default 45-to-45 orient.
        theVisit.setSpikeAbsoluteOrients(new SpikeRollRange[] {
                new RollRange(45, 90), new RollRange(225, 270)
        });

        // Returned as the adapter type so the caller can still set fields on it.
        return theVisit;
    }

    /**
     * Order matters here. The listener is registered and the view initialised with fData before
     * its component is placed in the frame. The preferred size is set before pack() so that pack
     * sizes the frame to 800 by 500.
     */
    private final void makeVoltView() {
        fView = new StGuiManager();

        // Register as a view listener.

        fView.addStViewListener(this);

        // Initialize the view for the data.

        fView.initialize(fData);

        // Set the preferred size.

        fView.getViewComponent().setPreferredSize(new Dimension(800, 500));

        // A new top-level frame is created on each call; only the view component goes inside it.
        JFrame theFrame = new JFrame();

        // Add the component to the frame.

        theFrame.getContentPane().add(fView.getViewComponent());

        // Validate the frame.

        theFrame.validate();

        // Pack the frame.

        theFrame.pack();

        // Shutdown the app if the frame is closed.

        theFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Make the window visible.

        theFrame.setVisible(true);

        // Set tool tip dismiss delay for testing.

        ToolTipManager.sharedInstance().setDismissDelay(3600000);
    }

    // Recalculates the scheduling windows of all visits; throws a StViewException if the engine fails.

    public final void updateRequested(StView theView) throws StViewException {
        // Mark the data as updating.

        fData.setUpdating();

        // Call the engine to recalculate all the visits.

        List theVisits = fData.getVisits();

        // Go recalculate the scheduling windows.

        VpEngineFactory theFactory = VpEngineFactory.getFactory();
        // Each update creates its own engine rather than reusing the constructor's.
        VpEngine theEngine = null;

        try {
            // Asks for the same engine name as the constructor.
            theEngine = theFactory.makeEngine("Manager Engine");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to create the engine is reported as an unchecked IllegalStateException,
            // not as the StViewException this method declares.
            throw new IllegalStateException("Unexpectedly couldn't make engine.", e);
        }

        // Compute the scheduling windows from two years ago to two years from now.

        long lenDuration = (long)1000 * 60 * 60 * 24 * 365 * 2;
        // Same four-year span as the constructor, recomputed from the current time at each update,
        // so the window moves forward as time passes.
        Date theExactDayAPlusTwo = new Date(new Date().getTime() - lenDuration);
        Date theExactDayAPlusFour = new Date(theExactDayAPlusTwo.getTime() + 2 * lenDuration);

        // Stays null only if the engine call throws, and in that case the method leaves through
        // the catch below.
        StSchedulabilityResults theWindows = null;

        try {
            // All visits are recomputed in a single engine call, whatever the view changed.
            theWindows = theEngine.computeVisitSchedulingWindows(theVisits, theExactDayAPlusTwo, theExactDayAPlusFour, false, false,
                    false);
        } catch (Exception e) {
            // The new exception carries the visit list and the engine's message, but not the
            // original exception as its cause.
            throw new StViewException("Update failed for " + theVisits + ": " + e.getMessage());
        }

        // Walks the same two-level proposal and visit nesting as the constructor.
        StSchedulabilityProposalResults[] theVisitsResults = theWindows.getProposalsResults();

        // Go through the list of visits.

        for (int i = 0; i < theVisitsResults.length; i++) {
            // Each proposal result holds the results for its own visits.
            StSchedulabilityVisitResults[] theStVisitsResults = theVisitsResults[i].getVisitsResults();

            // Unlike the constructor, every result is written as windows with no empty-window
            // branch, so diagnostics are not re-added here.
            for (int j = 0; j < theStVisitsResults.length; j++) {
                // Get the existing StVisitData for this visit.

                StVisitData theVisitData = fData.getVisitData(theStVisitsResults[j].getVisit());

                // Set the scheduling windows onto the VisitData.

                theVisitData.setSchedulingWindows(theStVisitsResults[j]);
            }
        }
    }

    // Does nothing.

    public final void visitsChanged(StView theView) {
    }

    // Creates and displays the VpSampleTool.

    public static final void main(String[] args) throws Exception {
        // Stays at the default when args is null or empty, when the first argument is null or
        // empty, or when it starts with any other letter.
        String viewType = DEFAULT_VIEW_TYPE;

        if ((args != null) && (args.length > 0) && (args[0] != null) && (args[0].length() > 0)) {
            // Only the first character is checked, case-insensitively, so "volt", "V" and "visual"
            // all select the Swing view.
            if (args[0].startsWith("V") || args[0].startsWith("v")) {
                viewType = VOLT_VIEW_TYPE;
            } else if (args[0].startsWith("T") || args[0].startsWith("t")) {
                // A first argument starting with "t" or "T" picks the text view explicitly, which
                // is the same as the default.
                viewType = TEXT_VIEW_TYPE;
            }
        }

        // The constructor does all the work; the instance is not kept, and the Swing frame holds
        // its own references to it.
        try {
            new VpSampleTool(viewType);
        } catch (VpEngineException e) {
            // Only VpEngineException is caught here; other exceptions, including the
            // IllegalStateException for a missing engine, leave main.
            System.err.println("Could not compute initial scheduling windows: " + e.getMessage());
        }
    }

    // Next serial numbers.

    static private int sNextProposalId = 1234;
    /**
     * Proposal ids start at 1234 and visit ids at 1. Both counters are read and incremented only
     * inside the synchronized blocks above.
     */
    static private int sNextVisitId = 1;

    // Minimal visit implementation for trying out the tool.

    public static class PlayVisit extends SpikeVisitAdapter implements Comparable {
        // Fake everybody out.

        @Override
        public Comparator getVisitComparator() {
            // Returns null, so no comparator is supplied for ordering visits; PlayVisit relies on
            // its own compareTo instead.
            return null;
        }

        /**
         * No diagnostics, propagated plan windows or spacecraft windows are supplied; each of
         * these getters returns null.
         */
        public Vector getStVisitDiagnostics() {
            return null;
        }

        public StDoubleSchedulingWindows getPropagatedPlanWindows() {
            return null;
        }

        public StDoubleSchedulingWindows getSpacecraftWindows() {
            return null;
        }

        /**
         * Passes fixed defaults to the adapter: one absolute orient of 45 to 45, false flags, FGS
         * PCS mode, no proposer windows, ACTIVE status and the single given target. The trailing
         * strings label those values in order.
         */
        public PlayVisit(String theId, SpikeProposal theProposal, SpikeTarget theTarget) {
            super(theId, "Visit " + theId, theProposal,
                    new SpikeRollRange[] {
                    new RollRange(45, 45)
                    }, false, false, false, null, false,
                    SpikePcsModeValue.FGS, null, new SpikeProposerWindow[] {}, SpikeVisitStatus.ACTIVE,
                    new SpikeTarget[] { theTarget }, null, 30, SpikeVisit.class, "Id", "Visit Planner Name", "Proposal",
                    "Absolute Orients", "CVZ", "Dark", "Low Sky", "Orient from Nominal", "Parallel", "PCS Mode", "Phase",
                    "Proposer Windows", "Status", "Targets", "TIC Data", "Trans Efficiency", "Visit Planner Preferred Visit Interface");

            // Now set the tic data.

            SpikeTicData theTicData = SpikeTicData.makeEstimatedTicData(this);
            // Tic data is estimated from this visit, so it can only be set after the super
            // constructor has filled in the visit.
            setSpikeTicData(theTicData);
        }

        // Allow sorting.

        public final int compareTo(Object theOther) {
            // Orders visits by their string form. A null argument throws a NullPointerException
            // when toString is called on it.
            return toString().compareTo(theOther.toString());
        }

        /**
         * Reports the visit as not internal and gives -1 for orbital visibility.
         */
        public boolean getSpikeIsInternal() {
            return false;
        }

        public int getSpikeOrbitalVisibility() {
            return -1;
        }

        /**
         * These setters ignore their arguments, so the matching getters below never reflect them.
         */
        public void setDaysHigh(Integer daysHigh) {

        }

        public void setDaysHighMed(Integer daysHighMed) {

        }

        public void setDaysLowMed(Integer daysLowMed) {

        }

        public void setDaysLow(Integer daysLow) {

        }

        public void setVisibility(String visibility) {

        }

        public void setOrbitsPerDay() {

        }

        public void setObservationRequirements() {

        }

        /**
         * The day counts and orbits per day come back as null, while visibility and observation
         * requirements come back as empty strings.
         */
        public Integer getDaysHigh() {
            return null;
        }

        public Integer getDaysHighMed() {
            return null;
        }

        public Integer getDaysLowMed() {
            return null;
        }

        public Integer getDaysLow() {
            return null;
        }

        public String getVisibility() {
            return "";
        }

        public Double getOrbitsPerDay() {
            return null;
        }

        public String getObservationRequirements() {
            return "";
        }

        @Override
        public List<Diagnostic> getSevereLinkDiagnostics() {
            // Returns an empty list rather than null, so callers can iterate the severe link
            // diagnostics without a null check.
            return new Vector<Diagnostic>(0);
        }

        // The visits may be scheduled over the years the tool computes their windows for: from two
        // years ago to two years from now.
        @Override
        public Date getStartDate() {
            // Computed from the clock at each call, so successive calls return slightly later
            // dates. It can also differ by milliseconds from the span the tool passes to the
            // engine.
            return new Date(System.currentTimeMillis() - (long) 1000 * 60 * 60 * 24 * 365 * 2);
        }

        @Override
        public Date getEndDate() {
            // Uses the same two 365-day years as the start date, but added to the current time.
            return new Date(System.currentTimeMillis() + (long) 1000 * 60 * 60 * 24 * 365 * 2);
        }

        @Override
        public Date getExecutionDate() {
            // No execution date or roll exists for these visits, so both getters return null.
            return null;
        }

        @Override
        public Double getExecutionRoll() {
            return null;
        }

        /**
         * The component windows passed in are dropped; nothing is stored.
         */
        @Override
        public void setComponentPcfs(Collection<StConstraintSchedulingWindows> componentWindows) {

        }
    }
}
