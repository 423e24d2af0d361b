/*
 * Gives editor hooks empty lifecycle callbacks and a shared way to record undo steps. Each undo
 * helper first returns early when TinaUndoManager judges the before and after values the same.
 * Otherwise it logs a field-edit analytics event for the field and action, then adds an undoable
 * edit to the undo manager singleton. The direct variant stores typed values, and the
 * through-string variant stores their string forms.
 */
package edu.belsavel.tina.form;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.TinaFieldEditDirect;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;

public abstract class AbstractEditorHook<T extends TinaDocumentElement> implements EditorHook<T> {

    /**
     * Static so callers without a hook instance can record a string-based edit;
     * createThroughStringUndo delegates here, so both paths share the same equality check and step
     * order.
     */
    public static void createUndo(TinaField field, String valueBefore, String valueAfter, String actionName) {
        if (TinaUndoManager.areValuesTheSame(valueBefore, valueAfter)) return;
        updateAnalytics(field, actionName);
        TinaUndoManager.getInstance().addEdit(new TinaFieldEditThroughString(field, valueBefore, valueAfter));
    }

    public static void updateAnalytics(final TinaField<?> field, String actionName) {
        // The event path is whatever getPathToProposal returns for the field's container, then the
        // field name, a slash and the action name; for field "width" and action "Typed" it ends in
        // "width/Typed".
        String path = TinaFieldEditor.getPathToProposal(field.getContainer()) + field.getName() + "/" + actionName;
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.FIELD_EDIT, path);
    }

    @Override
    public void begin() {
        // do nothing
    }

    @Override
    public void end() {
        // do nothing
    }

    @Override
    public void setContainer(final T anContainer) {
        // do nothing
    }

    @Override
    public void beforeValueCommitted() {
        // do nothing
    }

    @Override
    public void afterValueCommitted() {
        // do nothing
    }

    @Override
    public <V> void createDirectEditUndo(TinaField<V> field, V valueBefore, V valueAfter, String actionName) {
        // The equality check comes before analytics, so a commit that changes nothing is neither
        // counted as an edit nor pushed as an undo step.
        if (TinaUndoManager.areValuesTheSame(valueBefore, valueAfter)) return;
        updateAnalytics(field, actionName);
        TinaUndoManager.getInstance().addEdit(new TinaFieldEditDirect<V>(field, valueBefore, valueAfter));
    }

    @Override
    public void createThroughStringUndo(TinaField field, String valueBefore, String valueAfter, String actionName) {
        createUndo(field, valueBefore, valueAfter, actionName);
    }

}
