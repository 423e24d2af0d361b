/*
 * Represents an on-hold requirement whose only parameter is a required free-text comment. A static
 * initializer registers a form builder for this class with FormFactory when the class loads, so
 * the form gives the comment a larger editor. The constructor registers the comment as the only
 * property.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;

import java.util.List;

public class RomanOnHoldRequirement extends AbstractRomanSpecialRequirement {

    public static final String ON_HOLD = "On Hold";
    public static final String HOLD_COMMENT = "On hold comment";

    private final TinaCosiStringField fComment = new TinaCosiStringField(this, HOLD_COMMENT, true);

    static {
        // The comment field gets a larger, multi-line editor in the form.
        DefaultTinaFormBuilder<FormModel> builder = new DefaultTinaFormBuilder<>() {
            @Override
            protected TinaTableCellEditor getFormCellEditor(TinaField field) {
                // Matching is by field name, so only a field named exactly On hold comment gets
                // the larger editor; every other field gets the superclass's editor.
                if (HOLD_COMMENT.equals(field.getName())) {
                    return new BigDefaultTinaCosiFieldEditor(4);
                }
                return super.getFormCellEditor(field);
            }
        };

        FormFactory.registerFormBuilder(RomanOnHoldRequirement.class, builder);
    }

    public RomanOnHoldRequirement() {
        fComment.setHelpInfo(RomanHelpInfo.SR_ON_HOLD);
        setProperties(fComment);
        Cosi.completeInitialization(this, RomanOnHoldRequirement.class);
    }

    /**
     * Returns the field's raw string value, while getCommentAsString returns the field's string
     * form.
     */
    public String getComment() {
        return fComment.getValue();
    }

    public String getCommentAsString() {
        return fComment.getValueAsString();
    }

    public void setCommentFromString(String comment) {
        fComment.setValueFromString(comment);
    }

    @Override
    public String getRequirementNameForFormat() {
        return ON_HOLD;
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder(fComment);
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fComment.getValueAsString());
    }
}
