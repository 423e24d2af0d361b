/*
 * Turns property changes on a visit specification into queued events that update the matching
 * visit in Trans. A change arrives through propertyChange or processProperty. That method looks up
 * a handler by property name in a map built by reflection from the first visit seen. The handler
 * reads the current value from the visit, normalizes it and hands a new inner event to
 * OrbitPlanner.putTransEvent. Each event later runs doTransEvent, which fetches the Trans visit
 * for its object id and sets the value it carries. doAllProperties replays every property of a
 * visit, stamping a caller-chosen display-invalidation flag into the events it creates.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpOrientRange;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpReadout;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.UNKNOWN;

/**
 * Several property names share one handler, so a handler may run for changes to different fields.
 * The event classes below are inner classes, so they can only be created through a listener
 * instance, whose flag they read.
 */
public class OpVisitListener extends DmMapperChangeListener {

	/**
	 * Maps a property name to the public handler Method that takes an OpVisitSpecification. The
	 * keys come from the first visit passed to setupPropertyMap and are reused for every later
	 * visit.
	 */
	protected Hashtable fPropMethods = new Hashtable(5);
    /**
     * Set once the map has been built, even if a handler lookup failed, so setupPropertyMap does
     * not build it again.
     */
    protected boolean fInitialized = false;
    /**
     * Takes the exposure-side follow-up work that doCvz and doElementsRenumbered delegate to it.
     */
    protected OpExposureCopyListener fExposureCopyListener;
    /**
     * Used only by doNumber to refresh the label; queueing events goes through the static
     * OrbitPlanner.putTransEvent instead.
     */
    protected OrbitPlanner fOrbitPlanner = null;

    /**
     * Translates a gyro mode from the visit into the single-character code passed to Trans. It is
     * shared by all instances and filled once when the class loads.
     */
    private static Hashtable sTransGyroModes = new Hashtable();
    
    static {
    	sTransGyroModes.put("1G", "1");
        sTransGyroModes.put("2G", "2");
        sTransGyroModes.put("3GFHST", "3");
        sTransGyroModes.put("3GOBAD", "T");
    }
    
	public OpVisitListener(OrbitPlanner inOrbitPlanner, OpExposureCopyListener inCopyListener) {
		super();
		fExposureCopyListener = inCopyListener;
        fOrbitPlanner = inOrbitPlanner;	
	}
	
    /**
     * Only the source and property name are forwarded; the event's old and new values are ignored
     * because each handler rereads the current value from the visit.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        processProperty(evt.getSource(), evt.getPropertyName());
    }
    
    /**
     * Dispatches a change to its handler by name. A name with no entry in the map is ignored
     * without any log, and the source is passed as the handler's only argument.
     */
    public void processProperty(Object src, String propName) {
        Object[] args = new Object[1];
        args[0] = src;
        // src is OpVisitSpecification on which property changed
        
        /*
         * First, if this property is one that is used by the mapper and
         * we haven't yet initialized our property methods map, do so.
         */
        if (src instanceof OpVisitSpecification) {
            // Building the map needs a visit because the property names come from its getters;
            // until one arrives the map is empty and every lookup misses.
            setupPropertyMap((OpVisitSpecification)src);
        }
        
        // Get method associated with property, if any
        Method propMethod = (Method)fPropMethods.get(propName);
        if (propMethod != null) {
            try {
                // Method.invoke dispatches virtually, so a subclass override of a handler is the
                // one that runs.
                propMethod.invoke(this, args);
            }
            catch (InvocationTargetException ite) {
                MessageLogger.getInstance().writeError(Opms.getSource(), "InvocationTargetException trying to dispatch visit property: " + propName);
                ite.printStackTrace();
            }
            catch (IllegalAccessException iae) {
            	MessageLogger.getInstance().writeError(Opms.getSource(), "IllegalAccessException trying to dispatch visit property: " + propName);
            }
        }
    }
    
