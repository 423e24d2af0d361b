/*
 * Edits a PlanGroup through two multi-selection fields, primaries and fillers, plus a name. Both
 * selections draw their choices from TargetSetRuleCalculator, so they pick among the same target
 * set rules. setBean loads a group into the fields while fBean is null. The @CosiConstraint
 * methods copy each specified field back into the held bean only once it is set again.
 * PlanGroupCalculator offers the parent's plan groups as choices for other elements.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.PlanGroupTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class PlanGroupTde extends BeanTde<PlanGroup> {

    public PlanGroupTde() {
        addProperty(fPrimaries);
        addProperty(fFillers);
        addProperty((TinaField) fName);
        Cosi.completeInitialization(this, PlanGroupTde.class);
    }

    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "PlanGroupTde";
    }

    /**
     * Each field gets its own calculator instance bound to this element, and nothing here keeps a
     * rule from being chosen as both a primary and a filler.
     */
    private final AutoConstrainedMultiSelection<TargetSetRule> fPrimaries = CosiConstrainedMultiSelection.builder(this,
            "primaries", false).buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));
    private final AutoConstrainedMultiSelection<TargetSetRule> fFillers = CosiConstrainedMultiSelection.builder(this,
            "fillers", false).buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));
    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    /**
     * Starts as a default group whose primaries and fillers are empty immutable sets.
     */
    private PlanGroup fBean = new PlanGroup();
    public PlanGroup getBean() {
        return fBean;
    }

    /**
     * fBean stays null until all three fields are loaded, so the sync constraints cannot copy a
     * mix of old and new selections into a bean. bean must be non-null.
     */
    public void setBean(PlanGroup bean) {
        fBean = null;
        fPrimaries.setValue(bean.primaries);
        fFillers.setValue(bean.fillers);
        fName.setValue(bean.name);
        fBean = bean;
    }

    public String toString() {
        return (fBean == null) ? super.toString() : fBean.toString(); 
    }

    @CosiConstraint
    private void constraintSyncPrimaries() {
        if (fPrimaries.isSpecified() && (fBean != null)) {
            // The selected set replaces the bean's set as a whole rather than being merged into
            // it.
            fBean.primaries = fPrimaries.get();
        }
    }

    @CosiConstraint
    private void constraintSyncFillers() {
        if (fFillers.isSpecified() && (fBean != null)) {
            fBean.fillers = fFillers.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && (fBean != null)) {
            fBean.name = fName.get();
        }
    }

    /**
     * Supplies the plan groups of the sibling's parent, or an empty list before the sibling has a
     * parent.
     */
    public static class PlanGroupCalculator implements Calculator<Collection<? extends PlanGroup>> {

        private final TinaDocumentElement fSibling;

        public PlanGroupCalculator(TinaDocumentElement sibling) {
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends PlanGroup> calculate() {

            if ((fSibling != null) && (fSibling.getParent() != null)) {
                return ((MsaBeanPrototype) fSibling.getParent()).getPlanGroups();
            }
            return ImmutableList.of();
        }
    }

    static {
        FormFactory.registerFormBuilder(PlanGroupTde.class, new PlanGroupTdeFormBuilder());
    }
}
