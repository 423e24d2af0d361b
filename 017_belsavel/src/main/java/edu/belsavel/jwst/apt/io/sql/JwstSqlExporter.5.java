package edu.belsavel.jwst.apt.io.sql;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.jwst.AssociationCandidatesServer.AssociationCandidate;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.io.sql.AssociationCandidatesRecord.AssociationType;
import edu.belsavel.jwst.apt.model.JwstMosaicGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.ScInstrument;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.sc.ScTemplate;
import edu.belsavel.jwst.apt.model.template.sc.StationKeepingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.util.StringUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * Builds the SQL insert statements for a proposal in fInsertRecords. Statements are queued in the
 * order the records are created.
 */
public class JwstSqlExporter implements SqlExporter {
    private final JwstProposalSpecification fProp;
    
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();

    private final Collection<JwstVisit> fVisitsToWrite;
    
    private final AssociationCandidatesIO fAssociationCandidatesIO = new AssociationCandidatesIO();
    
    private final List<AssociationCandidate> fExistingCandidates = new ArrayList<>();
    
    /**
     * This starting value is replaced by getInitialCandidateId before any candidate id is
     * assigned.
     */
    private Integer fAssociationIDCounter = 1000;

    private void processTemplates() {
        for (JwstVisit visit : fVisitsToWrite) {
            List<JwstTemplate> templates = new ArrayList<>();
            JwstObservation observation = visit.getObservation();
            
            // A coordinated parallel observation contributes every template in its parallel set.
            // Otherwise only the visit's own template is used, and a visit with none is skipped.
            if (observation.isCoordinatedParallel()) {
                templates.addAll(observation.getParallelTemplateSet());
            } else if (visit.getTemplate() != null) {
                templates.add(visit.getTemplate());
            }
            
            for (JwstTemplate template : templates) {
                // Instruments are matched by identity against their singletons. A template whose
                // instrument matches none of these produces no records.
                if (template.getInstrument() == MiriInstrument.getInstance()) {
                    processMiriTemplates(visit, (MiriTemplate) template);
                } else if (template.getInstrument() == NirCamInstrument.getInstance()) {
                    processNirCamTemplates(visit, (NirCamTemplate) template);
                } else if (template.getInstrument() == NirSpecInstrument.getInstance()) {
                    processNirSpecTemplates(visit, (NirSpecTemplate) template);
                } else if (template.getInstrument() == NirissInstrument.getInstance()) {
                    processNirissTemplates(visit, (NirissTemplate) template);
                } else if (template.getInstrument() == FgsInstrument.getInstance()) {
                    processFgsTemplates(visit, (FgsTemplate) template);
                } else if (template.getInstrument() == WfscInstrument.getInstance()) {
                    // The WFSC and SC handlers read the visit's own template, not the loop's
                    // template.
                    processWfscTemplates(visit);
                } else if (template.getInstrument() == ScInstrument.getInstance()) {
                    processScTemplates(visit);
                }
            }
        }
    }
    
