/*
 * Shows the exposures of the plans in a read-only, sortable table and keeps its row selection in
 * step with the model's selected exposures in both directions. appendExposuresTable builds the
 * table over the PointingsDisplay's ExposureTde children, and its selection listener writes the
 * chosen rows back to the model. The Cosi constraint ensureSelection acts once the table is stored
 * in fTable, copying the model's selection onto the table or selecting the first row. Three action
 * columns per row open a configuration window, send the target set to Aladin, or export the
 * shutter configuration to a CSV file.
 */
package edu.belsavel.mptui.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.libmpt.io.configuration.ConfigurationIO;
import edu.belsavel.mptui.model.ExposureTde;
import edu.belsavel.mptui.model.PointingsDisplay;
import edu.belsavel.mptui.view.shutters.ConfigurationWindowManager;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.ActionColumn;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.StringUtils;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table of the exposures of the plans.
 */
public class PointingsDisplayFormBuilder extends TinaFormBuilder<PointingsDisplay> {

	/**
	 * Empty until appendExposuresTable stores the finished table; ensureSelection does nothing
	 * while it is empty.
	 */
	private final CosiObject<DocumentElementJTable> fTable = new CosiObject<>();
	/**
	 * Read by the table's tableChanged override, which reapplies the unsortable columns after each
	 * change once this is set.
	 */
	private TableRowSorter<? extends TableModel> fRowSorter;

	public PointingsDisplayFormBuilder() {
		
		super();
		Cosi.completeInitialization(this, PointingsDisplayFormBuilder.class);
		
	}

	@Override
	protected void appendEditors() {

		appendExposuresTable();
		nextLine();
	}

	/**
	 * Appends the sortable table of exposures. Selecting rows in the table sets the selected exposures of the model.
	 */
	protected void appendExposuresTable() {
		// create columns and column model
		DocumentElementColumnModel<ExposureTde> columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
				new DocumentElementColumn[] { new ShowColumn(), new SendToAladinColumn(), new ExportColumn() },
				new String[] { "<html>Plan<br>number", "Name", "RA", "Dec", "RA (HMS)", "Dec (DMS)", "APA", "<html>Grating/<br>Filter", "<html>Target<br> set size", "<html>Total<br> weight" });

		// create row model
		DocumentElementRowModel<ExposureTde> rowModel = new DocumentElementRowModel<ExposureTde>(getFormModel(), ExposureTde.class,
				columnModel) {

			// Columns 0, 1, 7, 9 and 10 report Integer, a Comparable class, so TableRowSorter
			// compares their values directly instead of by their string form.
			@SuppressWarnings("rawtypes") //Class, not Class<T>, in DocumentElementRowModel
			@Override
			public Class getColumnClass(int column) {
				switch (column) {
				case 0:
				case 1:
				case 7:
				case 9:
				case 10:
					return Integer.class;

				default:
					return TinaCosiStringField.class;
				}
			}
		};

		// Read-only: rows are shown and selected, never edited in place.
		rowModel.setTableAllowsEditing(false);

		// create JTable
		@SuppressWarnings("serial")
		DocumentElementJTable<ExposureTde> table = new DocumentElementJTable<ExposureTde>(rowModel) {
			/** The model's rows when the table (and its row sorter) was last told of all rows or of added or removed ones. */
			private int fRowsKnown;

			@Override
			public void tableChanged(TableModelEvent e) {
				// A cell's render constraint may name a row the model has added before the model has told the table
				// so; the row sorter refuses such a row, and the change event of the model that follows draws it.
				boolean cellUpdate = e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW
						&& e.getLastRow() != Integer.MAX_VALUE;
				// For example, with 5 rows known, an update for row index 5 is dropped; the insert
				// or full change that follows passes through and sets fRowsKnown to 6.
				if (cellUpdate && e.getLastRow() >= fRowsKnown) {
					return;
				}
				super.tableChanged(e);
				if (!cellUpdate) {
					// Every event other than a cell update refreshes the known count from the
					// model.
					fRowsKnown = getModel().getRowCount();
				}

				// fRowSorter is null for changes fired before the first sorter exists; once it is
				// set, columns 5 and 6 are marked unsortable again after every handled change.
				if (fRowSorter != null) {
					setUnsortableColumns();
				}
			}
		};

