/*
 * Writes a Roman proposal's observation summary to a file as formatted XML through JAXB. The
 * constructor reads the schema version from the bundled XSD. exportFile then turns the proposal
 * into a JAXB tree through the overloaded convertToJaxb methods and marshals it. Those methods
 * descend from the proposal into diagnostics, fixed and region targets, and pass plans; each pass
 * plan carries its observations, orient and time-window constraints and schedulable windows. The
 * object factory, the datatype factory and the JAXB context are static and shared by every
 * instance.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.obssum.JaxbAbsoluteOrient;
import edu.belsavel.roman.apt.obssum.JaxbCoordinatesICRS;
import edu.belsavel.roman.apt.obssum.JaxbDiagnostic;
import edu.belsavel.roman.apt.obssum.JaxbFixedTarget;
import edu.belsavel.roman.apt.obssum.JaxbObservation;
import edu.belsavel.roman.apt.obssum.JaxbObservationSummary;
import edu.belsavel.roman.apt.obssum.JaxbPassPlan;
import edu.belsavel.roman.apt.obssum.JaxbProperMotion;
import edu.belsavel.roman.apt.obssum.JaxbRegionTarget;
import edu.belsavel.roman.apt.obssum.JaxbTimeWindow;
import edu.belsavel.roman.apt.obssum.ObjectFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ExportObservationSummary extends TinaExportFileAction<RomanProposalSpecification> {

    private static final String ROMAN_OBS_SUM_SCHEMA_FILE = "ObservationSummarySchema.xsd";
    private static final String EXTENSION = "summary.xml";

    private static final ObjectFactory sFactory = new ObjectFactory();
    private static final DatatypeFactory sDataTypeFactory = DatatypeFactory.newDefaultInstance();

    /**
     * Built once when the class loads. A failure is rethrown unchecked, so the class itself fails
     * to initialize rather than any single export failing.
     */
    private static final JAXBContext JAXB_CONTEXT;

    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance("edu.belsavel.roman.apt.obssum", ExportObservationSummary.class.getClassLoader());
        } catch (JAXBException jaxbe) {
            throw new RuntimeException(jaxbe);
        }
    }

    /**
     * Read from the version attribute of the schema's root element. If parsing throws one of the
     * caught exceptions, the stack trace is printed and this field stays 0, which is then written
     * into every summary.
     */
    private int fSchemaVersion;

    public ExportObservationSummary(RomanProposalSpecification document) {
        super(String.format("Export WFI Observation Summary [.%s]", EXTENSION), document);
        addEngineeringModeExportHint();
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = docFactory.newDocumentBuilder();
            // The schema is found on the classpath under /xsd and parsed from its URL string.
            Document doc = builder.parse(ExportObservationSummary.class.
                    getResource("/xsd/" + ROMAN_OBS_SUM_SCHEMA_FILE).
                    toExternalForm());
            Element root = doc.getDocumentElement();
            fSchemaVersion = Integer.parseInt(root.getAttribute("version"));
        } catch (ParserConfigurationException | SAXException | IOException pce) {
            pce.printStackTrace();
        }
    }

    public int getSchemaVersion() {
        return fSchemaVersion;
    }

    @Override
    public String getType() {
        return "summary";
    }

    @Override
    protected String getExtension() {
        return EXTENSION;
    }

    @Override
    public ExportFileResult exportFile(File file) {

        // Opening the FileWriter creates or truncates the file before any conversion starts, and
        // try-with-resources closes it on every path.
        try (FileWriter fileWriter = new FileWriter(file)) {

            JaxbObservationSummary jaxbSummary = convertToJaxb(getDocument());

            // A fresh Marshaller is made for each export, since the shared JAXBContext is
            // thread-safe but a Marshaller is not.
            Marshaller marshaller = JAXB_CONTEXT.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(jaxbSummary, fileWriter);

        } catch (JAXBException | IOException e) {
            e.printStackTrace();
            // Conversion and marshalling errors are returned as a result carrying the exception
            // message rather than thrown.
            return new ExportFileResult(e.getMessage());
        }

        return new ExportFileResult(file, TinaExportAction.ExportStatus.SUCCESS);
    }

    private JaxbObservationSummary convertToJaxb(RomanProposalSpecification proposal) {

        assert proposal != null;

        JaxbObservationSummary progSum = sFactory.createJaxbObservationSummary();

        progSum.setHasCalibrations(proposal.isIncludesCalibrations());
        progSum.setAPTVersion(AbstractTinaController.getApplicationVersionString());
        progSum.setSchemaVersion(getSchemaVersion());

        progSum.setTotalHoursExposing(proposal.getScienceTimeHours());
        progSum.setTotalHoursCharged(proposal.getChargedTimeHours());

        // Target-of-opportunity activations are set only when present and are otherwise left
        // unset.
        if (proposal.getProposalInformation().getTargetOfOpportunityActivations() != null) {
            progSum.setTargetOfOpportunityActivations(proposal.getProposalInformation().getTargetOfOpportunityActivations());
        }

        progSum.setSchedulable(proposal.isSchedulable());
        // The unschedulable explanation is copied only for a proposal that reports itself
        // unschedulable.
        if (proposal.isUnschedulable()) {
            progSum.setUnschedulableExplanation(proposal.getProposalInformation().getUnschedulableExplanation());
        }

        // Diagnostics
        List<Diagnostic> diagnostics = proposal.getDiagnosticsIncludingChildren();
        // Collects the diagnostics of the whole proposal tree, including its children, each mapped
        // by the single-diagnostic converter.
        progSum.getDiagnostic().addAll(convertToJaxb(diagnostics));

        // Fixed Targets
        proposal.getTargetsFolder().getFixedTargets().stream().map(this::convertToJaxb).forEach(progSum.getFixedTarget()::add);

        // Region Targets
        proposal.getTargetsFolder().getRegionTargets().stream().map(this::convertToJaxb).forEach(progSum.getRegionTarget()::add);

        // Pass Plans
        proposal.getPassPlans().stream().map(this::convertToJaxb).forEach(progSum.getPassPlan()::add);

        return progSum;
    }

    private JaxbFixedTarget convertToJaxb(RomanFixedTarget fixedTarget) {
        assert fixedTarget != null;
        JaxbFixedTarget jaxbFixedTarget = sFactory.createJaxbFixedTarget();

        // The UId written here is what observations reference later through setTarget.
        jaxbFixedTarget.setID(fixedTarget.getUId());
        if (fixedTarget.getCoordinates() != null) {
            jaxbFixedTarget.setCoordinates(convertToJaxb(fixedTarget.getCoordinates()));
        }
        if (fixedTarget.getParallax() != null) {
            // The null test uses getParallax, but the value written is the milliarcsecond
            // conversion, narrowed to float.
            jaxbFixedTarget.setParallax(fixedTarget.getParallaxInMilliArcsecs().floatValue());
        }

        // The proper-motion element is attached before its fields are filled. It therefore appears
        // in every fixed target, even when RA and Dec proper motion and epoch are all null.
        JaxbProperMotion jaxbProperMotion = sFactory.createJaxbProperMotion();
        jaxbFixedTarget.setProperMotion(jaxbProperMotion);

        if (fixedTarget.getRAPM() != null) {
            jaxbProperMotion.setRaProperMotion(fixedTarget.getRAPMInMasPerYear().floatValue());
        }
        if (fixedTarget.getDecPM() != null) {
            jaxbProperMotion.setDecProperMotion(fixedTarget.getDecPMInMasPerYear().floatValue());
        }
        if (fixedTarget.getEpoch() != null) {
            jaxbProperMotion.setEpoch(fixedTarget.getEpoch().floatValue());
        }

        return jaxbFixedTarget;
    }

    private JaxbRegionTarget convertToJaxb(RomanRegionTarget regionTarget) {
        assert regionTarget != null;

        JaxbRegionTarget jaxbRegionTarget = sFactory.createJaxbRegionTarget();
        // The JAXB list is fetched first and filled in place below, since the list getters of
        // JAXB-generated classes return the live list.
        List<JaxbCoordinatesICRS> coordinates = jaxbRegionTarget.getCoordinates();
        List<SimpleCoordinates> regionCoordinates = regionTarget.getRegionCoordinates();

        jaxbRegionTarget.setID(regionTarget.getUId());
        // The pointing count is the size of the region coordinate list, so it matches the number
        // of coordinate entries added on the next line.
        jaxbRegionTarget.setNumberOfPointings(regionCoordinates.size());
        regionCoordinates.stream().map(SimpleCoordinates::getCoordinates).map(this::convertToJaxb).forEach(coordinates::add);

        return jaxbRegionTarget;
    }

    private JaxbCoordinatesICRS convertToJaxb(Coords coordinates) {
        assert coordinates != null;

        JaxbCoordinatesICRS jaxbCoords = sFactory.createJaxbCoordinatesICRS();

        if (coordinates.ra() != null) {
            // Angles are converted to degrees and narrowed to float. A null RA or Dec is left
            // unset.
            jaxbCoords.setRA((float) coordinates.ra().inDegrees());
        }
        if (coordinates.dec() != null) {
            jaxbCoords.setDec((float) coordinates.dec().inDegrees());
        }

        return jaxbCoords;
    }

    private JaxbPassPlan convertToJaxb(RomanPassPlan passPlan) {

        assert passPlan != null;

        JaxbPassPlan jaxbPassPlan = sFactory.createJaxbPassPlan();

        // The pass plan's ID is whatever its toString returns.
        jaxbPassPlan.setID(passPlan.toString());

        // Observations
        passPlan.getObservations().stream().map(this::convertToJaxb).forEach(jaxbPassPlan.getObservation()::add);

        // Constraints
        passPlan.getPlanProvider().map(RomanPlanProvider::getSurveyPlan).stream()
                .flatMap(surveyPlan -> surveyPlan.getSurveySteps().stream())
                .filter(surveyStep -> passPlan.equals(surveyStep.getPassPlan()))
                .forEach(surveyStep -> {
                    // Only survey steps whose pass plan equals this one contribute constraints.
                    // getPlanProvider is an Optional, so without a provider the stream is empty
                    // and no orient or time-window constraints are written.
                    surveyStep.getOrientRangeRequirements().stream().map(this::convertToJaxb).forEach(jaxbPassPlan.getAbsoluteOrient()::add);
                    // Between requirements become time windows, through the converter that maps
                    // their end to the latest start time.
                    surveyStep.getBetweenRequirements().stream().map(this::convertToJaxb).forEach(jaxbPassPlan.getTimeWindow()::add);
                });

        // Schedulability
        jaxbPassPlan.setSchedulable(passPlan.isSchedulable());
        // Windows are listed only for a schedulable plan, so an unschedulable plan carries just
        // the false flag.
        if (passPlan.isSchedulable()) {
            passPlan.getSchedulableWindows().stream().map(this::convertToJaxb).forEach(jaxbPassPlan.getSchedulableWindow()::add);
        }

        return jaxbPassPlan;
    }

    private JaxbObservation convertToJaxb(RomanObservation observation) {
        assert observation != null;

        JaxbObservation jaxbObservation = sFactory.createJaxbObservation();

        // With no optical element, both the observing mode and the optical element stay unset.
        Optional.ofNullable(observation.getOpticalElement()).ifPresent(opticalElement -> {
            jaxbObservation.setObservingMode(opticalElement.getMode().name());
            jaxbObservation.setOpticalElement(opticalElement.name());
        });
        jaxbObservation.setNumberOfIterations(observation.getRepeatCount());
        // Durations are rounded up to whole seconds, so 12.3 s of exposure is written as 13. Data
        // volume is only narrowed to float.
        jaxbObservation.setTotalSecondsExposing((int) Math.ceil(observation.computeTotalScienceExposureDuration()));
        jaxbObservation.setTotalSecondsOverhead((int) Math.ceil(observation.computeTotalExposureOverheadDuration()));
        jaxbObservation.setTotalDataVolumeMB((float) observation.computeDataVolume());
        jaxbObservation.setTargetOfOpportunity(observation.isTargetOfOpportunity());

        // A region-target pass plan takes precedence over the observation's fixed target. If
        // neither applies, no target is written.
        if (observation.getPassPlan().isRegionTarget()) {
            jaxbObservation.setTarget(observation.getPassPlan().getRegionTarget().getUId());
        } else if (observation.getFixedTarget() != null) {
            jaxbObservation.setTarget(observation.getFixedTarget().getUId());
        }

        return jaxbObservation;
    }

    private List<JaxbDiagnostic> convertToJaxb(List<Diagnostic> diagnostics) {
        assert diagnostics != null;
        // Keeps the order of the input list.
        return diagnostics.stream().map(this::convertToJaxb).collect(Collectors.toList());
    }

    private JaxbDiagnostic convertToJaxb(Diagnostic diagnostic) {
        assert diagnostic != null;

        JaxbDiagnostic jaxbDiagnostic = sFactory.createJaxbDiagnostic();

        jaxbDiagnostic.setEntity(diagnosableDescription(diagnostic.getDiagnosable()));
        jaxbDiagnostic.setMessage(diagnostic.getText());
        jaxbDiagnostic.setExplanation(diagnostic.getExplanation());
        jaxbDiagnostic.setSeverity(diagnostic.getSeverity().name());

        return jaxbDiagnostic;
    }

    private String diagnosableDescription(Diagnosable diagnosable) {
        assert diagnosable != null;
        // For a TinaField, the container's description is used, so the entry names the object
        // holding the field rather than the field itself.
        return (diagnosable instanceof TinaField)
                ? (((TinaField) diagnosable).getContainer().toString())
                : diagnosable.toString();
    }

    private JaxbAbsoluteOrient convertToJaxb(RomanOrientRangeRequirement orientRangeRequirement) {
        assert orientRangeRequirement != null;

        JaxbAbsoluteOrient jaxbAbsoluteOrient = sFactory.createJaxbAbsoluteOrient();

        // Get min and max for the specified orientRangeRequirement
        if (orientRangeRequirement.getMin() != null) {
            // Each bound is written in degrees, as a float, only when it is set. An open-ended
            // range therefore yields an element with one limit or none.
            jaxbAbsoluteOrient.setMinOrient((float) orientRangeRequirement.getMin().inDegrees());
        }
        if (orientRangeRequirement.getMax() != null) {
            jaxbAbsoluteOrient.setMaxOrient((float) orientRangeRequirement.getMax().inDegrees());
        }

        return jaxbAbsoluteOrient;
    }

    private JaxbTimeWindow convertToJaxb(RomanBetweenRequirement betweenRequirement) {

        assert betweenRequirement != null;

        JaxbTimeWindow jaxbWindow = sFactory.createJaxbTimeWindow();
        // One calendar in the default time zone is reused for both ends. newXMLGregorianCalendar
        // reads its fields at call time, so resetting the calendar for the end leaves the stored
        // start unchanged.
        GregorianCalendar calendar = new GregorianCalendar();

        if (betweenRequirement.getStart() != null) {
            calendar.setTime(betweenRequirement.getStart());
            jaxbWindow.setEarliestStartTime(sDataTypeFactory.newXMLGregorianCalendar(calendar));
        }
        if (betweenRequirement.getEnd() != null) {
            calendar.setTime(betweenRequirement.getEnd());
            // The requirement's end is written as the window's latest start time, not as an end
            // time.
            jaxbWindow.setLatestStartTime(sDataTypeFactory.newXMLGregorianCalendar(calendar));
        }

        return jaxbWindow;
    }

    private JaxbTimeWindow convertToJaxb(VpSchedulableWindow schedulableWindow) {

        assert schedulableWindow != null;

        JaxbTimeWindow jaxbWindow = sFactory.createJaxbTimeWindow();
        GregorianCalendar calendar = new GregorianCalendar();

        if (schedulableWindow.getStart() != null) {
            calendar.setTime(schedulableWindow.getStart());
            jaxbWindow.setEarliestStartTime(sDataTypeFactory.newXMLGregorianCalendar(calendar));
        }
        if (schedulableWindow.getEnd() != null) {
            calendar.setTime(schedulableWindow.getEnd());
            // Same mapping as for between requirements: the window's end becomes the latest start
            // time.
            jaxbWindow.setLatestStartTime(sDataTypeFactory.newXMLGregorianCalendar(calendar));
        }

        return jaxbWindow;
    }
}
