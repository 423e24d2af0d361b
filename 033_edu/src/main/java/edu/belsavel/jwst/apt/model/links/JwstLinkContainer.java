/*
 * Stores a program's observation link requirements as child elements and looks them up by
 * requirement class and by observation. The constructor first builds an immutable map from four
 * requirement classes to their creation actions and copies the map's values into the inherited
 * fActions list. Only after that does it hand the instance to Cosi. Every add or insert path
 * asserts that the child is a JwstLinkRequirement. The typed getters all read the same child list
 * through getChildren and narrow it with a class or with the shared observation-membership
 * predicate.
 */
package edu.belsavel.jwst.apt.model.links;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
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
import edu.belsavel.util.linksetmanager.LinkableEdge;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class JwstLinkContainer extends AbstractTinaDocumentElement implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Set once when the class loads; if loading the image throws, it stays null, so getIcon can
     * return null.
     */
    public static ImageIcon ICON = null;
    private static final String OBSERVATION_LINKS = "Observation Links";

    // Creation Actions
    private ImmutableMap<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> fSrToCAMap;

    // Icon loading and form registration
    static {
        try {
            ICON = new ImageIcon(JwstLinkContainer.class.getResource("/resources/images/JwstLinkContainerIcon.png"));
        } catch (Exception e) {
            ICON = null;
        }
        // Runs at class load, so the form builder is registered before any instance exists.
        FormFactory.registerFormBuilder(JwstLinkContainer.class, new JwstLinkContainerFormBuilder());
    }

    public JwstLinkContainer() {
        // Builds fSrToCAMap and fActions before completeInitialization is called, so both are
        // already filled when Cosi receives this instance.
        makeCreationActions();
        Cosi.completeInitialization(this, JwstLinkContainer.class);
    }

    private void makeCreationActions() {
        // Entries go in in this order, and ImmutableMap keeps insertion order, so fActions lists
        // the actions in the same order. Adding the same class twice would make build() throw.
        ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> b =
                new ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>>();
        putCAintoMap(b, AfterObservationLinkRequirement.class);
        putCAintoMap(b, OrientFromLinkRequirement.class);
        putCAintoMap(b, SameOrientLinkRequirement.class);
        putCAintoMap(b, GroupWithinLinkRequirement.class);


        fSrToCAMap = b.build();
        // fActions gets a mutable copy of the map's values, so changing that list does not change
        // the map.
        fActions = new ArrayList<>(fSrToCAMap.values());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void putCAintoMap(ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, CreationAction<? extends JwstSpecialRequirement>> b,
            Class<? extends JwstSpecialRequirement> theClass) {
        // Raw types are needed because the action's generic type is not tied to theClass at
        // compile time. A null action is simply skipped, and getCreationAction will later throw
        // for that class.
        CreationAction ca = JwstSpecialRequirements.getCreationAction(this, theClass, null);
        if (ca != null) {

            // Sanity check.
            assert ca.getCreatedClass() == theClass : "class mismatch for creation action";

            b.put(theClass, ca);
        }
    }


    public <T extends JwstSpecialRequirement> CreationAction<T> getCreationAction(Class<T> theSpecialRequirementClass) {
        // The unchecked cast holds because putCAintoMap stores each action only under the class it
        // creates, which the assert checks when assertions are enabled.
        @SuppressWarnings("unchecked")
        CreationAction<T> ca = (CreationAction<T>) fSrToCAMap.get(theSpecialRequirementClass);

        // Both a class that was never registered and one whose action came back null end up here.
        if (ca == null) {
            throw new RuntimeException("No name registered for JwstSpecialRequirement: " + theSpecialRequirementClass.getSimpleName()
                    + "\nAdd the entry to both JwstSpecialRequirementContainer "
                    + "and JwstLinkContainer.makeCreationActions()");
        }

        return ca;
    }

    public Element getDomElement() {
        // This element cannot produce a DOM element, so any caller that asks for one gets an
        // exception.
        throw new UnsupportedOperationException("Cannot create a Dom.");
    }


    /**
     * Property change events are accepted and ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }




    public Icon getIcon() {
        return ICON;
    }

    public String getTypeName() {
        return OBSERVATION_LINKS;
    }

    @Override
    public String toString() {
        return OBSERVATION_LINKS;
    }

    // Link handling ....................................................................

    public <T extends JwstLinkRequirement> void addLink(T thisLink) {
        // Always sends a notification.
        add(thisLink, true);
    }

    @Override
    public void add(List<? extends TinaDocumentElement> links, boolean sendNotification) {
        // Checked only when assertions are enabled. An empty list passes, because Iterables.all is
        // true for no elements.
        assert Iterables.all(links, new Predicate<TinaDocumentElement>() {
            @Override
            public boolean apply(TinaDocumentElement input) {
                return input instanceof JwstLinkRequirement;
            }
        });
        super.add(links, sendNotification);
    }

    @Override
    public void add(TinaDocumentElement thisLink, boolean sendNotification) {
        // Same type rule as the list form; with assertions off, any element reaches super.add.
        assert thisLink instanceof JwstLinkRequirement;
        super.add(thisLink, sendNotification);
    }

    @Override
    public void insert(TinaDocumentElement thisLink, int index, boolean sendNotification) {
        assert thisLink instanceof JwstLinkRequirement;
        super.insert(thisLink, index, sendNotification);
    }

    public List<JwstLinkRequirement> getLinks() {
        return getLinks(JwstLinkRequirement.class);
    }

    public <T extends JwstLinkRequirement> List<T> getLinks(Class<T> clazz) {
        return getChildren(clazz);
    }

    public List<JwstLinkRequirement> getLinks(JwstObservation input) {
        // Copies the filtered view into a new ArrayList, so the result does not change when links
        // are added later. Passing involvesObservationTest here requires JwstLinkRequirement to be
        // a LinkableEdge of JwstObservation.
        return new ArrayList<>(Collections2.filter(getLinks(), involvesObservationTest(input)));
    }

    private <T extends JwstLinkRequirement> List<T> getLinksFor(Class<T> clazz, JwstObservation input) {
        // Same as getLinks(JwstObservation), but narrowed first to one requirement subclass; the
        // typed ...For methods below call this.
        return new ArrayList<>(Collections2.filter(getLinks(clazz), involvesObservationTest(input)));
    }

    // Observation Links ...........................
    public Collection<LinkableEdge<JwstObservation>> getAllLinks() {
        // Wraps the children in a read-only view typed as graph edges, so callers cannot add or
        // remove through it.
        return Collections.unmodifiableCollection(getChildren(JwstLinkRequirement.class));
    }

    public Collection<LinkableEdge<JwstObservation>> getLinksFor(JwstObservation input) {
        // Applies the test to a fresh, unattached requirement; the result is not used.
        involvesObservationTest(input).apply(new AfterObservationLinkRequirement());

        // Unlike getLinks(JwstObservation), this returns a live filtered view, not a copy. It
        // follows later changes to whatever collection getAllLinks wraps, and calling size walks
        // the whole collection again.
        return Collections2.filter(getAllLinks(), involvesObservationTest(input));
    }

    private static Predicate<LinkableEdge<JwstObservation>> involvesObservationTest(final JwstObservation iObs) {
        return new Predicate<LinkableEdge<JwstObservation>>() {

            @Override
            public boolean apply(LinkableEdge<JwstObservation> input) {
                // Matches an edge when its linked vertices contain the observation, using that
                // collection's contains (normally equals).
                return input.getLinkedVertices().contains(iObs);
            }
        };
    }

    // AfterObservation Links ...........................

    public List<AfterObservationLinkRequirement> getAfterLinks() {
        return getLinks(AfterObservationLinkRequirement.class);
    }

    public List<AfterObservationLinkRequirement> getAfterLinksFor(JwstObservation input) {
        return getLinksFor(AfterObservationLinkRequirement.class, input);
    }

    public AfterObservationLinkRequirement newAfterLink() {
        // Creates an empty requirement, adds it with notification and returns it so the caller can
        // fill it in; the three new... methods below follow the same pattern.
        final AfterObservationLinkRequirement and = new AfterObservationLinkRequirement();
        addLink(and);
        return and;
    }


    // GroupWithIn Links ...........................

    public List<GroupWithinLinkRequirement> getGroupWithinLinks() {
        return getLinks(GroupWithinLinkRequirement.class);
    }

    public List<GroupWithinLinkRequirement> getGroupWithinLinksFor(JwstObservation input) {
        return getLinksFor(GroupWithinLinkRequirement.class, input);
    }

    public GroupWithinLinkRequirement newGroupWithinLink() {
        // Same create-add-return pattern, for a group-within link.
        final GroupWithinLinkRequirement gwl = new GroupWithinLinkRequirement();
        addLink(gwl);
        return gwl;
    }


    // OrientFrom Links ...........................

    public List<OrientFromLinkRequirement> getOrientFromLinks() {
        return getLinks(OrientFromLinkRequirement.class);
    }

    public List<OrientFromLinkRequirement> getOrientFromLinksFor(JwstObservation input) {
        return getLinksFor(OrientFromLinkRequirement.class, input);
    }

    public OrientFromLinkRequirement newOrientFromLink() {
        // Same create-add-return pattern, for an orient-from link.
        final OrientFromLinkRequirement ofl = new OrientFromLinkRequirement();
        addLink(ofl);
        return ofl;
    }


    // SameOrient Links ...........................

    public List<SameOrientLinkRequirement> getSameOrientLinks() {
        return getLinks(SameOrientLinkRequirement.class);
    }

    public List<SameOrientLinkRequirement> getSameOrientLinksFor(JwstObservation input) {
        return getLinksFor(SameOrientLinkRequirement.class, input);
    }

    public SameOrientLinkRequirement newSameOrientLinkRequirement() {
        // Same create-add-return pattern, for a same-orient link.
        final SameOrientLinkRequirement sol = new SameOrientLinkRequirement();
        addLink(sol);
        return sol;
    }


    public String getNameForDiagnostic() {
        // Diagnostics, type name and toString all use the same constant label.
        return getTypeName();
    }


}
