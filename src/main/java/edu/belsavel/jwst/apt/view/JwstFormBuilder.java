/*
 * Shared base for the JWST form builders, registering the default cell-editor provider for every
 * subclass. It also holds an undoable edit that records adding or removing one special requirement
 * on a template's observation, plus the exposure-time label used by subclasses.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Base class for JwstForms.
 *
 */
public abstract class JwstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    static {
        // Registered once for the base class, so every JWST form builder without its own
        // registration uses the default editors info.
        TinaAdapterFactory.registerTinaAdapter(DocumentModelFormCellEditorsInfo.class, JwstFormBuilder.class, FormCellEditorProvider.class);
    }


    /**
     * Undoable Requirement add/remove events.
     */
    protected static class RequirementAddRemoveEdit extends AbstractTinaFieldUndoableEdit {

        /**
         * Template whose observation's requirements are changed; fOld is set for a removal, fNew
         * for an addition.
         */
        final JwstTemplate fContainer;
        final JwstSpecialRequirement fOld;
        final JwstSpecialRequirement fNew;

        public RequirementAddRemoveEdit(JwstTemplate container,
                                  JwstSpecialRequirement oldR,
                                  JwstSpecialRequirement newR) {
            super(container.getTinaDocument());

            // Exactly one must be null: (null, r) records adding r and (r, null) records removing
            // r; two nulls or two requirements throw IllegalArgumentException.
            Preconditions.checkArgument(oldR == null ^ newR == null, "Old or new SR must be null, but not both");

            fContainer = container;
            fOld = oldR;
            fNew = newR;
        }

        @Override
        public void undo() throws CannotUndoException {
            // Base undo bookkeeping runs before the requirements are changed.
            super.undo();

            if (fOld == null) {
                // Undoing an addition removes every requirement of the added one's class, not just
                // that instance.
                fContainer.getObservation().getRequirementsContainer().
                        removeAll(fNew.getClass());
            } else {
                assert fNew == null;
                fContainer.getObservation().getRequirementsContainer().
                        addRequirement(fOld);
            }
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();

            // Redoing a removal likewise removes all requirements of the removed one's class.
            if (fNew == null) {
                fContainer.getObservation().getRequirementsContainer().
                        removeAll(fOld.getClass());
            } else {
                assert fOld == null;
                fContainer.getObservation().getRequirements().
                        addRequirement(fNew);
            }
        }

    }

    /**
     * Appended after an exposure-type prefix by the exposure form.
     */
    protected static final String EXPOSURE_TIME_LABEL = "Exposure Time";

}
