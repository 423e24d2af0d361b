/*
 * Builds the ephemeris section of a target's form. The section appears only for solar-system
 * targets. It has a button that opens a retrieval dialog. Once an ephemeris exists, it also shows
 * the dates, centre, step size and end positions, plus buttons to clear the ephemeris or view it
 * as a table. The dialog is held in a static field, so EphemerisRetrieverFormBuilder's Generate
 * action can hide it through the static hideEphemerisPopupWindow before it generates.
 * shouldRebuildForm answers true whenever a model is set, so the form is rebuilt each time the
 * framework asks.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Builds the Form for the Ephemeris Container.
 */
public class EphemerisContainerFormBuilder extends DocumentModelFormBuilder<EphemerisContainer>
{
	private static ImageIcon GREEN_STATUS_ICON = new ImageIcon(EphemerisContainerFormBuilder.class.getResource("/resources/images/GreenBall.png"));
	private static ImageIcon RED_STATUS_ICON = new ImageIcon(EphemerisContainerFormBuilder.class.getResource("/resources/images/RedBall.png"));
	
	/**
	 * Shared by every instance of this builder. Each call to showEphemerisPopupWindow replaces it,
	 * so hideEphemerisPopupWindow acts on the dialog that was opened most recently.
	 */
	private static EphemerisRetrieverWindow fEphemerisPopUp = null;
	private AbstractAction fGenerateEphemerisPopupAction =
		new AbstractAction("Generate New Ephemeris...")
		{

			public void actionPerformed(ActionEvent aE)
			{
				// set up, then show the ephemeris popup window.
				showEphemerisPopupWindow();
			}
		};
	private JButton fGenerateEphemerisButton = new JButton(fGenerateEphemerisPopupAction);
	
	private AbstractAction fViewEphemeris = new AbstractAction("View Ephemeris Table")
	{
		public void actionPerformed(ActionEvent aE)
		{
			TinaOptionPane.showMessageDialog(null, createEphemerisTable(),
					"Ephemeris", JOptionPane.PLAIN_MESSAGE);
		}
	};
	
	private AbstractAction fClearEphemeris = new AbstractAction("Clear Ephemeris")
	{
		public void actionPerformed(ActionEvent aE)
		{
			// The model is cleared only when the user picks OK. Any other answer leaves the
			// ephemeris as it was.
			int choice = TinaOptionPane.showConfirmDialog(null,
					"Are you sure you want to clear this ephemeris? \nThis action is not undoable.",
					"Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (choice == JOptionPane.OK_OPTION)
			{
				getFormModel().clear();
			}
		}
	};
	
	private JButton fClearEphemerisButton = new JButton(fClearEphemeris);
	
	private final JLabel fAladinHintText = new JLabel("<html><small><i>" + "Click the \"View in Aladin\" button on top menu to visualize"	);

	public EphemerisContainerFormBuilder()
	{
		Cosi.completeInitialization(this, EphemerisContainerFormBuilder.class);
	}

	/**
	 * Display the Ephemeris Popup window for entering ephemeris information.
	 */
	public void showEphemerisPopupWindow()
	{
		// Each call builds a new window around the model's retriever. The window's
		// setVisible(true) resets the retriever's input fields before it shows, so earlier inputs
		// are not carried over.
		fEphemerisPopUp = new EphemerisRetrieverWindow(getFormModel().getEphemerisRetriever());
		fEphemerisPopUp.setVisible(true);
		
	}

	/**
	 * This hides the ephemeris popup window from being seen.
	 */
	public static void hideEphemerisPopupWindow()
	{
		fEphemerisPopUp.setVisible(false);
	}
	
	private JScrollPane createEphemerisTable()
	{
		List<MossPosition> ephemeris = getFormModel().getEphemeris();
		String[] columnNames = {"Date",
                		        "RA",
                		        "Dec",
                		        "Distance (AU)"};
		// One row per position and four columns, matching columnNames; for example, three
		// positions give a 3 by 4 array. An empty ephemeris gives a table with headers only.
		String[][] data = new String[ephemeris.size()][4];
		
		for (int i = 0; i < ephemeris.size(); ++i)
		{
			data[i][0] = ephemeris.get(i).getDate();

			Coords coords = ephemeris.get(i).getCoords();
			
			data[i][1] = coords.raToString();
			data[i][2] = coords.decToString();
			data[i][3] = ephemeris.get(i).getDist().toString();
		}
		
		JTable table = new JTable(data, columnNames);
		JScrollPane scrollPane = new JScrollPane(table);
		// Makes the table stretch to the full height of the scroll pane even when it has only a
		// few rows.
		table.setFillsViewportHeight(true);
		
		return scrollPane;
	}
	
	@Override
	protected void appendEditors()
	{
		// Targets that are not SolarSystemTarget get nothing appended, so they have no ephemeris
		// section at all.
		if (getFormModel().getTarget() != null && getFormModel().getTarget() instanceof SolarSystemTarget)
		{
			appendSeparator(getFormModel().getEphemerisTitle());

			append(AnalyticsAction.addAnalytics(fGenerateEphemerisButton, AnalyticsTracker.Category.ER));
			nextLine();
			
			List<MossPosition> ephemeris = getFormModel().getEphemeris();
			
			// Details are only shown once an ephemeris has been obtained.
			if (ephemeris != null && !ephemeris.isEmpty())
			{
				append(new JLabel("Ephemeris Obtained", GREEN_STATUS_ICON, JLabel.LEFT));
				append(fAladinHintText);
				nextLine();
				append(new JLabel("Date Obtained:"));
				append(new JLabel(getFormModel().getDateObtained()));
				nextLine();
				append(new JLabel("Ephemeris Center:"));
				append(new JLabel(getFormModel().getEphemCenter()));
				nextLine();
				append(new JLabel("Start Date:"));
				// The start and end rows take the first and last entries of the list in its stored
				// order. They rely on the non-empty check above, so get(0) and get(size - 1)
				// always exist here.
				append(new JLabel(ephemeris.get(0).getDate()));
				nextLine();
				append(new JLabel("End Date:"));
				append(new JLabel(ephemeris.get(ephemeris.size() - 1).getDate()));
				nextLine();
				append(new JLabel("Step Size:"));
				append(new JLabel(getFormModel().getStepSizeAsString()));
				nextLine();
				append(new JLabel("Start Position:"));
				append(new JLabel(ephemeris.get(0).getCoordsAsString()));
				nextLine();
				append(new JLabel("End Position:"));
				append(new JLabel(ephemeris.get(ephemeris.size() - 1).getCoordsAsString()));
				nextLine();
				append(AnalyticsAction.addAnalytics(fClearEphemerisButton, AnalyticsTracker.Category.ER));
				append(AnalyticsAction.addAnalytics(new JButton(fViewEphemeris), AnalyticsTracker.Category.ER));
				nextLine();
			}
			else
			{
				append(new JLabel("No Ephemeris Obtained", RED_STATUS_ICON, JLabel.LEFT));
				nextLine();
			}
			// Closes the section with a separator that keeps the same column spec, whichever
			// branch ran above.
			appendSeparatorSameColumnSpec();
		}
	}

	/**
	 * Always rebuilds the form when a model is present; the ephemeris is read
	 * so that changes to it are tracked.
	 */
	@Override
	protected boolean shouldRebuildForm()
	{
		if (getFormModel() != null)
		{
			getFormModel().getEphemeris();
			return true;
		}
		return super.shouldRebuildForm();
	}

}
