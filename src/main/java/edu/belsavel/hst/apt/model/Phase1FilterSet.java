package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaConstrainedSelection;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HelpSets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Receives its own property changes through the listener registered by the base constructor, and
 * its propertyChange replaces the base handler without calling it.
 */
public class Phase1FilterSet extends Phase1InstrumentUsage implements PropertyChangeListener {

  static public ImageIcon ICON = null;

  // this XMLNAME needs to match the name of the XMLNAME for the same entity in the phase1 template . . .
  public static final String XMLNAME = "FilterSet";

  /**
   * Set numbers run from 1 to NUMBEROFSETS; every loop here and the rows of XMLELEMENTNAMEARRAY
   * depend on this count.
   */
  public static final int NUMBEROFSETS = 6;

  public static final String ALLELEMENTS = "Selected Elements";
  public static final String STISWAVE = "Wavelength";

  public static final String SECONDELEMENT1 = "2nd Element 1";
  public static final String SECONDELEMENT2 = "2nd Element 2";
  public static final String STISWAVE2 = "2nd Wavelength";
  public static final String THIRDELEMENT1 = "3rd Element 1";
  public static final String THIRDELEMENT2 = "3rd Element 2";
  public static final String STISWAVE3 = "3rd Wavelength";
  public static final String FOURTHELEMENT1 = "4th Element 1";
  public static final String FOURTHELEMENT2 = "4th Element 2";
  public static final String STISWAVE4 = "4th Wavelength";
  public static final String FIFTHELEMENT1 = "5th Element 1";
  public static final String FIFTHELEMENT2 = "5th Element 2";
  public static final String STISWAVE5 = "5th Wavelength";
  public static final String SIXTHELEMENT1 = "6th Element 1";
  public static final String SIXTHELEMENT2 = "6th Element 2";
  public static final String STISWAVE6 = "6th Wavelength";

  //  Static array of arrays for XML attribute names, one row per element set.
  public static final String[][]  XMLELEMENTNAMEARRAY = new String[][] { 
    { "ELEMENT1", "ELEMENT2", "STISWAVE" } ,  
    { "SECONDELEMENT1", "SECONDELEMENT2", "STISWAVE2" } ,
    { "THIRDELEMENT1", "THIRDELEMENT2", "STISWAVE3" } ,
    { "FOURTHELEMENT1", "FOURTHELEMENT2", "STISWAVE4" } ,
    { "FIFTHELEMENT1", "FIFTHELEMENT2", "STISWAVE5" } ,
    { "SIXTHELEMENT1", "SIXTHELEMENT2", "STISWAVE6" },
  };

  /**
   * Used as the summary text whenever no set has a first element.
   */
  protected static final String SUMMARYINSTRUCTIONS="Select \"Spectral Elements\" to complete this field (see below)";

  /**
   * Summary field, made non-editable in the constructor and rewritten only by setAllElements.
   */
  protected TinaField fAllElements=(TinaField)new DefaultTinaField(this,ALLELEMENTS,SUMMARYINSTRUCTIONS);

  /**
   * Null until the first Config event; after a Science Mode event it holds one cloned context per
   * set, with set n at index n-1.
   */
  protected Vector<HstExposureConstraintContext> fOcmContexts;
  protected ConstrainedString f2ndElement1;
  protected ConstrainedString f2ndElement2;
  protected ConstrainedString f2ndStisWave;
  protected ConstrainedString f3rdElement1;
  protected ConstrainedString f3rdElement2;
  protected ConstrainedString f3rdStisWave;
  protected ConstrainedString f4thElement1;
  protected ConstrainedString f4thElement2;
  protected ConstrainedString f4thStisWave;
  protected ConstrainedString f5thElement1;
  protected ConstrainedString f5thElement2;
  protected ConstrainedString f5thStisWave;
  protected ConstrainedString f6thElement1;
  protected ConstrainedString f6thElement2;
  protected ConstrainedString f6thStisWave;


  static {
    // A failed icon load is ignored, which leaves ICON null and makes getIcon return null.
    try { 
      ICON = new ImageIcon( Phase1Observation.class.getResource( "/resources/images/ObservationIcon.gif" ) );
    }
    catch ( Exception e ) {;}
  }


