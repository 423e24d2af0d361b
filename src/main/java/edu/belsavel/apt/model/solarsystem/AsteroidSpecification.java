/*
 * Models an asteroid orbit as form fields for semi-major axis, mean anomaly and an optional
 * non-gravitational scaling radius, alongside the other elements and Horizons fields the
 * superclass holds. The no-argument constructor sets a flat property list of all these fields and
 * makes epoch and epoch time scale required; the Element constructor then fills them from XML.
 * Values arrive from XML (initializeFromDom), from a Horizons element map (mapOrbitalElements) or
 * from setters, and leave as an "Asteroid" element or an RPS2 key=value string. A Cosi constraint
 * ties the semi-major-axis lower bound to the eccentricity.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.apt.view.solarsystem.AsteroidSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.jdombinding.JdomUtilities;

import java.util.Date;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class AsteroidSpecification extends SmallBodiesSpecification
{
    public static final String XMLNAME = "Asteroid";

    static
    {
        // Registers the form builder once, when the class is first loaded.
        FormFactory.registerFormBuilder(AsteroidSpecification.class, new AsteroidSpecificationFormBuilder<AsteroidSpecification>());
    }

    /**
     * Empty hook called from the constructor; an override in a subclass runs before that
     * subclass's own field initializers.
     */
    protected void setupHelpTags() {
    }

    /**
     * The 0.0 minimum is only the starting state; updateMinSemiMajorAxis removes or restores it
     * according to the eccentricity.
     */
    protected final CosiConstrainedDouble fSemiMajAxis = new CosiConstrainedDouble( this, "A (SemiMajor Axis, AU)", true, 0.0, null);
    /**
     * Mean anomaly accepts -360 to 360 degrees, so both signed and full-turn values are in range.
     */
    protected final CosiConstrainedDouble fMeanAnomal  = new CosiConstrainedDouble(this, "M (Mean Anomaly, degrees)", true, -360.0, 360.0);
    /**
     * Optional and unbounded on both sides; it stays unset unless XML, Horizons or a setter
     * supplies it.
     */
    protected final CosiConstrainedDouble fNonGravScalingRadius = new CosiConstrainedDouble(this, "R0 (Scaling Radius as Normalizing Radius, AU)", false, null, null);

    public AsteroidSpecification()
    {
        super();

        // Lists every field this class exposes, grouped as Horizons metadata, core elements with
        // epoch data, then non-gravitational parameters.
        TinaField[] relProps = new TinaField[] {
                fHorizonsName, fHorizonsId, fUseHorizons, fHorizonsSolutionDate, fHorizonsDateObtained, fOrbitalElementsSource,
                fSemiMajAxis, fEccen, fInclin, fNode, fArgPerihelion, fMeanAnomal, fEquinox, fEpoch, fEpochTimeScale, fAccel1, fAccel2, fAccel3,
                fNonGravScalingRadius, fNonGravNormalization, fNonGravScalingLaw, fNonGravNExp, fNonGravKExp, fNonGravAmrat
        };
        
        // Must have epoch and time scale for this kind of specification.
        fEpoch.setRequired(true);
        fEpochTimeScale.setRequired(true);

        // Replaces the property list set up by the superclass.
        setProperties(relProps);

        setupHelpTags();

        Cosi.completeInitialization(this, AsteroidSpecification.class);
    }

    public AsteroidSpecification(final Element element)
    {
        // Builds the defaults first, so fields absent from the element keep their constructor
        // values.
        this();
        initializeFromDom(element);
    }

    public Double getA() { return fSemiMajAxis.getValue(); }
    public String getAAsString() { return fSemiMajAxis.getValueAsString(); }
    public void setA(Double a) { fSemiMajAxis.setValue(a); }
    public void setA(String a) { fSemiMajAxis.setValueFromString(a); }

    public Double getM() { return fMeanAnomal.getValue(); }
    public String getMAsString() { return fMeanAnomal.getValueAsString(); }
    public void setM(Double m) { fMeanAnomal.setValue(m); }
    public void setM(String m) { fMeanAnomal.setValueFromString(m); }

    public Double getR0() { return fNonGravScalingRadius.get(); }
    public String getR0AsString() { return fNonGravScalingRadius.getValueAsString(); }
    public void setR0(Double r0) { fNonGravScalingRadius.set(r0); }
    public void setR0(String r0) { fNonGravScalingRadius.setValueFromString(r0); }

    public String getTypeName()
    {
        return XMLNAME;
    }

    @Override
	public void initializeFromDom(final Element e)
    {
        super.initializeFromDom(e);

        // An exception anywhere below is only printed, and the attributes after the failing one
        // are not read.
        try {
            // A null element skips all of this class's attributes.
            if (e != null)
            {
                Attribute att;

                // Get the core orbital elements
                att = e.getAttribute("A");
                if (att != null) {
                    fSemiMajAxis.setValueFromString(att.getValue());
                }

                att = e.getAttribute("E");
                if (att != null) {
                    fEccen.setValueFromString(att.getValue());
                }

                att = e.getAttribute("I");
                if (att != null) {
                    fInclin.setValueFromString(att.getValue());
                }

                att = e.getAttribute("O");
                if (att != null) {
                    fNode.setValueFromString(att.getValue());
                }

                att = e.getAttribute("W");
                if (att != null) {
                    fArgPerihelion.setValueFromString(att.getValue());
                }

                att = e.getAttribute("M");
                if (att != null) {
                    fMeanAnomal.setValueFromString(att.getValue());
                }

                // Now the epoch info
                att = e.getAttribute("Equinox");
                if (att != null) {
                    setEquinox(att.getValue());
                }

                // An Epoch child element takes priority over the attribute; its value is applied
                // only when JdomUtilities returns a Date, so any other result leaves the epoch
                // unchanged.
                Element epoch = e.getChild("Epoch");
                if (epoch != null) {
                    Object epochDate = JdomUtilities.getDateFromElement(epoch);
                    if (epochDate instanceof Date) {
                        setEpoch((Date) epochDate);
                    }
                }
                else {
                    // No Epoch child element; fall back to the Epoch attribute string.
                     setEpoch(e.getAttributeValue("Epoch"));
                }
                // An absent time scale is set to TDB instead of being left unset; the constructor
                // marks this field required.
                att = e.getAttribute("EpochTimeScale");
                if (att != null) {
                    setEpochTimeScale(att.getValue());
                }
                else {
                    // Default to TDB when no time scale is given.
                    setEpochTimeScale("TDB");
                }

                // The non-gravitational perturbation parameters
                att = e.getAttribute("R0");
                if (att != null) {
                    fNonGravScalingRadius.setValueFromString(att.getValue());
                }

            }
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }

    @Override
	protected void initializeDomElement(final Element e)
    {
        super.initializeDomElement(e);

        // Set the core orbital elements
        if (getA() != null) {
            e.setAttribute("A", getAAsString());
        }
        if (getE() != null) {
            e.setAttribute("E", getEAsString());
        }
        if (getI() != null) {
            e.setAttribute("I", getIAsString());
        }
        if (getO() != null) {
            e.setAttribute("O", getOAsString());
        }
        if (getW() != null) {
            e.setAttribute("W", getWAsString());
        }
        if (getM() != null) {
            e.setAttribute("M", getMAsString());
        }

        // Set the epoch info
        if (getEquinox() != null) {
            e.setAttribute("Equinox", getEquinox());
        }
        // Epoch and its time scale are written unconditionally, as attributes rather than as an
        // Epoch child element.
        e.setAttribute("Epoch", getEpochAsString());
        e.setAttribute("EpochTimeScale", getEpochTimeScale());

        // Save R0, if defined
        if (getR0() != null) {
            e.setAttribute("R0", getR0AsString());
        }
    }


    @Override
	public Element getDomElement() {
        // The element is named XMLNAME and gets the superclass attributes first, then this
        // class's.
        final Element e = new Element(XMLNAME);
        initializeDomElement(e);
        return e;
    }

    @Override
    public String toRPS2StringFormat(boolean asString) {
        // Builds comma-separated KEY=value pairs; asString picks the fields' text forms, otherwise
        // the typed values, which string concatenation renders as "null" when unset. EQUINOX and
        // EpochTimeScale always use their strings. Example: with A 2.5 and E 0.1 the text starts
        // "TYPE=ASTEROID,A=2.5,E=0.1,".
        String header = "TYPE=ASTEROID,A=" + (asString ? getAAsString() : getA())
                        + ",E=" + (asString ? getEAsString() : getE())
                        + ",I=" + (asString ? getIAsString() : getI())
                        + ",O=" + (asString ? getOAsString() : getO())
                        + ",W=" + (asString ? getWAsString() : getW())
                        + ",M=" + (asString ? getMAsString() : getM())
                        + ",EQUINOX=" + (getEquinox())
                        + ",EPOCH=" + (asString ? getEpochAsString() : toRPS2StringFromDate(getEpoch()))
                        + ",EpochTimeScale=" + getEpochTimeScale();
        // R0 is appended only when specified; the superclass's own text then follows the header.
        if (fNonGravScalingRadius.isSpecified()) {
            header += ",R0=" + (asString ? getR0AsString() : getR0());
        }

        return header + super.toRPS2StringFormat(asString);
    }

    @Override
    public String toString() {
        return XMLNAME + " " + super.toString();
    }

    // methods for Horizons dynamic ephemeris interface
    @Override
    public void clearOrbitalElements() {
        // After the superclass clears its fields, this nulls the elements this class reads from
        // XML or Horizons, including epoch, time scale and R0.
        super.clearOrbitalElements();

        // clear element TinaFields
        fSemiMajAxis.set(null);
        fEccen.set(null);
        fInclin.set(null);
        fNode.set(null);
        fArgPerihelion.set(null);
        fMeanAnomal.set(null);
        fEpoch.set(null);
        fEpochTimeScale.set(null);
        fNonGravScalingRadius.set(null);
    }

    @Override
    protected void setOrbitalElementFieldsEditable(boolean editable) {
        super.setOrbitalElementFieldsEditable(editable);
        fSemiMajAxis.setEditable(editable);
        fEccen.setEditable(editable);
        fInclin.setEditable(editable);
        fNode.setEditable(editable);
        fArgPerihelion.setEditable(editable);
        fMeanAnomal.setEditable(editable);
        fEquinox.setEditable(editable);
        fEpoch.setEditable(editable);
        fEpochTimeScale.setEditable(editable);
        fNonGravScalingRadius.setEditable(editable);
    }

    @Override
    protected void mapOrbitalElements(Map<HorizonsOrbitalElements, String> orbitalElements) {
        super.mapOrbitalElements(orbitalElements);
        // Underscores in the solution date are replaced with spaces before it is stored.
        setHorizonsSolutionDate(orbitalElements.get(HorizonsOrbitalElements.SOLUTION_DATE).replaceAll("_", " "));
        setA(orbitalElements.get(HorizonsOrbitalElements.SEMI_MAJOR_AXIS));
        setE(orbitalElements.get(HorizonsOrbitalElements.ECCENTRICITY));
        setI(orbitalElements.get(HorizonsOrbitalElements.INCLINATION));
        setO(orbitalElements.get(HorizonsOrbitalElements.LONGITUDE_OF_ASCENDING_NODE));
        setW(orbitalElements.get(HorizonsOrbitalElements.ARG_PERIHELION));
        setM(orbitalElements.get(HorizonsOrbitalElements.MEAN_ANOMALY));
        // The epoch arrives as a Julian date and is converted by parseJulianDate, then set
        // directly on the field.
        fEpoch.set(parseJulianDate(orbitalElements.get(HorizonsOrbitalElements.EPOCH)));
        // Horizons solutions always use TDB as the epoch time scale.
        setEpochTimeScale("TDB");
        // R0 comes from the scaling-or-sublimation radius entry and passes through the String
        // setter.
        setR0(orbitalElements.get(HorizonsOrbitalElements.SCALING_OR_SUBLIMATION_RADIUS_NONGRAVITY));
    }

    @Override
    public MovingObjectHorizonsSpecification.MinorBodyType getMinorBodyType() {
        return MovingObjectHorizonsSpecification.MinorBodyType.ASTEROID;
    }

    /**
     * Marked as a Cosi constraint. With eccentricity unset or above 1 (an open hyperbolic orbit,
     * whose semi-major axis is negative) the minimum is removed; otherwise it is 0.0. Example: E =
     * 1.2 allows A = -3.0, while E = 1.0 or 0.3 keeps A bounded below by 0.0.
     */
    @CosiConstraint
    private void updateMinSemiMajorAxis() {
        if (getE() == null || getE() > 1.0) {
            fSemiMajAxis.setMin(null);
        }
        else {
            fSemiMajAxis.setMin(0.0);
        }
    }



}
