/*
 * Exports bright-object results either as comma-separated text taken from a sorted Swing table or
 * as VOTable XML built from result rows and column descriptors. The CSV path runs saveAs(filter,
 * source, table) → writeCsvFile → getCsvBuffer, which right-aligns each cell to the widths from
 * getColumnWidths. The VOTable path runs from the instance saveAs, writeGsc2VotFile or
 * writeGalexVotFile into makeVotFile, which asks a TableFormatDetails for each FIELD line and then
 * writes the rows in sorted order. The two per-catalog metadata maps and DEFAULT_DETAILS are
 * static and not final, so configureForTesting changes them for every later export.
 */
package edu.belsavel.bot.tool;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.bot.view.BotGalexDetailsDialogTable;
import edu.belsavel.bot.view.BotGsc2DetailsDialogTable;
import edu.belsavel.bot.view.BotResultsPanel.BotTableColumn;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.gui.SortedJTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class BotFileWriter {
	/**
	 * Placeholder inside the sTD template; makeVotFile replaces it with each cell's trimmed,
	 * escaped text.
	 */
	protected static final String			_TD_												= "_TD_";
	/**
	 * makeVotFile appends these fragments in a fixed order: prolog, VOTABLE start, TABLE open,
	 * FIELD lines, data start, one TR block per row, data end, TABLE end, VOTABLE end.
	 */
	private static final String				sVotHeader											= ""
																										+ "<?xml version=\"1.0\"?>\n"
																										+ "<!DOCTYPE VOTABLE SYSTEM \"http://us-vo.org/xml/VOTable.dtd\">\n";
	private static final String				sVoTableStart										= ""
																										+ "<VOTABLE version=\"1.0\" xmlns=\"http://vizier.u-strasbg.fr/VOTable\">\n"
																										+ "   <DESCRIPTION>Bright Objects from APT</DESCRIPTION>\n"
																										+ "   <DEFINITIONS>\n"
																										+ "      <COOSYS ID=\"J2000\" equinox=\"2000.\" epoch=\"2000\" system=\"eq_FK5\"/>\n"
																										+ "   </DEFINITIONS>\n" + "   <RESOURCE name=\"GSC2.3\">\n"
																										+ "   <DESCRIPTION>GSC2.3 bright object selection from APT</DESCRIPTION>\n";
	private static final String				sTableDataStart										= ""
																										+ "      <DATA>\n"
																										+ "         <TABLEDATA>\n";
	private static final String				sTRstart											= ""
																										+ "         <TR>\n";
	private static final String				sTD													= ""
																										+ "            <TD>" + _TD_
																										+ "</TD>\n";
	private static final String				sTRend												= ""
																										+ "         </TR>\n";
	private static final String				sTableDataEnd										= ""
																										+ "         </TABLEDATA>\n"
																										+ "      </DATA>\n";
	private static final String				sTableEnd											= ""
																										+ "   </TABLE>\n";
	private static final String				sVoTableEnd											= ""
																										+ "   </RESOURCE>\n"
																										+ "</VOTABLE>\n";
	/**
	 * These wrap a column header into a FIELD element with empty unit and UCD; makeColumnId
	 * appends the width and a closer after the tail.
	 */
	private static final String				DEFAULT_LEAD										= "<FIELD ID=\"\" name=\"";
	private static final String				DEFAULT_TAIL										= "\" unit=\"\" ucd=\"\" datatype=\"char\" width=\"";
	// units and UCDs for the coordinate fields
	private static final TableFormatDetails	RA_DETAILS											= new TableFormatDetails(DEFAULT_LEAD,
																										"\" unit=\"h:m:s\" ucd=\"POS_EQ_RA_MAIN\" datatype=\"char\" width=\"");
	private static final TableFormatDetails	DEC_DETAILS											= new TableFormatDetails(
																										DEFAULT_LEAD,
																										"\" unit=\"d:m:s\" ucd=\"POS_EQ_DEC_MAIN\" datatype=\"char\" width=\"");
	// object id fields link out to the catalogs
	private static final TableFormatDetails	GSC2_OBJECT_ID_DETAILS			= new TableFormatDetails(
																										"<FIELD ID=\"GSC2.3\" name=\"",
																										"\" unit=\"\" ucd=\"ID_MAIN\" datatype=\"char\" width=\"",
																										"         <LINK href=\"http://gsss.belsavel.edu/webservices/vo/CatalogSearch.aspx?ID=${OBJECT ID}&amp;CAT=GSC23&amp;FORMAT=HTML\"/>\n");
	/**
	 * The third argument turns this FIELD into an open element that contains the LINK, which is
	 * copied literally, "${OBJECT ID}" included, since nothing in this class substitutes it.
	 */
	private static final TableFormatDetails	GALEX_OBJECT_ID_DETAILS	= new TableFormatDetails(
																										"<FIELD ID=\"GALEX\" name=\"",
																										"\" unit=\"\" ucd=\"ID_MAIN\" datatype=\"char\" width=\"",
																										"         <LINK href=\"http://galex.belsavel.edu/GR4/?page=explore&amp;photo=true&amp;objid=${OBJECT ID}\"/>\n");
	/**
	 * Used by makeFieldID for any column that has no entry in the catalog's map.
	 */
	private static TableFormatDetails		DEFAULT_DETAILS							= new TableFormatDetails(DEFAULT_LEAD,
																										DEFAULT_TAIL);
	/**
	 * Lookups use the column objects' equals and hashCode, so only these exact column instances
	 * get RA, Dec or ID metadata.
	 */
	private static Map<BotTableColumn, TableFormatDetails>	GSC2_FIELD_AUX_DATA									= ImmutableMap
																																		.of((BotTableColumn)BotGalexDetailsDialogTable.OBJECT_ID_COLUMN,
																																			GSC2_OBJECT_ID_DETAILS,
																																			(BotTableColumn)BotGalexDetailsDialogTable.RA_COLUMN,
																																			RA_DETAILS,
																																			(BotTableColumn)BotGalexDetailsDialogTable.DEC_COLUMN,
																																			DEC_DETAILS);
	private static Map<BotTableColumn, TableFormatDetails>	GALEX_FIELD_AUX_DATA								= ImmutableMap
																																		.of((BotTableColumn)BotGalexDetailsDialogTable.OBJECT_ID_COLUMN,
																																			GALEX_OBJECT_ID_DETAILS,
																																			(BotTableColumn)BotGalexDetailsDialogTable.RA_COLUMN,
																																			RA_DETAILS,
																																			(BotTableColumn)BotGalexDetailsDialogTable.DEC_COLUMN,
																																			DEC_DETAILS);
	/**
	 * Supplies the spaces for right-aligning CSV cells; append(padding, 0, len) needs len of at
	 * most 1000, so a column whose widest text plus one exceeds 1000 characters cannot be padded
	 * from it.
	 */
	final static char[] padding = new char[1000]; 

	static {
		int i;
		// Runs once at class load, before any buffer is built.
		for (i = 0; i < padding.length; ++i)
			padding[i] =  ' ';		
	}

	/** use only for testing */
	public static void configureForTesting(TableFormatDetails fixedDetails) {
		// don't want the meta-data while testing
		GSC2_FIELD_AUX_DATA = ImmutableMap.<BotTableColumn, TableFormatDetails> of();
		GALEX_FIELD_AUX_DATA = ImmutableMap.<BotTableColumn, TableFormatDetails> of();
		// With both maps emptied, every column in both formats is described by fixedDetails.
		DEFAULT_DETAILS = fixedDetails;
	}


	private BotFileWriter() {
	}
	
	/**
	 * A chosen name with no dot gets the filter's extension added; an existing file is overwritten
	 * only if the user confirms.
	 */
	public static boolean saveAs(BotFileFilter filter, String source, SortedJTable table) {
		// A non-empty default name preselects that file in the shared chooser; a null or empty
		// name leaves the chooser's selection as it was.
		String aName = filter.getDefaultFileName();
		File aFile = null;

		if (aName != null && aName.length() > 0) {
			aFile = new File(aName);
			TinaFileChooser.setSelectedFile(aFile);
		}
		// Any return value other than cancel or approve, such as an error, falls through to false
		// at the end.
		int aReturnVal = TinaFileChooser.showSaveDialog(new FileFilter[] { filter }, "BOT Save");
		if (aReturnVal == JFileChooser.CANCEL_OPTION) {
			return false;
		} else if (aReturnVal == JFileChooser.APPROVE_OPTION) { // some sort of
																// file choosen
			aFile = TinaFileChooser.getSelectedFile();
			// must force extension
			if (aFile.getName().indexOf(".") < 0) {
				// Concatenating the File uses its path text; if getExtension returns ".csv", then
				// "/data/out" becomes "/data/out.csv", while "out.v2" is kept as it is because its
				// name already has a dot.
				String aFileName = aFile.getAbsoluteFile() + filter.getExtension();
				aFile = new File(aFileName);
			}
			// Checked after the extension is added, so the prompt names the file that will
			// actually be written.
			if (aFile.exists()) {
				int aConfirm = TinaOptionPane.showConfirmDialog(null, "Overwrite existing file [" + aFile.getName() + "]?", "Confirm Overwrite", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (aConfirm != JOptionPane.OK_OPTION) {
					return false;
				}
			}
			// Actually write the file
			return writeCsvFile(aFile, source, table);
		}	
		return false;
	}

	/**
	 * The output is the table name, then the source text, then the CSV, with no separator added
	 * between them, so any line breaks must already be in those strings; a null table yields an
	 * empty CSV part.
	 */
	public static boolean writeCsvFile(File pFile, String source, SortedJTable table) {
		StringBuffer sb = getCsvBuffer(table);
		try {
			FileWriter fw = new FileWriter(pFile);
			if (table != null && table.getRealModel() != null && table.getName() != null) {
				fw.write(table.getName()); // should have table name header
			}
			if (source != null && source.length() > 0) {
				fw.write(source); // should have source header 										
			}
			fw.write(sb.toString());
			fw.flush();
			fw.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns an empty buffer when the table or its model is null.
	 */
	protected static StringBuffer getCsvBuffer(SortedJTable table) {
		StringBuffer sb = new StringBuffer();
		if (table != null && table.getRealModel() != null) {
			int i, j, len;
			String s;

			// values are right-aligned to the widest entry of each column
			int[] widths = getColumnWidths(table);
			for (i = 0; i < widths.length; ++i) {
				// Each width grows by one so that every cell, even the widest, gets at least one
				// leading space; a column whose longest text is "12345" gets width 6, so "abc" is
				// written as three spaces then "abc".
				widths[i]++; // for comma
			}

			// construct csv header row
            for (i = 0; i < table.getColumnCount(); ++i) {
                s = table.getColumnName(i);
               
				// The header is padded the same way, so each name stays right-aligned over its
				// values.
				if (s.length() < widths[i]) {
					len = widths[i] - s.length();
					sb.append(padding, 0, len);
				}
                sb.append(s);
                if (i < table.getColumnCount() - 1) {
                	sb.append(",");
                }
			}
			sb.append("\n");

			// construct csv data rows
			for (j = 0; j < table.getRowCount(); ++j) {
				for (i = 0; i < table.getColumnCount(); ++i) {
					Object obj = table.getValueAt(j, i);
					// A null cell is written as blank padding, so later cells keep their columns.
					s = (obj != null) ? obj.toString() : "";
					if (s.length() < widths[i]) {
						len = widths[i] - s.length();
						sb.append(padding, 0, len);
					}
					sb.append(s);
					if (i < table.getColumnCount() - 1) {
						sb.append(",");
					}
				}
				sb.append("\n");
			}
		}
		return sb;
	}

	/**
	 * The cast requires the real model to be a DefaultTableModel. Each width is the longest of the
	 * header and the toString of any non-null cell; with header "RA" and values "12:00:00.0" and
	 * "1:2:3" the width is 10.
	 */
	protected static int[] getColumnWidths(SortedJTable table) {
		DefaultTableModel model = (DefaultTableModel) table.getRealModel();
		
		int i, j, cols = model.getColumnCount();
		Object obj;
		String s;
		int[] widths = new int[cols];	
		for (i = 0; i < cols; ++i) {
			widths[i] = 0; // for next row
			s = model.getColumnName(i);
			if (s.toString().length() > widths[i]) {
				widths[i] = s.toString().length();
			}
			for (j = 0; j < model.getRowCount(); ++j) {
				obj = model.getValueAt(j, i);
				if (obj != null) {
					s = obj.toString();
					if (s.length() > widths[i]) {
						widths[i] = s.length();
					}
				}
			}
		}
		return widths;
	}

	/**
	 * Writes four files, one per health-concern filter, named from the chosen file name up to its
	 * first dot, e.g. "a/b.vot" with extension ".vot" gives "a/b.Health.vot".
	 */
	public boolean saveAs(BotFileFilter filter, BotResultSummary summary) {

		// Unlike the static saveAs, this starts a fresh chooser in the working directory, does not
		// ask before overwriting, and returns true once all four writes have been attempted,
		// whatever each one returns.
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new java.io.File("."));
		chooser.setFileFilter(filter);
		String aName = filter.getDefaultFileName();
		File aFile = null;
		if (aName != null && aName.length() > 0) {
			aFile = new File(aName);
			chooser.setSelectedFile(aFile);
		}
		int returnVal = chooser.showSaveDialog(new JFrame());
		if (returnVal == JFileChooser.CANCEL_OPTION) {
			return false;
		} else if (returnVal == JFileChooser.APPROVE_OPTION) {
			String fileName = chooser.getSelectedFile().getPath();
			// Splitting on a literal dot makes parts[0] the text before the first dot, so
			// "run.v2.vot" gives the base "run" in the same directory.
			String[] parts = chooser.getSelectedFile().getName().split("\\.");
			// drop any extension
			if (parts.length > 0) {
				fileName = new File(chooser.getSelectedFile().getParentFile(), parts[0]).getPath();
			}
			// Each file holds the same summary's rows filtered by a different concern string,
			// passed on to getResults.
			File file = new File(fileName + ".Health" + filter.getExtension());
			// Actually write the file
			writeGsc2VotFile(file, summary, "Health");

			file = new File(fileName + ".Science" + filter.getExtension());
			writeGsc2VotFile(file, summary, "Science");

			file = new File(fileName + ".Safe" + filter.getExtension());
			writeGsc2VotFile(file, summary, "Safe");

			file = new File(fileName + ".Unknown" + filter.getExtension());
			writeGsc2VotFile(file, summary, "Unknown");
			return true;
		}

		return false;
	}
	
	public static boolean writeGsc2VotFile(File pFile, BotResultSummary summary, String healthConcernFilterString) {
		return writeStringBufferToFile(pFile, summary, getGsc2VotBuffer(summary, healthConcernFilterString));
	}

	/**
	 * Logging reads the summary's exposure name first, so summary and its exposure parameters must
	 * be non-null; an IOException is printed and turned into false.
	 */
	public static boolean writeStringBufferToFile(File aFile, BotCatalogResultSummary summary,
			StringBuffer sb) {
		try {
			MessageLogger
					.getInstance()
					.writeDebug(
							BotFileWriter.class,
							"Writing VO Table for " + summary.getExposureParams().getExposureName() + " to path "
									+ aFile.getAbsolutePath());
			BufferedWriter outfile = new BufferedWriter(new FileWriter(aFile));

			outfile.write(sb.toString());
			outfile.flush();
			outfile.close();
			return true;
		} catch (IOException ioe) {
			System.err.println("Error writing to file: " + aFile.getName());
			ioe.printStackTrace();
			return false;
		}
	}

	/**
	 * Rows come from getResults with the concern filter, columns from
	 * BotGsc2DetailsDialogTable.getColumns(summary, false), and the order from
	 * BOT_CATALOG_RESULT_COMPARATOR.
	 */
	public static StringBuffer getGsc2VotBuffer(BotResultSummary gsc2Summary, String healthConcernFilterString) {
		return makeVotFile(
				GSC2_FIELD_AUX_DATA,
				gsc2Summary.getResults(healthConcernFilterString),
				BotGsc2DetailsDialogTable.getColumns(gsc2Summary, false),
				BotCatalogResult.BOT_CATALOG_RESULT_COMPARATOR);
	}

	public static boolean writeGalexVotFile(File aFile, BotGalexResultSummary galexSummary, BotGalexResult.Concern concern) {
		return writeStringBufferToFile(aFile, galexSummary, makeGalexVotFile(galexSummary,
				concern));
	}

	/**
	 * The rows are iterated once for each column to measure FIELD widths and once more when copied
	 * for sorting, so they must be re-iterable. Columns are iterated for the FIELD lines and again
	 * for each row, which keeps cells in the same order as the FIELDs.
	 */
	public static<T> StringBuffer makeVotFile(
			Map<BotTableColumn, TableFormatDetails> auxData,
			Iterable<T> rows,
			Iterable<BotTableColumn<? super T>> columns,
			Comparator<? super T> comparator) {
		StringBuffer retVal;
		StringBuilder fieldData = new StringBuilder();
		for(BotTableColumn<? super T> col : columns) {
			// A column with no metadata in auxData gets null here, which makeFieldID replaces with
			// DEFAULT_DETAILS.
			String entry = makeFieldID(auxData.get(col), rows, col);
			fieldData.append(entry);
		}
		
		retVal = new StringBuffer();
		retVal.append(sVotHeader);
		retVal.append(sVoTableStart);
		retVal.append("   <TABLE name=\"APT Bright Object Table\">\n");
		retVal.append(fieldData);
		retVal.append(sTableDataStart);

		// Sorting a copy leaves the caller's iterable untouched; Collections.sort is stable, so
		// rows that compare equal keep their input order.
		List<T> sortedRows = Lists.newArrayList(rows);
		Collections.sort(sortedRows, comparator);
		T row;
		// rows
		for (Iterator<T> rowIt = sortedRows.iterator(); rowIt.hasNext();) {
			row = rowIt.next();
			retVal.append(sTRstart);
			for(BotTableColumn<? super T> col : columns) {
				String entry = col.getRowEntryAsString(row);
				// The cell text is copied literally, with the XML markup characters escaped.
				entry = sTD.replace(_TD_, entry.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
				retVal.append(entry);
			}
			retVal.append(sTRend);
		}
		retVal.append(sTableDataEnd);
		retVal.append(sTableEnd);
		retVal.append(sVoTableEnd);
		return retVal;
	}
	
	public static StringBuffer makeGalexVotFile(
			BotGalexResultSummary botGalexResultSummary,
			final BotGalexResult.Concern concern) {
		// A lazy filtered view, so the predicate runs again on every pass makeVotFile makes; a
		// null concern keeps every result.
		Iterable<BotGalexResult> rows = Iterables.filter(
				botGalexResultSummary.getResults(),
				new Predicate<BotGalexResult>() {
					@Override
					public boolean apply(BotGalexResult result) {
						return ((concern == null) ||
								(result.getConcern() == concern));
					}
					
				});
		return makeVotFile(
				GALEX_FIELD_AUX_DATA,
				rows,
				BotGalexDetailsDialogTable.getAllGalexColumns(),
				BotGalexResult.GALEX_RESULT_ORDERING);
	}

	private static<T> String makeFieldID(TableFormatDetails auxData, Iterable<T> rows,
			BotTableColumn<? super T> column) {
		// Columns without their own metadata fall back to DEFAULT_DETAILS, as it stands at call
		// time.
		if (auxData == null) return DEFAULT_DETAILS.makeColumnId(rows, column);
		return auxData.makeColumnId(rows, column);
	}
	
	// Contains detailed information and logic for generating fields for the VO Table
	public static class TableFormatDetails {
		private final String fLead;
		private final String fTail;
		private final String fCloser;
		/** already correctly populated to allow easy concatenation. */
		private final String fLink;
		
		public TableFormatDetails(String lead, String tail) {
			this(lead, tail, null);
		}
		
		public TableFormatDetails(String lead,
				String tail, String link) {
			super();
			fLead = lead;
			fTail = tail;
			// Without a link the FIELD closes itself; with a link it stays open, and fLink adds
			// the LINK line followed by an explicit closing FIELD tag.
			fCloser = (link == null ? "\"/>\n" : "\">\n");
			fLink = (link == null ? "" : link + "      </FIELD>\n");
		}

		protected<T> String makeColumnId(Iterable<T> rows, BotTableColumn<? super T> column) {
			// With the default lead and tail, header "MAG" and width 5 this gives six spaces then
			// <FIELD ID="" name="MAG" unit="" ucd="" datatype="char" width="5"/> on its own line;
			// the header is inserted without escaping.
			return "      " + fLead + column.getHeader() + fTail + getColumnWidth(rows, column) + fCloser + fLink;
		}
		
		protected<T> int getColumnWidth(Iterable<T> rows, BotTableColumn<? super T> column) {
			// Empty rows give a width of 0; otherwise the width is the longest untrimmed entry
			// text in this column.
			int retVal = 0;
			for(Iterator<T> it = rows.iterator(); it.hasNext(); ) {
				retVal = Math.max(retVal, column.getRowEntryAsString(it.next()).length());
			}
			return retVal;
		}

	}

}
