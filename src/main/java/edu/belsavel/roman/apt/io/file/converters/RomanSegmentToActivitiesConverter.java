package edu.belsavel.roman.apt.io.file.converters;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.roman.apt.io.file.RomanProposalFileConverter;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Move the Segment elements of each ExecutionPlan into a new Activities element.
 */
public class RomanSegmentToActivitiesConverter implements DocumentConverter {
    private final RomanProposalFileConverter converter;

    public RomanSegmentToActivitiesConverter(RomanProposalFileConverter converter) {
        this.converter = converter;
    }

    @Override
    public Document convert(Document doc) {
        try {
            converter.getNodes(doc, "//roman:ExecutionPlan").forEach(segmentPlan -> convert(doc, segmentPlan));
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }

        return doc;
    }

    /**
     * Move PassPlans and SurveyPlan to the end, then append a new Activities element holding all Segments.
     *
     * @param doc the document being converted
     * @param segmentPlan ExecutionPlan element
     */
    private void convert(Document doc, Node segmentPlan) {
        try {
            Element newActivities = doc.createElementNS(segmentPlan.getNamespaceURI(), "Activities");
            // Appending an existing child moves it to the end. The order of these appends gives
            // PassPlans, then SurveyPlan, then Activities, and finally the Segments inside
            // Activities.
            segmentPlan.appendChild(converter.getNode(segmentPlan, "roman:PassPlans"));
            segmentPlan.appendChild(converter.getNode(segmentPlan, "roman:SurveyPlan"));
            segmentPlan.appendChild(newActivities);
            // appendChild moves each Segment out of the ExecutionPlan. The query runs before the
            // nodes are moved, so every Segment that was a direct child is moved exactly once.
            converter.getNodes(segmentPlan, "roman:Segment").forEach(newActivities::appendChild);
        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }
}
