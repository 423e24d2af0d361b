/*
 * Wraps a special-requirement container and gives typed get, has and new methods for each
 * requirement kind, and every one of them delegates to that container, keyed by the requirement's
 * class. The new methods build a default instance, add it and hand it back for the caller to fill
 * in. A static map, built once at class load, pairs each creatable requirement class with a
 * display name, taken either from a fixed table or from a fresh instance's
 * getRequirementNameForFormat. getCreationAction looks up that name and wraps it in an
 * SRCreationAction, moving link requirements under the observation's link container.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Class that provides client-friendly methods for manipulating the special requirements of a JwstObservation.
 */
public class JwstSpecialRequirements {

    public static final String AFTER = "After Date";
    public static final String BEFORE = "Before Date";
    public static final String OBSERVATION = "After Observation";
    public static final String AFTERBY = "By";
    public static final String AFTERTO = "To";
    public static final String PERIOD = "Period";
    public static final String ZEROPHASE = "Zero Phase";
    public static final String PHASESTART = "Phase Start";
    public static final String PHASEEND = "Phase End";
    public static final String SEQUENCE = "Sequence";
    public static final String SEQUENCETIME = "Sequence Time";
    public static final String ORIENTFROM = "Orient From";
    public static final String ORIENTFROMMIN = "Orient From Min";
    public static final String ORIENTFROMMAX = "Orient From Max";
    public static final String SAMEORIENTAS = "Same Orient As";

    /**
     * The container every method delegates to; it is stored as given, not copied, so requirements
     * added through this wrapper show up in that same container for anyone else holding it.
     */
    private final JwstSpecialRequirementContainer fSRC;

    /**
     * Filled by generateCreationActionNameMap during static initialization, so a reflection
     * failure there surfaces as ExceptionInInitializerError and this class cannot be used; the map
     * is immutable afterwards and shared by all instances.
     */
    private static final Map<Class<? extends JwstSpecialRequirement>, String> sClassNameMap = generateCreationActionNameMap();

    /**
     * Create a new JwstSpecialRequirements wrapper that provides added support for manipulating special requirements.
     * @param requirementContainer {@link JwstSpecialRequirementContainer} on which to operate.
     */
    public JwstSpecialRequirements(JwstSpecialRequirementContainer requirementContainer) {
        fSRC = requirementContainer;
    }

    /**
     * Adds an already-built requirement; the generic bound only limits the argument to
     * JwstSpecialRequirement subtypes, and the container does the actual adding.
     */
    public <T extends JwstSpecialRequirement> void addRequirement(T requirement) {
        fSRC.addRequirement(requirement);
    }

    /**
     * Raw Class overload that hands the class itself to the container, leaving to it how an
     * instance is made; because the type is raw, the compiler does not check that the class is a
     * JwstSpecialRequirement.
     */
    public void addRequirement(@SuppressWarnings("rawtypes") Class requirementClass) {
        fSRC.addRequirement(requirementClass);
    }

    /**
     * Each requirement kind below follows the same triple: get asks the container for the
     * requirement of that class, has asks whether one is present, and new constructs a default
     * instance, adds it and returns it, so the caller sets fields on the same object the container
     * holds.
     */
    public AfterRequirement getAfter() {
        return fSRC.getRequirement(AfterRequirement.class);
    }

    public boolean hasAfter() {
        return fSRC.hasRequirement(AfterRequirement.class);
    }

    /**
     * No hasAfter check is made before adding, so calling this when an After requirement already
     * exists adds a second one; the container decides whether both are kept, and getAfter still
     * returns a single requirement.
     */
    public AfterRequirement newAfterRequirement() {
        AfterRequirement afterRequirement = new AfterRequirement();
        fSRC.addRequirement(afterRequirement);
        return afterRequirement;
    }

    public BeforeRequirement getBefore() {
        return fSRC.getRequirement(BeforeRequirement.class);
    }

