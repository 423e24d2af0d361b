package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpEquatorialPosition;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureGroup;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureRequirements;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpFixedTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpInstrumentParameters;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalInformation;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Queue;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Object which monitors the whole data model for changes, dispatching these to appropriate OPMS code
 */
public class OpDataModelMonitor implements TinaAllElementsListener {
    
    protected TinaContext fContext;
    protected Queue fQueue;
    protected OpExposureGroupListener fExposureGroupListener;
    protected OpExposureListener fExposureListener;
    protected OpExposureCopyListener fExposureCopyListener;
    protected OpExposureRequirementsListener fExposureRequirementsListener;
    protected OpInstrumentParametersListener fInstrumentParametersListener;
    protected OpProposalListener fProposalListener;
    protected OpTargetListener fTargetListener;
    protected OpVisitListener fVisitListener;
    protected TicDataListener fTicDataListener;
    
    protected OrbitPlanner fOrbitPlanner;
	
    
    /**
     * Constructor
     */
    public OpDataModelMonitor(TinaContext context, Queue queue, OrbitPlanner orbitPlanner) {
        fContext = context;
        fQueue = queue;
        fOrbitPlanner = orbitPlanner;
        
        // create listeners
        fExposureGroupListener = new OpExposureGroupListener();
        fExposureListener = new OpExposureListener(fQueue);
        fExposureCopyListener = new OpExposureCopyListener(fQueue);
        fExposureRequirementsListener = new OpExposureRequirementsListener(fQueue);
        fInstrumentParametersListener = new OpInstrumentParametersListener(fQueue);
        fProposalListener = new OpProposalListener(fOrbitPlanner);
        fTargetListener = new OpTargetListener();
        fVisitListener = new OpVisitListener(fOrbitPlanner, fExposureCopyListener);
        // This listener takes the orbit planner, not the queue. It is never returned by
        // getListenerForType. Visits attach it to the TIC update-requested and data-current
        // properties of their OpTicData.
        fTicDataListener = new TicDataListener(fOrbitPlanner, OrbitPlanner.getVisitManager());
        
        // listen to the elements that already exist
        addListenersForExistingObjects();
        // then add ourself to hear about later additions and removals
        fContext.addAllElementsListener(this);            
    }
    
    
    /**
     * Return the appropriate listener for a single data model object.
     * Only returns listeners for class of object that the object argument is.
     */
    protected DmMapperChangeListener getListenerForType(Object object) {
        DmMapperChangeListener listener = null;
        
        // careful to order these so that subclasses go first!
        if (isExposureSpecification(object)) {
            listener = (DmMapperChangeListener)fExposureListener;
        } else if (object instanceof OpExposureCopy) {
            listener = (DmMapperChangeListener)fExposureCopyListener;
        } else if (object instanceof OpExposureRequirements) {
            listener = (DmMapperChangeListener)fExposureRequirementsListener;
        } else if (object instanceof OpInstrumentParameters) {
            listener = (DmMapperChangeListener)fInstrumentParametersListener;
        } else if (object instanceof OpProposalSpecification) {
            listener = (DmMapperChangeListener)fProposalListener;                
        } else if (object instanceof OpTarget) {
            listener = (DmMapperChangeListener)fTargetListener;
        } else if (object instanceof OpEquatorialPosition) {
            listener = (DmMapperChangeListener)fTargetListener;
        } else if (object instanceof OpVisitSpecification) {
            listener = (DmMapperChangeListener)fVisitListener;
        } else if (object instanceof OpExposureGroup) {
            listener = (DmMapperChangeListener)fExposureGroupListener;
        } 
        return listener;
    }
    
    
    /**
     * Fetch all extant document elements and set up listeners for each object.
     */
    public void addListenersForExistingObjects() {
        List objects = fContext.getAllDocumentElements(false);
        addListenersForElements(objects, false);
    }
    
    
    /**
    * Does nothing.
    */
    public void loadCurrentContext() {
    }
    
    
    /**
     * Implements TinaAllElementsListener.  
     * Called when the context element list of a listening context is changed.
     * Adds or removes listeners from all elements in the target context
     * when the context changes.
     */
    public void allElementsChanged(Set<TinaDocumentElement> removedElements, Set<TinaDocumentElement> addedElements) {
        // Additions are handled before removals. Any exception is printed and swallowed, so a
        // failure while adding also skips the removals for this change.
        try {
            addListenersForElements(new ArrayList<TinaDocumentElement>(addedElements), true);
            // remove these listeners and remove the remote object
            removeListenersAndRemoteObjectsForElements(new ArrayList<TinaDocumentElement>(removedElements));
        } catch (Exception e) {
            System.err.println("Error in allElementsChanged: " + e);
            e.printStackTrace();
        }
    }
    

    
    /**
     * Add appropriate listeners for all objects in the argument list.
     */
    public void addListenersForElements(List objects, boolean ofInterest) {
        Iterator it = objects.iterator();
        while(it.hasNext()) {
            Object object = it.next();
            DmMapperChangeListener listener = getListenerForType(object);
            if (listener != null) {
                TinaDocumentElement element = (TinaDocumentElement)object;
                listener.addAsListenerTo(element);
                // With ofInterest true, every current property of a newly added element is sent to
                // its listener at once.
                if (ofInterest) {
                    listener.doAllProperties(element, true);
                }
                // visit is a special case: it also gets its planner servant (removal drops it)
                if (listener == fVisitListener) {
                    OpTicData ticData = ((OpVisitSpecification)object).getOpTicData();
                    ticData.addPropertyChangeListener(ticData.getTicUpdateRequestedPropertyName(), fTicDataListener);
                    ticData.addPropertyChangeListener(ticData.getTicDataCurrentPropertyName(), fTicDataListener);
                    OrbitPlanner.getVisitManager().addVisit((OpVisitSpecification)object);
                }
            }
        }
    }
    
    
    /**
     * Remove mapper change listeners and remote objects for all objects in the argument list.
     */
    public void removeListenersAndRemoteObjectsForElements(List objects) {
        Iterator it = objects.iterator();
        while(it.hasNext()) {
            Object object = it.next();
            DmMapperChangeListener listener = getListenerForType(object);
            if (listener != null) {
                listener.removeAsListenerFrom((TinaDocumentElement)object);
                // visit is a special case
                if (listener == fVisitListener) {
                    OpTicData ticData = ((OpVisitSpecification)object).getOpTicData();
                    ticData.removePropertyChangeListener(ticData.getTicUpdateRequestedPropertyName(), fTicDataListener);
                    ticData.removePropertyChangeListener(ticData.getTicDataCurrentPropertyName(), fTicDataListener);
                }
            }
			// Remote removal runs for every removed object, even one with no mapper listener.
			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Removing object: " + object);
            removeRemoteObject(object);
        }
    }
    

