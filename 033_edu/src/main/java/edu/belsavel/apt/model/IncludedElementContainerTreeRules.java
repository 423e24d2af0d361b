/*
 * Accepts a dropped child only when the container has a factory and the child's exact runtime
 * class equals the class that factory creates; subclasses are refused.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

public class IncludedElementContainerTreeRules extends AbstractTinaDocumentElementTreeRules<IncludedElementContainer> {

    @Override
    public boolean isDropPermitted(TinaDocumentElement child, int index) {
        CreationAction<?> factory = getDelegate().getFactory();
        if (factory == null) {
            return false;
        } else {
            return factory.getCreatedClass() == child.getClass();
        }
    }
}
