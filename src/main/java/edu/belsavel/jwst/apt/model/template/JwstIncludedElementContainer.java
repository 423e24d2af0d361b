package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import java.util.List;

import org.jdom2.Element;

/**
 * Grouping element, named "Exposures" by default, that hides itself and all its children from the
 * hierarchy tree.
 */
public class JwstIncludedElementContainer extends AbstractTinaDocumentElement {

    private final String name;

    public JwstIncludedElementContainer() {
        this("Exposures");
    }

    public JwstIncludedElementContainer(String name) {
        // The name serves both as the type name and as the display text.
        this.name = name;
        // Prevents the GUI from creating a tree node for this element.
        setEmbedded(true);
        Cosi.completeInitialization(this, JwstIncludedElementContainer.class);
    }

    @Override
    public String getTypeName() {
        return name;
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return name;
    }

    // Constraint that ensures the children of this container do not appear in the GUI's hierarchy tree.
    @CosiConstraint
    private void cosiChildrenAreNotVisibleInHeirarchy() {
        // The double cast turns the returned list into List<AbstractTinaDocumentElement>; the cast
        // is unchecked.
        for (AbstractTinaDocumentElement child : (List<AbstractTinaDocumentElement>) (List) getChildren(AbstractTinaDocumentElement.class)) {
            child.setEmbedded(true);
        }
    }
}
