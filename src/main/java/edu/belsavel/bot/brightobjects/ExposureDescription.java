/*
 * Keeps a set of named text properties for an exposure (detector, instrument, exposure time and so
 * on), each with a display title, and lets them be read, set, aliased by synonyms and written to
 * or read from XML with JDOM. Two SynonymMaps share the same keys: one holds values, the other
 * titles, and both must get the same synonyms so a lookup by synonym finds both. The no-argument
 * constructor seeds every known property with an empty value and its default title, then listens
 * to its own ExposureTime changes so SubExposureTime is copied from it. XML loading always runs
 * after that seeding and overwrites the defaults. Setters go through setProperty, which stores the
 * value as a string and then fires a property change event.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.SynonymMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import jsky.science.Coordinates;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Bean-style holder whose known properties must already exist as keys before they can be set;
 * unknown names are rejected rather than added.
 */
public class ExposureDescription implements BrightObjectExposureInterface, PropertyChangeListener {
  
  // Property name and title constants.
  public static final String DEFAULT_PROPERTY_VALUE = "";
  /**
   * Property keys, used for lookups, as XML name attributes and as event property names; each has
   * a matching display title.
   */
  public static final String DETECTOR_PROPERTY = "Detector";
  private static final String DETECTOR_PROPERTY_TITLE = "Detector";
  public static final String EXPOSURE_TIME_PROPERTY = "ExposureTime";
  private static final String EXPOSURE_TIME_PROPERTY_TITLE = "Exposure Time (Seconds)";
  public static final String INSTRUMENT_PROPERTY = "Instrument";
  private static final String INSTRUMENT_PROPERTY_TITLE = "Instrument";
  public static final String OBSERVATORY_PROPERTY = "Observatory";
  private static final String OBSERVATORY_PROPERTY_TITLE = "Observatory";
  public static final String SPECTRAL_ELEMENT_PROPERTY = "SpectralElement";
  private static final String SPECTRAL_ELEMENT_PROPERTY_TITLE = "Spectral Element";
  public static final String SUB_EXPOSURE_TIME_PROPERTY = "SubExposureTime";
  private static final String SUB_EXPOSURE_TIME_PROPERTY_TITLE = "Sub-Exposure Time (Seconds)";
  public static final String TELESCOPE_PROPERTY = "Telescope";
  private static final String TELESCOPE_PROPERTY_TITLE = "Telescope";
  public static final String NAME_PROPERTY = "Name";
  private static final String NAME_PROPERTY_TITLE = "Name";

  // Private instance variables.
  private final SynonymMap fProperties = new SynonymMap();
  /**
   * Parallel to fProperties, keyed by the same property names; holds the display title of each
   * property, or the name itself when XML gives no title.
   */
  private final SynonymMap fPropertyTitles = new SynonymMap();
  /**
   * Names that setProperty refuses to set; only setDerivedProperty writes such properties.
   */
  private final Set fDerivedProperties = new HashSet();
  /**
   * Delivers change events fired by setProperty and setDerivedProperty, including the ones this
   * object sends to itself.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Stored only on demand; it takes no part in equals, hashCode, XML output or the text record.
   */
  private Coordinates fCentralCoordinates = null;

  // Statics used in XML representation.
  private final static String SYNONYM_TAG_NAME = "Synonym";
  /**
   * Attribute and tag names shared by toJdom and initialize(Element), so both sides of the XML
   * round trip agree.
   */
  private final static String SYNONYM_ATTRIBUTE_NAME = "synonym";
  private final static String PROPERTY_ATTRIBUTE_NAME = "property";
  private final static String PROPERTY_TAG_NAME = "Property";
  private final static String VALUE_ATTRIBUTE_NAME = "value";
  private final static String NAME_ATTRIBUTE_NAME = "name";
  private final static String TITLE_ATTRIBUTE_NAME = "title";
  
  /** Default No-Argument Constructor. */
  public ExposureDescription() {
    // Defaults must exist before anything else, because setProperty and addProperty both depend on
    // which keys are present.
    initialize();
    // Self-registration makes every ExposureTime change refresh SubExposureTime through
    // propertyChange.
    addPropertyChangeListener(EXPOSURE_TIME_PROPERTY, this);
  }
  
  /** Construct an ExposureDescription initialized from the JDOM representation. */
  public ExposureDescription(Element elementNew) throws Exception {
    // Runs the default setup and listener registration first, so the XML values below replace the
    // seeded defaults instead of being ignored.
    this();
    initialize(elementNew);
  }

