/*
 * Abstract numbered target whose content is a criteria string plus a free-text flag, stored in a
 * "Criteria" XML child that carries the flag in a FreeText attribute. The element constructor
 * loads from the DOM first and then completes Cosi initialization. setCriteria strips an "Other:"
 * prefix into the flag, and getPropFileCriteria adds it back as "Other: ", so the prefix and the
 * flag map onto each other. setTinaDocument takes the editing mode from the owning proposal's
 * phase.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class GenericTarget extends NumberedTarget implements SpikeGenericTarget {
    
    public static ImageIcon ICON = null;
    
    static {
        try {
            // The icon is loaded from the classpath; any failure leaves ICON null, so getIcon and
            // the creation action receive null.
            ICON = new ImageIcon(GenericTarget.class.getResource("/resources/images/GenericTargetIcon.gif"));
        } catch (Exception e) {
            ICON = null;
        }
    }
    
    public static final String XMLNAME  = "GenericTarget";
    
    public static final String CRITERIA = "Criteria"; 
    public static final String FREETEXT = "Free Text";
    
    /**
     * Holds the criteria text with any "Other:" prefix already removed.
     */
    protected final TinaField<String> fCriteria = new TinaCosiStringField(this, CRITERIA, true);

    protected final TinaField<Boolean> fFreeText = new TinaBooleanField(this, FREETEXT);
    
    
    public GenericTarget() {
        this(null);
    }
    
    /**
     * initializeFromDom runs before Cosi.completeInitialization, so values loaded from XML are in
     * place when initialization completes; a null element skips loading.
     */
    public GenericTarget(Element elem) {
        super();
        if (elem != null) {
            initializeFromDom(elem);
        }
        Cosi.completeInitialization(this, GenericTarget.class);
    }
    
    public Icon getIcon() { return ICON; }
    
    public String getCriteria() {
        return fCriteria.getValue();
    }
    
    /**
     * target must be non-null because trim is called on it. The prefix test ignores case: "
     * other: M31 core " trims, uppercases to start with "OTHER:", then substring(6) and trim give
     * "M31 core" with the flag set true. Text without the prefix leaves the current flag as it
     * was.
     */
    public void setCriteria(String target) {
 
        String newTarget = target.trim(); 
        
        // An "Other:" prefix marks the criteria as free text
        if (newTarget.toUpperCase().startsWith("OTHER:")) {
            setFreeText(true);
            newTarget = newTarget.substring(6).trim();
        }
       
        fCriteria.setValue(newTarget);
    }
    
    
    public Boolean getFreeText() {
        return fFreeText.getValue();
    }
    
    public void setFreeText(Boolean value) {
        fFreeText.setValue(value);
    }
    
    public String getTypeName() {
        return "Generic Target";
    }
    
    /**
     * setCriteria runs before the attribute is read, so an explicit FreeText attribute overrides a
     * flag raised by an "Other:" prefix in the text.
     */
    public void initializeFromDom(Element elem) {
        super.initializeFromDom(elem);
        Element criteria = elem.getChild(CRITERIA);
        if (criteria != null) {
            setCriteria(criteria.getText());
            Attribute free = criteria.getAttribute("FreeText");
            if (free != null) {
                setFreeText(Boolean.valueOf(free.getValue()));
            }
        }
    }
    
    
    /**
     * The criteria child is written only when criteria is non-null, and the FreeText attribute
     * only when the flag is also non-null. The text is written without the prefix.
     */
    protected void initializeDomElement(Element me) {
        super.initializeDomElement(me);
        if (getCriteria() != null) {
            Element tar = new Element(CRITERIA).setText(getCriteria());
            me.addContent(tar);
            if (getFreeText() != null) {
                tar.setAttribute("FreeText", getFreeText().toString());
            }
        }
    }
    
    public Element getDomElement() {
        final Element me = new Element(XMLNAME);
        initializeDomElement(me);
        return me;
    }
    
    /**
     * Rebuilds the prefixed form, for example a true flag with "M31 core" gives "Other: M31 core";
     * null criteria gives null.
     */
    public String getPropFileCriteria() {
        String ret = null;
        if (getCriteria() != null) {
            String other = getFreeText() ? "Other: " : "";
            ret = other + getCriteria();
        }
        return ret;
    }
    
    /**
     * Returns null unless the criteria field is specified; each double quote is escaped, so a "b"
     * becomes a \"b\".
     */
    public String getSpikeDescription() {
        return fCriteria.isSpecified() ? getCriteria().replace("\"", "\\\"") : null;
    }
    
    public String getSpikeDescriptionPropertyName() {
        return CRITERIA;
    }
    
    public void setTinaDocument(TinaDocument doc) {
        super.setTinaDocument(doc);
        if (doc != null) {
            // The document must be a SubmittableProposal, or the cast throws ClassCastException.
            SubmittableProposal p = (SubmittableProposal)doc;
            propagateEditingMode(p.getProposalPhase());
        }
    }

}
