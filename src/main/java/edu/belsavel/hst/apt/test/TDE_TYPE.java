/*
 * Defines a fixed set of element kinds that the test builder can create, each a private subclass
 * whose single instance is a constant. For each kind, make creates the element through the model
 * and records it in a ProposalBuildingContext, extract reads it back from that context, and
 * _initialize fills in field values through HstProposalBuilder.set. The public initialize checks
 * the element's kind before calling _initialize. The constructor adds every instance to a static
 * list, and findMatch walks that list to name the one kind whose class, and for proposals whose
 * phase, fits an element.
 */
package edu.belsavel.hst.apt.test;

import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.HstCoInvestigator;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstTargets;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.hst.apt.model.ProposalQuestions;
import edu.belsavel.hst.apt.model.Time;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jsky.science.Coordinates;

import junit.framework.Assert;

/**
 * TDE_TYPE is the union of all the different useful "Types" of TinaDocumentElements. Each instance has three methods which control the creation, extraction and initialization of its type: <code>make()</code> <code>extract()</code> <code>initialize()</code>.
 * 
 * Every instance registers itself in the list returned by <code>values()</code>, in creation order.
 * 
 */
public abstract class TDE_TYPE<T extends TinaDocumentElement> {
    /**
     * These two fields must stay above the constants at the end of the class. Static fields
     * initialize in textual order, and each constant's constructor adds to _values. The
     * unmodifiable wrapper exposes the same list without letting callers change it.
     */
    private static final List<TDE_TYPE> _values = new ArrayList<TDE_TYPE>();
    private static final List<TDE_TYPE> values = Collections.unmodifiableList(_values);

    public static List<TDE_TYPE> values() {
        return values;
    }

    /**
     * Every registered type is checked rather than stopping at the first hit, so a second match
     * fails the test. For example, a Phase II HstProposalSpecification matches only
     * PHASE_II_PROPOSAL, because both proposal types also compare the phase. An element whose
     * class no type claims fails assertNotNull.
     */
    public static TDE_TYPE findMatch(TinaDocumentElement tde) {
        TDE_TYPE match = null;
        for (TDE_TYPE tt : values()) {
            if (tt.matches(tde)) {
                Assert.assertNull("Can't have two types for " + tde + " found " + match + " and " + tt, match);
                match = tt;
            }
        }
        Assert.assertNotNull("Couldn't find a match for " + tde.getClass(), match);
        return match;
    }

    private final Class<T> fMyType;
    private final String fPrettyName;

    /**
     * Private, so the kinds are limited to the nested subclasses below; each registers itself
     * before its fields are set.
     */
    private TDE_TYPE(Class<T> klass, String prettyName) {
        _values.add(this);
        fMyType = klass;
        fPrettyName = prettyName;
    }

    /**
     * The unchecked cast to T is guarded by matches, so _initialize receives an element of its own
     * kind. A mismatch throws IllegalArgumentException here instead of failing later inside
     * _initialize.
     */
    public final void initialize(TinaDocumentElement thing) {
        if (this.matches(thing)) {
            this._initialize((T) thing);
        } else {
            throw new IllegalArgumentException(thing + " (class = " + thing.getClass() + ")"
                            + "doesn't match this TDE_TYPE " + this);
        }
    }

    public Class<T> getType() {
        return fMyType;
    }

    /**
     * Compares the exact class, so subclasses of fMyType do not match. The proposal types and
     * NULL_TYPE override this method.
     */
    boolean matches(TinaDocumentElement tde) {
        return this.getType() == tde.getClass();
    }

    abstract T make(ProposalBuildingContext cntx);

    abstract T extract(ProposalBuildingContext cntx);

    abstract void _initialize(T tde);

    public String toString() {
        return fPrettyName;
    }

    /**
     * Gives findMatch a kind for the listed element classes, which no other type here claims, so
     * findMatch does not fail on them. These cannot be made or extracted, and initializing one
     * does nothing.
     */
    private static class NULL_TYPE extends TDE_TYPE<TinaDocumentElement> {

