/*
 * Lays out the dialog form for one InstrumentParameter: a "Parameter Name" row, optional units and
 * range labels, a "Parameter Value" row, then a row whose field is named by the parameter's
 * current name. The units label comes from a fixed lookup keyed by the instrument and the
 * parameter name, so it appears only for listed pairs.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.InstrumentParameter;

import java.awt.Component;
import java.util.Map;
import java.util.Optional;

import javax.swing.JLabel;

public class InstrumentParameterFormBuilder extends HstFormBuilder<InstrumentParameter> {

    /**
     * Keys use the "instrument:parameter" form built in getUnitsHint; any other pair has no hint.
     */
    private static final Map<String, String> sUnitsHintMap = Map.of(
            "WFC3:FLASH", "electrons/pix",
            "ACS:FLASH", "electrons/pix");

    @Override
    protected String getColumnSpec() {
        // Right-aligned labels at least 85dlu wide, a 5dlu gap, then an editor column that takes
        // the spare width.
        return "right:max(85dlu;pref), 5dlu,fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        InstrumentParameter param = getFormModel();
        Component lastComponent;
        appendFieldRow("Parameter Name", -1000);

        String unitsHint = getUnitsHint();
        if (unitsHint != null) {
            // Starting two columns in skips the label and gap columns, so the hint lines up under
            // the editors; resetting to 0 makes later rows start at the label column again.
            setLeadingColumnOffset(2);
            append(new JLabel("Units = " + unitsHint));
            setLeadingColumnOffset(0);
            nextLine(1);
        }
        // Show the range label, if available
        if (param.getRangeLabel() != null) {
            setLeadingColumnOffset(2);
            append(new JLabel(param.getRangeLabel()));
            setLeadingColumnOffset(0);
            nextLine(1);
        }

        appendFieldRow("Parameter Value", -1000);
        // The field shown here depends on the chosen name, so picking another name picks another
        // field.
        lastComponent = appendFieldRow(param.getName(), -1000);

        // If the selected parameter name doesn't have a value yet focus on the value editor
        // so the user can type it.
        if ((lastComponent != null) && (getFormModel().getValue() == null)) {
            lastComponent.requestFocus();
        }
    }

    private String getUnitsHint() {
        InstrumentParameter param = getFormModel();
        // With an instrument that formats as WFC3 and the name FLASH, the key is "WFC3:FLASH",
        // giving "electrons/pix". A null spec, instrument or name yields a key not in the map, so
        // no hint is shown.
        String key = Optional.ofNullable(param.getExposureSpec_2())
                .map(ExposureSpecification::getInstrument)
                .flatMap(instrument -> Optional.ofNullable(param.getName())
                        .map(parameterName -> String.format("%s:%s", instrument, parameterName)))
                .orElse("");
        return sUnitsHintMap.get(key);
    }
}
