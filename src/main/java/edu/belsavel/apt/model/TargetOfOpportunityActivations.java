/*
 * Holds the number of target-of-opportunity activations requested for each of four activation
 * types (non disruptive, disruptive, ultra disruptive and flexible), stored as four integer form
 * fields. A CoSI constraint asks the has…ToO methods which types apply, then makes each count
 * required and editable, or clears and locks it. Each has…ToO method returns false here, so every
 * count stays cleared and locked unless a subclass overrides it. getActivationTypes gathers the
 * counts that are set into a list of type and number pairs.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.view.TargetOfOpportunityActivationsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

public abstract class TargetOfOpportunityActivations extends AbstractTinaDocumentElement {

    public static final String NUM_ACT_TITLE = "Number of Target Of Opportunity Activations";

    static {
        // Runs once, when the class is first initialized, and registers this class with
        // FormFactory together with its form builder.
        FormFactory.registerFormBuilder(TargetOfOpportunityActivations.class, new TargetOfOpportunityActivationsFormBuilder());
    }

    /**
     * Each count field's label is the enum's display text, so this field shows as "Non
     * Disruptive"; the other constructor arguments go to CosiConstrainedInt unchanged.
     */
    protected final CosiConstrainedInt fNumActivationsNonDisrupt = new CosiConstrainedInt(this, ACTIVATION_TYPE.NON_DISRUPTIVE.toString(), false, 1, null);
    protected final CosiConstrainedInt fNumActivationsDisrupt = new CosiConstrainedInt(this, ACTIVATION_TYPE.DISRUPTIVE.toString(), false, 1, null);
    protected final CosiConstrainedInt fNumActivationsUltraDisrupt = new CosiConstrainedInt(this, ACTIVATION_TYPE.ULTRA_DISRUPTIVE.toString(), false, 1, null);
    protected final CosiConstrainedInt fNumActivationsFlex = new CosiConstrainedInt(this, ACTIVATION_TYPE.FLEX.toString(), false, 1, null);

    /**
     * toString returns the display text, which serves as the label of each count field and travels
     * with each TargetOfOpportunityActivation.
     */
    public static enum ACTIVATION_TYPE {
        NON_DISRUPTIVE("Non Disruptive"),
        DISRUPTIVE("Disruptive"),
        ULTRA_DISRUPTIVE("Ultra Disruptive"),
        FLEX("Flexible");

        private final String fPrettyString;

        private ACTIVATION_TYPE(String prettyString) {
            fPrettyString = prettyString;
        }

         @Override
        public String toString() {
            return fPrettyString;
        }
    }

    /**
     * An unset count comes back as Optional.empty(); passing null to the matching setter clears
     * it.
     */
    public Optional<Integer> getNumActivationsNonDisrupt() {
        return Optional.ofNullable(fNumActivationsNonDisrupt.get());
    }

    public void setNumActivationsNonDisrupt(Integer numActivations) {
        fNumActivationsNonDisrupt.set(numActivations);
    }

    public Optional<Integer> getNumActivationsDisrupt() {
        return Optional.ofNullable(fNumActivationsDisrupt.get());
    }

    public void setNumActivationsDisrupt(Integer numActivations) {
        fNumActivationsDisrupt.set(numActivations);
    }

    public Optional<Integer> getNumActivationsUltraDisrupt() {
        return Optional.ofNullable(fNumActivationsUltraDisrupt.get());
    }

    public void setNumActivationsUltraDisrupt(Integer numActivations) {
        fNumActivationsUltraDisrupt.set(numActivations);
    }

    public Optional<Integer> getNumActivationsFlex() {
        return Optional.ofNullable(fNumActivationsFlex.get());
    }

    public void setNumActivationsFlex(Integer numActivations) {
        fNumActivationsFlex.set(numActivations);
    }

    /**
     * Defaults to false; a subclass can override it.
     */
    public boolean isFlexEnabled() {
        return false;
    }

    /**
     * This default keeps the non disruptive count cleared and uneditable through
     * cosiConfigureFields; a subclass enables the type by returning true.
     */
    public boolean hasNonDisruptiveToO() {
        return false;
    }

    public boolean hasDisruptiveToO() {
        return false;
    }

    public boolean hasUltraDisruptiveToO() {
        return false;
    }

    public boolean hasFlexToO() {
        return false;
    }

    /**
     * Builds a new list on each call, in the fixed order non disruptive, disruptive, ultra
     * disruptive, flexible, and skips unset counts; e.g. 2 non disruptive, unset disruptive and
     * ultra disruptive, and 1 flexible give [(NON_DISRUPTIVE, 2), (FLEX, 1)].
     */
    public List<TargetOfOpportunityActivation> getActivationTypes() {
            List<TargetOfOpportunityActivation> activationList = new ArrayList<TargetOfOpportunityActivation>();
            getNumActivationsNonDisrupt().
                    map(actNum -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.NON_DISRUPTIVE, actNum)).
                    ifPresent(act -> activationList.add(act));
            getNumActivationsDisrupt().
                    map(actNum -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.DISRUPTIVE, actNum)).
                    ifPresent(act -> activationList.add(act));
            getNumActivationsUltraDisrupt().
                    map(actNum -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.ULTRA_DISRUPTIVE, actNum)).
                    ifPresent(act -> activationList.add(act));
            getNumActivationsFlex().
                    map(actNum -> new TargetOfOpportunityActivation(ACTIVATION_TYPE.FLEX, actNum)).
                    ifPresent(act -> activationList.add(act));
            return activationList;
    }

    @Override
    public String toString() {
        return "Target Of Opportunity Activations";
    }
    
    @Override
    public String getTypeName() {
        return null;
    }
    
    @Override
    public Element getDomElement() {
        return null;
    }

    /**
     * For each type, "required" and "editable" are set from the same flag, and a type that does
     * not apply has its value set to null, so no count survives once its type is switched off.
     */
    @CosiConstraint(priority = 40)
    private void cosiConfigureFields () {
        final boolean hasNonDisruptToO = hasNonDisruptiveToO();
        fNumActivationsNonDisrupt.setRequired(hasNonDisruptToO);
        fNumActivationsNonDisrupt.setEditable(hasNonDisruptToO);
        if (!hasNonDisruptToO) {
            fNumActivationsNonDisrupt.setValue(null);
        }
        final boolean hasDisruptToO = hasDisruptiveToO();
        fNumActivationsDisrupt.setRequired(hasDisruptToO);
        fNumActivationsDisrupt.setEditable(hasDisruptToO);
        if (!hasDisruptToO) {
            fNumActivationsDisrupt.setValue(null);
        }
        final boolean hasUltraDisruptToO = hasUltraDisruptiveToO();
        fNumActivationsUltraDisrupt.setRequired(hasUltraDisruptToO);
        fNumActivationsUltraDisrupt.setEditable(hasUltraDisruptToO);
        if (!hasUltraDisruptToO) {
            fNumActivationsUltraDisrupt.setValue(null);
        }
        final boolean hasFlexToO = hasFlexToO();
        fNumActivationsFlex.setRequired(hasFlexToO);
        fNumActivationsFlex.setEditable(hasFlexToO);
        if (!hasFlexToO) {
            fNumActivationsFlex.setValue(null);
        }
    }
    
    /**
     * Field initializers have already run, so the array holds the four built fields;
     * Cosi.completeInitialization comes last, after the fields are registered and the element is
     * marked embedded.
     */
    public TargetOfOpportunityActivations () {
        TinaField[] fields = {fNumActivationsNonDisrupt, fNumActivationsDisrupt, fNumActivationsUltraDisrupt, fNumActivationsFlex};
        this.setProperties(fields);
        setEmbedded(true);
        Cosi.completeInitialization(this, TargetOfOpportunityActivations.class);
    }
    /**
     * number is a primitive int, unboxed from a present Optional, so it cannot be null.
     */
    public record TargetOfOpportunityActivation(ACTIVATION_TYPE type, int number) {}
}
