/*
 * Special requirement carrying a single free-text hold comment, settable at construction or later
 * by string. A static block registers a form builder so this comment field gets a
 * BigDefaultTinaCosiFieldEditor instead of the default editor. A Cosi constraint checks the parent
 * container and raises a warning when it also holds a target-of-opportunity requirement.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

public class OnHoldRequirement extends AbstractJwstSpecialRequirement {

    // Field name constants visible to clients.
    public static final String HOLD_COMMENT = "On hold comment";

    private final TinaCosiStringField fComment = new TinaCosiStringField(this, HOLD_COMMENT, true);

    public OnHoldRequirement() {
        setProperties(new TinaField[]{fComment});
        Cosi.completeInitialization(this, OnHoldRequirement.class);
    }

    public OnHoldRequirement(String comment) {
        setProperties(new TinaField[]{fComment});
        fComment.setValueFromString(comment);
        Cosi.completeInitialization(this, OnHoldRequirement.class);
    }
    
    static {
        // Runs once when this class loads; only the field named HOLD_COMMENT gets the larger
        // editor, and any other field falls back to the default builder's choice.
        FormFactory.registerFormBuilder(OnHoldRequirement.class, new DefaultTinaFormBuilder() {
            @Override
            protected TinaTableCellEditor getFormCellEditor(TinaField f) {
                if (HOLD_COMMENT.equals(f.getName())) {
                    return new BigDefaultTinaCosiFieldEditor(4);
                } else {
                    return super.getFormCellEditor(f);
                }
            }
        });
    }

    @Override
    public String getRequirementNameForFormat() {
        return "On Hold";
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder((CosiTinaField) fComment);
    }

    public String getValue() {
        return fComment.getValue();
    }

    public String getValueAsString() {
        return fComment.getValueAsString();
    }

    public void setValueFromString(String value) {
        fComment.setValueFromString(value);
    }

    @CosiConstraint(priority=20)
    private void checkOnHoldTOOConflict() {
        // The cast assumes the parent is a special-requirement container, so any other parent type
        // throws ClassCastException; a null parent, as before the requirement is attached, returns
        // early and leaves the diagnostic untouched.
        final JwstSpecialRequirementContainer lParent = (JwstSpecialRequirementContainer) this.getParent();
        if (lParent == null)  return;

        // The flag is true only when the parent reports both an OnHold and a TargetOfOpportunity
        // requirement.
        final boolean lHoldTOOConflict =
                lParent.hasRequirement(OnHoldRequirement.class) &&
                lParent.hasRequirement(TargetOfOpportunityRequirement.class);

        final String lDiagnosticCode = "OnHoldTOOConflict";
        // The conflict flag is passed whether true or false, so this call runs on every evaluation
        // rather than only on conflict; the code string and this requirement together identify
        // which diagnostic is meant.
        DiagnosticManager.ensureDiagnostic(this, lDiagnosticCode, this, Diagnostic.WARNING,
                "TARGET OF OPPORTUNITY implies that an observation is ON HOLD, so specifying both is redundant.",
                null, lHoldTOOConflict);
    }
}