  public Phase1FilterSet() {

    fAllElements.setEditable(false);
    fAllElements.setHelpSetAndTag("SPECTRAL_ELEMENTS", HelpSets.CP);
    setHelpSetAndTag("SPECTRAL_ELEMENTS", HelpSets.CP);
    // The fields for sets 2 to 6 start empty with an EMPTYLIST choice list, and they get real
    // choices only from setLegalValues for their own set.
    f2ndElement1 = new ConstrainedString(this, SECONDELEMENT1, "", EMPTYLIST, false);
    f2ndElement2 = new ConstrainedString(this, SECONDELEMENT2, "", EMPTYLIST, false);
    f2ndStisWave = new ConstrainedString(this, STISWAVE2, "", EMPTYLIST, false);
    
    f3rdElement1 = new ConstrainedString(this, THIRDELEMENT1, "", EMPTYLIST, false);
    f3rdElement2 = new ConstrainedString(this, THIRDELEMENT2, "", EMPTYLIST, false);
    f3rdStisWave = new ConstrainedString(this, STISWAVE3, "", EMPTYLIST, false);
    
    f4thElement1 = new ConstrainedString(this, FOURTHELEMENT1, "", EMPTYLIST, false);
    f4thElement2 = new ConstrainedString(this, FOURTHELEMENT2, "", EMPTYLIST, false);
    f4thStisWave = new ConstrainedString(this, STISWAVE4, "", EMPTYLIST, false);
    
    f5thElement1 = new ConstrainedString(this, FIFTHELEMENT1, "", EMPTYLIST, false);
    f5thElement2 = new ConstrainedString(this, FIFTHELEMENT2, "", EMPTYLIST, false);
    f5thStisWave = new ConstrainedString(this, STISWAVE5, "", EMPTYLIST, false);
    
    f6thElement1 = new ConstrainedString(this, SIXTHELEMENT1, "", EMPTYLIST, false);
    f6thElement2 = new ConstrainedString(this, SIXTHELEMENT2, "", EMPTYLIST, false);
    f6thStisWave = new ConstrainedString(this, STISWAVE6, "", EMPTYLIST, false);
    
      // The summary field is registered first, followed by the three fields of each set in set
      // order.
      setProperties(new TinaField[] { fAllElements, 
				      fElement1, fElement2, fSpectalWavelength, 
				      f2ndElement1, f2ndElement2, f2ndStisWave,
				      f3rdElement1, f3rdElement2, f3rdStisWave,
				      f4thElement1, f4thElement2, f4thStisWave,
				      f5thElement1, f5thElement2, f5thStisWave,
				      f6thElement1, f6thElement2, f6thStisWave
				      });
      
      Cosi.completeInitialization(this, Phase1FilterSet.class);
  }

  
  public Icon getIcon() {
    return ICON;
  }

  // NUMBEROFSETS = 6
  public TinaConstrainedSelection[] getProperty(int setNumber) {
    // Index 0 is the first element, 1 the second element and 2 the wavelength. Set 1 and any
    // number outside 2..6, such as 0 or 7, resolve to the inherited fields of set 1. A new array
    // is built on each call.
    TinaConstrainedSelection[] theElements={fElement1,fElement2,fSpectalWavelength};
    switch(setNumber){
    case 2:
      theElements=new ConstrainedString[]{f2ndElement1,f2ndElement2,f2ndStisWave};
      break;
    case 3:
      theElements=new ConstrainedString[]{f3rdElement1,f3rdElement2,f3rdStisWave};
      break;
    case 4:
      theElements=new ConstrainedString[]{f4thElement1,f4thElement2,f4thStisWave};
      break;
    case 5:
      theElements=new ConstrainedString[]{f5thElement1,f5thElement2,f5thStisWave};
      break;
    case 6:
      theElements=new ConstrainedString[]{f6thElement1,f6thElement2,f6thStisWave};
      break;
    default: // 1 
      break;
    }
    return theElements;
  }



  /**
   * elementNumber must be 0, 1 or 2, because any other index overruns the three-entry array.
   */
  public String getElement(int setNumber, int elementNumber) {
    TinaConstrainedSelection[] theElements = getProperty(setNumber);
    return((String)getNamedProperty(theElements[elementNumber]));
  }

  public String getAllElements(){
    return((String)getNamedProperty(fAllElements));
  }


  public void setElement(int setNumber, int elementNumber, String value) {
    TinaConstrainedSelection[] theElments = getProperty(setNumber);
    setNamedProperty(theElments[elementNumber],value);
  }
    