    /**
     * Builds the name-to-handler map once. A missing method stops the remaining puts, leaving only
     * the entries added before it, and the failure is only logged.
     */
    public void setupPropertyMap(OpVisitSpecification td) {
        // getMethod on the runtime class finds public handlers declared here or inherited by a
        // subclass.
        Class visitClass = this.getClass();
        Class[] argTypes = new Class[1];
        argTypes[0] = OpVisitSpecification.class;
        
        /*
         * If we haven't yet done this . . .
         */
        if (!fInitialized) {
            // define methods for properties handled by this class
            try {
                fPropMethods.put(td.getNoTrackPropertyName(), visitClass.getMethod("doNoTrack", argTypes));
                fPropMethods.put(td.getDropToGyroPropertyName(), visitClass.getMethod("doDropToGyro", argTypes));
                fPropMethods.put(td.getGyroModePropertyName(), visitClass.getMethod("doGyroMode", argTypes));
                fPropMethods.put(td.getNoReacqPropertyName(), visitClass.getMethod("doDropToGyro", argTypes)); // no-reacq is part of DropToGyroEvent

                fPropMethods.put(td.getNumberPropertyName(), visitClass.getMethod("doNumber", argTypes));
                fPropMethods.put(td.getPcsModePropertyName(), visitClass.getMethod("doPcsMode", argTypes));
                fPropMethods.put(td.getSchedulabilityPropertyName(), visitClass.getMethod("doSchedulability", argTypes));
            	fPropMethods.put(td.getCvzPropertyName(), visitClass.getMethod("doCvz", argTypes));
            	fPropMethods.put(td.getOrientRangesPropertyName(), visitClass.getMethod("doOrientRanges", argTypes));
                fPropMethods.put(td.getOrientFromPropertyName(), visitClass.getMethod("doOrientFrom", argTypes));
                // Changes to the orient-from value and to its minimum and maximum all route to
                // doOrientFrom, which reports only whether an orient-from is set.
                fPropMethods.put(td.getOrientFromMinPropertyName(), visitClass.getMethod("doOrientFrom", argTypes));
                fPropMethods.put(td.getOrientFromMaxPropertyName(), visitClass.getMethod("doOrientFrom", argTypes));
                fPropMethods.put(td.getSameOrientAsPropertyName(), visitClass.getMethod("doSameOrientAs", argTypes));
            	fPropMethods.put(td.getVisibilityIntervalPropertyName(), visitClass.getMethod("doVisibilityInterval", argTypes));
            	// The coronagraph flag shares the visibility-interval handler because that event
            	// sends either the interval or a coronagraph marker.
            	fPropMethods.put(td.getCoronPropertyName(), visitClass.getMethod("doVisibilityInterval", argTypes));
            	fPropMethods.put(td.getCoronSlewPropertyName(), visitClass.getMethod("doCoronSlew", argTypes));
              	// This key is a fixed literal, not a name read from the visit, so it matches only
              	// a change whose property name is exactly this string.
              	fPropMethods.put("InMosaic", visitClass.getMethod("doInMosaic", argTypes));
              	fPropMethods.put(td.getBrightEarthAvoidPropertyName(), visitClass.getMethod("doBrightEarthAvoid", argTypes));
              	fPropMethods.put(td.getElementsRenumberedPropertyName(), visitClass.getMethod("doElementsRenumbered", argTypes));
            }
            catch (NoSuchMethodException nsme) {
                MessageLogger.getInstance().writeError(Opms.getSource(), "Exception in setupPropertyMap in OpVisitListener");
            }
            fInitialized = true;
        }
    } 	
	
    /**
     * Queues the new visit number and then refreshes the planner's label.
     */
    public void doNumber(OpVisitSpecification td) {
    	NumberEvent ne = new NumberEvent(td, td.getNumber());
        OrbitPlanner.putTransEvent(ne);
        fOrbitPlanner.refreshLabel();
    }

    /**
     * Queues no Trans event; the change is passed to the exposure copy listener, which reorders
     * the visit's subexposures.
     */
    public void doElementsRenumbered(OpVisitSpecification td) {
        fExposureCopyListener.reorderSubexposuresForVisit(td);
    }
        
    public void doPcsMode(OpVisitSpecification td) {
        String pcsMode = td.getPcsMode();
        
        // Only the first character of the mode is sent, so "ABC" becomes "A"; a null or empty mode
        // is passed on unchanged.
        if (pcsMode != null && pcsMode.length() != 0) {
        	pcsMode = pcsMode.substring(0,1);
        }
        OrbitPlanner.putTransEvent(new PcsModeEvent(td, pcsMode));
    }

    public void doSchedulability(OpVisitSpecification td) {
        OrbitPlanner.putTransEvent(new SchedulabilityEvent(td, td.getSchedulability()));
    }

