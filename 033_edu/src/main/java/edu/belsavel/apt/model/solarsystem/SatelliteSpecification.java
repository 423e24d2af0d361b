/*
 * Holds the orbital elements of a target that circles a parent body, as named, range-checked
 * fields with paired typed and string accessors. The private constructor builds the property list,
 * the required flags and the help tags. Subclasses choose a level through the protected
 * constructors, and the element constructor then fills the fields from XML. initializeFromDom
 * reads a Satellite element's attributes and an optional ParentBody child, initializeDomElement
 * writes the same values back as attributes, and toRPS2StringFormat renders them as a
 * comma-separated TYPE=SAT command.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.SatelliteSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.util.HelpSets;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Satellite Specification
 */

public abstract class SatelliteSpecification extends MovingObjectSpecification {

    public static final String XMLNAME = "Satellite";

    // Specific Parameters for Satellites
    protected final CosiConstrainedDouble fSemiMajAxis = new CosiConstrainedDouble(this, "A (SemiMajor Axis, km)", true, 0.0, null);
    /**
     * Mean motion is created with no bounds. Mean longitude and longitude of periapse are limited
     * to -360 through 360 degrees. The semi-major axis above is created with a lower bound of 0.0
     * and no upper bound. Periapse and the two rate fields are optional.
     */
    protected final CosiConstrainedDouble fMotion = new CosiConstrainedDouble(this, "N (Mean Motion, degrees/day)", true, null, null);
    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "L (Mean Longitude at EPOCH, degrees)", true, -360., 360.);
    protected final CosiConstrainedDouble fLongPeriapse = new CosiConstrainedDouble(this, "W (Longitude of Periapse, degrees)", false, -360., 360.);
    protected final CosiConstrainedDouble fORate = new CosiConstrainedDouble(this, "Rate of Change of Longitude of Ascending Node (degrees/day)", false, null, null);
    protected final CosiConstrainedDouble fWRate = new CosiConstrainedDouble(this, "Rate of Change of Periapse (degrees/day)", false, null, null);
    /**
     * Pole position of the parent body as sky coordinates. It is read from a ParentBody child or a
     * ParentBody attribute, and it is written out as RAP and DECP in the command string.
     */
    protected final CosiCoordinatesField fParentPos = new CosiCoordinatesField(this, "Position of Parent Body Pole", false);

    // Register the appropriate Form Builder for the SatelliteSpecification object.
    static {
        // Runs once, when the class is first initialized, before any instance is built.
        FormFactory.registerFormBuilder(SatelliteSpecification.class, new SatelliteSpecificationFormBuilder<>());
    }

    /**
     * Private, so every instance comes through the two level-setting constructors below, which
     * chain to it first.
     */
    private  SatelliteSpecification() {

        // These fields are relaxed to optional for satellites. What stays required is the
        // semi-major axis, mean motion and mean longitude declared above, plus the epoch and time
        // scale set below.
        fEccen.setRequired(false);
        fInclin.setRequired(false);
        fNode.setRequired(false);
        fEquinox.setRequired(false);
        fParentPos.setRequired(false);
        
        // The array mixes inherited fields with the satellite's own. Its order is the order handed
        // to setProperties and the order the help loop visits.
        TinaField[] props = new TinaField[]{fSemiMajAxis,
                                            fEpoch,
                                            fMotion,
                                            fLongitude,
                                            fEccen,
                                            fInclin,
                                            fNode,
                                            fLongPeriapse,
                                            fORate,
                                            fWRate,
                                            fParentPos,
                                            fEquinox,
                                            fEpochTimeScale};
        // Epoch and its time scale are made required here, unlike the five fields made optional
        // above.
        fEpoch.setRequired(true);
        fEpochTimeScale.setRequired(true);

        setProperties(props);
        
        // Set Help for all
        for (int i = 0; i < props.length; i++) {
            // Every field in the list, inherited ones included, gets the same help tag in the
            // instrument help set.
            props[i].setHelpSetAndTag("MTARPOS_Sat", HelpSets.PII_INSTR);
        }
        
        // Called as the last step, once properties, required flags and help tags are all in place.
        Cosi.completeInitialization(this, SatelliteSpecification.class);

    }


    /**
     * Sets the instrument level only after the private constructor has registered the properties.
     */
    protected SatelliteSpecification(int instrLevel) {
    	this();
        setLevel(instrLevel);

    }
    
    /**
     * The level is set before the element is read, so XML parsing runs on a fully built, levelled
     * object.
     */
    protected SatelliteSpecification(int instrLevel, Element element) {
        this(instrLevel);
        initializeFromDom(element);
    }

    /**
     * Each orbital element below has four accessors: a typed getter, a string getter, a typed
     * setter, and a string setter that parses through the field. The typed getter may return null,
     * which the writers below test before emitting a value.
     */
    public Double getA() {
    	return fSemiMajAxis.get();
    }
    
    public String getAAsString() {
        return fSemiMajAxis.getValueAsString();
    }
    
    public void setA(Double newA) {
        fSemiMajAxis.set(newA);
    }

    public void setA(String newA) {
        fSemiMajAxis.setValueFromString(newA);
    }
    
    public Double getN() {
    	return fMotion.get();
    }

    public String getNAsString() {
        return fMotion.getValueAsString();
    }
    
    public void setN(Double newN) {
        fMotion.set(newN);
    }

    public void setN(String newN) {
        fMotion.setValueFromString(newN);
    }
    
    public Double getL() {
    	return fLongitude.get();
    }
    
    public String getLAsString() {
        return fLongitude.getValueAsString();
    }
    
    public void setL(Double newL) {
        fLongitude.set(newL);
    }

    public void setL(String newL) {
        fLongitude.setValueFromString(newL);
    }


    public Double getW_SAT() {
    	return fLongPeriapse.get();
    }

    public String getW_SATAsString() {
        return fLongPeriapse.getValueAsString();
    }
    
    public void setW_SAT(Double newW_SAT) {
        fLongPeriapse.set(newW_SAT);
    }

    public void setW_SAT(String newW_SAT) {
        fLongPeriapse.setValueFromString(newW_SAT);
    }
    
    public Double getORate() {
        return fORate.get();
    }

    public String getORateAsString() {
        return fORate.getValueAsString();
    }
    
    public void setORate(Double newORate) {
        fORate.set(newORate);
    }

    public void setORate(String newORate) {
        fORate.setValueFromString(newORate);
    }    

    public Double getWRate() {
    	return fWRate.get();
    }

    public String getWRateAsString() {
        return fWRate.getValueAsString();
    }
    
    public void setWRate(Double newWRate) {
        fWRate.set(newWRate);
    }

    public void setWRate(String newWRate) {
        fWRate.setValueFromString(newWRate);
    }
    
    public Coords getParentPos() {
    	// The field's value is cast to Coords; a value of any other type would fail the cast here.
    	return (Coords)(fParentPos.getValue());
    }

    public String getParentPosAsString() {
        return fParentPos.getValueAsString();
    }
    
    public void setParentPos(Coords newParentPos) {
        fParentPos.setValue(newParentPos);
    }

    /**
     * Parses the text with the field's own parser. initializeFromDom uses this for a ParentBody
     * given as an attribute.
     */
    public void setParentPosFromString(String newParentPos) {
        fParentPos.setValueFromString(newParentPos);
    }

    
	/**
	 * Returns the XML element name, the same name getDomElement uses when it creates the element.
	 */
	public String getTypeName() {
		return XMLNAME;
	}

	/**
	 * The superclass reads its own part first. Each block below changes a field only when its
	 * attribute or child exists, so missing entries keep their current values. Any exception is
	 * printed and swallowed, and fields set before the failure keep their new values.
	 */
	@Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        try {
            if (element != null) {
                Attribute attr = null;
                attr = element.getAttribute("A");
                if (attr != null) {
                    setA(attr.getValue());
                }
                
                // An Epoch child element takes priority over an Epoch attribute. The child's
                // parsed result is applied only when it is a Date. Without the child, the
                // attribute text is passed on, and that text is null when the attribute is
                // missing.
                Element epoch_element = element.getChild("Epoch");
                if (epoch_element != null) {
                	Object result = JdomUtilities.getDateFromElement(epoch_element);
                    if (result instanceof Date) {
                    	setEpoch((Date)result);
                    }
                } else {
                    setEpoch(element.getAttributeValue("Epoch"));
                }
                
                // Unlike the other attributes, a missing time scale is not left alone: it is set
                // to TDB.
                attr = element.getAttribute("EpochTimeScale");
                if (attr != null) {
                    setEpochTimeScale(attr.getValue());
                } else {
                	setEpochTimeScale("TDB");
                }
                attr = element.getAttribute("N");
                if (attr != null) {
                	setN(attr.getValue());
                }
                attr = element.getAttribute("L");
                if (attr != null) {
                	setL(attr.getValue());
                }
                attr = element.getAttribute("E");
                if (attr != null) {
                	setE(attr.getValue());
                }
                attr = element.getAttribute("I");
                if (attr != null) {
                	setI(attr.getValue());
                }
                attr = element.getAttribute("O");
                if (attr != null) {
                	setO(attr.getValue());
                }
                attr = element.getAttribute("W");
                if (attr != null) {
                	setW_SAT(attr.getValue());
                }
                attr = element.getAttribute("ORate");
                if (attr != null) {
                	setORate(attr.getValue());
                }
                attr = element.getAttribute("WRate");
                if (attr != null) {
                	setWRate(attr.getValue());
                }
                // A ParentBody child with RA and DEC children takes priority over a ParentBody
                // attribute. Each coordinate starts as zero text, so a missing RA or DEC child
                // gives zero for that part.
                Element parentBodyElement = element.getChild("ParentBody");
                if (parentBodyElement != null) {
                	String raString = "00 00 00.00";
                	String raH  = "00";
                	String raM = "00";
                	String raS  = "00.00";
                    Element newStdNameElement = parentBodyElement.getChild("RA");
                    if (newStdNameElement != null) {
                    	raString = newStdNameElement.getText();
                    	// In this branch the RA text is rebuilt from the Hrs, Mins and Secs
                    	// attributes, and any missing one keeps its zero default. For example,
                    	// Hrs=5 alone gives 5 00 00.00.
                    	if(raString == null || raString == "") {
                            attr = newStdNameElement.getAttribute("Hrs");
                            if (attr != null) {
                                raH = attr.getValue();
                            }
                            attr = newStdNameElement.getAttribute("Mins");
                            if (attr != null) {
                                raM = attr.getValue();
                            }
                            attr = newStdNameElement.getAttribute("Secs");
                            if (attr != null) {
                                raS = attr.getValue();
                            }
                            raString = raH+" "+raM+" "+raS;
                    	}

                    }
                	
                	
                	String decString = "00 00 00.00";
                	String decD = "00";
                	String decM = "00";
                	String decS = "00.00";
                    newStdNameElement = parentBodyElement.getChild("DEC");
                    if (newStdNameElement != null) {
                    	decString = newStdNameElement.getText();
                    	// Declination is assembled the same way from Degrees, Arcmin and Arcsec.
                    	// For example, Degrees=-10 alone gives -10 00 00.00.
                    	if(decString == null || decString == "") {
                    		attr = newStdNameElement.getAttribute("Degrees");
                            if (attr != null) {
                            	decD = attr.getValue();
                            }
                            attr = newStdNameElement.getAttribute("Arcmin");
                            if (attr != null) {
                            	decM = attr.getValue();
                            }
                            attr = newStdNameElement.getAttribute("Arcsec");
                            if (attr != null) {
                            	decS = attr.getValue();
                            }
                            decString = decD+" "+decM+" "+decS;
                    	} 
                    }
                	
                    // Both strings are parsed in the space-separated style, which matches how the
                    // parts are joined above.
                    Coords newParentPos = Coords.valueOf(
                    	Coords.SPACE_SEPARATOR_STYLE,
                    	raString,
                    	decString
                    );
                	setParentPos(newParentPos);
                } else {
                	// This attribute form is the one initializeDomElement writes, so a saved
                	// satellite's parent position is read back through this branch.
                	if ( element.getAttribute("ParentBody")!=null ) {
                		setParentPosFromString(element.getAttribute("ParentBody").getValue());
                	}
                }
                attr = element.getAttribute("Equinox");
                if (attr != null) {
                	setEquinox(attr.getValue());
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
	/**
	 * Writes attributes onto the given element after the superclass adds its own. Optional values
	 * are skipped when null, so they stay absent on reload.
	 */
	@Override
	protected void initializeDomElement(Element parent) {
		super.initializeDomElement(parent);
		
		if (getA() != null) {
			parent.setAttribute("A", getAAsString());
		}
		// Epoch and its time scale are written without a null check, unlike every other value
		// here.
		parent.setAttribute("Epoch", getEpochAsString());
		parent.setAttribute("EpochTimeScale", getEpochTimeScale());
		if (getN() != null) {
			parent.setAttribute("N", getNAsString());
		}
		if (getL() != null) {
			parent.setAttribute("L", getLAsString());
		}
		if (getE() != null) {
			parent.setAttribute("E", getEAsString());
		}
		if (getI() != null) {
			parent.setAttribute("I", getIAsString());
		}
		if (getO() != null) {
			parent.setAttribute("O", getOAsString());
		}
		if (getW_SAT() != null) {
			parent.setAttribute("W", getW_SATAsString());
		}		
		if (getORate() != null) {
			parent.setAttribute("ORate", getORateAsString());
		}		
		if (getWRate() != null) {
			parent.setAttribute("WRate", getWRateAsString());
		}
		// The parent position is tested through its string form, so a position whose string is
		// empty writes no attribute.
		if (!fParentPos.getValueAsString().isEmpty()) {
            parent.setAttribute("ParentBody", (String)fParentPos.getValueAsString());
		}
		if (getEquinox() != null) {
			parent.setAttribute("Equinox", getEquinox());
		}
	}

	/**
	 * Creates a fresh Satellite element on each call and fills it through initializeDomElement.
	 */
	@Override
	public Element getDomElement() {
		
		Element result = new Element(XMLNAME);
		initializeDomElement(result);
		return result;
	}
	
	
	/**
	 * With replaceSystemVariables true, each value comes from its field's string form. With false,
	 * the raw Double is concatenated; for example, an axis of 42164.0 appends ,A=42164.0. In that
	 * case the epoch goes through toRPS2StringFromDate.
	 */
	@Override
    public String toRPS2StringFormat(boolean replaceSystemVariables) {
        // A, EPOCH, EpochTimeScale, N and L are appended without checks. Every later key is
        // appended only when its value is set.
        String command = "TYPE=SAT"
        		+",A="+(replaceSystemVariables ? getAAsString() : getA())
        		+",EPOCH="+(replaceSystemVariables ? getEpochAsString() : this.toRPS2StringFromDate(getEpoch()))
				+",EpochTimeScale="+getEpochTimeScale()
				+",N="+(replaceSystemVariables ? getNAsString() : getN())
				+",L="+(replaceSystemVariables ? getLAsString() : getL());
        if (getE() != null) {
        	command = command+",E="+(replaceSystemVariables ? getEAsString() : getE());
        };
		if (getI() != null) {
			command=command+",I="+(replaceSystemVariables ? getIAsString() : getI());
		};
		if (getO() != null) {
			command=command+",O="+(replaceSystemVariables ? getOAsString() : getO());
		};
		if (getW_SAT() != null) {
			command=command+",W="+(replaceSystemVariables ? getW_SATAsString() : getW_SAT());
		};
		if (getORate() != null) {
			command=command+",O_RATE="+(replaceSystemVariables ? getORateAsString() : getORate());
		};
		if (getWRate() != null) {
			command=command+",W_RATE="+(replaceSystemVariables ? getWRateAsString() : getWRate());
		};
		// The pole is rendered as RAP and DECP in the letter-separated style, then upper-cased. In
		// the DEC text the letters M and S are then replaced by ' and ", so an input such as
		// 10D20M30S would become 10D20'30".
		if (getParentPos() != null) {
	    	String RAstring = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE,getParentPos().ra());
	    	String DECstring = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE,getParentPos().dec());
	    	if (RAstring!=null) {
	    		RAstring = RAstring.toUpperCase();
	    		command=command+",RAP="+RAstring;
	    	}
	    	if (DECstring!=null) {
	    		DECstring = DECstring.toUpperCase();
	    		DECstring = DECstring.replace('M', '\'');
	    		DECstring = DECstring.replace('S', '\"');
	    		command=command+",DECP="+DECstring;
	    	}
		}
		if (getEquinox() != null) {
			command=command+",EQUINOX="+getEquinox();
		}
		return command;
	}

    /**
     * Prefixes the superclass text with the word Satellite.
     */
    public String toString() {
        return "Satellite " + super.toString();
    }

}
