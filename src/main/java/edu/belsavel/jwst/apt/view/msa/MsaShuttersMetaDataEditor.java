/*
 * Table cell editor that shows a shutter metadata field in a collapsed shutter view panel.
 * getTableCellEditorComponent stores the field in fShuttersField, and the constraint method
 * updateShutters hands that field to the panel. When editing stops, the value is pushed.
 * commitValue then sets the field to its own current value and records a string-based undo.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class MsaShuttersMetaDataEditor extends TinaFieldEditor {

	private final MsaCollapsedShutterViewPanel fVisPanel = new MsaCollapsedShutterViewPanel();
	private final CosiObject<MsaShuttersMetaDataField> fShuttersField = new CosiObject<MsaShuttersMetaDataField>();

	public MsaShuttersMetaDataEditor() {
		Cosi.completeInitialization(this, MsaShuttersMetaDataEditor.class);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
		if (!(value instanceof MsaShuttersMetaDataField)) {
			return fVisPanel;
		}
		fShuttersField.set((MsaShuttersMetaDataField) value);
		return fVisPanel;
	}

	@Override
	public MsaShutterConfigurationMetaData getCellEditorValue() {
		// With no field set the editor reports null; otherwise it returns the field's stored
		// object cast to metadata.
		if (fShuttersField.get() == null) {
			return null;
		}
		return (MsaShutterConfigurationMetaData) fShuttersField.get().get();
	}

	@Override
	public void update() {
	}

	@Override
	public void stopFieldEditing() {
		stopCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		// With no field ever set there is nothing to push, so editing ends successfully.
		if (fShuttersField.get() == null) {
			return true;
		}
		pushValue();
		return super.stopCellEditing();
	}

	@CosiConstraint(priority=40)
	private void updateShutters() {
		if (fShuttersField.get() == null) {
			return;
		}

		if (fShuttersField.get().isBrokenLink()) {
		}

		// The field object itself, not its value, is cast to MsaExposureInformation and given to
		// the panel.
		fVisPanel.setShutters((MsaExposureInformation) fShuttersField.get());
	}

	@Override
	protected void commitValue() {
		final MsaShuttersMetaDataField field = fShuttersField.get();
		// The old string is captured before set so the undo entry holds both the old and the new
		// string form.
		final String undoString = field.getValueAsString();
		field.set(getCellEditorValue());
		createThroughStringUndo(field, undoString, field.getValueAsString(), getToolName());
	}
}
