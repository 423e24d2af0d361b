/*
 * Opens a modal, resizable dialog holding the element's form in a scroll pane, and acts as the
 * form's action performer. Close requests hide the dialog; every other action goes to the outer
 * performer. Two constraints keep the dialog in step with the element: one sets the title from the
 * element's hierarchical label, and a priority-40 @CosiConstraint reads every property value and
 * then packs. Cosi.completeInitialization is called last, once the element, the dialog and its
 * contents exist.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.view.TinaDialog;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TinaDocumentElementDialogEditor implements TinaActionPerformer {
	
	private final TinaDocumentElement fElement;
	private final TinaDialog fDialog = new TinaDialog();
	private final TinaActionPerformer fActionPerformer;
	
	public TinaDocumentElementDialogEditor(TinaDocumentElement iElement, TinaActionPerformer iActionPerformer) {
		fElement = iElement;
		fActionPerformer = iActionPerformer;
		fDialog.setModal(true);
		fDialog.setResizable(true);
		// The constraint body sets the dialog title from the element's hierarchical label.
		Propagator.addConstraint(new Constraint(this, "Update Dialog Title") {
			@Override
			public void run() {
				setTitle(fElement.getHierarchialEditorLabel());
			}
		});
		// The form gets this object as its performer, so its actions come through performAction
		// below.
		Component theForm = FormFactory.getForm(fElement, this, true);
		JScrollPane formScroller = new JScrollPane(theForm, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A fresh JPanel supplies the default panel background, so the scroll area matches plain
		// panels instead of the viewport's own color.
		formScroller.getViewport().setBackground(new JPanel().getBackground());
		fDialog.getContentPane().add(formScroller);
		Cosi.completeInitialization(this, TinaDocumentElementDialogEditor.class);
	}
	
	public void setSize(int width, int height) {
		fDialog.setSize(width, height);
	}
	
	public void setTitle(String iTitle) {
		fDialog.setTitle(iTitle);		
	}
	
	public void pack() {
		fDialog.pack();
	}
	
	public void setVisible(boolean iShow) {
		fDialog.setVisible(iShow);
	}
		
	@Override
	public void performAction(TinaAction iPerformMe) {
		// A close request only hides the dialog; it is not disposed. Everything else passes to the
		// outer performer unchanged.
		if (iPerformMe instanceof DialogCloseRequest) {
			fDialog.setVisible(false);
		} else {
			fActionPerformer.performAction(iPerformMe);		
		}
	}
	
	@CosiConstraint(priority = 40)
	private void packDialog() {
		// Each value is read and discarded; only the reads matter before the dialog is packed.
		for (TinaField<?> lField : fElement.getProperties()) {
			lField.getValue();
		}
		pack();
	}

}
