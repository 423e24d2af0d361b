/*
 * Builds the moving target procedure row for one visit of an observation whose target is a solar
 * system object. It stores that target's number and the script the observation generates for the
 * visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class MovingTargetProcedureRecord extends AbstractDatabaseRecord {

    /**
     * Constructor for moving targets.
     */
	public MovingTargetProcedureRecord(JwstObservation o, JwstVisit visit, int programId)
	{
		this.put("program", programId);
		// The observation number is read from o, not from the visit, so the caller must pass the
		// visit's own observation.
		this.put("observation", o.getNumber());
		this.put("visit", visit.getNumber());
		// The assert runs only with assertions enabled; for any other target type the cast on the
		// next line throws ClassCastException either way.
		assert o.getTarget() instanceof JwstSolarSystemTarget;
		this.put("target_id", ((JwstSolarSystemTarget)(o.getTarget())).getNumber());
		// The row is marked as not using a custom script, and its configuration is an empty
		// string.
		this.put("use_custom_script","N");
		this.put("configuration","");
		this.put("generated_script", o.getMOSSScript(visit.getNumber()));
	}

    /* (non-Javadoc)
     * @see AbstractDatabaseRecord#getTableName()
     */
    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.MOVING_TARGET_PROCEDURE;
    }
	
}
