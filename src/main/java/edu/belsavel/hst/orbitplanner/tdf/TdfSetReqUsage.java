/*
 * Holds a define-set-req-usage form, keyed by :set-id, that computes no Trans object of its own
 * and reaches other merged forms through the owning TdfProcessor. Its :pattern-id is checked
 * against the processor's merged pattern data, and :set-members is passed to getExposureSpecList.
 * The form applies to a visit when its first member starts with the visit id.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

public class TdfSetReqUsage extends TdfForm
{
   private TdfProcessor tdfProcessor = null;

   public TdfSetReqUsage(LispList existingForm, TransClient transClient, TdfProcessor tdfProc)
   {
      super(existingForm, transClient);
      tdfProcessor = tdfProc;
   }

   @Override
   public String computeKey()
   {
      return this.getProperty(":set-id").stringVal();
   }

   @Override
   public Object computeTransObject()
   {
      return null;
   }
   
   @Override
   public void sendChangedProperty(String propertyName)
   {
      LispToken lispToken = this.getProperty(propertyName);
      PatternSpec patternSpec = (PatternSpec) transObject;
      
      if (patternSpec == null)
      {
         TdfProcessor.verbosePrintln("Would send property <" + propertyName + "> " +
                      "with value <" + lispToken + "> to " +
                      "PatternSpec " + key + ".");
      }
      else
      {
         TdfProcessor.verbosePrintln("Dispatching SetReqUsage property: " + propertyName);
         if (propertyName.equals(":pattern-id"))
         {
            // Must use the same prefix doPatternData gives mergeForm, or the lookup never finds
            // the form.
            String patternKey = "define-pattern-data:" + lispToken.stringVal();
            TdfPatternData tdfPatternData = (TdfPatternData) tdfProcessor.getTdfForm(patternKey);
            if (tdfPatternData == null)
            {
               newChangedProperties.add(":pattern-id");  // pattern data not known yet, so
                                                  // this property has to be sent again later
            }
         }
         else if(propertyName.equals(":set-members"))
         {
            getExposureSpecList((LispList)lispToken);
         }
         else
         {
            TdfProcessor.verbosePrintln("Doing nothing for changed SetReqUsage property: " + propertyName);
         }
      }
   }
   
   @Override
   public boolean appliesToVisit(String visitProposalId)
   {
      // For visit "01", a first member "01A" matches; an empty member list throws
      // ArrayIndexOutOfBoundsException.
      return ((LispList)this.getProperty(":set-members")).stringSeqVal()[0].startsWith(visitProposalId);
   }
}
