/*
 * Root list model of the bright-object results for a proposal. It holds the proposal's visits and
 * acts as the Swing cell renderer that shows each visit's number and summary. It also offers a
 * helper that parses an XML file into a JDOM document.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.FixedTypeListModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import org.jdom2.input.SAXBuilder;

/**The root Bright Object Tool information container class representing the
 * entire proposal.
 */
public class HstBrightObjectProposal extends FixedTypeListModel implements
		HstBrightObjectDataModelInterface, ListCellRenderer, ListModel {
	// Private Data
	boolean fInitialized = false;
	String fNumber = null;
	String fVisitFilterString = "ALL";

	public HstBrightObjectProposal() {
		// Passes the visit class to the fixed-type list model as its element type.
		super(edu.belsavel.bot.brightobjects.HstBrightObjectVisit.class);
	}

	/*
	 * Return a string that represents this instance of this class to the
	 * external world.
	 */
	public String toString() {
		return "Proposal " + getNumber();
	}

	public final String getNumber() {
		return fNumber;
	}

	public final boolean isInitialized() {
		return fInitialized;
	}

	public final void setInitialized(boolean aInitialized) {
		fInitialized = aInitialized;
	}

	public final void setNumber(String aNumber) {
		fNumber = aNumber;
	}

	public void addVisit(HstBrightObjectVisit aVisit) {
		this.addElement(aVisit);
	}

	public void removeVisit(HstBrightObjectVisit aVisit) {
		this.removeElement(aVisit);
	}

	// ************************************************************
	// ListCellRenderer functions.
	// ************************************************************
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Builds a fresh text field on each call and ignores the selection and focus flags. A
		// value that is not a visit gets empty text drawn black on black.
		JTextField tCombo = new JTextField();
		String tString = "";
		if (value instanceof HstBrightObjectVisit) {
			HstBrightObjectVisit element = (HstBrightObjectVisit) value;
			tString = "Visit " + element.getNumber() + element.getSummaryString();
		} else {
			tCombo.setBackground(Color.black);
			tCombo.setForeground(Color.black);
		}
		tCombo.setText(tString);
		return tCombo;
	}

	// ************************************************************
	// Protected Methods
	// ************************************************************
	static protected org.jdom2.Document loadDomDocument(java.io.File aFile) {
		// Any build error, whether from parsing or I/O, is printed and the method returns null, so
		// callers must check the result.
		SAXBuilder tBuilder = new SAXBuilder();
		org.jdom2.Document tDocument = null;
		try {
			tDocument = tBuilder.build(aFile);
		} catch (Exception exception) {
			exception.printStackTrace();
		}		
		return tDocument;
	}
}
