package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Specification of parameters for a small bodies.
 */
public abstract class SmallBodiesSpecification extends MovingObjectHorizonsSpecification {

    //fields related to small bodies
    protected final CosiConstrainedDouble fAccel1 = new CosiConstrainedDouble(this, "A1 (Radial Nongravity Acceleration, AU/day^2)", false, null, null);
    /**
     * All eight nongravitational terms are optional and pass no bounds. The same eight are listed
     * again in initializeFromDom, initializeDomElement, toRPS2StringFormat, mapOrbitalElements,
     * clearOrbitalElements and setOrbitalElementFieldsEditable, so adding a term means adding it
     * to each of those.
     */
    protected final CosiConstrainedDouble fAccel2 = new CosiConstrainedDouble(this, "A2 (Velocity Vector Acceleration, AU/day^2)", false, null, null);
    protected final CosiConstrainedDouble fAccel3 = new CosiConstrainedDouble(this, "A3 (Acceleration Perpendicular to A1&A2, AU/day^2)", false, null, null);
    protected final CosiConstrainedDouble fNonGravNormalization = new CosiConstrainedDouble(this, "ALN (Normalizing Factor)", false, null, null);
    protected final CosiConstrainedDouble fNonGravScalingLaw = new CosiConstrainedDouble(this, "NM (Primary Radial Scaling Law Exponent)", false, null, null);
    protected final CosiConstrainedDouble fNonGravNExp = new CosiConstrainedDouble(this, "NN (N Distance Exponent)", false, null, null);
    protected final CosiConstrainedDouble fNonGravKExp = new CosiConstrainedDouble(this, "NK (K Distance Exponent)", false, null, null);
    protected final CosiConstrainedDouble fNonGravAmrat = new CosiConstrainedDouble(this, "AMRAT (Solar radiation pressure term, m^2/kg)", false, null, null);

    /**
     * Constructor.
     *
     */
    public SmallBodiesSpecification() {
        // Completes initialization for the fields this class adds. Unlike SatelliteSpecification,
        // it does not call setProperties.
        Cosi.completeInitialization(this, SmallBodiesSpecification.class);
    }

    /**
     * Get A1.
     *
     * @return A1RadialNongravityAcceleration.
     */
    public Double getA1() {
        return fAccel1.get();
    }

    /**
     * Get A1.
     *
     * @return A1RadialNongravityAcceleration.
     */
    public String getA1AsString() {
        return fAccel1.getValueAsString();
    }

    /**
     * Set A1.
     *
     * @param a1 A1 Radial Nongravity Acceleration.
     */
    public void setA1(Double a1) {
        fAccel1.set(a1);
    }

    /**
     * Set A1.
     *
     * @param a1 A1 Radial Nongravity Acceleration.
     */
    public void setA1(String a1) {
        fAccel1.setValueFromString(a1);
    }

    /**
     * Get A2.
     *
     * @return A2 Velocity Vector Acceleration.
     */
    public Double getA2() {
        return fAccel2.get();
    }

    /**
     * Get A2.
     *
     * @return A2 Velocity Vector Acceleration.
     */
    public String getA2AsString() {
        return fAccel2.getValueAsString();
    }

    /**
     * Set A2.
     *
     * @param a2 A2 Velocity Vector Acceleration.
     */
    public void setA2(Double a2) {
        fAccel2.set(a2);
    }

    /**
     * Set A2.
     *
     * @param a2 A2 Velocity Vector Acceleration.
     */
    public void setA2(String a2) {
        fAccel2.setValueFromString(a2);
    }

    /**
     * Get A3.
     *
     * @return A3 Acceleration Perpendicular to A1 and A2.
     */
    public Double getA3() {
        return fAccel3.get();
    }

    /**
     * Get A3.
     *
     * @return A3 Acceleration Perpendicular to A1 and A2.
     */
    public String getA3AsString() {
        return fAccel3.getValueAsString();
    }

    /**
     * Set A3.
     *
     * @param a3 A3 Acceleration Perpendicular to A1 and A2.
     */
    public void setA3(Double a3) {
        fAccel3.set(a3);
    }

    /**
     * Set A3.
     *
     * @param a3 A3 Acceleration Perpendicular to A1 and A2.
     */
    public void setA3(String a3) {
        fAccel3.setValueFromString(a3);
    }

    /**
     * Get ALN.
     *
     * @return ALN Normalizing Factor.
     */
    public Double getALN() {
        return fNonGravNormalization.get();
    }

    /**
     * Get ALN.
     *
     * @return ALN Normalizing Factor
     */
    public String getALNAsString() {
        return fNonGravNormalization.getValueAsString();
    }

    /**
     * Set ALN.
     *
     * @param aln ALN Normalizing Factor.
     */
    public void setALN(Double aln) {
        fNonGravNormalization.set(aln);
    }

