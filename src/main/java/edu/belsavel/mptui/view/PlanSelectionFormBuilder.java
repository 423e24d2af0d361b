/*
 * Shows the plans of a PlanSelection as a multi-select table, with per-row Export and Replan
 * buttons and form buttons to create or update an observation and to import, describe or delete
 * plans. Table and model selection are kept in step both ways. The table's selection listener
 * writes the model's selected plans, and the ensureSelection constraint pushes the model's
 * selection back into the table. The activateActions constraint enables each button from the
 * current selection and observation state. Button actions read the form model when clicked, not
 * when the form is built.
 */
package edu.belsavel.mptui.view;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;
import static java.util.stream.Collectors.toSet;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.utilities.Names;
import edu.belsavel.jwst.msa.instrument.MSA_SLITLET;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.io.plan.PlanIO;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.api.MptUiActions;
import edu.belsavel.mptui.model.PlanSelection;
import edu.belsavel.mptui.model.PlanTde;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.ActionColumn;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class PlanSelectionFormBuilder extends TinaFormBuilder<PlanSelection> {

	/**
	 * Empty until appendPlansTable stores the built table; ensureSelection does nothing while it
	 * is unset.
	 */
	private final CosiObject<DocumentElementJTable> fTable = new CosiObject<>();

	private final JButton fImportPlans;
	private final JButton fCreateObservation;
	private final JButton fDeletePlans;
	private final JButton fDescribePlans;
	private final JButton fApplyPlans;

	public PlanSelectionFormBuilder() {
		super();
		// Multiple selection is switched on only for this dialog. The finally block switches it
		// off again even if importing throws, so later choosers stay single-select.
		fImportPlans = new JButton(new AbstractAction("Import Plan(s)") {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					TinaFileChooser.setMultipleMode(true);
					if (TinaFileChooser.showOpenDialog(new FileExtensionFilter[0], "Import MPT Plan(s)") == JFileChooser.APPROVE_OPTION) {
						List<File> failedFiles = new ArrayList<>();
						for (File xmlFile : TinaFileChooser.getSelectedFiles()) {
							try {
								// The GratingFilter class passed in is the runtime class of the
								// first available filter, so that list must not be empty.
								Plan importedPlan = PlanIO.importPlan(xmlFile,
										MsaInstrumentModel.getInstance(),
										getFormModel().getContext().getCandidateSets(), 
										MsaShutterOffset.class, 
										((GratingFilter) getFormModel().getContext().availableGratingFilters().get(0)).getClass(), 
										MSA_SLITLET.class, 
										SWEETSPOT_THROUGHPUT.class);
								// The name set is rebuilt for each file, so a plan imported
								// earlier in the same batch is already counted when the next
								// file's name is made unique.
								Set<String> currentNames = getFormModel().getPlans().stream().map(NamedMsaObject::getName).collect(toSet());
								importedPlan.setName(Names.ensureUnique(importedPlan.getName(), currentNames));
								getFormModel().addPlan(importedPlan);
							} catch (Exception exception) {
								MessageLogger.getInstance().writeError(this, "Failed importing: " + xmlFile, false, exception);
								failedFiles.add(xmlFile);
							}
						}
						if (!failedFiles.isEmpty()) {
							TinaOptionPane.showMessageDialog(null, "Failed loading: " + failedFiles);
						}
					}	
				} finally {
					TinaFileChooser.setMultipleMode(false);
				}
			}
		});

		fCreateObservation = new JButton(new AbstractAction("Create Observation") {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlanSelection formModel = getFormModel();
				if (formModel != null) {
					List<Plan> selectedPlans = formModel.getSelectedPlans();
					formModel.getContext().getActionProvider().createObservation(selectedPlans);
				}
			}
		});

		fDeletePlans = new JButton(new AbstractAction("Delete Plan(s)") {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlanSelection formModel = getFormModel();
				List<Plan> selectedPlans = formModel.getSelectedPlans();
				// The names go through a set, so duplicate names appear once and their order is
				// not kept.
				String names = Joiner.on(", ").join(selectedPlans.stream().map(Plan::getName).collect(toSet()));
				MptUiActions actionProvider = formModel.getContext().getActionProvider();
				// Check to see if any selected plans are used in Observations in this proposal.
				List<Plan> used = actionProvider.plansUsed(selectedPlans);
				// The "Are you sure?" wording and the list of used plans appear only when at least
				// one selected plan backs an observation.
				String billboard = "The following plans will be deleted:\n" + names + (used.isEmpty() ? "" 
						: "\n\nThese plans were used to create one or more Observations in this proposal:\n" +
								Joiner.on(", ").join(used.stream().map(Plan::getName).collect(toSet())) +
								"\n\nAre you sure?");
				// Only an explicit OK goes ahead; Cancel or closing the dialog aborts the
				// deletion.
				if (TinaOptionPane.showConfirmDialog(null, billboard, "Delete Plan(s)?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != 
						JOptionPane.OK_OPTION) {
					return;
				}
				// The loop looks for the first table element whose plan is selected and uses its
				// document for the undo edit. If no element matches, nothing is deleted.
				for (PlanTde planTde : getFormModel().getChildren(PlanTde.class)) {
					Plan plan = planTde.getPlan();
					// One undo group is opened for the first matching table element and deletes
					// the whole selection, so the loop stops after it.
					if (selectedPlans.contains(plan)) {
						// beginUpdate and endUpdate wrap the edit and the deletions, making them
						// one undo step; endUpdate sits in finally so the group is closed even if
						// a deletion throws.
						TinaUndoManager.getInstance().beginUpdate("Plan deletion.");
						try {
							// Undo adds back every captured plan and restores them as the
							// selection. Redo only clears the selection here, on top of what
							// super.redo does.
							TinaUndoManager.getInstance().addEdit(new AbstractTinaUndoableEdit(planTde.getTinaDocument()) {
								@Override
								public void undo() throws CannotUndoException {
									super.undo();
									selectedPlans.stream()
									.peek((p) -> formModel.getTinaDocument().setChanged(true))
									.forEach(formModel::addPlan);
									PlanSelectionFormBuilder.this.getFormModel().setSelectedPlans(selectedPlans);
								}

								@Override
								public void redo() throws CannotRedoException {
									super.redo();
									PlanSelectionFormBuilder.this.getFormModel().setSelectedPlans(null);
								}
							});
							// The edit is registered before the plans are removed. Each plan marks
							// the document changed through peek before deletePlan runs.
							selectedPlans.stream()
							.peek((p) -> formModel.getTinaDocument().setChanged(true))
							.forEach(formModel::deletePlan);
						} finally {
							TinaUndoManager.getInstance().endUpdate();
						}
						break;
					}
				}					
			}
		});

		fDescribePlans = new JButton(new AbstractAction("Describe Plan(s)") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each description is followed by a dashed separator line. Every click opens a new
				// independent window.
				List<Plan> selectedPlans = getFormModel().getSelectedPlans();
				StringBuilder builder = new StringBuilder();
				for (Plan plan : selectedPlans) {
					builder.append(plan.getDescription());
					builder.append(System.getProperty("line.separator"));
					builder.append("--------------------------------------------------------------");
					builder.append(System.getProperty("line.separator"));
				}
				JTextArea textArea = new JTextArea(builder.toString());
				JScrollPane scrollPane = new JScrollPane(textArea);
				textArea.setLineWrap(true);
				textArea.setWrapStyleWord(true);
				textArea.setFont(new Font("Courier", 0, 13));
				// One selected plan puts its name in the title; any other count gives "Multiple
				// Plans".
				String title = selectedPlans.size() == 1 ? "Plan: " + selectedPlans.get(0).getName() : "Multiple Plans";
				JFrame frame = new JFrame(title);
				frame.add(scrollPane);
				frame.setMinimumSize(new Dimension(800, 550));
				frame.setVisible(true);
			}
		});
		
		fApplyPlans = new JButton(new AbstractAction("Update Observation") {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlanSelection formModel = getFormModel();
				List<Plan> selectedPlans = formModel.getSelectedPlans();
				// The list is shown through its own string form, not as joined plan names.
				String billboard = "These plans will be applied:\n" + selectedPlans +
						"\n\nTo the current Observation selected in this proposal.\n";
				if (TinaOptionPane.showConfirmDialog(null, billboard, "Update selected Observation?", 
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != 
						JOptionPane.OK_OPTION) {
					return;
				}
				MptUiActions actionProvider = formModel.getContext().getActionProvider();
				// Even after OK, nothing is applied unless a MOS observation is selected at that
				// moment.
				if (actionProvider.isMOSObservationSelected()) {
					actionProvider.applyPlans(selectedPlans);
				}
			}
		});
		
		setupToolTips();
		Cosi.completeInitialization(this, PlanSelectionFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// A fixed left margin, then five fill columns with 3dlu gaps between them, then a right
		// margin that takes any extra width.
		return "60dlu, " + // Left margin
				"fill:max(80dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, fill:max(80dlu;pref), 3dlu, fill:max(80dlu;pref), " + "60dlu:grow"; // Right margin
	}
	
	private void setupToolTips() {
		fCreateObservation.setToolTipText("Create new Observation and apply the selected plan(s) to it.");
		fImportPlans.setToolTipText("Import saved plans.");
		fApplyPlans.setToolTipText("Update selected Observation from selected plan(s). Will override data in selected Observation.");
		fDeletePlans.setToolTipText("Delete selected plan(s).");
		fDescribePlans.setToolTipText("Pop up window describing details of parameters used to create plan(s).");
	}
	
	@Override
	protected void appendEditors() {
		appendPlansTable();
		setLeadingColumnOffset(1);
		append(fCreateObservation);
		append(fApplyPlans);
		append(fImportPlans);
		append(fDescribePlans);
		append(fDeletePlans);
	}

	private void appendPlansTable() {
		// One special row-number column, two action columns (Export and Replan) and seven named
		// data columns.
		SpecialColumn[] SPECIAL_COLUMNS = new SpecialColumn[] {ROW_NUMBER};
		DocumentElementColumn[] mptPlanColumns = new DocumentElementColumn[] {new ExportColumn(), new ReplanColumn()};	
		String[] COLUMN_NAMES = new String[] {"Plan", "# Configs", "# Exposures", "# Primary Sources", "# Secondary Sources", "Plan APA", "Plan Catalog"};
		DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(SPECIAL_COLUMNS, mptPlanColumns, COLUMN_NAMES);
		@SuppressWarnings("unchecked")
		DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), PlanTde.class, columnModel);
		// The table is read-only; its selection drives the form model.
		rowModel.setTableAllowsEditing(false);
		DocumentElementJTable table = new DocumentElementJTable(rowModel);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Events flagged as adjusting are ignored. ensureSelection changes the selection while
		// adjusting is on, so its updates reach the model once, when adjusting is switched off.
		table.getSelectionModel().addListSelectionListener((e) -> {
			if (e.getValueIsAdjusting()) {
				return;
			}
			if (((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
				getFormModel().setSelectedPlans(ImmutableList.of());
			} else {
				List<Plan> selectedPlans = new ArrayList<>();
				// Each view row is converted to its model row before indexing the children, so a
				// sorted table still maps rows to the right plans. The children's order is taken
				// to be the model's row order.
				for (int row : table.getSelectedRows()) {
					selectedPlans.add(getFormModel().getChildren(PlanTde.class).get(table.convertRowIndexToModel(row)).getPlan());
				}
				getFormModel().setSelectedPlans(selectedPlans);
			}
		});
		JScrollPane tableScrollPane = new JScrollPane(table);
		tableScrollPane.setPreferredSize(new Dimension(600, 160));
		append(tableScrollPane, -1000);
		appendExplanatoryText("Select multiple plans to review them in combination.", 3);
		nextLine();
		
		// The table is stored last, so the constraints see it only once it is fully set up.
		fTable.set(table);
	}

	@Override
	protected boolean shouldRebuildForm() {
		return null != getFormModel();
	}

	@CosiConstraint(priority = 40)
	private void ensureSelection() {
		// Works only once both the form model and the table exist.
		if (getFormModel() != null && fTable.get() != null) {
			DocumentElementJTable table = fTable.get();
			try {
				table.getSelectionModel().setValueIsAdjusting(true); // Avoid unnecessary selection events during updates
				List<Plan> formModelSelections = getFormModel().getSelectedPlans();
				List<PlanTde> allElems = getFormModel().getChildren(PlanTde.class);
				// Ensure form-model selection matches list-table selection.  
				if (!formModelSelections.isEmpty()) {
					// The table selection is cleared and rebuilt from the model, adding each
					// element whose plan the model has selected.
					table.clearSelection();
					allElems.stream()
					.filter((tde) -> formModelSelections.contains(tde.getPlan()))
					.forEach(table::addElementToSelection);
				} else if (!allElems.isEmpty() && table.getSelectedRowCount() == 0 && table.getRowCount() > 0) {
					table.setRowSelectionInterval(0, 0);
				}
			} finally {
				// Turning adjusting off in finally lets the listener see one final event even if
				// the update throws.
				table.getSelectionModel().setValueIsAdjusting(false);
			}
		}
	}
	
	@CosiConstraint(priority = 40)
	private void activateActions() {
		PlanSelection formModel = getFormModel();
		if (formModel != null) {
			// A null context or provider is treated as no MOS observation selected.
			Optional<MptUiActions> actionProvider = Optional.ofNullable(getFormModel().getContext()).map(MptUIContext::getActionProvider);
			boolean isMOSObservationSelected = actionProvider.map(MptUiActions::isMOSObservationSelected).orElse(false);
			boolean isAtLeastOneSelected = formModel.getSelectedPlans().size() >= 1;
			// Compatibility is checked only when at least one plan is selected; an empty selection
			// counts as incompatible.
			boolean isPlanSelectionCompatible = isAtLeastOneSelected && Plan.arePlansCompatible(formModel.getSelectedPlans());
			// While the observation's own plan is selected, Update and Delete stay disabled.
			boolean isWorkingPlanIncluded = formModel.getSelectedPlans().contains(formModel.getObservationPlan());
			fCreateObservation.setEnabled(isPlanSelectionCompatible); 
			fApplyPlans.setEnabled(isMOSObservationSelected && isPlanSelectionCompatible && !isWorkingPlanIncluded);
			fDeletePlans.setEnabled(isAtLeastOneSelected && !isWorkingPlanIncluded);
			fDescribePlans.setEnabled(isAtLeastOneSelected);
			// get() is reached only when isMOSObservationSelected is true, which needs a present
			// provider; otherwise the label ends without an ID.
			fApplyPlans.setText("Update Observation " + (isMOSObservationSelected ? actionProvider.get().getObservationID() : ""));
		}
	}

	/**
	 * Each row gets a fixed 80-wide Export button whose action writes that row's plan as JSON.
	 */
	public static class ExportColumn extends ActionColumn<PlanTde> {

		public ExportColumn() {
			super("Export");
			int preferredWidth = 80;
			setMinWidth(preferredWidth);
			setMaxWidth(preferredWidth);
			setPreferredWidth(preferredWidth);
		}
		
		@Override
		protected Action getAction(PlanTde tde) {
			return new ExportAction(tde);
		}

		private static class ExportAction extends AbstractAction {

			private final Plan fPlan;
					
			private ExportAction(PlanTde planTde) {
				super("Export");
				// The plan is captured when the action is created, so the export writes this row's
				// plan.
				fPlan = planTde.getPlan();
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				Optional<File> ofile = getFileToWrite();
				if (ofile.isPresent()) {
					// ".json" is always appended, so choosing "plan.json" writes "plan.json.json".
					File jsonFile = new File(ofile.get().getAbsolutePath() + ".json");
					// Confirmation is asked only when the target file already exists; declining
					// skips the export.
					if (!jsonFile.exists() || TinaFileChooser.confirmFileReplace(jsonFile)) {
						try (FileOutputStream outputStream = new FileOutputStream(jsonFile)) {
							PlanIO.exportPlanJson(fPlan, outputStream);
						} catch (IOException e) {
							// The logged path is the chosen one, without the ".json" suffix.
							MessageLogger.getInstance().writeError(this, "Failed exporting to: " + ofile, true, e);
						}
					}
				}
			}
			
			Optional<File> getFileToWrite() {
				// The save dialog opens in the output directory with the plan's name filled in.
				TinaFileChooser.setCurrentDirectory(FilePath.getOutputDirectory());
				TinaFileChooser.setSelectedFile(new File(fPlan.getName()));
				return Optional.ofNullable(TinaFileChooser.showSaveDialog(new FileExtensionFilter[0], 
						"Export Plan " + fPlan.getName()) == JFileChooser.APPROVE_OPTION ? TinaFileChooser.getSelectedFile() : null);
			}
		}
	}
	
	/**
	 * An inner (non-static) class, so its actions can reach this builder's form model.
	 */
	public class ReplanColumn extends ActionColumn<PlanTde> {

		public ReplanColumn() {
			super("Replan");
			int preferredWidth = 60;
			setMinWidth(preferredWidth);
			setMaxWidth(preferredWidth);
			setPreferredWidth(preferredWidth);
		}
		
		@Override
		protected Action getAction(PlanTde tde) {
			return new ReplanAction(tde);
		}

		private class ReplanAction extends AbstractAction {

			private final Plan fPlan;
					
			private ReplanAction(PlanTde planTde) {
				super("Replan");
				fPlan = planTde.getPlan();
				// The button is disabled for plans with no planner specification; actionPerformed
				// checks again before sending.
				setEnabled(fPlan.getPlannerSpecification() != null);
			}

			@Override
			public void actionPerformed(ActionEvent ae) {
				if (fPlan.getPlannerSpecification() != null) {
					PlanSelectionFormBuilder.this.getFormModel().sendToPlanner(fPlan.getPlannerSpecification());
				}
			}
		}
	}
	
}
