/*
 * A worker thread takes Trans events from a shared queue and applies each one to whichever Trans
 * server is current, while the get, ensure and remove helpers give event handlers server-side spec
 * objects cached per server. run pulls events: OM events pass an applicability check against the
 * planner's current visit or proposal, may invalidate the display, and are then applied at once or
 * held in the deferred queue until processDeferredEvents runs. addTransServer must create a
 * server's cache before lookups can store into it, and setCurrentTrans must run before the getAny
 * helpers, because it sets the ORB they use.
 */
package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.VisitSpec;
import edu.belsavel.orbitplanner.Opms;
import edu.belsavel.orbitplanner.OrbitPlanner;
import edu.belsavel.util.Queue;
import edu.belsavel.util.tasks.InterruptTaskEvent;
import edu.belsavel.util.tasks.TaskThread;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

/** 
 * Pulls Trans events from a queue and applies them to the current Trans server.
 * Each Trans server gets its own table of cached Trans objects, keyed by object id.
 */

public class TransEventProcessor extends TaskThread
{
   /**
    * Maps each Trans server to its own Hashtable of cached spec objects, keyed by the object id as
    * a decimal string, by the caller's string for pattern layers, or by target id and band for
    * flux specs.
    */
   protected  Hashtable fObjectTables = new Hashtable( 3 );
   /**
    * Null until setCurrentTrans copies TransClient's static ORB; every getAny helper calls
    * create_any on it.
    */
   protected  ORB     fOrb;

   protected  OrbitPlanner fOrbitPlanner;  
   /**
    * Shared with producers that call put; run drains it on this thread. fDeferredQueue holds OM
    * events flagged for deferral until processDeferredEvents or purgeDeferredEvents.
    */
   protected  edu.belsavel.util.Queue fQueue;
   protected  edu.belsavel.util.Queue fDeferredQueue = new edu.belsavel.util.Queue( );
   /**
    * Read and written only through synchronized accessors, so the event thread sees a server set
    * from another thread; it is read once per event.
    */
   protected  Trans   fCurrentTrans = null;

   protected  static final int DEFAULT_TRANS_OBJECT_TABLE_SIZE = 50;

   
   public TransEventProcessor( OrbitPlanner anOrbitPlanner, edu.belsavel.util.Queue aQueue )
   {
         super( "TransEventProcessor" );

         fOrbitPlanner = anOrbitPlanner;
         fQueue = aQueue;
   }

   /**
    * Picks the narrowest type that parses: "42" goes in as a CORBA long, "4.2" fails the int parse
    * and goes in as a double, and "abc" fails both and goes in as a string. Null becomes the empty
    * string, which also fails both parses and ends up as a string.
    */
   public Any getAnyVal( String aVal )
   {
      Any  lVal = fOrb.create_any();

      if ( aVal == null ) aVal = "".intern();

      try {
         lVal.insert_long( Integer.parseInt( aVal ) );
      } catch ( NumberFormatException nfe1 ) {
         try {
            lVal.insert_double( Double.parseDouble( aVal ) );
         } catch ( NumberFormatException nfe2 ) {
            lVal.insert_string( aVal );
         }
      }
      return lVal;
   }

   public Any getAnyInteger( Integer anInteger )
   {
      Any  lVal = fOrb.create_any(); 

      // A null wrapper becomes an empty-string Any, so the server gets "no value" rather than a
      // number; getAnyFloat and getAnyDouble follow the same rule.
      if ( anInteger == null ) {
          lVal.insert_string( "".intern() );
      } else {
          lVal.insert_long( anInteger.intValue() );
      }
      return lVal;
   }

   public Any getAnyFloat( Float aFloat )
   {
      Any  lVal = fOrb.create_any(); 

      if ( aFloat == null ) {
          lVal.insert_string( "".intern() );
      } else {
          lVal.insert_float( aFloat.floatValue() );
      }
      return lVal;
   }

