package edu.belsavel.siaf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for SiafEntry complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="SiafEntry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InstrName" type="{}InstrumentName"/>
 *         &lt;element name="AperName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="UseDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="AperShape" type="{}SiafShape"/>
 *         &lt;element name="DetName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="XDetSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="YDetSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="XDetRef" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="YDetRef" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="XSciSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="YSciSize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="XSciRef" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="YSciRef" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="XSciScale" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="YSciScale" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="DetSciYAngle" type="{}Angle"/>
 *         &lt;element name="DetSciParity" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="V3SciXAng" type="{}Angle"/>
 *         &lt;element name="V3SciYAng" type="{}Angle"/>
 *         &lt;element name="Sci2IdlDegree" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="Sci2IdlCoefX" type="{}DoubleArray"/>
 *         &lt;element name="Sci2IdlCoefY" type="{}DoubleArray"/>
 *         &lt;element name="Idl2SciCoefX" type="{}DoubleArray"/>
 *         &lt;element name="Idl2SciCoefY" type="{}DoubleArray"/>
 *         &lt;element name="XIdlVert" type="{}DoubleArray"/>
 *         &lt;element name="YIdlVert" type="{}DoubleArray"/>
 *         &lt;element name="V2Ref" type="{}Angle"/>
 *         &lt;element name="V3Ref" type="{}Angle"/>
 *         &lt;element name="V3IdlYAng" type="{}Angle"/>
 *         &lt;element name="VIdlParity" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="Comment" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SiafEntry", propOrder = { "instrName", "aperName", "useDate",
        "aperShape", "detName", "xDetSize", "yDetSize", "xDetRef", "yDetRef",
        "xSciSize", "ySciSize", "xSciRef", "ySciRef", "xSciScale", "ySciScale",
        "detSciYAngle", "detSciParity", "v3SciXAng", "v3SciYAng", "v3SciXAngle", "v3SciYAngle",
        "sci2IdlDegree", "sci2IdlCoefX", "sci2IdlCoefY", "idl2SciCoefX",
        "idl2SciCoefY", "xIdlVert", "yIdlVert", "v2Ref", "v3Ref", "v3IdlYAng", "v3IdlYAngle",
        "vIdlParity", "comment" })
public class SiafEntry {

