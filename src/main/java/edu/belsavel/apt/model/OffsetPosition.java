/*
 * Models a target position defined as an RA and Dec offset from another fixed target, with a
 * chosen unit for each offset. The object listens to its own target and offset changes, and to
 * coordinate and uncertainty events from the chosen target. On each such event it recomputes its
 * stored coordinates as the target's coordinates plus the offset in degrees, and copies the
 * target's uncertainties. setTinaDocument supplies the document's target list, which the
 * constraint method filters into the chooser's legal values. The same fields are read from and
 * written to an XML element and rendered as a .prop-file position string.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Stream;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class OffsetPosition
        extends
            TargetPosition
        implements
            PropertyChangeListener,
            TargetContainer,
            CoordinatesContainer
{
    // Offset Target Specific
    public static final String TARGET = "From Target";
    public static final String OFFSET_TYPE = "Offset Type";
    public static final String OFFSET = "Offset";
    public static final String RAOFF = "RA Offset";
    public static final String DECOFF = "Dec Offset";
    public static final String RAOFF_UNITS = "RA Offset Units";
    public static final String DECOFF_UNITS = "Dec Offset Units";

    public static final String EQUATORIAL = "Equatorial";
    public static final String RECTANGULAR = "Rectangular";
    public static final String POLAR = "Polar";
    /**
     * Legal values for fOffsetType, which defaults to EQUATORIAL; only the equatorial type gets
     * offsets read from XML, written to XML or printed in the position string.
     */
    public static final String[] sOFFSET_TYPES = new String[] {EQUATORIAL, RECTANGULAR, POLAR};
    /**
     * Unit choices for each offset; getPropFileUnits maps each of them to a one-character .prop
     * suffix.
     */
    public static final String[] sRA_OFF_UNITS = new String[] {"Secs", "Degrees"};
    public static final String[] sDEC_OFF_UNITS = new String[] {"Degrees", "Arcmin", "Arcsec"};

    /**
     * Child element names for the offsets; in each, the attribute name carries the unit and its
     * value the number, e.g. RAOffset with Secs="1.5".
     */
    protected static final String RAOFFSET_XMLNAME = "RAOffset";
    protected static final String DECOFFSET_XMLNAME = "DECOffset";


    // Offset Target Specific
    private final TargetChooser fFromTarget = new TargetChooser(this, TARGET, true);
    private final ConstrainedString fOffsetType = new ConstrainedString(this, OFFSET_TYPE, EQUATORIAL, sOFFSET_TYPES);
    private final ConstrainedDouble fRAOff = new ConstrainedDouble(this, RAOFF, true);
    private final ConstrainedString fRAOffUnits = new ConstrainedString(this, RAOFF_UNITS, "Secs", sRA_OFF_UNITS);
    private final ConstrainedDouble fDECOff = new ConstrainedDouble(this, DECOFF, true);
    private final ConstrainedString fDECOffUnits = new ConstrainedString(this, DECOFF_UNITS, "Arcsec", sDEC_OFF_UNITS);
    /**
     * Holds the document's Targets collection; it stays empty until setTinaDocument, and
     * setLegalOffsetTargets does nothing while it is.
     */
    protected final CosiObject<Targets> fTargets;

    /**
     * Cached result of computeCoordinates, replaced only through setCoordinates or
     * setCoordinatesFromString; null until first computed or when inputs are incomplete.
     */
    protected Coords fCoordinates;
    protected CoordinatesOffset fCoordinateOffset;



    public OffsetPosition()
    {
        // Passing null skips the DOM read, so all fields keep their defaults.
        this(null);
    }

    public OffsetPosition(Element element)
    {
        // A unit must stay selected, since the selected unit is used as the XML attribute name and
        // the .prop suffix.
        fRAOffUnits.setAllowsNoSelection(false);
        fDECOffUnits.setAllowsNoSelection(false);

        fTargets = new CosiObject<Targets>();
        fCoordinates = null;
        fCoordinateOffset = null;

        // Required for Offset Target chooser
        this.addPropertyChangeListener(TARGET, this);
        // Listening to its own target, offset and unit changes lets propertyChange recompute
        // coordinates; these are registered before initializeFromDom sets any values.
        this.addPropertyChangeListener(RAOFF, this);
        this.addPropertyChangeListener(RAOFF_UNITS, this);
        this.addPropertyChangeListener(DECOFF, this);
        this.addPropertyChangeListener(DECOFF_UNITS, this);

        if (element != null) {
            initializeFromDom( element);
        }
        // Runs last, after the fields exist and any DOM values are loaded.
        Cosi.completeInitialization(this, OffsetPosition.class);
    }

    public String getTypeName() {
        return "Offset Position";
    }

    @Override
    public void setTinaDocument(TinaDocument value) {
        // Only a different document is passed to super, but the lines below still run on every
        // call.
        if (this.fDocument.get() != value) {
            super.setTinaDocument(value);
        }

        if (value != null) {
            // The document is assumed to be a ProposalSpecification; its target list feeds
            // fTargets, and listening to "Elements" tracks changes to that list.
            fTargets.set(((ProposalSpecification) value).getTargets());
            fTargets.get().addPropertyChangeListener("Elements", this);
            // Hooks the currently chosen target's events, so a target loaded before the document
            // was set gets listeners too.
            addTargetListeners(getTarget());
        }
    }

    @Override
    public Target getTarget() {
        final Object value = fFromTarget.getValue();
        return (value instanceof Target) ? (Target)value : null;
    }

    /**
     * Get the target number part of the position string.
     */
    public String getFromTarget()
    {
        // Gives "" when there is no target, the target is not numbered, or its number is null.
        final Target tgt = getTarget();
        String str = "";
        if (tgt != null && (tgt instanceof NumberedTarget) &&
            ((NumberedTarget) tgt).getNumber() != null)
        {
            str = ((NumberedTarget) tgt).getNumber().toString();
        }
        return str;
    }

    /**
     * Set the target named in the less-than-fully-defined offset position.
     */
    public void setTarget(String targetName) {
        // Stores the name uppercased, e.g. "m31" becomes "M31"; null clears the choice.
        fFromTarget.setValue((targetName == null) ? null : targetName.toUpperCase());
    }


    @Override
    public void setTarget(Target theTarget)
    {
        fFromTarget.setValue(theTarget);
    }

    @Override
    public Boolean isICRS() {
        // Null when no fixed target is chosen; otherwise the fixed target's own answer.
        return Optional.ofNullable(getTarget())
                .filter(FixedTarget.class::isInstance)
                .map(FixedTarget.class::cast)
                .map(FixedTarget::isICRS)
                .orElse(null);
    }

    @Override
    public String getCoordinateSource() {
        return Optional.ofNullable(getTarget())
                .filter(FixedTarget.class::isInstance)
                .map(FixedTarget.class::cast)
                .map(FixedTarget::getCoordinateSource)
                .orElse(null);
    }

    /**
     * Offset positions can not link themselves to other TargetPosition objects.
     * However, other TargetPosition objects can link themselves to one another.
     */
    @CosiConstraint
    private void setLegalOffsetTargets() {
        // The parent must be a FixedTarget; the legal list is rebuilt only when targets are known
        // and the parent's position type is "Offset".
        final FixedTarget parent = (FixedTarget)getParent();
        if (fTargets.get() != null && parent.getPositionType() == "Offset") {

                parent.getNumber();

                final List<FixedTarget> fixedTargets = fTargets.get().getChildren(FixedTarget.class);
                final List<FixedTarget> validTargets = new Vector<>();

                // E.g. with fixed targets 1, 2 (the parent) and 3 (an offset), only target 1 is
                // legal.
                for(FixedTarget tgt : fixedTargets) {
                    // Cant be ourself or another offset type

                    if(tgt != parent && tgt.getPositionType() != "Offset") {
                        validTargets.add(tgt);
                    }
                }

                fFromTarget.setLegalValues(validTargets, null);
                // Re-resolves the stored selection against the new legal list.
                fFromTarget.setSelectionFromUID();
        }
    }

    //
    // Offset Target Specific
    //
    public String getOffsetType()
    {
        return (String) getNamedProperty(fOffsetType);
    }

    public void setOffsetType(String value)
    {
        setNamedProperty(fOffsetType, value);
    }

    public Double getRAOff()
    {
        return (Double) getNamedProperty(fRAOff);
    }

    public String getRAOffString()
    {
        // The field's own text form, as used in the position string and in the XML attributes.
        return fRAOff.toString();
    }

    public Double getRAOffDegrees()
    {
        // Converts the value using the currently selected unit, so changing only the unit changes
        // the result.
        return toDegrees(getRAOff(), getRAOffUnits());
    }

    public void setRAOff(Double value)
    {
        setNamedProperty(fRAOff, value);
    }

    public void setRAOff(String value)
    {
        setNamedProperty(fRAOff, value);
    }

    public String getRAOffUnits()
    {
        return (String) getNamedProperty(fRAOffUnits);
    }

    public void setRAOffUnits(String value)
    {
        setNamedProperty(fRAOffUnits, value);
    }

    public Double getDecOff()
    {
        return (Double) getNamedProperty(fDECOff);
    }

    public String getDecOffString()
    {
        return fDECOff.toString();
    }

    public Double getDecOffDegrees()
    {
        return toDegrees(getDecOff(), getDecOffUnits());
    }

    public void setDecOff(Double value)
    {
        setNamedProperty(fDECOff, value);
    }

    public void setDecOff(String value)
    {
        setNamedProperty(fDECOff, value);
    }

    public String getDecOffUnits()
    {
        return (String) getNamedProperty(fDECOffUnits);
    }

    public void setDecOffUnits(String value)
    {
        setNamedProperty(fDECOffUnits, value);
    }

    @Override
    public Coords getCoordinates() {
        return fCoordinates;
    }

    @Override
    public String getCoordinatesAsString()
    {
        return fCoordinates.toString();
    }

    @Override
    public void setCoordinates(Coords newCoords) {
        final Coords oldCoords = fCoordinates;
        this.fCoordinates = newCoords;
        // Fires the change under "ICRS Coordinates", the same event name this class listens for on
        // its chosen target.
        firePropertyChange(new PropertyChangeEvent(this, "ICRS Coordinates", oldCoords, fCoordinates), false);
    }


    @Override
    public void setCoordinatesFromString(String value)
    {
        final Coords oldCoords = fCoordinates;
        // Parses the text with Coords.valueOf and notifies listeners exactly as setCoordinates
        // does.
        this.fCoordinates = Coords.valueOf(value);
        firePropertyChange(new PropertyChangeEvent(this, "ICRS Coordinates", oldCoords, fCoordinates), false);
    }

    /**
     * If both offsets can be converted to degrees, return the combined offset; otherwise null.
     */
    public CoordinatesOffset getOffset() {
        final Double targRaOffsetDeg = toDegrees(getRAOff(), getRAOffUnits());
        final Double targDecOffsetDeg = toDegrees(getDecOff(), getDecOffUnits());

        CoordinatesOffset offset = null;

        if (targRaOffsetDeg != null && targDecOffsetDeg != null) {
            offset = new CoordinatesOffset(targRaOffsetDeg, targDecOffsetDeg);
        }
        return offset;
    }

    public Coords computeCoordinates() {
        // Returns null unless both offsets convert to degrees, the target is a FixedTarget and
        // that target has coordinates; e.g. with no RA offset set, the result is null whatever the
        // target.
        Coords resolvedTargetCoordinates = null;
        final Double targRaOffsetDeg = toDegrees(getRAOff(), getRAOffUnits());
        final Double targDecOffsetDeg = toDegrees(getDecOff(), getDecOffUnits());
        final Target target = getTarget();
        @SuppressWarnings("unused") Object targetIcrsCoordinates = null;
        @SuppressWarnings("unused") Object targCoordsRaDegrees = null;
        @SuppressWarnings("unused") Object targCoordsDecDegrees = null;
        if (targRaOffsetDeg != null && targDecOffsetDeg != null) {
            if (target != null && target instanceof FixedTarget) {
                final FixedTarget fixedTgt = (FixedTarget) target;
                final Coords fixedTgtCoords = fixedTgt.getCoordinates();
                final CoordinatesOffset offset = new CoordinatesOffset(targRaOffsetDeg, targDecOffsetDeg);

                if (fixedTgtCoords != null) {
                    // The offset is applied to the target's coordinates with addOffset; the target
                    // itself is left unchanged.
                    resolvedTargetCoordinates = fixedTgtCoords.addOffset(offset);
                }
            }
        }
        return resolvedTargetCoordinates;
    }

    public void resetCoordinates() {
        // Recomputes and stores the coordinates, firing "ICRS Coordinates" with the old and new
        // values.
        this.setCoordinates(this.computeCoordinates());
    }

    public void resetRaUncDegrees() {

        final Target target = getTarget();
        // For a target that is not fixed, or no target, the uncertainty keeps its current value.
        if (target instanceof FixedTarget) {
            this.setRaUncertaintyDegrees(((FixedTarget) target).getRaUncertaintyDegrees());
        }

    }

    public void resetDecUncDegrees() {

        final Target target = getTarget();
        if (target instanceof FixedTarget) {
            this.setDecUncertaintyDegrees(((FixedTarget) target).getDecUncertaintyDegrees());
        }

    }

    public void resetTargetProperties() {
        // Resets coordinates first, then the RA and Dec uncertainties; each step reads the current
        // target independently.
        this.resetCoordinates();
        this.resetRaUncDegrees();
        this.resetDecUncDegrees();
    }


    @Override
    public void initializeFromDom( Element element)
    {
        super.initializeFromDom( element);
        // The target is restored by name through setTarget(String), not as a Target object.
        Element targetElement = element.getChild( "FromTarget");
        if (targetElement != null) {
            final Attribute theAttr = targetElement.getAttribute("Target");
            if (theAttr != null) {
                setTarget(theAttr.getValue());
            }
        }

        // The Type attribute must be present; only Equatorial leads on to reading offsets.
        String typeName = element.getAttribute("Type").getValue() ;
        if (EQUATORIAL.equals( typeName)) {
            initializeEquatorialOffsetPosition( element);
        }
    }



    protected void initializeEquatorialOffsetPosition( Element element)
    {
        Element raOffsetElement = element.getChild( RAOFFSET_XMLNAME);
        if (raOffsetElement != null) {
            // Only the first attribute is read: e.g. Degrees="0.01" sets the RA offset to 0.01 and
            // its unit to Degrees.
            Iterator theAttrs = raOffsetElement.getAttributes().iterator();
            if (theAttrs.hasNext()) {
                final Attribute theAttr = (Attribute) theAttrs.next();
                fRAOff.setValue( theAttr.getValue());
                setRAOffUnits( theAttr.getName());
            }
        }

        Element decOffsetElement = element.getChild( DECOFFSET_XMLNAME);
        if (decOffsetElement == null) {
            // Reading accepts both spellings, but writing always uses DECOffset.
            decOffsetElement = element.getChild( "DecOffset");      // alternate element spelling
        }
        if (decOffsetElement != null) {
            Iterator theAttrs = decOffsetElement.getAttributes().iterator();
            if (theAttrs.hasNext()) {
                final Attribute theAttr = (Attribute) theAttrs.next();
                fDECOff.setValue( theAttr.getValue());
                setDecOffUnits( theAttr.getName());
            }
        }
    }

    @Override
    protected void initializeDomElement( Element element)
    {
        super.initializeDomElement( element);
        // The chooser's selection UID is what is written, and it is read back as a target name in
        // initializeFromDom.
        Object targetName = fFromTarget.getSelectionUID();
        if (targetName != null) {
            Element targetElement = new Element( "FromTarget");
            element.addContent( targetElement.setAttribute( "Target", targetName.toString()));
        }
        String offsetType = getOffsetType();
        if (offsetType != null) {
            element.setAttribute( "Type", offsetType);
            // Offset children are written only for the equatorial type, mirroring
            // initializeEquatorialOffsetPosition; an unset offset gets no child at all.
            if (offsetType == EQUATORIAL) {
                if (getRAOff() != null) {
                    Element raOffsetElement = new Element( RAOFFSET_XMLNAME);
                    raOffsetElement.setAttribute( getRAOffUnits(), fRAOff.toString());
                    element.addContent( raOffsetElement);
                }
                if (getDecOff() != null) {
                    Element decOffsetElement = new Element( DECOFFSET_XMLNAME);
                    decOffsetElement.setAttribute( getDecOffUnits(), fDECOff.toString());
                    element.addContent( decOffsetElement);
                }
            }
        }
     }

    @Override
    public Element getDomElement()
    {
        // The root element is always named OffsetPosition; initializeDomElement adds the
        // attributes and children.
        Element element = new Element( "OffsetPosition");
        initializeDomElement( element);
        return element;
    }

    /**
     * Convert form units to .prop file units
     */
    private String getPropFileUnits(String unitsStr)
    {
        // Units not in the mapping give "", e.g. "Arcsec" gives a double quote and "Arcmin" gives
        // a single quote.
        String returnUnits = "";
        if (unitsStr != null) {
            if (unitsStr.compareTo("Secs") == 0) {
                returnUnits = "S";
            }
            if (unitsStr.compareTo("Arcsec") == 0) {
                returnUnits = "\"";
            }
            if (unitsStr.compareTo("Arcmin") == 0) {
                returnUnits = "'";
            }
            if (unitsStr.compareTo("Degrees") == 0) {
                returnUnits = "D";
            }
            if (unitsStr.compareTo("Mins") == 0) {
                returnUnits = "M";
            }
        }
        return returnUnits;
    }

    @Override
    public String getPositionString()
    {
        String raOffUnit = getRAOffUnits();
        String decOffUnit = getDecOffUnits();

        String returnStr = "";
        // The offset type must be non-null here; non-equatorial types give "". E.g. RA 1.5 Secs,
        // Dec 30 Arcsec and target number 3 give RA-OFF=1.5S, DEC-OFF=30", FROM 3, with the
        // numbers as their fields print them.
        if (getOffsetType().compareTo(EQUATORIAL) == 0) {
            if (fRAOff.getValue() != null) {
                returnStr = returnStr + "RA-OFF=" + getRAOffString();
                if (raOffUnit != null) {
                    returnStr = returnStr + getPropFileUnits(raOffUnit);
                }
            }
            if (fDECOff.getValue() != null) {
                returnStr = returnStr + ", DEC-OFF=" + getDecOffString();
                if (decOffUnit != null) {
                    returnStr = returnStr + getPropFileUnits(decOffUnit);
                }
            }
            returnStr = returnStr + ", FROM " + getFromTarget();
        }
        return returnStr;
    }

    public void propFileWriter(FileWriter out) {
        // A write failure is printed and then dropped, so the caller is never told of it.
        try {
            out.write("\n       Position: ");
            out.write(getPositionString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // The parent is taken to be a Target; with no parent the label reads "Offset Position
        // (null)".
        Target parentTgt = (Target) getParent();
        if (parentTgt != null) {
            return "Offset Position (" + parentTgt.getName() + ")";
        } else {
            return "Offset Position (" + "null" + ")";
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        final Object source = evt.getSource();
        final String propertyName = evt.getPropertyName();

        // Events from the chosen target only copy the changed value; a target change moves the
        // listeners and resets everything; offset or unit changes recompute coordinates only.
        if (source == this.getTarget()) {
            if (propertyName.equals("ICRS Coordinates")) {
                resetCoordinates();
            } else if (propertyName.equals("Ra Unc Degrees")) {
                resetRaUncDegrees();
            } else if (propertyName.equals("Dec Unc Degrees")) {
                resetDecUncDegrees();
            }
        } else if (propertyName.equals(TARGET)) {
            Object oldValue = evt.getOldValue();
            Object newValue = evt.getNewValue();

            // Removing the old target's listeners stops a deselected target from still driving
            // recomputation.
            if (oldValue != null && oldValue instanceof FixedTarget) {
                removeTargetListeners((FixedTarget) oldValue);
            }

            if (newValue != null && newValue instanceof FixedTarget) {
                addTargetListeners((FixedTarget) newValue);
            }

            // After the target changes, coordinates and both uncertainties are refreshed from the
            // new target, or recomputed from nothing when there is none.
            resetTargetProperties();
        } else if (propertyName.equals(RAOFF) || propertyName.equals(RAOFF_UNITS)) {
            resetCoordinates();
        } else if (propertyName.equals(DECOFF) || propertyName.equals(DECOFF_UNITS)) {
            resetCoordinates();
        }
    }


    protected void addTargetListeners(Target t) {
        // Only fixed targets are hooked, matching the FixedTarget checks in the reset methods.
        if (t != null && t instanceof FixedTarget) {
            t.addPropertyChangeListener("ICRS Coordinates", this);
            t.addPropertyChangeListener("Ra Unc Degrees", this);
            t.addPropertyChangeListener("Dec Unc Degrees", this);
        }
    }

    protected void removeTargetListeners(Target t) {
        if (t != null && t instanceof FixedTarget) {
            t.removePropertyChangeListener("ICRS Coordinates", this);
            t.removePropertyChangeListener("Ra Unc Degrees", this);
            t.removePropertyChangeListener("Dec Unc Degrees", this);
        }
    }

    //
    // Properties
    //

    @Override
    public void configureProperties(boolean allowEdit) {
        // The editable fields are listed in this order whatever allowEdit is; the offset type is
        // not among them.
        setProperties(new TinaField[] {fRAOff, fRAOffUnits, fDECOff, fDECOffUnits, fFromTarget});
    }

//
// Pass the status on to the from-target as well
//
@Override
public void setStatus( int status, boolean immutable)
{
    // A numbered from-target gets the same status and immutability as this position.
    super.setStatus( status, immutable);
    if ((getTarget() != null) && (getTarget() instanceof NumberedTarget)  ) {
        ((NumberedTarget) getTarget()).setStatus( status, immutable);
    }
}

@Override
public void setupHelpTags(HelpInfo manager) {
    // Gives help info to the same five fields that configureProperties lists.
    Stream.<AbstractTinaField>of(fFromTarget, fRAOff, fRAOffUnits, fDECOff, fDECOffUnits).forEach(f -> f.setHelpInfo(manager));
}
}
