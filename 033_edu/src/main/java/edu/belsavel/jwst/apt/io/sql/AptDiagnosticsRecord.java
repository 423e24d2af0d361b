/*
 * Turns one diagnostic into a row for the diagnostics table, tagged with the program and with the
 * most specific place in the proposal that can be found. The constructor starts from the element
 * the diagnostic is attached to, or from a field's container. It then searches that element and
 * its ancestors for an exposure, visit, observation, target and link, and writes only the columns
 * it finds. The update override reuses the columns collected here to rewrite rows of the same
 * program.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.Iterator;

class AptDiagnosticsRecord extends AbstractDatabaseRecord
{

    public AptDiagnosticsRecord(JwstProposalSpecification aProposal, Diagnostic aDiagnostic)
    {
        // Always add program ID...
        put("program", aProposal.getProposalIDAsInteger());

        // Get the element the diagnostic belongs to, which will help us identify where the diagnostic came from.
        TinaDocumentElement anc = null;
        Diagnosable obj = aDiagnostic.getDiagnosable();
        // A field's diagnostic is placed by its container. Any other kind of diagnosable leaves
        // anc null, and the row then holds only program, severity, text and explanation.
        if (obj instanceof TinaDocumentElement)
        {
            anc = (TinaDocumentElement)obj;
        }
        else if (obj instanceof TinaField)
        {
            anc = ((TinaField)obj).getContainer();
        }

        if (anc != null)
        {
            // We have some diagnostic information that can contain the ancestors...
            JwstVisit visit = null;
            JwstObservation observation = null;
            NumberedTarget target = null;
            JwstLinkRequirement linkReq = null;

            JwstExposureSpecification es = null;

            // Find the exposure specification the element belongs to, if any...
            if (anc instanceof JwstExposureSpecification)
            {
                es = (JwstExposureSpecification)anc;
            }
            else
            {
                es = (JwstExposureSpecification)anc.getFirstAncestor(JwstExposureSpecification.class);
            }

            if (es instanceof JwstTargetAcqExposure)
            {
                // Target acquisition exposures get no order number.
                es = null;
            }

            if (es != null)
            {
                // order_number is the 1-based position of the exposure in its template's exposure
                // list, e.g. the third exposure gives 3.
                put("order_number", es.getTemplate().getExposures().indexOf(es) + 1);
            }

            // Determine what type of anc we have and get an ancestor visit from that...
            if (anc instanceof JwstVisit)
            {
                visit = (JwstVisit)anc;
            }
            else
            {
                visit = (JwstVisit)anc.getFirstAncestor(JwstVisit.class);
            }

            // A visit supplies its observation directly, so the observation search below runs only
            // when no visit is found.
            if (visit != null)
            {
                observation = visit.getObservation();
                put("visit", visit.getNumber());
            }
            else
            {
                if (anc instanceof JwstObservation)
                {
                    observation = (JwstObservation)anc;
                }
                else
                {
                    observation = (JwstObservation)anc.getFirstAncestor(JwstObservation.class);
                }
            }

            // Observation and instrument are written whenever an observation is known, whether it
            // came from a visit or directly. Target and link are tried only when no observation is
            // known, so a row placed at observation level never carries target_id or link_id.
            if (observation != null)
            {
                put("observation", observation.getNumber());
                put("instrument", observation.getInstrumentAsString());
            }
            else
            {
                // Try to get a target next...
                if (anc instanceof NumberedTarget)
                {
                    target = (NumberedTarget)anc;
                }
                else
                {
                    target = (NumberedTarget)anc.getFirstAncestor(NumberedTarget.class);
                }

                if (target != null)
                {
                    put("target_id", target.getNumber());
                }
                else
                {
                    // Last ditch effort, try to find an ancestor link...
                    if (anc instanceof JwstLinkRequirement)
                    {
                        linkReq = (JwstLinkRequirement)anc;
                    }
                    else
                    {
                        linkReq = (JwstLinkRequirement)anc.getFirstAncestor(JwstLinkRequirement.class);
                    }

                    if (linkReq != null)
                    {
                        // The link column takes the id that LinkRecord.LinkIdEncoder produces from
                        // the requirement.
                        put("link_id", LinkRecord.LinkIdEncoder.getExplicitLinkId(linkReq));
                    }
                }
            }
        }

        // These three columns are always put. The field map is sorted by name, so the order of put
        // calls does not change the generated SQL.
        put("severity", aDiagnostic.getSeverity());
        put("diagnostic_text", aDiagnostic.getText());
        put("explanation", aDiagnostic.getExplanation());
    }

    @Override
    public EDatabaseTable getTableName()
    {
        return EDatabaseTable.APT_DIAGNOSTICS;
    }

    /**
     * Builds an update of apt_diagnostics (the enum name lower-cased) that sets every collected
     * column except program. The where clause matches on program alone, so the update applies to
     * every row of that proposal, not to one diagnostic.
     */
    @Override
    public String createUpdateSqlStatement()
    {
        StringBuffer retVal = new StringBuffer();
        retVal.append("update ");
        retVal.append(getTableName().name().toLowerCase());
        retVal.append(" set ");
        Iterator<String> it = fFieldMap.keySet().iterator();
        while (it.hasNext())
        {
            String field = it.next();
            if (field != "program")
            {
                // Values are already SQL literals (quoted strings or numbers) from the put
                // overloads, so they are appended as they are.
                String value = fFieldMap.get(field);
                retVal.append(field);
                retVal.append("=");
                retVal.append(value);
                if (it.hasNext())
                {
                    retVal.append(", ");
                }
            }
        }
        retVal.append(" where program = " + fFieldMap.get("program"));
        return retVal.toString();
    }

}
