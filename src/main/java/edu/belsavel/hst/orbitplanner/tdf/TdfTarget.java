/*
 * Maps a define-target form, keyed by its :targname string, onto a TargetSpec, sending each
 * changed property through the matching setter. It computes no Trans object itself, so while
 * transObject is null, changes are only logged.
 */
package edu.belsavel.hst.orbitplanner.tdf;

import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;
import edu.belsavel.util.lisp.LispList;
import edu.belsavel.util.lisp.LispToken;

public class TdfTarget extends TdfForm
{
   public TdfTarget(LispList existingForm, TransClient transClient)
   {
      super(existingForm, transClient);
   }

   @Override
   public String computeKey()
   {
      return this.getProperty(":targname").stringVal();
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
      TargetSpec targetSpec = (TargetSpec) transObject;
      if (targetSpec == null)
      {
         TdfProcessor.verbosePrintln("Would send property <" + propertyName + "> " +
                      "with value <" + lispToken + "> to " +
                      "TargetSpec " + key + ".");
      }
      else
      {
         TdfProcessor.verbosePrintln("Dispatching TargetSpec property: " + propertyName);
         // Names must match exactly, including case. Name, type and level go out as strings, while
         // J2000 RA and DEC and their uncertainties go through anyVal with TransClient.sStaticOrb.
         // Any other property, such as one spelled ":j2000-computed-ra", falls through to the
         // log-only branch.
         if (propertyName.equals(":targname"))
         {
            targetSpec.name(lispToken.stringVal());
         }
         else if(propertyName.equals(":type"))
         {
            targetSpec.type(lispToken.stringVal());
         }
         else if(propertyName.equals(":J2000-computed-RA"))
         {
            targetSpec.j2000ra(lispToken.anyVal(TransClient.sStaticOrb));
         }
         else if(propertyName.equals(":J2000-computed-DEC"))
         {
            targetSpec.j2000dec(lispToken.anyVal(TransClient.sStaticOrb));
         }
         else if(propertyName.equals(":ra-unc"))
         {
            targetSpec.raUncertainty(lispToken.anyVal(TransClient.sStaticOrb));
         }
         else if(propertyName.equals(":dec-unc"))
         {
            targetSpec.decUncertainty(lispToken.anyVal(TransClient.sStaticOrb));
         }
         else if(propertyName.equals(":level-1"))
         {
            targetSpec.level1(lispToken.stringVal());
         }
         else
         {
            TdfProcessor.verbosePrintln("Doing nothing for changed TargetSpec property: " + propertyName);         
         }
      }
   }
}
