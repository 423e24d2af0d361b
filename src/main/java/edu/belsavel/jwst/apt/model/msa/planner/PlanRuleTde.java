/*
 * Binds a PlanRule bean to Cosi-backed form fields. setBean loads the bean's values into the
 * fields, and each constraint method copies its field back to the matching bean member when that
 * field is specified. The nested calculator returns the parent prototype's plan rules, or an empty
 * list when there is no parent.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.strategy.MsaStrategyFactory;
import edu.belsavel.jwst.apt.view.msa.PlanRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class PlanRuleTde extends BeanTde<PlanRule> {

    /**
     * Starts as a fresh rule, so values synced before setBean still have a target. Every sync
     * constraint skips its work whenever this is null.
     */
    private PlanRule fBean = new PlanRule();

    private final TinaCosiStringField fDescription = new TinaCosiStringField(this, "description", false);

    private final AutoConstrainedMultiSelection<OrientRange> fOrientRanges = CosiConstrainedMultiSelection.<OrientRange>builder(this, "orientRanges", false).buildAuto(new OrientRangeTde.OrientRangeCalculator(this));

    private final AutoConstrainedMultiSelection<TerminationRule> fTerminationRules = CosiConstrainedMultiSelection.<TerminationRule>builder(this, "terminationRules", false).buildAuto(new TerminationRuleTde.TerminationRuleCalculator(this));

    private final AutoConstrainedMultiSelection<PlanGroup> fGroups = CosiConstrainedMultiSelection.<PlanGroup>builder(this, "groups", false).buildAuto(new PlanGroupTde.PlanGroupCalculator(this));

    private final CosiBooleanField fPerformCancellationExposure = new CosiBooleanField(this, "performCancellationExposure", false);

    private final TinaCosiStringField fStrategy = new TinaCosiStringField(this, "strategy", false);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    {
        // Every field is registered as a property before Cosi initialization is completed for this
        // class.
        addProperty((TinaField) fDescription);
        addProperty(fOrientRanges);
        addProperty(fTerminationRules);
        addProperty(fGroups);
        addProperty((TinaField) fPerformCancellationExposure);
        addProperty((TinaField) fStrategy);
        addProperty((TinaField) fName);
        Cosi.completeInitialization(this, PlanRuleTde.class);
    }

    static {
        // Runs once when the class loads, so all PlanRuleTde instances share one form builder.
        FormFactory.registerFormBuilder(PlanRuleTde.class, new PlanRuleTdeFormBuilder());
    }

    @Override
    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "PlanRuleTde";
    }

    @Override
    public PlanRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(PlanRule bean) {
        // Clearing fBean first means that if a sync constraint runs while the fields are being
        // loaded, its null check makes it skip. Incoming values are then not written into the old
        // bean or only partly into the new one. The new bean is attached only after every field
        // holds its value.
        fBean = null;
        fDescription.setValue(bean.description);
        fOrientRanges.setValue(bean.orientRanges);
        fTerminationRules.setValue(bean.terminationRules);
        fGroups.setValue(bean.groups);
        fPerformCancellationExposure.setValue(bean.performCancellationExposure);
        // The strategy is held in the form as the enum constant's name, with null kept as null;
        // constraintSyncStrategy converts it back.
        fStrategy.setValue(bean.strategy == null? null : bean.strategy.name());
        fName.setValue(bean.name);
        fBean = bean;
    }

    @Override
    public String toString() {
        // fBean is null only while setBean is loading the fields.
        return fBean == null? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncDescription() {
        // An unspecified field leaves the bean member as it was.
        if (fDescription.isSpecified() && fBean != null) {
            fBean.description = fDescription.get();
        }
    }

    @CosiConstraint
    private void constraintSyncOrientRanges() {
        if (fOrientRanges.isSpecified() && fBean != null) {
            fBean.orientRanges = (Set<OrientRange>) fOrientRanges.get();
        }
    }

    @CosiConstraint
    private void constraintSyncTerminationRules() {
        if (fTerminationRules.isSpecified() && fBean != null) {
            fBean.terminationRules = (Set<TerminationRule>) fTerminationRules.get();
        }
    }

    @CosiConstraint
    private void constraintSyncGroups() {
        if (fGroups.isSpecified() && fBean != null) {
            fBean.groups = (Set<PlanGroup>) fGroups.get();
        }
    }

    @CosiConstraint
    private void constraintSyncPerformCancellationExposure() {
        if (fPerformCancellationExposure.isSpecified() && fBean != null) {
            fBean.performCancellationExposure = fPerformCancellationExposure.get();
        }
    }

    @CosiConstraint
    private void constraintSyncStrategy() {
        if (fStrategy.isSpecified() && fBean != null) {
            // valueOf throws IllegalArgumentException if the text is not the name of a
            // MsaStrategyType constant.
            fBean.strategy = MsaStrategyFactory.MsaStrategyType.valueOf(fStrategy.get());
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }

    public static class PlanRuleCalculator implements Calculator<Collection<? extends PlanRule>> {
        private final TinaDocumentElement fSibling;

        public PlanRuleCalculator(TinaDocumentElement sibling) {
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends PlanRule> calculate() {
            // With no parent there are no plan rules to return, so an empty immutable list is
            // used.
            if (fSibling == null || fSibling.getParent() == null) {
                return ImmutableList.of();
            } else {
                return ((MsaBeanPrototype) fSibling.getParent()).getPlanRules();
            }
        }
    }

}
