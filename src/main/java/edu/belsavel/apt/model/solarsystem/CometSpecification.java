/*
 * Holds a comet's orbital elements as form fields, filled either from a Horizons element map or
 * from a saved XML element, and written back as XML attributes or as a comma-separated command
 * string. The constructor hands the superclass one field list that mixes inherited and comet
 * fields, makes the inherited epoch fields required, and then completes initialization. Getters
 * and setters wrap the fields, so the Horizons, XML and editing paths all go through the same
 * field parsing. Most overrides call the superclass first; the command string appends the
 * superclass part last.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.apt.view.solarsystem.CometSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class CometSpecification extends SmallBodiesSpecification {

	/**
	 * XML name for this subtype
	 */
	public static final String XMLNAME = "Comet";
	
	//static construction call
	static {
		// Runs once when the class loads, so the form factory has a builder for this class before
		// any comet form is built.
		FormFactory.registerFormBuilder(CometSpecification.class, new CometSpecificationFormBuilder<CometSpecification>());
	}
	

	// Comet specific fields
	protected final CosiConstrainedDouble fPerihelion = new CosiConstrainedDouble (this, "Q (Perihelion, AU)", true, 0.0, null);
	protected final TinaCosiDate fPeriTime = new TinaCosiDate (this, "T (Time of Perihelion)", true, null, null);
	/**
	 * The leading null among the legal values allows a blank selection, which clearOrbitalElements
	 * relies on when it sets this field to null.
	 */
	protected final TinaCosiField<String> fPeriTimeScale = CosiConstrainedSelection.<String>builder(this, "T time scale", true).setLegalValues(null,  "TDB", "TDT", "UTC").build();
	/**
	 * R0 and the delay below are optional: they are written to XML only when non-null and to the
	 * command string only when specified.
	 */
	protected final CosiConstrainedDouble fNonGravSubRadius = new CosiConstrainedDouble (this, "R0 (Sublimation Radius as Normalizing Radius, AU)", false, null, null);
	protected final CosiConstrainedDouble fNonGravDelay = new CosiConstrainedDouble (this, "DT (Delay Parameter, days)", false, null, null);

	public CometSpecification() {
		// Inherited fields sit alongside the comet ones; this array order is the order given to
		// setProperties.
		TinaField in[] = new TinaField[] {
				fHorizonsName, fHorizonsId, fUseHorizons, fHorizonsSolutionDate, fHorizonsDateObtained, fOrbitalElementsSource,
				fPerihelion, fEccen, fInclin, fNode, fArgPerihelion, fPeriTime, fPeriTimeScale,
				fEquinox, fEpoch, fEpochTimeScale,
				fAccel1, fAccel2, fAccel3,
				fNonGravSubRadius, fNonGravNormalization, fNonGravScalingLaw, fNonGravNExp, fNonGravKExp, fNonGravDelay, fNonGravAmrat
		};
		
		//Comets require an epoch and time scale
		fEpoch.setRequired(true);
		// Both required flags are set before setProperties registers the fields.
		fEpochTimeScale.setRequired(true);
		
		setProperties(in);
		setupHelpTags();		
		// Runs last, after the field list and required flags are in place.
		Cosi.completeInitialization(this, CometSpecification.class);
	}

	/**
	 * Empty hook called from the constructor; an override runs before any subclass field
	 * initializers have run.
	 */
	protected void setupHelpTags() {
	}
		
	@Override
	public MinorBodyType getMinorBodyType() {
		return MinorBodyType.COMET;
	}
	
	@Override
	public void mapOrbitalElements(Map<HorizonsOrbitalElements, String> elements) {
		// The superclass maps its shared elements first; this method then overwrites the comet
		// fields.
		super.mapOrbitalElements(elements);

		// Underscores become spaces, for example "2021-Jan-05_12:00" becomes "2021-Jan-05 12:00".
		// The map must contain SOLUTION_DATE, or replaceAll is called on null and throws a
		// NullPointerException.
		setHorizonsSolutionDate(elements.get(HorizonsOrbitalElements.SOLUTION_DATE).replaceAll("_", " "));
		
		setQ(elements.get(HorizonsOrbitalElements.PERIHELION));
		setE(elements.get(HorizonsOrbitalElements.ECCENTRICITY));
		setI(elements.get(HorizonsOrbitalElements.INCLINATION));
		setO(elements.get(HorizonsOrbitalElements.LONGITUDE_OF_ASCENDING_NODE));
		setW(elements.get(HorizonsOrbitalElements.ARG_PERIHELION));
		// Both Julian dates go through parseJulianDate, and both time scales are set to TDB
		// whatever the map holds.
		fPeriTime.set(parseJulianDate(elements.get(HorizonsOrbitalElements.TIME_OF_PERIHELION)));
		fPeriTimeScale.set("TDB");
		
		fEpoch.set(parseJulianDate(elements.get(HorizonsOrbitalElements.EPOCH)));
		setEpochTimeScale("TDB");

		// The non-gravitational values stay strings here and are parsed by the fields'
		// setValueFromString.
		setR0(elements.get(HorizonsOrbitalElements.SCALING_OR_SUBLIMATION_RADIUS_NONGRAVITY));
		setDT(elements.get(HorizonsOrbitalElements.DELAY_NONGRAVITY));
	
	}

	@Override
	public void clearOrbitalElements() {
		super.clearOrbitalElements();

		// The casts pick the typed set overload that matches each field.
		fPerihelion.set((Double)null);
		fEccen.set((Double)null);
		fInclin.set((Double)null);
		fNode.set((Double)null);
		fArgPerihelion.set((Double)null);
		fPeriTime.set((Date)null);
		fPeriTimeScale.set((String)null);			

		fEpoch.set((Date)null);		
		fEpochTimeScale.set((String)null);
		
		fNonGravSubRadius.set((Double)null);
		fNonGravDelay.set((Double)null);
	}
	
	@Override
	protected void setOrbitalElementFieldsEditable(boolean editable) {
		super.setOrbitalElementFieldsEditable(editable);

		fPerihelion.setEditable(editable);
		fEccen.setEditable(editable);
		fInclin.setEditable(editable);
		fNode.setEditable(editable);
		fArgPerihelion.setEditable(editable);
		fPeriTime.setEditable(editable);
		fPeriTimeScale.setEditable(editable);

		fEquinox.setEditable(editable);
		fEpoch.setEditable(editable);
		fEpochTimeScale.setEditable(editable);
				
		fNonGravSubRadius.setEditable(editable);
		fNonGravDelay.setEditable(editable);	
	}
	
	public String getTypeName() {
		return XMLNAME;
	}
		
		
		//methods for getting and setting the XML strings.. the ones used in file saving.
		
				/**
				 * initialize from a dom
				 */
				@Override
				public void initializeFromDom(Element pElement)
				{
					// Fields parsed before an exception keep their values. Once an exception is
					// thrown, the remaining attributes are skipped and the stack trace is printed.
					super.initializeFromDom(pElement);
					try {

						// A null element leaves the comet fields as the superclass left them.
						if (pElement!=null) {
							Attribute tQ = pElement.getAttribute("Q");
							if(tQ!=null){fPerihelion.setValueFromString(tQ.getValue());}
							
							Attribute tE = pElement.getAttribute("E");
							if(tE!=null){fEccen.setValueFromString(tE.getValue());;}
							
							Attribute tI = pElement.getAttribute("I");
							if(tI!=null){fInclin.setValueFromString(tI.getValue());;}
							
							Attribute tO = pElement.getAttribute("O");
							if(tO!=null){fNode.setValueFromString(tO.getValue());;}
							
							Attribute tW = pElement.getAttribute("W");
							if(tW!=null){fArgPerihelion.setValueFromString(tW.getValue());;}
							
							// T may be a child element holding a date or a plain attribute. If a
							// child exists but does not yield a Date, T is left unchanged. If
							// there is no child, a missing attribute passes null to setT(String).
							Element tTtese = pElement.getChild("T");
							if (tTtese!=null) {
								Object tobj = JdomUtilities.getDateFromElement(tTtese);
								if (tobj instanceof Date)
									setT((Date)tobj);
							}
							
							else
								setT(pElement.getAttributeValue("T"));
								
							
							// A missing TTimeScale defaults to TDB; EpochTimeScale below does the
							// same.
							Attribute tTTimeScale = pElement.getAttribute("TTimeScale");
							if (tTTimeScale != null)
								setTTimeScale(tTTimeScale.getValue());
							else
								setTTimeScale("TDB");
							
							 
							Attribute tEquinox = pElement.getAttribute("Equinox");
							if(tEquinox!=null) {setEquinox(tEquinox.getValue());}
							
							// Same child-or-attribute rule as T.
							Element tEpoch = pElement.getChild("Epoch");
							if (tEpoch!=null) {
								Object tobj = JdomUtilities.getDateFromElement(tEpoch);
								if (tobj instanceof Date)
									setEpoch((Date)tobj);
							}
							
							else
								setEpoch(pElement.getAttributeValue("Epoch"));
							
							Attribute tEpochTimeScale = pElement.getAttribute("EpochTimeScale");
							if (tEpochTimeScale != null)
								setEpochTimeScale(tEpochTimeScale.getValue());
							else
								setEpochTimeScale("TDB");					
							
							Attribute tR0 = pElement.getAttribute("R0");
							if(tR0!=null){fNonGravSubRadius.setValueFromString(tR0.getValue());;}
							
							Attribute tDT = pElement.getAttribute("DT");
							if(tDT!=null){fNonGravDelay.setValueFromString(tDT.getValue());;}			
						}
					} catch (Exception e) { 
						e.printStackTrace(); 
					}
				}
				
				
				/**
				 * Add attributes to the comet dom element.
				 */
				@Override
				protected void initializeDomElement(final Element pElement) {
					super.initializeDomElement(pElement);
					
					// Optional elements are written only when non-null. T, the time scales and
					// Epoch are written unconditionally.
					if (getQ() != null) {
						pElement.setAttribute("Q",getQAsString());
					}
					if (getE() != null) {
						pElement.setAttribute("E",getEAsString());
					}
					if (getI() != null) {
						pElement.setAttribute("I",getIAsString());
					}
					if (getO() != null) {
						pElement.setAttribute("O",getOAsString());
					}
					if (getW() != null) {
						pElement.setAttribute("W",getWAsString());
					}
					
					pElement.setAttribute("T",getTAsString());
					pElement.setAttribute("TTimeScale",getTTimeScale());
					
					
					if (getEquinox() != null) {
						pElement.setAttribute("Equinox",getEquinox());
					}
					
					pElement.setAttribute("Epoch",getEpochAsString());
					pElement.setAttribute("EpochTimeScale",getEpochTimeScale());
					
					
					if (getR0() != null) {
						pElement.setAttribute("R0",getR0AsString());
					}
					if (getDT() != null) {
						pElement.setAttribute("DT",getDTAsString());
					}
				}
				
				/**
				 * @return a comet dom element
				 */
				@Override
				public Element getDomElement()
				{
					// The element is named "Comet", the same value getTypeName returns.
					Element tElement = new Element(XMLNAME);
					initializeDomElement(tElement);
					return tElement;
				}
				
				@Override
				public String toRPS2StringFormat(boolean pEditing) {
					
					//when editing, the values are written as their field strings
					String tMossCommand = "";
					// For example, with pEditing false and Q 0.5 this yields
					// "TYPE=COMET,Q=0.5,..."; an unset Q concatenates as "Q=null". When pEditing
					// is true, each value is the field's own string form instead.
					tMossCommand += "TYPE="
							+ XMLNAME.toUpperCase() + ",";
					tMossCommand += "Q=" + (pEditing ? getQAsString() : getQ()) + ",";
					tMossCommand += "E=" + (pEditing ? getEAsString() : getE()) + ",";
					tMossCommand += "I=" + (pEditing ? getIAsString() : getI()) + ",";
					tMossCommand += "O=" + (pEditing ? getOAsString() : getO()) + ",";
					tMossCommand += "W=" + (pEditing ? getWAsString() : getW()) + ",";
					tMossCommand += "T="
						+ (pEditing ? getTAsString() : toRPS2StringFromDate(getT())) + ",";
					tMossCommand += "TTimeScale="
						+ getTTimeScale() + ",";
					tMossCommand += "EQUINOX="
						+ getEquinox() + ",";
					tMossCommand += "EPOCH="
						+ (pEditing ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + ",";
					tMossCommand += "EpochTimeScale="
						+ getEpochTimeScale() ;
					// R0 and DT carry their own leading comma because EpochTimeScale ends without
					// one.
					if(fNonGravSubRadius.isSpecified()){
					tMossCommand += ",R0="
						+ (pEditing ? getR0AsString() : getR0()) ;
					}
					if(fNonGravDelay.isSpecified()) {
					tMossCommand += ",DT="
						+ (pEditing ? getDTAsString() : getDT()) ;
					}

					// The superclass text is appended without any separator added here.
					tMossCommand += super.toRPS2StringFormat(pEditing);
					return tMossCommand;
				}
				
				
				/**
				 * Get the description of this solar system object.
				 * ex. Comet 14P/Wolf
				 */
				@Override
				public String toString() {
					// For example, a superclass description "14P/Wolf" becomes "Comet 14P/Wolf".
					return "Comet " + super.toString();
				}
				
	
	// Comet specific gets and sets
	
	/**
	 * Get the perihelion
	 * @return the perihelion
	 */
	public Double getQ() { return (Double)fPerihelion.get(); }
	
	/**
	 * Get the perihelion
	 * @return the perihelion as a string
	*/
	public String getQAsString() { return fPerihelion.getValueAsString(); }
	
	/**
	 * Set the perihelion
	 * @param pQ is the perihelion to set
	 */
	public void setQ(Double pQ) { fPerihelion.set(pQ);  }

	/**
	 * Set the perihelion
	 * @param pQ is the perihelion to set
	 */
	public void setQ(String pQ) {
		// Parsing and validation happen inside the field.
		fPerihelion.setValueFromString(pQ);;
	}

	/**
	 * Get the perihelion time
	 * @return the perihelion time
	 */
	public Date getT() { return ((Date)fPeriTime.get());}
	
	/**
	 * Get the time of perihelion as a string
	 * @return the t as a string
	*/
	public String getTAsString() {return fPeriTime.getValueAsString();}
	
	/**
	 * Set the time of perihelion
	 * @param date is the time of perihelion to set
	 */
	public void setT(Date date) {fPeriTime.set(date);}

	/**
	 * Set the perihelion time
	 * @param pT is the perihelion time to set
	 */
	public void setT(String pT) {
		fPeriTime.setValueFromString(pT);
	}
	
	
	/**
	 * Get the time scale of the time of perihelion
	 * @return the T field timescale
	 */
	public String getTTimeScale() { return fPeriTimeScale.getValueAsString(); }
	
	/**
	 * Set the time scale of the time of perihelion
	 * @param pTTimeScale is the time scale to set
	 */
	public void setTTimeScale(String pTTimeScale) {
		fPeriTimeScale.setValueFromString(pTTimeScale);
	}

    /**
     * The field returns its value untyped; the cast assumes it holds a Double or null.
     */
    public Double getDT() { return (Double)fNonGravDelay.get(); }
    
    public String getDTAsString() { return fNonGravDelay.getValueAsString();}

	public void setDT(Double pDT) {
		fNonGravDelay.set(pDT);
	}	


	public void setDT(String pDT) {
		fNonGravDelay.setValueFromString(pDT);
	}
	
	
	public Double getR0() { return (Double)fNonGravSubRadius.get(); }
    
	public String getR0AsString() { return fNonGravSubRadius.getValueAsString();}
    
    
	public void setR0(Double pR0) {
		fNonGravSubRadius.set(pR0);
	}
    
    
	public void setR0(String pR0) {
		fNonGravSubRadius.setValueFromString(pR0);
	}
	
	
}
