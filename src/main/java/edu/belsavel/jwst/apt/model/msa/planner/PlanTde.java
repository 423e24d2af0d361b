/*
 * Keeps a Plan bean and five form fields in step: the name, the description, the plan rule, the
 * stats and the configurations. setBean copies the bean's values into the fields. The
 * CosiConstraint methods copy field values back into whichever bean fBean currently holds. The
 * choices for the rule, stats and configuration fields come from calculators built with this
 * element. PlanCalculator offers the plans held by its sibling's parent as a list of choices.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.PlanTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

/**
 * Form element for a Plan. The bean sits in a CosiObject, so constraints that read it rerun when
 * setBean replaces it.
 */
public class PlanTde extends BeanTde<Plan> {

    /**
     * Starts with an empty Plan, so getBean returns a non-null bean before any setBean call.
     */
    private CosiObject<Plan> fBean = new CosiObject<>(new Plan());

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    private final TinaCosiStringField fDescirption = new TinaCosiStringField(this, "description", false);

    private final AutoConstrainedSelection<PlanRule> fPlanRule = CosiConstrainedSelection.<PlanRule>builder(this, "planRule", false).buildAuto(new PlanRuleTde.PlanRuleCalculator(this));

    private final AutoConstrainedMultiSelection<Stat> fStats = CosiConstrainedMultiSelection.<Stat>builder(this, "stats", false).buildAuto(new StatTde.StatCalculator(this));

    private final AutoConstrainedMultiSelection<Configuration> fConfigurations = CosiConstrainedMultiSelection.<Configuration>builder(this, "configs", false).buildAuto(new ConfigurationTde.ConfigurationCalculator(this));

    {
        addProperty((TinaField) fName);
        addProperty((TinaField) fDescirption);
        addProperty(fPlanRule);
        addProperty(fStats);
        addProperty(fConfigurations);
        // Runs last in the initializer, after the field initializers above have created each field
        // and it has been registered.
        Cosi.completeInitialization(this, PlanTde.class);
    }

    static {
        // Runs once, when the class is loaded, so every PlanTde shares one form builder.
        FormFactory.registerFormBuilder(PlanTde.class, new PlanTdeFormBuilder());
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException if the parent is not an MsaBeanPrototype.
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "PlanTde";
    }

    @Override
    public Plan getBean() {
        return fBean.get();
    }

    /**
     * Fields are set before the bean is replaced. Constraints read the new values once the
     * CosiObject changes.
     */
    @Override
    public void setBean(Plan bean) {
        // Clearing the bean makes every sync constraint skip while the fields change. Without
        // this, the new field values would be written into the previous bean.
        fBean.set(null);
        fName.setValue(bean.name);
        fPlanRule.set(bean.planRule);
        fStats.set(bean.stats);
        fDescirption.set(bean.description);
        fConfigurations.set(bean.configs);
        fBean.set(bean);
    }

    @Override
    public String toString() {
        // Falls back to the default text while no bean is held, for example partway through
        // setBean.
        return fBean.get() == null ? super.toString() : fBean.get().toString();
    }

    /**
     * Unlike the other syncs, there is no isSpecified check, so an unspecified name can be written
     * into the bean.
     */
    @CosiConstraint
    private void constraintSyncName() {
        if (fBean.get() != null) {
            // With the bean cleared during setBean, this write waits until the new bean is set.
            fBean.get().name = fName.get();
        }
    }

    @CosiConstraint
    private void constraintSyncDescription() {
        if (fDescirption.isSpecified() && fBean.get() != null) {
            fBean.get().description = fDescirption.get();
        }
    }

    @CosiConstraint
    private void constraintSyncPlanRule() {
        if (fPlanRule.isSpecified() && fBean.get() != null) {
            fBean.get().planRule = fPlanRule.get();
        }
    }

    @CosiConstraint
    private void constraintSyncStats() {
        if (fStats.isSpecified() && fBean.get() != null) {
            // The cast requires the selection's value to be a Set.
            fBean.get().stats = (Set<Stat>) fStats.get();
        }
    }

    @CosiConstraint
    private void constraintSyncConfigurations() {
        if (fConfigurations.isSpecified() && fBean.get() != null) {
            // The configs field receives the field's value after the cast to Set, not a copy.
            fBean.get().configs = (Set<Configuration>) fConfigurations.get();
        }
    }

    public static class PlanCalculator implements Calculator<Collection<? extends Plan>> {
        private final TinaDocumentElement fSibling;

        public PlanCalculator(TinaDocumentElement sibling) {
            // A null sibling throws NullPointerException here, at construction.
            fSibling = Preconditions.checkNotNull(sibling);
        }

        /**
         * Lists the plans held by the sibling's MsaBeanPrototype parent, or an empty list when
         * there is no parent.
         */
        @Override
        public Collection<? extends Plan> calculate() {
            if (fSibling == null || fSibling.getParent() == null) {
                return ImmutableList.of();
            } else {
                // The cast requires the parent to be an MsaBeanPrototype. The returned collection
                // is the parent's own getPlans result.
                return ((MsaBeanPrototype) fSibling.getParent()).getPlans();
            }
        }
    }

}