    public boolean hasBefore() {
        return fSRC.hasRequirement(BeforeRequirement.class);
    }

    public BeforeRequirement newBeforeRequirement() {
        BeforeRequirement beforeRequirement = new BeforeRequirement();
        fSRC.addRequirement(beforeRequirement);
        return beforeRequirement;
    }

    /**
     * Between is read back as a list because several may coexist; hasBetweens uses the same
     * single-class presence check as the other kinds.
     */
    public List<BetweenRequirement> getBetweens() {
        return fSRC.getRequirements(BetweenRequirement.class);
    }

    public boolean hasBetweens() {
        return fSRC.hasRequirement(BetweenRequirement.class);
    }

    public BetweenRequirement newBetweensRequirement() {
        BetweenRequirement betweenRequirement = new BetweenRequirement();
        fSRC.addRequirement(betweenRequirement);
        return betweenRequirement;
    }

    /**
     * The period and zero-phase accessors all key on PhaseRequirement, so the three methods here
     * read, test and add that one class despite the differing names.
     */
    public PhaseRequirement getPeriodZeroPhase() {
        return fSRC.getRequirement(PhaseRequirement.class);
    }

    public boolean hasPeriodZeroPhase() {
        return fSRC.hasRequirement(PhaseRequirement.class);
    }

    public PhaseRequirement newPeriodZeroPhaseRequirement() {
        PhaseRequirement phaseRequirement = new PhaseRequirement();
        fSRC.addRequirement(phaseRequirement);
        return phaseRequirement;
    }

    /**
     * Orient ranges are stored as JwstPaRangeRequirement entries, so this method, hasOrientRanges
     * and newOrientRangeRequirement all key on that class, and the returned list may hold several.
     */
    public List<JwstPaRangeRequirement> getOrientRanges() {
        return fSRC.getRequirements(JwstPaRangeRequirement.class);
    }

    /**
     * Unlike the other getters, this asks the container for OrientRange values rather than
     * requirements and copies them into a Guava ImmutableList, so the caller gets a snapshot that
     * cannot be modified and does not follow later changes; ImmutableList rejects nulls, so a null
     * element in the container's list throws NullPointerException here.
     */
    public List<OrientRange> getOrientRangeList() {
        return new ImmutableList.Builder<OrientRange>()
                .addAll(fSRC.getOrientRangeList())
                .build();
    }
    
    public boolean hasOrientRanges() {
        return fSRC.hasRequirement(JwstPaRangeRequirement.class);
    }

    public JwstPaRangeRequirement newOrientRangeRequirement() {
        JwstPaRangeRequirement orientRangeRequirement = new JwstPaRangeRequirement();
        fSRC.addRequirement(orientRangeRequirement);
        return orientRangeRequirement;
    }

    public PcsModeRequirement getPcsMode() {
        return fSRC.getRequirement(PcsModeRequirement.class);
    }

    public boolean hasPcsMode() {
        return fSRC.hasRequirement(PcsModeRequirement.class);
    }

    public PcsModeRequirement newPcsModeRequirement() {
        PcsModeRequirement pcsModeRequirement = new PcsModeRequirement();
        fSRC.addRequirement(pcsModeRequirement);
        return pcsModeRequirement;
    }

    public OffsetRequirement getOffset() {
        return fSRC.getRequirement(OffsetRequirement.class);
    }

    public boolean hasOffset() {
        return fSRC.hasRequirement(OffsetRequirement.class);
    }

    public OffsetRequirement newOffsetRequirement() {
        OffsetRequirement offsetRequirement = new OffsetRequirement();
        fSRC.addRequirement(offsetRequirement);
        return offsetRequirement;
    }

    /**
     * Deprecated, yet NonInterruptibleRequirement is still in the creatable list below, so it
     * still receives a registered name and can get a creation action.
     */
    @Deprecated
    public NonInterruptibleRequirement getNonInterruptible() {
        return fSRC.getRequirement(NonInterruptibleRequirement.class);
    }

