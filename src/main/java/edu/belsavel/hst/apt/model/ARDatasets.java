/*
 * Container node that holds ARDataset children. It offers one creation action for new datasets,
 * rebuilds its children from the "Dataset" child elements of its XML, and writes every child back
 * under a "Datasets" element. It also reports the distinct instruments its datasets use. It
 * rejects drops of anything other than ARDataset and refuses cut, copy, paste and delete of
 * itself.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.progress.ProgressMonitor;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class ARDatasets extends AbstractTinaDocumentElement {
  
    /** The icon used by default for the ARDatasets. */
    public static ImageIcon ICON;
    static {
        FormFactory.registerFormBuilder(ARDatasets.class, new DefaultHstFormBuilder());
	ICON = null;
	try {
	    ICON = new ImageIcon(ARDatasets.class.getResource("/resources/images/ObservationFolderIcon.gif"));
	}
	catch (Exception e) {
	}
    }
    
    public static final String XMLNAME = "Datasets";
    
    /**
     * Constructs a new ARDatasets
     */
    public ARDatasets() {
        this(null);
    }
    
    /**
     * Constructs a new ARDatasets
     */
    public ARDatasets(Element element) {
        super();
        // The action list is set before any loading, so it exists whether or not an element is
        // given.
        fActions = CreationAction.listOf(
	    new CreationAction<ARDataset>(ARDataset.class, this, "New Dataset", ARDataset.ICON, "Create a new Dataset") {
		public ARDataset makeInstance() {
		    return new ARDataset();
		}
	    });
        
        if (element != null) {
            initializeFromDom(element);
        }
        
        Cosi.completeInitialization(this, ARDatasets.class);
    }
    
    public Icon getIcon() {
        return ICON;
    }
    
    public String getTypeName() {
	return null;
    }
    
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
	
	// Only children named "Dataset" are read; other child elements are ignored.
	List obsSpecs = element.getChildren(ARDataset.XMLNAME);
	// The count and index are doubles so that i/count is a real fraction and not integer division.
	// When the list is empty the loop never runs, so nothing is divided by zero.
	double count = obsSpecs.size();
	double i = 0;
	for (Iterator j=obsSpecs.iterator(); j.hasNext();) {
	    Element e = (Element) j.next();
	    add(new ARDataset(e), true);
	    i++;
	    // Progress moves from 10 to 40 as the datasets load; with 4 datasets, the second one
	    // reports 10 + 30 * 0.5 = 25.
	    ProgressMonitor.setProgress("Loading", 10 + 30 * (i/count));
	}
    }

    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
	
	// Uses getChildren(ALL) so that every child is written out.
	for (TinaDocumentElement child : getChildren(ALL)) {
	    element.addContent(child.getDomElement());
	}
    }
    
    public Element getDomElement() {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
	return element;
    }
    
    public String getInstruments() {
	StringBuffer insts = new StringBuffer();
	// Assumes every child is an ARDataset; any other child type would throw ClassCastException.
	Iterator<TinaDocumentElement> i = getChildren().iterator();
	Vector v = new Vector();
	while (i.hasNext()) {
	    String inst = ((ARDataset) i.next()).getInstrument();
	    // Keeps the instruments in the order they are first seen and drops repeats. For example,
	    // datasets ACS, STIS and ACS give "ACS, STIS".
	    if (!v.contains(inst)) {
		if (!v.isEmpty()) {
		    insts.append(", ");
		}
		insts.append(inst);
		v.add(inst);
	    }
	}
	
	return insts.toString();
    }
    
    public String toString() {
        return "Datasets";
    }
    
    /**
     *
     * This can't be used to force an acceptable position, because it is used to ask the drop location
     * if it can accept a particular position.
     */
    public boolean isDropAcceptable(TinaDocumentElement element, int location) {
        // Ignores the location and accepts any ARDataset, which is the only type this container
        // holds.
        return (element instanceof ARDataset);
    }
    
    public boolean isCutAcceptable() {
        return false;
    }
    
    public boolean isCopyAcceptable() {
        return false;
    }
    
    public boolean isPasteAcceptable() {
        return false;
    }
    
    public boolean isDeleteAcceptable() {
        return false;
    }
}
