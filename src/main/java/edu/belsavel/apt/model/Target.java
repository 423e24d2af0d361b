/*
 * Base model for a proposal target. It keeps the name, archive name, category, descriptions,
 * extended flag and comments in constrained fields, and it checks names by pattern and against a
 * list of reserved names. It reads itself from a JDOM element and writes itself back to one. The
 * constructor builds the fields and registers the name checker, then listens to its own property
 * changes. When the category changes, the descriptions are cleared and their legal values are
 * reloaded from the subclass's getValidDescriptions. Subclasses supply the legal categories,
 * descriptions and flux information. Targeted users are added explicitly and dropped by a CoSI
 * constraint once they no longer use this target or become inactive.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.differences.Diffable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * <p>
 * This is the base for all targets seen in the Target Specification section.
 * </p>
 */
public abstract class Target extends AbstractTinaDocumentElement implements PropertyChangeListener, SpikeTarget, AladinTarget {
    /**
     * The unique id is the target name, so two targets with the same name get the same id.
     */
    public static final UIdGenerator<Target> TARGET_UIdGenerator = target -> target.getUId();

    // Field Names and other important strings
    public static final String NAME = "Name";
    public static final String ARCHIVE_NAME = "Archive Name";
    public static final String CATEGORY = "Category";
    public static final String DESCRIPTION = "Description";
    public static final String EXTENDED = "Extended";
    public static final String COMMENTS = "Comments";

    public static final String EDITINGPHASE = "Editing Phase";
    /**
     * Read and written through getEditingPhase and setEditingPhase, which fires an EDITINGPHASE
     * property change.
     */
    protected final CosiObject<ProposalPhase> fEditingPhase = new CosiObject<>();

    // static fields for target name check constraint
    protected static final int sMaxTargetNameLength = 31;

    /**
     * These characters go inside a regex character class, and '-' is last so it is taken
     * literally. For example, "NGC_1234" passes the JWST-style pattern but fails the HST one,
     * which has no '_'.
     */
    protected static final String sJwstStyleValidTargetChars = "0-9A-Za-z+._-";
    /**
     * The whole name must be 2 to 31 characters from the set. "M31" passes, "M 31" fails on the
     * space and "M" fails on length.
     */
    protected static final Pattern sJwstStyleTargetNameRegex =
            Pattern.compile(String.format("^[%s]{2,%d}$", sJwstStyleValidTargetChars, sMaxTargetNameLength));
    protected static final String sJwstStyleTargetNameMsg =
            "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. Blank spaces are not allowed. " +
                    "Target names are limited to 2 to " + sMaxTargetNameLength + " characters.";

    /**
     * The same set is used by createValidTargetName to strip other characters, so names it builds
     * use only these characters.
     */
    protected static final String sHstValidTargetChars = "0-9A-Za-z+.-";
    protected static final Pattern sHstTargetNameRegex =
            Pattern.compile(String.format("^[%s]{2,%d}$", sHstValidTargetChars, sMaxTargetNameLength));
    protected static final String sHstTargetNameMsg =
            "Only letters, numerals, '.', '+' and '-' are allowed in target names. Blank spaces are not allowed. " +
                    "Target names are limited to 2 to " + sMaxTargetNameLength + " characters.";

    /**
     * The leading '-' is literal here, and this set drops both '.' and '_'.
     */
    protected static final String sHstMovingTargetValidChars = "-a-zA-Z0-9+";
    protected static final Pattern sMovingTargetNameRegex =
            Pattern.compile(String.format("^[%s]{2,%d}$", sHstMovingTargetValidChars, sMaxTargetNameLength));
    protected static final String sMovingTargetNameMsg =
            "Only letters, numerals, '+' and '-' are allowed in Solar System target names. " +
                    "Solar System target names must be from 2 to " + sMaxTargetNameLength + " characters.";

    /**
     * Allows any characters except line terminators, with only the 2 to 31 length enforced.
     */
    protected static final Pattern sArchiveTargetNameRegex = Pattern.compile(String.format("^.{2,%d}$", sMaxTargetNameLength));
    protected static final String sArchiveTargetNameMsg =
            "Archive target names are limited to 2 to " + sMaxTargetNameLength + " characters.";

    static {
        // Runs once when the class loads, so forms for Target use the default document form
        // builder.
        FormFactory.registerFormBuilder(Target.class, new DefaultDocumentModelFormBuilder<>());
    }