    @Deprecated
    public boolean hasNonInterruptible() {
        return fSRC.hasRequirement(NonInterruptibleRequirement.class);
    }

    @Deprecated
    public NonInterruptibleRequirement newNonInterruptibleRequirement() {
        NonInterruptibleRequirement nonInterruptibleRequirement = new NonInterruptibleRequirement();
        fSRC.addRequirement(nonInterruptibleRequirement);
        return nonInterruptibleRequirement;
    }

    public NoParallelRequirement getNoParallel() {
        return fSRC.getRequirement(NoParallelRequirement.class);
    }

    public boolean hasNoParallel() {
        return fSRC.hasRequirement(NoParallelRequirement.class);
    }

    public NoParallelRequirement newNoParallelRequirement() {
        NoParallelRequirement noParallelRequirement = new NoParallelRequirement();
        fSRC.addRequirement(noParallelRequirement);
        return noParallelRequirement;
    }

    public ParallelRequirement getParallel() {
        return fSRC.getRequirement(ParallelRequirement.class);
    }

    public boolean hasParallel() {
        return fSRC.hasRequirement(ParallelRequirement.class);
    }

    public ParallelRequirement newParallelRequirement() {
        ParallelRequirement parallelRequirement = new ParallelRequirement();
        fSRC.addRequirement(parallelRequirement);
        return parallelRequirement;
    }

    public RealtimeRequirement getRealtime() {
        return fSRC.getRequirement(RealtimeRequirement.class);
    }

    public boolean hasRealtime() {
        return fSRC.hasRequirement(RealtimeRequirement.class);
    }

    public RealtimeRequirement newRealtimeRequirement() {
        RealtimeRequirement realtimeRequirement = new RealtimeRequirement();
        fSRC.addRequirement(realtimeRequirement);
        return realtimeRequirement;
    }

    public OnHoldRequirement getOnHold() {
        return fSRC.getRequirement(OnHoldRequirement.class);
    }

    public boolean hasOnHold() {
        return fSRC.hasRequirement(OnHoldRequirement.class);
    }

    public OnHoldRequirement newOnHoldRequirement() {
        OnHoldRequirement onHoldRequirement = new OnHoldRequirement();
        fSRC.addRequirement(onHoldRequirement);
        return onHoldRequirement;
    }

    public SequenceVisitsRequirement getSequenceVisits() {
        return fSRC.getRequirement(SequenceVisitsRequirement.class);
    }

    public boolean hasSequenceVisits() {
        return fSRC.hasRequirement(SequenceVisitsRequirement.class);
    }

    public SequenceVisitsRequirement newSequenceVisitsRequirement() {
        SequenceVisitsRequirement sequenceVisitsRequirement = new SequenceVisitsRequirement();
        fSRC.addRequirement(sequenceVisitsRequirement);
        return sequenceVisitsRequirement;
    }

    public WavefrontSensingRequirement getWavefrontSensing() {
        return fSRC.getRequirement(WavefrontSensingRequirement.class);
    }

    public boolean hasWavefrontSensing() {
        return fSRC.hasRequirement(WavefrontSensingRequirement.class);
    }

    public WavefrontSensingRequirement newWavefrontSensingRequirement() {
        WavefrontSensingRequirement wavefrontSensingRequirement = new WavefrontSensingRequirement();
        fSRC.addRequirement(wavefrontSensingRequirement);
        return wavefrontSensingRequirement;
    }

    public GuideStarIdRequirement getGuideStarId() {
        return fSRC.getRequirement(GuideStarIdRequirement.class);
    }

    public boolean hasGuideStarId() {
        return fSRC.hasRequirement(GuideStarIdRequirement.class);
    }

    public GuideStarIdRequirement newGuideStarIdRequirement() {
        GuideStarIdRequirement guideStarIdRequirement = new GuideStarIdRequirement();
        fSRC.addRequirement(guideStarIdRequirement);
        return guideStarIdRequirement;
    }