  public void setAllElements() {
    // Builds a comma-separated list of the sets. For example, set 1 = ("E1","E2","") and set 3 =
    // ("E3","","W3") give "E1+E2, E3(W3)".
    String value = "", theElement, theElement2, theElement3,tier1;
    for(int index=1; index <=NUMBEROFSETS; index++) {
      tier1 = "";
      theElement = getElement(index, 0);
      theElement2 = getElement(index, 1);
      theElement3 = getElement(index, 2);
      // The second element and the wavelength are shown only when the first element of that set is
      // non-empty.
      if (!"".equals(theElement)) {
	tier1 = theElement;
	if (!"".equals(theElement2)) {
	  tier1 += "+" + theElement2;
	}
	if (!"".equals(theElement3)) {
	  tier1 += "(" + theElement3 + ")";
	}
      }
      // The separator goes in only between entries, so no leading comma appears.
      if (!"".equals(tier1)){
	if (!"".equals(value)) {
	  value += ", " + tier1;
	} else {
	  value += tier1;
	}
      }
    }
    // If every set is empty, the instructions are shown instead of a blank summary.
    if ("".equals(value)) {
      value=SUMMARYINSTRUCTIONS;
    }
    setNamedProperty(fAllElements,value);
  }

  

  @Override
  public String getTypeName() {	return ("Spectral Elements");  }
  
  
  @Override
  public void initializeFromDom(Element e) {
    // The base attributes are read first. Set attributes missing from the XML leave their fields
    // unchanged.
    super.initializeFromDom(e);
    // Set the element values from the XML text.
    Attribute spectralElement;
    // Row i of XMLELEMENTNAMEARRAY names the attributes for set i+1, in the same column order as
    // getProperty.
    for (int i=0; i < NUMBEROFSETS; i++) {
      for (int j=0; j < 3; j++) {
	spectralElement = e.getAttribute(XMLELEMENTNAMEARRAY[i][j]);
	if (spectralElement != null) {
	  setElement(i+1, j, spectralElement.getValue());
	}
      }
    }
  }
  
  @Override
  protected void initializeDomElement(Element e) {
    super.initializeDomElement(e);
    String spectralElement;
    for (int i=0; i < NUMBEROFSETS; i++) {
      for (int j=0; j < 3; j++) {
	spectralElement = getElement(i+1, j);
	// Null values are skipped, so no attribute is written for them.
	if (spectralElement != null) {
	  e.setAttribute(XMLELEMENTNAMEARRAY[i][j], spectralElement);
	}
      }
    }
  }

  @Override
  public Element getDomElement() {
    // The root name has to be XMLNAME for initializeFromDom to read the same entity back.
    Element e = new Element(XMLNAME);
    initializeDomElement(e);
    return e;
  }

  
  @Override
  public String toString() {
    String result = "";
    // The parent is cast to Phase1Observation. With observation number 3 and target T, the result
    // reads "Spectral Elements (Obs 3: T)".
    Phase1Observation p1Obs = (Phase1Observation)getParent();
    if (p1Obs != null) {
      result = "Spectral Elements (Obs " + p1Obs.getNumber() + ": " + p1Obs.getTarget_2() +")";
    }
    else {
      result = "Spectral Elements";
    }
    return result;
  }


  protected void setLegalValues(HstExposureConstraintContext theContext, int setNumber) {
    // The shared config, mode and science-mode choices are refreshed from whichever set's context
    // is passed in, so the last set propagated decides them.
    fConfig.setLegalValues( new Vector<String>(theContext.getLegalElementNames(HstExposureConstraintContext.CONFIG_ATTRIBUTE)));
    fMode.setLegalValues(new Vector(theContext.getInferredElements(HstExposureConstraintContext.MODE_ATTRIBUTE)));
    fScienceMode.setLegalValues(new Vector(theContext.getInferredElements(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE)));
    // Coronography is a yes/no flag in InstrumentUsage, so it takes no legal values from the context.
    TinaConstrainedSelection element1 = getProperty(setNumber)[0];
    TinaConstrainedSelection element2 = getProperty(setNumber)[1];
    TinaConstrainedSelection wave = getProperty(setNumber)[2];
    // Depending on the flag set by inferElementFields, the first element lists either spectral
    // elements or apertures.
    if (fElement1IsSE) {
      element1.setLegalValues(new Vector<String>(theContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));
    } else {
      element1.setLegalValues(new Vector<String>(theContext.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));
    }
    // The filter-change branch of propertyChange resets this set's second-element and wavelength
    // lists to EMPTYLIST just before calling here, so a change to the first element is what allows
    // these lists to be refilled.
    if (fElement2IsSE2) {
        //only if legal select elements are (empty)	
	if (element2.getLegalValues().size()==1) {
	  element2.setLegalValues(new Vector<String>(theContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));
	}
    } else {
      element2.setLegalValues(new Vector<String>(EMPTYLIST));
    }
    if (fWavelengthNeeded) {
      // The wavelength choices also wait until the set has a first element chosen.
      if (wave.getLegalValues().size()==1 && !element1.getValue().equals("")) {
	wave.setLegalValues(new Vector<String>(theContext.getInferredElements(SPECTAL_WAVELENGTH)));
      }
    } else {
      wave.setLegalValues(new Vector<String>(EMPTYLIST));
    }
  }