  public void setCentralCoordinates (Coordinates coordinates) {
    fCentralCoordinates = coordinates;
  }
  public Coordinates getCentralCoordiantes() {
    return fCentralCoordinates;
  }
  
  /** Value equality test. */
  public boolean equals (Object o) {
    // The argument must be non-null, since getClass is called on it; a subclass instance never
    // equals a base instance.
    boolean bResult = o.getClass() == getClass();
    if (bResult) {
      ExposureDescription ed = (ExposureDescription) o;
      // Compares a copy of the values plus titles and derived names; fCentralCoordinates is left
      // out, matching hashCode.
      bResult = (ed.getProperties().equals(getProperties()) &&
          ed.fPropertyTitles.equals(fPropertyTitles) &&
          ed.fDerivedProperties.equals(fDerivedProperties));
    }
    return bResult;
  }
  
  public int hashCode() {
    // Built from the same three collections that equals compares, so equal objects get equal hash
    // codes.
    return fProperties.hashCode() + fPropertyTitles.hashCode() + fDerivedProperties.hashCode();
  }
  
  /**
   * Method to instantiate an instance variable from the xml file representation.
   */
  private final void initialize(Element elementNew) throws Exception {
    // Every child is scanned; tags other than Synonym and Property are passed over silently.
    List vChildren = elementNew.getChildren();
    
    for (int i = 0; i < vChildren.size(); i++) {
      Element elementChild = (Element) vChildren.get(i);
      
      if (elementChild.getName().equals(SYNONYM_TAG_NAME)) {
        String strSynonym = elementChild.getAttributeValue(SYNONYM_ATTRIBUTE_NAME);
        String strProperty = elementChild.getAttributeValue(PROPERTY_ATTRIBUTE_NAME);
        Attribute attributeTitle = elementChild.getAttribute(TITLE_ATTRIBUTE_NAME);
        if (attributeTitle != null) {
          // A title on a Synonym element also replaces the title of the target property, as
          // addSynonym with three arguments does.
          addSynonym(strSynonym, strProperty, attributeTitle.getValue());
        }
        else {
          addSynonym(strSynonym, strProperty);
        }
      }
      else if (elementChild.getName().equals(PROPERTY_TAG_NAME)) {
        String strName = elementChild.getAttributeValue(NAME_ATTRIBUTE_NAME);
        String strValue = elementChild.getAttributeValue(VALUE_ATTRIBUTE_NAME);
        Attribute attributeTitle = elementChild.getAttribute(TITLE_ATTRIBUTE_NAME);
        // addProperty ignores names already present, so the key is removed first; otherwise a file
        // value of 10 for ExposureTime would leave the empty default in place.
        fProperties.remove(strName); // the file's value replaces the default the constructor set
        if (attributeTitle != null) {
          // Goes through addProperty rather than setProperty, so no change event fires and
          // SubExposureTime is not refreshed from a loaded ExposureTime.
          addProperty(strName, attributeTitle.getValue(), strValue);
        }
        else {
          // Without a title attribute the name becomes the title, e.g. name="ExposureTime"
          // replaces the title "Exposure Time (Seconds)" with "ExposureTime".
          addProperty(strName, strName, strValue);
        }
      }
    }
  }
  
  /** Produces an xml JDOM representation of this object. */
  public final Element toJdom(String strElementName) {
    
    // If the user did not specify a name, use the default name.
    String strSafeElementName = strElementName;
    if ((strSafeElementName == null) ||
        (strSafeElementName.length() == 0)) {
      // A null or empty name falls back to the class's simple name as the root tag.
      strSafeElementName = "ExposureDescription";
    }
    
    Element elementChild = null;
    Element elementRoot = new Element(strSafeElementName);
    
    // Writes one Property element per key; keys whose value is null are skipped, so they return as
    // their defaults when read back.
    for (Iterator it = fProperties.keySet().iterator(); it.hasNext();) {
      String strPropertyName = (String) it.next();
      String strValue = (String) fProperties.get(strPropertyName);
      String strTitle = (String) fPropertyTitles.get(strPropertyName);
      
      elementChild = new Element(PROPERTY_TAG_NAME);
      elementChild.setAttribute(NAME_ATTRIBUTE_NAME, strPropertyName);
      
      if (strValue != null) {
        elementChild.setAttribute(VALUE_ATTRIBUTE_NAME, strValue);
        // An empty title is left out, and on reading back the missing attribute makes the name
        // serve as the title.
        if ((strTitle != null) &&
            (strTitle.length() > 0)) {
          elementChild.setAttribute(TITLE_ATTRIBUTE_NAME, strTitle);
        }
        elementRoot.addContent(elementChild);
      }
    }
    
    // Synonyms are written after all properties, so on reading back each target property already
    // exists when its synonym is added.
    Map synonymMap = fProperties.getSynonyms();
    
    for (Iterator it = synonymMap.keySet().iterator(); it.hasNext();) {
      String strSynonym = (String) it.next();
      String strProperty = (String) synonymMap.get(strSynonym);
      String strTitle = (String) fPropertyTitles.get(strProperty);
      
      elementChild = new Element(SYNONYM_TAG_NAME);
      elementChild.setAttribute(SYNONYM_ATTRIBUTE_NAME, strSynonym);
      elementChild.setAttribute(PROPERTY_ATTRIBUTE_NAME, strProperty);
      // The synonym element carries the target property's title, which restores that title when
      // read back.
      elementChild.setAttribute(TITLE_ATTRIBUTE_NAME, strTitle);
      elementRoot.addContent(elementChild);
    }
    
    return elementRoot;
  }
  
