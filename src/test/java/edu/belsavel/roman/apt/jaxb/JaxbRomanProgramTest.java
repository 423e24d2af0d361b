package edu.belsavel.roman.apt.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.bind.JAXBContext;
import org.junit.jupiter.api.Test;

class JaxbRomanProgramTest {

  @Test
  void programSurvivesMarshalAndUnmarshalThroughPackageContext() throws Exception {
    ObjectFactory f = new ObjectFactory();
    JaxbRomanProgram program = f.createJaxbRomanProgram();
    program.setSchemaVersion(3);

    JaxbProgramInformation info = f.createJaxbProgramInformation();
    info.setTitle("Deep field");
    JaxbCoInvestigator coi = f.createJaxbCoInvestigator();
    JaxbInvestigatorAddress address = f.createJaxbInvestigatorAddress();
    address.setLastName("Doe");
    address.setUSState("MD");
    address.setESAMember(true);
    coi.setInvestigatorAddress(address);
    coi.setCoPI(true);
    info.getCoInvestigator().add(coi);
    program.setProgramInformation(info);

    JaxbTargets targets = f.createJaxbTargets();
    JaxbFixedTarget target = f.createJaxbFixedTarget();
    target.setNumber("1");
    target.setTargetName("M31");
    target.setRAProperMotion("0.5");
    JaxbEquatorialCoordinates coords = f.createJaxbEquatorialCoordinates();
    coords.setValue("00 42 44.3 +41 16 09");
    target.setEquatorialCoordinates(coords);
    targets.getFixedTarget().add(target);
    program.setTargets(targets);

    JaxbPassPlans passPlans = f.createJaxbPassPlans();
    passPlans.setComments("plans");
    JaxbPassPlan passPlan = f.createJaxbPassPlan();
    passPlan.setNumber(1);
    passPlans.getPassPlan().add(passPlan);
    program.setPassPlans(passPlans);

    JaxbSurveyPlan survey = f.createJaxbSurveyPlan();
    JaxbSurveyPlanStep step = f.createJaxbSurveyPlanStep();
    JaxbSpecialRequirements reqs = new JaxbSpecialRequirements();
    JaxbBetweenType between = new JaxbBetweenType();
    between.setAfter("2027-01-01");
    between.setBefore("2027-02-01");
    reqs.getBetween().add(between);
    reqs.setNonInterruptible(new JaxbSimpleSRType());
    JaxbEngineeringModeRequirement eng = new JaxbEngineeringModeRequirement();
    eng.setDuration(600);
    reqs.setEngineeringMode(eng);
    JaxbOnHoldRequirement onHold = new JaxbOnHoldRequirement();
    onHold.setComment("wait");
    reqs.setOnHold(onHold);
    step.setSpecialRequirements(reqs);
    survey.getSurveyPlanStep().add(step);
    program.setSurveyPlan(survey);

    JaxbToolDataType toolData = new JaxbToolDataType();
    JaxbToolValueType value = new JaxbToolValueType();
    value.setName("k");
    value.setValue("v");
    toolData.getToolValue().add(value);
    JaxbToolDataType child = new JaxbToolDataType();
    child.setName("child");
    child.setValue("cv");
    toolData.getToolData().add(child);
    program.setToolData(toolData);

    JaxbActivities activities = new JaxbActivities();
    JaxbSegment segment = f.createJaxbSegment();
    segment.setID("S1");
    segment.setStatus("EXECUTED");
    segment.setWithdraw(true);
    activities.getSegment().add(segment);
    program.setActivities(activities);

    JaxbExecutionPlans plans = new JaxbExecutionPlans();
    JaxbExecutionPlan plan = f.createJaxbExecutionPlan();
    plan.setLabel("xp");
    plans.getExecutionPlan().add(plan);
    program.setExecutionPlans(plans);

    JaxbCycleMap cycles = f.createJaxbCycleMap();
    JaxbCycleType cycle = f.createJaxbCycleType();
    cycle.setCycleNumber(2);
    cycle.setStartDate("2027-10-01");
    cycle.setActive(true);
    cycles.getCycleInfo().add(cycle);
    program.setCycles(cycles);

    JaxbProperties props = f.createJaxbProperties();
    JaxbProperty prop = f.createJaxbProperty();
    prop.setName("server");
    prop.setValue("local");
    props.getProperty().add(prop);
    program.setProperties(props);

    JaxbMosaicPatterns mosaics = f.createJaxbMosaicPatterns();
    JaxbMosaicPattern mosaic = f.createJaxbMosaicPattern();
    JaxbMosaicOffset offset = f.createJaxbMosaicOffset();
    offset.setX(1.5);
    mosaic.getOffset().add(offset);
    mosaics.getMosaicPattern().add(mosaic);
    program.setMosaicPatterns(mosaics);

    JAXBContext context = JAXBContext.newInstance("edu.belsavel.roman.apt.jaxb", getClass().getClassLoader());
    StringWriter xml = new StringWriter();
    context.createMarshaller().marshal(program, xml);
    JaxbRomanProgram back = (JaxbRomanProgram) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

    assertEquals(3, back.getSchemaVersion());
    JaxbCoInvestigator backCoi = back.getProgramInformation().getCoInvestigator().get(0);
    assertTrue(backCoi.isCoPI());
    assertNull(backCoi.isContact());
    assertEquals("Doe", backCoi.getInvestigatorAddress().getLastName());
    assertEquals("MD", backCoi.getInvestigatorAddress().getUSState());
    assertTrue(backCoi.getInvestigatorAddress().isESAMember());

    JaxbFixedTarget backTarget = back.getTargets().getFixedTarget().get(0);
    assertEquals("M31", backTarget.getTargetName());
    assertEquals("0.5", backTarget.getRAProperMotion());
    assertEquals("00 42 44.3 +41 16 09", backTarget.getEquatorialCoordinates().getValue());

    assertEquals("plans", back.getPassPlans().getComments());
    assertEquals(1, back.getPassPlans().getPassPlan().get(0).getNumber());

    JaxbSpecialRequirements backReqs = back.getSurveyPlan().getSurveyPlanStep().get(0).getSpecialRequirements();
    assertEquals("2027-02-01", backReqs.getBetween().get(0).getBefore());
    assertNotNull(backReqs.getNonInterruptible());
    assertNull(backReqs.getTargetOfOpportunity());
    assertEquals(600, backReqs.getEngineeringMode().getDuration());
    assertNull(backReqs.getEngineeringMode().getMode());
    assertEquals("wait", backReqs.getOnHold().getComment());

    assertEquals("v", back.getToolData().getToolValue().get(0).getValue());
    assertEquals("cv", back.getToolData().getToolData().get(0).getValue());

    JaxbSegment backSegment = back.getActivities().getSegment().get(0);
    assertEquals("S1", backSegment.getID());
    assertEquals("EXECUTED", backSegment.getStatus());
    assertTrue(backSegment.isWithdraw());
    assertEquals("xp", back.getExecutionPlans().getExecutionPlan().get(0).getLabel());
    assertEquals(2, back.getCycles().getCycleInfo().get(0).getCycleNumber());
    assertTrue(back.getCycles().getCycleInfo().get(0).isActive());
    assertEquals("local", back.getProperties().getProperty().get(0).getValue());
    JaxbMosaicOffset backOffset = back.getMosaicPatterns().getMosaicPattern().get(0).getOffset().get(0);
    assertEquals(1.5, backOffset.getX());
    assertNull(backOffset.getY());
  }
}
