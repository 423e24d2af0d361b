/*
 * Builds one approved template row from the program number, template name, target count and
 * comment.
 */
package edu.belsavel.jwst.apt.io.sql;

public class ApprovedTemplateRecord extends JwstAbstractDatabaseRecord {

    public ApprovedTemplateRecord(int programNumber, String template, int numberOfTargets, String comment) {
        put("program", programNumber);
        put("template", template);
        // A count of zero or less leaves the column out, so a template with no survey targets gets
        // no count.
        if (numberOfTargets > 0) {
            put("number_of_targets", numberOfTargets);
        }
        put("comment", comment);
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.APPROVED_TEMPLATE;
    }

}
