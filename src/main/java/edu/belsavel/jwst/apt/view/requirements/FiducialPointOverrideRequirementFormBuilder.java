/*
 * Builds the editing form for a fiducial point override requirement: a label and a three-cell
 * editor for the "Fiducial Point" field, followed by a menu bar of suggested apertures for every
 * requirement except the implicit subtype. The menu lists the model's suggested apertures for the
 * observation's instrument. Picking an item pushes an undoable field edit through the shared undo
 * manager. No menu bar is added when the suggestion list is empty.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class FiducialPointOverrideRequirementFormBuilder extends DefaultTinaFormBuilder<FiducialPointOverrideRequirement> {
	
	@Override
	protected void appendEditors() {
        appendFieldLabel("Fiducial Point");
        appendFieldEditor("Fiducial Point", 3);  
		
		// only append the popup button for real (non implicit) fpo requirements
		if (!(getFormModel() instanceof FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement)) {
			appendPopupButton();
		}

		nextLine();
	}

	@Override
	protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, left:max(60dlu;pref), 10dlu, left:max(10dlu;pref):grow";
	}

	
	private void appendPopupButton() {
    	List<String> suggestedAperturesForInstrument = getFormModel().getSuggestedAperturesForInstrument();
    	if (!suggestedAperturesForInstrument.isEmpty()) {
    		// The menu title is the observation's instrument name with " options" appended.
    		String title = getFormModel().getObservation().getInstrument().getName() + " options";
    		JMenu menu = new JMenu(title);
        	suggestedAperturesForInstrument.stream().forEach(s -> {
        		JMenuItem item = new JMenuItem(s);
        		item.addActionListener(e -> {
        			// The old value is read from getValue() when the item is clicked, not when the
        			// menu was built, so undo restores whatever the field held just before the
        			// click; the cast requires the form model to be an
        			// AbstractTinaDocumentElement.
        			TinaUndoManager.getInstance().addAndDo(new TinaFieldEditThroughString((AbstractTinaDocumentElement) getFormModel(), "Fiducial Point", getFormModel().getValue(), s));
        		});
        		menu.add(item);
        	});
        	JMenuBar menuBar = new JMenuBar();
        	menuBar.add(menu);
        	menuBar.setBorder(BorderFactory.createRaisedSoftBevelBorder());
        	append(menuBar, -1000);
    	}
	}
}
