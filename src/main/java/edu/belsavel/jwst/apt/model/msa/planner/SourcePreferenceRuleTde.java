/*
 * Binds a SourcePreferenceRule bean to six form fields. The amount type offers each AmountType
 * constant, while the target set and candidate set choices come from calculators that look at this
 * element's surroundings. setBean pushes bean values into the fields with fBean cleared, and the
 * constraint methods push each specified field value back into the bean.
 * SourcePreferenceRuleCalculator lists the rules held by the parent MsaBeanPrototype.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.msa.SourcePreferenceRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Arrays;
import java.util.Collection;

import org.jdom2.Element;

public class SourcePreferenceRuleTde extends BeanTde<SourcePreferenceRule> {

    /**
     * Starts with an empty rule, so getBean has a value before setBean; edits made before then
     * land in it.
     */
    private SourcePreferenceRule fBean = new SourcePreferenceRule();

    /**
     * Offers all three AmountType constants, rebuilt on every request.
     */
    private final AutoConstrainedSelection<SourcePreferenceRule.AmountType> fType = CosiConstrainedSelection.builder(this, "type", false).buildAuto(new Calculator<Collection<? extends SourcePreferenceRule.AmountType>>() {

        @Override
        public Collection<? extends SourcePreferenceRule.AmountType> calculate() {
            return Arrays.asList(SourcePreferenceRule.AmountType.values());
        }

    });

    private final CosiConstrainedDouble fCount = new CosiConstrainedDouble(this, "count", false, null, null);

    private final CosiBooleanField fObserved = new CosiBooleanField(this, "observed", false);

    /**
     * Choices come from the target set rules calculator given this element as its reference point.
     */
    private final AutoConstrainedSelection<TargetSetRule> fTargetSet = CosiConstrainedSelection.builder(this, "targetSet", false).buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));

    /**
     * Choices come from the planner candidate sets calculator, also given this element.
     */
    private final AutoConstrainedSelection<PlannerCandidateSet> fCandidateSet = CosiConstrainedSelection.builder(this, "candidateSet", false).buildAuto(new MsaObservationFolder.PlannerCandidateSetCalculator(this));

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    static {
        // Registers the form builder once, at class initialization.
        FormFactory.registerFormBuilder(SourcePreferenceRuleTde.class, new SourcePreferenceRuleTdeFormBuilder());
    }

    public SourcePreferenceRuleTde() {
        addProperty(fType);
        addProperty(fCount);
        addProperty(fObserved);
        addProperty(fTargetSet);
        addProperty(fCandidateSet);
        addProperty(fName);
        // Called only after all six fields have been added.
        Cosi.completeInitialization(this, SourcePreferenceRuleTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException if the parent is not an MsaBeanPrototype.
        return (MsaBeanPrototype) super.getParent();
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "SourcePreferenceRuleTde";
    }

    @Override
    public SourcePreferenceRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(SourcePreferenceRule bean) {
        // Cleared so a sync constraint that fires while the fields below are written finds no bean
        // and skips; a null bean throws NullPointerException at the first read.
        fBean = null;
        fType.setValue(bean.type);
        fCount.setValue(bean.count);
        fObserved.setValue(bean.observed);
        fTargetSet.setValue(bean.targetSet);
        fCandidateSet.setValue(bean.candidateSet);
        fName.setValue(bean.name);
        // Restored last, so later field edits go into this bean.
        fBean = bean;
    }

    @Override
    public String toString() {
        // Uses the inherited text while fBean is null during setBean.
        return (fBean == null ? super.toString() : fBean.toString());
    }

    @CosiConstraint
    private void constraintSyncType() {
        // Writes the field into the bean only when it is specified and a bean is attached;
        // otherwise the bean keeps its value.
        if (fType.isSpecified() && fBean != null) {
            fBean.type = fType.get();
        }
    }

    @CosiConstraint
    private void constraintSyncCount() {
        if (fCount.isSpecified() && fBean != null) {
            fBean.count = fCount.get();
        }
    }

    @CosiConstraint
    private void constraintSyncObserved() {
        if (fObserved.isSpecified() && fBean != null) {
            fBean.observed = fObserved.get();
        }
    }

    @CosiConstraint
    private void constraintSyncTargetSet() {
        if (fTargetSet.isSpecified() && fBean != null) {
            fBean.targetSet = fTargetSet.get();
        }
    }

    @CosiConstraint
    private void constraintSyncCandidateSet() {
        if (fCandidateSet.isSpecified() && fBean != null) {
            fBean.candidateSet = fCandidateSet.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }

    /**
     * Supplies the source preference rules of the sibling's parent, for fields that select among
     * them.
     */
    public static class SourcePreferenceRuleCalculator implements Calculator<Collection<? extends SourcePreferenceRule>> {

        private final TinaDocumentElement fSibling;

        public SourcePreferenceRuleCalculator(TinaDocumentElement sibling) {
            this.fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends SourcePreferenceRule> calculate() {
            // An empty immutable list is returned while the sibling has no parent.
            if (fSibling != null && fSibling.getParent() != null) {
                return ((MsaBeanPrototype) fSibling.getParent()).getSourcePreferenceRules();
            } else {
                return ImmutableList.of();
            }
        }

    }
}
