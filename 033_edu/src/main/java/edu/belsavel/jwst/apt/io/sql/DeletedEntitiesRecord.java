/*
 * Records a deleted target, observation, visit or link as a row holding the program plus the keys
 * that identified the entity. Every constructor chains to the program-only one first. The visit
 * form goes through the observation form, so a visit row carries both the observation and visit
 * numbers.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;

public class DeletedEntitiesRecord extends AbstractDatabaseRecord
{

    @Override
    public EDatabaseTable getTableName()
    {
        return EDatabaseTable.DELETED_ENTITIES;
    }

    public DeletedEntitiesRecord(int aProgramId)
    {
        put("program", aProgramId);
    }

    public DeletedEntitiesRecord(int aProgramId, NumberedTarget aTarget)
    {
        this(aProgramId);
        put("target_id", aTarget.getNumber());
    }

    public DeletedEntitiesRecord(int aProgramId, JwstObservation aObs)
    {
        this(aProgramId);
        put("observation", aObs.getNumber());
    }

    public DeletedEntitiesRecord(int aProgramId, JwstVisit aVisit)
    {
        this(aProgramId, aVisit.getObservation());
        put("visit", aVisit.getNumber());
    }

    /**
     * A link is keyed by its link id alone, with no observation or visit columns.
     */
    public DeletedEntitiesRecord(int aProgramId, JwstLink aLink)
    {
        this(aProgramId);
        put("link_id", aLink.getLinkId());
    }

}
