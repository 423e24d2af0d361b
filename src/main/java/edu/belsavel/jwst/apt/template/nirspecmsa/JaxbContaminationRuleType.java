/*
 * JAXB-bound value holder for the schema type ContaminationRuleType, mapping each field to an
 * element of the same name in the order given by propOrder. It holds only scalars: an int id,
 * which is always written and defaults to 0, a name, and thresholds split between Double and
 * Integer values. No accessor checks or converts its argument, so ranges and consistency between
 * the values are left to the code that reads them.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContaminationRuleType", propOrder = {
    "id",
    "brighterThanSpoilerInShutter",
    "spoilersInARowBrighter",
    "spoilersInARowDistance",
    "spoilersInRowsDistance",
    "spoilersInRowsBrighter",
    "spoilers",
    "name"
})
public class JaxbContaminationRuleType {

    // Primitive, so an object built without setId marshals with id 0.
    protected int id;
    // The Double fields accept fractional values, while the distance fields and spoilers are
    // Integer; all stay null when their element is absent and are then omitted on output.
    protected Double brighterThanSpoilerInShutter;
    protected Double spoilersInARowBrighter;
    protected Integer spoilersInARowDistance;
    protected Integer spoilersInRowsDistance;
    protected Double spoilersInRowsBrighter;
    protected Integer spoilers;
    protected String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getBrighterThanSpoilerInShutter() {
        return brighterThanSpoilerInShutter;
    }

    public void setBrighterThanSpoilerInShutter(Double brighterThanSpoilerInShutter) {
        this.brighterThanSpoilerInShutter = brighterThanSpoilerInShutter;
    }

    public Double getSpoilersInARowBrighter() {
        return spoilersInARowBrighter;
    }

    public void setSpoilersInARowBrighter(Double spoilersInARowBrighter) {
        this.spoilersInARowBrighter = spoilersInARowBrighter;
    }

    public Integer getSpoilersInARowDistance() {
        return spoilersInARowDistance;
    }

    public void setSpoilersInARowDistance(Integer spoilersInARowDistance) {
        this.spoilersInARowDistance = spoilersInARowDistance;
    }

    public Integer getSpoilersInRowsDistance() {
        return spoilersInRowsDistance;
    }

    public void setSpoilersInRowsDistance(Integer spoilersInRowsDistance) {
        this.spoilersInRowsDistance = spoilersInRowsDistance;
    }

    public Double getSpoilersInRowsBrighter() {
        return spoilersInRowsBrighter;
    }

    public void setSpoilersInRowsBrighter(Double spoilersInRowsBrighter) {
        this.spoilersInRowsBrighter = spoilersInRowsBrighter;
    }

    public Integer getSpoilers() {
        return spoilers;
    }

    public void setSpoilers(Integer spoilers) {
        this.spoilers = spoilers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