        public NULL_TYPE() {
            super(null, "<null>");
        }

        TinaDocumentElement extract(ProposalBuildingContext cntx) {
            throw new UnsupportedOperationException("You can't extract using a <null> type");
        }

        void _initialize(TinaDocumentElement tde) {
        }

        @Override
        TinaDocumentElement make(ProposalBuildingContext cntx) {
            throw new UnsupportedOperationException("<null> type can't create a TinaDocumentElement");
        }

        @Override
        boolean matches(TinaDocumentElement tde) {
            Class<? extends TinaDocumentElement> klass = tde.getClass();
            if (klass == HstProposalInformation.class || klass == HstCoInvestigator.class
                            || klass == HstPrincipalInvestigator.class || klass == ProposalQuestions.class
                            || klass == HstTargets.class || klass == Visits.class || klass == Patterns.class
                            || klass == ExposureRequirements.class || klass == ExposureSpecification.SubExposures.class
                            || klass == ExposureCopy.class || klass == OrientRanges.class) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Triggers creation of an ExposureSpecification building on the current context. <b>Throws Exceptions if anything goes wrong.</b>
     */
    private static class EXPOSURE_TYPE extends TDE_TYPE<ExposureSpecification> {
        public EXPOSURE_TYPE() {
            super(ExposureSpecification.class, "exposure");
        }

        @Override
        ExposureSpecification make(ProposalBuildingContext cntx) {
            // Needs a current visit; getVisit fails the test when none is set.
            ExposureSpecification exp = cntx.getVisit().createNewExposure();
            // setExposure also resets the visit and proposal from the new exposure's ancestors and
            // makes the exposure head.
            cntx.setExposure(exp);
            return cntx.getExp();
        }

        @Override
        void _initialize(ExposureSpecification exp) {
            HstProposalBuilder.set(exp, "Exposure Time", new Time(100.0, "Secs"));
            HstProposalBuilder.set(exp, "Config", "STIS/CCD");
            HstProposalBuilder.set(exp, "Mode", "ACCUM");
            HstProposalBuilder.set(exp, "Spectral Element", "MIRROR");
            HstProposalBuilder.set(exp, "Aperture", "50CCD");

            HstProposalSpecification prop = exp.getFirstAncestor(HstProposalSpecification.class);

            // Set up the target automatically.
            List<HstFixedTarget> ts = prop.getTargets().getChildren(HstFixedTarget.class);
            // The first fixed target of the proposal is linked only if one exists; with no
            // targets, Target is left unset on the exposure.
            if (!ts.isEmpty()) {
                HstProposalBuilder.set(exp, "Target", ts.get(0));
            }
        }

        @Override
        ExposureSpecification extract(ProposalBuildingContext cntx) {
            return cntx.getExp();
        }
    }

    /**
     * Triggers creation of a VisitSpecification building on the current context. <b>Throws Exceptions if anything goes wrong.</b>
     */
    private static class VISIT_TYPE extends TDE_TYPE<VisitSpecification> {
        public VISIT_TYPE() {
            super(VisitSpecification.class, "visit");
        }

        @Override
        VisitSpecification make(ProposalBuildingContext cntx) {
            Assert.assertNotNull("You must create a proposal before you can create a visit.", cntx.getProp());
            // A visit can only be added under a proposal whose phase is PHASE2MODE, which
            // PHASE_2_TYPE.make sets up and PHASE_1_TYPE.make does not.
            Assert.assertEquals(cntx.getProp() + " must be in Phase II before you can add a visit.", HstProposalPhase.PHASE2MODE, cntx
                            .getProp().getProposalPhase());

            VisitSpecification newVisit = cntx.getProp().getVisits().createNewVisit();
            // The first Exposure that's in every Visit is what we want here.
            cntx.setExposure((ExposureSpecification) newVisit.getExposures().get(0));
            // setExposure has already set fVisit to the new visit through the exposure's ancestor
            // chain, but it left the exposure as head; this moves the head back to the visit,
            // which testFirstVisit checks.
            cntx.setHeadElement(newVisit);
            return cntx.getVisit();
        }

        @Override
        void _initialize(VisitSpecification tde) {
        }

        @Override
        VisitSpecification extract(ProposalBuildingContext cntx) {
            return cntx.getVisit();
        }
    }

    /**
     * SolarSystemTarget type; none of its operations are implemented yet.
     */
    private static class MOVING_TARGET_TYPE extends TDE_TYPE<SolarSystemTarget> {

        /**
         * Still registered, so findMatch maps SolarSystemTarget elements to this kind even though
         * every operation throws.
         */
        public MOVING_TARGET_TYPE() {
            super(SolarSystemTarget.class, "Moving Target");
        }

        @Override
        void _initialize(SolarSystemTarget tde) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        SolarSystemTarget extract(ProposalBuildingContext cntx) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        SolarSystemTarget make(ProposalBuildingContext cntx) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }
    }