    /**
     * Sends the interval in seconds together with the prime readouts and the coronagraph flag. It
     * runs for a change to either the interval or the coronagraph property.
     */
    public void doVisibilityInterval(OpVisitSpecification td) {
    	
    	// get visibility interval in seconds
        HstTime vi = td.getHstVisibilityInterval();
        // Stays null when the visit has no interval, and the event then carries a null value.
        Double viSecs = null;
        if (vi != null) {
        	viSecs = vi.getValueInUnits("Secs"); 
        }
        boolean coron = computeBooleanVal(td.getCoron());
        OrbitPlanner.putTransEvent(new VisibilityIntervalEvent(td, viSecs, td.getPrimeReadouts(), coron));
    }

    public void doCoronSlew(OpVisitSpecification td) {
        Double coronSlew = td.getCoronSlew();
        OrbitPlanner.putTransEvent(new CoronSlewEvent(td, coronSlew));
    }

    public void doBrightEarthAvoid(OpVisitSpecification td) {
        Double bea = td.getBrightEarthAvoid();
        OrbitPlanner.putTransEvent(new BrightEarthAvoidEvent(td, bea));
    }

    /**
     * The event is queued before the orbit numbers of the visit's exposures are refreshed.
     */
    public void doCvz(OpVisitSpecification td) {
        boolean cvzVal = computeBooleanVal(td.getCvz());
        OrbitPlanner.putTransEvent(new CvzEvent(td, cvzVal));
        
        // Cvz value changed - refresh exposure orbit number
        fExposureCopyListener.refreshOrbitNumbersForCvz(td);
    }
    
    public void doInMosaic(OpVisitSpecification td) {
        boolean val = computeBooleanVal(td.getInMosaic());
        OrbitPlanner.putTransEvent(new InMosaicEvent(td, val));
    }
    
    /**
     * Reports only whether an orient-from is set; the angle limits themselves are not carried by
     * this event.
     */
    public void doOrientFrom(OpVisitSpecification td) {
        boolean orientFromVal = td.getOpOrientFrom() != null;        
        OrbitPlanner.putTransEvent(new OrientFromEvent(td, orientFromVal));
    }

    public void doSameOrientAs(OpVisitSpecification td) {
        boolean sameOrientAsVal = td.getOpSameOrientAs() != null;
        OrbitPlanner.putTransEvent(new SameOrientAsEvent(td, sameOrientAsVal));
    }

    public void doOrientRanges(OpVisitSpecification td) {
        OrbitPlanner.putTransEvent(new OrientRangesEvent(td, td.getOrientRanges()));
    }

    public void doNoTrack(OpVisitSpecification td) {
        OrbitPlanner.putTransEvent(new NoTrackEvent(td, computeBooleanVal(td.getNoTrack())));
    }
    
    /**
     * Handles both the drop-to-gyro and the no-reacquire property, so a change to either sends
     * both flags. Trace: drop-to-gyro false with no-reacquire true sends false and false; both
     * true sends true and true.
     */
    public void doDropToGyro(OpVisitSpecification td) {
    	boolean dropToGyroVal = computeBooleanVal(td.getDropToGyro());
    	boolean noReacqVal = computeBooleanVal(td.getNoReacq());
    	
    	/* Compute the "derived" value: no-reacq is true only when drop-to-gyro is 
    	 * true, otherwise always false.
    	 */
    	boolean derivedNoReacqVal = false;
    	if (dropToGyroVal && noReacqVal) {
    		derivedNoReacqVal = true;
    	}
    	// create event and add to queue
    	OrbitPlanner.putTransEvent(new DropToGyroEvent(td, dropToGyroVal, derivedNoReacqVal));
    }
    
    public void doGyroMode(OpVisitSpecification td) {
      	// An unset gyro mode sends an empty string, while a mode that is set but absent from the
      	// table gets null from the lookup.
      	String gyroModeKey = "";
      	if (td.getGyroMode() != null) {
      		gyroModeKey = (String)sTransGyroModes.get(td.getGyroMode());
      	}
        OrbitPlanner.putTransEvent(new GyroModeEvent(td, gyroModeKey));
    }
    
    // treats a null value as false
    protected boolean computeBooleanVal(Boolean bVal) {
    	return (bVal == null) ? false : bVal;
    }
	
