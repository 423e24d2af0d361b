package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * In previous versions of the APT schema each <Visit> element had a "Target" and "Sector" attributes.  In the updated
 * schema, "Sector" has been renamed as "SectorName" and "Target" has been renamed to "Sector".  Start by converting
 * "Sector" to "SectorName", which frees up "Sector" for our conversion...
 */
public class VisitTargetToSectorConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;

    public VisitTargetToSectorConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            converter.getNodes(doc, "//roman:Visit").forEach(visit -> {
                // Sector must be renamed to SectorName first; if Target were renamed first it
                // would overwrite the existing Sector value.
                converter.renameAttribute(doc, (Element) visit, "Sector", "SectorName", "http://www.belsavel.edu/Roman/APT");

                // Target becomes the new Sector after the old Sector has been moved to SectorName.
                converter.renameAttribute(doc, (Element) visit, "Target", "Sector", "http://www.belsavel.edu/Roman/APT");
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return doc;
    }
}
