package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpFixedTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpSolarSystemTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTargetPosition;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.astropos.J2000Position;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * This class listens for changes to properties in orbit planner target
 * elements, and generates OrbitPlanner transition events as appropriate.
 */

public class OpTargetListener extends DmMapperChangeListener {

    /**
     * Maps a property name to its handler Method. It is filled in up to three stages, one per
     * target type seen.
     */
    protected Hashtable<String, Method> fPropMethods = new Hashtable<>(5);

    protected boolean fInitName = false;

    protected boolean fInitSolarSystem = false;

    /**
     * Each flag guards one group of entries, so a source implementing several interfaces fills
     * each group the first time one is seen.
     */
    protected boolean fInitCoordinateSource = false;


    /**
     * Method called automatically when the property listener hears a property change.
     * This method determines which method to dispatch to handle the property based on
     * property name, and dispatches to that method.
     * @param e PropertyChangeEvent fired when a target property changes.
     */

    public void propertyChange(PropertyChangeEvent e)

    {

        String lPropName = e.getPropertyName();

        Object lSource = e.getSource();



        Object[] lParam = { lSource };



        // Must run before the lookup, so the map includes the entries for this source's type.
        setupPropertyMap(lSource);



        Method lMethod = (Method) fPropMethods.get(lPropName);



        // Unmapped properties of a solar system target still produce a no-op event, except
        // "Diagnostics". Unmapped properties of other targets are ignored.
        if (lMethod == null)

        {
            if ((lSource instanceof OpSolarSystemTarget) &&
                (!"Diagnostics".equals(lPropName)))

                doSolarSystemTargetChange((OpSolarSystemTarget) lSource);

        }

        else 
        {

            try 
            {

                lMethod.invoke(this, lParam);

            }

            catch (InvocationTargetException ieExc) 
            {

                MessageLogger.getInstance().writeError(Opms.getSource(),"InvocationTargetException trying to dispatch target property: "+lPropName);

                ieExc.printStackTrace();

            }

            catch (IllegalAccessException iexc) 
            {

                MessageLogger.getInstance().writeError(Opms.getSource(),"IllegalAccessException trying to dispatch target property: "+lPropName);

            }

        }

    }



    /**
     * Mapping from property names to the methods which should handle the property.  Run
     * only once for each of the target types.
     */

    public void setupPropertyMap(Object pSource)

