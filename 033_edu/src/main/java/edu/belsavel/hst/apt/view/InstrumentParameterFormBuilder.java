/*
 * Lays out the instrument parameter form in a right-aligned label column, a 5dlu gap and a growing
 * field column. The Name row comes first, then an optional range label, then the Value row.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.InstrumentParameter;

import javax.swing.JLabel;

public class InstrumentParameterFormBuilder extends HstFormBuilder<InstrumentParameter> {

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu," + "fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        InstrumentParameter iParam = getFormModel();
        appendFieldRow("Parameter Name", -1000);
        if (iParam.getRangeLabel() != null) {
            // An offset of 2 puts the range label in the field column, under the name editor.
            setLeadingColumnOffset(2);
            append(new JLabel(iParam.getRangeLabel()));
            setLeadingColumnOffset(0);
            nextLine(1);
        }
        appendFieldRow("Parameter Value", -1000);
    }

}
