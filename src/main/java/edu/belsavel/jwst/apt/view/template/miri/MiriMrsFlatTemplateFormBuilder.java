/*
 * Builds the MIRI MRS internal flat form with Flat Suite and Wavelength rows, plus an editor hook
 * on Flat Suite. Before a new suite is committed, the hook saves the wavelength as a string. After
 * the commit it clears the wavelength unless the suite is ONE, then records a WavelengthEdit
 * holding the old and new strings in the shared undo manager. Undo and redo move the wavelength
 * between those two strings through setWavelengthFromString.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class MiriMrsFlatTemplateFormBuilder<T extends MiriMrsInternalFlatTemplate> extends JwstFormBuilder<MiriMrsInternalFlatTemplate> {

    static {
        TinaAdapterFactory.registerTinaAdapter(MiriMrsFlatTemplateFormBuilderEditorsInfo.class, MiriMrsFlatTemplateFormBuilder.class, FormCellEditorProvider.class);
    }

    public MiriMrsFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriMrsFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Flat Suite", 1);
        appendFieldRow("Wavelength", 1);
    }

    public static class MiriMrsFlatTemplateFormBuilderEditorsInfo extends JwstFormCellEditorsInfo<MiriMrsFlatTemplateFormBuilder> {

        public MiriMrsFlatTemplateFormBuilderEditorsInfo() {
            super();
            registerEditorHookForField("Flat Suite", new SetFlatPropertiesHook());
        }
    }

    private static class SetFlatPropertiesHook extends GuiEditorHook {

        /**
         * Carries the old wavelength from beforeValueCommitted to afterValueCommitted and is reset
         * afterwards, so the two calls must come in pairs.
         */
        String fOldValue;

        @Override
        public void beforeValueCommitted() {
            // The hook's container is cast to the flat template; any other container type throws
            // ClassCastException.
            MiriMrsInternalFlatTemplate flat = (MiriMrsInternalFlatTemplate) fContainer;
            fOldValue = flat.getWavelengthAsString();
        }

        @Override
        public void afterValueCommitted() {
            MiriMrsInternalFlatTemplate flat = (MiriMrsInternalFlatTemplate) fContainer;
            // A suite other than ONE nulls the wavelength, so newValue is whatever
            // getWavelengthAsString returns for null; with ONE the wavelength is kept.
            if (flat.getFlatSuite() != MiriInstrument.MiriFlatSuite.ONE) {
                flat.setWavelength(null);
            }
            String newValue = flat.getWavelengthAsString();

            // The setter has already run, so the edit is only recorded, not redone.
            TinaUndoManager.getInstance().addEdit(new WavelengthEdit(flat, fOldValue, newValue));
            fOldValue = null;
        }
    }

    /**
     * Undoable edit that restores the wavelength from a saved string in either direction.
     */
    private static class WavelengthEdit extends AbstractTinaFieldUndoableEdit {

        final MiriMrsInternalFlatTemplate fContainer;
        final String fOld;
        final String fNew;

        protected WavelengthEdit(MiriMrsInternalFlatTemplate container, String oldValue, String newValue) {
            // The base edit is tied to the template's document.
            super(container.getTinaDocument());
            fContainer = container;
            fOld = oldValue;
            fNew = newValue;
        }

        @Override
        public void undo() throws CannotUndoException {
            fContainer.setWavelengthFromString(fOld);
        }

        @Override
        public void redo() throws CannotRedoException {
            fContainer.setWavelengthFromString(fNew);
        }

    }
}
