/*
 * Produces the single PROGRAM row from the proposal's information section: title, category,
 * subcategory, abstract and an optional observing description. Besides the usual insert path it
 * overrides update generation. The update reuses the same field map, with program kept for the
 * where clause.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

import java.util.Iterator;

class ProgramRecord extends AbstractDatabaseRecord {

    public ProgramRecord(JwstProposalSpecification jps, int program) {
        final JwstProposalInformation ph1 = jps.getProposalInformation();
        put("program", program);
        put("title", ph1.getTitle());
        put("category", ph1.getCategory());
        put("subcategory", ph1.getSubCategory());
        put("abstract", ph1.getAbstract());
        // Reaches the observing description through the proposal description's phase 2 part.
        final String observingDescription = ph1.getProposalDescription().
                getPhase2ProposalDescription().getObservingDescription();
        // Null or empty descriptions leave the column out entirely, so an update does not touch an
        // existing value.
        if (observingDescription != null && !observingDescription.isEmpty()) {
            put("observing_description", observingDescription);
        }
    }

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.PROGRAM;
    }

    @Override
    public String createUpdateSqlStatement() {
        final StringBuffer sql = new StringBuffer();
        sql.append("update ").append(getTableName().name().toLowerCase()).append(" set ");

        final Iterator<String> fieldIter = fFieldMap.keySet().iterator();
        while (fieldIter.hasNext()) {
            final String field = fieldIter.next();
            if (field == "program") continue;

            final String value = fFieldMap.get(field);
            sql.append(field).append("=").append(value);
            // A separator is appended only when the iterator still has another key after the
            // current one.
            if (fieldIter.hasNext()) sql.append(", ");
        }
        // The row to change is selected by the stored program value.
        sql.append(" where program = " + fFieldMap.get("program"));
        return sql.toString();
    }

}
