/*
 * Keeps a store of typed values, looked up by name and built from an XML description. Enumeration
 * elements become lookup tables, and parameter elements become location objects whose class is
 * named in the XML. After loading, each location is activated against this board and then each
 * registered calculator is initialized. Callers read and write values by name, and a bracketed
 * name reaches into a nested location. Writes and exception records are wrapped in the
 * completion-event lock. While the board is disabled, calculators can queue for a single run once
 * it is enabled again. Debug watches print each change to the locations listed for them.
 */
package edu.belsavel.util;

import edu.belsavel.util.blackboard.CompletionEventListener;
import edu.belsavel.util.blackboard.CompletionEventSupport;

import gov.nasa.gsfc.util.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jsky.science.Unit;
import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;

public class Blackboard {

  /**
   * Locations are keyed by their own name. The first one loaded for a name is kept, and later
   * duplicates are dropped.
   */
  private HashMap<String, BlackboardLocation> locations;
  private HashMap<String, BlackboardEnumeration> enumerations;
  /**
   * This is a set, so a calculator that queues itself several times while the board is disabled
   * runs only once when the board is enabled.
   */
  private HashSet<BlackboardCalculator> pendingEnable;
  private boolean isEnabled = true;
  private Unit wavelengthUnits = Wavelength.UNIT_ANGSTROM;
  private ArrayList<BlackboardCalculator> calculators;
  private ArrayList<Exception> exceptions;
  private ArrayList<DebugWatch> debugWatchList;
  private Object parent = null;
  private CompletionEventSupport completionEventSupport;

  /**
   * Initializes a new instance of the Blackboard class
   */
  public Blackboard( String descriptionFileName ) {
    locations = new HashMap<String, BlackboardLocation>();
    enumerations = new HashMap<String, BlackboardEnumeration>();
    pendingEnable = new HashSet<BlackboardCalculator>();
    calculators = new ArrayList<BlackboardCalculator>();
    exceptions = new ArrayList<Exception>();
    completionEventSupport = new CompletionEventSupport();

    // When the file can't be found, the board keeps empty maps, so later lookups by name give null
    // or default values.
    InputStream xmlDoc = Utilities.findFile( descriptionFileName, 3 );
    if( xmlDoc == null ) {
      System.out.println( "Invalid file." );
      return;
    }
    Document doc = Utilities.loadDomDocument( xmlDoc );

    Element root = doc.getRootElement();
    // Enumerations are loaded before parameters, so they are already in the map when the
    // parameters are created and activated.
    initializeEnumerations( root );
    initializeParameters( root );
  }

  private void initializeEnumerations( Element root ) {
    List<?> enumerationList;

    enumerationList = root.getChildren( "enumeration" );
    Iterator it = enumerationList.iterator();
    while( it.hasNext() ) {
      createEnumeration( it );
    }
  }

  private void initializeParameters( Element root ) {
    Iterator it;
    List<?> parameterList;

    parameterList = root.getChildren( "parameter" );
    it = parameterList.iterator();
    while( it.hasNext() ) {
      createParameter( it );
    }
    activateParameters();
  }

  public void setParent( Object parent ) {
    this.parent = parent;
  }

  public Object getParent() {
    return parent;
  }

  /**
   * Connect input parameters to their respective participants.
   */
  private void activateParameters()
  {
    for( BlackboardLocation aLocation : locations.values() ) {
      aLocation.activate( this );
    }
    // This loop runs after every location is activated, so calculators registered through
    // addCalulator during activation are already in the list when it reads it.
    for( BlackboardCalculator aCalculator : calculators ) {
      aCalculator.initialize( this );
    }
  }

  public void addCalulator( BlackboardCalculator calc ) {
    calculators.add( calc );
  }

  private void createEnumeration( Iterator it ) {
    Element element;
    element = ( Element ) it.next();
    BlackboardEnumeration enumeration = new BlackboardEnumeration( element );
    String enumerationName = enumeration.getName();
    // Unnamed enumerations are dropped. Unlike parameters, a repeated name replaces the earlier
    // enumeration.
    if( enumerationName == null ) {
      return;
    }
    enumerations.put( enumerationName, enumeration );
  }

