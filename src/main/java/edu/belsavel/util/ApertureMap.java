/*
 * Holds one lazily built two-way lookup between Phase 2 aperture entries and VTT aperture entries,
 * read from the ApertureMap.xml resource. The private constructor reads the HstApertures array and
 * passes each entry to processEntry. processEntry stores the same pair in both maps, one in each
 * direction. Each lookup builds a temporary key object from the caller's strings and relies on
 * that key type's equality to find the stored pair.
 */
package edu.belsavel.util;

import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;
import gov.nasa.gsfc.util.resources.Resources;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.util.HashMap;

public class ApertureMap {

  private static ApertureMap instance;

  private HashMap phase2ToVtt;
  private HashMap vttToPhase2;

  private ApertureMap() {
    phase2ToVtt = new HashMap();
    vttToPhase2 = new HashMap();

    XMLResourcesReader reader = new XMLResourcesReader();
    Resources aperture_map = reader.readResources("/datafiles/ApertureMap.xml");
    Object[] aperture_entries = new Object[0];

    try {
      aperture_entries = aperture_map.getDataValueAsArray("HstApertures");
    }
    catch ( InvalidTypeConversionException e ) {
      e.printStackTrace();
      // If the array can't be read, construction stops with both maps empty, and every lookup then
      // returns null.
      return;
    }

    for( int anIndex = 0; anIndex < aperture_entries.length; anIndex++ ) {
      Resources aEntry = ( Resources ) aperture_entries[anIndex];

      processEntry( aEntry );
    }

  }

  /**
   * The instance is created on the first call and reused after that, so the XML is parsed once per
   * run.
   */
  public static ApertureMap getInstance() {
    if( instance == null ) {
      instance = new ApertureMap();
    }

    return instance;
  }

  public String getVTTApertureName( String instrument, String aperture, String AmpD ) {
    VTTApertureEntry vttEntry;
    Phase2Entry p2Entry = new Phase2Entry( instrument, aperture, AmpD );

    vttEntry = ( VTTApertureEntry ) phase2ToVtt.get( p2Entry );
    if( vttEntry != null ) {
      return vttEntry.getApertureName();
    }

    return null;

  }

  /**
   * Resolves in two steps: the VTT name finds its Phase 2 entry, and that entry finds the stored
   * VTT entry. The caller therefore gets the object read from the XML rather than the key built
   * here. An unknown name gives null.
   */
  public VTTApertureEntry getVTTAperture( String instrument, String apertureName ) {
    VTTApertureEntry vttEntry = new VTTApertureEntry( instrument, apertureName );
    Phase2Entry p2Entry = ( Phase2Entry ) vttToPhase2.get( vttEntry );
    vttEntry = ( VTTApertureEntry ) phase2ToVtt.get( p2Entry );

    return vttEntry;
  }

  public String getPhase2ApertureName( String instrument, String vttName ) {
    VTTApertureEntry vttEntry = new VTTApertureEntry( instrument, vttName );
    Phase2Entry p2Entry = ( Phase2Entry ) vttToPhase2.get( vttEntry );
    if( p2Entry != null ) {
      return p2Entry.getAperture();
    }

    return null;
  }

  private void processEntry( Resources anEntry ) {
    VTTApertureEntry vttEntry = null;
    Phase2Entry p2Entry = null;
    try {
      vttEntry = ( VTTApertureEntry ) anEntry.getDataValueAsResourceable( "VTTAperture", VTTApertureEntry.class );
      p2Entry = ( Phase2Entry ) anEntry.getDataValueAsResourceable( "Phase2Aperture", Phase2Entry.class );
    }
    catch ( InvalidTypeConversionException e ) {
      e.printStackTrace();
    }

    phase2ToVtt.put( p2Entry, vttEntry );
    vttToPhase2.put( vttEntry, p2Entry );
  }
}
