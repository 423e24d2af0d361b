/*
 * Supplies the generic PDF view creator with the HST proposal information and proposal ID, reading
 * the information once at construction so that later calls return the same object.
 */
package edu.belsavel.hst.apt.view.pdf;

import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;

import java.util.Objects;

/**
 * <p>HST-specific adapter that keeps the HST proposal information of the proposal specification, which must not be
 * null.</p>
 */
public abstract class HstPdfViewCreatorAdapter extends PdfViewCreatorAdapter<HstProposalSpecification> {

    private final HstProposalInformation fPropInfo;

    public HstPdfViewCreatorAdapter(HstProposalSpecification hstProposalSpecification, boolean isDeveloper) {
        super(hstProposalSpecification, isDeveloper);
        // Throws NullPointerException at construction if the spec has no proposal information, so
        // getProposalInformation never returns null.
        fPropInfo = Objects.requireNonNull(getProposalSpec().getProposalInformation());
    }

    @Override
    protected HstProposalInformation getProposalInformation() {
        assert fPropInfo != null;
        return fPropInfo;
    }

    @Override
    protected String getProposalId() {
        return getProposalSpec().getProposalID();
    }
}
