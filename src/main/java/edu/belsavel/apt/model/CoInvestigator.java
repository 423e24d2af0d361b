/*
 * Models a co-investigator as an investigator with two extra yes/no flags, Admin US PI and
 * Co-Principal Investigator, which are read from and written to XML attributes alongside the
 * inherited investigator data. Loading the class registers the default form builder and tries to
 * load the icon. The DOM constructor first runs the no-argument constructor, then loads the
 * element, and then completes constraint initialization again after the loaded values are in
 * place.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * This is the class that represents Co-Investigators in an APT proposal.  It extends
 * {@link Investigator}, which provides the fields and methods common to all
 * investigator types, by providing in addition two booleans: Admin US PI (whether the
 * Co-I is the administrative US PI for the proposal) and Co-Principal Investigator.
 */
public class CoInvestigator extends Investigator {

    public static ImageIcon ICON = null;

    public static final String XMLNAME = "CoInvestigator";
    public static final String ADMINUSPI = "Admin US PI";
    public static final String COPI = "Co-Principal Investigator";

    /**
     * Both flags default to false, and that value is kept when the XML lacks the matching
     * attribute.
     */
    protected final TinaBooleanField fAdminUSPI = new TinaBooleanField(this,  ADMINUSPI, false);
    protected final TinaBooleanField fCoPI = new TinaBooleanField(this,  COPI, false);

    static {
       FormFactory.registerFormBuilder(CoInvestigator.class, new DefaultDocumentModelFormBuilder<>());

        try {
            // If the image cannot be loaded, the exception is ignored and ICON stays null, so
            // getIcon can return null.
            ICON = new ImageIcon(CoInvestigator.class.getResource("/resources/images/CoIIcon.gif"));
        } catch (Exception e) {
            // The icon is not critical; leave it unset if it cannot be loaded.
        }
    }

    public CoInvestigator() {
        setProperties(fLastNameLookup, fHonorific, fFirstName, fMiddleInitial, fSuffix,
               fContact, fCoPI);
        Cosi.completeInitialization(this, CoInvestigator.class);
    }

    public CoInvestigator(Element pDomElement) {
        this();
        if (pDomElement != null) {
            // A null element leaves every field at its default.
            initializeFromDom(pDomElement);
        }
        Cosi.completeInitialization(this, CoInvestigator.class);
    }

    public Icon getIcon() {
        return ICON;
    }

    public Boolean getAdminUSPI() {
        return fAdminUSPI.getValue();
    }

    public Boolean getCoPI() {
        return fCoPI.getValue();
    }

    public void setAdminUSPI(Boolean pAdminUSPI) {
        fAdminUSPI.setValue(pAdminUSPI);
    }

    public void setCoPI(Boolean pCoPI) {
        fCoPI.setValue(pCoPI);
    }

    @Override
    public String getTypeName() {
        return "Co-Investigator";
    }

    @Override
    public String getInvestigatorType() {
        return "CoI";
    }

    @Override
    public void initializeFromDom(Element pDomElement) {
        super.initializeFromDom(pDomElement);

        // Each attribute is parsed as a JDOM boolean. An unparsable value prints a stack trace and
        // leaves the flag as it was.
        Attribute lAttribute = pDomElement.getAttribute("AdminUSPI");
        if (lAttribute != null) {
            try {
                setAdminUSPI(lAttribute.getBooleanValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
        lAttribute = pDomElement.getAttribute("CoPI");
        if (lAttribute != null) {
            try {
                setCoPI(lAttribute.getBooleanValue());
            } catch (DataConversionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initializeDomElement(Element inElement) {
        super.initializeDomElement(inElement);

        // Admin US PI is always written, while CoPI is written only when true, so reading an
        // element with no CoPI attribute leaves it false.
        inElement.setAttribute("AdminUSPI", getAdminUSPI().toString());
        if (getCoPI()) {
            inElement.setAttribute("CoPI", getCoPI().toString());
        }
    }

    @Override
    public Element getDomElement() {
        // The element is named CoInvestigator; the shared investigator content and both flag
        // attributes come from initializeDomElement.
        Element answer = new Element(XMLNAME);
        initializeDomElement(answer);
        return answer;
    }
}
