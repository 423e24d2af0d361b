/*
 * Groups child elements that a single CreationAction produces, under a type name shown by
 * toString. The constructor links the action back to this container and publishes it as the
 * container's only action. It then marks the container embedded and finishes Cosi setup last,
 * after all fields are set. A Cosi constraint keeps every child embedded so the children stay out
 * of the visible hierarchy. setRequired adds propagator constraints that raise a diagnostic while
 * the container is empty.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Supplier;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

import org.jdom2.Element;

public class IncludedElementContainer extends AbstractTinaDocumentElement {
    private final String name;
    private final CreationAction<? extends TinaDocumentElement> newElementAction;

    public IncludedElementContainer(CreationAction<? extends TinaDocumentElement> newElementAction) {
        // "Exposures" is the default type name when none is given.
        this("Exposures", newElementAction);
    }

    public IncludedElementContainer(String iName, CreationAction<? extends TinaDocumentElement> iNewElementAction) {
        name = iName;
        newElementAction = iNewElementAction;

        // With a null action, fActions keeps its inherited value and getFactory returns null. The
        // tree rules then refuse every drop.
        if (this.newElementAction != null) {
            this.newElementAction.setContainer(this);
            fActions = List.of(newElementAction);
        }

        setEmbedded(true);

        Cosi.completeInitialization(this, IncludedElementContainer.class);
    }

    public CreationAction getFactory() {
        return newElementAction;
    }

    public String getTypeName() {
        return name;
    }

    public void setRequired(String iObjectTypeName) {
        setRequired(iObjectTypeName, () -> true);
    }

    /**
     * Each call registers one more constraint, so two calls give two independent checks. The
     * diagnostic is needed only while the supplier returns true and the container has no children.
     * The object type name is the sole message argument.
     */
    public void setRequired(String iObjectTypeName, Supplier<Boolean> iRequireIf) {

        Propagator.addConstraint(new DiagnosticConstraint(DocumentModelDiagnosticText.NO_ELEMENTS, this) {
            @Override
            public boolean isDiagNeeded() {
                return (iRequireIf.get() && IncludedElementContainer.this.getChildren().isEmpty());
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{iObjectTypeName};
            }
        });

    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String toString() {
        return name;
    }

    //
    //  It can make sense for the children to appear to get added directly to the document hierarchy,
    //  so we don't normally hide them.  But in the case of grouped objects, where we know that all of the
    //  objects should go into a container, we want to keep them separate.
    //

    @CosiConstraint
    private void cosiChildrenAreNotVisibleInHeirarchy() {
        // This constraint runs under Cosi, so a child added at any later time is also set
        // embedded. It covers every AbstractTinaDocumentElement child that the ALL query returns.
        for (AbstractTinaDocumentElement child : getChildren(AbstractTinaDocumentElement.class, ALL)) {
            child.setEmbedded(true);
        }
    }

}