    // Fields marked required can still be set to null. Nothing here checks them, so a missing
    // value shows up only when the document is validated against the schema.
    @XmlElement(name = "InstrName", required = true)
    protected InstrumentName instrName;
    @XmlElement(name = "AperName", required = true)
    protected String aperName;
    // Bound as xs:dateTime. The time zone is kept only if the calendar carries one.
    @XmlElement(name = "UseDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar useDate;
    @XmlElement(name = "AperShape", required = true)
    protected SiafShape aperShape;
    @XmlElement(name = "DetName", required = true)
    protected String detName;
    // This field and the other int fields are primitives with no required flag. When unmarshalled
    // from a document that omits them, they stay 0, and they are always written on output, even
    // when they were never set.
    @XmlElement(name = "XDetSize")
    protected int xDetSize;
    @XmlElement(name = "YDetSize")
    protected int yDetSize;
    @XmlElement(name = "XDetRef")
    protected int xDetRef;
    @XmlElement(name = "YDetRef")
    protected int yDetRef;
    @XmlElement(name = "XSciSize")
    protected int xSciSize;
    @XmlElement(name = "YSciSize")
    protected int ySciSize;
    @XmlElement(name = "XSciRef")
    protected int xSciRef;
    @XmlElement(name = "YSciRef")
    protected int ySciRef;
    // The scale fields are primitive doubles, so a missing element reads as 0.0. That is
    // indistinguishable from an explicit zero.
    @XmlElement(name = "XSciScale")
    protected double xSciScale;
    @XmlElement(name = "YSciScale")
    protected double ySciScale;
    // Angle fields keep their own units. A comparison or arithmetic between two Angle fields has
    // to check units first, because nothing converts them.
    @XmlElement(name = "DetSciYAngle", required = true)
    protected Angle detSciYAngle;
    // The parity fields are plain ints. Nothing here limits their range, so any int round-trips
    // through the XML.
    @XmlElement(name = "DetSciParity")
    protected int detSciParity;
    @XmlElement(name = "V3SciXAng", required = true)
    protected Angle v3SciXAng;
    @XmlElement(name = "V3SciYAng", required = true)
    protected Angle v3SciYAng;
    // Files of other versions spell the V3 angles out in full; either spelling may be present.
    @XmlElement(name = "V3SciXAngle")
    protected Angle v3SciXAngle;
    @XmlElement(name = "V3SciYAngle")
    protected Angle v3SciYAngle;
    // Nothing here ties this degree to the lengths of the coefficient arrays, so callers must keep
    // the two consistent themselves.
    @XmlElement(name = "Sci2IdlDegree")
    protected int sci2IdlDegree;
    // The coefficient and vertex arrays are required elements, but an empty DoubleArray still
    // satisfies the schema because elt has minOccurs="0".
    @XmlElement(name = "Sci2IdlCoefX", required = true)
    protected DoubleArray sci2IdlCoefX;
    @XmlElement(name = "Sci2IdlCoefY", required = true)
    protected DoubleArray sci2IdlCoefY;
    @XmlElement(name = "Idl2SciCoefX", required = true)
    protected DoubleArray idl2SciCoefX;
    @XmlElement(name = "Idl2SciCoefY", required = true)
    protected DoubleArray idl2SciCoefY;
    // Nothing here ties xIdlVert and yIdlVert to equal lengths, so callers must pair them up and
    // check that themselves.
    @XmlElement(name = "XIdlVert", required = true)
    protected DoubleArray xIdlVert;
    @XmlElement(name = "YIdlVert", required = true)
    protected DoubleArray yIdlVert;
    @XmlElement(name = "V2Ref", required = true)
    protected Angle v2Ref;
    @XmlElement(name = "V3Ref", required = true)
    protected Angle v3Ref;
    @XmlElement(name = "V3IdlYAng", required = true)
    protected Angle v3IdlYAng;
    @XmlElement(name = "V3IdlYAngle")
    protected Angle v3IdlYAngle;
    @XmlElement(name = "VIdlParity")
    protected int vIdlParity;
    // Required, so a marshalled entry needs a comment element. An empty string is a valid value
    // for it.
    @XmlElement(name = "Comment", required = true)
    protected String comment;

    /**
     * Gets the value of the instrName property.
     * 
     * @return possible object is {@link InstrumentName }
     * 
     */
    public InstrumentName getInstrName() {
        return instrName;
    }

    /**
     * Sets the value of the instrName property.
     * 
     * @param value
     *            allowed object is {@link InstrumentName }
     * 
     */
    public void setInstrName(InstrumentName value) {
        this.instrName = value;
    }

    /**
     * Gets the value of the aperName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAperName() {
        return aperName;
    }

    /**
     * Sets the value of the aperName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAperName(String value) {
        this.aperName = value;
    }

    /**
     * Gets the value of the useDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getUseDate() {
        // Returns the stored calendar object itself, and XMLGregorianCalendar is mutable. Changing
        // the returned object changes this entry.
        return useDate;
    }

    /**
     * Sets the value of the useDate property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setUseDate(XMLGregorianCalendar value) {
        this.useDate = value;
    }

    /**
     * Gets the value of the aperShape property.
     * 
     * @return possible object is {@link SiafShape }
     * 
     */
    public SiafShape getAperShape() {
        return aperShape;
    }

    /**
     * Sets the value of the aperShape property.
     * 
     * @param value
     *            allowed object is {@link SiafShape }
     * 
     */
    public void setAperShape(SiafShape value) {
        this.aperShape = value;
    }

    /**
     * Gets the value of the detName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDetName() {
        return detName;
    }

    /**
     * Sets the value of the detName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDetName(String value) {
        this.detName = value;
    }

    /**
     * Gets the value of the xDetSize property.
     * 
     */
    public int getXDetSize() {
        return xDetSize;
    }

    /**
     * Sets the value of the xDetSize property.
     * 
     */
    public void setXDetSize(int value) {
        this.xDetSize = value;
    }

    /**
     * Gets the value of the yDetSize property.
     * 
     */
    public int getYDetSize() {
        return yDetSize;
    }

    /**
     * Sets the value of the yDetSize property.
     * 
     */
    public void setYDetSize(int value) {
        this.yDetSize = value;
    }

    /**
     * Gets the value of the xDetRef property.
     * 
     */
    public int getXDetRef() {
        return xDetRef;
    }

    /**
     * Sets the value of the xDetRef property.
     * 
     */
    public void setXDetRef(int value) {
        this.xDetRef = value;
    }

    /**
     * Gets the value of the yDetRef property.
     * 
     */
    public int getYDetRef() {
        return yDetRef;
    }

    /**
     * Sets the value of the yDetRef property.
     * 
     */
    public void setYDetRef(int value) {
        this.yDetRef = value;
    }

    /**
     * Gets the value of the xSciSize property.
     * 
     */
    public int getXSciSize() {
        return xSciSize;
    }

    /**
     * Sets the value of the xSciSize property.
     * 
     */
    public void setXSciSize(int value) {
        this.xSciSize = value;
    }

    /**
     * Gets the value of the ySciSize property.
     * 
     */
    public int getYSciSize() {
        return ySciSize;
    }

    /**
     * Sets the value of the ySciSize property.
     * 
     */
    public void setYSciSize(int value) {
        this.ySciSize = value;
    }

    /**
     * Gets the value of the xSciRef property.
     * 
     */
    public int getXSciRef() {
        return xSciRef;
    }

    /**
     * Sets the value of the xSciRef property.
     * 
     */
    public void setXSciRef(int value) {
        this.xSciRef = value;
    }

    /**
     * Gets the value of the ySciRef property.
     * 
     */
    public int getYSciRef() {
        return ySciRef;
    }

    /**
     * Sets the value of the ySciRef property.
     * 
     */
    public void setYSciRef(int value) {
        this.ySciRef = value;
    }

    /**
     * Gets the value of the xSciScale property.
     * 
     */
    public double getXSciScale() {
        return xSciScale;
    }

    /**
     * Sets the value of the xSciScale property.
     * 
     */
    public void setXSciScale(double value) {
        this.xSciScale = value;
    }

    /**
     * Gets the value of the ySciScale property.
     * 
     */
    public double getYSciScale() {
        return ySciScale;
    }

    /**
     * Sets the value of the ySciScale property.
     * 
     */
    public void setYSciScale(double value) {
        this.ySciScale = value;
    }

    /**
     * Gets the value of the detSciYAngle property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getDetSciYAngle() {
        return detSciYAngle;
    }

    /**
     * Sets the value of the detSciYAngle property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setDetSciYAngle(Angle value) {
        this.detSciYAngle = value;
    }

    /**
     * Gets the value of the detSciParity property.
     * 
     */
    public int getDetSciParity() {
        return detSciParity;
    }

    /**
     * Sets the value of the detSciParity property.
     * 
     */
    public void setDetSciParity(int value) {
        this.detSciParity = value;
    }

    /**
     * Gets the value of the v3SciXAng property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getV3SciXAng() {
        return v3SciXAng;
    }

    /**
     * Sets the value of the v3SciXAng property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setV3SciXAng(Angle value) {
        this.v3SciXAng = value;
    }

    /**
     * Gets the value of the v3SciYAng property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getV3SciYAng() {
        return v3SciYAng;
    }

    /**
     * Sets the value of the v3SciYAng property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setV3SciYAng(Angle value) {
        this.v3SciYAng = value;
    }

    /**
     * Gets the value of the sci2IdlDegree property.
     * 
     */
    public int getSci2IdlDegree() {
        return sci2IdlDegree;
    }

    /**
     * Sets the value of the sci2IdlDegree property.
     * 
     */
    public void setSci2IdlDegree(int value) {
        this.sci2IdlDegree = value;
    }

    /**
     * Gets the value of the sci2IdlCoefX property.
     * 
     * @return possible object is {@link DoubleArray }
     * 
     */
    public DoubleArray getSci2IdlCoefX() {
        // This getter and the other DoubleArray getters return the stored object. Editing its list
        // changes this entry's coefficients directly.
        return sci2IdlCoefX;
    }

    /**
     * Sets the value of the sci2IdlCoefX property.
     * 
     * @param value
     *            allowed object is {@link DoubleArray }
     * 
     */
    public void setSci2IdlCoefX(DoubleArray value) {
        this.sci2IdlCoefX = value;
    }

    /**
     * Gets the value of the sci2IdlCoefY property.
     * 
     * @return possible object is {@link DoubleArray }
     * 
     */
    public DoubleArray getSci2IdlCoefY() {
        return sci2IdlCoefY;
    }

    /**
     * Sets the value of the sci2IdlCoefY property.
     * 
     * @param value
     *            allowed object is {@link DoubleArray }
     * 
     */
    public void setSci2IdlCoefY(DoubleArray value) {
        this.sci2IdlCoefY = value;
    }

    /**
     * Gets the value of the idl2SciCoefX property.
     * 
     * @return possible object is {@link DoubleArray }
     * 
     */
    public DoubleArray getIdl2SciCoefX() {
        return idl2SciCoefX;
    }

    /**
     * Sets the value of the idl2SciCoefX property.
     * 
     * @param value
     *            allowed object is {@link DoubleArray }
     * 
     */
    public void setIdl2SciCoefX(DoubleArray value) {
        this.idl2SciCoefX = value;
    }

    /**
     * Gets the value of the idl2SciCoefY property.
     * 
     * @return possible object is {@link DoubleArray }
     * 
     */
    public DoubleArray getIdl2SciCoefY() {
        return idl2SciCoefY;
    }

    /**
     * Sets the value of the idl2SciCoefY property.
     * 
     * @param value
     *            allowed object is {@link DoubleArray }
     * 
     */
    public void setIdl2SciCoefY(DoubleArray value) {
        this.idl2SciCoefY = value;
    }

    /**
     * Gets the value of the xIdlVert property.
     * 
     * @return possible object is {@link DoubleArray }
     * 
     */
    public DoubleArray getXIdlVert() {
        return xIdlVert;
    }

    /**
     * Sets the value of the xIdlVert property.
     * 
     * @param value
     *            allowed object is {@link DoubleArray }
     * 
     */
    public void setXIdlVert(DoubleArray value) {
        this.xIdlVert = value;
    }

    /**
     * Gets the value of the yIdlVert property.
     * 
     * @return possible object is {@link DoubleArray }
     * 
     */
    public DoubleArray getYIdlVert() {
        return yIdlVert;
    }

    /**
     * Sets the value of the yIdlVert property.
     * 
     * @param value
     *            allowed object is {@link DoubleArray }
     * 
     */
    public void setYIdlVert(DoubleArray value) {
        this.yIdlVert = value;
    }

    /**
     * Gets the value of the v2Ref property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getV2Ref() {
        return v2Ref;
    }

    /**
     * Sets the value of the v2Ref property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setV2Ref(Angle value) {
        this.v2Ref = value;
    }

    /**
     * Gets the value of the v3Ref property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getV3Ref() {
        return v3Ref;
    }

    /**
     * Sets the value of the v3Ref property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setV3Ref(Angle value) {
        this.v3Ref = value;
    }

    /**
     * Gets the value of the v3IdlYAng property.
     * 
     * @return possible object is {@link Angle }
     * 
     */
    public Angle getV3IdlYAng() {
        return v3IdlYAng;
    }

    /**
     * Sets the value of the v3IdlYAng property.
     * 
     * @param value
     *            allowed object is {@link Angle }
     * 
     */
    public void setV3IdlYAng(Angle value) {
        this.v3IdlYAng = value;
    }

    /** The V3 angles under their long names (V3SciXAngle, V3SciYAngle, V3IdlYAngle). */
    public Angle getV3SciXAngle() {
        return v3SciXAngle;
    }

    public void setV3SciXAngle(Angle value) {
        this.v3SciXAngle = value;
    }

    public Angle getV3SciYAngle() {
        return v3SciYAngle;
    }

    public void setV3SciYAngle(Angle value) {
        this.v3SciYAngle = value;
    }

    public Angle getV3IdlYAngle() {
        return v3IdlYAngle;
    }

    public void setV3IdlYAngle(Angle value) {
        this.v3IdlYAngle = value;
    }

    /**
     * Gets the value of the vIdlParity property.
     * 
     */
    public int getVIdlParity() {
        return vIdlParity;
    }

    /**
     * Sets the value of the vIdlParity property.
     * 
     */
    public void setVIdlParity(int value) {
        this.vIdlParity = value;
    }

    /**
     * Gets the value of the comment property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setComment(String value) {
        this.comment = value;
    }

}
