package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocument;

/**
 * A top level APT document element.
 */
public interface AptDocument extends TinaDocument {

    /**
     * Title of the document.
     */
    public String getTitle();

    public String getPrincipalInvestigatorLastName();
}