    /**
     * Remove a remote object.
     */
    protected void removeRemoteObject(Object object) {
        // careful to order these so that subclasses go first!
        if (isExposureSpecification(object)) {
 			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Removing object exposure: " + object);
            fExposureListener.doRemoveExposure((OpExposureSpecification)object);
        } else if (object instanceof OpTarget) {
			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Removing object target: " + object);
            fTargetListener.doRemoveTarget((OpTarget)object);
        } else if (object instanceof OpVisitSpecification) {
            fOrbitPlanner.visitRemoved((OpVisitSpecification)object);
        } else if (object instanceof OpExposureGroup) {
            fExposureGroupListener.doRemoveGroup((OpExposureGroup)object);
        } 
    }

    
    /**
     * Return true if the object is an exposure specification but not an exposure copy.
     */
    public boolean isExposureSpecification(Object object) {
        // Copies are excluded so that they reach the exposure copy listener instead of the
        // exposure listener.
        return (object instanceof OpExposureSpecification && !(object instanceof OpExposureCopy));
    }
    
    
    /**
     * Load properties of all items in a given visit.
     */
    public void loadPropertiesForVisit(OpVisitSpecification visit) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Loading properties for visit: " + visit);
        List children = ((TinaDocumentElement)visit).getAllChildren();
        // The visit's own properties are loaded before any of its children. Children of types not
        // listed below are skipped.
        fVisitListener.doAllProperties(visit, false);
        
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Object child = it.next();
            if (isExposureSpecification(child)) {
                fExposureListener.doAllProperties((OpExposureSpecification)child, false);
            } else if (child instanceof OpExposureRequirements) {
                fExposureRequirementsListener.doAllProperties((OpExposureRequirements)child, false);
            } else if (child instanceof OpInstrumentParameters) {
                fInstrumentParametersListener.doAllProperties((OpInstrumentParameters)child, false);
            } else if (child instanceof OpExposureCopy) {
                fExposureCopyListener.doAllProperties((OpExposureCopy)child, false);
            } else if (child instanceof OpExposureGroup) {
                fExposureGroupListener.doAllProperties((OpExposureGroup)child, false);
            }
        }
    }
    
    
    /**
     * Load properties of all proposal information elements in the argument proposal spec.
     * Also load targets for this proposal.  Note that it only does the
     * children of the proposal, not the exposures themselves.  That is handled by 
     * loadPropertiesForVisit().
     */
    public void loadPropertiesForDocument(OpProposalSpecification proposal) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Loading properties for proposal: " + proposal);
        List elements = ((TinaDocumentElement)proposal).getAllChildren();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
 			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Child of proposal: " + element);
           // This only tests direct children of the proposal, and all loads use ofInterest false.
           if (element instanceof OpProposalInformation) {
 				MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "instance of HSTProposalInformation");
                fProposalListener.doAllProperties((OpProposalInformation)element, false);
            } else if (element instanceof OpTarget) {
			    MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "instance of Target");
                fTargetListener.doAllProperties((OpTarget)element, false);
            } else if (element instanceof OpFixedTarget) {
				MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "instance of FixedTarget");
            }
        }
    }
    
    
    /**
     * Set the current orbit number limits in the orbit number selection 
     * and validation properties of all interested children of the visit
     * argument.
     */
    public void setOrbitNumberLimits(OpVisitSpecification visit) {
		// the real work for THIS is done by the exposure copy listener.
		if (fExposureCopyListener != null) {
			fExposureCopyListener.setOrbitNumberLimits(visit);
		}
    }
    
    
    /**
     * Sets whether the allowable orbit numbers are updated automatically, and
     * whether setting data on the orbitNumber property can invalidate the display.
     */
    public void setOrbitNumberValidation(boolean validation) {        
        if (fExposureCopyListener != null) {
            // One flag drives both automatic limit updates and whether the copy listener's events
            // invalidate the display.
            fExposureCopyListener.setAutoSetOrbitNumberLimits(validation);
            fExposureCopyListener.setEventsInvalidateDisplay(validation);
        }
    }
    
    
    /**
     * Sets only whether orbit number and actual time changes invalidate the display; the orbit
     * limits keep following setOrbitNumberValidation.
     */
    public void setOrbitNumberDisplayInvalidation(boolean invalidation) {
        if (fExposureCopyListener != null) {
            fExposureCopyListener.setEventsInvalidateDisplay(invalidation);
        }
    }
    
    
    /**
     * Recomputes actual duration for appropriate elements of the argument visit.
     */
    public void resetActualDurations(OpVisitSpecification visit) {
        if (fExposureCopyListener != null) {
			fExposureCopyListener.resetActualDurations(visit);
		}
    }
    
    
    /**
     * Resets orbit numbers for appropriate elements of the argument visit.
     */
    public void resetOrbitNumbers(OpVisitSpecification visit) {
        if (fExposureCopyListener != null) {
			fExposureCopyListener.resetOrbitNumbers(visit);
		}
    }
}
