/*
 * Holds a survey plan's link requirements as child elements and serves as the plan's link
 * provider. The constructor marks the element embedded and builds one creation action per
 * requirement class, then calls Cosi.completeInitialization as its last step. Lookups filter
 * children by requirement class and by the survey step a requirement includes. getLinks flattens
 * every requirement's links into one set ordered by RomanLink comparison. The add and insert hooks
 * assert that only link requirements become children; the new... methods create a requirement and
 * add it with an event.
 */
package edu.belsavel.roman.apt.model.links;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanAfterLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientFromLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSameOrientLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSequenceLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
import edu.belsavel.roman.apt.view.RomanLinkContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Container for all of the LinkRequirements defined in
 * a SurveyPlan.
 */
public class RomanLinkContainer extends AbstractTinaDocumentElement
        implements RomanTinaDocumentElement, RomanLinkProvider {

    /**
     * Stays null when the image resource cannot be loaded, because the static block swallows any
     * exception; getIcon then returns null.
     */
    public static ImageIcon ICON;

    private static final String SURVEY_STEP_LINKS = "Survey Step Links";

    static {
        // Runs once when the class loads, so the form builder is registered before any instance
        // exists.
        FormFactory.registerFormBuilder(RomanLinkContainer.class, new RomanLinkContainerFormBuilder());

        ICON = null;
        try {
            ICON = new ImageIcon(TinaDocumentElement.class.getResource("/resources/images/LinkContainerIcon.png"));
        } catch (Exception e) {
            //intentionally empty
        }
    }

    /**
     * Filled only by makeCreationActions during construction; getCreationAction reads it for every
     * lookup.
     */
    private ImmutableMap<Class<? extends RomanSpecialRequirement>, CreationAction<? extends RomanSpecialRequirement>> fSrToCAMap;

    public RomanLinkContainer() {
        super();

        // The creation actions are built before Cosi.completeInitialization, which is the last
        // step of construction.
        setEmbedded(true);
        makeCreationActions();
        Cosi.completeInitialization(this, RomanLinkContainer.class);
    }

    @Override
    public RomanSurveyPlan getParent() {
        return (RomanSurveyPlan) super.getParent();
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    private void makeCreationActions() {

        ImmutableMap.Builder<Class<? extends RomanSpecialRequirement>, CreationAction<? extends RomanSpecialRequirement>> builder = new ImmutableMap.Builder<>();
        // Register a creation action for every type of link requirement that can be created here
        putCAintoMap(builder, RomanAfterLinkRequirement.class);
        putCAintoMap(builder, RomanOrientFromLinkRequirement.class);
        putCAintoMap(builder, RomanSameOrientLinkRequirement.class);
        putCAintoMap(builder, RomanSequenceLinkRequirement.class);
        putCAintoMap(builder, RomanTimeSeriesLinkRequirement.class);

        // Done setting up fSrToCAMap
        fSrToCAMap = builder.build();
        // ImmutableMap keeps insertion order, so fActions receives the five actions in
        // registration order. ImmutableMap.Builder.build throws if the same class is registered
        // twice.
        fActions = new ArrayList<>(fSrToCAMap.values());
    }

    /**
     * Helper method used only to create fSrToCAMap.
     */
    private void putCAintoMap(
            ImmutableMap.Builder<Class<? extends RomanSpecialRequirement>, CreationAction<? extends RomanSpecialRequirement>> builder,
            Class<? extends RomanSpecialRequirement> pClass) {

        // The action comes from RomanSpecialRequirementContainer with this container as target and
        // null as the last argument. The assert checks that the action creates exactly the class
        // used as its key.
        CreationAction<? extends RomanSpecialRequirement> ca = RomanSpecialRequirementContainer.getCreationAction(this, pClass, null);
        assert ca.getCreatedClass() == pClass : "class mismatch for creation action";
        builder.put(pClass, ca);
    }

    public <T extends RomanSpecialRequirement> CreationAction<T> getCreationAction(Class<T> srName) {

        // get type
        @SuppressWarnings("unchecked")
        CreationAction<T> retVal = (CreationAction<T>) fSrToCAMap.get(srName);
        // The unchecked cast above relies on the assert in putCAintoMap. Any class outside the
        // five registered here, including other special requirement types, reaches this exception.
        if (retVal == null) {
            throw new RuntimeException("No name registered for RomanSpecialRequirement: " + srName.getSimpleName() + "\nAdd the entry to both RomanSpecialRequirementContainer and RomanLinkContainer.makeCreationActions()");
        }
        return retVal;
    }

    @Override
    public Element getDomElement() {
        // This element has no DOM form, so every caller asking for one gets
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Cannot create a Dom.");
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Property changes are ignored.
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeName() {
        return SURVEY_STEP_LINKS;
    }

    @Override
    public String toString() {
        return SURVEY_STEP_LINKS;
    }

    /* Public entry point for adding a link requirement to this container. */
    public <T extends RomanLinkRequirement> void addLink(T Link) {
        // Always fires the change event when adding.
        add(Link, true);
    }

    /**
     * Hook method.
     * Enforces only allowing RomanLinkRequirements to be added.
     */
    @Override
    public void add(List<? extends TinaDocumentElement> list, boolean fireEvent) {
        // The check runs only with assertions enabled; otherwise any element is passed on to the
        // superclass.
        assert list.stream().allMatch(te -> (te instanceof RomanLinkRequirement));
        super.add(list, fireEvent);
    }

    /**
     * Hook method.
     * Enforces only allowing RomanLinkRequirements to be added.
     */
    @Override
    public void add(TinaDocumentElement element, boolean fireEvent) {
        // Same assertion-only check, for a single element.
        assert element instanceof RomanLinkRequirement;
        super.add(element, fireEvent);
    }

    /**
     * Hook method.
     * Enforces only allowing RomanLinkRequirements to be added.
     */
    @Override
    public void insert(TinaDocumentElement element, int index, boolean fireEvent) {
        // The insert path enforces the same rule as add.
        assert (element instanceof RomanLinkRequirement);
        super.insert(element, index, fireEvent);
    }

    public List<RomanLinkRequirement> getLinkReqs() {
        return getLinkReqs(RomanLinkRequirement.class);
    }

    public <T extends RomanLinkRequirement> List<T> getLinkReqs(Class<T> type) {
        return getChildren(type);
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        // Collected into a TreeSet using natural ordering, so links from different requirements
        // that compare as 0 appear once, and mixed types follow RomanLinkType order. Each call
        // builds a new set.
        SortedSet<RomanLink> retVal = getLinkReqs()
                .stream()
                .flatMap(link -> link.getLinks().stream())
                .collect(Collectors.toCollection(TreeSet::new));

        return retVal;
    }

    public List<RomanLinkRequirement> getLinkReqsFor(RomanSurveyStep surveyStep) {
        // Keeps the requirements for which includes(surveyStep) is true, in child order, in a new
        // mutable list.
        return getLinkReqs()
                .stream()
                .filter(link -> link.includes(surveyStep))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Shared filter behind the typed ...LinksFor getters: children of the given class that include
     * the step.
     */
    private <T extends RomanLinkRequirement> List<T> getLinksFor(Class<T> type, RomanSurveyStep surveyStep) {
        return getLinkReqs(type)
                .stream()
                .filter(linkReq -> linkReq.includes(surveyStep))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public List<RomanAfterLinkRequirement> getAfterLinks() {
        return getLinkReqs(RomanAfterLinkRequirement.class);
    }

    public List<RomanAfterLinkRequirement> getAfterLinksFor(RomanSurveyStep surveyStep) {
        return getLinksFor(RomanAfterLinkRequirement.class, surveyStep);
    }

    public RomanAfterLinkRequirement newAfterLink() {
        // Creates an empty requirement and adds it as a child with an event before returning it,
        // so the caller fills in an already-attached requirement.
        RomanAfterLinkRequirement retVal = new RomanAfterLinkRequirement();
        addLink(retVal);
        return retVal;
    }

    public List<RomanOrientFromLinkRequirement> getOrientFromLinks() {
        return getLinkReqs(RomanOrientFromLinkRequirement.class);
    }

    public List<RomanOrientFromLinkRequirement> getOrientFromLinksFor(RomanSurveyStep surveyStep) {
        return getLinksFor(RomanOrientFromLinkRequirement.class, surveyStep);
    }

    public RomanOrientFromLinkRequirement newOrientFromLink() {
        RomanOrientFromLinkRequirement retVal = new RomanOrientFromLinkRequirement();
        addLink(retVal);
        return retVal;
    }

    public List<RomanSameOrientLinkRequirement> getSameOrientLinks() {
        return getLinkReqs(RomanSameOrientLinkRequirement.class);
    }

    public List<RomanSameOrientLinkRequirement> getSameOrientLinksFor(RomanSurveyStep surveyStep) {
        return getLinksFor(RomanSameOrientLinkRequirement.class, surveyStep);
    }

    public RomanSameOrientLinkRequirement newRomanSameOrientLinkRequirement() {
        RomanSameOrientLinkRequirement retVal = new RomanSameOrientLinkRequirement();
        addLink(retVal);
        return retVal;
    }

    public List<RomanSequenceLinkRequirement> getSequenceLinks() {
        return getLinkReqs(RomanSequenceLinkRequirement.class);
    }

    public List<RomanSequenceLinkRequirement> getSequenceLinksFor(RomanSurveyStep surveyStep) {
        return getLinksFor(RomanSequenceLinkRequirement.class, surveyStep);
    }

    public RomanSequenceLinkRequirement newSequenceLink() {
        RomanSequenceLinkRequirement retVal = new RomanSequenceLinkRequirement();
        addLink(retVal);
        return retVal;
    }

    @Override
    public String getNameForDiagnostic() {
        return getTypeName();
    }

    @CosiConstraint(priority = 20)
    private void cosiIllegalParallelLinks() {
        // For each link requirement, calls ensureDiagnostic with the requirement, this container,
        // ERROR severity, this container's isParallel() as the condition, and the requirement's
        // name as the format argument. Every requirement is therefore checked against the same
        // container-wide flag.
        getLinkReqs().forEach(lzReq ->
                DiagnosticManager.ensureDiagnostic(lzReq, RomanDiagnosticText.ILLEGAL_PARALLEL_LINK, this,
                        Severity.ERROR, isParallel(), lzReq.getRequirementNameForFormat()));
    }
}
