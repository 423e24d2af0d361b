/*
 * Holds the proposal-information section of a document: a title checked against a regular
 * expression, an abstract, a pure-parallel flag, one principal investigator kept as a child, and
 * co-investigator children. The constructor builds every field and adds the PI child before
 * calling Cosi.completeInitialization last. initializeFromDom reads Title, Abstract,
 * PrincipalInvestigator and CoInvestigator child elements. initializeDomElement writes them back
 * in that same order under a ProposalInformation element. Two Cosi constraint methods raise error
 * diagnostics when co-investigators exceed 99 or when no investigator child has its contact flag
 * set.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class ProposalInformation extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "ProposalInformation";
    public static final String TITLE = "Title";
    public static final String ABSTRACT = "Abstract";
    public static final String PUREPARALLELPROPOSAL = "Pure Parallel Proposal";

    /** Title must be 1 to 150 characters long and may not contain double quotes. */
    private static Pattern s_TITLE_RE = Pattern.compile("^[^\"]{1,150}$");
    /**
     * The regular expression and its error text are attached in the constructor, not here.
     */
    public final DefaultTinaField fTitle = new DefaultTinaField(this, ProposalInformation.TITLE, true);
    protected final TinaCosiStringField fAbstract;
    /**
     * Built once in the constructor and kept for the object's life; clear and initializeFromDom
     * reuse this same object instead of replacing it.
     */
    protected PrincipalInvestigator fPrincipalInvestigator;
    /**
     * Delegates to createCoInvestigator, so a subclass that overrides that factory also changes
     * what this action creates.
     */
    public CreationAction newCoIAction;
    /**
     * Stays null if loading the image throws, because the static block swallows the exception;
     * getIcon then returns null.
     */
    public static ImageIcon ICON = null;

    static {
        try {
            ICON = new ImageIcon(ProposalInformation.class.getResource("/resources/images/ProposalInfoIcon.gif"));
        } catch (Exception e) {
            // Don't worry about it if the icon doesn't work.
        }

    }

    protected final TinaBooleanField fPureParallelProposal;

    public ProposalInformation() {
        // The pattern needs 1 to 150 characters, none of them a double quote: an empty title
        // fails, as does a 151-character one, or a title such as He said "hi".
        fTitle.setRE(s_TITLE_RE, "Title must be <=150 characters.\n" +
                "Quotation marks (\") are not allowed because they \n" +
                "can cause problems with archive processing.");
        fAbstract = new TinaCosiStringField(this, ProposalInformation.ABSTRACT, true);
        // This is an overridable factory called from the constructor, so an override runs before
        // any subclass field initializers.
        fPrincipalInvestigator = createPrincipalInvestigator();

        newCoIAction = new CreationAction<CoInvestigator>(CoInvestigator.class, this, "New Co-I", CoInvestigator.ICON, "Create a new Co-Investigator") {
            @Override
            public CoInvestigator makeInstance() {
                return createCoInvestigator();
            }
        };

        // The only action offered is creating a co-investigator.
        fActions = CreationAction.listOf(newCoIAction);
        // The flag starts as false rather than null.
        fPureParallelProposal = new TinaBooleanField(this, PUREPARALLELPROPOSAL, new Boolean(false));

        // Add the PI as a child
        add(fPrincipalInvestigator, true);

        Cosi.completeInitialization(this, ProposalInformation.class);
    }

    public Icon getIcon() {
        return ProposalInformation.ICON;
    }

    public String getTitle() {
        return (String) fTitle.getValue();
    }

    public void setTitle(String title) {
        fTitle.setValue(title);
    }

    public String getAbstract() {
        return (String) fAbstract.getValue();
    }

    public void setAbstract(String abst) {
        fAbstract.setValue(abst);
    }

    public PrincipalInvestigator getPrincipalInvestigator() {
        return fPrincipalInvestigator;
    }

    public List<CoInvestigator> getCoInvestigators() {
        return getChildren(CoInvestigator.class);
    }

    /**
     * Scans every child that is an Investigator and keeps those whose contact flag is true. The
     * result is empty when none qualify, and ensureContactLimit treats that as an error.
     */
    public List<Investigator> getContactInvestigators() {
        List<Investigator> contacts = new ArrayList<>();
        for (Investigator inv : getChildren(Investigator.class)) {
            if (inv.getContact()) {
                contacts.add(inv);
            }
        }
        return contacts;
    }

    public String getTypeName() {
        return "Proposal Information";
    }

    protected PrincipalInvestigator createPrincipalInvestigator() {
        return new PrincipalInvestigator();
    }

    public CoInvestigator createCoInvestigator() {
        return new CoInvestigator();
    }

    public CoInvestigator createCoInvestigator(Element domEle) {
        return new CoInvestigator(domEle);
    }

    @Override
    public void clear() {
        super.clear();
        // Re-adds the same PI object after super.clear, so the PI is still present as a child
        // afterwards.
        add(getPrincipalInvestigator(), true);
    }

    @Override
    public void initializeFromDom(Element domElement) {
        // A missing Title or Abstract element leaves the current value untouched. The PI is
        // updated in place. Each CoInvestigator element appends a new child after any already
        // present.
        super.initializeFromDom(domElement);
        Element childEle;
        if ((childEle = domElement.getChild(ProposalInformation.TITLE)) != null) {
            setTitle(childEle.getText());
        }

        if ((childEle = domElement.getChild(ProposalInformation.ABSTRACT)) != null) {
            setAbstract(childEle.getText());
        }

        if ((childEle = domElement.getChild("PrincipalInvestigator")) != null) {
            fPrincipalInvestigator.initializeFromDom(childEle);
        }

        for (Element coiElement : domElement.getChildren("CoInvestigator")) {
            add(createCoInvestigator(coiElement), true);
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);

        // A null title or abstract is simply omitted, so reading the element back leaves that
        // field at its previous value.
        if (getTitle() != null) {
            element.addContent(new Element(TITLE)
                    .setText(getTitle()));
        }

        if (getAbstract() != null) {
            element.addContent(new Element(ABSTRACT)
                    .setText(getAbstract()));
        }

        if (fPrincipalInvestigator != null) {
            element.addContent(fPrincipalInvestigator.getDomElement());
        }

        // Only CoInvestigator children are written here, so the PI, already added above, is not
        // emitted a second time.
        for (Object child : getChildren(ALL)) {
            if (child instanceof CoInvestigator) {
                element.addContent(((TinaDocumentElement)child).getDomElement());
            }
        }

    }

    /** Returns the acknowledgement address of the PI. */
    public String getAcknowledgementAddress() {
        return fPrincipalInvestigator.getAcknowledgementAddress();
    }

    @Override
    public Element getDomElement() {
        Element element = new Element(ProposalInformation.XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public String toString() {
        return "Proposal Information";
    }

    @CosiConstraint(priority = 20)
    private void ensureCoILimit() {
        // The error appears only when the count is above the limit: 99 co-investigators pass, 100
        // fail.
        final int coiLimit = 99;
        DiagnosticManager.ensureDiagnostic(this, "NumberOfCoIs", this, Diagnostic.ERROR,
                // Title
                "Can not have more than " + coiLimit + " Co-Investigators specified in a proposal.",
                // Text
                "Can not have more than " + coiLimit + " Co-Investigators specified in a proposal.",
                // Condition
                (!getCoInvestigators().isEmpty() && getCoInvestigators().size() > coiLimit));
    }

    @CosiConstraint(priority = 20)
    private void ensureContactLimit() {
        // The error holds whenever getContactInvestigators is empty, for example a PI and one
        // co-investigator that both have contact unset.
        DiagnosticManager.ensureDiagnostic(this, "NumberOfContacts", this, Diagnostic.ERROR,
                // Title
                "At least one investigator must have have their contact flag checked.",
                // Text
                "At least one investigator must have have their contact flag checked.",
                // Condition
                getContactInvestigators().isEmpty());
    }

    /**
     * Goes through the overridable factory, adds the result as a child and returns it so the
     * caller can fill it in.
     */
    public CoInvestigator addNewCoI() {
        CoInvestigator coi = createCoInvestigator();
        add(coi, true);
        return coi;
    }

    public Boolean getPureParallelProposal() {
        // Read through the named-property mechanism. The value may be null, which
        // ProposalSpecification.isPureParallel treats as false.
        return (Boolean) getNamedProperty(fPureParallelProposal);
    }

    public void setPureParallelProposal(Boolean purePar) {
        setNamedProperty(fPureParallelProposal, purePar);
    }
}