		// Make header taller than default, to accommodate 2nd line
		table.getTableHeader().setPreferredSize(new Dimension(0, 32));
		columnModel.getColumn(1).setPreferredWidth(45);
		columnModel.getColumn(2).setPreferredWidth(50);
		columnModel.getColumn(3).setPreferredWidth(100);
		columnModel.getColumn(4).setPreferredWidth(100);
		columnModel.getColumn(5).setPreferredWidth(100);
		columnModel.getColumn(6).setPreferredWidth(100);
		columnModel.getColumn(8).setPreferredWidth(100);
		columnModel.getColumn(9).setPreferredWidth(70);
		columnModel.getColumn(10).setPreferredWidth(60);
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setReorderingAllowed(false);
		// Any set of rows may be selected, and the listener below passes all of them to the model.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Sorting reorders only the view, so the listener must convert view rows back to model
		// rows.
		fRowSorter = new TableRowSorter<>(table.getModel());
		setUnsortableColumns();

		table.setRowSorter(fRowSorter);

		table.getSelectionModel().addListSelectionListener(e -> {
			// Adjusting events are skipped, so a drag, or a batch made by ensureSelection, reaches
			// the model once, when adjusting ends.
			if (e.getValueIsAdjusting()) {
				return;
			}

			else if (((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
				getFormModel().setSelectedExposures(ImmutableList.of());
			}
			else {
				final List<ExposureTde> selectedExposures = new ArrayList<>();
				// Each model row index picks the exposure at the same position in the model's
				// children.
				final List<ExposureTde> currentExposures = getFormModel().getChildren(ExposureTde.class);

				// With no children, nothing is looked up and an empty list is set.
				if (!currentExposures.isEmpty()) {
					for (int uiRow : table.getSelectedRows()) {
						// For example, if sorting shows model row 3 on screen row 0, selecting
						// screen row 0 selects the fourth child.
						final int modelRow = table.convertRowIndexToModel(uiRow);
						selectedExposures.add(currentExposures.get(modelRow));
					}
				}

				getFormModel().setSelectedExposures(selectedExposures);
			}

		});

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(600, 160));

		append(scrollPane, -1000);
		nextLine();

		// Stored last, so ensureSelection acts only on a table that is fully set up and appended.
		fTable.set(table);
	}

	/**
	 * Called when the sorter is created and after each handled table change, so columns 5 and 6
	 * never sort.
	 */
	private void setUnsortableColumns() {
		fRowSorter.setSortable(5, false);
		fRowSorter.setSortable(6, false);
	}

	@Override
	protected boolean shouldRebuildForm() {
		return getFormModel() != null;
	}

	/**
	 * Marking the selection as adjusting keeps the listener from acting on each step. Clearing the
	 * flag fires one closing event when anything changed, so the listener copies the resulting
	 * selection back to the model.
	 */
	@CosiConstraint(priority = 40)
	private void ensureSelection() {

		if (getFormModel() == null || fTable.get() == null) {
			return;
		}

		// Table and model
		final DocumentElementJTable<ExposureTde> table = fTable.get();

		try {
			table.getSelectionModel().setValueIsAdjusting(true);

			// set selection based on model
			final List<ExposureTde> selected = getFormModel().getSelectedExposures();

			// A non-empty model selection replaces the table's selection; for example, two
			// selected exposures leave exactly those two rows selected.
			if (!selected.isEmpty()) {
				table.clearSelection();
				selected.forEach(table::addElementToSelection);
			}
			else if (table.getSelectedRowCount() == 0 && table.getRowCount() > 0) {
				table.setRowSelectionInterval(0, 0);
			}
		}
		finally {
			// Cleared in finally even if selecting throws, since otherwise the listener would keep
			// skipping every later event as adjusting.
			table.getSelectionModel().setValueIsAdjusting(false);
		}
	}

	/**
	 * Fixed-width column whose button sends the row's target set to Aladin under the row's Aladin
	 * label.
	 */
	public class SendToAladinColumn extends ActionColumn<TinaDocumentElement> {
		public SendToAladinColumn() {
			super("<html>Send to<br> Aladin");
			final int width = 70;
			// Minimum, maximum and preferred widths are equal, so the column keeps its 70-unit
			// width.
			setMinWidth(width);
			setMaxWidth(width);
			setPreferredWidth(width);
		}

		@Override
		protected Action getAction(TinaDocumentElement elementToGetActionFor) {
			return new SendToAladinAction(elementToGetActionFor);
		}

