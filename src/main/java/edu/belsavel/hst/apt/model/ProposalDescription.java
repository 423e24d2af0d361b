/*
 * Holds a proposal's observing description and writes it to the prop and listpro text exports and
 * to and from a "Questions" XML element. The text lives in the inherited Phase 2 description
 * object. That object is loaded from a "Phase2Questions" child, and its own element is appended
 * when saving.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Phase2ProposalDescription;
import edu.belsavel.apt.model.SupportingDocumentation;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.util.StringUtils;

import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.jdom2.Element;

public class ProposalDescription extends SupportingDocumentation implements PropertyChangeListener {

    public ProposalDescription() {
        Cosi.completeInitialization(this, ProposalDescription.class);
    }

    public ProposalDescription(Element aDomElement) {
        this();
        initializeFromDom(aDomElement);
        Cosi.completeInitialization(this, ProposalDescription.class);
    }

    public void propFileWriter(FileWriter aFileWriter) {
        Phase2ProposalDescription phase2 = getPhase2ProposalDescription();
        // Write failures are printed and swallowed here, unlike listproFileWriter, which
        // propagates them.
        try {
            if (phase2 != null) {
                String observingDescription = phase2.getObservingDescription();
                aFileWriter.write("    Observing_Description:\n");
                // The header is written even when the description is null or empty; only the body
                // is skipped.
                if (observingDescription != null && observingDescription.compareTo("") != 0) {
                    aFileWriter.write(observingDescription + "\n\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void listproFileWriter(ExportListpro aListpro) throws IOException {
        Phase2ProposalDescription phase2 = getPhase2ProposalDescription();
        if (phase2 != null) {
            String observingDescription = phase2.getObservingDescription();
            aListpro.write("\n  Observations Description\n");
            aListpro.write("  ------------------------\n\n");
            if (observingDescription != null) {
                writeListproQuestions(aListpro, observingDescription);
            }
        }
    }

    private void writeListproQuestions(ExportListpro aListproOutputStream, String aQuestion) throws IOException {
        // Breaks the text for a width of 79. Each piece is indented five spaces and left-padded to
        // 79, so every written line is at least 84 characters before the line separator.
        Vector<String> output = StringUtils.breakLine(aQuestion, 79);

        for (String questionLine : output) {
            aListproOutputStream.write(String.format("     %-79s%n", questionLine));
        }
    }

    @Override
    public void initializeFromDom(Element aElement) {
        super.initializeFromDom(aElement);

        Element element = aElement.getChild("Phase2Questions");
        if (element != null) {
            // Without that child, the Phase 2 description keeps whatever state it already had.
            fPhase2ProposalDescription.initializeFromDom(element);
        }
    }

    @Override
    protected void initializeDomElement(Element aElement) {
        super.initializeDomElement(aElement);

        aElement.addContent(fPhase2ProposalDescription.getDomElement());
    }

    @Override
    public Element getDomElement() {
        // The superclass fills the shared content first, and then the Phase 2 element is appended
        // after it.
        final Element answer = new Element("Questions");
        initializeDomElement(answer);
        return answer;
    }
}
