/*
 * Sequential link between two visits that is reported to the visit planner as SpikeLinkType.AFTER.
 * Storage and checking of the separation limits are left to SequentialLink.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeLinkType;

public class AfterLink extends SequentialLink
{
   public AfterLink(double aMinimumSeparationSeconds, double aMaximumSeparationSeconds,
                    VisitSpecification aFirstVisit, VisitSpecification aSecondVisit)
          throws IllegalArgumentException
   {
      super(aMinimumSeparationSeconds, aMaximumSeparationSeconds, aFirstVisit, aSecondVisit);
   }

   /**
    * Requires both objects to be AfterLinks, so a link of another SequentialLink subclass with the
    * same visits and limits is not equal to this one.
    */
   public boolean equals(Object object)
   {
      if (object instanceof AfterLink) {
         return super.equals(object);
      }
      else {
         return false;
      }
   }

   public String toString()
   {
      // Separations are cut to whole seconds; limits of 60.9 and 3600 give "AfterLink(60 sec,3600
      // sec)" followed by the two visits in brackets.
      return new StringBuilder()
             .append("AfterLink(")
             .append((int) getMinimumSeparationSeconds())
             .append(" sec,")
             .append((int) getMaximumSeparationSeconds())
             .append(" sec)")
             .append("[")
             .append(getFirstVisit())
             .append(",")
             .append(getSecondVisit())
             .append("]")
             .toString();
   }

   public SpikeLinkType getLinkType()
   {
      return SpikeLinkType.AFTER;
   }
}
