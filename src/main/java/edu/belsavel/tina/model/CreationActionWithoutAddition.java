/*
 * Variant whose addition step only builds and type-checks the element, performing no add or
 * context action, though performAddition still requires a container and toggles batch priorities.
 */
package edu.belsavel.tina.model;

import edu.belsavel.tina.form.actions.TinaActionPerformer;

import javax.swing.Icon;

public abstract class CreationActionWithoutAddition<T extends TinaDocumentElement> extends CreationAction<T> {
    public CreationActionWithoutAddition(Class<T> iTypeThatIMake, TinaDocumentElement iParent, String iName, Icon iIcon, String iToolTip) {
        super(iTypeThatIMake, iParent, iName, iIcon, iToolTip);
    }

    @Override
    T onAddition(TinaActionPerformer unused, AdditionTemplate iTemplate) {
        return performCreation();
    }
}
