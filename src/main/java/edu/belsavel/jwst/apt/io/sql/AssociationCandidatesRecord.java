/*
 * Builds the association-candidates rows for one program. The program goes on the record itself,
 * and each add call opens a new values row with newValues(). That row gets the candidate id, the
 * AssociationType name as type and that type's sentence as reason. Single-observation rows carry
 * no apt_id, while multi-observation rows name one.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;

public class AssociationCandidatesRecord extends MultiValueDatabaseRecord<JwstDbTable> {
    /**
     * Type character of AssociationType.OBSERVATION, which refers to it by this name.
     */
    static final char OBSERVATION_CHAR = 'o';
    static final char CANDIDATE_CHAR = 'c';

    AssociationCandidatesRecord(int pid) {
        put("program", pid);
    }

    public void addSingleObservationAssocId(String candidateId) {
        // The values row is created and the type and reason are put on this row, not on the
        // record itself.
        DatabaseRecordValues values = newValues();
        values.put("association_candidate_id", candidateId);
        // The stored type is the enum name, here "OBSERVATION", and the reason is its matching
        // sentence.
        values.put("type", AssociationType.OBSERVATION.name());
        values.put("reason", AssociationType.OBSERVATION.getReason());
    }

    public void addMultiObsAssociation(String aptId, String candidateId, AssociationType assocType) {
        DatabaseRecordValues values = newValues();
        values.put("apt_id", aptId);
        values.put("association_candidate_id", candidateId);
        values.put("type", assocType.name());
        values.put("reason", assocType.getReason());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.ASSOCIATION_CANDIDATES;
    }

    /**
     * Each type pairs the text written to the reason column with a one-character code from
     * getTypeChar. This record does not write that code.
     */
    enum AssociationType {
        OBSERVATION("This candidate consists of a single observation.", OBSERVATION_CHAR),
        BACKGROUND("This candidate is comprised of primary Observation(s) and the corresponding background Observation(s).", 'b'),
        INTERNAL_BACKGROUND("This candidate is consists of a single observation with an internal background target group.", 'i'),
        CORONAGRAPHY("This candidate is comprised of observations that are members of the same coronagraphic study.", 'p'),
        MOSAIC("This candidate is comprised of observations that are members of a mosaic group.", 'm'),
        DIRECT_IMAGE("This candidate is comprised of a Direct Image observation and one or more GRISM/dispersed observations", 'd'),;
        private final String fReason;
        private final char fTypeChar;

        public String getReason() {
            return fReason;
        }

        public char getTypeChar() {
            return fTypeChar;
        }

        AssociationType(String reason, char typeChar) {
            this.fReason = reason;
            this.fTypeChar = typeChar;
        }
    }

}
