/*
 * For every FocusType element, copies its text into a FocusTypeOverride attribute and then removes
 * the text, editing the document in place.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Moves the text value of each <FocusType> element into its FocusTypeOverride attribute
 * and clears the element's text.
 */
public class FocusTypeConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;

    public FocusTypeConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            converter.getNodes(doc, "//roman:FocusType").forEach(n -> {
                Element e = (Element) n;
                e.setAttribute("FocusTypeOverride", e.getTextContent());
                // Under DOM rules, passing null removes all child nodes. So an element with text X
                // ends up empty, carrying FocusTypeOverride="X". The attribute is written first
                // because its value is read from this text.
                e.setTextContent(null);
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return doc;
    }
}
