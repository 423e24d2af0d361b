/*
 * Wraps an MSA planner candidate set bean as a document element whose single name field is kept in
 * step with the bean. A listener on the field copies each new value into the bean. setBean loads a
 * bean by pushing its name into the field while the bean reference is cleared, so the load does
 * not write into the bean being replaced. The nested calculator supplies the candidate sets held
 * by the parent prototype of a given sibling element.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.PlannerCandidateSetTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

import org.jdom2.Element;

public class PlannerCandidateSetTde extends BeanTde {

	/**
	 * Held in a CosiObject rather than a plain field; setBean briefly sets it to null, which the
	 * listener and toString check for.
	 */
	protected CosiObject<MsaPlanner.PlannerCandidateSet> fBean = new CosiObject<MsaPlanner.PlannerCandidateSet>(new MsaPlanner.PlannerCandidateSet());

	private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

	static {
		FormFactory.registerFormBuilder(PlannerCandidateSetTde.class, new PlannerCandidateSetTdeFormBuilder());
	}

	public PlannerCandidateSetTde() {
		addProperty(fName);
		fName.addStatusChangeListener("Value", new StatusChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (fBean.get() == null) return;
				fBean.get().name = (String) evt.getNewValue();
			}
		});
		// The default name is the bean's hash code as a decimal string, so a fresh element is
		// named e.g. "12345" until setBean supplies a real name.
		fName.set(fBean.get().hashCode() + "");

		Cosi.completeInitialization(this, PlannerCandidateSetTde.class);
	}

	public String getName() {
		return (String) fName.get();
	}

	public MsaBeanPrototype getParent() {
		return (MsaBeanPrototype) super.getParent();
	}

	@Override
	public Element getDomElement() {
		return null;
	}

	@Override
	public String getTypeName() {
		return "PlannerCandidateSetTde";
	}

	@Override
	public MsaPlanner.PlannerCandidateSet getBean() {
		return fBean.get();
	}

	public void setBean(MsaPlanner.PlannerCandidateSet aBean) {
		// Clearing first makes the listener skip its write, so the previous bean keeps its name;
		// aBean must not be null because its name is read.
		fBean.set(null);
		fName.setValue(aBean.name);
		fBean.set(aBean);
	}

	@Override
	public String toString() {
		if (fBean.get() == null) return super.toString();
		return fBean.get().toString();
	}

	public static class PlannerCandidateSetCalculator implements Calculator<Collection<? extends MsaPlanner.PlannerCandidateSet>> {
		private final TinaDocumentElement fSibling;

		public PlannerCandidateSetCalculator(TinaDocumentElement aSibling) {
			fSibling = Preconditions.checkNotNull(aSibling);
		}

		@Override
		public Collection<? extends MsaPlanner.PlannerCandidateSet> calculate() {
			// An element not yet attached to a parent yields an empty list instead of reaching the
			// cast below.
			if (fSibling == null || fSibling.getParent() == null) return ImmutableList.of();

			MsaBeanPrototype parent = (MsaBeanPrototype) fSibling.getParent();
			return parent.getPlannerCandidateSets();
		}
	}
}