  /* Creates and adds a new parameter to the blackboard from an XML element. */
  private void createParameter( Iterator it ) {
    Element element;
    element = ( Element ) it.next();
    try {
      // The concrete class comes from the element's Class child text via getClassForElement, which
      // a subclass can override.
      BlackboardLocation location = (BlackboardLocation) getClassForElement(element).newInstance();
      if( location == null ) {
        return;
      }
      location.initFromXml( element );
      String locationName = location.getName();
      if( locationName == null ) {
        System.out.println( "[Blackboard.createParameter] Unnamed parameter not added." );
        return;
      }
      if( locations.get( locationName ) != null ) {
        System.out.println( "[Blackboard.createParameter.128] Duplicate parameter " + locationName + "." );
        return;
      }
      locations.put( locationName, location );
    } catch( Exception e ) // Class.forName, InstantiationException, IllegalAccessException
    {
      // On any failure the error is printed, that parameter is skipped and loading goes on.
      // Failures include an unknown class name, a class without an accessible no-argument
      // constructor, or one that is not a BlackboardLocation.
      e.printStackTrace();
    }
  }

  /* This attempts to find a location specified by name. If the name contains
   * a '[' then the text up to the closing ']' is an address within a parent
   * location. This can be used recursively to handle multiple levels.*/
  public BlackboardLocation getLocation( String name ) {
    int bracketIndex = name.indexOf( '[' );
    if( bracketIndex == -1 ) {
      return locations.get( name );
    }
    String baseName = name.substring( 0, bracketIndex );
    // The last character is taken to be the closing bracket and is removed. For example,
    // "flux[red]" gives base "flux" and local "red". "a[b[c]]" passes "b[c]" on to location a,
    // which can resolve the next level the same way.
    String localName = name.substring( bracketIndex + 1, name.length() - 1 );
    BlackboardLocation parent = ( BlackboardLocation ) locations.get( baseName );
    if( parent != null ) {
      return parent.getLocation( localName );
    }
    System.out.println( "[Blackboard.getLocation] location " + baseName + " not found." );
    return null;
  }

  public void clearLocation( String name ) {
    BlackboardLocation location = getLocation( name );
    if( location != null ) {
      location.clear();
    }
  }

  public void watchBlackboard( String location, BlackboardWatcher watcher ) {
    BlackboardLocation target = getLocation( location );
    if( target != null ) {
      target.addWatcher( watcher );
    }
  }

  public void unwatchBlackboard( String location, BlackboardWatcher watcher ) {
    BlackboardLocation target = getLocation( location );
    if( target != null ) {
      target.removeWatcher( watcher );
    }
  }

  /**
   * Each location and calculator is reset before its collection is emptied; for
   * BlackboardAbstractLocation this clears its watchers and board reference. Afterwards the board
   * holds no locations, calculators, enumerations, debug watches or exceptions.
   */
  public void reset() {
    for( BlackboardLocation location : locations.values() ) {
      location.reset();
    }
    locations.clear();

    for( BlackboardCalculator calculator : calculators ) {
      calculator.reset();
    }
    calculators.clear();

    resetDebugWatches();
    enumerations.clear();
    exceptions.clear();
  }

  private void resetDebugWatches() {
    if( debugWatchList != null ) {
      for( DebugWatch watch : debugWatchList ) {
        watch.reset();
      }
      debugWatchList.clear();
    }
  }

  /**
   * Allow subclasses to use overloaded parameters and finder methods. Can
   * override with a more specific type if needed.
   *
   * @throws ClassNotFoundException
   */
  protected Class getClassForElement( Element e ) throws ClassNotFoundException {
    // A missing Class child gives a null name, so Class.forName throws NullPointerException.
    // createParameter catches that like any other failure.
    String className = e.getChildText( "Class" );
    Class locationClass = Class.forName( className );
    return locationClass;
  }

  public boolean containsLocation( String name ) {
    return getLocation( name ) != null;
  }

  public double getDouble( String name ) {
    BlackboardLocation location = getLocation( name );
    if( location != null ) {
      // A missing location gives NaN rather than an exception, and waitForSynphot polls for
      // exactly that.
      return location.getDoubleValue( ScalarIndex.INSTANCE );
    }
    return Double.NaN;
  }

