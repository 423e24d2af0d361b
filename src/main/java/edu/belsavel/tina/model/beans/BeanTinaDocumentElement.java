/*
 * Wraps one non-null bean object as a document element. Its type name is the simple name of the
 * bean's runtime class, its display text is the bean's own toString, and its parent is cast to a
 * bean container.
 */
package edu.belsavel.tina.model.beans;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

import org.jdom2.Element;

public class BeanTinaDocumentElement extends AbstractTinaDocumentElement {
    private final Object fBean;

    public BeanTinaDocumentElement(Object iBean) {
        // checkNotNull throws NullPointerException on a null bean, so getBean, getTypeName and
        // toString can rely on a non-null value.
        fBean = Preconditions.checkNotNull(iBean);
        Cosi.completeInitialization(this, BeanTinaDocumentElement.class);
    }

    @Override
    public BeanBasedTinaDocumentElementRoot.BeanContainingTDE getParent() {
        return (BeanBasedTinaDocumentElementRoot.BeanContainingTDE) super.getParent();
    }

    public Object getBean() {
        return fBean;
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public String getTypeName() {
        return fBean.getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getBean().toString();
    }
}