  /**
   * Initialize an array of ExposureDescriptions from a file under the directory
   * containing this class. The file must have the same format produced as the output of
   * this class toJdom(String) method.
   */
  public static final ExposureDescription[] initializeExposuresFromResource(String strResource) throws Exception {
    // The path resolves against this class's package unless it starts with a slash, as
    // Class.getResourceAsStream does.
    return initializeExposuresFromInputStream(ExposureDescription.class.getResourceAsStream(strResource));
  }
  
  /**
   * Initialize an array of ExposureDescriptions from a file, strFileName. The
   * file must have the same format produced as the output of this class toJdom(String)
   * method.
   */
  public static final ExposureDescription[] initializeExposuresFromFile(String strFileName) throws Exception {
    return initializeExposuresFromInputStream(new FileInputStream(strFileName));
  }
  
  /**
   * Parses the whole stream; the root element's children are taken as exposures.
   */
  public static final ExposureDescription[] initializeExposuresFromInputStream(InputStream io) throws Exception {
    return initializeExposuresFromJdom(new SAXBuilder().build(io).getRootElement());
  }
  
  /**
   * Expects a root whose every child is an element in the form toJdom writes; an empty root yields
   * a zero-length array.
   */
  public static final ExposureDescription[] initializeExposuresFromJdom(Element elementRoot) throws Exception {
    ExposureDescription[] aResult = null;
    Element elementExposureDescription = null;
    ExposureDescription exposureDescription = null;
    Vector vResult = null;
    
    Attribute attributeExposureDescriptionClass = elementRoot.getAttribute("class");
    String strExposureDescriptionClass = null;
    
    // An optional class attribute on the root names a subclass to create for every child instead
    // of this class.
    if (attributeExposureDescriptionClass != null) {
      strExposureDescriptionClass = attributeExposureDescriptionClass.getValue();
    }
    
    List vExposureElements = elementRoot.getChildren();
    vResult = new Vector();
    
    if (strExposureDescriptionClass == null) {
      for (int i = 0; i < vExposureElements.size(); i++) {
        elementExposureDescription = (Element) vExposureElements.get(i);
        // The Element constructor seeds defaults and the self-listener before it reads the child.
        exposureDescription = new ExposureDescription(elementExposureDescription);
        vResult.add(exposureDescription);
      }
    }
    else {
      for (int i = 0; i < vExposureElements.size(); i++) {
        elementExposureDescription = (Element) vExposureElements.get(i);
        // Reflection needs an accessible no-argument constructor, and the class must extend
        // ExposureDescription or the cast fails; the class is looked up again for each child.
        exposureDescription = (ExposureDescription) Class.forName(strExposureDescriptionClass).newInstance();
        exposureDescription.initialize(elementExposureDescription);
        vResult.add(exposureDescription);
      }
    }
    
    // Vector keeps the children in document order, so the array index matches each child's
    // position in the file.
    aResult = (ExposureDescription[]) vResult.toArray(new ExposureDescription[0]);
    return aResult;
  }
  
  /** Maintains sub exposure time. */
  public void propertyChange(PropertyChangeEvent pce) {
    
    // Property names are compared by reference, so only an event fired with the very ExposureTime
    // constant string, as setExposureTime fires it, triggers the copy.
    if ((pce.getSource() == this) &&
        (pce.getPropertyName() == EXPOSURE_TIME_PROPERTY)) {
      try {
        // Runs after setProperty has stored the new value, so it copies the new string, e.g. "2.0"
        // after setExposureTime(2.0).
        setDerivedProperty(SUB_EXPOSURE_TIME_PROPERTY, getProperty(EXPOSURE_TIME_PROPERTY));
      }
      catch (Exception e) {
        System.err.println("ExposureDescription Property Change Error");
        e.printStackTrace();
        // Any failure while copying ends the whole JVM instead of reaching the caller.
        System.exit(1);
      }
    }
  }
  
