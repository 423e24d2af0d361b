package edu.belsavel.ocm.hst.test;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A test of OCM logic for targets vs configs vs exposure info. 
 * 
 */


public class TestOcm {
  
  /** The one-and-only OCM constraint manager a.k.a. "the OCM".  A singleton
   *  instance of the OCM constraint manager.
   */
  private static HstConstraintManager fOCM = null;
  
  /** This class's context for the OCM. */
  private static HstExposureConstraintContext fExposureContext = null;
    
  
  /** Do the job.
   * 
   * @param args no args needed
   */
  public static void main ( String[] args ) {
    
    System.out.println ( "=== Test Ocm === ");
    System.out.println ();

    // Get the OCM and its default context.
    initOCM ();
    
    System.out.println ( "\nFinished.");
    // Exits explicitly so that no lingering threads keep the process running.
    System.exit ( 0 );

  }
  
  
  /** Initialize the OCM and the default context for this class, then print
   *  the legal calibration targets with no settings and for each ACS config.
   */
  public static void initOCM () {
    
    System.out.println ( "\nInitializing the OCM...\n" );
    // Set up the basic OCM and exposure context.
    fOCM = HstConstraintManager.getInstance();
    // The context is bound to the single shared OCM instance, so every query below sees the same
    // constraint state.
    fExposureContext = new HstExposureConstraintContext( fOCM );
    fExposureContext.setAvailability( Availability.RESTRICTED );
    System.out.print( "\nFinished Initializing the OCM.\n" );
    
    // Set up a hashmap to act as "self" when testing individual elements.
    HashMap<String,String> self = new HashMap<String, String>();
    
    // Test target choice-pruning for no specific parameters.
    self.clear();
    // Setting an empty self asks for targets with no instrument or config chosen, giving the
    // unpruned baseline.
    fExposureContext.setSelf( self );
    HashSet<String> targets;
    targets = fExposureContext.getLegalElementNames( fExposureContext.CALIB_TARG_ATTRIBUTE );
    System.out.println( "Targets = " + targets );
    System.out.println();
    
    // Test target choice-pruning for INSTRUMENT = ACS, CONFIG = each possible config value. 
    self.clear();
    // Configs are listed with an empty self, so every config value is tried, not only those legal
    // for ACS.
    fExposureContext.setSelf( self );
    HashSet<String> legalConfigNames = fExposureContext.getLegalElementNames( fExposureContext.CONFIG_ATTRIBUTE );
    for ( String configName : legalConfigNames ) {
      // The map is cleared and set again on each pass so no setting carries over from the previous
      // config.
      self.clear();
      self.put( fExposureContext.INSTRUMENT_ATTRIBUTE, "ACS" );
      self.put( fExposureContext.CONFIG_ATTRIBUTE, configName );
      // Setting self again after filling the map makes each query see the current instrument and
      // config pair.
      fExposureContext.setSelf( self );
      targets = fExposureContext.getLegalElementNames( fExposureContext.CALIB_TARG_ATTRIBUTE );
      System.out.println( "Config = " + configName + ", Targets = " + targets );
      System.out.println();
    }
  }

}
