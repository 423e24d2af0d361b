/*
 * Builds the form for a target group. It shows explanatory text, the number, name, target
 * selection and comments fields, then an HTML label summarising the selected targets in number
 * order. The static block registers TargetGroupEditorsInfo as the editor provider. That gives
 * Comments a large string editor, and Target selection a popup multi-select editor whose closed
 * view lists target numbers. updateTargetSummaryLabel is marked as a constraint and is also called
 * directly while the form is built, so the label already has text when it is appended.
 */
package edu.belsavel.apt.view;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;

public class TargetGroupFormBuilder extends TinaFormBuilder<TargetGroup>
{

	static
	{
		TinaAdapterFactory.registerTinaAdapter(TargetGroupEditorsInfo.class, TargetGroupFormBuilder.class,
				new Class[]{FormCellEditorProvider.class});
	}

	private final JLabel fTargetSummaryLabel = new JLabel();

	public TargetGroupFormBuilder()
	{
		Cosi.completeInitialization(this, TargetGroupFormBuilder.class);
	}

	@Override
	protected void appendEditors()
	{
		appendExplanatoryTextRow(
				"Target groups may only be used with MIRI LRS and MRS, and NIRSpec FSS and IFU.");
		appendExplanatoryTextRow(
				"Observations must have a fixed position angle, and targets must fit within the visit splitting distance.");
		// Fills the summary label before it is appended at the end of this method.
		updateTargetSummaryLabel();
		appendFieldRow("Number", -1000);
		appendFieldRow("Name", -1000);
		appendFieldRow("Target selection", -1000);
		appendExplanatoryTextRow("Selected targets will be visited in order by target number.");
		appendFieldRow("Comments", -1000);
		append(fTargetSummaryLabel, -1000);
		setLeadingColumnOffset(0);
		nextLine();
	}

	@CosiConstraint
	private void updateTargetSummaryLabel() {
		TargetGroup tg = getFormModel();
		if (tg == null) { return; }
		
		// Builds one HTML row per selected target, ordered by COMPARE_TARGET_BY_NUMBER_NULL_FIRST.
		List<String> targetRowStringList =
			tg.getTargets().stream()
				.sorted(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
				.map(this::targetRowStringForTable)
				.collect(Collectors.toList());
				
		// An empty selection gets a single placeholder row, so the table still shows a body under
		// its header.
		if (targetRowStringList.isEmpty()) { targetRowStringList = ImmutableList.of("<tr><td width=60><td>None&nbsp;selected."); }
		
		// For example, target 2 named Io plus target 1 with no name give rows reading "1. <Unnamed
		// Target>" then "2. Io", below the "Selected targets:" heading.
		String html =
			"<html><table " +
									"width=200 cellpadding=0 cellspacing=0 " +
									"style=\"" +
										"font-size: small;" +
										"font-style: italic;" +
									"\"" +
								">" +
									"<thead>" +
										"<tr><th colspan=99>Selected&nbsp;targets:&nbsp;" +
									"</thead>" +
									Joiner.on("").join(targetRowStringList);
		fTargetSummaryLabel.setText(html);
	}
	
	private String targetRowStringForTable(NumberedTarget t) {
		// The first cell is an empty 60-wide indent. Then come the number, or "?" when it is null,
		// a period, a 5-wide spacer, and the name. A null or empty name becomes the escaped text
		// "<Unnamed Target>".
		return "<tr><td width=60><td>" + (t.getNumber() == null ? "?" : t.getNumber().toString()) +
				".<td width=5><td>" + ((t.getName() == null || t.getName().isEmpty()) ? "&lt;Unnamed Target&gt;" : t.getName());
	}
	

	public static class TargetGroupEditorsInfo extends DocumentModelFormCellEditorsInfo<TargetGroupFormBuilder> {
		public TargetGroupEditorsInfo() {
			setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
			setEditorForField(CosiConstrainedMultiSelection.class, "Target selection", TARGET_SELECTOR_FACTORY);
		}
		
		/**
		 * Ignores the field argument and returns a new popup editor on every call.
		 */
		private static final HelperFactory<TargetGroupPopupEditor, CosiConstrainedMultiSelection> TARGET_SELECTOR_FACTORY = new HelperFactory<TargetGroupPopupEditor, CosiConstrainedMultiSelection>() {
			@Override
			public TargetGroupPopupEditor makeInstance(CosiConstrainedMultiSelection field) {
				return new TargetGroupPopupEditor();
			}
		};
	}

	public static class TargetGroupPopupEditor extends CosiConstrainedMultiSelectionPopupEditor<NumberedTarget> {
		public TargetGroupPopupEditor() {
			Cosi.completeInitialization(this, TargetGroupPopupEditor.class);
		}
		
		@Override
		protected String getStringViewForUnopenedEditor() {
			@SuppressWarnings("unchecked")
			Set<NumberedTarget> tg = (Set<NumberedTarget>) getField().getValue();
			return Joiner.on(", ").join(
				tg.stream()
					.sorted(NumberedTarget.COMPARE_TARGET_BY_NUMBER_NULL_FIRST)
					.map(NumberedTarget::getNumber)
					.map(targetNumber -> targetNumber == null ? "?" : targetNumber.toString())
					.collect(Collectors.toList()));
		}
	}
	
}
