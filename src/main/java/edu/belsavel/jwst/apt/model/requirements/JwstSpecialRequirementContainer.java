/*
 * Holds the special requirements of one observation and decides how they are added, removed and
 * looked up. Nine implicit requirement objects are created with the container and attached once in
 * the constructor. From then on the add, insert, remove and activateImplicitRequirement methods
 * only switch them active or inactive and never detach them. Classes in sSoloClasses may be added
 * at most once through addRequirement, and getRequirement looks them up. makeCreationActions,
 * marked as a Cosi constraint, builds the class-to-creation-action map that getCreationAction
 * reads, and addRequirement throws for link requirements.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeContainer;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.view.JwstSpecialRequirementsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * OrientRangeContainer is met through getOrientRangeList, clearOrientRanges and anyOverlap below.
 */
public class JwstSpecialRequirementContainer extends AbstractTinaDocumentElement implements OrientRangeContainer, PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    // Singleton child requirement classes
    private static final ImmutableSet<Class<? extends TinaDocumentElement>> sSoloClasses = ImmutableSet.<Class<? extends TinaDocumentElement>>builder().add(

            AfterDateRequirement.class,
            BeforeDateRequirement.class,
            PhaseRequirement.class,
            PcsModeRequirement.class,
            OffsetRequirement.class,

            NoSlewRequirement.class,
            NoParallelAttachmentsRequirement.class,
            ParallelRequirement.class,
            ParallelExcludePointingRequirement.class,
            ParallelIncludePointingRequirement.class,

            VisitSplittingDistanceRequirement.class,
            VisitSplittingDurationRequirement.class,
            RealtimeRequirement.class,
            OnHoldRequirement.class,
            WavefrontSensingRequirement.class,
            GuideStarIdRequirement.class,
            GuideStarLimitsRequirement.class,

            TargetOfOpportunityRequirement.class,

            BackgroundLimitedRequirement.class,
            FiducialPointOverrideRequirement.class,

            GroupVisitsWithinRequirement.class,
            SamePAVisitsRequirement.class,
            MovingTargetShadowRequirement.class,
            MsaScheduledApaRequirement.class,
            MsaPlannedApaRequirement.class,

            RequiredObservationRequirement.class,
            MomentumUnloadRequirement.class,
            SpecialCommandingRequirement.class,
            SegmentGuideStarRequirement.class,
            DmsPriorityRequirement.class,
            TimeSeriesObservationRequirement.class,
            ExposeOnlyRequirement.class,
            OteTemperatureMonitoringRequirement.class,
            MaxReferenceStarsRequirement.class,
            PerformGSIdAfterMAMRequirement.class
    ).build();

    /**
     * Only these classes are accepted by getImplicitRequirementObject, which also asserts that
     * exactly one child of the class is found.
     */
    private static final ImmutableSet<Class<? extends TinaDocumentElement>> sImplicitSRTypes =
        ImmutableSet.<Class<? extends TinaDocumentElement>>builder().add(

            GroupVisitsWithinRequirement.class,
            SamePAVisitsRequirement.class,
            MsaScheduledApaRequirement.class,
            SpecialCommandingRequirement.class,
            OnHoldRequirement.class,
            GuideStarIdRequirement.class,
            NoParallelAttachmentsRequirement.class,
            ParallelRequirement.class
        ).build();

    /**
     * Cached implicit children, one per kind. isImplicit and activateImplicitRequirement match
     * them by identity, so replacing one of these objects would stop add, insert and remove from
     * treating it as implicit.
     */
    private final GroupVisitsWithinRequirement fGroupVisitsImplicitRequirement = new GroupVisitsWithinRequirement();
    private final SamePAVisitsRequirement fSamePAVisitsImplicitRequirement = new SamePAVisitsRequirement();
    private final MsaScheduledApaRequirement fMsaSelectedPaImplicitRequirement = new MsaScheduledApaRequirement();
    private final SpecialCommandingRequirement fSpecialCommandingRequirement = new SpecialCommandingRequirement();
    private final MsaPlannedApaRequirement fMsaPlannedPaImplicitRequirement = new MsaPlannedApaRequirement();
    private final GuideStarIdRequirement fGuideStarIdRequirement = new GuideStarIdRequirement();
    private final NoParallelAttachmentsRequirement fNoParallelAttachmentsImplicitRequirement = new NoParallelAttachmentsRequirement();
    private final ParallelRequirement fParallelImplicitRequirement = new ParallelRequirement();
    /**
     * This is the nested Implicit subclass, so activateImplicitRequirement must be given
     * ImplicitFiducialPointOverrideRequirement.class, not FiducialPointOverrideRequirement.class,
     * to switch it.
     */
    private final FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement fFiducialPointOverrideRequirement = new FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement();
    /**
     * Filled by makeCreationActions and null before it runs, so getCreationAction must not be
     * called earlier; keys are exact requirement classes.
     */
    private ImmutableMap<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> fSrToCAMap;

    static {
        // Runs once when the class is initialized, so the form builder is registered before any
        // container exists.
        FormFactory.registerFormBuilder(JwstSpecialRequirementContainer.class, new JwstSpecialRequirementsFormBuilder());
    }

    /**
     * None of the cached objects is a child yet, so each add(..., false) below fails the
     * containment test in the overridden add and falls through to super.add, attaching it once;
     * later add calls on these objects only toggle their active state. The two Msa fields are not
     * flagged with setImplicit, but isImplicit still recognises them by identity, along with the
     * other seven.
     */
    public JwstSpecialRequirementContainer() {
        // Explicitly make some implicit children
        fGroupVisitsImplicitRequirement.setImplicit(true);
        fSamePAVisitsImplicitRequirement.setImplicit(true);
        fSpecialCommandingRequirement.setImplicit(true);
        fGuideStarIdRequirement.setImplicit(true);
        fNoParallelAttachmentsImplicitRequirement.setImplicit(true);
        fParallelImplicitRequirement.setImplicit(true);
        fFiducialPointOverrideRequirement.setImplicit(true);

        // The cached implicit children are always present, but start out inactive.
        add(fGroupVisitsImplicitRequirement, false);
        add(fSamePAVisitsImplicitRequirement, false);
        add(fMsaSelectedPaImplicitRequirement, false);
        add(fSpecialCommandingRequirement, false);
        add(fMsaPlannedPaImplicitRequirement, false);
        add(fGuideStarIdRequirement, false);
        add(fNoParallelAttachmentsImplicitRequirement, false);
        add(fParallelImplicitRequirement, false);
        add(fFiducialPointOverrideRequirement, false);

        // Runs only after all nine implicit children are attached. putCAintoMap, called from the
        // @CosiConstraint method, passes getObservation, which is null while the container has no
        // parent.
        Cosi.completeInitialization(this, JwstSpecialRequirementContainer.class);
    }

    /**
     * Returns the shared immutable set, the same object on every call.
     */
    protected static ImmutableCollection<Class<? extends TinaDocumentElement>> getImplicitRequirementTypes() {
        return sImplicitSRTypes;
    }

    /**
     * Pairs each creation-capable requirement class with the action from
     * JwstSpecialRequirements.getCreationAction for the owning observation. ImmutableMap keeps
     * insertion order, so fActions lists the actions in the order of the calls below. Registering
     * a class twice would make build() throw IllegalArgumentException. Classes not listed, such as
     * MsaScheduledApaRequirement or MsaPlannedApaRequirement, make getCreationAction throw.
     */
    @CosiConstraint(priority = 0)
    private void makeCreationActions() {
        ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> builder = new ImmutableMap.Builder<>();
        putCAintoMap(builder, PcsModeRequirement.class);
        putCAintoMap(builder, OffsetRequirement.class);
        putCAintoMap(builder, WavefrontSensingRequirement.class);
        putCAintoMap(builder, MovingTargetShadowRequirement.class);
        putCAintoMap(builder, NoSlewRequirement.class);
        putCAintoMap(builder, NoParallelAttachmentsRequirement.class);
        putCAintoMap(builder, ParallelRequirement.class);
        putCAintoMap(builder, ParallelExcludePointingRequirement.class);
        putCAintoMap(builder, ParallelIncludePointingRequirement.class);
        putCAintoMap(builder, PersistenceRiskRequirement.class);
        putCAintoMap(builder, VisitSplittingDistanceRequirement.class);
        putCAintoMap(builder, VisitSplittingDurationRequirement.class);
        putCAintoMap(builder, RealtimeRequirement.class);
        putCAintoMap(builder, OnHoldRequirement.class);
        putCAintoMap(builder, GuideStarIdRequirement.class);
        putCAintoMap(builder, SegmentGuideStarRequirement.class);
        putCAintoMap(builder, GuideStarLimitsRequirement.class);
        putCAintoMap(builder, TargetOfOpportunityRequirement.class);
        putCAintoMap(builder, BackgroundLimitedRequirement.class);
        putCAintoMap(builder, FiducialPointOverrideRequirement.class);
        putCAintoMap(builder, TimeSeriesObservationRequirement.class);
        putCAintoMap(builder, SpecialCommandingRequirement.class);
        putCAintoMap(builder, DmsPriorityRequirement.class);
        putCAintoMap(builder, RequiredObservationRequirement.class);
        putCAintoMap(builder, AfterDateRequirement.class);
        putCAintoMap(builder, BeforeDateRequirement.class);
        putCAintoMap(builder, BetweenRequirement.class);
        putCAintoMap(builder, PhaseRequirement.class);
        putCAintoMap(builder, JwstPaRangeRequirement.class);
        putCAintoMap(builder, MaxReferenceStarsRequirement.class);
        putCAintoMap(builder, PerformGSIdAfterMAMRequirement.class);
        fSrToCAMap = builder.build();
        // The map values are copied into a new ArrayList for the inherited fActions, so later
        // edits to that list leave fSrToCAMap untouched.
        fActions = new ArrayList<>(fSrToCAMap.values());
    }


    /**
     * Builds six fresh actions on every call, one per hidden implicit kind. Each makeInstance
     * hands back the cached field rather than a new object, so whatever uses these actions works
     * on the same instance the constructor attached. The first three use
     * CreationActionWithoutAddition and the last three plain CreationAction.
     */
    public List<CreationAction> getHiddenCreationActions() {
        return ImmutableList.<CreationAction>of(
                new CreationActionWithoutAddition<GroupVisitsWithinRequirement>(GroupVisitsWithinRequirement.class, this, JwstSpecialRequirements.getRequirementName(GroupVisitsWithinRequirement.class), null, null) {
                    @Override
                    public GroupVisitsWithinRequirement makeInstance() {
                        // Only the group-visits action marks its instance as loaded from file
                        // before returning it.
                        fGroupVisitsImplicitRequirement.setLoadedFromFile(true);
                        return fGroupVisitsImplicitRequirement;
                    }
                },
                new CreationActionWithoutAddition<SamePAVisitsRequirement>(SamePAVisitsRequirement.class, this, JwstSpecialRequirements.getRequirementName(SamePAVisitsRequirement.class), null, null) {
                    @Override
                    public SamePAVisitsRequirement makeInstance() {
                        return fSamePAVisitsImplicitRequirement;
                    }
                },
                new CreationActionWithoutAddition<MsaScheduledApaRequirement>(MsaScheduledApaRequirement.class, this, JwstSpecialRequirements.getRequirementName(MsaScheduledApaRequirement.class), null, null) {
                    @Override
                    public MsaScheduledApaRequirement makeInstance() {
                        return fMsaSelectedPaImplicitRequirement;
                    }
                },
                new CreationAction<MsaPlannedApaRequirement>(MsaPlannedApaRequirement.class, this, JwstSpecialRequirements.getRequirementName(MsaPlannedApaRequirement.class), null, null) {
                    @Override
                    public MsaPlannedApaRequirement makeInstance() {
                        return fMsaPlannedPaImplicitRequirement;
                    }
                },
                new CreationAction<NoParallelAttachmentsRequirement>(NoParallelAttachmentsRequirement.class, this, JwstSpecialRequirements.getRequirementName(NoParallelAttachmentsRequirement.class), null, null) {
                    @Override
                    public NoParallelAttachmentsRequirement makeInstance() {
                        return fNoParallelAttachmentsImplicitRequirement;
                    }
                },
                new CreationAction<ParallelRequirement>(ParallelRequirement.class, this, JwstSpecialRequirements.getRequirementName(ParallelRequirement.class), null, null) {
                    @Override
                    public ParallelRequirement makeInstance() {
                        return fParallelImplicitRequirement;
                    }
                }
        );
    }

    /**
     * When assertions are enabled, the action's created class must equal the key exactly. That
     * match is what keeps the unchecked cast in getCreationAction consistent.
     */
    private void putCAintoMap(ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> builder,
                              Class<? extends JwstSpecialRequirement> clazz) {
        CreationAction<? extends JwstSpecialRequirement> ca = JwstSpecialRequirements.getCreationAction(this, clazz, getObservation());
        assert ca.getCreatedClass() == clazz : "class mismatch for creation action";
        builder.put(clazz, ca);
    }

    @SuppressWarnings("unchecked")
    public <T extends JwstSpecialRequirement> CreationAction<T> getCreationAction(Class<T> cls) {
        // The unchecked cast matches because each value was asserted at registration to create
        // exactly its key class.
        CreationAction<T> ca = (CreationAction<T>) fSrToCAMap.get(cls);
        // A class absent from the map, for example MsaScheduledApaRequirement, ends in a
        // RuntimeException rather than a null return.
        if (ca == null){
            throw new RuntimeException("No name registered for JwstSpecialRequirement: " + cls.getSimpleName()
                    +  "\nAdd the entry to both JwstSpecialRequirementContainer and JwstLinkContainer.makeCreationActions()");
        }
        return ca;
    }

    @Override
    public Element getDomElement() {
        // This container produces no XML element of its own; every call throws.
        throw new UnsupportedOperationException("Cannot create a Dom.");
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
    }

    @Override
    public String getTypeName() {
        return "Special Requirement";
    }

    @Override
    public String toString() {
        // Without a parent the text keeps its leading space, giving " Special Requirements"; with
        // a parent printing "Obs 1" it gives "Obs 1 Special Requirements".
        if (getParent() == null) {
            return " Special Requirements";
        } else {
            return getParent().toString() + " Special Requirements";
        }
    }

    /**
     * Calling this method activates or deactivates the implicit requirement of
     * the passed type, if this is one of the known implicit types (and
     * otherwise throws an exception).
     */
    public void activateImplicitRequirement(Class clazz, boolean active) {
        // Classes are compared with ==, so only these exact classes match. A subclass, or
        // FiducialPointOverrideRequirement itself rather than its Implicit nested class, falls
        // through to the exception.
        if (clazz == GroupVisitsWithinRequirement.class) {
            fGroupVisitsImplicitRequirement.setActive(active);
        } else if (clazz == SamePAVisitsRequirement.class) {
            fSamePAVisitsImplicitRequirement.setActive(active);
        } else if (clazz == MsaScheduledApaRequirement.class) {
            fMsaSelectedPaImplicitRequirement.setActive(active);
        } else if (clazz == SpecialCommandingRequirement.class) {
            fSpecialCommandingRequirement.setActive(active);
        } else if (clazz == MsaPlannedApaRequirement.class) {
            fMsaPlannedPaImplicitRequirement.setActive(active);
        } else if (clazz == GuideStarIdRequirement.class) {
            fGuideStarIdRequirement.setActive(active);
        } else if (clazz == NoParallelAttachmentsRequirement.class) {
            fNoParallelAttachmentsImplicitRequirement.setActive(active);
        } else if (clazz == ParallelRequirement.class) {
            fParallelImplicitRequirement.setActive(active);
        } else if (clazz == FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class) {
            fFiducialPointOverrideRequirement.setActive(active);
        } else {
            throw new IllegalArgumentException("Must be a known, cached Requirement to use "
                    + "this method.");
        }
    }


    /**
     * For solo classes the check uses the element's runtime class: if a child of that class
     * already exists, the new one is dropped without any return value or exception to tell the
     * caller. A class outside sSoloClasses, such as BetweenRequirement, may be added any number of
     * times.
     */
    public <T extends JwstSpecialRequirement> void addRequirement(T element) {
        if (element instanceof JwstLinkRequirement) {
            throw new UnsupportedOperationException("Links are added to the document's link container, not the observation's special requirement container.");
        } else {
            Class<? extends JwstSpecialRequirement> cls = element.getClass();
            if (getSupportedSoloChildClasses().contains(cls) && hasRequirement(cls)) {
                return;
            }
            // Passing true goes through the overridden add, which only activates a cached implicit
            // child that is already attached.
            add(element, true);
        }
    }

    /**
     * Returns a new predicate on each call; it reads this container's cached fields, so it
     * recognises only this container's implicit children.
     */
    public IsImplicit makeImplicitPredicate() {
        return new IsImplicit();
    }

    /**
     * Identity checks, not equals, decide membership for the cached children, so a requirement
     * created elsewhere counts as ordinary. A link counts as implicit when its own isImplicit flag
     * is set.
     */
    private boolean isImplicit(TinaDocumentElement element) {
        // Implicit requirements include implicit links *and* the
        // cached implicit children of this container
        return ((element instanceof JwstLinkRequirement
                && ((JwstLinkRequirement) element).isImplicit())
                || element == fGroupVisitsImplicitRequirement
                || element == fSamePAVisitsImplicitRequirement
                || element == fMsaSelectedPaImplicitRequirement
                || element == fSpecialCommandingRequirement
                || element == fMsaPlannedPaImplicitRequirement
                || element == fGuideStarIdRequirement
                || element == fNoParallelAttachmentsImplicitRequirement
                || element == fParallelImplicitRequirement
                || element == fFiducialPointOverrideRequirement);
    }

    // This method simply activates or deactivates the implicit
    // children. It is undesirable to delete them.

    @Override
    public void add(List<? extends TinaDocumentElement> elements, boolean addDependencies) {
        // The type check runs only when assertions are enabled.
        assert (elements.stream().allMatch(element -> (element instanceof JwstSpecialRequirement
                && !(element instanceof JwstLinkRequirement))));
        // Iterables.filter gives a lazy view over elements, and it is read twice: once to toggle
        // the implicit items and once to copy them out of the working list.
        Iterable<? extends TinaDocumentElement> elementList = Iterables.filter(elements, makeImplicitPredicate());
        for (TinaDocumentElement element : elementList) {
            // Implicit items take the addDependencies value as their active state, so add(list,
            // false) deactivates them rather than adding anything.
            element.setActive(addDependencies);
        }
        // Example: adding [implicit SamePAVisits, a new PcsMode] activates SamePAVisits and passes
        // only [PcsMode] to super.add; if every element is implicit, the super call is skipped.
        // Unlike the single-element add, implicit items are toggled here even if they are not yet
        // children.
        List<TinaDocumentElement> list = new Vector<>(elements);
        list.removeAll(Lists.newArrayList(elementList));
        if (!list.isEmpty()) {
            super.add(list, addDependencies);
        }
    }

    @Override
    public void add(TinaDocumentElement element, boolean addDependencies) {
        assert (element instanceof JwstSpecialRequirement
                && !(element instanceof JwstLinkRequirement));
        // The containment test lets the constructor's first add of each cached child reach
        // super.add. Once it is attached, further adds only set its active state to
        // addDependencies.
        if (isImplicit(element) && getChildrenWithoutDependencies().contains(element)) {
            element.setActive(addDependencies);
        } else {
            super.add(element, addDependencies);
        }
    }

    @Override
    public void insert(TinaDocumentElement element, int index, boolean addDependencies) {
        assert (element instanceof JwstSpecialRequirement
                && !(element instanceof JwstLinkRequirement));
        // Implicit elements are toggled whether or not they are children already, and index is
        // ignored for them.
        if (isImplicit(element)) {
            element.setActive(addDependencies);
        } else {
            super.insert(element, index, addDependencies);
        }
    }

    /**
     * Rather than removing implicit ones, simply deactivate them. It is
     * undesirable to delete them.
     *
     */
    @Override
    public void remove(List<? extends TinaDocumentElement> elements) {
        // Uses the same lazy filter as add(List): implicit items are set inactive and stay
        // children, while the rest go to super.remove. A list holding only implicit items skips
        // the super call.
        Iterable<? extends TinaDocumentElement> elementList = Iterables.filter(elements, makeImplicitPredicate());
        for (TinaDocumentElement element : elementList) {
            element.setActive(false);
        }
        List<TinaDocumentElement> list = new Vector<>(elements);
        list.removeAll(Lists.newArrayList(elementList));
        if (!list.isEmpty()) {
            super.remove(list);
        }
    }

    /**
     * Determines the requirement of a singleton class that is
     * passed as the argument.
     * <p>
     * Return the corresponding requirement or null if the child does not exist yet.
     *
     */
    public <T extends JwstSpecialRequirement> T getRequirement(Class<T> cls) {
        // Preconditions.checkArgument throws IllegalArgumentException for a class outside
        // sSoloClasses, such as JwstPaRangeRequirement.
        Preconditions.checkArgument(getSupportedSoloChildClasses().contains(cls),
                "getRequirement can only be used for singleton requirments.  Use getRequirements otherwise.");
        List<T> soloList = getRequirements(cls);
        // addRequirement keeps at most one child per solo class, so the first entry is the
        // requirement; an empty list gives null.
        return soloList.isEmpty() ? null : soloList.get(0);
    }

    /**
     * This should not be used for the implicit JwstLinkRequirements.
     *
     */
    public <T extends JwstSpecialRequirement> T getImplicitRequirementObject(Class<T> cls) {
        // Both checks compare exact classes. getChildren is called with TinaDocumentElement.ALL
        // instead of going through getRequirements, and the assert expects exactly one match: the
        // cached field attached by the constructor.
        Preconditions.checkArgument(getImplicitRequirementTypes().contains(cls));
        assert (getSupportedSoloChildClasses().contains(cls));
        List<T> soloList = getChildren(cls, TinaDocumentElement.ALL);
        assert soloList.size() == 1;
        return soloList.get(0);
    }

    public <T extends JwstSpecialRequirement> boolean hasRequirement(Class<T> cls) {
        // True exactly when getRequirements finds at least one child of the class.
        return getRequirements(cls).isEmpty() ? false : true;
    }

    public <T extends JwstSpecialRequirement> List<T> getRequirements(Class<T> clazz) {
        // Uses the inherited getChildren with its default filtering; getImplicitRequirementObject
        // passes TinaDocumentElement.ALL explicitly instead.
        List<T> children = getChildren(clazz);
        return children;
    }

    public Collection<JwstSpecialRequirement> getRequirements() {
        return getChildren(JwstSpecialRequirement.class);
    }

    public JwstObservation getObservation() {
        // Null before the container has a parent, as during construction; otherwise the assert
        // expects the parent to be an observation.
        TinaDocumentElement parent = getParent();
        if (parent == null) return null;
        assert (parent instanceof JwstObservation);
        return (JwstObservation) parent;
    }

    @Override
    public String shortNameForDiff() {
        return "Special Requirements";
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        // Narrows the inherited document type; a document of any other type would make this cast
        // throw ClassCastException.
        return (JwstProposalSpecification) super.getTinaDocument();
    }

    /**
     * Lists only the children that are also of type BetweenDates.
     */
    public List<BetweenDates> getBetweens() {
        return getChildren(BetweenDates.class);
    }

    public List<OrientRange> getOrientRangeList() {
        return getChildren(OrientRange.class);
    }

    /**
     * Removes every child of type OrientRange.
     */
    public void clearOrientRanges() {
        removeAll(OrientRange.class);
    }


    /**
     * Compares the current OrientRange children, as returned by getOrientRangeList, through
     * OrientRanges.anyOverlap.
     */
    public boolean anyOverlap() {
        return OrientRanges.anyOverlap(getOrientRangeList());
    }

    @Override
    protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedChildClasses() {
        // Any JwstSpecialRequirement subtype is accepted as a child; a new one-element set is
        // built on each call.
        return ImmutableSet.<Class<? extends TinaDocumentElement>>of(JwstSpecialRequirement.class);
    }

    @Override
    protected ImmutableCollection<Class<? extends TinaDocumentElement>> getSupportedSoloChildClasses() {
        // Returns the static solo set, so addRequirement, getRequirement and
        // getImplicitRequirementObject share one definition of which classes are singletons.
        return sSoloClasses;
    }

    /**
     * A non-static inner class, so apply reaches this container's cached fields through
     * isImplicit; it adapts that check to the Guava Predicate that Iterables.filter takes.
     */
    private final class IsImplicit implements Predicate<TinaDocumentElement> {

        @Override
        public boolean apply(TinaDocumentElement input) {
            return isImplicit(input);
        }

    }

}