    /**
     * Set ALN.
     *
     * @param aln ALN Normalizing Factor.
     */
    public void setALN(String aln) {
        fNonGravNormalization.setValueFromString(aln);
    }

    /**
     * Get NM.
     *
     * @return NM Primary radial scaling law exponent.
     */
    public Double getNM() {
        return fNonGravScalingLaw.get();
    }

    /**
     * Get NM.
     *
     * @return NM Primary radial scaling law exponent.
     */
    public String getNMAsString() {
        return fNonGravScalingLaw.getValueAsString();
    }

    /**
     * Set NM.
     *
     * @param nm NM Primary radial scaling law exponent.
     */
    public void setNM(Double nm) {
        fNonGravScalingLaw.set(nm);
    }

    /**
     * Set NM.
     *
     * @param nm NM Primary radial scaling law exponent.
     */
    public void setNM(String nm) {
        fNonGravScalingLaw.setValueFromString(nm);
    }

    /**
     * Get NN.
     *
     * @return NN Distance exponent.
     */
    public Double getNN() {
        return fNonGravNExp.get();
    }

    /**
     * Get NN.
     *
     * @return NN Distance exponent.
     */
    public String getNNAsString() {
        return fNonGravNExp.getValueAsString();
    }

    /**
     * Set NN.
     *
     * @param nn NN Distance exponent.
     */
    public void setNN(Double nn) {
        fNonGravNExp.set(nn);
    }

    /**
     * Set NN.
     *
     * @param nn NN Distance exponent.
     */
    public void setNN(String nn) {
        fNonGravNExp.setValueFromString(nn);
    }

    /**
     * Get NK.
     *
     * @return NK Distance exponent.
     */
    public Double getNK() {
        return fNonGravKExp.get();
    }

    /**
     * Get NK.
     *
     * @return NK Distance exponent.
     */
    public String getNKAsString() {
        return fNonGravKExp.getValueAsString();
    }

    /**
     * Set NK.
     *
     * @param nk NK Distance exponent.
     */
    public void setNK(Double nk) {
        fNonGravKExp.set(nk);
    }

    /**
     * Set NK.
     *
     * @param nk NK Distance exponent.
     */
    public void setNK(String nk) {
        fNonGravKExp.setValueFromString(nk);
    }

    /**
     * Get Amrat.
     *
     * @return Amrat Solar radiation pressure term.
     */
    public Double getAmrat() {
        return fNonGravAmrat.get();
    }

    /**
     * Get Amrat.
     *
     * @return Amrat Solar radiation pressure term.
     */
    public String getAmratAsString() {
        return fNonGravAmrat.getValueAsString();
    }

    /**
     * Set Amrat.
     *
     * @param amrat Amrat Solar radiation pressure term.
     */
    public void setAmrat(Double amrat) {
        fNonGravAmrat.set(amrat);
    }

    /**
     * Set Amrat.
     *
     * @param amrat Amrat Solar radiation pressure term.
     */
    public void setAmrat(String amrat) {
        fNonGravAmrat.setValueFromString(amrat);
    }

