/*
 * Renames SectorPlans elements to MosaicPatterns and SectorPlan elements to MosaicPattern. It also
 * uses renameAttribute to rename the SectorName attribute of each Visit to MosaicTile. Everything
 * stays in the same namespace.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Simple rename of SectorPlans->MosaicPatterns, SectorPlan->MosaicPattern, Visit SectorName->MosaicTile
 * Silently assume that element order will be maintained.
 */
public class RomanSectorLayoutToMosaicPatternConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;

    public RomanSectorLayoutToMosaicPatternConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            // The name test is exact, so //roman:SectorPlan on the next line never matches
            // SectorPlans. Each lookup runs against the document as already changed by the lines
            // before it.
            converter.getNodes(doc, "//roman:SectorPlans").forEach(n -> doc.renameNode(n, "http://www.belsavel.edu/Roman/APT", "MosaicPatterns"));
            converter.getNodes(doc, "//roman:SectorPlan").forEach(n -> doc.renameNode(n, "http://www.belsavel.edu/Roman/APT", "MosaicPattern"));
            converter.getNodes(doc, "//roman:Visit").forEach(n -> converter.renameAttribute(doc, (Element) n, "SectorName", "MosaicTile", "http://www.belsavel.edu/Roman/APT"));

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return doc;
    }
}