    private void processAssociationCandidates() {
        // The candidates come from the IO object, which loadAssociationCandidates fills for an
        // approved proposal.
        fExistingCandidates.addAll(fAssociationCandidatesIO.getAssociationCandidates());
        
        // This must run after the existing candidates are added above, or the counter would ignore
        // them and could hand out numbers already in use.
        fAssociationIDCounter = getInitialCandidateId();
        
        AssociationCandidatesRecord acr = new AssociationCandidatesRecord(getProgramID());
        ObservationAssociationCandidatesRecord oac = new ObservationAssociationCandidatesRecord(getProgramID());
        
        for (JwstMosaicGroup mosaic : fProp.getMosaicGroups()) {
            int groupNumber = mosaic.getNumber();
            String aptID = generateAptId(AssociationType.MOSAIC, groupNumber);
            String candidateID = determineCandidateID(aptID);
            
            processCandidates(acr, oac, mosaic.getObservations(), aptID, candidateID, AssociationType.MOSAIC);
        }
        
        for (Entry<Collection<JwstObservation>, Map<GroupWithinLinkRequirement, NumberedTarget>> background : fProp.getBackgroundGroupLinks().entrySet()) {
            for (Entry<GroupWithinLinkRequirement, NumberedTarget> link : background.getValue().entrySet()) {
                
                int obsNumber = link.getKey().getNumber();
                int targetNumber = link.getValue().getNumber();
                Collection<JwstObservation> observations = background.getKey();
                
                // The apt id is built before the legality check, but a candidate number is only
                // consumed when the group is legal, because determineCandidateID runs inside the
                // check.
                String aptID = generateAptId(AssociationType.BACKGROUND, targetNumber, obsNumber);
                
                if (isLegalBackgroundGroup(observations)) {
                    String candidateID = determineCandidateID(aptID);
                    
                    processCandidates(acr, oac, observations, aptID, candidateID, AssociationType.BACKGROUND);
                }
            }
        }
        
        for (Collection<JwstObservation> internalBackground : fProp.getInternalBackgroundGroups()) {
            // An empty group maps to number 0, and so to an empty apt id.
            int obsNumber = internalBackground.stream().findFirst().map(JwstObservation::getNumber).orElse(0);
            String aptID = generateAptId(AssociationType.INTERNAL_BACKGROUND, obsNumber);
            
            if (isLegalBackgroundGroup(internalBackground)) {
                String candidateID = determineCandidateID(aptID);
                
                // The record is typed BACKGROUND. Only the apt id carries the INTERNAL_BACKGROUND
                // type char.
                processCandidates(acr, oac, internalBackground, aptID, candidateID, AssociationType.BACKGROUND);
            }
        }
        
        for (Collection<JwstObservation> psfGroup : fProp.getPsfReferenceGroups()) {
            // The apt id is keyed on the first observation, in the group's iteration order, that
            // is a PSF reference or a self-reference survey. It is 0, giving an empty apt id, when
            // none qualifies.
            int obsNumber = psfGroup.stream()
                    .filter((obs) -> {
                        return (obs.getTemplate() instanceof PsfReferenceTemplate &&
                               (((PsfReferenceTemplate) obs.getTemplate()).isPsfReference() ||
                                (((PsfReferenceTemplate) obs.getTemplate()).isSelfReferenceSurvey())));
                    })
                    .findFirst()
                    .map(JwstObservation::getNumber)
                    .orElse(0);
            String aptID = generateAptId(AssociationType.CORONAGRAPHY, obsNumber);
            String candidateID = determineCandidateID(aptID);
            
            processCandidates(acr, oac, psfGroup, aptID, candidateID, AssociationType.CORONAGRAPHY);
        }
        
        for (ObservationAssociations association : fProp.getAssociations()) {
            Set<JwstObservation> observations = association.getAssociations();
            // The apt id is keyed on the first observation, in set iteration order, whose template
            // contains a direct image exposure.
            int obsNumber = observations.stream()
                            .filter((o) ->
                            {
                                JwstTemplate template = o.getTemplate();
                                
                                return (template.containsDirectImageExposure());
                            })
                            .map(JwstObservation::getNumber).findFirst().orElse(0);
            String aptID = generateAptId(AssociationType.DIRECT_IMAGE, obsNumber);
            String candidateID = determineCandidateID(aptID);
            
            processCandidates(acr, oac, observations, aptID, candidateID, AssociationType.DIRECT_IMAGE);
        }
        
        // Both records are queued only after every group loop, so each holds all multi-observation
        // candidates. The observation link record goes ahead of the candidate record, and the
        // singleton pair below follows in the same order.
        fInsertRecords.add(oac);
        fInsertRecords.add(acr);
        
        // Every observation with a template also gets its own singleton candidate.
        processIndividualObservationsAsAssociationCandidates(fProp.getObservations());
    }
    
    /**
     * 'o' followed by at least three digits. For example, 5 gives "o005" and 1234 gives "o1234".
     */
    private static String formatSingletonCandidateId(Integer observationNumber) {
        return ("%s%03d").formatted('o', observationNumber);
    }
    