    public TargetOfOpportunityRequirement getTargetOfOpportunity() {
        return fSRC.getRequirement(TargetOfOpportunityRequirement.class);
    }

    public boolean hasTargetOfOpportunity() {
        return fSRC.hasRequirement(TargetOfOpportunityRequirement.class);
    }

    public TargetOfOpportunityRequirement newTargetOfOpportunityRequirement() {
        TargetOfOpportunityRequirement targetOfOpportunityRequirement = new TargetOfOpportunityRequirement();
        fSRC.addRequirement(targetOfOpportunityRequirement);
        return targetOfOpportunityRequirement;
    }

    public BackgroundNoiseRequirement getBackgroundNoise() {
        return fSRC.getRequirement(BackgroundNoiseRequirement.class);
    }

    public boolean hasBackgroundNoise() {
        return fSRC.hasRequirement(BackgroundNoiseRequirement.class);
    }

    public BackgroundNoiseRequirement newBackgroundNoiseRequirement() {
        BackgroundNoiseRequirement backgroundNoiseRequirement = new BackgroundNoiseRequirement();
        fSRC.addRequirement(backgroundNoiseRequirement);
        return backgroundNoiseRequirement;
    }

    public GroupVisitsWithinRequirement getGroupVisitsWithin() {
        return fSRC.getRequirement(GroupVisitsWithinRequirement.class);
    }

    public boolean hasGroupVisitsWithin() {
        return fSRC.hasRequirement(GroupVisitsWithinRequirement.class);
    }

    public GroupVisitsWithinRequirement newGroupVisitsWithinRequirement() {
        GroupVisitsWithinRequirement groupVisitsWithinRequirement = new GroupVisitsWithinRequirement();
        fSRC.addRequirement(groupVisitsWithinRequirement);
        return groupVisitsWithinRequirement;
    }

    public SamePAVisitsRequirement getSamePAVisits() {
        return fSRC.getRequirement(SamePAVisitsRequirement.class);
    }

    public boolean hasSamePAVisits() {
        return fSRC.hasRequirement(SamePAVisitsRequirement.class);
    }

    public SamePAVisitsRequirement newSamePAVisitsRequirement() {
        SamePAVisitsRequirement samePAVisitsRequirement = new SamePAVisitsRequirement();
        fSRC.addRequirement(samePAVisitsRequirement);
        return samePAVisitsRequirement;
    }

    public RequiredObservationRequirement getRequiredObservation() {
        return fSRC.getRequirement(RequiredObservationRequirement.class);
    }

    public boolean hasRequiredObservation() {
        return fSRC.hasRequirement(RequiredObservationRequirement.class);
    }

    public RequiredObservationRequirement newRequiredObservationRequirement() {
        RequiredObservationRequirement requiredObservationRequirement = new RequiredObservationRequirement();
        fSRC.addRequirement(requiredObservationRequirement);
        return requiredObservationRequirement;
    }

    public SpecialCommandingRequirement getSpecialCommanding() {
        return fSRC.getRequirement(SpecialCommandingRequirement.class);
    }

    public boolean hasSpecialCommanding() {
        return fSRC.hasRequirement(SpecialCommandingRequirement.class);
    }

    public SpecialCommandingRequirement newSpecialCommandingRequirement() {
        SpecialCommandingRequirement specialCommandingRequirement = new SpecialCommandingRequirement();
        fSRC.addRequirement(specialCommandingRequirement);
        return specialCommandingRequirement;
    }

    public DmsPriorityRequirement getDmsPriority() {
        return fSRC.getRequirement(DmsPriorityRequirement.class);
    }

    public boolean hasDmsPriority() {
        return fSRC.hasRequirement(DmsPriorityRequirement.class);
    }

    public DmsPriorityRequirement newDmsPriorityRequirement() {
        DmsPriorityRequirement dmsPriorityRequirement = new DmsPriorityRequirement();
        fSRC.addRequirement(dmsPriorityRequirement);
        return dmsPriorityRequirement;
    }

