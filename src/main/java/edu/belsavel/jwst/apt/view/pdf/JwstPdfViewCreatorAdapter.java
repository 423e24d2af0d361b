/*
 * Binds the generic PDF adapter to JWST proposal specifications and fetches the proposal
 * information once, when the creator is constructed.
 */
package edu.belsavel.jwst.apt.view.pdf;

import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

import java.util.Objects;

public abstract class JwstPdfViewCreatorAdapter extends PdfViewCreatorAdapter<JwstProposalSpecification> {

    /**
     * This initializer runs after the superclass constructor, so getProposalSpec is already
     * available. requireNonNull makes construction fail when the proposal has no information.
     */
    final JwstProposalInformation fPropInfo = Objects.requireNonNull(getProposalSpec().getProposalInformation());

    public JwstPdfViewCreatorAdapter(JwstProposalSpecification propSpec, boolean flag) {
        super(propSpec, flag);
    }

    @Override
    protected JwstProposalInformation getProposalInformation() {
        assert fPropInfo != null;
        return fPropInfo;
    }

    protected String getProposalId() {
        return getProposalSpec().getProposalID();
    }

}
