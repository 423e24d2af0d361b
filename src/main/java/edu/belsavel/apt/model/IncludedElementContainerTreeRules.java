/*
 * Tree rules for an IncludedElementContainer. A drop is allowed only when the container has a
 * factory and the dropped element's runtime class is exactly the class that factory creates.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class IncludedElementContainerTreeRules extends AbstractTinaDocumentElementTreeRules<IncludedElementContainer> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement droppedElement, int dropIndex) {
        CreationAction factory = ((IncludedElementContainer) getDelegate()).getFactory();

        if (factory == null) {
            return false;
        }
        // Compares classes with ==, so an instance of a subclass of the created class is refused.
        return (factory.getCreatedClass() == droppedElement.getClass());
    }
}
