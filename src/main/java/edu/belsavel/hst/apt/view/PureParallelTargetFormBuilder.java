/*
 * Lays out the form for a pure parallel target. Whether the model has an "Opportunities" field
 * decides both the header text and whether search-criteria rows appear. Without that field the
 * header is null and only the descriptive rows remain. Several rows combine a second label and
 * editor on one line through the multi-part appendFieldRow overloads.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.HstFluxInformation;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form builder for pure parallel Target objects
 */
public class PureParallelTargetFormBuilder extends HstFormBuilder {

	public PureParallelTargetFormBuilder() {
		Cosi.completeInitialization(this, PureParallelTargetFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
	 // Alternates content columns with 3dlu gaps after a right-aligned label column and a 5dlu
	 // gap; the second and last content columns grow.
	 return "right:pref, 5dlu,fill:max(10dlu;pref), 3dlu, fill:max(60dlu;pref):grow, 3dlu, right:max(70dlu;pref), 3dlu,right:max(20dlu;pref), 3dlu, right:max(20dlu;pref), 3dlu, fill:max(60dlu;pref):grow";

	}

	@Override
	public String getHeader() {
		// The instructions mention the opportunity table and search fields, so they are shown only
		// when the model has that field.
		if (getTinaField("Opportunities") != null) {
			return "<html><h2><center>Pure Parallel Target</center></h2>" + "<pre>" + "Select as many opportunities as are suitable from the table below. You can limit the\n"
					+ "number of displayed opportunities by entering search values in the fields below.\n" + "Note that the table can be sorted by clicking the title of any column.</pre></html>";
		} else {
			return null;
		}
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Number", -1000);
		appendFieldRow("Name", -1000);
		// Search criteria are only offered when the target has opportunities
		if (getTinaField("Opportunities") != null) {
			// The search fields sit above the opportunity table so that the filters come before
			// the results.
			appendSeparator("Search Criteria");
			appendFieldLabel("Use Region Targets");
			appendFieldEditor("Use Region Targets", 1);
			// Explanatory text placed beside the region-target checkbox on the same row.
			append(new JLabel("Show only those opportunities that match any region target in the proposal"), -1000);
			nextLine(1);
			// Equatorial Region shares its row with a Radius label and editor; Celestial Region
			// shares its row with a Value editor.
			appendFieldRow("Equatorial Region", 5, new JLabel("Radius:"), 1, "Radius", -1000);
			appendFieldRow("Celestial Region", 5, "Value", -1000);
			// The minimum-orbits row also holds the minimum visibility per orbit, with a
			// right-aligned label.
			appendFieldRow("Minimum Number of Orbits", 3, new JLabel("Minimum Visibility per Orbit (secs)", SwingConstants.RIGHT), 5, "Minimum Visibility per Orbit (secs)", -1000);
		}
		appendFieldRow("Category", 3);
		appendFieldRow("Opportunities", -1000);
		appendFieldRow("Description (Choose 1 to 5)", -1000);

		// The magnitude row puts a "+/-" label and the Uncertainty editor beside the magnitude.
		appendFieldRow(HstFluxInformation.MAGNITUDE, 7, new JLabel("+/-"), 1, "Uncertainty", -1000);
		appendFieldRow("Other Fluxes", -1000);
		appendFieldRow("Comments", -1000);
		// The Criteria row also carries a "Free Text?" label and its editor.
		appendFieldRow("Criteria", 5, new JLabel("Free Text?"), 1, "Free Text", 1);
	}
}
