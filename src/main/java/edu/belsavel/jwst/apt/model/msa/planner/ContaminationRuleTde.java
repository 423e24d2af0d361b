/*
 * Edits a ContaminationRule through CoSI fields: five numeric spoiler thresholds, a spoiler
 * candidate set chosen from the observation folder, and a name. setBean loads a rule into the
 * fields, and each @CosiConstraint method copies one specified field back into the current rule.
 * fBean is null during loading, which turns all write-back off. The nested calculator lists the
 * contamination rules of an element's parent prototype, and BackgroundDefinitionTde uses it to
 * fill its multi-selection of rules.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.msa.ContaminationRuleTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;

import org.jdom2.Element;

public class ContaminationRuleTde extends BeanTde<ContaminationRule> {
    static {
        // Runs once, when the class is first initialized, registering the form builder for this
        // element type.
        FormFactory.registerFormBuilder(ContaminationRuleTde.class, new ContaminationRuleTdeFormBuilder());
    }

    /**
     * A default empty rule gives getBean and the sync constraints a target before any setBean
     * call.
     */
    private ContaminationRule fBean = new ContaminationRule();

    private final CosiConstrainedDouble fBrighterThanSpoilerInShutter = new CosiConstrainedDouble(this,
            "brighterThanSpoilerInShutter", false, null, null);

    private final CosiConstrainedDouble fSpoilersInARowBrighter = new CosiConstrainedDouble(this,
            "spoilersInARowBrighter", false, null, null);

    private final CosiConstrainedInt fSpoilersInARowDistance = new CosiConstrainedInt(this, "spoilersInARowDistance",
            false, null, null);

    private final CosiConstrainedInt fSpoilersInRowsDistance = new CosiConstrainedInt(this, "spoilersInRowsDistance",
            false, null, null);

    private final CosiConstrainedDouble fSpoilersInRowsBrighter = new CosiConstrainedDouble(this,
            "spoilersInRowsBrighter", false, null, null);

    /**
     * Single selection, unlike the multi-selections in the sibling classes; its choices come from
     * MsaObservationFolder's candidate-set calculator for this element.
     */
    private final AutoConstrainedSelection<PlannerCandidateSet> fSpoilers = CosiConstrainedSelection
    		.builder(this, "spoilers", false)
            .buildAuto(new MsaObservationFolder.PlannerCandidateSetCalculator(this));

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    public ContaminationRuleTde() {
        addProperty(fBrighterThanSpoilerInShutter);
        addProperty(fSpoilersInARowBrighter);
        addProperty(fSpoilersInARowDistance);
        addProperty(fSpoilersInRowsDistance);
        addProperty(fSpoilersInRowsBrighter);
        addProperty(fSpoilers);
        addProperty(fName);

        // Called after all seven properties are added, completing CoSI setup for this class level;
        // BeanTde's constructor has already done the same for its own level.
        Cosi.completeInitialization(this, ContaminationRuleTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Casts the generic parent; a parent of any other type throws ClassCastException.
        return (MsaBeanPrototype) super.getParent();
    }

    /**
     * Returns null; this element supplies no DOM element of its own.
     */
    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "ContaminationRuleTde";
    }

    @Override
    public ContaminationRule getBean() {
        return fBean;
    }

    @Override
    public void setBean(ContaminationRule pFeatureDefinition) {
        // While fBean is null, every sync constraint below skips its write-back if it runs during
        // these setValue calls, so values are not copied into the previous rule or into the new
        // one before all seven fields are set. A null argument throws NullPointerException on the
        // next line.
        fBean = null;

        fBrighterThanSpoilerInShutter.setValue(pFeatureDefinition.brighterThanSpoilerInShutter);
        fSpoilersInARowBrighter.setValue(pFeatureDefinition.spoilersInARowBrighter);
        fSpoilersInARowDistance.setValue(pFeatureDefinition.spoilersInARowDistance);
        fSpoilersInRowsDistance.setValue(pFeatureDefinition.spoilersInRowsDistance);
        fSpoilersInRowsBrighter.setValue(pFeatureDefinition.spoilersInRowsBrighter);
        fSpoilers.setValue(pFeatureDefinition.spoilers);
        fName.setValue(pFeatureDefinition.name);

        // The new rule becomes the write-back target only after every field holds its value;
        // getBean returns null until this line.
        fBean = pFeatureDefinition;
    }

    @Override
    public String toString() {
        // Uses the element's default string while fBean is null, as it is during setBean.
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncBrighterThanSpoilerInShutter() {
        // An unspecified field is skipped, so clearing it in the form leaves the rule's previous
        // value; every sync constraint below follows the same rule.
        if (fBrighterThanSpoilerInShutter.isSpecified() && (fBean != null)) {
            fBean.brighterThanSpoilerInShutter = fBrighterThanSpoilerInShutter.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSpoilersInARowBrighter() {
        if (fSpoilersInARowBrighter.isSpecified() && (fBean != null)) {
            fBean.spoilersInARowBrighter = fSpoilersInARowBrighter.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSpoilersInARowDistance() {
        if (fSpoilersInARowDistance.isSpecified() && (fBean != null)) {
            fBean.spoilersInARowDistance = fSpoilersInARowDistance.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSpoilersInRowsDistance() {
        if (fSpoilersInRowsDistance.isSpecified() && (fBean != null)) {
            fBean.spoilersInRowsDistance = fSpoilersInRowsDistance.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSpoilersInRowsBrighter() {
        if (fSpoilersInRowsBrighter.isSpecified() && (fBean != null)) {
            fBean.spoilersInRowsBrighter = fSpoilersInRowsBrighter.get();
        }
    }

    @CosiConstraint
    private void constraintSyncSpoilers() {
        // A cleared selection leaves the rule's previous spoiler set in place.
        if (fSpoilers.isSpecified() && (fBean != null)) {
            fBean.spoilers = fSpoilers.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && (fBean != null)) {
            fBean.name = fName.get();
        }
    }

    public static class ContaminationRuleCalculator
            implements
            Calculator<Collection<? extends ContaminationRule>> {
        private final TinaDocumentElement fSibling;

        public ContaminationRuleCalculator(TinaDocumentElement pSibling) {
            // A null sibling is rejected here with NullPointerException.
            fSibling = Preconditions.checkNotNull(pSibling);
        }

        @Override
        public Collection<? extends ContaminationRule> calculate() {
            // With no parent the list is empty; otherwise the parent must be an MsaBeanPrototype,
            // and its rules become the choices for BackgroundDefinitionTde's contaminationRules
            // field.
            return ((fSibling == null) || (fSibling.getParent() == null)) ? ImmutableList.<ContaminationRule>of()
                    : ((MsaBeanPrototype) fSibling.getParent()).getContaminationRules();
        }
    }
}
