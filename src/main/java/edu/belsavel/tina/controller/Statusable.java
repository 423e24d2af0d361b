/*
 * Lets an object report a status issue for a given document. StatusIssue holds a short and a long
 * explanation, and its string form is the short one.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocument;

public interface Statusable {

    public static class StatusIssue {

        public final String fShortExplaination;

        public final String fLongExplaination;

        public StatusIssue(String iShortExplaination, String iLongExplaination) {
            fShortExplaination = iShortExplaination;
            fLongExplaination = iLongExplaination;
        }

        @Override
        public String toString() {
            return fShortExplaination;
        }
    }

    public StatusIssue getStatusIssue(TinaDocument iDocument);

}
