/*
 * Builds the parallel requirement form: a heading label followed by the editors the base builder's
 * appendOtherEditors adds. A nested editors-info class assigns the large string editor to the
 * "Parallel slot IDs" field. A static block registers that class as the FormCellEditorProvider
 * adapter for this builder when the class loads.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class ParallelRequirementFormBuilder extends DefaultTinaFormBuilder<ParallelRequirement> {
	
	public static class ParallelRequirementSlotIdField extends DocumentModelFormCellEditorsInfo<ParallelRequirementFormBuilder> {
		
		public ParallelRequirementSlotIdField() {
			// Only this one field is mapped; other fields keep the base builder's editors.
			setEditorForField(TinaCosiStringField.class, "Parallel slot IDs", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
			
		}
		
		
	} 
	
	static {
		TinaAdapterFactory.registerTinaAdapter(ParallelRequirementSlotIdField.class, ParallelRequirementFormBuilder.class, new Class[]{FormCellEditorProvider.class});
	}
	
	@Override
	protected void appendEditors() {

		// The heading takes its own line before the remaining editors.
		append(new JLabel("Optional parameters:"), -1000);
		nextLine();
		
		// All field editors on this form come from this base-builder call.
		appendOtherEditors();
	}
	

   
}