    /**
     * Adds a singleton association candidate for each of the given observations that has a template.
     */
    private void processIndividualObservationsAsAssociationCandidates(Collection<? extends JwstObservation> obsFromProposal) {
        // Observations without a template get no singleton. The rest are sorted so rows are added
        // in ascending observation number.
        final List<Integer> obsNumbers = obsFromProposal.stream()
                .filter(obs -> obs.getTemplate() != null)
                .sorted(JwstObservation.COMPARE_BY_NUMBER)
                .map(JwstObservation::getNumber).toList();
        
        if (obsNumbers.isEmpty()) {
            // Leave now.  Nothing to do.
            return;
        }
        ObservationAssociationCandidatesRecord oacSingletons = new ObservationAssociationCandidatesRecord(getProgramID());
        AssociationCandidatesRecord acrSingletons = new AssociationCandidatesRecord(getProgramID());
        
        String singletonAptId;
        for (Integer obsNumber : obsNumbers) {
            singletonAptId = formatSingletonCandidateId(obsNumber);
            
            oacSingletons.addObservation(obsNumber, singletonAptId);
            acrSingletons.addSingleObservationAssocId(singletonAptId);
        }
        
        fInsertRecords.add(oacSingletons);
        fInsertRecords.add(acrSingletons);
    }
    
    /**
     * An empty group adds nothing to either record. Otherwise each observation, in number order,
     * is linked to the candidate id, and then one candidate row is added for the whole group.
     */
    private void processCandidates(AssociationCandidatesRecord associationCandidate,
            ObservationAssociationCandidatesRecord observationAssociationCandidate, Collection<? extends JwstObservation> observations,
            String aptID, String candidateID, AssociationType type) {
        // Sanity check.
        if (observations.isEmpty()) { return; }

        // Observation number association ID pairs.
        observations.stream()
                .sorted(JwstObservation.COMPARE_BY_NUMBER)
                .map(JwstObservation::getNumber)
                .forEach((n) ->
                {
                    observationAssociationCandidate.addObservation(n, candidateID);
                });

        associationCandidate.addMultiObsAssociation(aptID, candidateID, type);
    }
    
    /**
     * Zero-pads to at least four digits after 'c'. For example, 1000 gives "c1000" and 7 gives
     * "c0007". Values above 9999 simply gain digits, so 12345 gives "c12345".
     */
    private static String formatCandidateID(int inID) {
        return ("%s%04d").formatted('c', inID);
    }
    
    private void loadAssociationCandidates() {
        // Nothing is loaded for a missing or unapproved proposal.
        if (fProp == null || !fProp.isApproved()) { return; }
        
        Integer proposalPrimaryKey = fProp.getProposalIDAsInteger();
        
        Properties serverProperties = fProp.getServerPropertiesForMode();
        
        fAssociationCandidatesIO.loadAssociationCandidates(proposalPrimaryKey, serverProperties);
    }
    
    /**
     * Each existing candidate id is read as one leading character followed by a decimal number,
     * and the next free number is one past the largest. For example, "c1004" and "c1010" give
     * 1011. With no existing candidates the result is 1000. A suffix that is not a plain integer
     * makes parseInt throw NumberFormatException.
     */
    private Integer getInitialCandidateId() {
        return fExistingCandidates.
                stream()
                .map(ac -> (Integer.parseInt(ac.iCandidateId().substring(1)) + 1))
                .max(Comparator.naturalOrder())
                .orElse(1000);
    }
    
    /**
     * A number of zero or less yields an empty apt id. Otherwise the type char is followed by
     * three zero-padded digits, so 12 gives the type char then "012".
     */
    private String generateAptId(AssociationType aType, int num1) {
        return num1 > 0 ? String.format("%s%03d", aType.getTypeChar(), num1) : "";
    }
    /**
     * Both numbers must be positive, or the result is empty. For example, target 3 with
     * observation 7 gives the type char then "003007".
     */
    private String generateAptId(AssociationType aType, int num1, int num2) {
        return num1 > 0 && num2 > 0 ? String.format("%s%03d%03d", aType.getTypeChar(), num1, num2) : "";
    }
    
