/*
 * Sends calls through CORBA references to plain Java objects and checks that they arrive. Each
 * test wraps a recording object in a generated tie and connects it to a fresh ORB. It turns that
 * into a stringified reference and back, narrows it to the interface and calls it through the
 * result. The assertions then read the recording object's fields. The ORB is created before each
 * test and shut down after it. The last test also writes the reference with Java serialization and
 * reads it back before calling it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Trans drives the objects the Orbit Planner makes (orbit members, diagnostics) through CORBA
 * references: a call on the client stub is marshalled, dispatched by the servant's skeleton to the
 * planner object through its tie, and attribute reads come back.
 */
class OrbitPlannerCorbaTest {

    /**
     * Stands in for the planner object and implements both operations interfaces, so one class can
     * back either an OrbitMemberFom tie or an OrbitMemberReadout tie; setters record into plain
     * fields and the layer calls are ignored.
     */
    static class Member implements OrbitMemberFomOperations, OrbitMemberReadoutOperations {
        int fOrbit;
        int fStart;
        int fDuration;
        String[] fNotes;
        String fSubtype;
        boolean fDeleted;

        public void setOrbitNumber(int orbitNumber) { fOrbit = orbitNumber; }
        public void deleteThis() { fDeleted = true; }
        public int startOffset() { return fStart; }
        public void startOffset(int startOffset) { fStart = startOffset; }
        public int duration() { return fDuration; }
        public void duration(int duration) { fDuration = duration; }
        public void setNotes(String[] notes) { fNotes = notes; }
        public void unsetNotes() { fNotes = null; }
        public void setLayer(int layer) { }
        public void unsetLayer() { }
        public void setSubtype(String subtype) { fSubtype = subtype; }
        public void unsetSubtype() { fSubtype = null; }
    }

    /**
     * Records only the text and the severity; the other calls do nothing.
     */
    static class Diagnostic implements OrbitPlannerDiagnosticOperations {
        String fText;
        int fSeverity;

        public void setType(String type) { }
        public void setText(String text) { fText = text; }
        public void setExplanation(String explanation) { }
        public void setSeverity(int severity) { fSeverity = severity; }
        public void deleteThis() { }
    }

    private ORB fOrb;

    @BeforeEach
    void startOrb() {
        // Empty arguments and null properties start the ORB with its default settings.
        fOrb = ORB.init(new String[0], null);
    }

    @AfterEach
    void stopOrb() {
        // Passing false means shutdown does not wait for requests in progress to finish.
        fOrb.shutdown(false);
    }

    /**
     * connect registers the servant with this ORB, and converting it to a string and back gives a
     * reference that goes through the ORB instead of pointing at the servant object.
     */
    private org.omg.CORBA.Object referenceTo(org.omg.CORBA.Object servant) {
        fOrb.connect(servant);
        return fOrb.string_to_object(fOrb.object_to_string(servant));
    }

    @Test
    void transSetsTheAttributesOfAnOrbitMemberThroughItsReference() {
        Member member = new Member();
        OrbitMemberFom remote = OrbitMemberFomHelper.narrow(referenceTo(new OrbitMemberFom_Tie(member)));
        // Proves narrow returned the generated client stub rather than the servant, so the calls
        // below are marshalled.
        assertInstanceOf(_OrbitMemberFomStub.class, remote);

        remote.setOrbitNumber(3);
        remote.startOffset(1200);
        remote.duration(2400);
        remote.setNotes(new String[] {"ACQ", "FGS"});
        remote.setSubtype("pcs-pause");
        assertEquals(3, member.fOrbit);
        // Read back through the stub's attribute getter, so values travel through the ORB in both
        // directions.
        assertEquals(1200, remote.startOffset());
        assertEquals(2400, remote.duration());
        assertArrayEquals(new String[] {"ACQ", "FGS"}, member.fNotes);
        assertEquals("pcs-pause", member.fSubtype);

        // In Member, unsetSubtype sets the subtype back to null and deleteThis sets fDeleted.
        remote.unsetSubtype();
        remote.deleteThis();
        assertNull(member.fSubtype);
        assertTrue(member.fDeleted);
    }

    @Test
    void transReportsADiagnosticThroughItsReference() {
        Diagnostic diagnostic = new Diagnostic();
        OrbitPlannerDiagnostic remote =
                OrbitPlannerDiagnosticHelper.narrow(referenceTo(new OrbitPlannerDiagnostic_Tie(diagnostic)));

        remote.setText("Exposure does not fit in the orbit");
        remote.setSeverity(2);
        assertEquals("Exposure does not fit in the orbit", diagnostic.fText);
        assertEquals(2, diagnostic.fSeverity);
    }

    @Test
    void aSerializedReferenceStillReachesItsOrbitMember() throws Exception {
        Member member = new Member();
        // The Readout tie wraps the same Member class, and the test reaches setOrbitNumber through
        // the readout interface.
        OrbitMemberReadout remote = OrbitMemberReadoutHelper.narrow(referenceTo(new OrbitMemberReadout_Tie(member)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The stub is written with Java object serialization into an in-memory byte array.
            out.writeObject(remote);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            ((OrbitMemberReadout) in.readObject()).setOrbitNumber(4);
        }
        // Only the deserialized copy made the call, so 4 in the Member shows that the copy reached
        // the original servant.
        assertEquals(4, member.fOrbit);
    }
}
