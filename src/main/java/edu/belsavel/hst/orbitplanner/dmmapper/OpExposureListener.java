/*
 * Turns property changes on an exposure specification into events on a shared queue, which later
 * update the Trans model. propertyChange and processProperty look up a handler for the property
 * name in a map of reflected methods, and setupPropertyMap fills that map on the first call. Each
 * handler reads the current value from the exposure and puts a matching event on fQueue. Each
 * event copies the listener's display-invalidation flag when it is built, and its doTransEvent is
 * run later with a TransEventProcessor and a Trans. doAllProperties and doPropertyList replay a
 * whole property list through the same dispatch path.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.Queue;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class OpExposureListener extends DmMapperChangeListener
    {
    /**
     * The predefined target names below are compared with equals in getPredefinedTargetType, so
     * matching does not depend on interning.
     */
    protected static final String EARTH_CALIB_NAME = "EARTH-CALIB".intern();
    protected static final String ANTI_SUN = "ANTI-SUN".intern();
    protected static final String ORBIT_POLE = "ORBIT-POLE".intern();
    protected static final String ORBIT_POLE_SOUTH = "ORBIT-POLE-SOUTH".intern();
    protected static final String ORBIT_POLE_NORTH = "ORBIT-POLE-NORTH".intern();
    protected static final String ANY = "ANY".intern();

    /**
     * Receives every event this listener builds; it is supplied by the constructor's caller.
     */
    protected Queue fQueue;
    
    /**
     * Maps a property name, as reported by the exposure's get...PropertyName methods, to the
     * handler Method that processProperty invokes.
     */
    protected Hashtable fPropMethods = new Hashtable( 15 );
    /**
     * Set once the map has been filled, so the reflective lookups run only on the first dispatch
     * for this listener.
     */
    protected boolean   fInitialized = false;

    public OpExposureListener(Queue pQueue)
        {
        fQueue = pQueue;
        }

    /**
     * Each handler must be a public method taking (OpExposureSpecification, boolean), because
     * getMethod finds only public methods with that exact signature.
     */
    public void setupPropertyMap(OpExposureSpecification exp)
        {
        Class exc = this.getClass();
        // The Class for OpExposureSpecification is loaded through loadClass the first time and
        // then cached in the static field openExposureSpecificationClass.
        Class[] parms = new Class[] { openExposureSpecificationClass != null ? openExposureSpecificationClass : (openExposureSpecificationClass = loadClass("edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification")), boolean.class };
        
        // This probably could happen in a static initializer, but this is ok as well.
        
        if ( (fInitialized != true) && ( exp instanceof OpExposureSpecification ) )
            {
            try
                {
                fPropMethods.put(exp.getExposureTimePropertyName(), exc.getMethod("doTimePerExposure", parms));
                fPropMethods.put(exp.getTargetPropertyName(), exc.getMethod("doTarget", parms));
                fPropMethods.put(exp.getConfigPropertyName(), exc.getMethod("doConfig", parms));
                fPropMethods.put(exp.getOpmodePropertyName(), exc.getMethod("doOpmode", parms));
                fPropMethods.put(exp.getAperturePropertyName(), exc.getMethod("doAperture", parms));
                fPropMethods.put(exp.getSpectralElementPropertyName(), exc.getMethod("doSpectralElements", parms));
                // Both spectral element property names map to the same handler, so a change to
                // either one sends both current values together.
                fPropMethods.put(exp.getSpectralElement2PropertyName(), exc.getMethod("doSpectralElements", parms));
                fPropMethods.put(exp.getNumberOfIterationsPropertyName(), exc.getMethod("doNumberOfIterations", parms));
                fPropMethods.put(exp.getNumberPropertyName(), exc.getMethod("doNumber", parms));
                // The literal "Properties" name is mapped to a handler that does nothing, so that
                // name is dispatched without producing an event.
                fPropMethods.put("Properties", exc.getMethod("doPropertiesChanged", parms));
                }
            catch ( NoSuchMethodException e )
                {
                MessageLogger.getInstance().writeError( Opms.getSource(),
                    "Exception in setupPropertyMap in OpExposureListener"
                    );
                e.printStackTrace();
                }
            // The flag is set even after a NoSuchMethodException, so the map is not rebuilt on
            // later calls.
            fInitialized = true;
            }
        return;
        }

    public void propertyChange(PropertyChangeEvent evt)
        {
        processProperty( evt.getSource(), evt.getPropertyName(), false );        
        }
        
    /**
     * Names with no entry in the map are only logged. The boolean is passed to the handler as its
     * second argument.
     */
    public void processProperty( Object source, String name, boolean biStieNotifyMessages)
        {
        // Arguments match the (OpExposureSpecification, boolean) handler signature; the boolean is
        // boxed for Method.invoke.
        Object[] objs = new Object[] { source, new Boolean( biStieNotifyMessages ) };
        
        // The cast requires the source to be an OpExposureSpecification; any other source throws
        // ClassCastException before any lookup is made.
        setupPropertyMap( (OpExposureSpecification)source );
        Method meth = (Method) fPropMethods.get(name);
        MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(),
            "Exposure property change: " + name + ", from: " + source );
        
        if (meth != null)
            {
            try
                {
                // An exception thrown inside a handler, such as the IllegalArgumentException from
                // doTarget, arrives here wrapped in InvocationTargetException and is logged rather
                // than passed to the caller.
                meth.invoke( this, objs );
                }
            catch (InvocationTargetException e)
                {
                MessageLogger.getInstance().writeError( Opms.getSource(),
                    "InvocationTargetException trying to dispatch exposure property: " + name );
                e.printStackTrace();
                }
            catch (IllegalAccessException iae)
                {
                MessageLogger.getInstance().writeError( Opms.getSource(),
                    "IllegalAccessException trying to dispatch exposure property: " + name );
                }
            }
        }
        
    public void doPropertiesChanged( OpExposureSpecification exp, boolean biStieNotifyMessages )
        {
        // Does nothing.
        return;
        }

    /**
     * This method has no entry in the property map and is called directly, so it is not reached
     * through processProperty.
     */
    public void doRemoveExposure( OpExposureSpecification exp )
        {
        RemoveExposureEvent removeExposureEvent = new RemoveExposureEvent(this, exp);
        MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(),
            "OP removing exposure" );
        fQueue.put( removeExposureEvent );
        }
        
    /**
     * The exposure time is converted to seconds before it is stored in the event.
     */
    public void doTimePerExposure( OpExposureSpecification exp, boolean biStieNotifyMessages )
        {
        // Trans takes the time in seconds.
        HstTime q = exp.getExposureTime();
        TimePerExposureEvent timePerExposureEvent = new TimePerExposureEvent(this, exp, q.getValueInUnits(HstTime.SECONDS));
        fQueue.put( timePerExposureEvent );
        }

    public void doTarget(OpExposureSpecification exp, boolean biStieNotifyMessages )
        {
        // The target may be null, in which case no event is queued.
        Object obj = exp.getOpTarget();
        OpTarget popTarget = null;
        String targetName = null;
        // An OpTarget keeps this empty type, which marks the name as a real object id rather than
        // a predefined target.
        String targetType = "".intern();
    
        if (obj != null)
            {
            // Target is either an OpTarget or a String naming a predefined target.
            if ( obj instanceof OpTarget )
                {
                popTarget = (OpTarget)obj;
                // The object id is sent as its decimal string, for example an id of 42 becomes
                // "42".
                targetName = Integer.toString( popTarget.getObjectId() );
                }
            else if ( obj instanceof String )
                {
                targetName = (String)obj;
                targetType = getPredefinedTargetType( targetName );
                }
            else
                {
                throw new IllegalArgumentException( "Target: " + obj + " for Exposure: "
                    + exp + " not of expected types OpTarget or String." );
                }
            
            TargetEvent targetEvent = new TargetEvent(this, exp, targetName, targetType);
            fQueue.put( targetEvent );        
            }
        }
        
    /**
     * Maps a target name to a one-letter code. For example, "ORBIT-POLE-NORTH" gives "P" and "ANY"
     * gives "B". Any other name, including null, falls through to "I".
     */
    protected static String getPredefinedTargetType( String name )
        {
        String rv;
        "".intern();
        
        if ( EARTH_CALIB_NAME.equals( name ) )
            rv = "E".intern();
        else if ( ANTI_SUN.equals( name ) )
            rv = "A".intern();
        else if ( ORBIT_POLE.equals( name )
            || ORBIT_POLE_SOUTH.equals( name )
            || ORBIT_POLE_NORTH.equals( name ) )
            rv = "P".intern();
        else if ( ANY.equals( name ) )
            rv = "B".intern();
        else
            rv = "I".intern();
        return rv;
        }
    
    public void doConfig(OpExposureSpecification exp, boolean biStieNotifyMessages)
        {
        ConfigEvent configEvent = new ConfigEvent(this, exp, exp.getConfig());
        fQueue.put( configEvent );
        }
    
    public void doOpmode(OpExposureSpecification exp, boolean biStieNotifyMessages)
        {
        OpmodeEvent opmodeEvent = new OpmodeEvent(this, exp, exp.getOpmode());
        fQueue.put( opmodeEvent );
        }
    
    public void doAperture(OpExposureSpecification exp, boolean biStieNotifyMessages)
        {
        ApertureEvent apertureEvent = new ApertureEvent(this, exp, exp.getAperture());
        fQueue.put( apertureEvent );
        }
    
    public void doSpectralElements(OpExposureSpecification exp, boolean biStieNotifyMessages)
        {
        SpectralElementsEvent spectralElementsEvent =
            new SpectralElementsEvent(this, exp, exp.getSpectralElement(), exp.getSpectralElement2());
        fQueue.put( spectralElementsEvent );
        }
    
    public void doNumberOfIterations(OpExposureSpecification exp, boolean biStieNotifyMessages)
        {
        NumberOfIterationsEvent numberOfIterationsEvent = new NumberOfIterationsEvent(this, exp, exp.getNumberOfIterations());
        fQueue.put( numberOfIterationsEvent );
        }
    
    public void doNumber(OpExposureSpecification exp, boolean biStieNotifyMessages)
        {
        NumberEvent numberEvent = new NumberEvent(this, exp, exp.getNumber());
        fQueue.put( numberEvent );
        }
    

    /**
     * The flag is swapped in only for the replay, so every event built during the loop takes the
     * caller's value, and the old value is put back afterwards.
     */
    public void doAllProperties( TinaDocumentElement exp, boolean biEventsInvalidateDisplay )
        {
        boolean oldBiEventsInvalidateDisplay = fEventsInvalidateDisplay;
        fEventsInvalidateDisplay = biEventsInvalidateDisplay;
        // Replays all properties with notify messages off. Each property name goes through the
        // same map lookup as a live change.
        doPropertyList( exp, exp.getProperties(), false );
        fEventsInvalidateDisplay = oldBiEventsInvalidateDisplay;
        }
        
    public void doPropertyList( TinaDocumentElement exp, TinaField[] properties, boolean biStieNotifyMessages )
        {
        // Properties are dispatched in array order, so their events enter the queue in that order.
        for (int i=0; i<properties.length; i++)
            {
            MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(),
                "Processing property in list from " + exp + ", propname = " + properties[i].getName() );
            processProperty( exp, properties[i].getName(), biStieNotifyMessages );
            }
        }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class loadClass(String name)
        {
        try
            {
            return Class.forName(name);
            }
        catch (ClassNotFoundException ex)
            {
            throw new NoClassDefFoundError(ex.getMessage());
            }
        }

    static Class openExposureSpecificationClass;

    /**
     * Each event's constructor copies the listener's fEventsInvalidateDisplay at creation time. A
     * later change to the flag does not affect events that are already queued.
     */
    protected static class NumberEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public NumberEvent(OpExposureListener listener, OpExposureSpecification exp, String number)
            {
            super( exp, listener.fEventsInvalidateDisplay, number );
            this.listener = listener;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            // The exposure spec is found through its inherited object id, and its originalExp is
            // set from the stored string value.
            tep.getTransExposureSpec( trans, this, fObjectId )
                .originalExp( tep.getStringValue( fStringVal ) );
            }
        }

    protected static class NumberOfIterationsEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public NumberOfIterationsEvent( OpExposureListener listener, OpExposureSpecification exp, int numOfIter)
            {
            super( exp, listener.fEventsInvalidateDisplay, numOfIter );
            this.listener = listener;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            // Sets the number of exposures from the inherited int value captured at construction.
            tep.getTransExposureSpec( trans, this, fObjectId )
                .numbOfExp( fIntVal );
            }
        }

    protected static class SpectralElementsEvent extends TransOMEventImpl
        {
        String[] fNewValue;
        private final OpExposureListener listener;
        
        public SpectralElementsEvent(OpExposureListener listener, OpExposureSpecification exp, String spectral1, String spectral2)
            {
            super( exp, listener.fEventsInvalidateDisplay);
            this.listener = listener;
            // This starting array is always replaced by one of the branches below.
            fNewValue = new String[3];
            // Only non-empty elements are kept. For example, ("G140L", "") gives ["G140L"], ("",
            // "X") gives ["X"], and ("", "") gives an empty array.
            if (!spectral1.equals(""))
                {
                if (!spectral2.equals(""))
                    {
                    fNewValue = new String[] { spectral1, spectral2 };
                    }
                else
                    {
                    fNewValue = new String[] { spectral1 };
                    }
                }
            else if (!spectral2.equals(""))
                {
                fNewValue = new String[] { spectral2 };
                }
            else
                {
                fNewValue = new String[0];
                }
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            tep.getTransExposureSpec( trans, this, fObjectId )
                .spectralElements( fNewValue );
            }
        }

    protected static class ApertureEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public ApertureEvent(OpExposureListener listener, OpExposureSpecification exp, String aperture)
            {
            super( exp, listener.fEventsInvalidateDisplay, aperture);
            this.listener = listener;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            // The single aperture is sent as a one-element array, because the spec's apertures
            // setter takes an array.
            tep.getTransExposureSpec( trans, this, fObjectId )
                .apertures( new String[]{ tep.getStringValue( fStringVal ) });
            }
        }

    protected static class OpmodeEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public OpmodeEvent(OpExposureListener listener, OpExposureSpecification exp, String opmode)
            {
            super( exp, listener.fEventsInvalidateDisplay, opmode);
            this.listener = listener;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            tep.getTransExposureSpec( trans, this, fObjectId )
                .opmode( tep.getStringValue( fStringVal ) );
            }
        }

    protected static class ConfigEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public ConfigEvent(OpExposureListener listener, OpExposureSpecification exp, String config)
            {
            super( exp, listener.fEventsInvalidateDisplay, config);
            this.listener = listener;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            tep.getTransExposureSpec( trans, this, fObjectId )
                .config( tep.getStringValue( fStringVal ) );
            }
        }

    protected static class TargetEvent extends TransOMEventImpl
        {
        private String fPredefinedTargetType = null;
        private final OpExposureListener listener;
        
        public TargetEvent(OpExposureListener listener, OpExposureSpecification exp, String target, String predefType)
            {
            super( exp, listener.fEventsInvalidateDisplay, target);
            this.listener = listener;
            // Holds the one-letter code from getPredefinedTargetType, or an empty string when the
            // target is a real OpTarget.
            fPredefinedTargetType = predefType;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            // The predefined type travels separately from the name so Trans can distinguish a real
            // target id from a predefined target name.
            // The exposure spec is made on the server first; Trans knows it by its object id.
            tep.getTransExposureSpec( trans, this, fObjectId );
            trans.relateExposureSpecToTarget(
                Integer.toString( fObjectId )
                , tep.getStringValue( fStringVal ), fPredefinedTargetType );
            }
        }

    protected static class TimePerExposureEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public TimePerExposureEvent(OpExposureListener listener, OpExposureSpecification exp, double exposureTime)
            {
            // The time in seconds is boxed as a Double and read back later through the inherited
            // double value.
            super( exp, listener.fEventsInvalidateDisplay, new Double(exposureTime));
            this.listener = listener;
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            tep.getTransExposureSpec( trans, this, fObjectId )
                .timePerExposure( tep.getAnyDouble( fDoubleVal ) );
            }
        }

    protected static class RemoveExposureEvent extends TransOMEventImpl
        {
        private final OpExposureListener listener;
        
        public RemoveExposureEvent(OpExposureListener listener, OpExposureSpecification exp)
            {
            super( exp, listener.fEventsInvalidateDisplay);
            this.listener = listener;
            // The force-applicable flag is set on every remove event when it is built.
            setForceApplicable( true );
            }

        public void doTransEvent(TransEventProcessor tep, Trans trans)
            {
            // The exposure spec is removed only when the processor reports it as removable;
            // otherwise the event has no effect.
            if (tep.isRemovable( trans, fObjectId ))
                tep.removeTransExposureSpec( trans, fObjectId );
            }
        }
    }
