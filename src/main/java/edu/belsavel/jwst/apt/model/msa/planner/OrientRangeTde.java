/*
 * Edits an OrientRange through minimum, maximum and name fields managed by CoSI. setBean loads a
 * range into the fields, and the @CosiConstraint methods copy each specified field back into the
 * held bean. Those copies are skipped while fBean is null during loading. OrientRangeCalculator
 * supplies the orient ranges of a sibling's parent MsaBeanPrototype as choices for other elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.OrientRangeTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class OrientRangeTde extends BeanTde<OrientRange> {

    public OrientRangeTde() {
        addProperty((TinaField) fMinOrient);
        addProperty((TinaField) fMaxOrient);
        addProperty((TinaField) fName);
        Cosi.completeInitialization(this, OrientRangeTde.class);
    }

    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "OrientRangeTde";
    }

    private final CosiConstrainedDouble fMinOrient = new CosiConstrainedDouble(this, "minOrient", false, null, null);
    private final CosiConstrainedDouble fMaxOrient = new CosiConstrainedDouble(this, "maxOrient", false, null, null);
    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
    
    /**
     * Defaults to a new range of 0.0 to 0.0 until setBean supplies one.
     */
    private OrientRange fBean = new OrientRange();
    
    public OrientRange getBean() {
        return fBean;
    }

    /**
     * Nulling fBean first makes the sync methods skip while the three fields are being set. A
     * half-loaded state, such as the new minimum with the old maximum, is therefore never written
     * into any bean. bean must be non-null.
     */
    public void setBean(OrientRange bean) {
        fBean = null;
        fMinOrient.setValue(bean.minOrient);
        fMaxOrient.setValue(bean.maxOrient);
        fName.setValue(bean.name);
        fBean = bean;
    }

    public String toString() {
        return (fBean == null) ? super.toString() : fBean.toString(); 
    }

    @CosiConstraint
    private void constraintSyncMinOrient() {
        if (fMinOrient.isSpecified() && (fBean != null)) {
            fBean.minOrient = fMinOrient.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxOrient() {
        if (fMaxOrient.isSpecified() && (fBean != null)) {
            fBean.maxOrient = fMaxOrient.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }

    public static class OrientRangeCalculator implements Calculator<Collection<? extends OrientRange>> {

        private final TinaDocumentElement fSibling;

        public OrientRangeCalculator(TinaDocumentElement sibling) {
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends OrientRange> calculate() {

            // Returns an empty list while the sibling has no parent.
            if ((fSibling != null) && (fSibling.getParent() != null)) {
                return ((MsaBeanPrototype) fSibling.getParent()).getOrientRanges();
            }
            return ImmutableList.of();
        }
    }

    static {
        FormFactory.registerFormBuilder(OrientRangeTde.class, new OrientRangeTdeFormBuilder());
    }
}
