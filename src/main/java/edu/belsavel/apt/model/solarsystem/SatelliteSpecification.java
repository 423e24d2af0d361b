package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.SatelliteSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Specification of parameters for a satellite.
 */
public abstract class SatelliteSpecification extends MovingObjectSpecification {

    /**
     * Used as both the DOM element name in getDomElement and the type name, so changing it changes
     * the saved XML.
     */
    public static final String XMLNAME = "Satellite";

    /**
     * Semimajor axis is required and passes zero as its lower bound, with no upper bound.
     */
    protected final CosiConstrainedDouble fSemiMajAxis = new CosiConstrainedDouble(this, "A (SemiMajor Axis, km)", true, 0D, null);
    /**
     * Mean motion is required and passes no bound on either side.
     */
    protected final CosiConstrainedDouble fMotion = new CosiConstrainedDouble(this, "N (Mean Motion, degrees/day)", true, null, null);
    /**
     * Angles are bounded at -360 and 360, so signed values are accepted as well as 0 to 360.
     */
    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "L (Mean Longitude at EPOCH, degrees)", true, -360D, 360D);
    protected final CosiConstrainedDouble fLongPeriapse = new CosiConstrainedDouble(this, "W (Longitude of Periapse, degrees)", false, -360D, 360D);
    /**
     * The two rates are optional and pass no bounds.
     */
    protected final CosiConstrainedDouble fORate = new CosiConstrainedDouble(this, "Rate of Change of Longitude of Ascending Node (degrees/day)", false, null, null);
    protected final CosiConstrainedDouble fWRate = new CosiConstrainedDouble(this, "Rate of Change of Periapse (degrees/day)", false, null, null);
    protected final CosiCoordinatesField fParentPos = new CosiCoordinatesField(this, "Position of Parent Body Pole", false);

    static {
        // Runs once when the class loads. The builder is registered under this abstract class, not
        // under any subclass.
        FormFactory.registerFormBuilder(SatelliteSpecification.class, new SatelliteSpecificationFormBuilder<SatelliteSpecification>());
    }

    /**
     * Private, so every instance is built through the level constructors below. Requiredness is
     * settled before the fields go to setProperties, and completeInitialization runs last, once
     * every field exists.
     */
    private SatelliteSpecification() {

        // These fields are optional for a satellite.
        fEccen.setRequired(false);
        fInclin.setRequired(false);
        fNode.setRequired(false);
        fEquinox.setRequired(false);
        fParentPos.setRequired(false);

        // The array order is the order in which the fields are handed to setProperties.
        final TinaField[] fields = new TinaField[]{
                fSemiMajAxis,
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

        //Fields required
        fEpoch.setRequired(true);
        // Epoch and its time scale come from the superclass but are made required here, after the
        // array is built and before setProperties.
        fEpochTimeScale.setRequired(true);

        setProperties(fields);
        Cosi.completeInitialization(this, SatelliteSpecification.class);
    }

    /**
     * Constructs a satellite specification.
     *
     * @param level Model level in which the satellite specification is applicable.
     */
    protected SatelliteSpecification(int level) {
        this();
        // The level is set only after the no-arg constructor has finished field setup.
        this.setLevel(level);
    }

    /**
     * Constructs a satellite specification.
     *
     * @param level Model level in which the satellite specification is applicable.
     * @param elt Jdom2 DOM element for the satellite specification.
     */
    protected SatelliteSpecification(int level, Element elt) {
        this(level);
        // Parsing runs after the level is set, so values from the element land on fully set up
        // fields.
        this.initializeFromDom(elt);
    }

    /**
     * Get SemiMajAxis.
     *
     * @return SemiMajorAxis.
     */
    public Double getA() {
        return fSemiMajAxis.get();
    }

    /**
     * Get SemiMajAxis.
     *
     * @return SemiMajorAxis.
     */
    public String getAAsString() {
        return fSemiMajAxis.getValueAsString();
    }

    /**
     * Set SemiMajAxis.
     *
     * @param a SemiMajorAxis
     */
    public void setA(Double a) {
        fSemiMajAxis.set(a);
    }

    /**
     * Set SemiMajAxis.
     *
     * @param a SemiMajorAxis
     */
    public void setA(String a) {
        fSemiMajAxis.setValueFromString(a);
    }

    /**
     * Get mean motion.
     *
     * @return Mean Motion.
     */
    public Double getN() {
        return fMotion.get();
    }

    /**
     * Get mean motion.
     *
     * @return Mean Motion.
     */
    public String getNAsString() {
        return fMotion.getValueAsString();
    }

    /**
     * Set Mean Motion.
     *
     * @param n Mean Motion.
     */
    public void setN(Double n) {
        fMotion.set(n);
    }

    /**
     * Set Mean Motion.
     *
     * @param n Mean Motion.
     */
    public void setN(String n) {
        fMotion.setValueFromString(n);
    }

    /**
     * Get mean longitude at time of Epoch.
     *
     * @return Mean longitude at time of Epoch.
     */
    public Double getL() {
        return fLongitude.get();
    }

    /**
     * Get mean longitude at time of Epoch.
     *
     * @return Mean longitude at time of Epoch.
     */
    public String getLAsString() {
        return fLongitude.getValueAsString();
    }

    /**
     * Set mean longitude at time of Epoch.
     *
     * @param l mean longitude at time of Epoch.
     */
    public void setL(Double l) {
        fLongitude.set(l);
    }

    /**
     * Set mean longitude at time of Epoch.
     *
     * @param l mean longitude at time of Epoch.
     */
    public void setL(String l) {
        fLongitude.setValueFromString(l);
    }

    /**
     * Get W_SAT.
     *
     * @return W_SAT.
     */
    public Double getW_SAT() {
        return fLongPeriapse.get();
    }

    /**
     * Get W_SAT.
     *
     * @return W_SAT.
     */
    public String getW_SATAsString() {
        return fLongPeriapse.getValueAsString();
    }

    /**
     * Set W_SAT.
     *
     * @param w_sat W_SAT.
     */
    public void setW_SAT(Double w_sat) {
        fLongPeriapse.set(w_sat);
    }

    /**
     * Set W_SAT.
     *
     * @param w_sat W_SAT.
     */
    public void setW_SAT(String w_sat) {
        fLongPeriapse.setValueFromString(w_sat);
    }

    /**
     * Get O_RATE; rate of change of longitude of the ascending node. Only useful for circular orbits, or if the orbit's natural plane is not defined and another plane of reference
     * (such as the rotational equator of the parent body) is used
     *
     * @return O_RATE.
     */
    public Double getORate() {
        return fORate.get();
    }

    /**
     * Get O_RATE; rate of change of longitude of the ascending node. Only useful for circular orbits, or if the orbit's natural plane is not defined and another plane of reference
     * (such as the rotational equator of the parent body) is used
     *
     * @return O_RATE.
     */
    public String getORateAsString() {
        return fORate.getValueAsString();
    }

    /**
     * Set O_RATE; rate of change of longitude of the ascending node. Only useful for circular orbits, or if the orbit's natural plane is not defined and another plane of reference
     * (such as the rotational equator of the parent body) is used
     *
     * @param orate O_RATE.
     */
    public void setORate(Double orate) {
        fORate.set(orate);
    }

    /**
     * Set O_RATE; rate of change of longitude of the ascending node. Only useful for circular orbits, or if the orbit's natural plane is not defined and another plane of reference
     * (such as the rotational equator of the parent body) is used
     *
     * @param orate O_RATE.
     */
    public void setORate(String orate) {
        fORate.setValueFromString(orate);
    }

    /**
     * Get W_RATE; rate of change of longitude of periapse
     *
     * @return W_RATE.
     */
    public Double getWRate() {
        return fWRate.get();
    }

    /**
     * Get W_RATE; rate of change of longitude of periapse
     *
     * @return W_RATE.
     */
    public String getWRateAsString() {
        return fWRate.getValueAsString();
    }

    /**
     * Set W_RATE; rate of change of longitude of periapse
     *
     * @param wrate W_RATE.
     */
    public void setWRate(Double wrate) {
        fWRate.set(wrate);
    }

    /**
     * Set W_RATE; rate of change of longitude of periapse
     *
     * @param wrate W_RATE.
     */
    public void setWRate(String wrate) {
        fWRate.setValueFromString(wrate);
    }

    /**
     * Get RAP / DECP; intertial pole location of parent body
     *
     * @return RAP / DECP.
     */
    public Coords getParentPos() {
        // A null value passes the cast as null; toRPS2StringFormat checks for that before writing
        // RAP and DECP.
        return (Coords) fParentPos.getValue();
    }

    /**
     * Get RAP / DECP; intertial pole location of parent body
     *
     * @return RAP / DECP.
     */
    public String getParentPosAsString() {
        return fParentPos.getValueAsString();
    }

    /**
     * Set RAP / DECP; intertial pole location of parent body
     *
     * @param position RAP / DECP.
     */
    public void setParentPos(Coords position) {
        fParentPos.setValue(position);
    }

    /**
     * Set RAP / DECP; intertial pole location of parent body
     *
     * @param position RAP / DECP.
     */
    public void setParentPosFromString(String position) {
        fParentPos.setValueFromString(position);
    }

    @Override
    public String getTypeName() {
        return XMLNAME;
    }

    /**
     * Initialize from passed in XML element.
     *
     * @param elt JDOM2 element.
     */
    @Override
    public void initializeFromDom(Element elt) {
        // The superclass reads its part first. A null element then leaves every satellite field
        // untouched.
        super.initializeFromDom(elt);
        // get A
        try {
            if (elt != null) {
                Attribute a = elt.getAttribute("A");
                if (a != null) {
                    this.setA(a.getValue());
                }

                // get epoch
                Element epoch = elt.getChild("Epoch");
                if (epoch != null) {
                    // Only a Date result is applied. Any other result leaves the epoch as it was,
                    // and the Epoch attribute is not consulted in that case.
                    Object date = JdomUtilities.getDateFromElement(epoch);
                    if (date instanceof Date) {
                        this.setEpoch((Date) date);
                    }
                } else { // Backup in case we have an old XML file without an Element for this field, just in case.
                    // The Epoch attribute is read only when there is no Epoch child element.
                    this.setEpoch(elt.getAttributeValue("Epoch"));
                }
                //EpochTimeScale
                Attribute timeScaleAttr = elt.getAttribute("EpochTimeScale");
                // A missing attribute means TDB. initializeDomElement always writes this
                // attribute, so files saved by this class never depend on the default.
                if (timeScaleAttr != null) {
                    this.setEpochTimeScale(timeScaleAttr.getValue());
                } else {
                    //Backwards compatibility.
                    this.setEpochTimeScale("TDB");
                }

                //get N
                Attribute n = elt.getAttribute("N");
                if (n != null) {
                    this.setN(n.getValue());
                }

                //get L
                Attribute l = elt.getAttribute("L");
                if (l != null) {
                    this.setL(l.getValue());
                }

                //get E
                Attribute e = elt.getAttribute("E");
                if (e != null) {
                    this.setE(e.getValue());
                }

                //get I
                Attribute i = elt.getAttribute("I");
                if (i != null) {
                    this.setI(i.getValue());
                }

                //get O
                Attribute o = elt.getAttribute("O");
                if (o != null) {
                    this.setO(o.getValue());
                }

                //get W
                Attribute w = elt.getAttribute("W");
                if (w != null) {
                    // The XML attribute W feeds the longitude of periapse field, not the
                    // superclass's W.
                    this.setW_SAT(w.getValue());
                }

                //get ORate
                Attribute oRate = elt.getAttribute("ORate");
                if (oRate != null) {
                    this.setORate(oRate.getValue());
                }

                //get WRate
                Attribute wRate = elt.getAttribute("WRate");
                if (wRate != null) {
                    this.setWRate(wRate.getValue());
                }

                //get ParentBody
                Element parentBody = elt.getChild("ParentBody");
                // The child element form is only ever read. initializeDomElement always writes the
                // parent position as the ParentBody attribute instead.
                if (parentBody != null) {
                    //RA
                    String ra = "00 00 00.00";  //default
                    // Each RA or DEC part absent from the element stays at its zero default.
                    String hour = "00";
                    String min = "00";
                    String sec = "00.00";
                    Element raElement = parentBody.getChild("RA");
                    if (raElement != null) {
                        ra = raElement.getText();
                        if (ra == null || ra == "") {
                            Attribute part = raElement.getAttribute("Hrs");
                            if (part != null) {
                                hour = part.getValue();
                            }
                            part = raElement.getAttribute("Mins");
                            if (part != null) {
                                min = part.getValue();
                            }
                            part = raElement.getAttribute("Secs");
                            if (part != null) {
                                sec = part.getValue();
                            }
                            ra = hour + " " + min + " " + sec;
                        }
                    }
                    //DEC
                    String dec = "00 00 00.00";  //default
                    String degree = "00";
                    String arcmin = "00";
                    String arcsec = "00.00";
                    Element decElement = parentBody.getChild("DEC");
                    if (decElement != null) {
                        dec = decElement.getText();
                        if (dec == null || dec == "") {
                            Attribute part = decElement.getAttribute("Degrees");
                            if (part != null) {
                                degree = part.getValue();
                            }
                            part = decElement.getAttribute("Arcmin");
                            if (part != null) {
                                arcmin = part.getValue();
                            }
                            part = decElement.getAttribute("Arcsec");
                            if (part != null) {
                                arcsec = part.getValue();
                            }
                            dec = degree + " " + arcmin + " " + arcsec;
                        }
                    }
                    // Both strings must be space separated, hours/minutes/seconds and
                    // degrees/arcminutes/arcseconds, to match SPACE_SEPARATOR_STYLE. A missing RA
                    // or DEC child contributes "00 00 00.00".
                    this.setParentPos(Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, ra, dec));
                } else {
                    // The attribute form is consulted only when no ParentBody child element
                    // exists.
                    if (elt.getAttribute("ParentBody") != null) { //if Children Element does not exist, use Attribute
                        this.setParentPosFromString(elt.getAttribute("ParentBody").getValue());
                    }
                }
                //equinox
                Attribute equi = elt.getAttribute("Equinox");
                if (equi != null) {
                    this.setEquinox(equi.getValue());
                }
            }
        } catch (Exception ex) {
            // Any failure stops parsing at that point and is only printed, never rethrown. Fields
            // read before it keep their new values, and the rest keep whatever they held before.
            ex.printStackTrace();
        }
    }

    /**
     * Initialize the passed in Element.
     *
     * @param elt JDOM2 element.
     */
    @Override
    protected void initializeDomElement(Element elt) {
        //Make sure superclass's XML gets saved.
        super.initializeDomElement(elt);
        // Null values are left out rather than written empty, so reading back leaves those fields
        // unset. A, N and L are skipped when null even though they are required.
        if (this.getA() != null) {
            elt.setAttribute("A", this.getAAsString());
        }
        // save epoch
        elt.setAttribute("Epoch", this.getEpochAsString()); //EPOCH should always get saved.

        //save epoch timescale
        elt.setAttribute("EpochTimeScale", this.getEpochTimeScale()); //EpochTimeScale also should always get saved.

        if (this.getN() != null) {
            elt.setAttribute("N", this.getNAsString());
        }

        if (this.getL() != null) {
            elt.setAttribute("L", this.getLAsString());
        }

        if (this.getE() != null) {
            elt.setAttribute("E", this.getEAsString());
        }

        if (this.getI() != null) {
            elt.setAttribute("I", this.getIAsString());
        }

        if (this.getO() != null) {
            elt.setAttribute("O", this.getOAsString());
        }

        if (this.getW_SAT() != null) {
            elt.setAttribute("W", this.getW_SATAsString());
        }

        if (this.getORate() != null) {
            elt.setAttribute("ORate", this.getORateAsString());
        }

        if (this.getWRate() != null) {
            elt.setAttribute("WRate", this.getWRateAsString());
        }

        //ParentBody is saved as an Attribute only.
        if (!fParentPos.getValueAsString().isEmpty()) {
            // The position is saved as its string form and read back through
            // setParentPosFromString. An empty string writes no attribute.
            elt.setAttribute("ParentBody", fParentPos.getValueAsString());
        }
        if (this.getEquinox() != null) {
            elt.setAttribute("Equinox", this.getEquinox());
        }
    }

    /**
     * Build and return a DOM element.
     *
     * @return JDOM2 element.
     */
    @Override
    public Element getDomElement() {
        // A new element is built on every call.
        final Element result = new Element(XMLNAME);
        initializeDomElement(result);
        return result;
    }
    
    /**
     * Key names here differ from the XML ones: ORate and WRate become O_RATE and W_RATE. A, EPOCH,
     * EpochTimeScale, N and L are always written; the remaining keys appear only when their value
     * is non-null.
     */
    @Override
    public String toRPS2StringFormat(boolean useStringValues) {
        // semimajor axis
        String s = "TYPE=SAT" + ",A=" + (useStringValues ? getAAsString() : getA());

        // epoch
        s += ",EPOCH=" + (useStringValues ? getEpochAsString() : toRPS2StringFromDate(getEpoch()));

        //EpochTimeScale
        s += ",EpochTimeScale=" + getEpochTimeScale();

        // Mean Motion
        s += ",N=" + (useStringValues ? getNAsString() : getN());

        // L
        s += ",L=" + (useStringValues ? getLAsString() : getL());

        // eccentricity
        if (getE() != null) {
            s += ",E=" + (useStringValues ? getEAsString() : getE());
        }

        // inclination
        if (getI() != null) {
            s += ",I=" + (useStringValues ? getIAsString() : getI());
        }

        // node
        if (getO() != null) {
            s += ",O=" + (useStringValues ? getOAsString() : getO());
        }

        // W_SAT
        if (getW_SAT() != null) {
            s += ",W=" + (useStringValues ? this.getW_SATAsString() : this.getW_SAT());
        }

        // O_RATE
        if (this.getORate() != null) {
            s += ",O_RATE=" + (useStringValues ? this.getORateAsString() : this.getORate());
        }

        // W_RATE
        if (this.getWRate() != null) {
            s += ",W_RATE=" + (useStringValues ? this.getWRateAsString() : this.getWRate());
        }

        //Parent Body
        if (this.getParentPos() != null) {
            String raP = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, this.getParentPos().ra());
            String decP = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, this.getParentPos().dec());
            if (raP != null) {
                s += ",RAP=" + raP.toUpperCase();
            }
            if (decP != null) {
                decP = decP.toUpperCase();
                // Replacement runs after uppercasing, so only the uppercase minute and second
                // letters become ' and ". RA keeps its letters.
                decP = decP.replace('M', '\'');
                decP = decP.replace('S', '\"');
                s += ",DECP=" + decP;
            }
        }

        //Equinox
        if (this.getEquinox() != null) {
            s += ",EQUINOX=" + this.getEquinox();
        }

        return s;
    }

    @Override
    public String toString() {
        // The prefix comes before the superclass text.
        return "Satellite " + super.toString();
    }

}
