/*
 * Holds an embedded start/end date pair, labelled After and Before, and checks it with two
 * constraints: one for the order of its own dates and one for overlap with sibling date ranges
 * under the same parent. Reading XML accepts either Start and End child elements holding dates or
 * Start and End attribute strings, while writing always uses attributes. The pair can also be
 * rendered as BETWEEN ... AND ... text, in canonical or as-entered form.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Element;

public class CosiBetween extends AbstractTinaDocumentElement implements PropertyChangeDispatcher, BetweenDates {

    public static final String AFTER = "After";
    public static final String BEFORE = "Before";

    /**
     * Both dates are required and limited to the range between TinaConstants' earliest and latest
     * dates.
     */
    private final TinaCosiDate fAfter = new TinaCosiDate(this, AFTER, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDate fBefore = new TinaCosiDate(this, BEFORE, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    public CosiBetween() {
        setProperties(fAfter, fBefore);
        setEmbedded(true);
        Cosi.completeInitialization(this, CosiBetween.class);
    }

    public CosiBetween(String pAfter, String pBefore) {
        setProperties(fAfter, fBefore);
        setEmbedded(true);
        fAfter.setValueFromString(pAfter);
        fBefore.setValueFromString(pBefore);
        // Initialization is completed only after both strings have been parsed into the date
        // fields.
        Cosi.completeInitialization(this, CosiBetween.class);
    }

    public CosiBetween(Element pDomElement) {
        setProperties(fAfter, fBefore);
        setEmbedded(true);
        initializeFromDom(pDomElement);
        Cosi.completeInitialization(this, CosiBetween.class);
    }

    @Override
    public Date getAfter() {
        return fAfter.get();
    }

    /**
     * getStart and getEnd return the same values as getAfter and getBefore.
     */
    @Override
    public Date getStart() {
        return fAfter.get();
    }

    @Override
    public String getAfterAsString() {
        return fAfter.getValueAsString();
    }

    @Override
    public void setAfter(String pStart) {
        fAfter.setValueFromString(pStart);
    }

    @Override
    public Date getBefore() {
        return fBefore.get();
    }

    @Override
    public Date getEnd() {
        return fBefore.get();
    }

    @Override
    public String getBeforeAsString() {
        return fBefore.getValueAsString();
    }

    @Override
    public void setBefore(String pEnd) {
        fBefore.setValueFromString(pEnd);
    }

    @Override
    public String toString() {
        return "Between " + fAfter + " and " + fBefore;
    }

    @Override
    public void initializeFromDom(Element pDomElement) {
        // A child Start element that yields a Date is used first; otherwise the Start attribute
        // string is parsed, and that attribute may be absent.
        Object lStartDate = JdomUtilities.getDateFromElement(pDomElement.getChild("Start"));
        if (lStartDate instanceof Date) {
            fAfter.setValue((Date) lStartDate);
        } else {
            fAfter.setValueFromString(pDomElement.getAttributeValue("Start"));
        }
        Object lEndDate = JdomUtilities.getDateFromElement(pDomElement.getChild("End"));
        if (lEndDate instanceof Date) {
            fBefore.setValue((Date) lEndDate);
        } else {
            fBefore.setValueFromString(pDomElement.getAttributeValue("End"));
        }
    }

    public String getTypeName() {
        return "Between";
    }

    @Override
    public Element getDomElement() {
        // The attributes hold the fields' string forms, so an element that was read from child
        // elements is written back in attribute form.
        Element answer = new Element("Between");
        answer.setAttribute("Start", fAfter.getValueAsString());
        answer.setAttribute("End", fBefore.getValueAsString());
        return answer;
    }

    @CosiConstraint(priority=20)
    private void ensureBetweensOrder() {
        // The diagnostic is on when both dates are set and End is not strictly after Start, so
        // equal dates raise it. If either date is missing, no ordering diagnostic is raised.
        boolean ok = getAfter() != null && getBefore() != null && !getBefore().after(getAfter());
        DiagnosticManager.ensureDiagnostic(this, "BetweensOrdering", this, Diagnostic.ERROR, "End date must come after start date.", null, ok);
    }

    @Override
    public String toFormattedString() {
        return toFormattedString(true);
    }

    @Override
    public String toFormattedString(boolean pCanonical) {
        final Date start = getStart();
        final Date end = getEnd();
        final String afterStr = fAfter.getValueAsString();
        final String beforeStr = fBefore.getValueAsString();
        // Canonical output formats the dates with the full date format in upper case; otherwise
        // the fields' own strings are used as entered.
        if (pCanonical) {
            return toFormattedStringCanonical(start, end);
        } else {
            return toFormattedString(afterStr, beforeStr);
        }
    }

    /**
     * An empty or null side prints as "not specified" in quotes, for example BETWEEN "not
     * specified" AND followed by the end text.
     */
    public static String toFormattedString(String pAfterStr, String pBeforeStr) {
        final StringBuilder str = new StringBuilder("BETWEEN ");
        if ((pAfterStr != null) && (!pAfterStr.isEmpty())) {
            str.append(pAfterStr);
        } else {
            str.append("\"not specified\"");
        }
        str.append(" AND ");
        if ((pBeforeStr != null) && (!pBeforeStr.isEmpty())) {
            str.append(pBeforeStr);
        } else {
            str.append("\"not specified\"");
        }
        return str.toString();
    }

    public static String toFormattedStringCanonical(Date pStart, Date pEnd) {
        final String startStr = (pStart == null) ? null : TinaConstants.sDateFormatFull.format(pStart).toUpperCase();
        final String endStr = (pEnd == null) ? null : TinaConstants.sDateFormatFull.format(pEnd).toUpperCase();
        return toFormattedString(startStr, endStr);
    }

    @CosiConstraint(priority=20)
    private void ensureNoIntersections() {
        // Two ranges overlap unless one ends strictly before the other starts, and a missing date
        // on either side means no overlap. For example, days 1 to 10 and days 5 to 20 overlap, and
        // so do days 1 to 5 and days 5 to 9, because a shared end day is not strictly before. A
        // sibling whose dates are the same Date objects as this one's, as when this element meets
        // itself among the parent's children, is not compared.
        Predicate<BetweenDates> lIntersectionPredicate = new Predicate<BetweenDates>() {
            public boolean apply(BetweenDates pOtherBetweenDates) {
                Date lTheseAfter = getAfter();
                Date lTheseBefore = getBefore();
                Date lOtherAfter = pOtherBetweenDates.getAfter();
                Date lOtherBefore = pOtherBetweenDates.getBefore();
                return (lTheseAfter != null) && (lTheseBefore != null) && (lOtherAfter != null) && (lOtherBefore != null)
                        && (lTheseAfter != lOtherAfter || lTheseBefore != lOtherBefore)
                        // two sets of betweens overlap when neither set of betweens precedes the other
                        && (!(lTheseAfter.before(lOtherAfter) && lTheseBefore.before(lOtherAfter)))
                        && (!(lOtherAfter.before(lTheseAfter) && lOtherBefore.before(lTheseAfter)));
            }
        };

        TinaDocumentElement lParent = getParent();
        // Without a parent there are no siblings to compare, and the diagnostic is left as it was.
        if (lParent == null) return;

        // The diagnostic is set when at least one sibling range overlaps this one.
        boolean lIntersectionFound = Iterables.any(lParent.getChildren(BetweenDates.class), lIntersectionPredicate);
        DiagnosticManager.ensureDiagnostic(this,
                                           "BetweensListOrdering",
                                           this, Diagnostic.ERROR, "Betweens cannot overlap.",
                                           null, lIntersectionFound);
    }

}