  public int getInt( String name ) {
    BlackboardLocation location = getLocation( name );
    if( location != null ) {
      if( location instanceof BlackboardInteger ) {
        return ( ( BlackboardInteger ) location ).intValue();
      } else if( location instanceof BlackboardDouble ) {
        // Math.round rounds halves up, e.g. 2.5 gives 3 and -2.5 gives -2. A missing location or
        // any other location type gives 0.
        return ( int ) Math.round( ( ( BlackboardDouble ) location ).getValue() );
      }
    }
    return 0;
  }

  public String getString( String name ) {
    BlackboardLocation location = getLocation( name );
    if( location == null ) {
      System.out.println( "[Blackboard.getString] failed to find " + name );
      return null;
    }
    // Throws ClassCastException if the location's string value is not a String.
    return ( String ) location.getStringValue( ScalarIndex.INSTANCE );
  }

  public boolean getBoolean( String name ) {
    BlackboardLocation location = getLocation( name );
    // instanceof is false for null, so an unknown name or a non-boolean location reads as false.
    if( location instanceof BlackboardBoolean ) {
      return ( ( BlackboardBoolean ) location ).getValue();
    }
    return false;
  }

  public void setValue( String name, double value ) {
    BlackboardLocation location = getLocation( name );
    if( location != null ) {
      // The write is bracketed by requesting and releasing the completion-event lock token, the
      // same pattern every setter here follows.
      Object lock = requestEventLock();
      location.setValue( ScalarIndex.INSTANCE, value );
      releaseEventLock( lock );
    }
  }

  public void setValue( String name, String value ) {
    BlackboardLocation location = getLocation( name );
    if( location == null ) {
      return;
    }

    // Only string locations accept a string; for any other location type the call does nothing.
    if( location instanceof BlackboardString ) {
      Object lock = requestEventLock();
      ( ( BlackboardString ) location ).setValue( value );
      releaseEventLock( lock );
    }
  }

  public void setValue( String name, boolean value ) {
    BlackboardLocation location = getLocation( name );
    if( location instanceof BlackboardBoolean ) {
      Object lock = requestEventLock();
      ( ( BlackboardBoolean ) location ).setValue( value );
      releaseEventLock( lock );
    }
  }

  public void setValue( String name, Object value ) {
    BlackboardLocation location = getLocation( name );
    if( location != null ) {
      Object lock = requestEventLock();
      // The try/finally releases the lock even if the location's setValue throws.
      try {
        location.setValue( ScalarIndex.INSTANCE, value );
      } finally {
        releaseEventLock( lock );
      }
    }
  }