   public Any getAnyDouble( Double aDouble )
   {
      Any  lVal = fOrb.create_any();

      if ( aDouble == null ) {
          lVal.insert_string( "".intern() );
      } else {
          lVal.insert_double( aDouble.doubleValue() );
      }
      return lVal;
   }
   /**
    * Like getAnyDouble, but zero is sent as no value (an empty string) as well as null.
    */
   public Any getAnyNonzeroDouble( Double aDouble )
   {
      if ( aDouble != null && aDouble.doubleValue() == 0.0 ) {
          return getAnyString( null );
      }
      return getAnyDouble( aDouble );
   }
   public Any getAnyString( String aString )
   {
      Any lVal = fOrb.create_any();
      
      if ( aString == null ) aString = "".intern();

      lVal.insert_string( aString );
      return lVal;
   }
   public Any getAnyBoolean( boolean aBool )
   {
      Any lVal = fOrb.create_any();
      lVal.insert_boolean( aBool );
      return lVal;
   }
   /**
    * Null maps to the empty string, and any other string is returned unchanged.
    */
   public String getStringValue( String aString )
   {
      if ( aString == null ) {
        return "".intern();
      }
      return aString;
   }

   /**
    * Synchronized with setCurrentTrans so the event thread and other callers agree on the current
    * server.
    */
   public synchronized Trans getCurrentTrans( ) { return fCurrentTrans; }

   /**
    * Never reads the cache first: it always asks the server to ensure the group for the chosen
    * kind, and it overwrites any cached entry under that id with the server's answer when the
    * server has a table.
    */
   public ExposureGroup ensureTransExposureGroup( Trans aTrans, TransOMEvent anEvent, int anObjectId, int aType ) 
   {
       ExposureGroup lInstance = null;
       ExposureGroup lExpGroup;
       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans ); 

       // type 2 is a parallel spec, type 1 a pattern spec
       if ( aType == 2 ) {
            lExpGroup = aTrans.ensureParallelSpec( lObjectId );
       }else if ( aType == 1 ) {
            lExpGroup = aTrans.ensurePatternSpec( lObjectId );
       }else{
            lExpGroup = aTrans.ensureExposureGroup( lObjectId, aType );
       }

       if ( lObjects != null ) lObjects.put( lObjectId, lExpGroup );

