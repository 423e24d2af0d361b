/*
 * Embedded container, named by the caller or "Exposures" by default, that offers at most one
 * creation action for new children. The constructor links the action back to this container and
 * installs it as the only entry in fActions. setEmbedded marks the container itself, and the Cosi
 * constraint marks every child returned by getChildren. IncludedElementContainerTreeRules uses
 * getFactory to decide which drops are accepted.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

import org.jdom2.Element;

public class IncludedElementContainer extends AbstractTinaDocumentElement {

    private final String name;
    private final CreationAction<? extends TinaDocumentElement> newElementAction;

    public IncludedElementContainer(CreationAction<? extends TinaDocumentElement> newElementAction) {
        this("Exposures", newElementAction);
    }

    public IncludedElementContainer(String name, CreationAction<? extends TinaDocumentElement> newElementAction) {
        this.name = name;
        this.newElementAction = newElementAction;
        // A null action leaves fActions as inherited and makes getFactory return null, so every
        // drop is refused.
        if (this.newElementAction != null) {
            this.newElementAction.setContainer(this);
            fActions = CreationAction.listOf(new CreationAction[]{this.newElementAction});
        }
        setEmbedded(true);
        Cosi.completeInitialization(this, IncludedElementContainer.class);
    }

    public CreationAction getFactory() {
        return newElementAction;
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
    
    @CosiConstraint
    private void cosiChildrenAreNotVisibleInHeirarchy() {
        // The raw List cast converts getChildren's result into a list of
        // AbstractTinaDocumentElement so that setEmbedded can be called on each child.
        for (AbstractTinaDocumentElement child : (List<AbstractTinaDocumentElement>) (List) getChildren(AbstractTinaDocumentElement.class, ALL)) {
            child.setEmbedded(true);
        }
    }
}
