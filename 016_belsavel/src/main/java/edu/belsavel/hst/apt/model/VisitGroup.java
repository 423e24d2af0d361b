/*
 * Holds VisitSpecification children and converts them to and from a jdom Element. The static block
 * loads the icon and registers the form builder for this class. The constructor installs one
 * creation action that adds a new visit, then reads any XML it was given, then completes Cosi
 * initialization. initializeFromDom turns each "Visit" child into a VisitSpecification.
 * getDomElement writes the children back out in the order they are listed. Only VisitSpecification
 * children are accepted when dropped.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.ArrayUtils;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;

@SuppressWarnings("serial")
public abstract class VisitGroup extends AbstractTinaDocumentElement {

    public static final String XMLNAME = "VisitGroup";

    public static ImageIcon ICON;
    static {
        ICON = null;
        // If the image cannot be found or loaded, the exception is swallowed and ICON stays null,
        // so getIcon can return null.
        try { ICON = new ImageIcon(VisitGroup.class.getResource("/resources/images/VisitGroupIcon.gif")); } catch (Exception e) {}
        FormFactory.registerFormBuilder(VisitGroup.class, new DefaultHstFormBuilder());
    }

    public VisitGroup() {
        this(null);
    }

    public VisitGroup(Element xml) {
        // The single action builds an empty VisitSpecification. It adds the visit with the same
        // add(..., true) call the XML loader uses, then fires a lead-element request on the owning
        // document for it.
        fActions = new CreationAction[] {
            new CreationAction("New Visit", VisitSpecification.ICON) {
                {putValue(Action.SHORT_DESCRIPTION, "Create a new Visit");}
                @Override
                public void createElement() {
                        VisitSpecification tree = new VisitSpecification();
                        VisitGroup.this.add(tree, true);
                        VisitGroup.this.getTinaDocument().fireLeadElementRequest(tree);
                }
            },
        };
        // The no-argument constructor passes null here, so a new group starts with no visits and
        // only Cosi completion runs.
        if (xml != null) initializeFromDom(xml);
        Cosi.completeInitialization(this, VisitGroup.class);
    }
    
    @Override
	public String getTypeName() { return "Visit Group"; }
    
	@Override
	public Icon getIcon() { return ICON; }
        
    @Override
	public Action[] getActions() {
  		// The parent's actions come first and this group's action is appended after them;
  		// getParent must be non-null by the time this is called.
  		return (Action[])ArrayUtils.addArrays(getParent().getActions(),fActions);
    }
    
    @Override
	@SuppressWarnings("unchecked")
    public void initializeFromDom(Element xml) {
        super.initializeFromDom(xml);
        
        // Only direct children named "Visit" are read; each becomes a VisitSpecification, added in
        // document order.
        List<Element> trees = xml.getChildren("Visit");
        Iterator<Element> treesIterator = trees.iterator();
        while (treesIterator.hasNext()) {
            Element tree = treesIterator.next();
            add(new VisitSpecification(tree), true);
        }
    }
    
    /**
     * Initialize the dom elements data elements.
     */
    @Override
	protected void initializeDomElement(Element xml) {
    	super.initializeDomElement(xml);
		// Each entry of child list 0 is converted to XML and appended in list order; every entry
		// must be a TinaDocumentElement or the cast throws.
		Enumeration<?> enumeration = getChildren(0).elements();
		while (enumeration.hasMoreElements()) {
			TinaDocumentElement child = (TinaDocumentElement) enumeration.nextElement();
			Element childXML = child.getDomElement();
			xml.addContent(childXML);
		}
    }

    @Override
	public Element getDomElement() {
        // A new element named XMLNAME is built on every call, so callers never share one instance.
        Element xml = new Element(XMLNAME);
        initializeDomElement(xml);
        return xml;
    }
        
	@Override
	public String toString() { return "Visit Group"; }

	/**
	 * Only Visits are acceptable.
	 */
	@Override
	public boolean isDropAcceptable(TinaDocumentElement child, int index) {
		// Every other element type is refused, whatever the drop index.
		if (child instanceof VisitSpecification) {
			return true;
		} else {
			return false;
		}
	}


}
