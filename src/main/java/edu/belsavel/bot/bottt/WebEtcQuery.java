/*
 * Builds the text of a bright-object query to an exposure time calculator server from named
 * arguments, submits it, and turns the XML reply into a QueryResponse. A WebEtcQuery holds fixed
 * argument objects plus an ordered request list that init fills. A QueryParametersParser supplies
 * the requested output names, may add an obswave argument to that list before submission, and
 * reads the rate elements out of the reply. submit is the entry point: it installs the parser,
 * adjusts the query, fetches the reply through WebEtcInterface, validates it with checkDocument,
 * and only then asks the parser to parse it. ETC_CATALOG and ETC_STELLAR_TYPE must be assigned
 * before any query string is built, including through toString.
 */
package edu.belsavel.bot.bottt;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class WebEtcQuery {
  /**
   * Ordered list of arguments written into the query after ETC_TYPE; init fills it with the five
   * standard arguments, and add or setObsWave append more after them.
   */
  private final List<EtcQueryArgument> fEtcRequest = 
      new ArrayList<EtcQueryArgument>();
  
  public final EtcQueryArgument ETC_TYPE =
      new EtcQueryArgument.PermanentEtcQueryArgument("type", "bot");
  
  public final EtcQueryArgument ETC_MAGNITUDE;
  public final EtcQueryArgument ETC_CONFIG;
  public final EtcQueryArgument ETC_SPEC_ELEM;
  public final EtcQueryArgument ETC_WAVELENGTH;
  public final EtcQueryArgument ETC_APERTURE;  // optional
  public EtcCatalog.EtcMagnitude ETC_STELLAR_TYPE;
  public EtcCatalog ETC_CATALOG;

  /**
   * Insertion-ordered sets holding wavelength, config, aperture and magnitude; the second holds
   * the same order without aperture, and getQueryElementArguments picks it for WFC3/UVIS.
   */
  private final Set<EtcQueryArgument> QUERY_ELEMENT_ARGUMENTS = new LinkedHashSet<EtcQueryArgument>();
  private final Set<EtcQueryArgument> QUERY_ELEMENT_NO_APERTURE = new LinkedHashSet<EtcQueryArgument>();
  
  
  
  static final String[] DefaultConstants = {
    "BrightestPixelRate",
    "ImageRate"
   };
  /**
   * With this parser, the BrightestPixelRate element becomes the first rate read in makeResponse
   * and ImageRate the second, the one that gets clamped.
   */
  public static QueryParametersParser DEFAULT_PARSER = new QueryParametersParser(DefaultConstants); 
  
  /**
   * Used by getQueryString(); it stays null unless copied from another query or set for the length
   * of a submit, and when null the query text carries parser=??? instead of request entries.
   */
  private QueryParametersParser fParser = null;
    
  public WebEtcQuery() {
    this.ETC_MAGNITUDE = new EtcQueryArgument("magnitude");
    this.ETC_MAGNITUDE.setElementAttributeName("VMagnitude");
    this.ETC_CONFIG = new EtcQueryArgument("config");
    this.ETC_SPEC_ELEM = new EtcQueryArgument("filter0");
    this.ETC_WAVELENGTH = new EtcQueryArgument("centralWavelength");
    this.ETC_WAVELENGTH.setElementAttributeName("CentralWavelength");
    this.ETC_APERTURE = new EtcQueryArgument("aperture");
    this.ETC_STELLAR_TYPE = null;
    
    init();
  }
  
  /**
   * Copies each standard argument into a new object but shares stellar type, catalog and parser
   * with the source; init then rebuilds the request list, so arguments added to the source through
   * add, such as obswave, are not carried over.
   */
  public WebEtcQuery (final WebEtcQuery query){
    this.ETC_MAGNITUDE = new EtcQueryArgument(query.ETC_MAGNITUDE);
    this.ETC_MAGNITUDE.setElementAttributeName("VMagnitude");
    this.ETC_CONFIG = new EtcQueryArgument(query.ETC_CONFIG);
    this.ETC_SPEC_ELEM = new EtcQueryArgument(query.ETC_SPEC_ELEM);
    this.ETC_WAVELENGTH = new EtcQueryArgument(query.ETC_WAVELENGTH);
    this.ETC_WAVELENGTH.setElementAttributeName("CentralWavelength");
    this.ETC_APERTURE = new EtcQueryArgument(query.ETC_APERTURE);
    this.ETC_STELLAR_TYPE = query.ETC_STELLAR_TYPE;
    this.ETC_CATALOG = query.ETC_CATALOG;
    this.fParser = query.fParser;
    
    init();
    
    
  }
  
  /**
   * Runs once from each constructor; since fEtcRequest is a list, calling it again would duplicate
   * every standard argument.
   */
  private void init() {
    fEtcRequest.add(ETC_MAGNITUDE);
    fEtcRequest.add(ETC_CONFIG);
    fEtcRequest.add(ETC_SPEC_ELEM);
    fEtcRequest.add(ETC_WAVELENGTH);
    fEtcRequest.add(ETC_APERTURE);
    
    this.QUERY_ELEMENT_ARGUMENTS.add(ETC_WAVELENGTH);
    this.QUERY_ELEMENT_ARGUMENTS.add(ETC_CONFIG);
    this.QUERY_ELEMENT_ARGUMENTS.add(ETC_APERTURE);
    this.QUERY_ELEMENT_ARGUMENTS.add(ETC_MAGNITUDE);

    this.QUERY_ELEMENT_NO_APERTURE.addAll(QUERY_ELEMENT_ARGUMENTS);
    this.QUERY_ELEMENT_NO_APERTURE.remove(ETC_APERTURE);  
  }
  
  /*!
   * Gets a String that represents the complete query, to be passed directly
   * to the ETC server.
   */  
  public String getQueryString(){
    return getQueryString(fParser);
  }
  
  private String getQueryString(QueryParametersParser thisParser) {
    // Throws NullPointerException when no catalog has been assigned; ETC_STELLAR_TYPE is
    // dereferenced further down without any check.
    Preconditions.checkNotNull(ETC_CATALOG);
    StringBuffer query = new StringBuffer();
    // ETC_TYPE leads with no separator; every later argument that is set is prefixed with &, and
    // unset ones are skipped entirely.
    appendQueryArgument(query, "", this.ETC_TYPE);
    
    for(EtcQueryArgument arg : fEtcRequest) {
      appendQueryArgument(query, "&", arg);
    }
    
    if(thisParser != null) {
      query.append("&requestCount="); 
    
      // Example: with DEFAULT_PARSER this appends
      // &requestCount=2&request0=BrightestPixelRate&request1=ImageRate.
      query.append(thisParser.getParameters().length);

      for ( int i = 0; i < thisParser.getParameters().length; i++ ) {
        query.append("&request");  query.append(i); query.append('=');
        query.append(thisParser.getParameters()[i]);
      }
    } else {
      query.append("&parser=???");
    }
    query.append(this.ETC_STELLAR_TYPE.getQueryString());
    query.append(this.ETC_CATALOG.getEtcQueryText());
    return query.toString();
  }
  
  private void appendQueryArgument(final StringBuffer query, final String joinString, final EtcQueryArgument arg){
    if (arg.isSet()) {
      query.append(joinString);
      query.append(arg.getQueryString());
    }
  }
  
  /*!
   * Submit the ETC query.  Returns the response.
   * @param thisParser The parser used for this submission only.
   */
  public QueryResponse submit(final QueryParametersParser thisParser) {
    // The previous parser is put back at the end, so the per-submission parser does not stay in
    // fParser; the query text itself is built from thisParser directly.
    QueryParametersParser oldParser = fParser;
    fParser = thisParser;
    QueryResponse response = null;
    Element rootElement = null;
    
    // obswave is set before the hooks and before the text is built, because the text is generated
    // from fEtcRequest as it stands at that moment.
    thisParser.setObsWave(this);
    
    thisParser.modifyQueryBeforeSubmit(this);
    
    try {
      rootElement = WebEtcInterface.getEtcResponse(getQueryString(thisParser), false).getRootElement();
    } catch (IllegalStateException e) {
      response = QueryResponse.makeInvalidEtcResponse(this, e.getMessage());
    }

    // Runs whether or not the fetch succeeded.
    thisParser.modifyQueryBeforeTabling(this);
    
    String invalidMessage = checkDocument(rootElement);
    
    if (response == null) {
      if (invalidMessage != null) {
        response = QueryResponse.makeInvalidEtcResponse(this, invalidMessage);
      } else {
        response = thisParser.parseResponse(rootElement, this);
      }
    }
    fParser = oldParser;
    return response;
  }
  
  /**
   * Returns null for an acceptable reply and otherwise the reason text; only the exact text false
   * in validRequest marks a request invalid, so any other content passes.
   */
  static String checkDocument(final Element rootElement) {
    
    if (rootElement == null) {
      return "Tried to create an ETC response but didn't supply a Document."; 
    }
    
    if (!rootElement.getName().equalsIgnoreCase("Response")) {
      return "Could not find RootElement in response.";
    }
    
    final Element elemValidRequest = rootElement.getChild("validRequest");
    if (elemValidRequest == null) {
      return "Couldn't find element named \"validRequest\"";
    }

    if (elemValidRequest.getText().equals("false")) {
      String text = "Invalid for unknown reason.";
      final Element message = rootElement.getChild("message");
      if (message != null) {
        text = message.getText();
        // An empty message element falls back to the same default text as a missing one.
        if (text.equals("")) {
        	text = "Invalid for unknown reason.";
        }
      }
      return text;
    }
    return null;
  }
  
  @Override
  public String toString() {
    return getQueryString();
  }
  
  public void add(EtcQueryArgument etcQueryArgument) {
    this.fEtcRequest.add(etcQueryArgument);
  }

  /**
   * Aperture is left out for WFC3/UVIS, matching getQueryElementArguments; the spectral element,
   * and the aperture for other configs, must have non-null values.
   */
  public Collection<Attribute> getResponseTableAttributes (){
    Collection<Attribute> returned = new LinkedList<Attribute>();
    
    returned.add(new Attribute("spectralElement", ETC_SPEC_ELEM.getValue().toLowerCase()));
    
    if (!ETC_CONFIG.getValue().equals("WFC3/UVIS")){
      returned.add(new Attribute("aperture", ETC_APERTURE.getValue().toLowerCase()));
    }
    return returned;
  }

  public Collection<Element> getReferenceParameters() {
    Collection<Element> returned =  new LinkedList<Element>();
    
    Element exposureTime = new Element("ExposureTime");
    exposureTime.setAttribute("value", "1");
    
    returned.add(ETC_MAGNITUDE.asElement());
    if (ETC_WAVELENGTH.isSet()) {
      returned.add(ETC_WAVELENGTH.asElement());
    }
    
    String config = ETC_CONFIG.getValue();
    // Example: a config such as STIS/FUV-MAMA with a spectral element starting with E gives
    // echelle, one starting with MIRROR gives imaging, and any other gives spectroscopy; configs
    // not of this form get no Mode element.
    if(config.startsWith("STIS") && config.endsWith("MAMA")){
      String mode;
      String spec = ETC_SPEC_ELEM.getValue();
      if(spec.startsWith("E")){
        mode = "echelle";
      } else {
        if(spec.startsWith("MIRROR")){
          mode = "imaging";
        } else {
          mode = "spectroscopy";
        }
      }
      Element modeElem = new Element("Mode");
      modeElem.setAttribute("value", mode);
      returned.add(modeElem);
    }    
    // The exposure time of 1 is always the last reference element.
    returned.add(exposureTime);
    
    return returned;
    
  }
  /**
   * Returns the internal set itself rather than a copy.
   */
  public Collection<EtcQueryArgument> getQueryElementArguments() {
    if (ETC_CONFIG.getValue().equals("WFC3/UVIS")){
      return this.QUERY_ELEMENT_NO_APERTURE;
    } else {
      return this.QUERY_ELEMENT_ARGUMENTS;
    }
  }

  /*!
   * A wrapper class around an ordered list of parameters to query 
   * the ETC.  
   */
  public static class QueryParametersParser {
    
    private static final String OBS_WAVE = "obswave";
    
    /**
     * One argument object per parser, given a new value and re-added by setObsWave on each
     * submission that uses this parser.
     */
    protected final EtcQueryArgument OBSWAVE_QUERY_ARG = new EtcQueryArgument(OBS_WAVE);

    /*
     * Contains the list of parameters as sent to the ETC.
     */
    private final String[] fParams;
    
    /*!
     * @param params
     * The list of parameters, in the order they are to be sent to the ETC.
     * 
     */
    public QueryParametersParser (final String[] params) {
      fParams = params;
    }
    
    public String[] getParameters () {
      return fParams;
    }

    /**
     * Needs at least two parameter names; both are read as rates with no offset subtracted.
     */
    protected QueryResponse parseResponse(final Element rootElement, final WebEtcQuery query){
      return makeResponse(query, rootElement, fParams[0], fParams[1], 0.0, 0.0);
    }
    
    protected void modifyQueryBeforeSubmit (final WebEtcQuery query){
      
    }
    
    protected void modifyQueryBeforeTabling (final WebEtcQuery query){
      
    }
    
    /*!
     * @return The wrapped Double contained within the Element.
     * @throws Exception if the Element cannot be parsed or is null.
     */
    private Double elementToDouble(final Element element) 
        throws Exception {
      Double returned;
      
      if (element == null) {
        throw new Exception("Response did not include a required element.");
      }
      String txt = element.getText();
      
      // isEmptyString returns true for non-empty text, so this throws for null or empty text.
      if (!isEmptyString(txt)) {
        throw new Exception("Response included empty response:" + element);
      } else {
        try {
          // "undefined" is treated as zero.
          if ("undefined".equals(txt)) {
            returned = 0.0;
          } else {
            returned = Double.parseDouble(txt);
          }
        } catch (NumberFormatException e) {
          throw new Exception("Response included count rate that wasn't " + 
              "a double: " + txt);
        }
      }
      return returned;
    }  

    /*!
     * A library function.
     * Returns TRUE if the string passed in is not (a) null or (b) an
     * empty string.
     * 
     * @param string The String being parsed.
     * @return True if "string" param is neither null nor empty
     */
    private boolean isEmptyString(final String string) {
      boolean returned;
      
      // Defensive coding.  Assume it's not, check if it's true.
      returned = true;
      
      if (string== null) {
        returned = false;
      } else if (string.equals("")) {
        returned = false;
      } 
      
      return returned;
    }
    
    /*!
     * Creates a QueryResponse that corresponds to a valid ETC 
     * response to a bot query.
     * 
     * @param query The query that was used to query the server.
     * @param rootElement The root JDom element that was returned by
     * the ETC.
     * @param firstRateElementName The name of the child element holding the first rate.
     * @param secondRateElementName The name of the child element holding the second rate.
     * @param firstRateOffset Subtracted from the first rate.
     * @param secondRateOffset Subtracted from the second rate.
     * @return A QueryResponse created from the ETC response and the
     * other parameters, or an invalid response if the elements are missing
     * or cannot be parsed.
     */
    protected  QueryResponse makeResponse(final WebEtcQuery query, final Element rootElement,
        final String firstRateElementName, final String secondRateElementName, 
        final Double firstRateOffset, final Double secondRateOffset) {
      QueryResponse returned;
      
      // A missing or unparsable element becomes an invalid response carrying the exception message
      // instead of being thrown.
      try {
        final Element elementCountRate = getNonNullChild(rootElement, firstRateElementName);
        final Element elementBrightestPixelRate = getNonNullChild(rootElement, secondRateElementName);
        // Example: element text 150.0 with firstRateOffset 0.5 gives 149.5.
        double globalElementCountRate = 
          elementToDouble(elementCountRate).doubleValue()  - firstRateOffset;
        double globalBrightestPixelRate = elementToDouble(elementBrightestPixelRate).doubleValue() - secondRateOffset;

          
        returned = makeResponse(
            globalElementCountRate,
            globalBrightestPixelRate,
            query);
         
      } catch (Exception e) {
        returned = QueryResponse.makeInvalidEtcResponse(query, e.getMessage());
      }  

      return returned;
    }

    private Element getNonNullChild(final Element parent, String childName) throws Exception {
      Element returned = parent.getChild(childName);
      
      if (returned == null) {
        throw new Exception(parent + " had no child named " + childName);
      }
      return returned;
    }
    
    /**
     * Only the second rate is clamped; globalRate is passed through unchanged.
     */
    protected QueryResponse makeResponse(final Double globalRate, final Double brightestPixelGlobalRate,
        final WebEtcQuery query){
      QueryResponse returned;
      Double finalGlobalRate = brightestPixelGlobalRate;
      // Small negatives in the open range (-0.0001, 0) are zeroed: -3.2e-5 is logged as (zeroed
      // global -3.20e-05) and becomes 0, while -0.001 stays negative.
      if ((finalGlobalRate < 0.) && (finalGlobalRate > -0.0001)){
        Logger.print("(zeroed global " + String.format("%1$.2e", finalGlobalRate) + ")");
        finalGlobalRate = 0.;
      }
    
      returned = QueryResponse.makeValidEtcResponse(query, 
          globalRate, finalGlobalRate);
      
      return returned;  
    }
    
    /**
     * Starts from the given default and replaces it only for ACS configs, where PR130L yields 1625
     * and PR110L yields 1580; every other case keeps the default, which may be null.
     */
    protected String getObsWave(final WebEtcQuery query, final String defaultObsWaveVal){
      String returned = defaultObsWaveVal;
      
      if (query.ETC_CONFIG.getValue().startsWith("ACS")){
        final String spec = query.ETC_SPEC_ELEM.getValue();
        
        if (spec.equals("PR130L")){
          returned = "1625";        
        } else if (spec.equals("PR110L")){
          returned = "1580";
        }
      }

      return returned;
    }
    
    public final void setObsWave(final WebEtcQuery query){
      // The wavelength is the default only when it is set; otherwise the default is null, and no
      // obswave argument is added unless getObsWave supplies a value.
      String obsWave = query.ETC_WAVELENGTH.isSet() ? query.ETC_WAVELENGTH.getValue() : null; 
      obsWave = getObsWave(query, obsWave);

      // Removes every earlier obswave argument by name, so repeated submissions of the same query
      // carry at most one.
      final Iterator<EtcQueryArgument> iter = query.fEtcRequest.iterator();
      
      while (iter.hasNext()){
        final EtcQueryArgument testArg = iter.next();
        if (OBS_WAVE.equals(testArg.getName())){
          iter.remove();
        }
      }
      
      if (obsWave != null) {
        OBSWAVE_QUERY_ARG.setValue(obsWave);
        query.add(OBSWAVE_QUERY_ARG);
      }
    }
  }

}