    /**
     * An empty apt id never matches an existing candidate, so every group with an empty apt id
     * gets a freshly counted candidate id.
     */
    private String findExistingCandidateId(String aptID) {
        if (StringUtils.isNullOrEmpty(aptID)) { return ""; }
        // Find the existing association candidate id, based on the apt-supported id.
        return fExistingCandidates.stream()
                                   .filter((ac) -> (ac.iAptId().equals(aptID)))
                                   .findFirst()
                                   .map(AssociationCandidate::iCandidateId)
                                   .orElse("");
    }
    
    /**
     * The counter advances only when no existing candidate matches, so a reused id never consumes
     * a number. The order of the group loops therefore fixes which new numbers each group
     * receives.
     */
    private String determineCandidateID(String aptID) {
        // Start by looking at the existing candidate ids and use them if found.
        String candidateID = findExistingCandidateId(aptID);
        
        if (StringUtils.isNullOrEmpty(candidateID)) {
            // None found, so generate a new id from the counter.
            candidateID = formatCandidateID(fAssociationIDCounter++);
        }
        return candidateID;
    }

    private boolean isLegalBackgroundGroup(Collection<JwstObservation> checkGroup) {
        return checkGroup.stream().anyMatch((o) ->
        {
            JwstTarget target = o.getTarget();
            
            // Note that the observation needs to use "Similar" background targets to have direct
            // association group relationships.  If it isn't "Similar", this is not a Background group.
            return (target.requiresBackgroundTarget() &&
                    o.allExposuresHaveSimilarLinkedBackground());
        });
    }
    
