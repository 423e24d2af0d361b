package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalInformation;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * This class listens for changes to properties in orbit planner proposal
 * elements, and generates OrbitPlanner transition events as appropriate.
 */
public class OpProposalListener extends DmMapperChangeListener {



    /**
     * Maps a property name to the handler Method invoked reflectively. It is filled only once,
     * from the first OpProposalInformation source seen.
     */
    protected Hashtable lPropMethods = new Hashtable(3);

    /**
     * Set after the first setup attempt, even if a lookup failed, so a failed setup is never
     * retried.
     */
    protected boolean fInitialized = false;

    protected OrbitPlanner fOrbitPlanner = null;



    /**
     * Create an instance of a PropertyChangeListener to dispatch proposal property change events
     */

    public OpProposalListener(OrbitPlanner pOrbitPlanner)

    {

        fOrbitPlanner = pOrbitPlanner;

    }



    /**
     * Called when a property in the proposal is changed.  Determines the method to handle
     * the property and invokes that method.
     */

    public void propertyChange(PropertyChangeEvent e)

    {

        String lPropName = e.getPropertyName();

        Object lSource = e.getSource();



        Object[] lParam = { lSource };



        // Must run before the lookup below. Until an OpProposalInformation has been seen, the map
        // is empty and every change is ignored.
        setupPropertyMap(lSource);



        Method lMethod = (Method) lPropMethods.get(lPropName);



        MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),"Proposal property change: "+lPropName+", from: "+lSource);



        // Properties with no mapped handler are logged above and otherwise dropped.
        if (lMethod != null)

        {

            try

            {

                lMethod.invoke(this, lParam);

            }

            catch (InvocationTargetException ieExc)

            {

                // The handler's own exception is wrapped here and only logged. It is not rethrown
                // to the firer of the event.
                MessageLogger.getInstance().writeError(Opms.getSource(),"InvocationTargetException trying to dispatch proposal property: "+lPropName);

                ieExc.printStackTrace();

            }

            catch (IllegalAccessException iexc)

            {

                MessageLogger.getInstance().writeError(Opms.getSource(),"IllegalAccessException trying to dispatch proposal property: "+lPropName);

            }

        }

    }



    /**
     * One-time setup method which sets up the mapping between property names and methods.
     */

    public void setupPropertyMap(Object pSource)

    {

        Class lThisClass = this.getClass();

        Class[] lParamTypes = new Class[1];



        // Handlers are looked up by this exact parameter type, so each do* method must take
        // OpProposalInformation and be public for getMethod to find it.
        lParamTypes[0] = OpProposalInformation.class;



        if (!fInitialized && (pSource instanceof OpProposalInformation))

        {

            try

            {

                // Property names come from the source itself, so the keys follow whatever names
                // the first source reports.
                lPropMethods.put(((OpProposalInformation)pSource).getPhase2IdPropertyName(), lThisClass.getMethod("doPhase2Id",lParamTypes));

                lPropMethods.put(((OpProposalInformation)pSource).getCategoryPropertyName(), lThisClass.getMethod("doCategory",lParamTypes));

                lPropMethods.put(((OpProposalInformation)pSource).getCyclePropertyName(), lThisClass.getMethod("doCycle",lParamTypes));
                // The pure-parallel flag shares the category handler because the category string
                // carries the "/PAR" suffix.
                lPropMethods.put(((OpProposalInformation)pSource).getPureParallelProposalPropertyName(), lThisClass.getMethod("doCategory",lParamTypes));
            }

            catch (NoSuchMethodException nsmExc)

            {

                MessageLogger.getInstance().writeError(Opms.getSource(),"Exception in setupPropertyMap in OpProposalListener");

            }

            // Runs even after NoSuchMethodException. Entries put before the failure stay, and
            // later ones are never added.
            fInitialized = true;

        }

    }



    /**
     * updates the phase2 ID of the proposal if it changes
     */

    public void doPhase2Id(OpProposalInformation lProposal)

    {

        Integer lPhase2ID = lProposal.getPhase2ID();
        // A null phase2 ID is sent as 0.
        int id = 0;
        if (lPhase2ID != null) {
            id = lPhase2ID.intValue();
        }
        OrbitPlanner.putTransEvent(new Phase2IdEvent(lProposal, id));
        fOrbitPlanner.refreshLabel();
    }



    /**
     * updates the category of the proposal if it changes
     */

    public void doCategory(OpProposalInformation lProposal)

    {

        String lCategory = lProposal.getCategory();

        Boolean lPAR = lProposal.getPureParallelProposal();

        // The suffix is added only for a non-empty category with the flag TRUE. For example, "GO"
        // becomes "GO/PAR". A null or empty category is sent unchanged.
        if ((lPAR != null) && (lCategory!=null) && (!"".equals(lCategory)) && (lPAR.booleanValue()))

            {

                lCategory = lCategory + "/PAR";

            }

            OrbitPlanner.putTransEvent(new CategoryEvent(lProposal, lCategory));

    }



    /**
     * updates the cycle of the proposal if it changes
     */

    public void doCycle(OpProposalInformation lProposal)

    {

        if (lProposal.getCycle() != null)

        {

            // Integer.parseInt throws NumberFormatException on a non-numeric cycle. When called
            // via propertyChange, that surfaces wrapped in InvocationTargetException.
            int cycle = Integer.parseInt(lProposal.getCycle());

            OrbitPlanner.putTransEvent(new CycleEvent(lProposal, cycle));

        }

    }



    /**
     * Delivers the category, phase2 id and cycle of the proposal to the Trans model.
     * @param doer element holding the proposal information
     * @param pEventsInvalidateDisplay true means events created using the doer will cause a display update
     */

    public void doAllProperties(TinaDocumentElement doer, boolean pEventsInvalidateDisplay)

    {

        // The events read fEventsInvalidateDisplay when constructed, so the flag is swapped only
        // for the duration of these calls. It is not restored if a handler throws.
        boolean pOldEIDFlag = fEventsInvalidateDisplay;

        fEventsInvalidateDisplay = pEventsInvalidateDisplay;



        if (doer instanceof OpProposalInformation)

        {

            doCategory((OpProposalInformation)doer);

            doPhase2Id((OpProposalInformation)doer);

            doCycle((OpProposalInformation)doer);

        }

        fEventsInvalidateDisplay = pOldEIDFlag;

    }



    /**
     * Class representing an OrbitPlanner transaction event fired when the phase2 id of the
     * the proposal changes
     */



    protected class Phase2IdEvent extends TransOMEventImpl

    {

        public Phase2IdEvent(OpProposalInformation lProposal, int phase2id)

        {

            // Captures the listener's current display flag at creation time, not when the event is
            // processed.
            super(lProposal, OpProposalListener.this.fEventsInvalidateDisplay, phase2id);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans)

        {

            transProcessor.getTransProposalSpec(trans, this, fObjectId).proposalId(fIntVal);

        }

    }



    /**
     * Class representing an OrbitPlanner transaction event fired when the category of
     * the proposal changes
     */



    protected class CategoryEvent extends TransOMEventImpl

    {

        public CategoryEvent(OpProposalInformation lProposal, String category)

        {

            super(lProposal, OpProposalListener.this.fEventsInvalidateDisplay, category);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans)

        {

            transProcessor.getTransProposalSpec(trans, this, fObjectId).proposalType(transProcessor.getStringValue(fStringVal));

        }

    }



    /**
     * Class representing an OrbitPlanner transaction event fired when the cycle of
     * the proposal changes
     */



    protected class CycleEvent extends TransOMEventImpl

    {

        public CycleEvent(OpProposalInformation lProposal, Integer cycle)

        {

            // The int from doCycle is autoboxed to Integer here, so this passes the Integer
            // variant of the base constructor.
            super(lProposal, OpProposalListener.this.fEventsInvalidateDisplay, cycle);

        }



        public void doTransEvent(TransEventProcessor transProcessor, Trans trans)

        {

            transProcessor.getTransProposalSpec(trans, this, fObjectId).cycle(transProcessor.getAnyInteger(fIntegerVal));

        }

    }



}