    /**
     * Triggers creation of a HstFixedTarget building on the current context. <b>Throws Exceptions if anything goes wrong.</b>
     */
    private static class FIXED_TARGET_TYPE extends TDE_TYPE<HstFixedTarget> {

        public FIXED_TARGET_TYPE() {
            super(HstFixedTarget.class, "Fixed Target");
        }

        @Override
        HstFixedTarget make(ProposalBuildingContext cntx) {
            // The target is created from the fixed-target folder and then added to it explicitly.
            // setFixed then makes it head without clearing the proposal, visit or exposure.
            HstFixedTarget target = cntx.getProp().getTargets().getFixedTargetFolder().createNewTarget();
            cntx.getProp().getTargets().getFixedTargetFolder().add(target, true);
            cntx.setFixed(target);
            return cntx.getFixed();
        }

        @Override
        void _initialize(HstFixedTarget tde) {
            HstFixedTarget fixed = tde;
            HstProposalBuilder.set(fixed, "Name", "MY-TARGET");
            HstProposalBuilder.set(fixed, "Category", "GALAXY");
            HstProposalBuilder.set(fixed, "Description (Choose 1 to 5)", new Vector(Arrays.asList("BAR", "ANSAE")));
            HstProposalBuilder.set(fixed, "J2000 Coordinates", new Coordinates(1.0, 1.0));
            HstProposalBuilder.set(fixed, "Reference Frame", "ICRS");
            // Magnitude is set on the target's flux information element, not on the target itself.
            HstProposalBuilder.set(fixed.getFluxInformation(), HstFluxInformation.MAGNITUDE, 10.0);
        }

        @Override
        HstFixedTarget extract(ProposalBuildingContext ctx) {
            return ctx.getFixed();
        }
    }

    private static class PHASE_2_TYPE extends TDE_TYPE<HstProposalSpecification> {

        public PHASE_2_TYPE() {
            super(HstProposalSpecification.class, "Phase II Prop");
        }

        @Override
        HstProposalSpecification make(ProposalBuildingContext cntx) {
            // The proposal is created the way the controller's new-document action does it.
            HstProposalSpecification t = (HstProposalSpecification) new AbstractTinaController.NewDocumentAction(
                            HstProposalBuilder.HST_MODEL, cntx.getController()).performCreation();
            // PHASE_1_TYPE makes the same kind of document without this call. The phase is
            // switched here because this type's matches and VISIT_TYPE.make both require
            // PHASE2MODE.
            t.switchProposalPhase();
            cntx.setProposal(t);
            return cntx.getProp();
        }