    /**
     * Each template kind is tested separately, so every record for a matching kind is queued.
     * StationKeeping and RealtimeCommanding are linked by else-if, so a template that is both gets
     * only the station-keeping fields.
     */
    private void processScTemplates(JwstVisit visit) {
        ScTemplate sc_template = (ScTemplate) visit.getTemplate();
        if (sc_template instanceof SafeModeRecoveryTemplate) {

            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            SafeModeRecoveryTemplate template = (SafeModeRecoveryTemplate) visit.getTemplate();
            
            rtRec.put("visit_duration", template.getDuration());
            
            // Set unused ones to 0.
            rtRec.put("realtime_duration", 0);
            rtRec.put("initial_duration", 0);
            rtRec.put("clean_duration", 0);
            
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1);
            fInsertRecords.add(expSpecRecord);
            
            expSpecRecord.put("instrument", template.getScienceInstrument());
            
            String scienceInstname = template.getScienceInstrument();

            // Names other than these three add no instrument-specific field. A null name makes the
            // String switch throw NullPointerException.
            switch (scienceInstname) {
                case "FGS":
                    expSpecRecord.put("fgs_detector", template.getGuider());
                    break;
                case "NIRISS":
                    expSpecRecord.put("niriss_temperature_kelvin", template.getTempSetPointKelvin());
                    break;
                case "NIRSPEC":
                    expSpecRecord.put("nirspec_temperature_counts", template.getTempSetPointCounts());
                    break;
                default:
                    break;
            }
        }
        if (sc_template instanceof PointingOnlyTemplate) {
            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            PointingOnlyTemplate template = (PointingOnlyTemplate) visit.getTemplate();
            
            rtRec.put("AperName", template.getApertureOverride());
            rtRec.put("visit_duration", template.getDuration());
            
            // Set unused ones to 0.
            rtRec.put("realtime_duration", 0);
            rtRec.put("initial_duration", 0);
            rtRec.put("clean_duration", 0);
            
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1);
            fInsertRecords.add(expSpecRecord);
        }
        if (sc_template instanceof StationKeepingTemplate) {
            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            StationKeepingTemplate template = (StationKeepingTemplate) visit.getTemplate();
            
            // Only the station-keeping exposure record carries a stored command sequence id.
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1, template.getStoredCommandSequenceID());
            fInsertRecords.add(expSpecRecord);
            
            rtRec.put("realtime_duration", template.getRealtimeDuration());
            rtRec.put("realtime_handoff_duration", template.getHandoffWindowDuration());
            rtRec.put("initial_duration", template.getInitialSetupDuration());
            rtRec.put("clean_duration", template.getCleanupDuration());
            
        } else if (sc_template instanceof RealtimeCommandingTemplate) {
            RealtimeCommandingParametersRecord rtRec = new RealtimeCommandingParametersRecord(visit, this.getProgramID());
            fInsertRecords.add(rtRec);
            RealtimeCommandingTemplate template = (RealtimeCommandingTemplate) visit.getTemplate();
            
            RealtimeCommandingExpSpecRecord expSpecRecord = new RealtimeCommandingExpSpecRecord(visit, this.getProgramID(), 1);
            fInsertRecords.add(expSpecRecord);
            
            // AperName is written only for a pointed template with a non-empty override.
            if (template.isPointed() && template.getApertureOverride() != null && !template.getApertureOverride().isEmpty()) {
                rtRec.put("AperName", template.getApertureOverride());
            }
            
            rtRec.put("realtime_duration", template.getRealtimeDuration());
            rtRec.put("realtime_handoff_duration", template.getHandoffWindowDuration());
            rtRec.put("initial_duration", template.getInitialSetupDuration());
            rtRec.put("clean_duration", template.getCleanupDuration());
        }

        if (sc_template instanceof IsimAsicTuningTemplate) {
            IsimAsicTuningRecord iatRec = new IsimAsicTuningRecord(visit, this.getProgramID());
            fInsertRecords.add(iatRec);
        }
    }

    /**
     * @param visit: A visit that contains a WFSC template
     */
    private void processWfscTemplates(JwstVisit visit) {
        // Grab most values from the <WfscTemplate/>...
        WfscTemplate template = (WfscTemplate) visit.getTemplate();
        // Every WFSC visit gets exactly one NIRCam templates record. The subtype blocks below add
        // fields to it and queue further records.
        NircamTemplatesRecord nircamTemplatesRecord = new NircamTemplatesRecord(visit, this.getProgramID(), template);
        fInsertRecords.add(nircamTemplatesRecord);

        // Process WFSC subTypes.
        if (template instanceof WfscCommissioningTemplate commissioningApt) {
            nircamTemplatesRecord.put("modules", commissioningApt.getModule());
            nircamTemplatesRecord.put("reacquisition", commissioningApt.getReacquisition());
            WfscCommissioningExposureSpecification exposureSpecs = commissioningApt.getExposure();
            NircamExpSpecRecord exposureSpecsRecord = new NircamExpSpecRecord(visit, exposureSpecs, this.getProgramID(), 1);
            fInsertRecords.add(exposureSpecsRecord);
        }
        if (template instanceof WfscGaTemplate gaApt) {
            nircamTemplatesRecord.put("modules", gaApt.getModule());
            FgsTemplatesRecord fgsTemplatesRecord = new FgsTemplatesRecord(visit, this.getProgramID());
            fInsertRecords.add(fgsTemplatesRecord);
            
            // Additional WFSC_GA specific fields.
            WfscGaTemplatesRecord wfscGaTemplatesRecord = new WfscGaTemplatesRecord(visit, gaApt, this.getProgramID());
            fInsertRecords.add(wfscGaTemplatesRecord);
            
            // One counter numbers the NIRCam and FGS exposure records together, from 1 upward in
            // exposure order. Every non-NIRCam exposure is cast to the FGS kind, and the cast
            // throws for any other kind.
            int count = 1;
            for (JwstExposureSpecification gaExposureSpecs : gaApt.getExposures()) {
                // Add one of our subtypes here.
                if (gaExposureSpecs instanceof WfscGaNircamExposureSpecification nircamGaExposureSpecs) {
                    NircamExpSpecRecord expSpecJSqlRec = new NircamExpSpecRecord(visit, nircamGaExposureSpecs, this.getProgramID(), count++);
                    fInsertRecords.add(expSpecJSqlRec);
                } else {
                    FgsExposureSpecificationRecord fgsExpSpecJSqlRec = new FgsExposureSpecificationRecord(visit, (WfscGaFgsExposureSpecification) gaExposureSpecs, this.getProgramID(), count++);
                    fInsertRecords.add(fgsExpSpecJSqlRec);
                }
            }
        }
        if (template instanceof WfscCoarsePhasingTemplate coarsePhasingApt) {
            nircamTemplatesRecord.put("modules", coarsePhasingApt.getModule());
            // Pre-increment from 0 numbers the exposure records from 1.
            int index = 0;
            for (JwstExposureSpecification posExposureSpecs : template.getExposures()) {
                NircamExpSpecRecord expSpecJSqlRec = new NircamExpSpecRecord(visit,
                        (NirCamExposureSpecification) posExposureSpecs, this.getProgramID(), ++index);
                fInsertRecords.add(expSpecJSqlRec);
            }
            // The positive and negative dither records are queued only when the primary dither
            // type is WFSC.
            if (coarsePhasingApt.getDither().getPrimaryDitherType() == NirCamImagingDitherType.WFSC) {
                NirCamImagingDitherRecord posDitherRec =
                        new NirCamImagingDitherRecord(visit, coarsePhasingApt.getPositiveDither(), this.getProgramID());
                fInsertRecords.add(posDitherRec);
                NirCamImagingDitherRecord negDitherRec =
                        new NirCamImagingDitherRecord(visit, coarsePhasingApt.getNegativeDither(), this.getProgramID());
                fInsertRecords.add(negDitherRec);
            }
        }
        if (template instanceof WfscFinePhasingTemplate finePhasingApt) {
            nircamTemplatesRecord.put("modules", finePhasingApt.getModule());
            nircamTemplatesRecord.put("sensing_type", finePhasingApt.getSensingType().name());
            
            // One counter is shared by the LOS jitter imaging exposure and the fine phasing
            // exposures. With LOS jitter included, the imaging exposure is 1 and the fine phasing
            // exposures start at 2.
            int index = 0;
            if (finePhasingApt.includesLosJitter()) {
                if (finePhasingApt.hasTargetAcqEnabled()) {
                    NircamTargetAcqRecord targetAcqRecord = new NircamTargetAcqRecord(visit, finePhasingApt, this.getProgramID());
                    fInsertRecords.add(targetAcqRecord);
                }
                
                WfscLosJitterImagingExposure imagingExp = finePhasingApt.getLosJitterImagingExposure();
                NircamExpSpecRecord imagingExpRecord = new NircamExpSpecRecord(visit, imagingExp, this.getProgramID(), ++index);
                fInsertRecords.add(imagingExpRecord);
                
                if (imagingExp.hasDithering()) {
                    WfscLosDitherRecord losDitherrecord = new WfscLosDitherRecord(visit, imagingExp.getDither(), this.getProgramID());
                    fInsertRecords.add(losDitherrecord);
                }
            }
            if (finePhasingApt.includesFinePhasing()) {
                // A null diversity stays null instead of becoming the text "null".
                nircamTemplatesRecord.put("diversity", finePhasingApt.getDiversity() == null ? null : finePhasingApt.getDiversity().toString());
                for (JwstExposureSpecification posExposureSpecs : finePhasingApt.getExposures()) {
                    // The LOS jitter exposures are skipped by identity so they are not numbered
                    // among the fine phasing exposures. The imaging one is written above only when
                    // LOS jitter is included.
                    if (posExposureSpecs == finePhasingApt.getLosJitterAcqExposure() ||
                            posExposureSpecs == finePhasingApt.getLosJitterImagingExposure()) {
                        continue;
                    }
                    NircamExpSpecRecord expSpecJSqlRec = new NircamExpSpecRecord(visit, (NirCamExposureSpecification) posExposureSpecs, this.getProgramID(), ++index);
                    fInsertRecords.add(expSpecJSqlRec);
                }
                if (finePhasingApt.getDither().getPrimaryDitherType() == NirCamImagingDitherType.WFSC) {
                    NirCamImagingDitherRecord posDitherRec =
                            new NirCamImagingDitherRecord(visit, finePhasingApt.getPositiveDither(), this.getProgramID());
                    fInsertRecords.add(posDitherRec);
                    NirCamImagingDitherRecord negDitherRec =
                            new NirCamImagingDitherRecord(visit, finePhasingApt.getNegativeDither(), this.getProgramID());
                    fInsertRecords.add(negDitherRec);
                }
            }
        }
    }
}
