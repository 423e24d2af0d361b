package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The <SurveyRegionTarget> elements have been replaced with <RegionTarget> elements.  So we convert all
 * those into <RegionTarget>s.  This happens in three places:
 * <SurveyRegionTarget> elements are renamed to <RegionTarget>
 * <PassPlan><SurveyTarget> is renamed to <RegionTarget>, keeping only the text before the first space
 * <PassPlan><Observation><Target> keeps only the text before the first space
 */
public class RomanSurveyRegionTargetToRomanRegionTargetConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;
    private final Pattern fixedTargetPattern;
    private final Pattern regionTargetPattern;

    public RomanSurveyRegionTargetToRomanRegionTargetConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
        // Captures the leading digits, as in "12 Survey Region" followed by optional word
        // characters.
        fixedTargetPattern = Pattern.compile("^(\\d+)\\sSurvey\\sRegion\\w*");
        // Captures the number and the keyword, for example "12 Survey Region: deep" gives "12" and
        // "deep".
        regionTargetPattern = Pattern.compile("^(\\d+) Survey Region: (\\w*)$");
    }

    @Override
    public Document convert(Document doc) {
        try {
            // Convert <SurveyRegionTarget>s to <RegionTarget>s
            converter.getNodes(doc, "//roman:SurveyRegionTarget").forEach(sr -> doc.renameNode(sr, "http://www.belsavel.edu/Roman/APT", "RegionTarget"));

            // Convert <SurveyTarget>s inside <PassPlan>s to <RegionTarget>s and strip text after any spaces
            converter.getNodes(doc, "//roman:PassPlan/roman:SurveyTarget").forEach(st -> {
                // renameNode may return a different node, so the text update below relies on st
                // still being the renamed element.
                doc.renameNode(st, "http://www.belsavel.edu/Roman/APT", "RegionTarget");
                // Splitting "12 Survey Region: deep" on single spaces keeps "12"; text with no
                // space stays whole.
                String[] targetNumberAndKeyword = st.getTextContent().split(" ");
                // split always returns at least one element, so this check always passes. Text
                // that starts with a space becomes empty text.
                if (targetNumberAndKeyword.length > 0) {
                    st.setTextContent(targetNumberAndKeyword[0]);
                }
            });

            // Remove any strings after spaces in IDs
            converter.getNodes(doc, "//roman:PassPlan/roman:Observation/roman:Target").forEach(targetNode -> {
                // This keeps the text up to the first space, in the same way as SurveyTarget but
                // without renaming the element, for example "7 Survey Region" becomes "7".
                String[] targetNumberAndKeyword = targetNode.getTextContent().split(" ");
                if (targetNumberAndKeyword.length > 0) {
                    targetNode.setTextContent(targetNumberAndKeyword[0]);
                }
            });
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return doc;
    }
}
