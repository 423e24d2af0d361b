/*
 * A target type whose only content of its own is a required Catalog element, which holds a catalog
 * type from the NIRSpec MSA template package, beside whatever the abstract target base carries.
 */
package edu.belsavel.jwst.apt.jaxb;

import edu.belsavel.jwst.apt.template.nirspecmsa.JaxbCatalogType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A target made of an MSA catalog (its sources and candidate sets); its position is the catalog's.
 *
 * <p>Java class for MsaCatalogTargetType complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaCatalogTargetType", propOrder = {
    "catalog"
})
public class JaxbMsaCatalogTargetType
        extends JaxbAbstractTargetType
{

    // JAXB does not enforce required when reading unless a schema is set on the unmarshaller, so
    // callers should still expect null.
    @XmlElement(name = "Catalog", required = true)
    protected JaxbCatalogType catalog;

    public JaxbCatalogType getCatalog() {
        return catalog;
    }

    public void setCatalog(JaxbCatalogType value) {
        this.catalog = value;
    }
}