    /**
     * Initialize from passed in XML element.
     *
     * @param elt JDOM2 element.
     */
    @Override
    public void initializeFromDom(Element elt) {
        super.initializeFromDom(elt);
        // There is no null check on the element here. A null element reaches the try, and the
        // resulting NullPointerException is printed rather than thrown.
        try {
            //get A1
            Attribute a1 = elt.getAttribute("A1");
            if (a1 != null) {
                // The fields are set directly, which has the same effect as the string setters
                // above.
                fAccel1.setValueFromString(a1.getValue());
            }

            //get A2
            Attribute a2 = elt.getAttribute("A2");
            if (a2 != null) {
                fAccel2.setValueFromString(a2.getValue());
            }

            //get A3
            Attribute a3 = elt.getAttribute("A3");
            if (a3 != null) {
                fAccel3.setValueFromString(a3.getValue());
            }

            //get ALN
            Attribute aln = elt.getAttribute("ALN");
            if (aln != null) {
                fNonGravNormalization.setValueFromString(aln.getValue());
            }

            //get NM
            Attribute nm = elt.getAttribute("NM");
            if (nm != null) {
                fNonGravScalingLaw.setValueFromString(nm.getValue());
            }

            //get NN
            Attribute nn = elt.getAttribute("NN");
            if (nn != null) {
                fNonGravNExp.setValueFromString(nn.getValue());
            }

            //get NK
            Attribute nk = elt.getAttribute("NK");
            if (nk != null) {
                fNonGravKExp.setValueFromString(nk.getValue());
            }

            //get Amrat
            Attribute amrat = elt.getAttribute("Amrat");
            if (amrat != null) {
                // The attribute is named Amrat in the XML and AMRAT in the RPS2 string.
                fNonGravAmrat.setValueFromString(amrat.getValue());
            }

        } catch (Exception ex) {
            // A failing attribute stops the remaining ones from being read. Terms already set keep
            // their new values.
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
        // Null values are omitted, so an unset term is still unset after a save and reload.
        if (this.getA1() != null) {
            elt.setAttribute("A1", this.getA1AsString());
        }

        if (this.getA2() != null) {
            elt.setAttribute("A2", this.getA2AsString());
        }

        if (this.getA3() != null) {
            elt.setAttribute("A3", this.getA3AsString());
        }

        if (this.getALN() != null) {
            elt.setAttribute("ALN", this.getALNAsString());
        }

        if (this.getNM() != null) {
            elt.setAttribute("NM", this.getNMAsString());
        }

        if (this.getNN() != null) {
            elt.setAttribute("NN", this.getNNAsString());
        }

        if (this.getNK() != null) {
            elt.setAttribute("NK", this.getNKAsString());
        }

        if (this.getAmrat() != null) {
            elt.setAttribute("Amrat", this.getAmratAsString());
        }

    }
    
    @Override
    public String toRPS2StringFormat(boolean useStringValues) {
        // Returns only a fragment that starts with a comma per term, with no type prefix and no
        // superclass values. The result is empty when no term is specified. For example, with only
        // A1 specified as 1.0E-9 and useStringValues false, the result is ",A1=1.0E-9".
        String s = "";

        // Inclusion here is decided by isSpecified, whereas the XML writer tests for null.
        if (fAccel1.isSpecified()) {
            s += ",A1=" + (useStringValues ? getA1AsString() : getA1());
        }

        if (fAccel2.isSpecified()) {
            s += ",A2=" + (useStringValues ? getA2AsString() : getA2());
        }

        if (fAccel3.isSpecified()) {
            s += ",A3=" + (useStringValues ? getA3AsString() : getA3());
        }

        if (fNonGravNormalization.isSpecified()) {
            s += ",ALN=" + (useStringValues ? getALNAsString() : getALN());
        }

        if (fNonGravScalingLaw.isSpecified()) {
            s += ",NM=" + (useStringValues ? getNMAsString() : getNM());
        }

        if (fNonGravNExp.isSpecified()) {
            s += ",NN=" + (useStringValues ? getNNAsString() : getNN());
        }

        if (fNonGravKExp.isSpecified()) {
            s += ",NK=" + (useStringValues ? getNKAsString() : getNK());
        }

        if (fNonGravAmrat.isSpecified()) {
            s += ",AMRAT=" + (useStringValues ? getAmratAsString() : getAmrat());
        }

        return s;
    }

    @Override
    protected void mapOrbitalElements(Map<HorizonsOrbitalElements, String> parseResults) {
        // A key missing from the map yields null, which is passed straight to the string setter.
        setA1(parseResults.get(HorizonsOrbitalElements.RADIAL_NONGRAVITY_ACCELERATION));
        setA2(parseResults.get(HorizonsOrbitalElements.VELOCITY_VECTOR_ACCELERATION));
        setA3(parseResults.get(HorizonsOrbitalElements.ACCELERATION_PERPENDICULAR));
        setALN(parseResults.get(HorizonsOrbitalElements.NORMALIZATION_NONGRAVITY));
        setNM(parseResults.get(HorizonsOrbitalElements.SCALING_LAW_NONGRAVITY));
        setNN(parseResults.get(HorizonsOrbitalElements.N_EXPONENT_NONGRAVITY));
        setNK(parseResults.get(HorizonsOrbitalElements.K_EXPONENT_NONGRAVITY));
        setAmrat(parseResults.get(HorizonsOrbitalElements.AMRAT_NONGRAVITY));
    }

    @Override
    public void clearOrbitalElements() {
        // Only the eight nongravitational terms are cleared here.
        fAccel1.set(null);
        fAccel2.set(null);
        fAccel3.set(null);
        fNonGravNormalization.set(null);
        fNonGravScalingLaw.set(null);
        fNonGravNExp.set(null);
        fNonGravKExp.set(null);
        fNonGravAmrat.set(null);
    }

    @Override
    protected void setOrbitalElementFieldsEditable(boolean editable) {
        // Only these eight terms are toggled.
        fAccel1.setEditable(editable);
        fAccel2.setEditable(editable);
        fAccel3.setEditable(editable);
        fNonGravNormalization.setEditable(editable);
        fNonGravScalingLaw.setEditable(editable);
        fNonGravNExp.setEditable(editable);
        fNonGravKExp.setEditable(editable);
        fNonGravAmrat.setEditable(editable);
    }

}
