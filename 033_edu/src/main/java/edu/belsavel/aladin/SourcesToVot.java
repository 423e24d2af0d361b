/*
 * Builds a VOTable XML document, returned as a string, from a set of sources, with three fixed
 * columns: the source's toString value, its RA and its Dec. FIELD declarations are written first,
 * and each column's width attribute is computed by scanning every source. The rows come next,
 * sorted case-insensitively by toString, and each cell is trimmed and XML-escaped. The iterable is
 * walked once per column for widths and once more to copy it for sorting, so it must be
 * re-iterable and give the same items each time.
 */
package edu.belsavel.aladin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import edu.belsavel.apt.model.toolinterfaces.Source;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class that turns a collection of sources into a VOTable document.
 */
public class SourcesToVot {
    
    private static final String DEFAULT_LEAD = "<FIELD ID=\"\" name=\"";
    private static final TableFormatDetails RA_DETAILS = new TableFormatDetails(DEFAULT_LEAD, "\" unit=\"h:m:s\" ucd=\"POS_EQ_RA_MAIN\" datatype=\"char\" width=\"");
    private static final TableFormatDetails DEC_DETAILS = new TableFormatDetails(DEFAULT_LEAD, "\" unit=\"d:m:s\" ucd=\"POS_EQ_DEC_MAIN\" datatype=\"char\" width=\"");
    /**
     * Only this column carries a link, so its FIELD element is left open and the link line is
     * nested inside it; the link text is written verbatim, with no substitution done here.
     */
    private static final TableFormatDetails GSC2_OBJECT_ID_DETAILS = new TableFormatDetails("<FIELD ID=\"GSC2.2\" name=\"", "\" unit=\"\" ucd=\"ID_MAIN\" datatype=\"char\" width=\"", "         <LINK href=\"http://gsss.belsavel.edu/webservices/GSC2/GSC2DataReturn.aspx?HSTID=${OBJECT ID}&amp;GSC1ID=&amp;FORMAT=HTML\"/>\n");

    private static final String OBJECT_ID_STRING = "OBJECT ID";
    private static final String RA_STRING = "RA";
    private static final String DEC_STRING = "Dec";
    
    /**
     * The object-id cell is whatever the source's toString returns, the same string the sort order
     * is based on.
     */
    private static final AbstractBotTableColumn OBJECT_ID_COLUMN =  new AbstractBotTableColumn(GSC2_OBJECT_ID_DETAILS, OBJECT_ID_STRING) { @Override public String getRowEntryAsString(Source aBotCatalogResult)  { return aBotCatalogResult.toString(); }};
    private static final AbstractBotTableColumn RA_COLUMN =  new AbstractBotTableColumn(RA_DETAILS, RA_STRING) { @Override public String getRowEntryAsString(Source aBotCatalogResult) { return aBotCatalogResult.getCoordinates().raToString(); } };
    private static final AbstractBotTableColumn DEC_COLUMN =  new AbstractBotTableColumn(DEC_DETAILS, DEC_STRING) { @Override public String getRowEntryAsString(Source aBotCatalogResult) { return aBotCatalogResult.getCoordinates().decToString(); } };
    
    /**
     * Placeholder in sTD that makeVotFile replaces with each escaped cell value.
     */
    private static final String _TD_ = "_TD_";
    private static final String sVotHeader = 
            "<?xml version=\"1.0\"?>\n" + 
            "<!DOCTYPE VOTABLE SYSTEM \"http://us-vo.org/xml/VOTable.dtd\">\n";

    private static final String sVoTableStart =
            "<VOTABLE version=\"1.0\" xmlns=\"http://vizier.u-strasbg.fr/VOTable\">\n" + 
            "   <DESCRIPTION>Bright Objects from APT</DESCRIPTION>\n" +
            "   <DEFINITIONS>\n" +
            "      <COOSYS ID=\"J2000\" equinox=\"2000.\" epoch=\"2000\" system=\"eq_FK5\"/>\n" +
            "   </DEFINITIONS>\n" +
            "   <RESOURCE name=\"GSC2.2\">\n" + 
            "   <DESCRIPTION>MSA targets visualization from APT</DESCRIPTION>\n";

    private static final String sTableDataStart = "      <DATA>\n" +
            "         <TABLEDATA>\n";

    private static final String sTRstart = "         <TR>\n";

    private static final String sTD = "            <TD>" + _TD_ + "</TD>\n";

    private static final String sTRend = "         </TR>\n";

    private static final String sTableDataEnd = 
            "         </TABLEDATA>\n" +
            "      </DATA>\n";

    private static final String sTableEnd = "   </TABLE>\n";

    private static final String sVoTableEnd = 
            "   </RESOURCE>\n" +
            "</VOTABLE>\n";
    
    /**
     * Describes the FIELD declaration of a column in the VO table, for example:
     *  <FIELD ID="" name="RA" unit="h:m:s" ucd="POS_EQ_RA_MAIN" datatype="char" width="12"/>
     * When a link is given, the FIELD element is left open and the link is nested inside it.
     */
    private static class TableFormatDetails {
        private final String fLead;
        private final String fTail;
        private final String fCloser;
        private final String fLink;
        
        public TableFormatDetails(String aLead, String aTail) {
            this(aLead, aTail, null);
        }
        
