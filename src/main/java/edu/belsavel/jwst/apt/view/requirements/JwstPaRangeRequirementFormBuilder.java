/*
 * Builds the position-angle range form: a selector row for which PA kind to enter, a hint, then
 * one row pairing the aperture PA min/max editors with the V3 PA min/max editors, plus an optional
 * MSA selected angle row. A nested editors-info class maps the four angle fields to a factory
 * producing unitless angle editors. A static block registers that class as the
 * FormCellEditorProvider adapter for this builder. The column spec gives two column groups
 * separated by a 20dlu gap so both ranges fit on one line.
 */
package edu.belsavel.jwst.apt.view.requirements;

import com.google.common.base.Joiner;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.table.UnitlessCosiAngleEditor;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Font;

import javax.swing.JLabel;

public class JwstPaRangeRequirementFormBuilder extends DefaultTinaFormBuilder<JwstPaRangeRequirement> {

	@Override
	protected void appendEditors() {
		appendFieldRow("Specify PA range using: ", 7);

		appendExplanatoryTextRow("Use V3PA when inserting values taken from Aladin or the Visit Planner");

		appendFieldLabel("Aperture PA Range");
		appendFieldEditor("Min PA", 1);
		append(new JLabel("to"));
		appendFieldEditor("Max PA", 1);
		append(new JLabel("Degrees"));

		JLabel v3PaLabel = new JLabel("V3 PA Range");
		// Keeps the label's current font name and size and changes only the style to italic.
		v3PaLabel.setFont(new Font(v3PaLabel.getFont().getName(), Font.ITALIC, v3PaLabel.getFont().getSize()));
		registerHelpTopic(v3PaLabel, JwstHelpInfo.SR_V3PA);
		append(v3PaLabel);
		appendFieldEditor("MinOrient", 1);
		append(new JLabel("to"));
		appendFieldEditor("MaxOrient", 1);
		nextLine();

		// Added after nextLine, so when allowed the MSA angle starts its own row.
		if (getFormModel().isMsaSelectedAngleAllowed()) {
			appendEditorAndLabel("MSA Selected Angle", 1);
		}
	}

	@Override
	protected String getColumnSpec() {
		final String firstColSpec = "right:max(40dlu;pref)";
		final String bufferColSpec = "3dlu";
		final String textLabelSpec  = "left:max(10dlu;pref)";
		final String textLabelGrowSpec  = textLabelSpec + ":grow";
		final String numericLabelSpec = "center:max(10dlu;pref)";
		final String labelSpec = "left:max(10dlu;pref)";
		// Seventeen columns in all, two mirrored groups around the fixed 20dlu gap; only the last
		// column grows, so extra width goes to the end of the row.
		return Joiner.on(", ").join(firstColSpec, bufferColSpec, textLabelSpec, bufferColSpec,
				numericLabelSpec, bufferColSpec, textLabelSpec, bufferColSpec, labelSpec,
				"20dlu", firstColSpec, bufferColSpec, textLabelSpec, bufferColSpec,
				numericLabelSpec, bufferColSpec, textLabelGrowSpec);
	}

	public static class JwstOrientRangeRequirementEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstPaRangeRequirementFormBuilder> {
		public JwstOrientRangeRequirementEditorsInfo() {
			setEditorForField("Min PA");
			setEditorForField("Max PA");
			setEditorForField("MinOrient");
			setEditorForField("MaxOrient");
		}

		/**
		 * Each field named through this method gets its CosiAngleField editor from
		 * UNITLESS_ANGLE_EDITOR_FACTORY.
		 */
		protected void setEditorForField(final String name) {
			setEditorForField(CosiAngleField.class, name, UNITLESS_ANGLE_EDITOR_FACTORY);
		}
	}

	public static final HelperFactory<UnitlessCosiAngleEditor, CosiAngleField> UNITLESS_ANGLE_EDITOR_FACTORY;

	static {
		// Runs during class initialization, so the adapter is registered once the builder class is
		// loaded.
		TinaAdapterFactory.registerTinaAdapter(JwstOrientRangeRequirementEditorsInfo.class, JwstPaRangeRequirementFormBuilder.class, new Class[]{FormCellEditorProvider.class});
		UNITLESS_ANGLE_EDITOR_FACTORY = new HelperFactory<UnitlessCosiAngleEditor, CosiAngleField>() {
			@Override
			public UnitlessCosiAngleEditor makeInstance(final CosiAngleField field) {
				return new UnitlessCosiAngleEditor();
			}
		};
	}
}