  public void setEnabled( boolean enable ) {
    isEnabled = enable;
    // Disabling only clears the flag. Enabling, even when the board is already enabled, also runs
    // every calculator queued through waitForEnable.
    if( isEnabled ) {
      updatePending();
    }
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void waitForEnable( BlackboardCalculator aCalculator ) {
    pendingEnable.add( aCalculator );
  }

  private void updatePending() {
    Object lock = requestEventLock();
    // The queue is copied and cleared before anything runs. A calculator that calls waitForEnable
    // again during calculate therefore lands in the fresh queue instead of changing the set being
    // iterated.
    HashSet<BlackboardCalculator> tempPending = new HashSet<BlackboardCalculator>( pendingEnable );
    pendingEnable.clear();
    for( BlackboardCalculator aCalculator : tempPending ) {
      aCalculator.calculate();
    }
    releaseEventLock( lock );
  }

  public void dumpContents( String fname ) {
    File file = new File( fname );
    PrintStream output;
    try {
      output = new PrintStream( new FileOutputStream( file ) );
      // FileOutputStream replaces any existing content of the file. If the file can't be opened,
      // the error is printed and nothing is written.
      dumpContents( output );
    } catch( FileNotFoundException e ) {
      e.printStackTrace();
    }
  }

  public void dumpContents( PrintStream stream ) {
    stream.println( "[Blackboard.dumpContents] This board contains: " );
    stream.println( "    Name\n        Value\n    ----================================" );
    // Entries come out in HashMap order, not in the order of the XML.
    Iterator keys = locations.keySet().iterator();
    while( keys.hasNext() ) {
      Object key = keys.next();
      BlackboardLocation location = ( BlackboardLocation ) locations.get( key );

      stream.println( "    " + key );
      location.dumpContents( stream );
    }
  }

  public void dumpContents() {
    System.out.println( "[Blackboard.dumpContents] This board contains: " );
    System.out.println( "    Name\n        Value\n    ----================================" );
    Iterator keys = locations.keySet().iterator();
    while( keys.hasNext() ) {
      Object key = keys.next();
      BlackboardLocation location = ( BlackboardLocation ) locations.get( key );

      System.out.println( "    " + key );
      location.dumpContents();
    }
  }

  public BlackboardEnumeration getEnumeration( String name ) {
    return ( BlackboardEnumeration ) enumerations.get( name );
  }

  /*
   * Polls the named location once a second, up to 20 times, until it holds a
   * number; returns NaN if it never does.
   */
  public double waitForSynphot( String locationName ) {
    for( int ii = 0; ii < 20; ii++ ) {
      double result = getDouble( locationName );
      if( Double.isNaN( result ) == false ) {
        return result;
      }
      try {
        // The wait lasts at most about twenty seconds in all. An interrupted sleep is reported,
        // and polling continues.
        Thread.sleep( 1000 );
      } catch( InterruptedException e ) {
        System.out.println( "[Blackboard.waitForSynphot] sleep interrupted." );
      }
    }
    return Double.NaN;
  }

  public void addCompletionEventListener( CompletionEventListener listener ) {
    completionEventSupport.addCompletionEventListener( listener );
  }

  public void removeCompletionEventListener( CompletionEventListener listener ) {
    completionEventSupport.removeCompletionEventListener( listener );
  }

  public Object requestEventLock() {
    return completionEventSupport.requestEventLock();
  }

  public void releaseEventLock( Object lock ) {
    completionEventSupport.releaseEventLock( lock );
  }

  public void addException( Exception exception ) {
    Object lock = requestEventLock();
    // The exception is recorded under the event lock, unlike clearExceptions, which empties the
    // list without taking it.
    exceptions.add( exception );
    releaseEventLock( lock );
  }

  public void clearExceptions() {
    exceptions.clear();
  }

  /**
   * Returns the live list, not a copy, so the caller sees later additions and clears.
   */
  public ArrayList<Exception> getExceptions() {
    return exceptions;
  }

  /**
   * @return the wavelength units. This shouldn't switch during a computation.
   */
  public Unit getWavelengthUnits() {
    return wavelengthUnits;
  }

  /**
   * Sets the units for wavelengths on this board. This shouldn't be changed
   * while computations are running.
   */
  public void setWavelengthUnits( Unit wavelengthUnits ) {
    this.wavelengthUnits = wavelengthUnits;
  }

  @Override
  protected void finalize() throws Throwable {
    // Prints the runtime class when the garbage collector finalizes the board; nothing else is
    // released here.
    System.out.println( "*** [" + getClass() + ".finalize] ****" );
  }

  public void addDebug( String nameList ) {
    if( nameList == null || nameList.length() == 0 ) {
      return;
    }
    int index = 0;
    // Each call starts a new list, replacing any earlier one.
    debugWatchList = new ArrayList<DebugWatch>();
    // Splits on commas without trimming. For example, "a,b" watches "a" then "b", and "a, b"
    // watches "a" and " b". With a trailing comma, as in "a,", the loop ends after "a".
    while( index < nameList.length() ) {
      int indexOfComma = nameList.indexOf( ',', index );
      if( indexOfComma == -1 ) {
        String name = nameList.substring( index );
        DebugWatch watch = new DebugWatch( name );
        debugWatchList.add( watch );
        return;
      } else {
        String name = nameList.substring( index, indexOfComma );
        DebugWatch watch = new DebugWatch( name );
        debugWatchList.add( watch );
      }
      index = indexOfComma + 1;
    }
  }

  class DebugWatch implements BlackboardWatcher {

    private String name;

    public DebugWatch( String watchName ) {
      name = watchName;
      // Registration happens in the constructor. If the name is unknown, watchBlackboard does
      // nothing and this watch never fires.
      watchBlackboard( watchName, this );
      System.out.println( "[DebugWatch.DebugWatch] watching: " + watchName );
    }

    public void reset() {
      unwatchBlackboard( name, this );
    }

    @Override
    public boolean hasPriority() {
      return false;
    }

    @Override
    public void blackboardChange( BlackboardEvent event ) {
      System.out.println( "[DebugWatch.blackboardChange] " + name + ": " + getString( name ) );
      // The exception is created only to print the current call stack, which shows the code path
      // that made the change.
      Exception ex = new Exception( "Stack trace" );
      ex.printStackTrace();
    }
  }
}