        public TableFormatDetails(String aLead, String aTail, String aLink) {
            fLead = aLead;
            fTail = aTail;
            // A null link gives a self-closing FIELD; any other link gives an open tag, and fLink
            // then supplies the link line followed by the closing FIELD tag, so the two fields
            // must change together.
            fCloser = aLink == null ? "\"/>\n" : "\">\n";
            fLink = aLink == null ? "" : aLink + "      </FIELD>\n";
        }
        
        public String makeColumnId(Iterable<? extends Source> aBotCatalogResults, AbstractBotTableColumn aColumn) {
            // For example, header "RA" with a widest value of 11 characters gives the lead, then
            // RA, then the RA tail ending in width=", then 11, then the closer.
            return "      " + fLead + aColumn.getHeader() + fTail + getColumnWidth(aBotCatalogResults, aColumn) + fCloser + fLink;
        }

        /**
         * Returns the length of the longest untrimmed value, so leading or trailing spaces count;
         * for values "abc" and "  de" the width is 4, and with no sources it is 0.
         */
        private int getColumnWidth(Iterable<? extends Source> aBotCatalogResults, AbstractBotTableColumn aColumn) {
            int theColumnWidth = 0;
            for (Source theBotCatalogResult : aBotCatalogResults) {
                theColumnWidth = Math.max(theColumnWidth, aColumn.getRowEntryAsString(theBotCatalogResult).length());
            }
            return theColumnWidth;
        }
    }
    
    private static abstract class AbstractBotTableColumn {
        private final String fHeader;
        private final TableFormatDetails fFormatDetails;
        
        public AbstractBotTableColumn(TableFormatDetails aDetails, String aHeader) {
            fFormatDetails = aDetails;
            fHeader = aHeader;
        }
        
        public String getHeader() {
            return fHeader;
        }
        
        public String toString() {
            return "Column: " + getHeader();
        }
        
        TableFormatDetails getFormatDetails() {
            return fFormatDetails;
        }

        /** Column value in string format *without* any trimming; the trimming is done when the table rows are written. */
        public abstract String getRowEntryAsString(Source aBotCatalogResult); 
    }
    
    /**
     * Column order here fixes both the FIELD order and the cell order within each row.
     */
    private static List<AbstractBotTableColumn> GSC2_FIELD_AUX_DATA = 
            ImmutableList.of(OBJECT_ID_COLUMN, RA_COLUMN, DEC_COLUMN);
    
    /**
     * Compares toString values ignoring case, so "ab" and "AB" are equal; Collections.sort is
     * stable, so such ties keep their input order.
     */
    public static Ordering<Source> BY_OBJECT_ID =
            new Ordering<Source>() {
                @Override
                public int compare(Source aLeft, Source aRight) {
                    return String.CASE_INSENSITIVE_ORDER.compare(aLeft.toString(), aRight.toString());
                }
            };

    public static Ordering<Source> BOT_CATALOG_RESULT_COMPARATOR = BY_OBJECT_ID;
    
    private SourcesToVot() {}
            
    /**
     * Entry point: uses the fixed three columns and the object-id ordering.
     */
    public static String getVotTable(Iterable<? extends Source> aSources) {
        return makeVotFile(GSC2_FIELD_AUX_DATA, aSources, BOT_CATALOG_RESULT_COMPARATOR).toString();
    }
    
    /**
     * Declarations are built before any output so every width is known, then header, resource
     * start, TABLE, FIELDs, DATA rows and the closing tags are appended in the nesting order the
     * XML needs.
     */
    private static StringBuffer makeVotFile(List<AbstractBotTableColumn> aColumns,
            Iterable<? extends Source> aBotCatalogResults,
            Comparator<? super Source> aComparator) {

        StringBuilder theColumnId = new StringBuilder();
        for (AbstractBotTableColumn theColumn : aColumns) {
            theColumnId.append(theColumn.getFormatDetails().makeColumnId(aBotCatalogResults, theColumn));
        }
        StringBuffer theResultVotFormatFileBuffer = new StringBuffer();
        theResultVotFormatFileBuffer.append(sVotHeader);
        theResultVotFormatFileBuffer.append(sVoTableStart);
        theResultVotFormatFileBuffer.append("   <TABLE name=\"APT MSA Sources\">\n");
        theResultVotFormatFileBuffer.append(theColumnId);
        theResultVotFormatFileBuffer.append(sTableDataStart);
        
        // Sorting a copy leaves the caller's collection untouched and lets any Iterable be sorted.
        List<Source> sortedSources = Lists.newArrayList(aBotCatalogResults);
        Collections.sort(sortedSources, aComparator);
        for (Source theBotCatalogResult : sortedSources) {
            theResultVotFormatFileBuffer.append(sTRstart);
            // The ampersand is replaced first so the entities produced by the later replacements
            // are not escaped again; "a<b&c" becomes "a&lt;b&amp;c".
            for (AbstractBotTableColumn theColumn : aColumns) {
                // Values are trimmed here and XML-escaped.
                theResultVotFormatFileBuffer.append(sTD.replace(_TD_, theColumn.getRowEntryAsString(theBotCatalogResult).trim()
                        .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")));
            }
            theResultVotFormatFileBuffer.append(sTRend);
        }
        theResultVotFormatFileBuffer.append(sTableDataEnd);
        theResultVotFormatFileBuffer.append(sTableEnd);
        theResultVotFormatFileBuffer.append(sVoTableEnd);
        return theResultVotFormatFileBuffer;
    }
    

}
