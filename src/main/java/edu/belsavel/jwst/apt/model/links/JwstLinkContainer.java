/*
 * Keeps a proposal specification's link requirements as child document elements and offers typed
 * lookups, factory methods and a survey check over them. The constructor first builds one creation
 * action per supported requirement class and only then completes Cosi initialization. Every add
 * and insert path asserts that the child is a JwstLinkRequirement, so the typed getters can simply
 * filter children by class, and the per-observation variants then keep only requirements whose
 * includes() accepts the given observation. The container has no DOM form of its own:
 * getDomElement throws. A priority-20 Cosi constraint marks each link with an error diagnostic
 * depending on whether the parent proposal's category is SURVEY.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.view.JwstLinkContainerFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * This container holds {@link JwstLink}s for easy access and hierarchical representation in Tina and Cosi.
 */
public class JwstLinkContainer extends AbstractTinaDocumentElement implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null if loading the image fails below; getIcon returns it as is, null included.
     */
    public static ImageIcon ICON = null;
    static {
        try {
            // The resource is looked up through TinaDocumentElement's class; any exception while
            // loading is swallowed so that class initialization, and the form builder registration
            // after it, still proceed.
            ICON = new ImageIcon(TinaDocumentElement.class.getResource("/resources/images/LinkContainerIcon.png"));
        } catch (Exception e) {
            // ignored; the icon stays null
        }
        // Runs once when the class is initialized, so the form builder is in place before any
        // container is shown.
        FormFactory.registerFormBuilder(JwstLinkContainer.class, new JwstLinkContainerFormBuilder());
    }

    /**
     * Serves as the type name, the toString value and, through getTypeName, the diagnostic name.
     */
    private static final String OBSERVATION_LINKS = "Observation Links";

    /**
     * Maps each supported requirement class to the action that creates it; built once in the
     * constructor and immutable afterwards.
     */
    private ImmutableMap<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> fSrToCAMap;

    public JwstLinkContainer() {
        // Creation actions are built before Cosi.completeInitialization is called, so both the map
        // and fActions are already set when that call runs.
        makeCreationActions();
        Cosi.completeInitialization(this, JwstLinkContainer.class);
    }

    @Override
    public JwstProposalSpecification getParent() {
        // A null parent is returned as null; a parent of any other type makes this cast throw
        // ClassCastException.
        return (JwstProposalSpecification)super.getParent();
    }

    private void makeCreationActions() {
        // ImmutableMap keeps insertion order, so fActions lists the actions as After, OrientFrom,
        // SameOrient, GroupWithin; putting the same class twice would make build() throw.
        ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> builder = new ImmutableMap.Builder<>();
        putCAintoMap(builder, AfterObservationLinkRequirement.class);
        putCAintoMap(builder, OrientFromLinkRequirement.class);
        putCAintoMap(builder, SameOrientLinkRequirement.class);
        putCAintoMap(builder, GroupWithinLinkRequirement.class);
        fSrToCAMap = builder.build();
        // fActions receives a new ArrayList copy of the map's values, so changes to that list
        // leave the map untouched.
        fActions = new ArrayList<>(fSrToCAMap.values());
    }

    private void putCAintoMap(ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> builder, Class<? extends JwstSpecialRequirement> src) {
        // Asks JwstSpecialRequirements for the action that creates src, passing this container as
        // the first argument and null as the third.
        CreationAction<? extends JwstSpecialRequirement> ca = JwstSpecialRequirements.getCreationAction(this, src, null);
        // Only checked when assertions are enabled; otherwise an action for another class would be
        // stored under the src key.
        assert ca.getCreatedClass() == src : "class mismatch for creation action";
        builder.put(src, ca);
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("Cannot create a Dom.");
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // nothing to do
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeName() {
        return OBSERVATION_LINKS;
    }

    @Override
    public String toString() {
        return OBSERVATION_LINKS;
    }

    /**
     * Add a linkRequirement.
     */
    public <T extends JwstLinkRequirement> void addLink(T linkRequirement) {
        // Always adds with notification; it is the single path that newAfterLink,
        // newGroupWithinLink, newOrientFromLink and newSameOrientLinkRequirement use.
        add(linkRequirement, true);
    }

    @Override
    public void add(List<? extends TinaDocumentElement> elements, boolean andNotify) {
        // Like the single-element add and insert, this type check is enforced only when assertions
        // are enabled.
        assert(elements.stream().allMatch(element -> element instanceof JwstLinkRequirement));
        super.add(elements, andNotify);
    }

    @Override
    public void add(TinaDocumentElement element, boolean andNotify) {
        assert(element instanceof JwstLinkRequirement);
        super.add(element, andNotify);
    }

    @Override
    public void insert(TinaDocumentElement element, int index, boolean andNotify) {
        assert(element instanceof JwstLinkRequirement);
        super.insert(element, index, andNotify);
    }

    /**
     * Get the links of a certain type.
     */
    public <T extends JwstLinkRequirement> List<T> getLinks(Class<T> linkClass) {
        // getLinks() calls this with JwstLinkRequirement itself, so it yields every link, not one
        // subtype.
        return getChildren(linkClass);
    }

    /**
     * Get the links that belong to a particular observation, what ever the link subtype.
     */
    public List<JwstLinkRequirement> getLinksFor(JwstObservation observation) {
        // Collected into a new ArrayList, so the caller gets a mutable list that it owns.
        return getLinks().stream().filter(obsLinkReq -> obsLinkReq.includes(observation)).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Get the links that belong to a particular observation and of a particular type.
     */
    private <T extends JwstLinkRequirement> List<T> getLinksFor(Class<T> linkClass, JwstObservation observation) {
        return getLinks(linkClass).stream().filter(obsLinkReq -> obsLinkReq.includes(observation)).collect(Collectors.toCollection(ArrayList::new));
    }

    public List<JwstLinkRequirement> getLinks() {
        return getLinks(JwstLinkRequirement.class);
    }

    public List<AfterObservationLinkRequirement> getAfterLinks() {
        return getLinks(AfterObservationLinkRequirement.class);
    }

    public List<AfterObservationLinkRequirement> getAfterLinksFor(JwstObservation observation) {
        return getLinksFor(AfterObservationLinkRequirement.class, observation);
    }

    /**
     * The new requirement is created empty, added with notification and returned so the caller can
     * fill it in.
     */
    public AfterObservationLinkRequirement newAfterLink() {
        AfterObservationLinkRequirement newLink = new AfterObservationLinkRequirement();
        addLink(newLink);
        return newLink;
    }

    public List<GroupWithinLinkRequirement> getGroupWithinLinks() {
        return getLinks(GroupWithinLinkRequirement.class);
    }

    public List<GroupWithinLinkRequirement> getGroupWithinLinksFor(JwstObservation observation) {
        return getLinksFor(GroupWithinLinkRequirement.class, observation);
    }

    public GroupWithinLinkRequirement newGroupWithinLink() {
        GroupWithinLinkRequirement newLink = new GroupWithinLinkRequirement();
        addLink(newLink);
        return newLink;
    }

    public List<OrientFromLinkRequirement> getOrientFromLinks() {
        return getLinks(OrientFromLinkRequirement.class);
    }

    public List<OrientFromLinkRequirement> getOrientFromLinksFor(JwstObservation observation) {
        return getLinksFor(OrientFromLinkRequirement.class, observation);
    }

    public OrientFromLinkRequirement newOrientFromLink() {
        OrientFromLinkRequirement newLink = new OrientFromLinkRequirement();
        addLink(newLink);
        return newLink;
    }

    public List<SameOrientLinkRequirement> getSameOrientLinks() {
        return getLinks(SameOrientLinkRequirement.class);
    }

    public List<SameOrientLinkRequirement> getSameOrientLinksFor(JwstObservation observation) {
        return getLinksFor(SameOrientLinkRequirement.class, observation);
    }

    public SameOrientLinkRequirement newSameOrientLinkRequirement() {
        SameOrientLinkRequirement linkReq = new SameOrientLinkRequirement();
        addLink(linkReq);
        return linkReq;
    }

    @Override
    public String getNameForDiagnostic() {
        return getTypeName();
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckSurveySpecialRequirements() {
        // Any null step (no parent, no proposal information, no category) turns the Optional
        // empty, so isSurvey is then false.
        boolean isSurvey = Optional.ofNullable(getParent())
            .map(JwstProposalSpecification::getProposalInformation)
            .map(JwstProposalInformation::getCategory)
            .filter(category -> category == JwstProposalInformation.Category.SURVEY)
            .isPresent();

        getLinks().forEach(link -> {
            // Runs for every link with the same isSurvey condition, using this container as
            // source, ERROR severity and the link's requirement name as the message argument.
            DiagnosticManager.ensureDiagnostic(
                    link,
                    JwstDiagnosticText.SURVEY_SPECIAL_REQUIREMENTS,
                    this, Severity.ERROR,
                    isSurvey,
                    link.getRequirementNameForFormat()
            );
        });
    }

}
