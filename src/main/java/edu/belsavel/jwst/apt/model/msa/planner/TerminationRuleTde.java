/*
 * Binds a TerminationRule bean to editable Cosi fields for its four limits, its target set rules
 * and its name. setBean loads a bean's values into the fields, and each @CosiConstraint method
 * copies a specified field back into the current bean. The target set rule choices come from
 * TargetSetRuleTde's calculator, and the nested calculator offers the termination rules held by
 * the parent MsaBeanPrototype. The static block registers the form builder for this element.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.TerminationRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class TerminationRuleTde extends BeanTde<TerminationRule> {

    /**
     * A fresh bean gives the sync constraints a target before setBean is called; all its limits
     * start null, which shouldTerminate treats as no limit.
     */
    private TerminationRule fBean = new TerminationRule();

    private final CosiConstrainedInt fMaxNumberOfConfigurations =
            new CosiConstrainedInt(
                    this, "maxNumberOfConfigurations", false, null, null);

    private final CosiConstrainedInt fMaxNumberOfIterations =
            new CosiConstrainedInt(
                    this, "maxNumberOfIterations", false, null, null);

    private final CosiConstrainedDouble fMaxSecondsToFindSolution =
            new CosiConstrainedDouble(
                    this, "maxSecondsToFindSolution", false, null, null);

    private final CosiConstrainedDouble fMaxSecondsToFindOverallSolution =
            new CosiConstrainedDouble(
                    this, "maxSecondsToFindOverallSolution", false, null, null);

    /**
     * Choices are the target set rules of this element's parent, read through the shared
     * calculator.
     */
    private final AutoConstrainedMultiSelection<TargetSetRule> fTargetSetRules = 
            CosiConstrainedMultiSelection.
            <TargetSetRule>builder(this, "targetSetRules", false).
            buildAuto(new TargetSetRuleTde.TargetSetRuleCalculator(this));

    private final TinaCosiStringField fName =
            new TinaCosiStringField(this, "name", false);

    static {
        // Register custom form builder for this class.
        FormFactory.registerFormBuilder(TerminationRuleTde.class, new TerminationRuleTdeFormBuilder());
    }

    public TerminationRuleTde() {
        addProperty((TinaField) fMaxNumberOfConfigurations);
        addProperty((TinaField) fMaxNumberOfIterations);
        addProperty((TinaField) fMaxSecondsToFindSolution);
        addProperty((TinaField) fMaxSecondsToFindOverallSolution);
        addProperty(fTargetSetRules);
        addProperty((TinaField) fName);

        Cosi.completeInitialization(this, TerminationRuleTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Throws ClassCastException if the parent is another type.
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "TerminationRuleTde";
    }

    @Override
    public TerminationRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(TerminationRule aBean) {
        // Nulled while loading so the constraints, which skip when fBean is null, do not copy the
        // incoming values into the previous bean; aBean must not be null.
        fBean = null;
        fMaxNumberOfConfigurations.setValue(aBean.maxNumberOfConfigurations);
        fMaxNumberOfIterations.setValue(aBean.maxNumberOfIterations);
        fMaxSecondsToFindSolution.setValue(aBean.maxSecondsToFindSolution);
        fMaxSecondsToFindOverallSolution.setValue(aBean.maxSecondsToFindOverallSolution);
        fTargetSetRules.setValue(aBean.targetSetRules);
        fName.setValue(aBean.name);
        // Only from this point do field edits reach aBean.
        fBean = aBean;
    }

    @Override
    public String toString() {
        // Uses the element's own text while fBean is null, as it is during setBean.
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncMaxNumberOfConfigurations() {
        // While the field is unspecified, the bean keeps its current value; the other sync methods
        // follow the same rule.
        if (fMaxNumberOfConfigurations.isSpecified() && fBean != null) {
            // e.g. entering 10 here makes shouldTerminate stop once 10 configurations exist.
            fBean.maxNumberOfConfigurations = fMaxNumberOfConfigurations.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxNumberOfIterations() {
        if (fMaxNumberOfIterations.isSpecified() && fBean != null) {
            fBean.maxNumberOfIterations = fMaxNumberOfIterations.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxSecondsToFindSolution() {
        if (fMaxSecondsToFindSolution.isSpecified() && fBean != null) {
            // Seconds for the current solution attempt, compared against TimingInfo's
            // per-iteration clock.
            fBean.maxSecondsToFindSolution = fMaxSecondsToFindSolution.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxSecondsToFindOverallSolution() {
        if (fMaxSecondsToFindOverallSolution.isSpecified() && fBean != null) {
            // Seconds for the whole plan, compared against the time since the TimingInfo was
            // created.
            fBean.maxSecondsToFindOverallSolution = fMaxSecondsToFindOverallSolution.get();
        }
    }

    @CosiConstraint
    private void constraintSyncTargetSetRules() {
        if (fTargetSetRules.isSpecified() && fBean != null) {
            fBean.targetSetRules = fTargetSetRules.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && fBean != null) {
            fBean.name = fName.get();
        }
    }

    //============================================================================================================================================================
    //
    //  Calculator
    //
    //============================================================================================================================================================

    public static class TerminationRuleCalculator implements Calculator<Collection<? extends TerminationRule>> {

        private final TinaDocumentElement fSibling;

        public TerminationRuleCalculator(TinaDocumentElement sibling) {
            // A null sibling fails here with NullPointerException.
            fSibling = Preconditions.checkNotNull(sibling);
        }

        @Override
        public Collection<? extends TerminationRule> calculate() {
            // An element not yet attached to a parent offers no termination rules.
            if (fSibling != null && fSibling.getParent() != null) {
                return ((MsaBeanPrototype) fSibling.getParent()).getTerminationRules();
            }
            return ImmutableList.of();
        }

    }
}