  /**
   * Listeners registered without a name get events for every property, including the derived
   * SubExposureTime ones.
   */
  public void addPropertyChangeListener(PropertyChangeListener pl) {
    fPropertyChangeSupport.addPropertyChangeListener(pl);
  }
  
  public void addPropertyChangeListener(String strProperty, PropertyChangeListener pl) {
    fPropertyChangeSupport.addPropertyChangeListener(strProperty, pl);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener pl) {
    fPropertyChangeSupport.removePropertyChangeListener(pl);
  }
  
  public void removePropertyChangeListener(String strProperty, PropertyChangeListener pl) {
    fPropertyChangeSupport.removePropertyChangeListener(strProperty, pl);
  }
  
  /** Method provides access to "Detector" property of exposure. */
  public String getDetector() {
    // Returns null only if the key is missing; a fresh object returns the empty default.
    return getDefinedProperty(DETECTOR_PROPERTY);
  }
  
  /**
   * Method is a helper function which returns the value of a property, or null
   * if the property is not defined.
   */
  protected final String getDefinedProperty(String strDefinedProperty) {
    // Turns a missing-key exception into null, so callers cannot tell a missing key from a key
    // whose value is null.
    String strResult = null;
    try {
      strResult = getProperty(strDefinedProperty);
    }
    catch (Exception e) {
    }
    return strResult;
  }
  
  /** Method provides access to the "ExposureTime" property of exposure. */
  public double getExposureTime() {
    
    // NaN is returned whenever the stored text is not a number, e.g. the empty default on a fresh
    // object or the text "abc".
    double dResult = Double.NaN;
    try {
      dResult = Double.parseDouble(getDefinedProperty(EXPOSURE_TIME_PROPERTY));
    }
    catch (NumberFormatException nfe) {
    }
    return dResult;
  }
  
  /** Method provides access to the "Instrument" property of the exposure. */
  public String getInstrument() {
    return getDefinedProperty(INSTRUMENT_PROPERTY);
  }
  
  /**
   * Method provides access to the "Name" property of the exposure. This attribute
   * is arbitrary and represents a user-defined name.
   */
  public String getName() {
    return getDefinedProperty(NAME_PROPERTY);
  }
  
  /** Method provides access to the "Observatory" property of the exposure. */
  public String getObservatory() {
    return getDefinedProperty(OBSERVATORY_PROPERTY);
  }
  
  /** Method provides access to the "SpectralElement" property of the exposure. */
  public String getSpectralElement() {
    return getDefinedProperty(SPECTRAL_ELEMENT_PROPERTY);
  }
  
  /** Method returns a copy of fProperties. */
  public SynonymMap getProperties() {
    // Callers get a copy, so changing it does not alter this object or fire events.
    return (SynonymMap) fProperties.clone();
  }
  
  /** Method adds property to fProperties. */
  protected final void addProperty(String strName, String strTitle, String strValue) {
    // A name that already exists is left untouched, value and title both; initialize(Element)
    // removes the key first to get around this.
    if (!fProperties.containsKey(strName)) {
      fProperties.put(strName, strValue);
      fPropertyTitles.put(strName, strTitle);
    }
  }
  
  /** Method gets property from fProperties. */
  public String getProperty(String strName) throws Exception {
    String strResult = (String) fProperties.get(strName);
    
    // A key stored with a null value returns null; only a key absent from the map throws.
    if ((strResult == null) &&
        (!fProperties.containsKey(strName))) {
      throw new Exception("Property name \"" + strName + "\" not found.");
    }
    return strResult;
  }
  
  /** Method gets property title from fPropertyTitles. */
  public String getPropertyTitle(String strName) throws Exception {
    String strResult = (String) fPropertyTitles.get(strName);
    
    // Same rule as getProperty: a null title for a known key is returned, an unknown key throws.
    if ((strResult == null) &&
        (!fPropertyTitles.containsKey(strName))) {
      throw new Exception("Property name \"" + strName + "\" not found.");
    }
    return strResult;
  }
  
  public double getSubExposureTime() {
    double dResult = Double.NaN;
    // The value is a copy of the ExposureTime text, so it reads as NaN until an ExposureTime is
    // set through setProperty.
    String strValue = getDefinedProperty(SUB_EXPOSURE_TIME_PROPERTY);
    try {
      if (strValue != null) {
        dResult = Double.parseDouble(strValue);
      }
    }
    catch (NumberFormatException nfe) {
    }
    return dResult;
  }
  
