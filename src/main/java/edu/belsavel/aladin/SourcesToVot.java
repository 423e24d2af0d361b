/*
 * Renders a collection of sources as a VOTable XML string with a fixed equatorial J2000 coordinate
 * system. Each table is driven by an ordered list of column objects, each pairing a header and a
 * TableFormatDetails (which writes its FIELD descriptor) with a way to get cell text from any
 * source. makeVotFile first writes one FIELD per column, sized to the widest entry among the given
 * sources. It then sorts the sources case-insensitively by their toString text and writes one TR
 * per source, with one escaped TD per column in the same order as the FIELDs.
 */
package edu.belsavel.aladin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.GuideStar;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;

import java.util.Comparator;
import java.util.List;

/**
 * For writing XML VOTables of APT sources.
 * <p/>
 * Note: VOTable DTD: http://us-vo.org/xml/VOTable.dtd.
 * <p/>
 * <OL> 
 * <LI>Hold the coordinate system that all data in the table is defined over.
 * Currently defaults to equatorial J2000.
 * <LI>Collect a common set of columns that the table columns will be drawn
 * from. 
 * <LI>Create the column FIELD descriptor entries from the aggregate list of
 * columns. 
 * <LI>Create the row entries by selecting the pre-formatted columns for each
 * source and printing them into row lines. </OL>
 */
public class SourcesToVot {

  /**
   * Shared opening of a FIELD element whose ID is left empty; the header text is appended right
   * after the open name attribute.
   */
  private static final String DEFAULT_LEAD = "<FIELD ID=\"\" name=\"";

  private static final TableFormatDetails RA_DETAILS = new TableFormatDetails(DEFAULT_LEAD,
      "\" unit=\"h:m:s\" ucd=\"POS_EQ_RA_MAIN\" datatype=\"char\" width=\"");

  private static final TableFormatDetails DEC_DETAILS = new TableFormatDetails(DEFAULT_LEAD,
      "\" unit=\"d:m:s\" ucd=\"POS_EQ_DEC_MAIN\" datatype=\"char\" width=\"");

  /**
   * The only format with a link, so this is the only FIELD written as an open element holding a
   * LINK child and a closing tag; the placeholder in the href is emitted as written, with no
   * substitution in this class.
   */
  private static final TableFormatDetails GSC2_OBJECT_ID_DETAILS = new TableFormatDetails(
      "<FIELD ID=\"GSC 3.2\" name=\"", "\" unit=\"\" ucd=\"ID_MAIN\" datatype=\"char\" width=\"",
      "<LINK href=\"http://gsss.belsavel.edu/webservices/vo/CatalogSearch.aspx?ID="
          + "${OBJECT ID}&amp;CAT=" + Gsc2VoTableClient.QUERY_CATALOG + "&amp;FORMAT=HTML" + "\"/>\n");

  private static final TableFormatDetails MAG_DETAILS = new TableFormatDetails(DEFAULT_LEAD,
      "\" datatype=\"float\" width=\"");

  private static final String OBJECT_ID_STRING = "OBJECT ID";

  private static final String RA_STRING = "RA";
  private static final String DEC_STRING = "Dec";

  private static final String BMAG_STRING = "Bmag";
  private static final String VMAG_STRING = "Vmag";
  private static final String JMAG_STRING = "Jmag";
  private static final String FMAG_STRING = "Fmag";

  /**
   * Uses the source's toString text as its identifier, the same text BY_OBJECT_ID sorts on, so
   * rows come out in the order of this column's values.
   */
  private static final AbstractBotTableColumn<Source> OBJECT_ID_COLUMN = new AbstractBotTableColumn<Source>(GSC2_OBJECT_ID_DETAILS, OBJECT_ID_STRING) {

    @Override
    public String getRowEntryAsString(Source source) {
      return source.toString();
    }
  };

  private static final AbstractBotTableColumn<Source> RA_COLUMN = new AbstractBotTableColumn<Source>(RA_DETAILS, RA_STRING) {

    public String getRowEntryAsString(Source source) {
      return source.getCoordinates().raToString();
    }
  };

  private static final AbstractBotTableColumn<Source> DEC_COLUMN = new AbstractBotTableColumn<Source>(DEC_DETAILS, DEC_STRING) {

    public String getRowEntryAsString(Source source) {
      return source.getCoordinates().decToString();
    }
  };

  private static final AbstractBotTableColumn<GuideStar> BMAG_COLUMN = new AbstractBotTableColumn<GuideStar>(MAG_DETAILS, BMAG_STRING) {

    @Override
    public String getRowEntryAsString(Source source) {
      // A source that is not a GuideStar, or whose magnitude is NaN, yields an empty cell rather
      // than the text "NaN"; an empty entry adds nothing to the column width.
      double mag = source instanceof GuideStar ? ((GuideStar) source).getBmag().doubleValue() : Double.NaN;
      return Double.isNaN(mag) ? "" : String.valueOf(mag);
    }
  };