        @Override
        void _initialize(HstProposalSpecification tde) {
            HstProposalSpecification hst = tde;
            HstProposalInformation propinfo = hst.getProposalInformation();
            HstProposalBuilder.set(propinfo, "Title", "Stubbed Title Name");
            HstProposalBuilder.set(propinfo, "Abstract", "An Abstract");
            HstProposalBuilder.set(propinfo, "Phase II ID", 1000);
            HstPrincipalInvestigator prin = propinfo.getPrincipalInvestigator();
            HstProposalBuilder.set(prin, "First Name", "Alex");
            HstProposalBuilder.set(prin, Investigator.INSTITUTION, "Northfield Observatory Center");
            HstProposalBuilder.set(prin, Investigator.LASTNAME, "Morgan");
            HstProposalBuilder.set(prin, Investigator.HONORIFIC, "Dr.");
            // Reads the first co-investigator with get(0), so the new proposal must already hold
            // one, as testFreshPhaseIIProposal checks. Principal and co-investigator get the same
            // name, institution and honorific.
            HstCoInvestigator coinv = (HstCoInvestigator) propinfo.getChildren(HstCoInvestigator.class).get(0);
            HstProposalBuilder.set(coinv, "First Name", "Alex");
            HstProposalBuilder.set(coinv, Investigator.INSTITUTION, "Northfield Observatory Center");
            HstProposalBuilder.set(coinv, Investigator.LASTNAME, "Morgan");
            HstProposalBuilder.set(coinv, Investigator.HONORIFIC, "Dr.");
            // Observing Description
            HstProposalBuilder.set(propinfo.getProposalDescription(), "Observing Description", "A description");
            // END Observing Description
        }

        @Override
        HstProposalSpecification extract(ProposalBuildingContext ctx) {
            return ctx.getProp();
        }

        @Override
        boolean matches(TinaDocumentElement tde) {
            // The class check runs first, so the cast is only reached for HstProposalSpecification
            // elements. The phase then separates this kind from PHASE_I_PROPOSAL, which shares the
            // class.
            return super.matches(tde) && ((HstProposalSpecification) tde).getProposalPhase() == HstProposalPhase.PHASE2MODE;
        }
    }

    private static class PHASE_1_TYPE extends TDE_TYPE<HstProposalSpecification> {

        public PHASE_1_TYPE() {
            super(HstProposalSpecification.class, "Phase I Prop");
        }

        @Override
        HstProposalSpecification make(ProposalBuildingContext cntx) {
            // Same creation as PHASE_2_TYPE, but without switching the phase.
            cntx.setProposal((HstProposalSpecification) new AbstractTinaController.NewDocumentAction(HstProposalBuilder.HST_MODEL, cntx.getController()).performCreation());
            return cntx.getProp();
        }

        @Override
        void _initialize(HstProposalSpecification tde) {
            throw new UnsupportedOperationException("This method has not been implemented.");
        }

        @Override
        HstProposalSpecification extract(ProposalBuildingContext ctx) {
            return ctx.getProp();
        }

        @Override
        boolean matches(TinaDocumentElement tde) {
            // Mirrors PHASE_2_TYPE.matches with PHASE1MODE, so a proposal maps to exactly one of
            // the two kinds.
            return super.matches(tde) && ((HstProposalSpecification) tde).getProposalPhase() == HstProposalPhase.PHASE1MODE;
        }
    }

    /**
     * Declaration order here is the order in values(). NULL is private but still registered, so
     * findMatch also consults it.
     */
    public static final TDE_TYPE<HstProposalSpecification> PHASE_I_PROPOSAL = new PHASE_1_TYPE();
    public static final TDE_TYPE<HstProposalSpecification> PHASE_II_PROPOSAL = new PHASE_2_TYPE();
    public static final TDE_TYPE<HstFixedTarget> FIXED_TARGET = new FIXED_TARGET_TYPE();
    public static final TDE_TYPE<SolarSystemTarget> MOVING_TARGET = new MOVING_TARGET_TYPE();
    public static final TDE_TYPE<VisitSpecification> VISIT = new VISIT_TYPE();
    public static final TDE_TYPE<ExposureSpecification> EXPOSURE = new EXPOSURE_TYPE();
    private static final TDE_TYPE<TinaDocumentElement> NULL = new NULL_TYPE();

};