    /**
     * Builds the class-to-name table behind getRequirementName; only the creatable list is
     * iterated, so a class present in irregularlyNamedRequirements but missing from that list gets
     * no entry.
     */
    private static Map<Class<? extends JwstSpecialRequirement>, String> generateCreationActionNameMap() {
        // Create a list of all creatable Jwst Special Requirements
        List<Class<? extends JwstSpecialRequirement>> creatableSpecialRequirements = new ImmutableList.Builder<Class<? extends JwstSpecialRequirement>>()
                .add(AfterObservationLinkRequirement.class)
                .add(AfterRequirement.class)
                .add(BackgroundNoiseRequirement.class)
                .add(BeforeRequirement.class)
                .add(BetweenRequirement.class)
                .add(DmsPriorityRequirement.class)
                .add(GroupWithinLinkRequirement.class)
                .add(GroupVisitsWithinRequirement.class)
                .add(GuideStarIdRequirement.class)
                .add(JwstPaRangeRequirement.class)
                .add(NonInterruptibleRequirement.class)
                .add(NoParallelRequirement.class)
                .add(OffsetRequirement.class)
                .add(OnHoldRequirement.class)
                .add(OrientFromLinkRequirement.class)
                .add(ParallelRequirement.class)
                .add(PcsModeRequirement.class)
                .add(PhaseRequirement.class)
                .add(RequiredObservationRequirement.class)
                .add(RealtimeRequirement.class)
                .add(SameOrientLinkRequirement.class)
                .add(SamePAVisitsRequirement.class)
                .add(SequenceVisitsRequirement.class)
                .add(SpecialCommandingRequirement.class)
                .add(TargetOfOpportunityRequirement.class)
                .add(WavefrontSensingRequirement.class)
                .build();

        // Requirements whose names are set explicitly here
        Map<Class<? extends JwstSpecialRequirement>, String> irregularlyNamedRequirements = new ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String>()
                        .put(AfterObservationLinkRequirement.class,  new AfterObservationLinkRequirement().getRequirementNameForFormat() + " Link")
                        .put(GroupWithinLinkRequirement.class,       "Group/Sequence Observations Link")
                        .put(SameOrientLinkRequirement.class,        "Same PA Link")
                        .put(OrientFromLinkRequirement.class,        "PA Offset Link")
                        .put(JwstPaRangeRequirement.class,           "PA Range")
                        .build();

        // Create the map that will hold all the Class-to-Name entries and iterate through the list of creatable requirements to add
        // appropriate entries to the map
        ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String> builder = new ImmutableMap.Builder<>();
        // Entries are added in list order, which ImmutableMap keeps as its own iteration order;
        // each class must appear only once, because ImmutableMap.Builder.build throws
        // IllegalArgumentException on a duplicate key.
        for (Class<? extends JwstSpecialRequirement> classOfSR : creatableSpecialRequirements) {

            // Check if requirement is one with an irregular name
            if (irregularlyNamedRequirements.containsKey(classOfSR)) {
                // Fixed names take precedence and the class is not instantiated here;
                // AfterObservationLinkRequirement was already instantiated once, while the fixed
                // table was built, to take its name and append " Link".
                builder.put(classOfSR, irregularlyNamedRequirements.get(classOfSR));
                continue;
            }

            // Get the generic name of the requirement (e.g. "Non-Interruptible")
            try {
                // Class.newInstance runs the no-arg constructor, including its
                // Cosi.completeInitialization call, just to read the name; for example
                // NoParallelRequirement yields "No Parallel" and NonInterruptibleRequirement
                // yields "Non-Interruptible".
                String classifiedName = classOfSR.newInstance().getRequirementNameForFormat();
                builder.put(classOfSR, classifiedName);
                continue;
            } catch (InstantiationException classInstantionNotSupported) {
                // Reflection failures are rethrown unchecked; since this runs during static
                // initialization, one listed class without an accessible no-arg constructor stops
                // the whole name map, and with it this class, from loading.
                throw new RuntimeException("Instantiation exception creating " + classOfSR.getSimpleName(), classInstantionNotSupported);
            } catch (IllegalAccessException cannotAccess) {
                throw new RuntimeException("Illegal access exception creating " + classOfSR.getSimpleName(), cannotAccess);
            }
        }
        return builder.build();
    }

