package edu.belsavel.jwst.apt.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * A proposal written to XML and read back keeps its targets (by their xsi:type), coordinate
 * uncertainties, visit statuses, limited access parameters and tool values.
 */
class JwstProposalJaxbRoundTripTest {

    @Test
    void proposalSurvivesWriteAndRead() throws Exception {
        JaxbJwstProposal proposal = new JaxbJwstProposal();
        proposal.setSchemaVersion(70);

        JaxbFixedTargetType target = new JaxbFixedTargetType();
        target.setNumber("1");
        target.setTargetName("NGC-1234");
        JaxbEquatorialCoordinatesType coordinates = new JaxbEquatorialCoordinatesType();
        coordinates.setValue("10 20 30.0 +40 50 60.0");
        JaxbRAUncertaintyType ra = new JaxbRAUncertaintyType();
        ra.setValue("0.5");
        ra.setUnits("Arcsec");
        coordinates.setRAUncertainty(ra);
        JaxbDecUncertaintyType dec = new JaxbDecUncertaintyType();
        dec.setValue("0.25");
        dec.setUnits("Arcsec");
        coordinates.setDecUncertainty(dec);
        target.setEquatorialCoordinates(coordinates);
        JaxbTargets targets = new JaxbTargets();
        targets.getTarget().add(target);
        proposal.setTargets(targets);

        JaxbVisitStatusType status = new JaxbVisitStatusType();
        status.setVisitId("1:1");
        status.setStatus("IMPLEMENTATION");
        JaxbVisitStatusMap statuses = new JaxbVisitStatusMap();
        statuses.setVisitStatus(List.of(status));
        proposal.setVisitStatuses(statuses);

        JaxbLimitedAccessParameterType lap = new JaxbLimitedAccessParameterType();
        lap.setEntity("NIRCam Imaging");
        lap.setParameter("Readout Pattern");
        lap.setValue("DEEP8");
        JaxbLimitedAccessParametersType laps = new JaxbLimitedAccessParametersType();
        laps.getEntry().add(lap);
        proposal.setLimitedAccessParameters(laps);

        JaxbToolValueType value = new JaxbToolValueType();
        value.setName("lastRun");
        value.setValue("2024-01-01");
        JaxbToolDataType tool = new JaxbToolDataType();
        tool.getToolValue().add(value);
        proposal.setToolData(tool);

        JAXBContext context = JAXBContext.newInstance(JaxbJwstProposal.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(proposal, xml);
        assertTrue(xml.toString().contains("FixedTargetType"), xml.toString());

        JaxbJwstProposal read = (JaxbJwstProposal) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        assertEquals(70, read.getSchemaVersion());
        JaxbFixedTargetType readTarget = assertInstanceOf(JaxbFixedTargetType.class, read.getTargets().getTarget().get(0));
        assertEquals("NGC-1234", readTarget.getTargetName());
        assertEquals("0.5", readTarget.getEquatorialCoordinates().getRAUncertainty().getValue());
        assertEquals("Arcsec", readTarget.getEquatorialCoordinates().getRAUncertainty().getUnits());
        assertEquals("0.25", readTarget.getEquatorialCoordinates().getDecUncertainty().getValue());
        JaxbVisitStatusType readStatus = read.getVisitStatuses().getVisitStatus().get(0);
        assertEquals("1:1", readStatus.getVisitId());
        assertEquals("IMPLEMENTATION", readStatus.getStatus());
        JaxbLimitedAccessParameterType readLap = read.getLimitedAccessParameters().getEntry().get(0);
        assertEquals(List.of("NIRCam Imaging", "Readout Pattern", "DEEP8"),
                List.of(readLap.getEntity(), readLap.getParameter(), readLap.getValue()));
        assertEquals("2024-01-01", read.getToolData().getToolValue().get(0).getValue());
    }
}
