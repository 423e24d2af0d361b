/*
 * Chooses one exposure from the other exposures of the visit that encloses this chooser's
 * container. refreshLegalValues climbs the container's parents to the nearest visit and takes its
 * exposures, minus the owning exposure, as the legal values. It also listens to the visit's
 * ELEMENTS changes so the list is rebuilt whenever the visit changes. A selection is kept as an
 * exposure number: setValue stores it, setSelectionFromUID resolves it against the legal values,
 * and getSelectionUID reads it back from the chosen exposure.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.List;

public class ExposureChooser extends ConstrainedSelection
  implements PropertyChangeListener
{
  public ExposureChooser(TinaDocumentElement iContainer, String iName)
  {
    super(iContainer, iName);
  }

  public void setValue(Integer iExposureNumber)
  {
    fSelectionUID = iExposureNumber;
  }

  protected void setSelectionFromUID()
  {
    if (fSelectionUID != null) {

      Iterator lIter = fLegalValues.iterator();

      while (lIter.hasNext()) {
        ExposureSpecification lExposure = (ExposureSpecification)lIter.next();
        // Matching is by exposure number; if more than one legal exposure carries it, the last one
        // wins.
        if (fSelectionUID.equals(lExposure.getNumber())) {
          fValue = lExposure;
        }
      }
    }
  }

  public Object getSelectionUID()
  {
    if (fValue != null) {
      return ((ExposureSpecification)fValue).getNumber();
    }
    else {
      return super.getSelectionUID();
    }
  }

  public void refreshLegalValues()
  {
    TinaDocumentElement lElement = getContainer();
    VisitSpecification lVisit = null;
    ExposureSpecification lExposure = null;

    while ((lElement != null) && (lVisit == null)) {
      if (lElement instanceof ExposureSpecification) {
        lExposure = (ExposureSpecification)lElement;
      }
      if (lElement instanceof VisitSpecification) {
        lVisit = (VisitSpecification)lElement;
      }
      lElement = lElement.getParent();
    }

    if (lVisit != null) {
      // Copied so the removal below acts only on the copy.
      List lExposures = new ArrayList(lVisit.getExposures());
      // Registered once: the visit tells of every change to its elements.
      lVisit.removePropertyChangeListener(TinaDocumentElement.ELEMENTS, this);
      lVisit.addPropertyChangeListener(TinaDocumentElement.ELEMENTS, this);
      lExposures.remove(lExposure);
      setLegalValues(lExposures);
    }
  }

  // PropertyChangeListener implementation

  public void propertyChange(PropertyChangeEvent iEvent)
  {
    refreshLegalValues();
  }

}