    /**
     * Replays every property of the element through processProperty. Each event copies the
     * invalidate-display flag in its constructor. The current flag is therefore saved, swapped for
     * the caller's value while the events are built, and restored afterwards.
     */
    public void doAllProperties(TinaDocumentElement aVisitDMElement, boolean eventsInvalidateDisplay) {
        boolean tmpInvalidate = fEventsInvalidateDisplay;
        fEventsInvalidateDisplay = eventsInvalidateDisplay;
        doAllPropertyList(aVisitDMElement, aVisitDMElement.getProperties());
        fEventsInvalidateDisplay = tmpInvalidate;
    }
    
    /**
     * Handle all property events for the visit in the proper order. The props list is IP order.
     */
    private void doAllPropertyList(TinaDocumentElement aVisitDMElement, TinaField[] props) {

    	// The element must be an OpVisitSpecification: the closing calls cast it, and
    	// processProperty builds the handler map only for that type.
    	MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "IP list length = " + props.length);
    	// Properties are dispatched in the order the element returns them; a name with no handler
    	// is skipped inside processProperty.
    	for (int i = 0; i < props.length; i++) {
    		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Processing visit spec property in list from " + aVisitDMElement + ", propname = " + props[i].getName());
			processProperty(aVisitDMElement,  props[i].getName());
		}
		