  /**
   * Method gets the synonyms for this ExposureDescription.
   *
   * @return HashMap HashMap of synonyms contained in this class.
   */
  
  public HashMap getSynonyms() {
    // Returns a copy of the value map's synonym table; the title map has its own, filled by the
    // same addSynonym calls.
    return (HashMap) fProperties.getSynonyms().clone();
  }
  
  /** Method provides access to the "Telescope" property of the exposure. */
  public String getTelescope() {
    return getDefinedProperty(TELESCOPE_PROPERTY);
  }
  
  /** Method provides a test to see whether bound properties have been defined. */
  protected final boolean isPropertyDefined(String strDefinedProperty) {
    boolean bResult = false;
    // Empty text counts as undefined, so every property of a fresh object, all seeded with the
    // empty default, reports false.
    String strProperty = getDefinedProperty(strDefinedProperty);
    if ((strProperty != null) &&
        (strProperty.toString().length() > 0)) {
      bResult = true;
    }
    return bResult;
  }
  
  /** Method which sets the defined property of exposure if it's defined. */
  protected final void setDefinedProperty(String strDefinedProperty, Object value) {
    try {
      // Any exception, from an unknown name or a derived property, ends the JVM; these helpers
      // never throw to callers.
      setProperty(strDefinedProperty, value);
    }
    catch (Exception e) {
      System.err.println("ExposureDescription Set Defined Property Error");
      e.printStackTrace();
      System.exit(1);
    }
  }
  
  /** Method allows setting of "Detector" property of exposure. */
  public void setDetector(Object value) {
    setDefinedProperty(DETECTOR_PROPERTY, value);
  }
  
  /** Method allows setting of "ExposureTime" property of exposure. */
  public void setExposureTime(double dExposureTime) {
    // The value is stored as Double.toString text, e.g. 2.0 becomes "2.0", and the fired event
    // then updates SubExposureTime.
    setDefinedProperty(EXPOSURE_TIME_PROPERTY, new Double(dExposureTime));
  }
  
  /** Method allows setting of "Instrument" property of exposure. */
  public void setInstrument(Object value) {
    setDefinedProperty(INSTRUMENT_PROPERTY, value);
  }
  
  /** Method allows setting of "Name" property of exposure. */
  public void setName(String strName) {
    setDefinedProperty(NAME_PROPERTY, strName);
  }
  
  /** Method allows setting of "Observatory" property of exposure. */
  public void setObservatory(Object value) {
    setDefinedProperty(OBSERVATORY_PROPERTY, value);
  }
  
  /** Method allows setting of "SpectralElement" property of exposure. */
  public void setSpectralElement(Object value) {
    // The value must be non-null, since toString is called on it; the text is stored lowercase, so
    // "G320L" becomes "g320l".
    setDefinedProperty(SPECTRAL_ELEMENT_PROPERTY, value.toString().toLowerCase());
  }
  
  /** Method sets a bound, non-derived property in fProperties and fires a property change. */
  public void setProperty(String strName, Object value) throws Exception {
    // Only names already present may be set; this keeps the property set fixed after construction
    // and loading.
    if (!fProperties.containsKey(strName)) {
      throw new Exception(strName + " is not a bound property if this ExposureDescription");
    }
    if (fDerivedProperties.contains(strName)) {
      throw new Exception(strName + " is a derived property and may not be set.");
    }
    // The old value is read before the put, so the event carries both the old and the new value.
    String strOldValue = getProperty(strName);
    if (value != null) {
      // Non-null values are always stored as text, so getProperty returns a String whatever type
      // was passed.
      fProperties.put(strName, value.toString());
    }
    else {
      fProperties.put(strName, null);
    }
    
    // PropertyChangeSupport sends nothing when old and new are equal and non-null, so setting
    // "ccd" twice notifies only once; a Double new value never equals the old String, so
    // setExposureTime always notifies.
    fPropertyChangeSupport.firePropertyChange(strName, strOldValue, value);
  }
  
  /**
   * Unlike setProperty, an unknown name is ignored instead of rejected, the value is stored
   * without toString, and derived names are allowed.
   */
  protected void setDerivedProperty(String strName, Object value) throws Exception {
    if (!fProperties.containsKey(strName)) {
      return;
    }
    String strOldValue = getProperty(strName);
    fProperties.put(strName, value);
    fPropertyChangeSupport.firePropertyChange(strName, strOldValue, value);
  }
  
