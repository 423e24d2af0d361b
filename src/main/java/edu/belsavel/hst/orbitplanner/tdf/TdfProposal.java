/*
 * Turns a define-proposal form into Trans calls: its key is the :id string, and when a Trans
 * handle exists its Trans object is the ProposalSpec that Trans ensures for that key. Changed
 * properties go to that spec, with :proposal-type sent as a string and :id as an int; all others
 * are ignored.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

public class TdfProposal extends TdfForm
{

   public TdfProposal(LispList existingForm, TransClient transClient)
   {
      super(existingForm, transClient);
   }

   @Override
   public String computeKey()
   {
      return this.getProperty(":id").stringVal();
   }

   @Override
   public Object computeTransObject()
   {
      if(this.trans != null)
      {
         return this.trans.ensureProposalSpec(key);
      }
      return null;
   }

   @Override
   public void sendChangedProperty(String propertyName)
   {
      LispToken lispToken = this.getProperty(propertyName);
      ProposalSpec proposalSpec = (ProposalSpec) transObject;
      // With no spec, for instance without a Trans connection, the property is only logged.
      if (proposalSpec == null)
      {
         TdfProcessor.verbosePrintln("Would send property <" + propertyName + "> " +
                      "with value <" + lispToken + "> to " +
                      "ProposalSpec " + key + ".");
      }
      else
      {
         TdfProcessor.verbosePrintln("Dispatching ProposalSpec property: " + propertyName);
         if(propertyName.equals(":proposal-type"))
         {
            proposalSpec.proposalType(lispToken.stringVal());
         }
         else if(propertyName.equals(":id"))
         {
            proposalSpec.proposalId(lispToken.intVal());
         }
         else
         {
            TdfProcessor.verbosePrintln("Doing nothing for ProposalSpec property " + propertyName + ".");
            
         }
      }
   }
}
