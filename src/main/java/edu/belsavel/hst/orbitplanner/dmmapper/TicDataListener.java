package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.orbitplanner.VisitManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * TicDataListener is responsible for pushing changes made to an OpTicData to
 * Trans.
 *
 */

public class TicDataListener implements PropertyChangeListener
{
  protected OrbitPlanner fOrbitPlanner = null;
  protected VisitManager fVisitManager = null;
  protected static boolean sPropertyNamesInitialized = false;
  protected static String sTicUpdateRequestedProperty = null;
  protected static String sTicDataCurrentProperty = null;

/**
 * Link this TicDataListener with the specified Orbitplanner.
 *
 * @param orb the OrbitPlanner
 * @param aVisitManager the VisitManager
 */
    public TicDataListener(OrbitPlanner orb, VisitManager aVisitManager)
    {
      fOrbitPlanner = orb;
      fVisitManager = aVisitManager;
    }

/**
 * Passes changes in an OpTicData to Trans.
 *
 * @param pc a PropertyChangeEvent.
 */
    public void propertyChange(PropertyChangeEvent pc) {

      // The source is cast to OpTicData with no check, so this listener must only be registered on
      // OpTicData instances.
      OpTicData opTicData = (OpTicData)pc.getSource();
      OpVisitSpecification opVisitSpec = opTicData.getOpVisitSpecification();

      String propertyName = pc.getPropertyName();
        // initialize static property names
      initializePropertyNames(opTicData);

      // Property names come from the OpTicData rather than from constants. They are read before
      // this comparison so that the static fields are set before they are compared.
      if(sTicUpdateRequestedProperty.equals(propertyName))
      {
        // The new value is expected to be a non-null Boolean. Only a change to true starts a Trans
        // update.
        boolean triggerUpdate = ((Boolean)pc.getNewValue()).booleanValue();
        if(triggerUpdate == true)
        {
          // special case, we don't need to record history here,
          // since it's recorded elsewhere
          fOrbitPlanner.updateTrans(opVisitSpec, false);
        }
      }
      else if(sTicDataCurrentProperty.equals(propertyName))
      {
        // A stale TIC marks the visit out of date and also marks its display out of date. Becoming
        // current updates only the visit flag, so the display keeps its own state until it is
        // refreshed elsewhere.
        Boolean ticDataIsCurrent = (Boolean)pc.getNewValue();
        fVisitManager.setVisitUpToDate(opVisitSpec, ticDataIsCurrent.booleanValue());
        if(!ticDataIsCurrent.booleanValue())
        {
          fVisitManager.setDisplayUpToDate(opVisitSpec, ticDataIsCurrent.booleanValue());
        }
      }
    }

    /**
     * Copies the property names into static fields shared by every listener. The first OpTicData
     * seen supplies the names for all of them.
     */
    protected void initializePropertyNames(final OpTicData opTicData)
    {
      // Only set if not already
      if (sPropertyNamesInitialized == false)
      {
        // Set a few static variables
        sTicUpdateRequestedProperty = opTicData.getTicUpdateRequestedPropertyName();
        sTicDataCurrentProperty = opTicData.getTicDataCurrentPropertyName();
      }
    }
}