  /**
   * Clears all 18 set fields, including those of set 1 that are inherited.
   */
  protected void resetAllElements(){
    for(int index=1; index <=NUMBEROFSETS; index++){
      for(int index2=0; index2 <3; index2++){
	setElement(index,index2,"");
      }
    }
  }

  @Override
  protected void inferMode(){
    super.inferMode();
    // Starts with an empty context list, so propagateContextChanges does nothing until the next
    // Science Mode event fills it.
    fOcmContexts = new Vector<HstExposureConstraintContext>();
    setScienceMode("");
    resetAllElements();
  }
  
  @Override
  protected void inferElementFields(){
    super.inferElementFields();
    for (int i = 0; i < NUMBEROFSETS; i++) {
      try {
	// Each set gets its own clone, so setSelf for one set does not change the parent's context or
	// another set's context.
	fOcmContexts.add(i,(HstExposureConstraintContext)((Phase1Observation)getParent()).fOcmContext.clone());
      } catch (CloneNotSupportedException e) {
	e.printStackTrace();
      }
    }
    // The elements are cleared after the contexts exist, because values chosen under the old
    // science mode may no longer be legal.
    resetAllElements();
  }
		   	

  /**
   * Builds the selection map that is pushed into set i's context. When the first element is a
   * spectral element, the second is joined with a comma, so "E1" and "E2" give "E1,E2".
   */
  protected HashMap getOcmData(int i) {
    HashMap data = new HashMap();
    data.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, getConfig());
    data.put(HstExposureConstraintContext.MODE_ATTRIBUTE, getMode());
    data.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, getScienceMode());
    data.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, getCoronography());
   
    if (fElement1IsSE) {
      String element = getElement(i,0);
      if(!"".equals(getElement(i,1))){
	element=element+","+getElement(i,1);
      }
      data.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, element);
    } else {
      // In aperture mode, the spectral element comes from the base property (MIRROR, set by
      // inferElementFields), and the set's first element is sent as the aperture.
      data.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, getSpectralElement());
      data.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, getElement(i,0));
    }
    data.put(SPECTAL_WAVELENGTH, getElement(i,2));
    return data;
  }

  
  protected void propagateContextChanges(int setNumber) {
    if (fOcmContexts != null) {
      // Guards against sets that have no context yet. For example, set 3 needs at least three
      // entries and reads index 2.
      if (setNumber <= fOcmContexts.size()) {
	HstExposureConstraintContext theContext = fOcmContexts.get(setNumber -1);
	// The context must hold the current choices before setLegalValues asks it for inferred
	// elements.
	theContext.setSelf(getOcmData(setNumber));
	setLegalValues(theContext,setNumber);
      }
    }
  }

  protected void propagateAllContextChanges(){
    for(int index=1; index<=NUMBEROFSETS; index++) {
      propagateContextChanges(index);
    }
  }


  public void propertyChange(PropertyChangeEvent pce) {
    String eventName = pce.getPropertyName();
    if (eventName.equals("Config")) {
      inferMode();
    }//end of config name
    else if (eventName.equals("Science Mode")) {
      // inferElementFields must run first, because it creates the contexts that the propagation
      // uses.
      inferElementFields();
      propagateAllContextChanges();
    } else {
      boolean thisEventDone=false;
      // Stops at the first set whose field name matches the event.
      for(int index=1; index <=NUMBEROFSETS; index++){
	if(thisEventDone){
	  break;
	}

	//check for filter change
	if (eventName.equals(getProperty(index)[0].getName())) {
	  // A new first element makes the old second element and wavelength choices invalid, so their
	  // lists are emptied before the refill.
	  getProperty(index)[1].setLegalValues(new Vector<String>(EMPTYLIST));
	  getProperty(index)[2].setLegalValues(new Vector<String>(EMPTYLIST));
	  propagateContextChanges(index);
	  thisEventDone=true;

	} else if (eventName.equals(getProperty(index)[1].getName())) {
	  //don't need to do anything for this case
	  thisEventDone=true;
	} else if (eventName.equals(getProperty(index)[2].getName())) {
	  // wavelength changed: refresh the context of this set
	  propagateContextChanges(index);
	  thisEventDone=true;
	}
      }
    }
      
    // The summary is rebuilt after every event, including events that matched no set.
    setAllElements();
    // Events this object raised itself have already been broadcast, so only events from other
    // sources are fired again.
    if (pce.getSource() != this) {
      firePropertyChange(pce);
    }
    
  }

}
