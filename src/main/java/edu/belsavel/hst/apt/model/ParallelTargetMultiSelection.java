/*
 * Keeps the parallel targets chosen for a pure parallel observation as a constrained
 * multi-selection keyed by target name. Names read from the document wait as pending UIDs.
 * refreshLegalValues takes the document's pure parallel targets, resolves the names against them
 * and drops choices whose target is gone. getDomElement writes both the matched and the pending
 * names back.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * The parallel targets of a pure parallel observation: a multi-selection whose legal values are
 * the proposal's pure parallel targets. The document keeps the selection by target name.
 */
public class ParallelTargetMultiSelection extends ConstrainedMultiSelection {

    private static final String TARGET = "Target";
    private static final String NAME = "Name";

    public ParallelTargetMultiSelection(TinaDocumentElement container, String name) {
        super(container, name);
    }

    public ParallelTargetMultiSelection(TinaDocumentElement container, String name, int minSelections, int maxSelections) {
        super(container, name, minSelections, maxSelections);
    }

    /**
     * Takes the proposal's pure parallel targets as the legal values; names read from the
     * document then become targets, and selected targets that left the proposal are dropped.
     */
    @SuppressWarnings("unchecked")
    public void refreshLegalValues() {
        // Without a container or a document nothing changes, and the pending names stay unmatched.
        TinaDocument document = getContainer() == null ? null : getContainer().getTinaDocument();
        if (document != null) {
            setLegalValues(new Vector<Object>(document.getChildren(PureParallelTarget.class)));
            // Order matters: names can only be matched after the legal values are set, and illegal
            // choices are removed last so that newly matched targets are checked too.
            setSelectionFromUID();
            removeIllegalValues();
        }
    }

    @Override
    protected String computeUID(Object target) {
        return ((PureParallelTarget) target).getName();
    }

    /**
     * Reads the selected target names; they are matched to targets once the legal values are set.
     */
    public void initializeFromDom(Element element) {
        // A null element means there is nothing to read, and the pending names are left as they
        // were.
        if (element == null) {
            return;
        }
        List<String> names = new Vector<String>();
        for (Element target : element.getChildren(TARGET)) {
            names.add(target.getAttributeValue(NAME));
        }
        setSelectionUID(names);
    }

    /**
     * Writes the selected target names, with any names read but not matched to a target yet.
     */
    public Element getDomElement(String elementName) {
        Element result = new Element(elementName);
        // Matched names come first, then pending ones; they are copied, so the field's own lists
        // are untouched.
        List<Object> names = new Vector<Object>((List<?>) getSelectionUID());
        names.addAll((List<?>) fSelectionUID);
        for (Object name : names) {
            result.addContent(new Element(TARGET).setAttribute(NAME, String.valueOf(name)));
        }
        return result;
    }
}
