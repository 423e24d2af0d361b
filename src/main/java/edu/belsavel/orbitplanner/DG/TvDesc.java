package edu.belsavel.orbitplanner.DG;

import edu.belsavel.hst.orbitplanner.OrbitPlannerDiagnosticImpl;
import edu.belsavel.hst.orbitplanner.view.OPVisit;
import edu.belsavel.orbitplanner.OrbitPlanner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An object of this class provides access to a TV view and its diagnostics.
 */
public class TvDesc {

	// The location of the tv-desc file.
	public String fDirName = null;
	// The proposal ID of this visit.
	public String fPropId = null;
	// The visit ID of this visit.
	public String fVisitId = null;
	// The view created by createView; null if the view could not be created.
	public OPVisit fView = null;
	// This is the set of diagnostics pertaining to the view.
	Set<OrbitPlannerDiagnosticImpl> fDiags = null;
	// A panel that can be displayed to the user to view diagnostic descriptions.
	JComponent fDiagView = null;
	// The diagnostic currently selected in the diagnostic list.
	OrbitPlannerDiagnosticImpl fSelectedDiag = null;
	// If a fatal error occurs when creating the view, a message is stored here.
	public String fError = null;
	// The node within the tree that represents this object.
	public DefaultMutableTreeNode fNode = null;
	// Window that will be used for viewing the diagnostics text.
	private static JFrame sDiagTextWindow = null;
	// Text Area that will be modified and is held by the diagnostic text window.
	private static JEditorPane sDiagTextArea = null;
	static {
		// Built once when the class loads and shared by every instance, so there is a single
		// explanation window.
		sDiagTextWindow = new JFrame("Diagnostic Explanation");
		JPanel diagTextPanel = new JPanel(new BorderLayout());
		sDiagTextArea = new JEditorPane();
		sDiagTextArea.setEditable(false);
		sDiagTextArea.setContentType("text/html");
		JButton close = new JButton("Dismiss");
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hidden rather than disposed, so the next click reuses it.
				sDiagTextWindow.setVisible(false);
			}

		});
		diagTextPanel.add(sDiagTextArea);
		diagTextPanel.add(close, BorderLayout.SOUTH);
		sDiagTextWindow.setSize(new Dimension(700, 400));
		sDiagTextWindow.setContentPane(diagTextPanel);
	}

	/**
	 * Creates the view for this visit and a sorted list of its diagnostics.
	 */
	public void createView() {
		// fDirName, fPropId and fVisitId must be set before this call, since this object is passed
		// to getStandAloneView.
		fView = OrbitPlanner.getStandAloneView(this);
		if (fView == null) {
			fError = "Error creating view for " + getDescFileName();
		} else {
			fDiags = fView.getDiagnosticSet();
			// A null or empty set leaves fDiagView null, and the panel then shows its blank
			// diagnostics pane.
			if (fDiags != null && fDiags.size() > 0) {
				OrbitPlannerDiagnosticImpl[] array = fDiags.toArray(new OrbitPlannerDiagnosticImpl[fDiags.size()]);
				// Sorted alphabetically by the same toDGString text the renderer displays.
				Arrays.sort(array, new DiagComparator());
				// fDiagView is declared as JComponent; the casts here and in DiagSelectionListener
				// rely on it being this JList.
				fDiagView = new JList(array);
				((JList) fDiagView).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				((JList) fDiagView).addListSelectionListener(new DiagSelectionListener());
				((JList) fDiagView).addMouseListener(new DiagMouseListener());
				((JList) fDiagView).setCellRenderer(new DiagCellRenderer());
			}
		}
	}

	public String getDirName() {
		return fDirName;
	}
	
	public String getBaseFileName() {
		return fPropId + "-" + fVisitId;
	}

	public String getDescFileName() {
		return getBaseFileName() + ".tv-desc";
	}

	public String getDiagFileName() {
		return getBaseFileName() + ".tv-diag";
	}

	public File getDescFile() {
		// Joined with "/", e.g. directory "data" and visit 5026-01 give "data/5026-01.tv-desc".
		return new File(getDirName() + "/" + getDescFileName());
	}

	public File getDiagFile() {
		return new File(getDirName() + "/" + getDiagFileName());
	}

	@Override
	public String toString() {
		// Same text as getBaseFileName; shown in the tree and the readout heading.
		return fPropId + "-" + fVisitId;
	}

	// This comparator is used to sort the diagnostics before they are
	// displayed.
	class DiagComparator implements Comparator<OrbitPlannerDiagnosticImpl> {
		@Override
		public int compare(OrbitPlannerDiagnosticImpl diag1, OrbitPlannerDiagnosticImpl diag2) {
			String desc1 = diag1.toDGString();
			String desc2 = diag2.toDGString();
			return desc1.compareTo(desc2);
		}
	}

	// This listener will be used to determine when an OrbitPlannerDiagnosticImpl
	// has been selected.
	class DiagSelectionListener implements ListSelectionListener {
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.
		 * ListSelectionEvent)
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Null when the list selection is cleared, which keeps the click listener from opening
			// the window.
			fSelectedDiag = (OrbitPlannerDiagnosticImpl) ((JList) fDiagView).getSelectedValue();
		}

	}

	class DiagMouseListener extends MouseAdapter {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// The list changes selection on mouse press, before the click event, so fSelectedDiag
			// is already the clicked entry.
			if (e.getClickCount() == 1 && fSelectedDiag != null) {
				String text = fSelectedDiag.longDgHTML();
				// The text area is shared, so each click replaces whatever any visit showed
				// before.
				sDiagTextArea.setText(text);
				sDiagTextWindow.setVisible(true);
			}
		}

	}

	class DiagCellRenderer extends DefaultListCellRenderer {

		public DiagCellRenderer() {
			// With opaque false the cell background is not painted, so the list's own background
			// shows through.
			setOpaque(false);
			setBorder(BorderFactory.createLineBorder(Color.black));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.
		 * JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof OrbitPlannerDiagnosticImpl) {
				OrbitPlannerDiagnosticImpl diag = (OrbitPlannerDiagnosticImpl) value;
				String desc = diag.toDGString();
				// The fixed 500px width makes long descriptions wrap inside the cell.
				setText("<html><div style=\"width: 500px;" + "margin-left: 10px;" + "\">"
						+ desc + "</div></html>");
			}
			return this;
		}
	}
}