        /*
         * Always send distinct events for coron slew, orient ranges and mosaic membership,
         * even if they were already handled in the loop above.
         */
		doCoronSlew((OpVisitSpecification)aVisitDMElement);
		// A property handled in the loop still gets a second event here, so Trans can receive the
		// same value twice.
		doOrientRanges((OpVisitSpecification)aVisitDMElement);
		doInMosaic((OpVisitSpecification)aVisitDMElement);
    }
    
    ///////////////////////////////////    processor classes  //////////////////////////////////////
    
    protected class GyroModeEvent extends TransOMEventImpl {
    	/**
    	 * Carries the single-character Trans gyro code built in doGyroMode as its string value.
    	 */
    	public GyroModeEvent(OpVisitSpecification td, String val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			// The code is passed through getAnyString before being set on the visit; it may be
			// empty or null, as doGyroMode shows.
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srGyroMode(eventProcessor.getAnyString(fStringVal));
		}		
    }
    
    /**
     * Carries both flags in its own fields and sets them on the Trans visit together, drop-to-gyro
     * first.
     */
    protected class DropToGyroEvent extends TransOMEventImpl {
    	boolean fDropToGyro;
    	boolean fNoReacq;
    	public DropToGyroEvent(OpVisitSpecification td, boolean dropToGyroVal, boolean noReacqVal) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay);
    		fDropToGyro = dropToGyroVal;
    		fNoReacq = noReacqVal;
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			VisitSpec tv = eventProcessor.getTransVisitSpec(aTrans, this, fObjectId);
    		tv.srDropToGyro(fDropToGyro);
    		tv.srDropToGyroNoReacq(fNoReacq);
		}    	
    }
    
    protected class NoTrackEvent extends TransOMEventImpl {
    	public NoTrackEvent(OpVisitSpecification td, boolean val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srNoTrack(fBoolVal);
		}
    }
    
    protected class OrientRangesEvent extends TransOMEventImpl {
    	List fOrientRanges;
    	public OrientRangesEvent(OpVisitSpecification td, List ranges) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay);
    		fOrientRanges = ranges;
    	}
    	/**
    	 * Converts the ranges into two parallel float arrays, with min[i] and max[i] taken from
    	 * range i in list order. A null list still sends two empty arrays.
    	 */
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			VisitSpec tv = eventProcessor.getTransVisitSpec(aTrans, this, fObjectId);
			int orientCount = 0;
			if (fOrientRanges != null) {
				orientCount = fOrientRanges.size();
			}
			
	        float[] min = new float[orientCount];
            float[] max = new float[orientCount];                 

	        for (int i = 0; i < orientCount; i++) {
               OpOrientRange range = (OpOrientRange) fOrientRanges.get(i);
		       // Degrees are narrowed from the getter's value to float for the Trans call.
		       min[i] = (float) range.getMinSpacecraftOrientDegrees();
		       max[i] = (float) range.getMaxSpacecraftOrientDegrees();
            }
            tv.setOrientRanges(min, max);
		}    	
    }
    
    /**
     * Sends only whether a same-orient-as target is set on the visit.
     */
    protected class SameOrientAsEvent extends TransOMEventImpl {
    	public SameOrientAsEvent(OpVisitSpecification td, boolean val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srSameOrient(fBoolVal);
		}    	
    }
    
    protected class OrientFromEvent extends TransOMEventImpl {
    	public OrientFromEvent(OpVisitSpecification td, boolean val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srOrientFrom(fBoolVal);
		}
    }
    
    /**
     * Mosaic membership arrives here already as a boolean, with an unset value turned into false
     * by doInMosaic.
     */
    protected class InMosaicEvent extends TransOMEventImpl {
    	public InMosaicEvent(OpVisitSpecification td, boolean val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).inMosaic(fBoolVal);
		}
    }
    
    protected class CvzEvent extends TransOMEventImpl {
    	public CvzEvent(OpVisitSpecification td, boolean val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srCVZ(fBoolVal);
		}
    }
    
    protected class BrightEarthAvoidEvent extends TransOMEventImpl {
    	public BrightEarthAvoidEvent(OpVisitSpecification td, Double val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			// Bright-earth avoidance goes through getAnyDouble, as coron slew does, so a null
			// value is handed to that method rather than rejected here.
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srBEA(eventProcessor.getAnyDouble(fDoubleVal));
		}
    }
   
    protected class CoronSlewEvent extends TransOMEventImpl {
    	public CoronSlewEvent(OpVisitSpecification td, Double val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).coronSlew(eventProcessor.getAnyDouble(fDoubleVal));
    	}
    }
    
    /**
     * Sends either the coronagraph marker or the numeric interval with its readouts, never both.
     */
    protected class VisibilityIntervalEvent extends TransOMEventImpl {
    	List<OpReadout> fReadouts = null;
    	boolean fCoron;
    	public VisibilityIntervalEvent(OpVisitSpecification td, Double val, List readouts, boolean coron) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    		fCoron = coron;
    		fReadouts = readouts;
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			VisitSpec tv = eventProcessor.getTransVisitSpec(aTrans, this, fObjectId);
			// For a coronagraph visit the string CORON replaces the interval, and no readouts are
			// sent.
			if (fCoron) {
				tv.srVisibilityInterval(eventProcessor.getAnyString("CORON"));
			}
			else {
				// Uses getAnyNonzeroDouble, unlike the other numeric events here, which use
				// getAnyDouble.
				tv.srVisibilityInterval(eventProcessor.getAnyNonzeroDouble(fDoubleVal));
				
				// Now add primary readouts to trans visit, if any
				int readoutCount = 0;				// Assume zero readouts to start
				if (fReadouts != null) {			// If we have readouts . . .
					readoutCount = fReadouts.size();	// Get the count
				}
				// Start and end times are parallel arrays, so readout i fills startTimes[i] and
				// endTimes[i]. With no readouts both arrays are empty but still sent.
				int []startTimes = new int[readoutCount];	// Allocate start times
				int []endTimes = new int[readoutCount];		// Allocate end times
				
				if (fReadouts != null) {	// If we have readouts . . .
					int i = 0;				// Make an index
					for (OpReadout r : fReadouts) {
						startTimes[i] = r.getStartTime(); // Copy start
						endTimes[i++] = r.getEndTime();	// Copy end
					}		
				}
				
				/*
				 * If Trans does not support primary readouts, this call
				 * throws a CORBA UNKNOWN exception
				 */
				try {
					tv.setPrimeReadouts(startTimes, endTimes);
				} catch (UNKNOWN e1) {
					MessageLogger.getInstance().writeDebug(this, "Trans does not yet support setPrimeReadouts()");
				}
			}
		}
    }
 
    /**
     * The schedulability value is set on the Trans visit as its visibility percentage.
     */
    protected class SchedulabilityEvent extends TransOMEventImpl {
    	public SchedulabilityEvent(OpVisitSpecification td, Integer val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srVisibilityPercentage(eventProcessor.getAnyInteger(fIntegerVal));
		}
    }
    
    protected class PcsModeEvent extends TransOMEventImpl {
    	public PcsModeEvent(OpVisitSpecification td, String val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			// Uses getStringValue rather than one of the getAny wrappers, as NumberEvent also
			// does.
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).srPCSMode(eventProcessor.getStringValue(fStringVal));
		}
    }
    
    protected class NumberEvent extends TransOMEventImpl {
    	public NumberEvent(OpVisitSpecification td, String val) {
    		super(td, OpVisitListener.this.fEventsInvalidateDisplay, val);
    	}
    	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
			// The visit number string captured by doNumber is set on the Trans visit.
			eventProcessor.getTransVisitSpec(aTrans, this, fObjectId).visitNumber(eventProcessor.getStringValue(fStringVal));
		}
    }
 }