       return lExpGroup;
   }

   /**
    * Cache-only lookup that returns null if the server has no table or the group was never
    * ensured; it does not call the server.
    */
   public ExposureGroup getTransExposureGroup( Trans aTrans, TransOMEvent anEvent, int anObjectId   ) 
   {
       ExposureGroup lInstance = null;
       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans ); 

       if ( lObjects != null ) {  lInstance = (ExposureGroup) lObjects.get( lObjectId );  }

       return lInstance;
   }

   /**
    * Looks in the cache first and makes the spec on the server only on a miss, keyed by the
    * caller's string id. It relies on addTransServer having registered a table for aTrans, because
    * the new spec is stored without a check.
    */
   public PatternLayerSpec ensureTransPatternLayerSpec( Trans aTrans, TransOMEvent anEvent, String anObjectId ) 
   {
       PatternLayerSpec lInstance = null;

       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans ); 

       if ( lObjects != null ) { lInstance = (PatternLayerSpec) lObjects.get( anObjectId ); }

       if ( lInstance == null ) { 
            lInstance = aTrans.makePatternLayerSpec( anObjectId );
            lObjects.put( anObjectId, lInstance );
       }

       return lInstance;
   }

   /**
    * Looks the spec up in three steps: the cache, then the server's existing spec, then a new one
    * made under the event's visit. For example, object 7 in visit 3 leads to makeExposureSpec("7",
    * "3"). Whatever is found is cached when the server has a table.
    */
   public ExposureSpec getTransExposureSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId ) 
   {
        ExposureSpec lInstance = null;

        Integer oid = new Integer( anObjectId );
        String  lObjectId = oid.toString();

        Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans ); 

        if ( lObjects != null ) { lInstance = (ExposureSpec) lObjects.get( lObjectId ); }

        if ( lInstance == null ) {
            lInstance = aTrans.getExposureSpec( lObjectId );
            if ( lInstance == null ) {
                 lInstance = aTrans.makeExposureSpec( lObjectId, Integer.toString( anEvent.getVisitId() ) );
            } 
            if ( lObjects != null ) lObjects.put( lObjectId, lInstance );
       }

       return lInstance;
   }

   /**
    * Same cache, then server lookup, then create order as for exposure specs, but creation needs
    * only the object id.
    */
   public VisitSpec getTransVisitSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId ) 
   {
       VisitSpec lInstance = null;

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans ); 

       if ( lObjects != null ) { lInstance = (VisitSpec) lObjects.get( lObjectId ); }

       if ( lInstance == null ) {
            lInstance = aTrans.getVisitSpec( lObjectId );
            if ( lInstance == null ) {
                 lInstance = aTrans.makeVisitSpec( lObjectId );
            }
            if ( lObjects != null ) lObjects.put( lObjectId, lInstance );
       }

       return lInstance;
   }

   /**
    * Skips the server lookup step: on a cache miss it makes the proposal spec directly, and it
    * needs the server's table to exist in order to store it.
    */
   public ProposalSpec getTransProposalSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId   ) 
   {
       ProposalSpec lInstance = null;
       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans ); 

       if ( lObjects != null ) {  lInstance = (ProposalSpec) lObjects.get( lObjectId );  }

       if ( lInstance == null ) {
            lInstance = aTrans.makeProposalSpec( lObjectId );
            lObjects.put( lObjectId, lInstance );
       }

       return lInstance;
   }

   public TargetSpec getTransTargetSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId   ) 
   {
      MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(), "getting trans target spec" );

      TargetSpec lInstance = null;

      Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

      Integer oid = new Integer( anObjectId );
      String  lObjectId = oid.toString();

      if ( lObjects != null ) { lInstance = (TargetSpec) lObjects.get( lObjectId ); }

      // Only a newly made target takes its type from the event; a target the server already had
      // keeps its own type.
      if ( lInstance == null ) {
           lInstance = aTrans.getTargetSpec( lObjectId );
           if ( lInstance == null ) {
               lInstance = aTrans.makeTargetSpec( lObjectId );
               lInstance.type( anEvent.getTargetType() );
           }
           if ( lObjects != null ) lObjects.put( lObjectId, lInstance );
       }

       return lInstance;

   }

   /**
    * The target spec already cached for this object, or null; nothing is asked of the server.
    */
   public TargetSpec getCachedTargetSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId )
   {
      Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

      return ( lObjects != null ) ? (TargetSpec) lObjects.get( Integer.toString( anObjectId ) ) : null;
   }

   /**
    * The target's flux spec of the given band, made on the server if needed and cached under the
    * target id and band, e.g. "12-V".
    */
   public TargetFluxSpec getTransTargetFluxSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId, String aBand )
   {
      Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );
      String lFluxId = anObjectId + "-" + aBand;

      TargetFluxSpec lInstance = ( lObjects != null ) ? (TargetFluxSpec) lObjects.get( lFluxId ) : null;
      if ( lInstance == null ) {
          // The server gets the bare target id along with the composite flux id, so the flux spec
          // is tied to its target.
          lInstance = aTrans.ensureTargetFluxSpec( Integer.toString( anObjectId ), lFluxId );
          if ( lObjects != null ) lObjects.put( lFluxId, lInstance );
      }

      return lInstance;
   }

   /**
    * Builds the same composite id as getTransTargetFluxSpec, drops it from the cache (the table
    * must exist), then deletes it on the server.
    */
   public void removeTransTargetFluxSpec( Trans aTrans, TransOMEvent anEvent, int anObjectId, String aBand )
   {
      Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );
      String lFluxId = anObjectId + "-" + aBand;

      lObjects.remove( lFluxId );
      aTrans.deleteTargetFluxSpec( lFluxId );
   }

   /**
    * Queues an event for the Trans thread.
    */
   public void put( TransEvent anEvent )
   {
       // The event is applied later on this thread by run, not in the caller's thread.
       fQueue.put( anEvent );
   }

   public Queue getDeferredEventQueue( )
   {
       return fDeferredQueue;
   }

   public synchronized void  setCurrentTrans( Trans aTrans )
   {
       // The ORB is refreshed together with the server so that the getAny helpers work once a
       // server is current.
       fOrb = TransClient.sStaticOrb;
       fCurrentTrans = aTrans;
   }

   /**
    * Loops for the life of the thread. The cast makes every queued object a TransEvent, and the
    * instanceof test picks the private OM overload so that OM events get the applicability check
    * and can be deferred.
    */
   public void run( )
   {
       while ( true ) {
           Object lObj = fQueue.pull();
           TransEvent lEvent = (TransEvent) lObj;

           MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(), "Received event: " + lEvent ); 

           if ( lEvent instanceof TransOMEvent ) {
               dispatch( (TransOMEvent) lEvent );
           }else{
               dispatch( lEvent );
           }
       }
   }

   /**
    * Protected so subclasses can change how non-OM events are handled; these skip the
    * applicability check.
    */
   protected void dispatch( TransEvent anEvent )   // for events other than TransOMEvents
   {
      processTransEvent( anEvent );
   }

   /**
    * Both branches invalidate the display before anything else, so the planner is marked out of
    * date even when the event waits in the deferred queue. An event that is not applicable is
    * dropped here without being marked completed.
    */
   private void dispatch( TransOMEvent anEvent )   // for TransOMEvents
   {
      if ( eventIsApplicable( anEvent ) ) {
          if ( anEvent.getDeferForPropagation() ) {
              invalidateDisplayIfNecessary( anEvent );
              fDeferredQueue.put( anEvent );
          } else{
              invalidateDisplayIfNecessary( anEvent );
              processTransEvent( anEvent );
          }
      }
   }

   /**
    * Exceptions from doTransEvent are printed and swallowed so one bad event cannot stop the run
    * loop. markEventCompleted runs whether there is no current server, the event succeeds, or it
    * fails.
    */
   protected void processTransEvent( TransEvent anEvent )
   {
       Trans lTrans = getCurrentTrans();
       MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(), "Processing event: " + anEvent ); 
       if ( lTrans != null ) { // nothing to apply when no Trans server is current
           try {
              anEvent.doTransEvent( this, lTrans );   
           }catch ( Exception e ) {  
               System.err.println("Exception processing Trans event: " + e );   
               e.printStackTrace();
           }
       }
       anEvent.markEventCompleted();
   }

   public void processDeferredEvents( )
   {
       processQueuedEvents( fDeferredQueue );
   }

   /**
    * Applies, in order, the OM events waiting in the given queue, as processDeferredEvents does for
    * the deferred ones.
    */
   public void processQueuedEvents( Queue aQueue )
   {
       // Drains the queue until it is empty and casts every entry to TransOMEvent. Each event is
       // marked completed as soon as it is pulled, so an inapplicable one is still completed while
       // being discarded; an applicable one is marked again inside processTransEvent.
       while ( ! aQueue.isEmpty() ) {
           Object lObj = aQueue.pull();
           TransOMEvent lEvent = (TransOMEvent) lObj;
           lEvent.markEventCompleted();

           MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(), "Received deferred event: " + lEvent ); 

           if ( eventIsApplicable( lEvent ) ) {
               invalidateDisplayIfNecessary( lEvent );
               processTransEvent( lEvent );
           }
       }
   }

   /**
    * Acts only when a server is current and the event asks for it. It clears the TIC-data-current
    * flag of the event's visit, if there is one, and always marks the planner not up to date.
    */
   protected void invalidateDisplayIfNecessary( TransOMEvent anEvent )
   {
      if ( getCurrentTrans() != null && anEvent.getInvalidatesDisplay() ) {
          OpVisitSpecification lvis = anEvent.getVisitSpecification( );
          if ( lvis != null ) {
              lvis.getOpTicData().setTicDataCurrent( false );
          }
          fOrbitPlanner.setUpToDate( false );
      }
   }
   
   /**
    * Checked in order: the force flag wins; otherwise a visit id of zero or more must equal the
    * current visit; otherwise (a negative visit id) the proposal must match. For example, visit -1
    * with proposal 5 while proposal 5 is current is applicable, but visit 3 while visit 4 is
    * current is not, and the proposal is never compared.
    */
   protected boolean eventIsApplicable( TransOMEvent anEvent )
   {
       boolean lForceApplicable = false;
       int lVis, lCurrVis;

       lCurrVis = fOrbitPlanner.getCurrentVisitId();
       lVis = anEvent.getVisitId();
       int lProp = anEvent.getProposalId();

       if ( anEvent.getForceApplicable() ) {
             lForceApplicable = true;
       }else if ( lVis >= 0 ) {  // visit id not negative
            MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(), "event: " + anEvent + ", lVis = " + lVis + ", lCurrVis = " + lCurrVis );
            if ( lVis == lCurrVis ) {
                lForceApplicable = true;
            }
       }else{
            int lCurrProp = fOrbitPlanner.getCurrentProposalId();
            MessageLogger.getInstance().writeVerboseInfo( Opms.getSource(), "event: " + anEvent + ", lProp = " + lProp + ", lCurrProp = " + lCurrProp );
            if ( lProp == lCurrProp ) {
                lForceApplicable = true;
            }
       }
       return lForceApplicable; 
   }

   /**
    * True exactly when something is cached under the id. The server's table must exist.
    */
   public boolean isRemovable( Trans aTrans, int anObjectId )
   {
       boolean result = true;

       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       if ( lObjects.get( lObjectId ) == null ) result = false;

       return result;
   }

   /**
    * Removes the entry from the cache before asking the server to delete it under the same decimal
    * id; removeTransExposureGroup does the same for groups.
    */
   public void removeTransExposureSpec( Trans aTrans, int anObjectId )
   {
       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

        lObjects.remove( lObjectId );
        aTrans.deleteExposureSpec( lObjectId );
   }

   public void removeTransExposureGroup( Trans aTrans, int anObjectId )
   {
       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

        lObjects.remove( lObjectId );
        aTrans.deleteExposureGroup( lObjectId );
   }

   public void removeTransVisitSpec( Trans aTrans, int anObjectId )
   {
       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       lObjects.remove( lObjectId );
       System.err.println( "Can't delete visit specs yet." );
   }

   public void removeTransProposalSpec( Trans aTrans, int anObjectId )
   {
       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       lObjects.remove( lObjectId );
       System.err.println( "Can't delete proposal specs yet." );
   }

   public void removeTransTargetSpec( Trans aTrans, int anObjectId )
   {
       Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

       Integer oid = new Integer( anObjectId );
       String  lObjectId = oid.toString();

       lObjects.remove( lObjectId );
       System.err.println( "Can't delete target specs yet." );
   }

    // drops all cached Trans objects for the given Trans server
    protected void clearTransObjects( Trans aTrans )
    {
        Hashtable lObjects = (Hashtable) fObjectTables.get( aTrans );

        // The table stays registered, so later lookups for this server still cache into it.
        if ( lObjects != null ) { lObjects.clear(); }
    }

    public void addTransServer( Trans aTrans )
    {
        // Replaces any table already registered for this server, discarding its cached objects.
        Hashtable lObjects = new Hashtable(DEFAULT_TRANS_OBJECT_TABLE_SIZE);

        fObjectTables.put( aTrans, lObjects );
    }       

    protected void removeTransServer( Trans aTrans )
    {
        // After this, lookups for the server find no table: get methods skip caching, and methods
        // that store or remove without a check need the table back.
        fObjectTables.remove( aTrans );
    }
    
    /**  Removes all events waiting in the deferred queue.
     */

    public void purgeDeferredEvents( )
    {
       fDeferredQueue.clear();
    }
   
    /**
     * Stops the current server's search first, then interrupts this thread.
     */
    public void  taskInterruptRequested( InterruptTaskEvent itEvent )
    {
       System.err.println( "Task interrupt requested!!" );
       fCurrentTrans.interruptSearch();
       this.interrupt();

       System.err.println( "Interrupt completed!?" );
    }
    /**
     * Blocks the caller on this object's monitor; synchronized is required to call wait.
     */
    public synchronized void wfm() throws InterruptedException {
       wait();
    }


}