    ////////////// +  Instance Fields  + //////////////
    protected final TinaCosiStringField fName;
    protected final TinaCosiStringField fArchiveName;
    protected final CosiConstrainedSelection<String> fCategory;
    protected final CosiConstrainedMultiSelection<String> fDescription;
    public static final String EXTENDED_UNKNOWN = "Unknown";
    public static final String EXTENDED_YES = "YES";
    public static final String EXTENDED_NO = "NO";
    protected final CosiConstrainedSelection<String> fExtended;
    protected final TinaCosiStringField fComments;

    /**
     * Users referencing this target; pruned by cosiRemoveTargetUsers and exposed read-only by
     * getTargetUsers.
     */
    private final CosiSet<Targeted> fTargetUsers = CosiSet.hashSet();

    //////////////  Instance Methods  //////////////
    public Target() {
        fName = new TinaCosiStringField(this, NAME, true);
        // The HST pattern is the default name rule. Any exception from setRE is printed, and
        // construction carries on.
        try {
            fName.setRE(sHstTargetNameRegex, sHstTargetNameMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        fArchiveName = new TinaCosiStringField(this, ARCHIVE_NAME, false);
        fArchiveName.setRE(sArchiveTargetNameRegex, sArchiveTargetNameMsg);

        // getLegalCategories and requiresCategory run inside this base constructor. Overrides
        // therefore cannot rely on their own subclass instance fields, which are not yet set.
        fCategory = CosiConstrainedSelection.<String>builder(this, CATEGORY, requiresCategory())
                .setLegalValues(getLegalCategories().stream().sorted().collect(Collectors.toList()))
                .build();

        // No legal values are set here. They arrive through updateValidDescriptions when the
        // category changes, and up to 5 may be chosen.
        fDescription = CosiConstrainedMultiSelection.<String>builder(this, DESCRIPTION, true)
                .setMinSelections(0)
                .setMaxSelections(5)
                .build();

        // Only YES and NO are legal values; EXTENDED_UNKNOWN is not among them.
        fExtended = CosiConstrainedSelection.<String>builder(this, EXTENDED, false)
                .setLegalValues(ImmutableList.of(EXTENDED_YES, EXTENDED_NO))
                .build();
        fComments = new TinaCosiStringField(this, COMMENTS, false);

        // Archive name and extended are built but not in this property array.
        setProperties(new TinaField[] {
                fName,
                fCategory,
                fDescription,
                fComments });

        // The self-listener is what links category changes to description resets.
        // completeInitialization comes last, after every field exists.
        addValidater(sTargetNameChecker);
        addPropertyChangeListener(this);
        Cosi.completeInitialization(this, Target.class);
    }

    public Target(Element pData) {
        // this() must run first so the fields exist before DOM values are applied to them.
        this();
        initializeFromDom(pData);
    }

    public ProposalPhase getEditingPhase() {
        return fEditingPhase.get();
    }

    public void setEditingPhase(ProposalPhase editingPhase) {
        // The old phase is read before the set so the event carries both the old and new values.
        ProposalPhase oldPhase = fEditingPhase.get();
        fEditingPhase.set(editingPhase);
        firePropertyChange(new PropertyChangeEvent(this, EDITINGPHASE, oldPhase, editingPhase));
    }

    public String getTypeName() {
        return "Target Specification";
    }

    public String getUId() {
        // The id follows the name, so renaming a target changes its id.
        return getName();
    }

    public String getName() {
        return fName.get();
    }

    public String getArchiveName() {
        return fArchiveName.get();
    }

    public void setName(String name) {
        fName.set(name);
    }

    public void setArchiveName(String archiveName) {
        fArchiveName.set(archiveName);
    }

    public String getComment() {
        return fComments.get();
    }

    public void setComment(String comment) {
        fComments.set(comment);
    }

    public String getCategory() {
        return fCategory.get();
    }

    public String getCategoryAsString() {
        return fCategory.getValueAsString();
    }

    public void setCategory(String category) {
        fCategory.setValue(category);
    }

    public List<String> getDescription() {
        // Returns a new Vector, so callers get a snapshot that later edits to the field don't
        // touch. DescriptionEdit relies on this.
        return new Vector<String>(fDescription.getValueAsStrings());
    }

    public void setDescription(List<String> descriptions) {
        fDescription.setValueFromCollection(descriptions);
    }

    public String getExtended() {
        return fExtended.get();
    }

    public boolean isExtended() {
        // Only exactly "YES" counts; null, "NO" and "Unknown" all give false.
        return EXTENDED_YES.equals(getExtended());
    }

    public void setExtended(String extended) {
        fExtended.set(extended);
    }

    public Set<Targeted> getTargetUsers() {
        // An unmodifiable view: it still shows later additions and prunings.
        return Collections.unmodifiableSet(fTargetUsers);
    }

    public void addTargetUser(Targeted targetUser) {
        fTargetUsers.add(targetUser);
    }

    @CosiConstraint
    private void cosiRemoveTargetUsers() {
        // Removes every user for which usesTarget(this) is false or isActive() is false.
        fTargetUsers.removeIf(targetUser -> !targetUser.usesTarget(this) || !targetUser.isActive());
    }

    /**
     * Leaves every field unchanged.
     */
    @Override
    public void clear() {
        //do nothing.
    }

    @Override
    public void initializeFromDom(Element elt) {
        // The superclass reads its own data first. A missing Name attribute is only printed, and
        // the current name is kept.
        super.initializeFromDom(elt);

        Attribute attribute = elt.getAttribute(Target.NAME);
        if (attribute != null) {
            setName(attribute.getValue());
        } else {
            System.out.println("Attribute " + NAME + " is null!");
        }
        // The category must be set before the descriptions. A CATEGORY change makes propertyChange
        // clear the descriptions, which would wipe any set earlier.
        Element primaryCategory = elt.getChild("PrimaryCategory");
        if (primaryCategory != null) {
            setCategory(primaryCategory.getText());
        }
        Element primaryDescription = elt.getChild("PrimaryDescription");
        if (primaryDescription != null) {
            List descrList = primaryDescription.getChildren("Description");
            if (descrList != null) {
                List<String> descr = new Vector<String>();
                Iterator iter = descrList.iterator();
                while (iter.hasNext()) {
                    Element e = (Element) iter.next();

                    if (e != null) {
                        String aStr = e.getText();
                        // Change 'SNR (SUPERNOVA...' to just SNR.
                        if (aStr.equals("SNR (SUPERNOVA REMNANT)")) {
                            // The text "SNR (SUPERNOVA REMNANT)" is stored as "SNR"; any other
                            // text is kept as read.
                            descr.add("SNR");
                        } else {
                            descr.add(aStr);
                        }
                    }
                }
                // An empty PrimaryDescription element yields an empty description list here.
                setDescription(descr);
            }
        }

        Element extended = elt.getChild("Extended");
        if (extended != null) {
            setExtended(extended.getText());
        }

        Element comments = elt.getChild("Comments");
        if (comments != null) {
            setComment(comments.getText());
        }
    }

    /**
     * Writes the Name attribute (null written as ""), then PrimaryCategory and Extended only when
     * set, and always writes PrimaryDescription and Comments.
     */
    protected void initializeDomElement(Element elt) {
        super.initializeDomElement(elt);

        String name = getName();
        if (name == null) {
            name = "";
        }

        elt.setAttribute(Target.NAME, name);

        if (getCategory() != null) {
            elt.addContent(new Element("PrimaryCategory").setText(getCategory().toString()));
        }

        // make '<PrimaryDescription>'
        final Element primaryDescription = new Element("PrimaryDescription");
        for (String description : getDescription()) {
            primaryDescription.addContent(new Element("Description").setText(description));
        }
        // Added even when empty, so reading it back gives an empty description list.
        elt.addContent(primaryDescription);

        if (getExtended() != null) {
            elt.addContent(new Element("Extended").setText(getExtended()));
        }

        elt.addContent(new Element("Comments").setText(getComment()));
    }

    public Element getDomElement() {
        // Uses the element name "Target"; TargetGroup overrides this to use its own element name.
        final Element elt = new Element("Target");
        initializeDomElement(elt);
        return elt;
    }

    @Override
    public String toString() {
        // Null and empty names both show as "Unnamed Target".
        if ((getName() != null) && (!"".equals(getName()))) {
            return getName();
        } else {
            return "Unnamed Target";
        }
    }

    /**
     * Order: the same object compares equal, and null sorts first. Two NumberedTargets compare by
     * getNumber. A NumberedTarget sorts after any other target, and other pairs compare by name.
     * For example, unnumbered "A" against numbered 1 gives -1, so "A" comes first.
     */
    private static Comparator<Target> COMPARE_BY_NUMBER = new Comparator<Target>() {
        public int compare(Target e1, Target e2) {
            if (e1 == e2) {
                return 0;
            } else if (e1 == null) {
                return -1;
            } else if (e2 == null) {
                return 1;
            }

            boolean e1ti = e1 instanceof NumberedTarget;
            boolean e2ti = e2 instanceof NumberedTarget;

            if (e1ti && e2ti) {
                return ((NumberedTarget) e1).getNumber().compareTo(((NumberedTarget) e2).getNumber());
            } else if (e1ti) {
                return 1;
            } else if (e2ti) {
                return -1;
            }
            return e1.getName().compareTo(e2.getName());
        }
    };

    /**
     * Hands out the single shared comparator instance.
     */
    public static Comparator<Target> getComparator() {
        return COMPARE_BY_NUMBER;
    }

    public String getSpikeId() {
        return getName();
    }

    public String getSpikeIdPropertyName() {
        return NAME;
    }

    public SpikeProposal getSpikeProposal() {
        // The owning document must be a SpikeProposal, or the cast fails; no document gives null.
        return (SpikeProposal) getTinaDocument();
    }

    public String getNamePropertyName() {
        return NAME;
    }

    //////////// Abstract Methods  /////////////

    // Return a list of strings enumerating the valid legal Categories or an empty list if not implemented
    public abstract List<String> getLegalCategories();

    // Return a list of strings enumerating the valid legal Descriptions or an empty list if not implemented
    public abstract List<String> getValidDescriptions(String category);

    /**
     * Clears the descriptions and sets the legal descriptions for the
     * current category on the given selection.
     */
    public void updateValidDescriptions(CosiConstrainedMultiSelection<String> descriptionWidget) {
        // Reset the widget with the list of new descriptions
        String category = getCategory();
        // The category is read first. Descriptions are emptied before the new legal values arrive,
        // so no old selection outlives its category.
        setDescription(new Vector<String>());
        descriptionWidget.setLegalValues(getValidDescriptions(category));
    }

    /**
     * This method takes a list of strings and imports a category
     * and descriptions from it. If it finds a description before any
     * category or a third category, it stops immediately.
     * @param xStr the list of strings to import from
     * @return true if successful, false if it ran into trouble
     */
    public boolean importCategoriesAndDescriptions(List<String> xStr) {
        // Example with legal categories STAR and GALAXY. The input [STAR, WD, GALAXY, X] sets
        // category STAR and descriptions [WD], ignores X and returns true. The input [WD] returns
        // false and changes nothing. A third category returns false with the category already set
        // but the descriptions untouched.
        boolean aOK = true;
        Iterator it = xStr.iterator();
        // Becomes true once the first category is seen; again becomes true at the second.
        boolean firstTime = false;
        boolean again = false;
        List<String> lstDescr = new Vector<String>();
        List<String> aExtra = new Vector<String>();

        while (aOK && (it.hasNext())) {
            String str = ((String)it.next()).trim();

            // Items are trimmed and matched exactly against a freshly fetched list of legal
            // categories.
            if (getLegalCategories().indexOf(str) != -1) {  // we are on a category
                if (firstTime) {   // we have hit a second category
                    if (again) {   // Yikes a third
                        aOK = false;
                    } else {   // second is okay, so just set another flag
                        again = true;
                    }
                } else {     // This is the first category, so remember it
                    firstTime = true;
                    // This setCategory clears the descriptions through propertyChange. The
                    // collected lstDescr is applied after the loop, so it is unaffected.
                    setCategory(str);
                }
            } else {
                // this is not a category, so it must be a description
                if (again) { // do not accept another description
                    // After a second category, descriptions are gathered into aExtra but never
                    // applied.
                    aExtra.add(str);
                } else {     // this is a normal description
                    if (firstTime) {
                        lstDescr.add(str);
                    } else {   // hey, we need a category first!
                        aOK = false;
                    }
                }
            }
        }
        // set the list of descriptions
        if (aOK && firstTime) {
            setDescription(lstDescr);
        }
        return aOK;
    }

    //////////// Implementation of PropertyChangeListener ////////////
    public void propertyChange(PropertyChangeEvent pEvt) {
        // if the properties that this listens to happen to change, take appropriate
        // action.
        String propName = pEvt.getPropertyName();
        // Compared by reference, so only events named with this same interned constant trigger the
        // reset.
        if (propName == Target.CATEGORY) {
            // The CATEGORY has changed, so update the legal descriptions
            updateValidDescriptions(fDescription);
        }
    }

    //////////// validation support for category field ////////////
    public boolean requiresCategory() {
        // Read in the constructor to decide whether the category field is built as required.
        return true;
    }

    //////////// Diffable interface ////////////

    // Two targets match if they are of the same class and have the same name.
    public boolean matches(Diffable d) {
        if (d instanceof Target) {
            // Requires the exact same runtime class and equal names. Non-Target diffables go to
            // the superclass.
            return (this.getClass() == ((Target) d).getClass() && getName().equals(((Target) d).getName()));
        } else {
            return super.matches(d);
        }
    }

    //////////// Target name validation constraints ////////////

    protected static Validater sTargetNameChecker = new Validater(new String[] { NAME },
            "Target name may not be one of predefined internal targets",
            "This target has been given a name that matches one of the predefined internal targets.", Validater.ERROR) {

        @Override
        public boolean requiresDiagnostic(Diagnosable inCosiObject) {
            // Flags the name only when canUsePredefinedTargetName is false and the name exactly
            // equals a listed reserved word. The check is case-sensitive: "DARK" is flagged but
            // "Dark" is not.
            String name = ((Target)inCosiObject).getName();
            return !(((Target)inCosiObject).canUsePredefinedTargetName())
                    && ("NONE".equals(name) || "ANTI-SUN".equals(name) || "ANY".equals(name) || "BIAS".equals(name)
                            || "CCDFLAT".equals(name) || "DARK".equals(name) || "DEUTERIUM".equals(name)
                            || "TUNGSTEN".equals(name) || "EARTH-CALIB".equals(name) || "ORBIT-POLE".equals(name)
                            || "ORBIT-POLE-NORTH".equals(name) || "ORBIT-POLE-SOUTH".equals(name) || "WAVE".equals(name)
                            || "INTFLAT".equals(name) || "KSPOTS".equals(name) || "UVFLAT".equals(name)
                            || "VISFLAT".equals(name));
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable inCosiObject) {
            // Attaches the diagnostic to the name field rather than the whole target.
            return ((Target)inCosiObject).fName;
        }
    };

    /**
     * Subclasses return true to exempt themselves from the reserved-name check.
     */
    public boolean canUsePredefinedTargetName() {
        return false;
    }

    public abstract FluxInformation getFluxInformation();

    public static String createValidTargetName(String targetName) {
        // Spaces become '-' first, then anything outside the HST set is dropped, then the result
        // is cut to 31 characters. For example, "NGC 1234_a" becomes "NGC-1234_a" and then
        // "NGC-1234a". The result can still be shorter than 2 characters.
        String validName = targetName.replaceAll(" ", "-").replaceAll("[^" + Target.sHstValidTargetChars + "]", "");

        if (validName.length() > sMaxTargetNameLength) {
            validName = validName.substring(0, sMaxTargetNameLength);
        }

        return validName;
    }

    public List<Target> getTargetsExpandingTargetGroups() {
        // A plain target expands to itself; TargetGroup returns its members.
        return ImmutableList.of(this);
    }

    public boolean isInternal() {
        return false;
    }

    /**
     * Before a GUI value commit, pushes an undo edit holding the container target's descriptions
     * as they stand at that moment; fContainer must be a Target.
     */
    public static class TrackDescriptionsHook extends GuiEditorHook {
        @Override
        public void beforeValueCommitted() {
            TinaUndoManager.getInstance().addEdit(new DescriptionEdit((Target) fContainer));
        }

        /**
         * An undoable edit that reverts the target description to its previous value
         *
         */
        class DescriptionEdit extends AbstractTinaFieldUndoableEdit {
            /**
             * A copy taken by getDescription at hook time, so the later commit doesn't alter it.
             */
            final List<String> fDescriptions;
            final Target fTarget;

            protected DescriptionEdit(Target pTarget) {
                super(pTarget.getTinaDocument());
                fTarget = pTarget;
                fDescriptions = pTarget.getDescription();
            }

            public void undo() throws CannotUndoException {
                // Restores the snapshot taken just before the commit.
                fTarget.setDescription(fDescriptions);
            }

            public void redo() throws CannotRedoException {
            }

        }
    }

}