    {

        Class lThisClass = this.getClass();

        Class[] lParamTypes = new Class[1];

        Class[] lSolarSystemParams = new Class[1];

        Class[] lCoordinateParams = new Class[1];



        // Each group is looked up by its own parameter type. Handler signatures must match
        // exactly, or getMethod throws and skips the rest of the group.
        lParamTypes[0] = OpTarget.class;

        lSolarSystemParams[0] = OpSolarSystemTarget.class;

        lCoordinateParams[0] = OpFixedTarget.class;



        try 
        {

            // The OpTarget entries are also used when the source is a fixed or solar system
            // target, because those are checked separately below.
            if (!fInitName && (pSource instanceof OpTarget)) 
            {

                // "Properties" is a literal key, not a name read from the source. It triggers a
                // full redelivery.
                fPropMethods.put("Properties", lThisClass.getMethod("doPropertiesChanged", lParamTypes));

                fPropMethods.put(((OpTarget)pSource).getNamePropertyName(), lThisClass.getMethod("doName",lParamTypes));

                fPropMethods.put(((OpTarget)pSource).getFluxesPropertyName(), lThisClass.getMethod("doFluxes",lParamTypes));

                fPropMethods.put(((OpTarget)pSource).getMagnitudePropertyName(), lThisClass.getMethod("doMagnitudeAndUncertainty",lParamTypes));

                // Magnitude and its uncertainty share one handler because a single event carries
                // both values.
                fPropMethods.put(((OpTarget)pSource).getMagnitudeUncertaintyPropertyName(), lThisClass.getMethod("doMagnitudeAndUncertainty",lParamTypes));

                fInitName = true;

            }

            if (!fInitSolarSystem && (pSource instanceof OpSolarSystemTarget)) {

                fPropMethods.put(((OpSolarSystemTarget)pSource).getLevel1PropertyName(),
                                lThisClass.getMethod("doLevel1",lSolarSystemParams));

                fPropMethods.put(((OpSolarSystemTarget)pSource).getEphemCenterPropertyName(),
                                lThisClass.getMethod("doEphemerisCenter",lSolarSystemParams));

                fInitSolarSystem = true;

            }

            if (!fInitCoordinateSource && (pSource instanceof OpFixedTarget)) 
            {

                fPropMethods.put(((OpFixedTarget)pSource).getCoordinatesPropertyName(),
                                 lThisClass.getMethod("doCoordinates",lCoordinateParams));

                fPropMethods.put(((OpFixedTarget)pSource).getRaUncDegreesPropertyName(),
                                 lThisClass.getMethod("doCoordinates",lCoordinateParams));

                fPropMethods.put(((OpFixedTarget)pSource).getDecUncDegreesPropertyName(),
                                 lThisClass.getMethod("doCoordinates",lCoordinateParams));
		// These proper-motion, epoch, parallax and velocity keys are literal strings. Each resends
		// the full coordinates.
		fPropMethods.put("RA PM",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
		fPropMethods.put("RA PM units",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
		fPropMethods.put("Dec PM",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
		fPropMethods.put("Dec PM units",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
		fPropMethods.put("Epoch",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
		fPropMethods.put("Annual Parallax",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
		fPropMethods.put("Radial Velocity",
				lThisClass.getMethod("doCoordinates",lCoordinateParams));
                fPropMethods.put(((OpFixedTarget)pSource).getReferenceFramePropertyName(),
                                 lThisClass.getMethod("doReferenceFrame",lCoordinateParams));

                fPropMethods.put(((OpFixedTarget)pSource).getPositionTypePropertyName(),
                                 lThisClass.getMethod("doPositionType",lCoordinateParams));

                fPropMethods.put(((OpFixedTarget)pSource).getProvisionalCoordinatesPropertyName(),
                                 lThisClass.getMethod("doProvisionalCoordinates",lCoordinateParams));

                // Not reached if any getMethod above throws, so the group would be retried on the
                // next event and would re-add its earlier entries.
                fInitCoordinateSource = true;

            }

        }

        catch (NoSuchMethodException nsmExc) {

            MessageLogger.getInstance().writeError(Opms.getSource(),"Exception in setupPropertyMap in OpTargetListener");

        }

    }

    /**
     * When fired, indicates that the target should be removed from the Trans model
     */

    public void doRemoveTarget(OpTarget doer)

    {

        OrbitPlanner.putTransEvent(new RemoveTargetEvent(doer));

    }


    /**
     *  doFluxes() - not implemented for OP
     */
    public void doFluxes(OpTarget doer) {}


    /**
     * Magnitude-related properties of the target, receives the magnitude and uncertainty
     * @param doer OpTarget on which the property changed
     */

    public void doMagnitudeAndUncertainty(OpTarget doer) {

        Double lMagUnc = doer.getMagnitudeUncertainty();
        
        if (lMagUnc == null) {

            // A missing uncertainty is sent as 0.0. A missing magnitude stays null and removes the
            // V flux spec when the event is processed.
            lMagUnc = 0.0d;

        }

        OrbitPlanner.putTransEvent(new MagnitudeAndUncertaintyEvent(doer,
        		doer.getMagnitude(), lMagUnc));

    }


    /**
     * This method is called when the name property of the target changes.
     * @param doer OpTarget on which the property changed
     */

    public void doName(OpTarget doer)

    {

        OrbitPlanner.putTransEvent(new NameEvent(doer, doer.getName()));

    }



    /**
     * Called when the "Properties" property of the target changes; redelivers all
     * properties of the target.
     */

    public void doPropertiesChanged(OpTarget doer) {

        doAllProperties(doer,true);

    }



    /**
     * Called by doAllProperties and by the propertyChange method if the reference frame
     * property of the target changes.
     */

    public void doReferenceFrame(OpFixedTarget doer) {

        // Anything other than ICRS is sent as "OTHER_SOURCE".
        String refFrame = doer.isICRS() ? "ICRS" : "OTHER_SOURCE";

        OrbitPlanner.putTransEvent(new ReferenceFrameEvent(doer, refFrame));

    }



    /**
     * This method is called when the coordinates of the target or related properties
     * change, and propagates them to the Trans model.
     * @param doer - OpTarget with new coords.
     */

    public void doCoordinates(OpFixedTarget doer) {

        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"doing coordinates");



        Coords oldCoords = doer.getCoordinates();



        Double ra = null;

        Double dec = null;

        Double raUnc = null;

        Double decUnc = null;


        // The Dec uncertainty is read even without coordinates. The event then carries only this
        // value, with RA, Dec and RA uncertainty null.
        Double decUncX = doer.getDecUncertaintyDegrees();
        if (decUncX != null) decUnc = decUncX.doubleValue();

        if (oldCoords != null)

        {

            // The cos(dec) scaling below uses this Dec from the coordinates, even if the resolved
            // J2000 Dec replaces it afterwards. For example, 1e-3 degrees at Dec 60 gives 5e-4.
            ra = oldCoords.ra().inDegrees();

            dec = oldCoords.dec().inDegrees();

            raUnc = doer.getRaUncertaintyDegrees();

            // scale the RA uncertainty by cos(dec)
            if (raUnc != null) raUnc = raUnc * Math.cos(Math.toRadians(dec));


            OpTargetPosition pos = doer.getPosition();

            // Call resolvePosition() to make sure that the position is up-to-date

            pos.resolvePosition(null,null);


            // if the position resolves, use its j2000 ra/dec

            J2000Position j2000pos = pos.getJ2000Position();

            // When the position does not resolve, the raw coordinate values are sent instead.
            if (j2000pos != null) {

                ra = j2000pos.RA_J2000;

                dec = j2000pos.DEC_J2000;

            }


            OrbitPlanner.putTransEvent(new CoordinatesEvent(doer, ra, dec, raUnc, decUnc));

        }

        else {

            OrbitPlanner.putTransEvent(new CoordinatesEvent(doer, ra, dec, raUnc, decUnc));

        }

    }



    /**
     * Called when a property of a solar system target changes that has no handler
     * of its own.
     */

    public void doSolarSystemTargetChange(OpSolarSystemTarget doer) {

        OrbitPlanner.putTransEvent(
                       new TransOMEventImpl(doer, fEventsInvalidateDisplay)

                         {

                             public void doTransEvent(TransEventProcessor transProcessor, Trans trans)

                             {

                                 // nothing to do

                             }

                         }

        );

    }



    public void doProvisionalCoordinates(OpFixedTarget doer) {

        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"doing coordinates");

        OrbitPlanner.putTransEvent(new ProvisionalCoordinatesEvent(doer));

    }



    public void doPositionType(OpFixedTarget doer) {

        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"doing positionType");

        // The value is "P" unless the position is a region, in which case it is "A".
        String pt = "P";

        if (doer.isRegionPosition()) {

            pt = "A";

        }

        OrbitPlanner.putTransEvent(new PositionTypeEvent(doer, pt));

    }



    public void doLevel1(OpSolarSystemTarget doer) {

        OrbitPlanner.putTransEvent(new Level1Event(doer, doer.getLevel1()));

    }



    public void doEphemerisCenter(OpSolarSystemTarget doer) {

        OrbitPlanner.putTransEvent(new EphemerisCenterEvent(doer, doer.getEphemCenter()));

    }



    /**
     * This method causes an immediate redelivery of all target information to the trans
     * model.  This will replace things like magnitude and coordinate values
     * set inside the trans model using the doer as a source.
     * @param doer OpTarget with information to use
     * @param pEventsInvalidateDisplay true if events created using this doer should cause repainting
     */

    public void doAllProperties(TinaDocumentElement doer, boolean pEventsInvalidateDisplay) 
    {

        // The events capture fEventsInvalidateDisplay in their constructors. The flag is restored
        // afterward, but not if a handler throws.
        boolean pOldEIDFlag = fEventsInvalidateDisplay;

        fEventsInvalidateDisplay = pEventsInvalidateDisplay;


        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"doalltarget props");


        // These checks are independent. A doer implementing several interfaces gets every matching
        // group, with the OpTarget group last.
        if (doer instanceof OpFixedTarget)
        {

            doCoordinates((OpFixedTarget)doer);

            doReferenceFrame((OpFixedTarget)doer);

            doPositionType((OpFixedTarget)doer);

        }


        if (doer instanceof OpSolarSystemTarget) 
        {

            doLevel1((OpSolarSystemTarget)doer);

            doEphemerisCenter((OpSolarSystemTarget)doer);

        }


        if (doer instanceof OpTarget) {

            doName((OpTarget)doer);

            doFluxes((OpTarget)doer);

            doMagnitudeAndUncertainty((OpTarget)doer);

        }


        fEventsInvalidateDisplay = pOldEIDFlag;

    }



    /**
     * Class for TargetRemovedEvent.  This event causes the target spec to be removed
     * from the Trans model if it is removable.
     */



    protected class RemoveTargetEvent extends TransOMEventImpl {

        public RemoveTargetEvent(OpTarget doer) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay);

            // Marked force-applicable, presumably so the removal is not filtered out like ordinary
            // events by that flag.
            setForceApplicable(true);

        }

        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            // The target spec is removed only when the processor reports it removable. Otherwise
            // the event does nothing.
            if (transProcessor.isRemovable(trans, fObjectId)) {

                transProcessor.removeTransTargetSpec(trans, fObjectId);

            }

        }



    }




    /**
     * Class for TargetMagnitudeAndUncertaintyEvent events.  This procures a TargetFluxSpec
     * for the V band and sets the magnitude, then the uncertainty.  The second param is the
     * magnitude, the third param is the uncertainty, which is stored until doTransEvent().
     */



    protected class MagnitudeAndUncertaintyEvent extends TransOMEventImpl {

        Double fUncertainty = null;



        public MagnitudeAndUncertaintyEvent(OpTarget doer, Double pMagnitude, Double pUncertainty) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay, pMagnitude);

            fUncertainty = pUncertainty;

        }




        public void doTransEvent(TransEventProcessor transProcessor, Trans trans)
        {

            // A non-null magnitude creates or updates the V flux spec. A null magnitude deletes
            // it, and the uncertainty is then ignored.
            if (fDoubleVal != null)
            {
                TargetFluxSpec fluxSpec = transProcessor.getTransTargetFluxSpec(trans, this, fObjectId, "V");
                fluxSpec.dVal(transProcessor.getAnyDouble(fDoubleVal));
                fluxSpec.uncertaintyVal(transProcessor.getAnyDouble(fUncertainty));
            }

            // no magnitude: remove the V flux spec

            else
            {
                transProcessor.removeTransTargetFluxSpec(trans, this, fObjectId, "V");
            }
        }


    }




    /**
     * Class for target name events.  This procures the cached target spec and sets
     * its name.
     */



    protected class NameEvent extends TransOMEventImpl {

        public NameEvent(OpTarget doer, String pStringVal) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay, pStringVal);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            // Cached-spec events skip silently when there is no cached target spec for this
            // object.
            TargetSpec targetSpec = transProcessor.getCachedTargetSpec(trans, this, fObjectId);

            if (targetSpec != null) {

                targetSpec.name(transProcessor.getStringValue(fStringVal));

            }

        }



    }



    /**
     * Class for target reference frame events.  This procures the cached target spec
     * and sets its reference frame.
     */

    protected class ReferenceFrameEvent extends TransOMEventImpl {

        public ReferenceFrameEvent(OpFixedTarget doer, String pRefFrame) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay, pRefFrame);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            TargetSpec targetSpec = transProcessor.getCachedTargetSpec(trans, this, fObjectId);

            if (targetSpec != null) {

                targetSpec.referenceFrame(transProcessor.getStringValue(fStringVal));

            }

        }



    }



    /**
     * Class for target coordinate changing events.  This procures the cached target spec
     * and sets its coordinates and uncertainties.
     */

    protected class CoordinatesEvent extends TransOMEventImpl {

        /**
         * Any of these may be null. With no coordinates, RA, Dec and RA uncertainty are all null.
         */
        Double fNewRa, fNewDec, fRaUnc, fDecUnc;



        public CoordinatesEvent(OpTarget doer, Double ra, Double dec, Double raUnc, Double decUnc) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay);

            fNewRa = ra;

            fNewDec = dec;

            fRaUnc = raUnc;

            fDecUnc = decUnc;

            MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"creating coord event.");

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"doing coord event");

            TargetSpec targetSpec = transProcessor.getCachedTargetSpec(trans, this, fObjectId);

            if (targetSpec != null) {

                targetSpec.j2000ra(transProcessor.getAnyDouble(fNewRa));

                targetSpec.j2000dec(transProcessor.getAnyDouble(fNewDec));

                targetSpec.raUncertainty(transProcessor.getAnyDouble(fRaUnc));

                targetSpec.decUncertainty(transProcessor.getAnyDouble(fDecUnc));

            }

        }



    }




    protected class ProvisionalCoordinatesEvent extends TransOMEventImpl {

        public ProvisionalCoordinatesEvent(OpTarget doer) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            System.err.println("Doing tevent");

        }



    }



    /**
     * Class for target position types (e.g. Point, Region) events.  This procures the
     * cached target spec and sets its position type.
     */

    protected class PositionTypeEvent extends TransOMEventImpl {

        public PositionTypeEvent(OpTarget doer, String pPositionType) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay, pPositionType);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            TargetSpec targetSpec = transProcessor.getCachedTargetSpec(trans, this, fObjectId);

            if (targetSpec != null) {

                targetSpec.positionType(transProcessor.getStringValue(fStringVal));

            }

        }



    }



    /**
     * Class for target level1 property (for solar system targets) events.  This procures the
     * cached target spec and sets its level1 value.
     */

    protected class Level1Event extends TransOMEventImpl {

        public Level1Event(OpSolarSystemTarget doer, String pLevel1) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay, pLevel1);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            TargetSpec targetSpec = transProcessor.getCachedTargetSpec(trans, this, fObjectId);

            if (targetSpec != null) {

                targetSpec.level1(transProcessor.getStringValue(fStringVal));

            }

        }



    }



    /**
     * Class for target ephemeris center property (for solar system targets) events.
     * This procures the cached target spec and sets its ephemeris center.
     */

    protected class EphemerisCenterEvent extends TransOMEventImpl    {

        public EphemerisCenterEvent(OpSolarSystemTarget doer, String eCent) {

            super(doer, OpTargetListener.this.fEventsInvalidateDisplay, eCent);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans) {

            TargetSpec targetSpec = transProcessor.getCachedTargetSpec(trans, this, fObjectId);

            if (targetSpec != null) {

                targetSpec.ephemerisCenter(transProcessor.getStringValue(fStringVal));

            }

        }



    }



}