  private static final AbstractBotTableColumn<GuideStar> VMAG_COLUMN = new AbstractBotTableColumn<GuideStar>(MAG_DETAILS, VMAG_STRING) {

    @Override
    public String getRowEntryAsString(Source source) {
      double mag = source instanceof GuideStar ? ((GuideStar) source).getVmag().doubleValue() : Double.NaN;
      return Double.isNaN(mag) ? "" : String.valueOf(mag);
    }
  };

  private static final AbstractBotTableColumn<GuideStar> JMAG_COLUMN = new AbstractBotTableColumn<GuideStar>(MAG_DETAILS, JMAG_STRING) {

    @Override
    public String getRowEntryAsString(Source source) {
      double mag = source instanceof GuideStar ? ((GuideStar) source).getJmag().doubleValue() : Double.NaN;
      return Double.isNaN(mag) ? "" : String.valueOf(mag);
    }
  };

  private static final AbstractBotTableColumn<GuideStar> FMAG_COLUMN = new AbstractBotTableColumn<GuideStar>(MAG_DETAILS, FMAG_STRING) {

    @Override
    public String getRowEntryAsString(Source source) {
      double mag = source instanceof GuideStar ? ((GuideStar) source).getFmag().doubleValue() : Double.NaN;
      return Double.isNaN(mag) ? "" : String.valueOf(mag);
    }
  };

  private static final String _TD_ = "_TD_";

  private static final String sVotHeader = "<?xml version=\"1.0\"?>\n<!DOCTYPE VOTABLE SYSTEM \"http://us-vo."
      + "org/xml/VOTable.dtd\">\n";

  private static final String sVoTableStart = "<VOTABLE version=\"1.0\" xmlns=\"http://vizier.u-strasbg.fr/VOTable\">\n"
      + "   <DESCRIPTION>Bright Objects from APT</DESCRIPTION>\n" + "   <DEFINITIONS>\n"
      + "      <COOSYS ID=\"J2000\" equinox=\"2000.\" epoch=\"2000\" system=\"eq_FK5\"/>\n"
      + "   </DEFINITIONS>\n" + "   <RESOURCE name=\"GSC 3.2\">\n"
      + "   <DESCRIPTION>MSA targets visualization from APT</DESCRIPTION>\n";

  private static final String sTableDataStart = "      <DATA>\n" + "         <TABLEDATA>\n";

  private static final String sTRstart = "         <TR>\n";

  private static final String sTD = "            <TD>_TD_</TD>\n";

  private static final String sTRend = "         </TR>\n";

  private static final String sTableDataEnd = "         </TABLEDATA>\n" + "      </DATA>\n";

  private static final String sTableEnd = "   </TABLE>\n";

  private static final String sVoTableEnd = "   </RESOURCE>\n" + "</VOTABLE>\n";

  /**
   * This list's order fixes both the FIELD order and the TD order in each row, since makeVotFile
   * walks the same list for both; the guide-star list below starts with these same three columns
   * and adds four magnitudes.
   */
  private static final List<AbstractBotTableColumn<? extends Source>> GSC2_SOURCE_FIELD_AUX_DATA = ImmutableList.of(OBJECT_ID_COLUMN, RA_COLUMN, DEC_COLUMN);

  private static final List<AbstractBotTableColumn<? extends Source>> GSC2_GUIDE_STAR_FIELD_AUX_DATA = ImmutableList.of(OBJECT_ID_COLUMN, RA_COLUMN,
      DEC_COLUMN, BMAG_COLUMN, VMAG_COLUMN, JMAG_COLUMN, FMAG_COLUMN);

  public static Ordering<Source> BY_OBJECT_ID = new Ordering<Source>() {
    @Override
    public int compare(Source s1, Source s2) {
      // Case-insensitive, so "abc" sorts before "ABD"; names differing only in case compare equal
      // and keep their input order because List.sort is stable.
      return String.CASE_INSENSITIVE_ORDER.compare(s1.toString(), s2.toString());
    }
  };

  public static Ordering<Source> BOT_CATALOG_RESULT_COMPARATOR = BY_OBJECT_ID;

  // Not instantiable; all methods are static.
  private SourcesToVot() {
  }

  /**
   * Writes only the identifier and coordinate columns, so any Source type is accepted.
   */
  public static String getVotTable(Iterable<? extends Source> guideStars) {
    return makeVotFile(GSC2_SOURCE_FIELD_AUX_DATA, guideStars, BOT_CATALOG_RESULT_COMPARATOR).toString();

  }