  /** Method sets property titles in fPropertyTitles HashMap. */
  public void setPropertyTitle(String strName, String strValue) throws Exception {
    // Titles, like values, can only be changed for names that already exist; new names are not
    // added.
    if (!fPropertyTitles.containsKey(strName)) {
      throw new Exception(strName + " is not a bound property if this ExposureDescription");
    }
    else {
      fPropertyTitles.put(strName, strValue);
    }
  }
  
  /** Method allows setting of "Telescope" property of exposure. */
  public void setTelescope(Object value) {
    setDefinedProperty(TELESCOPE_PROPERTY, value);
  }
  
  /** Method fills fProperties HashMap and fPropertyTitles HashMap with default values. */
  private void initialize() {
    // All eight keys start with the empty value, which is what lets setProperty accept them later.
    fProperties.put(DETECTOR_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(EXPOSURE_TIME_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(INSTRUMENT_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(OBSERVATORY_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(NAME_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(SPECTRAL_ELEMENT_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(SUB_EXPOSURE_TIME_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fProperties.put(TELESCOPE_PROPERTY, DEFAULT_PROPERTY_VALUE);
    fPropertyTitles.put(DETECTOR_PROPERTY, DETECTOR_PROPERTY_TITLE);
    fPropertyTitles.put(EXPOSURE_TIME_PROPERTY, EXPOSURE_TIME_PROPERTY_TITLE);
    fPropertyTitles.put(INSTRUMENT_PROPERTY, INSTRUMENT_PROPERTY_TITLE);
    fPropertyTitles.put(OBSERVATORY_PROPERTY, OBSERVATORY_PROPERTY_TITLE);
    fPropertyTitles.put(SPECTRAL_ELEMENT_PROPERTY, SPECTRAL_ELEMENT_PROPERTY_TITLE);
    fPropertyTitles.put(NAME_PROPERTY, NAME_PROPERTY_TITLE);
    fPropertyTitles.put(SUB_EXPOSURE_TIME_PROPERTY, SUB_EXPOSURE_TIME_PROPERTY_TITLE);
    fPropertyTitles.put(TELESCOPE_PROPERTY, TELESCOPE_PROPERTY_TITLE);
  }
  
  /**
   * Method to add a synonym to bound properties or just to a unique name which is added
   * to both fProperties and fPropertyTitles
   */
  public void addSynonym(String strSynonymName, String strPropertyName)
  throws Exception {
    // The same synonym goes into both maps, so a lookup by synonym finds the value and the title
    // alike; a failure in the first call leaves the title map unchanged.
    fProperties.addSynonym(strSynonymName, strPropertyName);
    fPropertyTitles.addSynonym(strSynonymName, strPropertyName);
  }
  
  /**
   * Method to add a synonym to bound properties or just to a unique name which is added
   * to both fProperties and fPropertyTitles
   */
  public void addSynonym(String strSynonymName, String strPropertyName, String strPropertyTitle)
  throws Exception {
    // Registers the synonym first, then overwrites the target property's title, which also changes
    // its title in toJdom output and the text record.
    addSynonym(strSynonymName, strPropertyName);
    fPropertyTitles.put(strPropertyName, strPropertyTitle);
    fPropertyTitles.addSynonym(strSynonymName, strPropertyName);
  }
  
  // Test method.
  public static void main(String astrArgs[]) throws Exception {
    // Holds the message of the last caught exception; a later step that does not throw prints the
    // earlier message again.
    String strException = null;
    ExposureDescription exposureDescription = new ExposureDescription();
    // A fresh object shows every property with an empty value and its default title.
    print(exposureDescription, "An empty ExposureDescription:");
    
    try {
      // Test exposure description creation.
      exposureDescription.setProperty(DETECTOR_PROPERTY, "ccd");
      // A Double passed here is stored as the text "1.0", and the self-listener copies it into
      // SubExposureTime.
      exposureDescription.setProperty(EXPOSURE_TIME_PROPERTY, new Double(1.0));
      exposureDescription.setProperty(INSTRUMENT_PROPERTY, "stis");
      exposureDescription.setProperty(OBSERVATORY_PROPERTY, "hsto");
      exposureDescription.setProperty(SPECTRAL_ELEMENT_PROPERTY, "g320l");
      exposureDescription.setProperty(TELESCOPE_PROPERTY, "hst");
      
      // Test synonym.
      exposureDescription.addSynonym("Spectral Element", "SpectralElement");
      
      System.out.println("For properties set with setProperty:");
      System.out.println(DETECTOR_PROPERTY + "=ccd");
      System.out.println(EXPOSURE_TIME_PROPERTY + "=1.0");
      System.out.println(INSTRUMENT_PROPERTY + "=stis");
      System.out.println(OBSERVATORY_PROPERTY + "=hsto");
      System.out.println(SPECTRAL_ELEMENT_PROPERTY + "=g320l");
      System.out.println(TELESCOPE_PROPERTY + "=hst");
      print(exposureDescription, "the ExposureDescription are");
      
    }
    catch (Exception e) {
      System.err.println("ExposureDescription Main Error");
      e.printStackTrace();
      System.exit(1);
    }
    
    try {
      // Test exposure description creation.
      exposureDescription.setDetector("mama");
      exposureDescription.setExposureTime(2.0);
      exposureDescription.setInstrument("wfpc");
      exposureDescription.setObservatory("fuse");
      // setSpectralElement lowercases the value before storing it.
      exposureDescription.setSpectralElement("xyz");
      exposureDescription.setTelescope("keck");
      
      // Test synonym.
      exposureDescription.addSynonym("Thing", "Instrument");
      
      System.out.println("For properties set with set custom methods:");
      System.out.println(DETECTOR_PROPERTY + "=mama");
      System.out.println(EXPOSURE_TIME_PROPERTY + "=2.0");
      System.out.println(INSTRUMENT_PROPERTY + "=wfpc");
      System.out.println(OBSERVATORY_PROPERTY + "=fuse");
      System.out.println(SPECTRAL_ELEMENT_PROPERTY + "=xyz");
      System.out.println(TELESCOPE_PROPERTY + "=keck");
      print(exposureDescription, "the ExposureDescription are");
      
    }
    catch (Exception e) {
      System.err.println("ExposureDescription Other Main Error");
      e.printStackTrace();
      System.exit(1);
    }
    
    System.out.println("Values gotten with custom methods");
    System.out.println(DETECTOR_PROPERTY + "=" + exposureDescription.getDetector());
    System.out.println(EXPOSURE_TIME_PROPERTY + "=" + exposureDescription.getExposureTime());
    System.out.println(INSTRUMENT_PROPERTY + "=" + exposureDescription.getInstrument());
    System.out.println(OBSERVATORY_PROPERTY + "=" + exposureDescription.getObservatory());
    System.out.println(SPECTRAL_ELEMENT_PROPERTY + "=" + exposureDescription.getSpectralElement());
    System.out.println(TELESCOPE_PROPERTY + "=" + exposureDescription.getTelescope());
    
    System.out.println("Get and set using synonym Thing:");
    try {
      // Sets Instrument through its synonym "Thing" registered above; the print below shows the
      // new value under both names.
      exposureDescription.setProperty("Thing", "2dfd");
    }
    catch (Exception e) {
      System.err.println("ExposureDescription Third Main Error");
      e.printStackTrace();
      System.exit(1);
    }
    
    print(exposureDescription, "the ExposureDescription are");
    
    System.out.println("Try setting to property called hohum which is not bound nor a synonym.");
    
    try {
      // hohum is not a known key, so setProperty throws and its message is printed.
      exposureDescription.setProperty("hohum", "abc");
    }
    catch (Exception e) {
      strException = e.getMessage();
    }
    System.out.println(strException);
    
    System.out.println("Try getting a property called hohum that is not bound nor a synonym.");
    
    try {
      exposureDescription.getProperty("hohum");
    }
    catch (Exception e) {
      strException = e.getMessage();
    }
    System.out.println(strException);
    
    
    System.out.println("Try adding a synonym which is already a pre-defined bound property.");
    
    try {
      // Tries to use a known property name as a synonym; the result depends on what
      // SynonymMap.addSynonym accepts.
      exposureDescription.addSynonym(DETECTOR_PROPERTY, "Instrument");
    }
    catch (Exception e) {
      strException = e.getMessage();
    }
    System.out.println(strException);
    
    System.out.println("Try adding a synonym for a non-existent bound property.");
    
    try {
      exposureDescription.addSynonym("hohum", "hi there");
    }
    catch (Exception e) {
      strException = e.getMessage();
    }
    System.out.println(strException);
    
    print(exposureDescription, "final state");
    
    System.out.println("use setProperty to set exposure time to abc and read back with custom method.");
    
    try {
      // setProperty stores any text, so "abc" is accepted here and only fails later when parsed as
      // a number.
      exposureDescription.setProperty(EXPOSURE_TIME_PROPERTY, "abc");
    }
    catch (Exception e) {
      System.err.println("ExposureDescription Yet Another Error");
      e.printStackTrace();
      System.exit(1);
    }
    
    try {
      // getExposureTime catches the parse failure itself and returns NaN.
      exposureDescription.getExposureTime();
    }
    catch (Exception e) {
      strException = e.getMessage();
      e.printStackTrace();
    }
    
    System.out.println(strException);
    
    try {
      // Loads a test file from this class's package; a missing or malformed file only prints a
      // message.
      ExposureDescription[] aExposureDescriptions = initializeExposuresFromResource("ExposureDescriptionTest.xml");
      
      for (int i = 0; i < aExposureDescriptions.length; i++) {
        print(aExposureDescriptions[i], "Hi");
      }
    }
    catch (Exception e) {
      System.err.println("Error processing Exposure initialized from JDOM.");
    }
    
  } //end main
  
  /**
   * Prints three views: the raw map copy, the fixed names through getProperty and
   * getPropertyTitle, and each synonym with its target and value.
   */
  protected static void print(ExposureDescription exposureDescription, String strTitle) throws Exception {
    String strProperty = null;
    String strPropertyTitle = null;
    Object value = null;
    
    System.out.println("Contents of " + strTitle + "(" + exposureDescription.getClass().getName() + "):");
    System.out.println("\tfrom fProperties:");
    SynonymMap synonymMap = exposureDescription.getProperties();
    
    for (Iterator it = synonymMap.keySet().iterator(); it.hasNext();) {
      strProperty = (String) it.next();
      value = synonymMap.get(strProperty);
      // Reads the private title map directly, which works because print is a member of this class.
      strPropertyTitle = (String) exposureDescription.fPropertyTitles.get(strProperty);
      System.out.println("\t\t" + strProperty + "(" + strPropertyTitle + ")=" + value);
    }
    
    System.out.println("\tfrom property names:");
    try {
      String[] astrPropertyNames = { DETECTOR_PROPERTY, EXPOSURE_TIME_PROPERTY,
          INSTRUMENT_PROPERTY, NAME_PROPERTY, OBSERVATORY_PROPERTY, SPECTRAL_ELEMENT_PROPERTY,
          SUB_EXPOSURE_TIME_PROPERTY, TELESCOPE_PROPERTY };
          
      for (int i = 0; i < astrPropertyNames.length; i++) {
        strProperty = astrPropertyNames[i];
        value = exposureDescription.getProperty(strProperty);
        strPropertyTitle = exposureDescription.getPropertyTitle(strProperty);
        System.out.println("\t\t" + strProperty + "(" + strPropertyTitle + ")=" + value);
      }
    }
    catch (Exception e) {
      System.err.println("ExposureDescription Yet Again Another Main Error");
      e.printStackTrace();
      System.exit(1);
    }
    
    System.out.println("\tfrom synonyms:");
    String strSynonym = null;
    
    for (Iterator it = exposureDescription.getSynonyms().keySet().iterator(); it.hasNext();) {
      strSynonym = (String) it.next();
      Object objProperty = exposureDescription.getSynonyms().get(strSynonym);
      // The value is looked up in the copy by the target name, so it shows what the synonym points
      // at.
      value = synonymMap.get(objProperty);
      strPropertyTitle = exposureDescription.getPropertyTitle(strSynonym);
      System.out.println("\t\t" + strSynonym + "(" + strPropertyTitle + ")=" + objProperty + "=" + value);
    }
  }
  
  /**
   * Output is ordered by property name, not title, and uses titles as labels; e.g. a fresh object
   * begins "Detector=, Exposure Time (Seconds)=, Instrument=".
   */
  public String getTextRecord() {
    
    // Lists every property with a value as "title=value", sorted by property name.
    StringBuffer stringBuffer = new StringBuffer();
    boolean bFirst = true;
    
    for (Iterator iterator = new TreeSet(fProperties.keySet()).iterator(); iterator.hasNext();) {
      Object objPropertyName = iterator.next();
      Object objPropertyTitle = fPropertyTitles.get(objPropertyName);
      Object objPropertyValue = fProperties.get(objPropertyName);
      
      // Only null values are skipped; empty strings still show up as "title=" entries.
      if (objPropertyValue != null) {
        // A separator goes in front of every entry except the first one written, so skipped null
        // values leave no stray commas.
        if (bFirst == false) {
          stringBuffer.append(", ");
        }
        bFirst = false;
        stringBuffer.append(objPropertyTitle + "=" + objPropertyValue);
      }
    }
    
    return stringBuffer.toString();
  }
  
} //end ExposureDescription
