/*
 * Describes a moving target picked from a fixed list of standard target names. The list is the
 * level-1 set by default and can be swapped for the set that belongs to a given body. Loading the
 * class registers its form builder once. The object is stored as an XML element named STD whose
 * Name attribute holds the chosen target, and is written in RPS2 form as STD=<name>.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.StandardTargetSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class StandardTargetSpecification extends MovingTargetSpecification {

    public static final String XMLNAME = "STD";

    public static final String sSTD =  "Standard Target";

    // TinaFields
    protected final CosiConstrainedSelection<String> fStdTarget = CosiConstrainedSelection.<String>builder(this, sSTD, true).setLegalValues(SolarSystemConstants.sLEVEL_1_STD_TARGETS).build();

    public StandardTargetSpecification() {
        setProperties(new TinaField[] {fStdTarget});
        Cosi.completeInitialization(this, StandardTargetSpecification.class);
    }

    static {
        // Runs once per class load, so the form builder is registered before any form asks for
        // this class.
        FormFactory.registerFormBuilder(StandardTargetSpecification.class, new StandardTargetSpecificationFormBuilder());
    }

    public StandardTargetSpecification(int level) {
        this();
        setLevel(level);
    }

    public StandardTargetSpecification(Element element) {
        this();
        initializeFromDom(element);
    }

    public StandardTargetSpecification(int level, Element element) {
        this();
        setLevel(level);
        initializeFromDom(element);
    }

    /**
     * Sets the level before narrowing the choices to the standard targets for body.
     */
    public StandardTargetSpecification(int level, String body) {
        this(level);
        updateLegalValues(body);
    }

    public StandardTargetSpecification(int level, Element element, String body) {
        // Chaining through this(level, body) means the body-specific legal values are already set
        // when the Name attribute from the XML is applied.
        this(level, body);
        initializeFromDom(element);
    }

    public void updateLegalValues(String body) {
        fStdTarget.setLegalValues(getStdBodiesForBody(body));
    }

    /**
     * A null or empty body selects the level-1 list. Any other body is looked up in the level 2/3
     * map by its exact name.
     */
    private List<String> getStdBodiesForBody(String body) {
        List<String> stdBodies;
        if (body == null || "".equals(body)) {
            stdBodies = Arrays.asList(SolarSystemConstants.sLEVEL_1_STD_TARGETS);
        } else {
            stdBodies = Arrays.asList(SolarSystemConstants.sLEVEL_2_3_STD_TARGETS.get(body));
        }
        return stdBodies;
    }

    public String getTypeName() {
        return sSTD;
    }

    public String getStdBody() {
        return fStdTarget.getValue();
    }

    public String getStdBodyAsString() {
        return fStdTarget.getValueAsString();
    }

    public void setStdBody(String body) {
        fStdTarget.setValue(body);
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);

        // A null element is tolerated here. Any exception while applying Name is printed and not
        // rethrown, so loading carries on.
        try {
            if (element != null) {
                Attribute nameAttr = element.getAttribute("Name");
                if (nameAttr != null) {
                    setStdBody(nameAttr.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // Name is left out when no target is chosen, and a later load then keeps the field unset.
        if (getStdBody() != null) {
            element.setAttribute("Name", getStdBody());
        }
    }

    @Override
    public Element getDomElement() {
        Element stdEl = new Element(XMLNAME);
        initializeDomElement(stdEl);
        return stdEl;
    }

    @Override
    public String toRPS2StringFormat(boolean specialRoundoffMode) {
        // String concatenation turns an unset target into "STD=null".
        return "STD=" + getStdBody();
    }

    @Override
    public String toString() {
        return XMLNAME + " " + super.toString();
    }

}