  /**
   * Adds the four magnitude columns to the three basic ones, giving seven cells per row.
   */
  public static String getGuideStarVotTable(Iterable<? extends GuideStar> guideStars) {
    return makeVotFile(GSC2_GUIDE_STAR_FIELD_AUX_DATA, guideStars, BOT_CATALOG_RESULT_COMPARATOR).toString();

  }

  private static StringBuffer makeVotFile(
      List<AbstractBotTableColumn<? extends Source>> columns,
      Iterable<? extends Source> selectedStars,
      Comparator<? super Source> comparator) {
    StringBuilder fieldDescriptors = new StringBuilder();
    // Descriptors are built first because each width needs a full pass over the sources; the
    // Iterable is walked once per column here and once more when copied for sorting, so it must
    // support repeated iteration.
    for (AbstractBotTableColumn<?> column : columns) {
      fieldDescriptors.append(column.getFormatDetails().makeColumnId(selectedStars, column));
    }

    StringBuffer votString = new StringBuffer();
    votString.append(sVotHeader);
    votString.append(sVoTableStart);
    votString.append("   <TABLE name=\"APT MSA Sources\">\n");
    votString.append(fieldDescriptors);
    votString.append(sTableDataStart);

    // Sorting a copy leaves the caller's collection in its order; an empty input yields FIELDs of
    // width zero and no TR rows.
    List<Source> sortedStars = Lists.newArrayList(selectedStars);
    sortedStars.sort(comparator);
    for (Source star : sortedStars) {
      votString.append(sTRstart);
      for (AbstractBotTableColumn<? extends Source> column : columns) {
        // Each cell is trimmed and escaped before insertion; String.replace swaps only the one
        // placeholder in the template, so the inserted value is not rescanned.
        votString.append(sTD.replace(_TD_, escapeXml(column.getRowEntryAsString(star).trim())));
      }
      votString.append(sTRend);
    }
    votString.append(sTableDataEnd);

    votString.append(sTableEnd);
    votString.append(sVoTableEnd);

    return votString;
  }

  // Escapes the characters that may not appear literally in XML element text.
  private static String escapeXml(String text) {
    // Ampersands go first; replacing them last would turn an already produced "&lt;" into
    // "&amp;lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  // A column is designated by the text displayed within the column headings, and how to fetch
  // that column's value (as a String) from a source.
  private static abstract class AbstractBotTableColumn<T extends Source> {

    private final String fHeader;
    private final TableFormatDetails fFormatDetails;

    public AbstractBotTableColumn(TableFormatDetails formatDetails, String header) {
      fFormatDetails = formatDetails;
      fHeader = header;

    }

    /**
     * Takes any Source rather than T, so each column decides how to handle sources of other types.
     */
    public abstract String getRowEntryAsString(Source source);

    public String getHeader() {
      return fHeader;
    }

    @Override
    public String toString() {
      return "Column: " + getHeader();
    }

    TableFormatDetails getFormatDetails() {
      return fFormatDetails;
    }
  };

  // The text delimiter and column width designations for a table.
  private static class TableFormatDetails {
    private final String fLead;
    private final String fTail;
    private final String fCloser;
    private final String fLink;

    public TableFormatDetails(String lead, String tail) {
      this(lead, tail, null);
    }

    public TableFormatDetails(String lead, String tail, String link) {
      fLead = lead;
      fTail = tail;
      // Without a link the FIELD closes itself with "/>"; with a link it stays open so the LINK
      // line and a closing FIELD tag can follow.
      fCloser = (link == null) ? "\"/>\n" : "\">\n";
      fLink = (link == null) ? "" : link + "      </FIELD>\n";
    }

    public String makeColumnId(Iterable<? extends Source> selectedStars, AbstractBotTableColumn<? extends Source> column) {
      // For example, header "RA" with RA_DETAILS and a widest entry of 11 characters gives six
      // spaces, then a FIELD with name="RA", its unit, ucd and datatype attributes, width="11",
      // and the self-closing end.
      return "      " + fLead + column.getHeader() + fTail + getColumnWidth(selectedStars, column) + fCloser + fLink;
    }

    // The widest value of that column across all the chosen stars.
    private int getColumnWidth(Iterable<? extends Source> selectedStars, AbstractBotTableColumn<? extends Source> column) {
      int count = 0;
      for (Source star : selectedStars) {
        // Measures the raw entry, before the trim and escaping applied to row cells; with no
        // sources the width stays 0.
        count = Math.max(count, column.getRowEntryAsString(star).length());
      }
      return count;
    }
  }
}
