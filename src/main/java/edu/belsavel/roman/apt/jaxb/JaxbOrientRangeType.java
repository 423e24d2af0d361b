/*
 * Binds an orient range carried as two XML attributes rather than child elements, which is why the
 * type has no propOrder. Both bounds stay Strings, so the text is kept as read and is never parsed
 * or compared, and a null bound leaves its attribute out.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

// Orient range given by its minimum and maximum attributes.
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrientRangeType")
public class JaxbOrientRangeType {

  @XmlAttribute(name = "OrientMin")
  protected String orientMin;

  @XmlAttribute(name = "OrientMax")
  protected String orientMax;

  public String getOrientMin() {
    return orientMin;
  }

  public void setOrientMin(String value) {
    this.orientMin = value;
  }

  public String getOrientMax() {
    return orientMax;
  }

  public void setOrientMax(String value) {
    this.orientMax = value;
  }
}
