/*
 * List model of the exposures in one visit, linked to its proposal, that rolls up exposure results
 * for display. The all-safe check needs every exposure to be safe, while each concern check stops
 * at the first exposure that has that concern. getSummaryString and the cell renderer turn the
 * exposures' own summaries into the visit's text, which the proposal renderer shows beside the
 * visit number.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.FixedTypeListModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * The Bright Object Tool information container class that represents a Visit
 * in the proposal.
 */

public class HstBrightObjectVisit extends FixedTypeListModel implements
		HstBrightObjectDataModelInterface, ListCellRenderer {
	// Private Data
	boolean fInitialized = false;
	String fNumber = null;
	HstBrightObjectProposal fParent = null;

	public HstBrightObjectVisit() {
		// Sets the exposure class as the element type, which the casts in the methods below rely
		// on.
		super(edu.belsavel.bot.brightobjects.HstBrightObjectExposure.class);
	}

	public final HstBrightObjectProposal getParent() {
		return fParent;
	}
	public final void setParent(HstBrightObjectProposal aParent) {
		fParent = aParent;
	}

	/*
	 * Return a string the represents this Bright Object Visit object to the
	 * external world.
	 */
	public String toString() {
		String tString = "Visit " + getNumber();
		// Without a parent, only the visit number is shown.
		if (getParent() != null) {
			tString += ", " + getParent().toString();
		}
		return tString;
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

	public void addExposure(HstBrightObjectExposure aExposure) {
		this.addElement(aExposure);
	}

	public boolean allExposuresAreSafe() {
		// Starts true, so a visit with no exposures counts as safe, even though an exposure with
		// no analysis counts as unsafe.
		boolean tAllExposuresAreSafe = true;

		for (int i = 0; (i < this.getSize()); i++) {
			if (!((HstBrightObjectExposure) this.getElementAt(i))
					.allStarsAreSafe()) {
				tAllExposuresAreSafe = false;
				break;
			}
		}
		return tAllExposuresAreSafe;
	}

	public boolean hasHealthAndSafetyConcernExposure() {
		// Turns true at the first exposure with a health concern and stops there; an empty visit
		// returns false.
		boolean tHasHealthAndSafetyConcernExposure = false;

		for (int i = 0; (i < this.getSize()); i++) {
			if (((HstBrightObjectExposure) this.getElementAt(i))
					.hasHealthAndSafetyConcernStar()) {
				tHasHealthAndSafetyConcernExposure = true;
				break;
			}
		}
		return tHasHealthAndSafetyConcernExposure;
	}

	public boolean hasScienceConcernExposure() {
		boolean tHasScienceConcernExposure = false;

		for (int i = 0; (i < this.getSize()); i++) {
			if (((HstBrightObjectExposure) this.getElementAt(i))
					.hasScienceConcernStar()) {
				tHasScienceConcernExposure = true;
				break;
			}
		}
		return tHasScienceConcernExposure;
	}

	public boolean hasUnanalyzedStar()
	{
		boolean tUnanalyzedStar = false;
		for (int i = 0; i < this.getSize(); i++)
		{
			if (((HstBrightObjectExposure) this.getElementAt(i)).hasUnanalyzedStar())
			{
				tUnanalyzedStar = true;
				break;
			}
		}
		return tUnanalyzedStar;
	}

	public void removeExposure(HstBrightObjectExposure aExposure) {
		this.removeElement(aExposure);
	}

	// ************************************************************
	// ListCellRenderer functions.
	// ************************************************************
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JTextField tCombo = new JTextField();
		String tString = "";
		if (value instanceof HstBrightObjectExposure) {
			HstBrightObjectExposure element = (HstBrightObjectExposure) value;
			// Each exposure shows as its number followed by its summary, which already begins with
			// a space.
			tString = "Expsosure " + element.getNumber() + element.getSummaryString();
		} else {
			tCombo.setBackground(Color.black);
			tCombo.setForeground(Color.black);
		}
		tCombo.setText(tString);
		return tCombo;
	}

	// ************************************************************
	// Support Methods.
	// ************************************************************
	public String getSummaryString() {
		// Returns the shared summary when all exposures agree, compared ignoring case, and the
		// fixed details hint as soon as one differs. Example: " no problems" twice gives " no
		// problems"; adding " science concerns" gives "(See Exposure Details)". An empty visit
		// returns an empty string.
		boolean tFirstExposure = true;
		String tString = "";
		for (int i = 0; i < this.getSize(); i++) {
			String tExposureString = ((HstBrightObjectExposure) this
					.getElementAt(i)).getSummaryString();
			if (tFirstExposure) {
				tString = tExposureString;
				tFirstExposure = false;
			} else if (!tExposureString.equalsIgnoreCase(tString)) {
				tString = "(See Exposure Details)";
				break;
			}
		}
		return tString;
	}
}
