/*
 * Base for document elements that expose one NamedMsaObject bean through getBean and load a
 * replacement through setBean.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;

public abstract class BeanTde<T extends NamedMsaObject>	extends AbstractTinaDocumentElement {
	public BeanTde() {
		Cosi.completeInitialization(this, BeanTde.class);
	}
	public abstract T getBean();
	public abstract void setBean(T pObject);
}
