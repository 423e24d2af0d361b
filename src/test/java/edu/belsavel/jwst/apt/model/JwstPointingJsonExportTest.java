package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingJSONAction;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * The pointing.json export of the proposal JwstProposalSaveAndOpenTest makes, with its first observation on a solar
 * system target: every observation is written, the moving target's pointings without base coordinates.
 */
class JwstPointingJsonExportTest {

    @Test
    void anObservationOnASolarSystemTargetIsExportedWithTheOthers() {
        JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.makeProposal();
        JwstSolarSystemTarget jupiter = (JwstSolarSystemTarget) proposal.getTargets().getSolarSystemTargetFolder().createNewTarget();
        proposal.getTargets().getSolarSystemTargetFolder().add(jupiter, true);
        jupiter.setName("JUPITER");
        // The level-1 type is the text the form offers. It selects the specification that the next
        // line casts.
        jupiter.setLevel1Type("Standard Target");
        ((StandardTargetSpecification) jupiter.getLevel1Specification()).setStdBody("JUPITER");
        proposal.getObservations().get(0).setTarget(jupiter);

        StringWriter json = new StringWriter();
        new ExportPointingJSONAction(proposal, null).exportToWriter(new PrintWriter(json), "", null);

        JsonArray observations = JsonParser.parseString(json.toString()).getAsJsonArray();
        // The observation on the moving target is written along with the other one, not dropped.
        assertEquals(2, observations.size());
        JsonObject moving = pointing(observations, 0);
        assertEquals("JUPITER", moving.get("target_name").getAsString());
        // A solar system target has no fixed coordinates, so its pointing carries no base_ra.
        assertFalse(moving.has("base_ra"));
        // The second observation keeps NGC-104's RA, 6.022333 degrees.
        assertEquals(6.022333, pointing(observations, 1).get("base_ra").getAsDouble(), 1e-6);
    }

    /**
     * First pointing of the first visit of the observation at the given index, counted from 0.
     */
    private static JsonObject pointing(JsonArray observations, int observation) {
        return observations.get(observation).getAsJsonObject().getAsJsonArray("visits").get(0).getAsJsonObject()
                .getAsJsonArray("pointings").get(0).getAsJsonObject();
    }
}
