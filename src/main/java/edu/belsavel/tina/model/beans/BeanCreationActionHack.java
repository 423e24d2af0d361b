/*
 * Base creation action for bean elements under a bean container, labelled "New " plus the bean
 * class's simple name, such as "New Star".
 */
package edu.belsavel.tina.model.beans;

import edu.belsavel.tina.model.CreationAction;

public abstract class BeanCreationActionHack extends CreationAction<BeanTinaDocumentElement> {

    public BeanCreationActionHack(BeanBasedTinaDocumentElementRoot.BeanContainingTDE iParent, Class iToBean) {
        super(BeanTinaDocumentElement.class, iParent, "New " + iToBean.getSimpleName(), null, "Make a new thingy.");
    }
}
