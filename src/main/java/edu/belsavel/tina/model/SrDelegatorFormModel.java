package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.view.SrDelegatorFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * SR Delegator FormModel enables the SR View to operate on a
 * standard Tina Form, providing data unique to Roman SRs,
 * such as a list of available Special Requirements types.
 */
public class SrDelegatorFormModel extends NoOpPropertyChangeDispatcher implements FormModel {

    private final TinaDocumentElement fParentTde;

    private final CosiDerivedProperty<RomanSpecialRequirementContainer> fCurrentSrSource;

    private final Supplier<List<RomanSpecialRequirementContainer>> fAllDelegeesCalc;

    private final Supplier<List<Class<? extends RomanSpecialRequirement>>> fSupportedTypes;

    public SrDelegatorFormModel(TinaDocumentElement parentTde,
            Supplier<RomanSpecialRequirementContainer> supplier,
            Supplier<List<RomanSpecialRequirementContainer>> allDelegeesCalc, 
            Supplier<List<Class<? extends RomanSpecialRequirement>>> supportedTypes) {

        fParentTde = parentTde;
        fSupportedTypes = supportedTypes;

        // The supplier is wrapped in a Cosi derived property, given null as its initial value,
        // rather than being called directly.
        fCurrentSrSource = CosiDerivedProperty.createProperty(
                "SR delegee",
                null,
                supplier::get);

        fAllDelegeesCalc = allDelegeesCalc;
        
        // Called last, after every field is assigned, so Cosi sees a fully set up object.
        Cosi.completeInitialization(this, SrDelegatorFormModel.class);
    }

    static {
        // Runs once when the class loads, so every form for this model is built by
        // SrDelegatorFormBuilder.
        FormFactory.registerFormBuilder(SrDelegatorFormModel.class, new SrDelegatorFormBuilder());
    }

    public TinaDocumentElement getParent() {
        return fParentTde;
    }

    @Override
    public Map<String, TinaField> getFormCells() {
        // An empty, unmodifiable map: this model has no cells of its own.
        return Map.of();
    }

    /**
     * @return All Special Requirement containers that can delegate to this form.
     */
    public List<RomanSpecialRequirementContainer> getAllDelegees() {
        // The supplier runs on each call, so the list is not cached here.
        return fAllDelegeesCalc.get();
    }
    
    /**
     * Returns the Special Requirement Container currently delegating to 
     * this form
     */
    public RomanSpecialRequirementContainer getCurrentSrSource() {
        return fCurrentSrSource.get();
    }
    
    public List<Class<? extends RomanSpecialRequirement>> getSupportedSRTypes() {
        return fSupportedTypes.get();
    }

}
