/*
 * Edits a BackgroundDefinition through CoSI form fields, one for each bean field. setBean loads a
 * bean into the fields, and each @CosiConstraint method copies its field back into the current
 * bean once that field is specified, so state flows both ways between fields and bean. The fBean
 * reference acts as the switch: while it is null, no write-back happens. The nested calculator
 * lists the background definitions held by an element's parent prototype, and this class takes its
 * own contamination-rule choices from ContaminationRuleTde's calculator.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.view.msa.BackgroundDefinitionTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class BackgroundDefinitionTde extends BeanTde<BackgroundDefinition> {
    static {
        // Runs once, when the class is first initialized, so the form builder is registered as
        // soon as this element type is used.
        FormFactory.registerFormBuilder(BackgroundDefinitionTde.class,
                new BackgroundDefinitionTdeFormBuilder());
    }

    /**
     * Starts as an empty bean so getBean and the sync constraints have a target before setBean is
     * called; setBean replaces it.
     */
    private BackgroundDefinition fBean = new BackgroundDefinition();

    private final CosiConstrainedInt fBackgroundShutters = new CosiConstrainedInt(this,
            "backgroundShutters", false, null, null);

    private final CosiConstrainedDouble fMinDistanceFromSource = new CosiConstrainedDouble(this,
            "minDistanceFromSource", false, null, null);

    private final CosiConstrainedDouble fMaxDistanceFromSource = new CosiConstrainedDouble(this,
            "maxDistanceFromSource", false, null, null);

    private final CosiConstrainedInt fRepeat = new CosiConstrainedInt(this, "repeat", false, null,
            null);

    private final CosiBooleanField fMitigateBadPixels = new CosiBooleanField(this,
            "mitigateBadPixels", false);

    /**
     * Offers as choices the contamination rules of this element's parent prototype, supplied by
     * ContaminationRuleCalculator; with no parent the choice list is empty.
     */
    private final AutoConstrainedMultiSelection<ContaminationRule> fContaminationRules =
            CosiConstrainedMultiSelection.builder(this, "contaminationRules", false).buildAuto(
                    new ContaminationRuleTde.ContaminationRuleCalculator(this));

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    public BackgroundDefinitionTde() {
        addProperty(fBackgroundShutters);
        addProperty(fMinDistanceFromSource);
        addProperty(fMaxDistanceFromSource);
        addProperty(fRepeat);
        addProperty(fMitigateBadPixels);
        addProperty(fContaminationRules);
        addProperty(fName);

        // Runs after all seven properties are added; BeanTde's constructor has already made the
        // same call for its own class level, since the superclass constructor runs first.
        Cosi.completeInitialization(this, BackgroundDefinitionTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        // Narrows the parent type; a parent that is not an MsaBeanPrototype throws
        // ClassCastException here.
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "BackgroundDefinitionTde";
    }

    @Override
    public BackgroundDefinition getBean() {
        return fBean;
    }

    @Override
    public void setBean(BackgroundDefinition pFeatureDefinition) {
        // Clearing fBean first makes every sync constraint skip its write-back if it runs during
        // the setValue calls below, so field values are not copied into the previous bean or into
        // the new one before all seven fields are loaded. A null argument throws
        // NullPointerException on the next line.
        fBean = null;

        fBackgroundShutters.setValue(pFeatureDefinition.backgroundShutters);
        fMinDistanceFromSource.setValue(pFeatureDefinition.minDistanceFromSource);
        fMaxDistanceFromSource.setValue(pFeatureDefinition.maxDistanceFromSource);
        fRepeat.setValue(pFeatureDefinition.repeat);
        fMitigateBadPixels.setValue(pFeatureDefinition.mitigateBadPixels);
        fContaminationRules.setValue(pFeatureDefinition.contaminationRules);
        fName.setValue(pFeatureDefinition.name);

        // Only from here do the sync constraints target the new bean; getBean returns null until
        // this assignment.
        fBean = pFeatureDefinition;
    }

    @Override
    public String toString() {
        // Falls back to the element's own string while fBean is null, as it is during setBean.
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncBackgroundShutters() {
        // Only a specified field is written back, so clearing it in the form leaves the bean's
        // last value in place rather than nulling it; the six constraints below follow the same
        // rule.
        if (fBackgroundShutters.isSpecified() && (fBean != null)) {
            fBean.backgroundShutters = fBackgroundShutters.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMinDistanceFromSource() {
        if (fMinDistanceFromSource.isSpecified() && (fBean != null)) {
            fBean.minDistanceFromSource = fMinDistanceFromSource.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMaxDistanceFromSource() {
        if (fMaxDistanceFromSource.isSpecified() && (fBean != null)) {
            fBean.maxDistanceFromSource = fMaxDistanceFromSource.get();
        }
    }

    @CosiConstraint
    private void constraintSyncRepeat() {
        if (fRepeat.isSpecified() && (fBean != null)) {
            fBean.repeat = fRepeat.get();
        }
    }

    @CosiConstraint
    private void constraintSyncMitigateBadPixels() {
        if (fMitigateBadPixels.isSpecified() && (fBean != null)) {
            fBean.mitigateBadPixels = fMitigateBadPixels.get();
        }
    }

    @CosiConstraint
    private void constraintSyncContaminationRules() {
        if (fContaminationRules.isSpecified() && (fBean != null)) {
            fBean.contaminationRules = fContaminationRules.get();
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        if (fName.isSpecified() && (fBean != null)) {
            fBean.name = fName.get();
        }
    }

    public static class BackgroundDefinitionCalculator
            implements
            Calculator<Collection<? extends BackgroundDefinition>> {
        private final TinaDocumentElement fSibling;

        public BackgroundDefinitionCalculator(TinaDocumentElement pSibling) {
            // A null sibling is rejected here with NullPointerException.
            fSibling = Preconditions.checkNotNull(pSibling);
        }

        @Override
        public Collection<? extends BackgroundDefinition> calculate() {
            // Returns an empty list when the sibling has no parent; otherwise the parent must be
            // an MsaBeanPrototype, and its background definitions are returned as it supplies
            // them.
            return ((fSibling == null) || (fSibling.getParent() == null)) ? ImmutableList.<BackgroundDefinition>of()
                    : ((MsaBeanPrototype) fSibling.getParent()).getBackgroundDefinitions();
        }
    }
}
