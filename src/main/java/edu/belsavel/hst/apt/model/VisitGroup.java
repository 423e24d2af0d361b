/*
 * An abstract document element that groups visits: it reads its Visit children from XML, writes
 * all of its children back out under a VisitGroup element, and offers one action for creating a
 * new visit. The static block loads the shared icon and registers the default HST form builder
 * when the class is first loaded.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

@SuppressWarnings("serial")
public abstract class VisitGroup extends AbstractTinaDocumentElement {

    // XML name
    public static final String XMLNAME = "VisitGroup";

    public static ImageIcon ICON = null;

    static {
        final String ICON_RESOURCE = "/resources/images/VisitGroupIcon.gif";
        try {
            // If the resource is missing or the icon cannot be built, the exception is swallowed
            // and ICON stays null.
            ICON = new ImageIcon(VisitGroup.class.getResource(ICON_RESOURCE));
        } catch (Exception ex) {
            // In this case, this.getIcon() will return null...
        }

        FormFactory.registerFormBuilder(VisitGroup.class, new DefaultHstFormBuilder<VisitGroup>());
    }

    public VisitGroup() {
        this(null);
    }

    public VisitGroup(Element element) {

        fActions = CreationAction.listOf(new CreationAction[] {

                new CreationAction<VisitSpecification>(VisitSpecification.class, this, "New Visit", VisitSpecification.ICON, "Create a new Visit") {
                    @Override
                    public VisitSpecification makeInstance() {
                        return new VisitSpecification();
                    }
                }});

        // Parse the element if it's passed in
        if (element != null) {
            initializeFromDom(element);
        }
        // CoSI initialization is completed only after any parsed visits have been added.
        Cosi.completeInitialization(this, VisitGroup.class);
    }

    public String getTypeName() {
        return "Visit Group";
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);

        // Now deal with the children
        Iterator<?> visitIterator = element.getChildren("Visit").iterator();
        while (visitIterator.hasNext()) {
            // Only children named Visit are read; each is parsed into a new VisitSpecification and
            // added with the flag true.
            add(new VisitSpecification((Element) visitIterator.next()), true);
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);

        // Now deal with the children
        for (TinaDocumentElement tde : (List<TinaDocumentElement>) (List) this.getChildren(ALL)) {
            element.addContent(tde.getDomElement());
        }

    }

    @Override
    public Element getDomElement() {
        Element newElem = new Element(XMLNAME);
        initializeDomElement(newElem);
        return newElem;
    }

    @Override
    public String toString() {
        return "Visit Group";
    }

}