		@SuppressWarnings("serial")
		private class SendToAladinAction extends AbstractAction {
			private final ExposureTde fElementToGetActionFor;

			private SendToAladinAction(TinaDocumentElement elementToGetActionFor) {
				super("Send");
				// The cast needs an ExposureTde; this table's rows come from the model's
				// ExposureTde children.
				this.fElementToGetActionFor = (ExposureTde) elementToGetActionFor;
				Cosi.completeInitialization(this, SendToAladinAction.class);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				getFormModel().getContext().getActionProvider().viewSources(fElementToGetActionFor.getAladinLabel(), fElementToGetActionFor.getExposure().getTargetSet());
			}
		}
	}

	public class ShowColumn extends ActionColumn<TinaDocumentElement> {
		public ShowColumn() {
			super("Show");
			final int width = 70;
			setMinWidth(width);
			setMaxWidth(width);
			setPreferredWidth(width);
		}

		@Override
		protected Action getAction(TinaDocumentElement elementToGetActionFor) {
			return new ShowAction(elementToGetActionFor);
		}

		@SuppressWarnings("serial")
		private class ShowAction extends AbstractAction {
			private final ExposureTde fElementToGetActionFor;

			private ShowAction(TinaDocumentElement elementToGetActionFor) {
				super("Show");
				this.fElementToGetActionFor = (ExposureTde) elementToGetActionFor;
				Cosi.completeInitialization(this, ShowAction.class);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the configuration view window for the row's plan, its exposure's
				// configuration and the exposure itself.
				ConfigurationWindowManager.getInstance().showViewWindow(getFormModel().getContext(), fElementToGetActionFor.getPlan(), fElementToGetActionFor.getExposure().getConfig(),
						fElementToGetActionFor.getExposure());
			}

		}
	}

	/**
	 * Typed to ExposureTde, so unlike the other two action columns it needs no cast.
	 */
	public class ExportColumn extends ActionColumn<ExposureTde> {
		public ExportColumn() {
			super("<html>Export<br>Config");
			final int width = 80;
			setMinWidth(width);
			setMaxWidth(width);
			setPreferredWidth(width);
		}

		@Override
		protected Action getAction(ExposureTde elementToGetActionFor) {
			return new ExportAction(elementToGetActionFor);
		}

		private class ExportAction extends AbstractAction {
			private final ExposureTde fExposureTde;

			private ExportAction(ExposureTde elementToGetActionFor) {
				super("Export");

				fExposureTde = elementToGetActionFor;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// A canceled dialog gives an empty Optional, and nothing is written.
				final Optional<File> fileToWrite = getFileToWrite();

				if (fileToWrite.isPresent()) {
					try {
						ConfigurationIO.exportConfiguration(fExposureTde.getExposure().getConfig().getShutterConfig(), fileToWrite.get(), MsaInstrumentModel.getInstance());
					}
					catch (IOException e1) {
						// A write failure is reported through the message logger instead of
						// propagating out of the action.
						MessageLogger.getInstance().writeError(this, "Error writing configuration csv file.", true);
					}
				}
			}

			/**
			 * Prompt the user with a save dialog and return the selected file or empty if the user canceled the action.
			 * 
			 * @return the selected file
			 */
			Optional<File> getFileToWrite() {
				// Prompt user with save dialog and return the file selected
				TinaFileChooser.setCurrentDirectory(FilePath.getOutputDirectory());
				final String basename = getFormModel().getContext().getActionProvider().getProposalID();
				// For example, proposal ID "1234", plan 2 and exposure "e1" give "1234.p2e1.csv";
				// with a null or empty ID the name is "p2e1.csv".
				final String filename = String.format("%sp%d%s.csv", StringUtils.isNullOrEmpty(basename) ? "" : basename + '.', fExposureTde.getPlanNumber(), fExposureTde.getExposure().getName());
				TinaFileChooser.setSelectedFile(new File(filename));
				// Any dialog result other than APPROVE_OPTION maps to an empty Optional; the empty
				// filter array adds no file type filters, and the title repeats the suggested
				// name.
				return Optional
						.ofNullable(TinaFileChooser.showSaveDialog(new FileExtensionFilter[] {}, "Export Configuration " + filename) == JFileChooser.APPROVE_OPTION ? TinaFileChooser.getSelectedFile()
								: null);
			}
		}
	}
}
