/*
 * Defines a user-editable MSA source filter based on one boolean attribute. It holds a function
 * that reads that attribute from a source, the attribute's display name, and an Include/Exclude
 * boolean property. createFilter copies these into an MsaBooleanFilter record, which keeps a
 * source when the function's result equals the chosen value. A form builder, registered when the
 * class loads, shows the attribute name as a label beside the value editor.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.util.function.Function;

public class MsaBooleanFilterDefinition extends MsaFilterDefinition {

    static {
        // Registering in a static block means the builder is in place as soon as the class is
        // loaded, before any instance needs a form.
        FormFactory.registerFormBuilder(MsaBooleanFilterDefinition.class, new MsaBooleanFilterDefinitionFormBuilder());
    }

    private static final String VALUE = "Value";

    private final Function<MsaSource, Boolean> fFunction;
    private String fAttributeName;
    private final CosiBooleanField fValue = new CosiBooleanField(this, VALUE, true);

    public MsaBooleanFilterDefinition(Function<MsaSource, Boolean> function, String attributeName) {
        fFunction = function;
        fAttributeName = attributeName;
        // The default is Include, so a new filter keeps the sources whose attribute is true.
        fValue.set(true);
        fValue.setTrueWord("Include");
        fValue.setFalseWord("Exclude");
        addProperty(fValue);
    }

    public String getAttributeName() {
        return fAttributeName;
    }

    public void setAttributeName(String attributeName) {
        fAttributeName = attributeName;
    }

    public Boolean getValue() {
        return fValue.get();
    }

    public void setValue(boolean flag) {
        fValue.set(flag);
    }

    @Override
    public String getTypeName() {
        return null;
    }

    @Override
    public MsaSourceFilter createFilter() {
        // The record captures the current function, name and value, so later edits to this
        // definition do not change filters that were already created.
        return new MsaBooleanFilter(fFunction, getAttributeName(), getValue());
    }

    private static String getDescription(String attributeName, boolean included) {
        // For example, attribute "Stellar" with included false gives "Include If Not Stellar".
        return "Include" + (included ? " If " : " If Not ") + attributeName;
    }

    @Override
    public String toString() {
        return getDescription(getAttributeName(), getValue());
    }

    private static class MsaBooleanFilterDefinitionFormBuilder extends JwstFormBuilder<MsaBooleanFilterDefinition> {

        @Override
        protected void appendEditors() {
            appendFieldLabel(getFormModel().getAttributeName());
            appendFieldEditor(VALUE, -1000);
        }
    }

    public static record MsaBooleanFilter(Function<MsaSource, Boolean> function, String name, boolean value) implements MsaSourceFilter {

        @Override
        public boolean apply(MsaSource source) {
            // With value false, a source passes when the function returns false; a null result
            // from the function throws NullPointerException at booleanValue.
            return function().apply(source).booleanValue() == value;
        }

        @Override
        public String getDescription() {
            return MsaBooleanFilterDefinition.getDescription(name, value);
        }

        @Override
        public Class<? extends MsaSourceFilterDefinition> getDefinitionClass() {
            return MsaBooleanFilterDefinition.class;
        }
    }

}
