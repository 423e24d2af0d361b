/*
 * Describes a moving target as one standard solar-system body, stored in a single constrained
 * string field whose legal values come from SolarSystemConstants. Every constructor chains to the
 * no-argument one, which builds the field, registers it as the only property, attaches help and
 * completes Cosi initialization. Later constructors then set the level, narrow the legal values by
 * an outer body and read a DOM element. The body is written to and read from the "Name" attribute
 * of an STD element.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;

import java.util.Comparator;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class StandardBodySpecification extends MovingTargetSpecification
{

public static final String XMLNAME = "STD";
public static final String sSTD = "Standard Body";

protected final ConstrainedString fStdBody;







public StandardBodySpecification() {

    super();
    // The field starts empty, with the level-1 target list as its legal values.
    fStdBody = new ConstrainedString(
            this,
            sSTD,
            "",
            SolarSystemConstants.sLEVEL_1_STD_TARGETS,
            true,
            (Comparator)null
                                     );

    setProperties(new TinaField[] { fStdBody });
    fStdBody.setHelpSetAndTag("MTARPOS_StdTargets", HelpSets.PII_INSTR);

    Cosi.completeInitialization(this, StandardBodySpecification.class);

}; 





public StandardBodySpecification(int iLevel) {
    this();

    setLevel(iLevel);

};





public StandardBodySpecification(Element vElement) {
    this();

    initializeFromDom(vElement);

}; 



public StandardBodySpecification(int iLevel, Element vElement) {
    this();

    setLevel(iLevel);

    initializeFromDom(vElement);

};



public StandardBodySpecification(
	int iLevel, 
        String strOuterBody
) {
    this(iLevel);

    // Replaces the level-1 legal values with the list chosen for the outer body.
    fStdBody.setLegalValues(getStdBodiesForBody(strOuterBody), (Comparator)null);

};

public StandardBodySpecification(
	int iLevel, 
	Element vElement,
 	String strOuterBody
) {
    // The legal values are narrowed before the DOM is read, so the stored name is set against the
    // narrowed list.
    this(iLevel, strOuterBody);

    initializeFromDom(vElement);

};





public String[] getStdBodiesForBody(String strOuterBody)
{

    String[] vStdBodies = new String[0];

    // An empty outer body selects the level-1 list; any other name, including null, is looked up
    // in the level-2/3 table and its result is returned unchanged.
    if ("".equals(strOuterBody))
	vStdBodies = SolarSystemConstants.sLEVEL_1_STD_TARGETS;
    else
	vStdBodies = SolarSystemConstants.sLEVEL_2_3_STD_TARGETS.get(strOuterBody);

    return vStdBodies;

} 


    public String getTypeName() { return "Standard Body"; };

    public String getStdBody() { return (String)fStdBody.getValue(); };
    public void setStdBody(String strStdBody) { fStdBody.setValue(strStdBody); };

    @Override
    @SuppressWarnings("unchecked")
    public void initializeFromDom(Element vElement) {
	super.initializeFromDom(vElement);

        // Failures are printed and swallowed, so the superclass state stays read even if setting
        // the name fails.
        try{
	    if (vElement != null)
	    {
	        // Read the body name from the dom attribute, then set it.
		Attribute vNameAttr = vElement.getAttribute("Name");
	        if (vNameAttr != null) {
	            setStdBody(vNameAttr.getValue());
		}
	    }
	}
	catch(Exception e)
        {
	    e.printStackTrace();
        }


    };




	@Override
    @SuppressWarnings("unchecked")
    protected void initializeDomElement(Element vElement) {

        super.initializeDomElement(vElement);

        // Name is written only when a body is set, matching the reader, which skips a missing
        // attribute.
        if (getStdBody() != null)
            vElement.setAttribute("Name", getStdBody());

    };




	@Override
   public Element getDomElement() {

       Element vElement = new Element(XMLNAME);

       initializeDomElement(vElement);

       return vElement;

    };




	@Override
  public String toRPS2StringFormat(boolean bExecSummary) {
     // A body "X" gives "STD=X"; a null body gives "STD=null" through string concatenation.
     String strStdBody = ("STD=") + getStdBody();
     return strStdBody;
    }

	@Override
   public String toString() { return "STD "+super.toString(); }



}
