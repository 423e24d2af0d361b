/*
 * Extends Md5Builder with varargs overloads for JWST model objects, each returning this builder so
 * calls can be chained. Every overload writes its own key byte through addBytes and then passes an
 * identifying number or string to the inherited add(Integer...) or add(String...). Because the key
 * differs per type, an observation numbered 5 and a visit numbered 5 feed different bytes into the
 * digest.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.utilities.Md5Builder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

/**
 * Adds JWST-specific type overloads to {@link Md5Builder}; each value is
 * preceded by a type key byte.
 */
class JwstMd5Builder extends Md5Builder {

    private static final byte OBS_KEY = -2;
    private static final byte VISIT_KEY = -3;
    private static final byte EXPOSURE_KEY = -4;
    private static final byte TARGET_KEY = -5;
    private static final byte LINK_KEY = -6;
    private static final byte SLOT_GROUP_KEY = -7;

    public JwstMd5Builder add(JwstObservation... observations) {

        for (JwstObservation o : observations) {
            addBytes(OBS_KEY);
            // Only the SQL observation number reaches the digest, so two observations with equal
            // numbers contribute identical bytes.
            add(JwstAbstractDatabaseRecord.getSqlObservationNumber(o));
        }

        return this;
    }

    public JwstMd5Builder add(JwstVisit... visits) {

        for (JwstVisit v : visits) {
            addBytes(VISIT_KEY);
            add(JwstAbstractDatabaseRecord.getSqlVisitNumber(v));
        }

        return this;
    }

    public JwstMd5Builder add(JwstExposureSpecification... specifications) {

        for (JwstExposureSpecification es : specifications) {
            addBytes(EXPOSURE_KEY);
            // A null specification or a null number is hashed as -1 instead of failing; e.g. a
            // specification numbered 3 adds 3, and a null one adds -1.
            Integer e = es != null && es.getNumber() != null ? es.getNumber() : -1;
            addBytes(EXPOSURE_KEY);
            add(e);
        }

        return this;
    }

    public JwstMd5Builder add(NumberedTarget... targets) {

        for (NumberedTarget t : targets) {
            // A null target or number becomes -1, which is indistinguishable from a target
            // actually numbered -1.
            Integer tn = t != null && t.getNumber() != null ? t.getNumber() : -1;
            addBytes(TARGET_KEY);
            add(tn);
        }

        return this;
    }

    public JwstMd5Builder add(JwstLinkRequirement... requirements) {

        for (JwstLinkRequirement r : requirements) {
            addBytes(LINK_KEY);
            // The link is hashed by the string getLinkId returns, which subclasses may change by
            // overriding that protected method.
            String s = getLinkId(r);
            add(s);
        }

        return this;
    }

    public JwstMd5Builder add(PureParallelSlotGroup... slotGroups) {

        for (PureParallelSlotGroup sg : slotGroups) {
            addBytes(SLOT_GROUP_KEY);
            // Unlike the exposure and target overloads, a null slot group throws
            // NullPointerException here.
            add(sg.getName());
        }

        return this;
    }

    /*
     * The overrides below narrow the return type of the superclass methods to
     * this class so calls can be chained; each just casts the superclass result.
     */

    @Override
    public JwstMd5Builder add(Integer... values) {
        // The cast succeeds only while the superclass method returns the same builder it was
        // called on.
        return (JwstMd5Builder) super.add(values);
    }

    @Override
    public JwstMd5Builder add(String... values) {
        return (JwstMd5Builder) super.add(values);
    }

    @Override
    protected JwstMd5Builder addBytes(byte... b) {
        return (JwstMd5Builder) super.addBytes(b);
    }

    /**
     * @param req the link which we must identify
     * @return the ID for this link
     */
    protected String getLinkId(JwstLinkRequirement req) {
        return LinkIdEncoder.getLinkId(req);
    }
}
