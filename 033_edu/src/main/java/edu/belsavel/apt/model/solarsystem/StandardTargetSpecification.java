/*
 * Identifies a moving target by choosing one name from a fixed list of standard bodies. The
 * selection field starts with the level 1 list. updateLegalValues swaps in the level 2/3 list for
 * a parent body, and the constructors that take a body do that after setting the level and before
 * reading any XML. The name travels as the Name attribute of an STD element and as STD=name in the
 * command string.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.StandardTargetSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.util.HelpSets;

import java.util.Arrays;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Standard Target Specification
 */

public class StandardTargetSpecification extends MovingTargetSpecification {
	
    /**
     * XMLNAME names the DOM element. sSTD is both the field label and the value getTypeName
     * returns.
     */
    public static final String XMLNAME = "STD";
    public static final String sSTD = "Standard Target";
    
    //     Specific Parameters for Standard Targets
    protected final CosiConstrainedSelection<String> fStdTarget = CosiConstrainedSelection.<String>builder(this, sSTD, true)
            .setLegalValues(SolarSystemConstants.sLEVEL_1_STD_TARGETS)
            .build();

    
    // Register the appropriate Form Builder for the StandardTargetSpecification object.
    static {
        FormFactory.registerFormBuilder(StandardTargetSpecification.class, new StandardTargetSpecificationFormBuilder());
    }
    
    /**
     * The single selection field is the whole property list, and it carries the standard-target
     * help tag.
     */
    public StandardTargetSpecification() {

        TinaField[] props = new TinaField[]{fStdTarget};
        
        setProperties(props);
        
        fStdTarget.setHelpSetAndTag("MTARPOS_StdTargets", HelpSets.PII_INSTR);
        
        Cosi.completeInitialization(this, StandardTargetSpecification.class);
    }

    public StandardTargetSpecification(int instrLevel) {
    	this();
        setLevel(instrLevel);
    }
    
    public StandardTargetSpecification(Element element) {
        this();
        initializeFromDom(element);
    }
    
    public StandardTargetSpecification(int instrLevel, Element element) {
    	this();
        setLevel(instrLevel);
        initializeFromDom(element);
    }

    /**
     * Narrows the selectable names to the standard bodies of stdBody, after the level is set.
     */
    public StandardTargetSpecification(int instrLevel, String stdBody) {
    	this(instrLevel);
    	updateLegalValues(stdBody);
    }
    
    /**
     * Legal values are narrowed before the element is read, so the name from XML is set against
     * the list for stdBody.
     */
    public StandardTargetSpecification(int instrLevel, Element element, String stdBody) {
    	this(instrLevel, stdBody);
        initializeFromDom(element);
    }

    public void updateLegalValues(String parentBody) {
    	fStdTarget.setLegalValues(getStdBodiesForBody(parentBody));
    }

    /**
     * A null or empty parent selects the level 1 list; any other value is used as the key into the
     * level 2/3 map.
     */
    private List<String> getStdBodiesForBody(String pb) {
        return ((pb == null) || "".equals(pb)) ? Arrays.asList(SolarSystemConstants.sLEVEL_1_STD_TARGETS) : Arrays.asList(SolarSystemConstants.sLEVEL_2_3_STD_TARGETS.get(pb));
    }

	public String getTypeName() {
		return sSTD;
	}
	
    public String getStdBody() {
    	return (String)(fStdTarget.getValue());
    }

    public String getStdBodyAsString() {
        return fStdTarget.getValueAsString();
    }
    
    public void setStdBody(String newStdBody) {
    	fStdTarget.setValue(newStdBody);
    }

	/**
	 * A missing Name attribute leaves the current selection unchanged. Exceptions are printed and
	 * swallowed.
	 */
	@Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        try {
            if (element != null) {
                Attribute attr = null;
                attr = element.getAttribute("Name");
                if (attr != null) {
                	setStdBody(attr.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void initializeDomElement(Element parent) {
		super.initializeDomElement(parent);
		
		if (getStdBody() != null)
			parent.setAttribute("Name", getStdBody());
    
	}
	
	@Override
	public Element getDomElement() {
		
		Element result = new Element(XMLNAME);
		initializeDomElement(result);
		return result;
	}

	@Override
	public String toRPS2StringFormat(boolean replaceSystemVariables) {
		
		// Renders only the chosen name; the fields written by the superclass do not appear.
		return "STD=" + getStdBody();
	}

    public String toString() {
        return XMLNAME + " " + super.toString();
    }

}
