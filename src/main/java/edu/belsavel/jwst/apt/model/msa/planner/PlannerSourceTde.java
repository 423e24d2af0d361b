/*
 * Wraps an MSA planner source bean as a document element with coordinate, brightness and name
 * fields. Each field has a listener that copies its new value into the bean, so edits made through
 * the fields reach the bean directly. setBean works in the other direction: it nulls the bean
 * reference, pushes the incoming bean's values into the three fields, then adopts the bean, so the
 * listeners skip their writes during the load. The nested calculator returns the sources held by
 * the parent prototype of a sibling element.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.PlannerSourceTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

import org.jdom2.Element;

public class PlannerSourceTde extends BeanTde {

	/**
	 * A plain reference, unlike the candidate set element; it is null only during setBean, which
	 * each listener and toString test for.
	 */
	private MsaPlanner.PlannerSource fBean = new MsaPlanner.PlannerSource();

	private final CosiCoordinatesField fCoords = new CosiCoordinatesField(this, "coords", false);
	private final CosiConstrainedDouble fBrightness;
	private final TinaCosiStringField fName;

	static {
		FormFactory.registerFormBuilder(PlannerSourceTde.class, new PlannerSourceTdeFormBuilder());
	}

	public PlannerSourceTde() {
		addProperty(fCoords);
		fCoords.addStatusChangeListener("Value", new StatusChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (fBean == null) return;
				fBean.coords = (Coords) evt.getNewValue();
			}
		});

		fBrightness = new CosiConstrainedDouble(this, "brightness", false, null, null);
		addProperty(fBrightness);
		fBrightness.addStatusChangeListener("Value", new StatusChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (fBean == null) return;
				fBean.brightness = (Double) evt.getNewValue();
			}
		});

		fName = new TinaCosiStringField(this, "name", false);
		addProperty(fName);
		fName.addStatusChangeListener("Value", new StatusChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (fBean == null) return;
				fBean.name = (String) evt.getNewValue();
			}
		});
		// A new source is named after its bean's hash code, e.g. "12345", until setBean loads a
		// named bean.
		fName.set(fBean.hashCode() + "");

		Cosi.completeInitialization(this, PlannerSourceTde.class);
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
		return "PlannerSourceTde";
	}

	@Override
	public MsaPlanner.PlannerSource getBean() {
		return fBean;
	}

	public void setBean(MsaPlanner.PlannerSource aBean) {
		// Without this step each setValue below would overwrite the previous bean's coords,
		// brightness and name one at a time; aBean must be non-null because its fields are read.
		fBean = null;
		fCoords.setValue(aBean.coords);
		fBrightness.setValue(aBean.brightness);
		fName.setValue(aBean.name);
		fBean = aBean;
	}

	@Override
	public String toString() {
		if (fBean == null) return super.toString();
		return fBean.toString();
	}

	public static class PlannerSourceCalculator implements Calculator<Collection<? extends MsaPlanner.PlannerSource>> {
		private final TinaDocumentElement fSibling;

		public PlannerSourceCalculator(TinaDocumentElement aSibling) {
			fSibling = Preconditions.checkNotNull(aSibling);
		}

		@Override
		public Collection<? extends MsaPlanner.PlannerSource> calculate() {
			// Returns an empty list while the sibling has no parent, so the cast to
			// MsaBeanPrototype runs only for an attached element.
			if (fSibling == null || fSibling.getParent() == null) return ImmutableList.of();

			MsaBeanPrototype parent = (MsaBeanPrototype) fSibling.getParent();
			return parent.getPlannerSources();
		}
	}

}
