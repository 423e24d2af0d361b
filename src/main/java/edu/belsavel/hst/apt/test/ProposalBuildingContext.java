/*
 * Tracks which proposal, visit, exposure and fixed target the test builder is working on, plus a
 * head element naming the one most recently chosen. The setters cascade upward: setExposure calls
 * setVisit with the exposure's visit, which calls setProposal with the visit's
 * HstProposalSpecification ancestor. setProposal clears the lower fields, so each setter must
 * assign its own field after that call. Every getter except getHeadElement asserts its field is
 * non-null, so reading one that was never set, or was cleared, fails the test.
 */
package edu.belsavel.hst.apt.test;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import junit.framework.Assert;

public class ProposalBuildingContext {
    private HstAptController fController = HstAptController.getController();
    private HstProposalSpecification fProp = null;
    private VisitSpecification fVisit = null;
    private ExposureSpecification fExposure = null;
    private HstFixedTarget fFixedTarget = null;
    private TinaDocumentElement fHeadDocumentElement = null;

    /**
     * Unlike the other setters, this leaves proposal, visit and exposure untouched, so a fixed
     * target can become head without losing them.
     */
    public void setFixed(HstFixedTarget fixedTarget) {
        fFixedTarget = fixedTarget;
        fHeadDocumentElement = fixedTarget;
    }

    public void setProposal(HstProposalSpecification proposalSpecification) {
        fProp = proposalSpecification;
        fHeadDocumentElement = proposalSpecification;
        fExposure = null;
        fVisit = null;
        fFixedTarget = null;
    }

    public void setVisit(VisitSpecification visit) {
        this.setProposal(visit.getFirstAncestor(HstProposalSpecification.class));
        fVisit = visit;
        fHeadDocumentElement = visit;
        fExposure = null;
    }

    public void setExposure(ExposureSpecification exposure) {
        this.setVisit(exposure.getVisit());
        fExposure = exposure;
        fHeadDocumentElement = exposure;
    }

    public ExposureSpecification getExp() {
        Assert.assertNotNull(fExposure);
        return fExposure;
    }

    public VisitSpecification getVisit() {
        Assert.assertNotNull(fVisit);
        return fVisit;
    }

    public HstFixedTarget getFixed() {
        Assert.assertNotNull(fFixedTarget);
        return fFixedTarget;
    }

    public HstProposalSpecification getProp() {
        Assert.assertNotNull(fProp);
        return fProp;
    }

    public HstAptController getController() {
        Assert.assertNotNull(fController);
        return fController;
    }

    /**
     * Maps the head element to its TDE_TYPE; findMatch fails the test if no type or more than one
     * type matches.
     */
    public TDE_TYPE getHeadType() {
        Assert.assertNotNull("You must create something before relying on the context!", getHeadElement());
        TDE_TYPE t = TDE_TYPE.findMatch(getHeadElement());
        return t;
    }

    public TinaDocumentElement getHeadElement() {
        return fHeadDocumentElement;
    }

    /**
     * Changes only the head and leaves the tracked elements as they are; VISIT_TYPE uses this to
     * make a new visit head after setting its exposure.
     */
    public void setHeadElement(TinaDocumentElement headElement) {
        this.fHeadDocumentElement = headElement;
    }

}