    /**
     * Returns the registered name of the given JwstSpecialRequirement class.
     */
    public static String getRequirementName(Class<? extends JwstSpecialRequirement> requirementClass) {
        // Lookup is by exact class, so a subclass of a registered requirement that is not itself
        // in the creatable list gets null and the exception below rather than its parent's name.
        String className = sClassNameMap.get(requirementClass);
        if (className == null) {
            throw new RuntimeException("No name registered for JwstSpecialRequirement: " + requirementClass.getSimpleName() + "\nAdd the entry to AbstractJwstSpecialRequirement");
        } else {
            return className;
        }
    }

    /**
     * The name is resolved first, so an unregistered class throws before any re-parenting or
     * action construction happens.
     */
    public static <T extends JwstSpecialRequirement> CreationAction<T> getCreationAction(TinaDocumentElement parent, final Class<T> classToCreate, JwstObservation observation) {
        // Get the requirement name.
        String name = getRequirementName(classToCreate);

        // Link requirements are added to the observation's LinkContainer.
        TinaDocumentElement effectiveParent = parent;
        // Redirection needs both conditions, so a link requirement created under any other kind of
        // parent keeps that parent; the link container comes from the parent's own observation,
        // not from the observation argument, which is only passed on for populatePrimaryObs.
        if (JwstLinkRequirement.class.isAssignableFrom(classToCreate) && (parent instanceof JwstSpecialRequirementContainer)) {
            JwstSpecialRequirementContainer src = (JwstSpecialRequirementContainer)parent;
            effectiveParent = src.getObservation().getLinkContainer();
        }

        // No icon or description is supplied; both reach CreationAction as null.
        return new SRCreationAction<>(classToCreate, effectiveParent, name, observation, null, null);
    }


    /**
     * CreationAction whose makeInstance builds the requirement reflectively and, for link
     * requirements, fills in the primary observation remembered at construction.
     */
    static final class SRCreationAction<T extends JwstSpecialRequirement> extends CreationAction<T> {

        private final JwstObservation fDefaultObservation;

        private static final long serialVersionUID = 1L;

        private SRCreationAction(Class<T> classToCreate, TinaDocumentElement parent, String name, JwstObservation defaultObservation, Icon icon, String description) {
            super(classToCreate, parent, name, icon, description);
            fDefaultObservation = defaultObservation;
        }

        @Override
        public T makeInstance() {
            // Stays null if reflection fails, and that null is what the caller receives when
            // assertions are disabled.
            T newRequirement = null;

            try {

                newRequirement = getCreatedClass().newInstance();
                // This is the observation given to getCreationAction; populatePrimaryObs runs only
                // for link requirements and only when it is non-null, so other requirements, or a
                // null observation, leave the instance as its constructor made it.
                JwstObservation observation = fDefaultObservation;

                // Link requirements need to have their primary observation set.
                if (newRequirement instanceof JwstLinkRequirement && observation != null) {
                    ((JwstLinkRequirement)newRequirement).populatePrimaryObs(observation);
                }
            } catch (IllegalAccessException e) {
                // Both reflection failures only trip an assertion: with assertions enabled an
                // AssertionError is thrown, otherwise the exception is swallowed and null is
                // returned.
                assert false : "Private or inaccessible 0-arg constructor in class " + getCreatedClass();
            } catch (InstantiationException e) {
                assert false : "Tried to instantiate an interface or abstract class";
            }

            return newRequirement;
        }
    }

}
