/*
 * Lays out a grid of wavelength range editors. A header row labels the Primary and Filler columns.
 * Five rows follow, each with a row label, a primary and a filler editor referenced by name, and
 * text naming the catalog start and end columns.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.mptui.model.WavelengthRangeModel;
import edu.belsavel.tina.form.TinaFormBuilder;

public class WavelengthRangeModelFormBuilder extends TinaFormBuilder<WavelengthRangeModel> {

    public WavelengthRangeModelFormBuilder() {
        Cosi.completeInitialization(this, WavelengthRangeModelFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // There are seven columns: right-aligned row labels, a gap, two centred editor columns
        // separated by a gap, another gap, then a growing left-aligned column for the explanatory
        // text.
        return "right:max(85dlu;pref), 5dlu,center:max(50dlu;pref), 3dlu, center:max(50dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        // The offset of 2 skips the label column and its gap, so the header labels sit over the
        // two editor columns.
        setLeadingColumnOffset(2);
        appendFieldLabel("Primary", 1);
        appendFieldLabel("Filler", 1);
        nextLine();

        // Each data row resets the offset to 0 so that its label starts in the first column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Wavelength Range 1");
        // Editors are referenced by the name strings passed here, one primary and one filler per
        // range number.
        appendFieldEditor("Primary Wavelength Range 1", 1);
        appendFieldEditor("Filler Wavelength Range 1", 1);
        appendExplanatoryText("Defined in catalog as startwave1 to endwave1", -1000);
        nextLine();

        setLeadingColumnOffset(0);
        appendFieldLabel("Wavelength Range 2");
        appendFieldEditor("Primary Wavelength Range 2", 1);
        appendFieldEditor("Filler Wavelength Range 2", 1);
        appendExplanatoryText("Defined in catalog as startwave2 to endwave2", -1000);
        nextLine();

        setLeadingColumnOffset(0);
        appendFieldLabel("Wavelength Range 3");
        appendFieldEditor("Primary Wavelength Range 3", 1);
        appendFieldEditor("Filler Wavelength Range 3", 1);
        appendExplanatoryText("Defined in catalog as startwave3 to endwave3", -1000);
        nextLine();

        setLeadingColumnOffset(0);
        appendFieldLabel("Wavelength Range 4");
        appendFieldEditor("Primary Wavelength Range 4", 1);
        appendFieldEditor("Filler Wavelength Range 4", 1);
        appendExplanatoryText("Defined in catalog as startwave4 to endwave4", -1000);
        nextLine();

        setLeadingColumnOffset(0);
        appendFieldLabel("Wavelength Range 5");
        appendFieldEditor("Primary Wavelength Range 5", 1);
        appendFieldEditor("Filler Wavelength Range 5", 1);
        appendExplanatoryText("Defined in catalog as startwave5 to endwave5", -1000);
        nextLine();
    }

}
