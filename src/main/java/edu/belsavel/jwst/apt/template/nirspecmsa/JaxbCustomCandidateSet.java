/*
 * JAXB-bound pairing of an int id with a list of integer indexes, bound by field and written as id
 * followed by one indexes element per entry.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomCandidateSet", propOrder = {
    "id",
    "indexes"
})
public class JaxbCustomCandidateSet {

	protected int id;
	
    @XmlElement(type = Integer.class)
    protected List<Integer> indexes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // Lazily creates the list so it never returns null, and returns the live list rather than a
    // copy.
    public List<Integer> getIndexes() {
        if (indexes == null) {
            indexes = new ArrayList<Integer>();
        }
        return this.indexes;
    }

    /**
     * @param indexes the indexes to set
     */
    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }

}
