/*
 * Form with a single Standard Target selection row. The static block registers the nested
 * editors-info class as this builder's FormCellEditorProvider. That class installs, for that
 * field, a selection editor made by FACTORY_SOMETIMES_HAS_NONE_SELECTED and set to show 25 rows.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormCellEditorsInfo;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;

public class StandardTargetSpecificationFormBuilder extends DocumentModelFormBuilder<StandardTargetSpecification>
{
	static
	{
		// Runs once, when the class is loaded, so the registration exists before any form for this
		// builder asks for editors.
		TinaAdapterFactory.registerTinaAdapter(StandardTargetSpecificationEditorsInfo.class, StandardTargetSpecificationFormBuilder.class,
				new Class[]{FormCellEditorProvider.class});
	}
	
	public StandardTargetSpecificationFormBuilder()
	{
		Cosi.completeInitialization(this, StandardTargetSpecificationFormBuilder.class);
	}
	
	@Override
	protected void appendEditors()
	{
		appendFieldRow("Standard Target", 1);
	}

	public static class StandardTargetSpecificationEditorsInfo extends TinaFormCellEditorsInfo<StandardTargetSpecificationFormBuilder>
	{
		public StandardTargetSpecificationEditorsInfo()
		{
			// The lambda receives the field and casts it to CosiConstrainedSelection before the
			// factory makes the editor.
			setEditorForField(CosiConstrainedSelection.class, "Standard Target", (s) -> 
				{
					CosiConstrainedSelectionEditor editor =
						(CosiConstrainedSelectionEditor) CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance((CosiConstrainedSelection) s);
						editor.setNumberOfRows(25);
					return editor;
				});
		}
	}
}
