/*
 * A numbered target that gathers fixed targets of the same document into one group. Its selection
 * field offers the document's fixed targets sorted by number and needs at least one member.
 * Members are written as Target child elements holding their names and read back from those names.
 * The group has no categories, descriptions or flux information of its own, and it expands to its
 * members. A CoSI constraint clears member editability whenever the group is not editable.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.view.TargetGroupFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.differences.Diffable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class TargetGroup extends NumberedTarget {
    /**
     * Loaded from the fixed-target image resource. A load failure is swallowed, leaving null, and
     * finally assigns the final field exactly once.
     */
    public static final ImageIcon ICON;

    static {
        FormFactory.registerFormBuilder(TargetGroup.class, new TargetGroupFormBuilder());
        ImageIcon temp = null;
        try {
            temp = new ImageIcon(FixedTarget.class.getResource("/resources/images/FixedTargetIcon.gif"));
        } catch (Exception e) {

        } finally {
            ICON = temp;
        }
    }

    public static final String TARGETS_FIELD = "Target selection";

    /**
     * Legal values come from getLegalTargets, and the selection is kept sorted with unnumbered
     * targets first. This initializer runs after Target's constructor, so Target's constructor
     * cannot see this field.
     */
    protected final AutoConstrainedMultiSelection<NumberedTarget> fTargets = CosiConstrainedMultiSelection.<NumberedTarget>builder(
            this, TARGETS_FIELD, true)
                    .setMinSelections(1)
                    .setComparator(COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
                    .buildAuto(this::getLegalTargets, 10);

    public static final String XMLNAME = "TargetGroup";

    public TargetGroup() {
        // Replaces the property list set by Target, so category and description are not shown for
        // a group.
        setProperties(new TinaField[] { fNumber, fName, fTargets, fComments });
        Cosi.completeInitialization(this, TargetGroup.class);
    }

    public TargetGroup(Element pData) {
        this();
        initializeFromDom(pData);
        // Called again here, after the DOM values are loaded.
        Cosi.completeInitialization(this, TargetGroup.class);
    }

    public Set<? extends NumberedTarget> getTargets() {
        return fTargets.get();
    }

    public List<String> getTargetsAsStrings() {
        return getTargets().stream()
                .map(t -> Optional.ofNullable(t.getName()).orElse("<Unnamed Target>"))
                .collect(Collectors.toList());
    }

    public List<String> getTargetsAsStringsWithNumbers() {
        return getTargets().stream()
                .map(t -> Optional.ofNullable(t.getNumber()).map((n) -> n.toString()).orElse("<?>") + " " +
                        Optional.ofNullable(t.getName()).orElse("<Unnamed Target>"))
                .collect(Collectors.toList());
    }

    public List<Integer> getTargetNumbers() {
        return getTargets().stream()
                .map(t -> Optional.ofNullable(t.getNumber()).orElse(0))
                .collect(Collectors.toList());
    }

    public void setTargets(Set<NumberedTarget> pTargets) {
        fTargets.set(pTargets);
    }

    public void setTargetsFromStrings(Collection<String> pTargets) {
        fTargets.setValueFromStrings(pTargets);
    }

    public void setTargets(Collection<NumberedTarget> pTargets) {
        fTargets.setValueFromCollection(pTargets);
    }

    @Override
    public List<String> getLegalCategories() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getValidDescriptions(String pCategory) {
        return Collections.emptyList();
    }

    @Override
    public String getTypeName() {
        return "Target Group";
    }

    public Icon getIcon() {
        return ICON;
    }

    // The legal targets are the fixed targets of the document, sorted by number.
    protected Collection<NumberedTarget> getLegalTargets() {
        // Without a document there are no candidates. Only FixedTarget children of the fixed
        // target folder qualify, and the owning document must be a ProposalSpecification.
        ProposalSpecification doc = (ProposalSpecification) getTinaDocument();
        if (doc == null) {
            return Collections.emptyList();
        }
        // grab the Fixed targets only
        return doc.getTargets().getFixedTargetFolder().getChildren(FixedTarget.class).stream()
                .sorted(COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
                .collect(Collectors.<NumberedTarget>toList());
    }

    @Override
    public List<Target> getTargetsExpandingTargetGroups() {
        // Returns a copy of the current members rather than the group itself.
        return ImmutableList.<Target>copyOf(fTargets.get());
    }

    /**
     * Returns null for a Target Group - because Target groups
     * don't have one specific target's flux information.
     */
    public FluxInformation getFluxInformation() {
        return null;
    }

    public void initializeFromDom(Element pData) {
        // Target reads the common fields first. The group's Target children are then read as
        // member names and resolved by the field.
        super.initializeFromDom(pData);

        // Extract all Targets from the Element pData using 'getChildren'
        List<Element> targList = pData.getChildren("Target");
        if (targList != null) {
            setTargetsFromStrings(targList.stream()
                    .filter(Objects::nonNull)
                    .map(Element::getText)
                    .collect(Collectors.toList()));
        }
    }

    protected void initializeDomElement(Element pData) {
        // Each member is written by name only, so reading back depends on names matching the legal
        // fixed targets.
        super.initializeDomElement(pData);

        // Add a Target element holding the name of each target
        getTargets().stream()
                .map(Target::getName)
                .forEach(n -> pData.addContent(new Element("Target").setText(n)));
    }

    @Override
    public Element getDomElement() {
        // Uses the TargetGroup element name instead of Target's.
        final Element elt = new Element(XMLNAME);
        initializeDomElement(elt);
        return elt;
    }

    @Override
    public String toString() {
        // For example, number 4 and name "Pair" give "4 Group: Pair".
        if ((getName() != null) && (!"".equals(getName()))) {
            String str = "Group: " + getName();
            if (getNumber() != null) {
                str = getNumber() + " " + str;
            }
            return str;
        } else {
            return "Unnamed Target Group";
        }
    }

    @Override
    public boolean matches(Diffable d) {
        // Besides Target's same-class and same-name test, the other object must be a TargetGroup.
        return (d instanceof TargetGroup && super.matches(d));
    }

    /**
     * A member stays editable only if it was already editable and the group is editable; this rule
     * never makes a member editable again.
     */
    @CosiConstraint
    private void cosiSetTargetEditable() {
        // Targets in the group stay editable only while the group is editable
        getTargets().forEach(t -> t.setEditable(t.isEditable() && isEditable()));
    }
}
