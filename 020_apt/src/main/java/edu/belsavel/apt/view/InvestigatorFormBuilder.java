package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A form builder that tweaks Investigators' forms two ways:
 * <ol>
 * <li>It inserts the Proper button immediately above the lookup field.
 * <li>It grays the lookup field when the connection goes down.
 * </ol>
 */
public class InvestigatorFormBuilder<T extends Investigator> extends DocumentModelFormBuilder<T>
{
	protected static ImageIcon PROPER_ICON =
			new ImageIcon(InvestigatorFormBuilder.class.getResource("/resources/images/ProPerIcon.png"));

	/**
	 * Held in a CosiObject so constrainOnLine reruns once the lookup editor has been created.
	 */
	private final CosiObject<Box> fLookupComponent = new CosiObject<>();
	private final ConnectionLabel fOnLineLabel = new ConnectionLabel();

	public InvestigatorFormBuilder()
	{
		Cosi.completeInitialization(this, InvestigatorFormBuilder.class);
	}

	@Override
	protected String getColumnSpec()
	{
		// Three columns: right-aligned labels, the field editors filling at least 120dlu, and a
		// left column for the online label.
		return
				"right:max(100dlu;pref), 5dlu," +
				"fill:max(120dlu;pref), 3dlu, left:max(80dlu;pref)";
	}

	@Override
	protected void appendEditors()
	{
		appendName();
		appendFieldRow("Employer Institution", -1000);
	}

	protected void appendName()
	{
		//~ Main Name Lookup Row 
		
		setLeadingColumnOffset(0);
		// A span of 1 puts the button alone in the first column, above the lookup field.
		append(AnalyticsAction.addAnalytics(new JButton(PROPER_ICON), AnalyticsTracker.Category.FE, TinaFieldEditor.getPathToProposal((TinaDocumentElement)getFormModel()) + "/Proper"), 1);
	
		// Our own label, shown above the lookup field and its "online" label.
		append(new JLabel("<html><h3>Enter a partial name and hit return:</h3></html>"), -1000);
		nextLine();

		appendFieldLabel("Name Search");
		// The editor is cast to Box, so the Name Search editor has to be a Box or this throws
		// ClassCastException.
		fLookupComponent.set((Box) appendFieldEditor("Name Search", 1));
		append(fOnLineLabel);
		nextLine();
		
		//~ Row for displaying full name after look up.

		appendFieldRow("Full Name", -1000);
		

	}

	@CosiConstraint
	private void constrainOnLine()
	{
		// Empty until appendName runs; every child of the lookup box is enabled or disabled
		// together from the connection state.
		Box box = fLookupComponent.get();
		if (box != null)
		{
			for (Component component : box.getComponents())
			{
				component.setEnabled(ConnectionManager.isOnLine());
			}
		}
	}
}
