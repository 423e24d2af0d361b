/*
 * Builds the Swing form for a PA range requirement: aperture Min PA and Max PA angle editors and,
 * when the V3 preference is set, the V3 MinOrient and MaxOrient editors plus a "Set using V3"
 * checkbox on a second line. A static block registers the nested editors-info class with this
 * builder, and that class gives each of the four angle fields a unitless angle editor from the
 * shared factory. The checkbox and JwstPaRangeRequirement share static state: the shared action
 * writes the V3 editing mode, and each new checkbox reads it to set its initial selection.
 */
package edu.belsavel.jwst.apt.view.requirements;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.table.UnitlessCosiAngleEditor;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class JwstPaRangeRequirementFormBuilder extends DefaultTinaFormBuilder<JwstPaRangeRequirement> {

    static {
        // Runs once when the class loads, registering the nested editors-info class with this
        // builder under FormCellEditorProvider in TinaAdapterFactory.
        TinaAdapterFactory.registerTinaAdapter(JwstOrientRangeRequirementEditorsInfo.class, JwstPaRangeRequirementFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * One action is shared by every checkbox this builder creates; it writes the selection into a
     * static mode on JwstPaRangeRequirement, so the mode is not tied to any one form or
     * requirement.
     */
    private static final AbstractAction sToggleV3ModeAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            AbstractButton button = (AbstractButton) e.getSource();
            ButtonModel model = button.getModel();
            JwstPaRangeRequirement.setV3EditingMode(model.isSelected());
        }
    };

    @Override
    protected void appendEditors() {

        appendFieldLabel("Aperture PA Range");

        appendFieldEditor("Min PA", 1);
        append(new JLabel("to"));
        appendFieldEditor("Max PA", 1);

        // The V3 editors and checkbox appear only if this preference is set when the form is
        // built; otherwise the row ends with the plain units label.
        if (JwstPaRangeRequirement.isEditV3AnglesPreferenceSet()) {
            // Four &nbsp; entities give a visible gap, since HTML collapses plain spaces.
            append(new JLabel("<html>Degrees  " + Joiner.on("").join(Collections.nCopies(4, "&nbsp;")) + "<font color=#404040>" + "<i>V3 PA Range:"));

            appendFieldEditor("MinOrient", 1);
            append(new JLabel("to"));
            appendFieldEditor("MaxOrient", 1);
            nextLine();

            // The checkbox goes on the new line begun by nextLine, after the V3 range row.
            appendV3ModeCheckbox(12);
        } else {
            append(new JLabel("Degrees"));
        }
    }

    private void appendV3ModeCheckbox(int columns) {
        append(new JLabel(""), columns);
        JCheckBox aperturePaSetterCheckBox = new JCheckBox(sToggleV3ModeAction);
        aperturePaSetterCheckBox.setText("Set using V3");
        // The checkbox starts from the current static mode, so a rebuilt form shows whatever an
        // earlier checkbox set.
        aperturePaSetterCheckBox.setSelected(JwstPaRangeRequirement.isV3EditingMode());
        append(aperturePaSetterCheckBox, -1000);
    }

    @Override
    protected String getColumnSpec() {

        String labelSize = "left:max(10dlu;pref)";
        String labelSizeGrow = labelSize + ":grow";
        String paSize = "center:max(10dlu;pref)";
        String paSizeLeft = "left:max(10dlu;pref)";
        String gap = "3dlu";

        // The spec has two fixed columns (right-aligned pref, then a 5dlu gap) followed by 13
        // joined entries: seven content columns, each at least 10dlu or its preferred width,
        // separated by 3dlu gaps, for 15 in all. Only the last content column grows to take extra
        // width.
        return "right:pref, 5dlu," + Joiner.on(", ").join(ImmutableList.of(
                labelSize,
                gap,
                paSize,
                gap,
                labelSize,
                gap,
                paSizeLeft,
                gap,
                labelSize,
                gap,
                paSize,
                gap,
                labelSizeGrow));
    }

    public static final HelperFactory<UnitlessCosiAngleEditor, CosiAngleField> UNITLESS_ANGLE_EDITOR_FACTORY =
            new HelperFactory<UnitlessCosiAngleEditor, CosiAngleField>() {
        @Override
        public UnitlessCosiAngleEditor makeInstance(CosiAngleField sender) {
            // Ignores the field it is given and returns a new editor on each call.
            return new UnitlessCosiAngleEditor();
        }
    };

    public static class JwstOrientRangeRequirementEditorsInfo extends JwstFormCellEditorsInfo<JwstPaRangeRequirementFormBuilder> {
        public JwstOrientRangeRequirementEditorsInfo() {
            // These are the same four names that appendEditors passes to appendFieldEditor.
            setEditorForField("Min PA");
            setEditorForField("Max PA");
            setEditorForField("MinOrient");
            setEditorForField("MaxOrient");
        }

        @Override
        protected void setEditorForField(String fieldName) {
            // Every registration made by this class, including the constructor's four calls, comes
            // through this override, so each named field is treated as a CosiAngleField that uses
            // the unitless factory.
            setEditorForField(CosiAngleField.class, fieldName, UNITLESS_ANGLE_EDITOR_FACTORY);
        }
    }
}
