/*
 * Rewrites the MultiAccumTable of each Observation when its value is exactly DIAGNOSTIC. The new
 * value, IM_DIAGNOSTIC or SP_DIAGNOSTIC, depends on the observation's calibration type, and every
 * other table or type is left as it is. The document is edited in place and the same instance is
 * returned.
 */
package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Change <MultiAccumTable> value DIAGNOSTIC attribute instance to IM_DIAGNOSTIC or SP_DIAGNOSTIC
 */
public class DiagnosticMaTableConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;

    public DiagnosticMaTableConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            converter.getNodes(doc, "//roman:Observation").forEach(observation -> {
                // This inner try is needed because the forEach lambda cannot throw the checked
                // XPathExpressionException. A failed lookup is printed, and the loop goes on to
                // the next observation.
                try {
                    Node maTable = converter.getNode(observation, "roman:MultiAccumTable");
                    if (maTable != null && "DIAGNOSTIC".equals(maTable.getTextContent())) {
                        Node calibrationType = converter.getNode(observation, "roman:SpecialRequirements/roman:Calibration/roman:Type");
                        if (calibrationType != null) {
                            String obsCalibrationType = calibrationType.getTextContent();
                            // Only these two exact strings are mapped. For example, a Type of
                            // "Dark Imaging" turns DIAGNOSTIC into IM_DIAGNOSTIC, while a missing
                            // Type or any other value keeps DIAGNOSTIC.
                            if ("Dark Imaging".equals(obsCalibrationType)) {
                                maTable.setTextContent("IM_DIAGNOSTIC");
                            } else if ("Dark Spectroscopy".equals(obsCalibrationType)) {
                                maTable.setTextContent("SP_DIAGNOSTIC");
                            }
                        }
                    }
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                }
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return doc;
    }
}
