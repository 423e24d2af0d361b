/*
 * Groups three child exposure specifications, one each for the imager and the short and long MRS
 * exposures, under one MIRI template, and presents them as a single exposure. Most timing and
 * readout getters delegate to fLongestExposure, the active child with the greatest total exposure
 * time. Per-child getters and setters reach each child directly. Cosi constraints keep the
 * children consistent with the template's detector: childExposureActivation sets active flags,
 * updateLongestExposure picks fLongestExposure, and synchNumExposures and synchMrsReadoutPattern
 * copy values between children. Getters that dereference fLongestExposure without Optional need
 * updateLongestExposure to have assigned it first.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Generic class that supports MIRI templates with one or more detectors
 *
 */
public abstract class MiriMultiDetectorExposureSpecification<T extends MiriTemplate> extends MiriExposureSpecification<T> {

    /**
     * Child component for IMAGER exposure.
     */
    final MiriMultiDetectorChildExposureSpecification fImagerExposure;

    /**
     * Child component for MRS exposures
     */
    final MiriMultiDetectorChildExposureSpecification fMrsShortExposure;
    /**
     * Long MRS child. For the MRS detector it is the source that setNumberOfExposures writes to,
     * and synchNumExposures and synchMrsReadoutPattern copy its exposure count and readout pattern
     * into the short child.
     */
    final MiriMultiDetectorChildExposureSpecification fMrsLongExposure;

    /**
     * Fixed order: imager, MRS long, MRS short. getActiveChildExposures filters in this order, and
     * getPointingDataVolume sums over it.
     */
    private final List<MiriMultiDetectorChildExposureSpecification> fAllChildExposures;

    /**
     * Null until updateLongestExposure finds a non-null detector and at least one active child.
     * After that it keeps its last value until that constraint picks again.
     */
    MiriMultiDetectorChildExposureSpecification fLongestExposure;

    public MiriMultiDetectorExposureSpecification(
        T template,
        final MiriMultiDetectorChildExposureSpecification imagerExposure,
        final MiriMultiDetectorChildExposureSpecification mrsShortExposure,
        final MiriMultiDetectorChildExposureSpecification mrsLongExposure) {
        super(template);

        fImagerExposure = imagerExposure;
        fMrsShortExposure = mrsShortExposure;
        fMrsLongExposure = mrsLongExposure; 
        // Guava's ImmutableList.of rejects null elements, so all three constructor arguments must
        // be non-null.
        fAllChildExposures = ImmutableList.of(fImagerExposure, fMrsLongExposure, fMrsShortExposure);

        for(MiriMultiDetectorChildExposureSpecification childExposure : fAllChildExposures) {
            // Each child is attached before setProperties and Cosi.completeInitialization run.
            this.add(childExposure, false);
        }

        setProperties();

        Cosi.completeInitialization(this, MiriMultiDetectorExposureSpecification.class);
    }

    @Override
    public Integer getNumberOfExposures() {
        // Before any longest child is chosen, the count comes from the superclass rather than from
        // a child.
        if(fLongestExposure == null)
            return super.getNumberOfExposures();
        else
            return fLongestExposure.getNumberOfExposures();
    }

    public MiriMultiDetectorChildExposureSpecification getImagerExposure() {
        return fImagerExposure;
    }

    public JwstSubarray getLongestExposureSubarray() {
        // Requires fLongestExposure to be set; unlike getReadoutPattern, there is no null check
        // here.
        return fLongestExposure.getSubarray();
    }

    /** {@inheritDoc} */
    @Override
    public String getNumberOfExposuresAsString() {
        return fLongestExposure.getNumberOfExposuresAsString();
    }
    
    @Override
    public MiriReadoutPattern getReadoutPattern(){
        // Optional makes this return null before a longest child is chosen.
        // getReadoutPatternAsString has no such guard.
        return Optional.ofNullable(fLongestExposure)
        .map(MiriExposureSpecification::getReadoutPattern)
        .orElse(null);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getReadoutPatternAsString(){
        return fLongestExposure.getReadoutPatternAsString();
    }

    @Override
    public Integer getNumberOfGroups() {
        return Optional.ofNullable(fLongestExposure)
        .map(MiriExposureSpecification::getNumberOfGroups)
        .orElse(null);
    }

    @Override
    public String getNumberOfGroupsAsString() {
        return fLongestExposure.getNumberOfGroupsAsString();
    }

    /**{@inheritDoc}*/
    @Override
    public Integer getNumberOfIntegrations() {
        return fLongestExposure.getNumberOfIntegrations();
    }

    /**{@inheritDoc}*/
    @Override
    public String getNumberOfIntegrationsAsString() {
        return fLongestExposure.getNumberOfIntegrationsAsString();
    }
    
    /**{@inheritDoc}*/
    @Override
    public String getEtcId() {
        // ETC IDs exist only per child; use getEtcIdImagerAsString, getEtcIdShortAsString or
        // getEtcIdLongAsString.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Get the primary filter if the Imager detector is used, otherwise return null
     * @return The primary filter or null
     */
    @Override
    public MiriFilter getPrimaryFilter() {
        MiriFilter filter = null;
        
        // With the MRS detector the imager child is inactive, so this returns null even if the
        // imager child has a filter set.
        if (fImagerExposure.isActive()) { 
            filter = fImagerExposure.getPrimaryFilter();
        } 
        return filter;
    }
    
    /**
     * Get primary filter for Imager as a String
     * @return String representation of the filter
     */
    @Override
    public String getPrimaryFilterAsString() {
                // Unlike getPrimaryFilter, this does not check whether the imager child is active.
                return fImagerExposure.getPrimaryFilterAsString();
    }
    
    public MiriReadoutPattern getReadoutPatternImager(){
        return fImagerExposure.getReadoutPattern();
    }
    
    public String getReadoutPatternImagerAsString(){
        return fImagerExposure.getReadoutPatternAsString();
    }

    public Integer getNumberOfGroupsImager() {
        return fImagerExposure.getNumberOfGroups();
    }
    
    public String getNumberOfGroupsImagerAsString() {
        return fImagerExposure.getNumberOfGroupsAsString();
    }

    public Integer getNumberOfIntegrationsImager() {
        return fImagerExposure.getNumberOfIntegrations();
    }
    
    public String getNumberOfIntegrationsImagerAsString() {
        return fImagerExposure.getNumberOfIntegrationsAsString();
    }

    public String getEtcIdImagerAsString() {
        return fImagerExposure.getEtcId();
    }
    
    //** Short */
    public MiriSubarray getSubarrayShort() {
        // The Short and Long getters read their MRS child directly, whether or not that child is
        // active.
        return fMrsShortExposure.getSubarray();
    }

    public String getSubarrayShortAsString() {
        return fMrsShortExposure.getSubarrayAsString();
    }

    public MiriReadoutPattern getReadoutPatternShort(){
        return fMrsShortExposure.getReadoutPattern();
    }
    
    public String getReadoutPatternShortAsString(){
        return fMrsShortExposure.getReadoutPatternAsString();
    }

    public Integer getNumberOfGroupsShort() {
        return fMrsShortExposure.getNumberOfGroups();
    }
    
    public String getNumberOfGroupsShortAsString() {
        return fMrsShortExposure.getNumberOfGroupsAsString();
    }

    public Integer getNumberOfIntegrationsShort() {
        return fMrsShortExposure.getNumberOfIntegrations();
    }
    
    public String getNumberOfIntegrationsShortAsString() {
        return fMrsShortExposure.getNumberOfIntegrationsAsString();
    }

    public String getEtcIdShortAsString() {
        return fMrsShortExposure.getEtcId();
    }

    //** Long */
    public MiriSubarray getSubarrayLong() {
        return fMrsLongExposure.getSubarray();
    }

    public String getSubarrayLongAsString() {
        return fMrsLongExposure.getSubarrayAsString();
    }

    public MiriReadoutPattern getReadoutPatternLong(){
        return fMrsLongExposure.getReadoutPattern();
    }
    
    public String getReadoutPatternLongAsString(){
        return fMrsLongExposure.getReadoutPatternAsString();
    }

    public Integer getNumberOfGroupsLong() {
        return fMrsLongExposure.getNumberOfGroups();
    }
    
    public String getNumberOfGroupsLongAsString() {
        return fMrsLongExposure.getNumberOfGroupsAsString();
    }

    public Integer getNumberOfIntegrationsLong() {
        return fMrsLongExposure.getNumberOfIntegrations();
    }
    
    public String getNumberOfIntegrationsLongAsString() {
        return fMrsLongExposure.getNumberOfIntegrationsAsString();
    }

    public String getEtcIdLongAsString() {
        return fMrsLongExposure.getEtcId();
    }

    @Override
    public void setNumberOfExposures(Integer numExposures)  {
        // A null detector makes this a no-op. IMAGER and ALL both write to the imager child, and
        // for ALL, synchNumExposures then copies the imager's count into both MRS children. MRS
        // writes to the long child, which synchNumExposures copies into the short child.
        if(null != fTemplate.getDetector()) {
            switch (fTemplate.getDetector()) {
            case IMAGER:
            case ALL:
                fImagerExposure.setNumberOfExposures(numExposures);
                break;
            case MRS:
                fMrsLongExposure.setNumberOfExposures(numExposures);
                break;
            }
        }
    }
    
    /**{@inheritDoc}*/
    @Override
    public void setNumberOfExposuresFromString(String numberOfExposures) {
        // Same routing as setNumberOfExposures, with the string parsed by the chosen child.
        if (null != fTemplate.getDetector()) {
            switch (fTemplate.getDetector()) {
            case IMAGER:
            case ALL:
                fImagerExposure.setNumberOfExposuresFromString(numberOfExposures);
                break;
            case MRS:
                fMrsLongExposure.setNumberOfExposuresFromString(numberOfExposures);
                break;
            }
        }
    }

    @Override
    public void setReadoutPattern(MiriReadoutPattern readoutPattern)  {
        // The aggregate setters throw; callers must use the per-detector setters such as
        // setReadoutPatternImager or setReadoutPatternLongFromString.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void setReadoutPatternFromString(String miriReadoutPattern) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void setNumberOfGroups(Integer numberOfGroups)  {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void setNumberOfGroupsFromString(String numberOfGroups) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**{@inheritDoc}*/
    @Override
    public void setNumberOfIntegrations(Integer numberOfIntegrations)  {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public void setNumberOfIntegrationsFromString(String numberOfIntegrations) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
    
    /**{@inheritDoc}*/
    @Override
    public void setEtcId(String etcId) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public void setReadoutPatternImager(MiriReadoutPattern readoutPattern){
        fImagerExposure.setReadoutPattern(readoutPattern);
    }
    
    public void setReadoutPatternImagerFromString(String miriReadoutPattern){
         fImagerExposure.setReadoutPatternFromString(miriReadoutPattern);
    }

    public void setNumberOfGroupsImager(Integer numberOfGroups) {
          fImagerExposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsImagerFromString(String numberOfGroups) {
          fImagerExposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public void setNumberOfIntegrationsImager(Integer numberOfIntegrations) {
          fImagerExposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsImagerFromString(String numberOfIntegrations) {
        fImagerExposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }
    
    public void setEtcIdImagerFromString(String etcId) {
        fImagerExposure.setEtcId(etcId);
    }


    //*MRS Short */
    public void setSubarrayShortFromString(String subarray) {
        fMrsShortExposure.setSubarrayFromString(subarray);
    }

    /**
     * When the template is a MiriMrsTemplate or the detector is MRS, synchMrsReadoutPattern
     * overwrites this with the long child's pattern whenever that constraint runs.
     */
    public void setReadoutPatternShortFromString(String miriReadoutPattern){
        fMrsShortExposure.setReadoutPatternFromString(miriReadoutPattern);
    }

    public void setNumberOfGroupsShort(Integer numberOfGroups) {
        fMrsShortExposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsShortFromString(String numberOfGroups) {
        fMrsShortExposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public void setNumberOfIntegrationsShort(Integer numberOfIntegrations) {
        fMrsShortExposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsShortFromString(String numberOfIntegrations) {
        fMrsShortExposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }
    
    public void setEtcIdShortFromString(String etcId) {
        fMrsShortExposure.setEtcId(etcId);
    }

    //* MRS Long */
    public void setSubarrayLongFromString(String subarray) {
        fMrsLongExposure.setSubarrayFromString(subarray);
    }

    public void setReadoutPatternLongFromString(String miriReadoutPattern){
        fMrsLongExposure.setReadoutPatternFromString(miriReadoutPattern);
    }

    public void setNumberOfGroupsLong(Integer numberOfGroups) {
        fMrsLongExposure.setNumberOfGroups(numberOfGroups);
    }

    public void setNumberOfGroupsLongFromString(String numberOfGroups) {
        fMrsLongExposure.setNumberOfGroupsFromString(numberOfGroups);
    }

    public void setNumberOfIntegrationsLong(Integer numberOfIntegrations) {
        fMrsLongExposure.setNumberOfIntegrations(numberOfIntegrations);
    }

    public void setNumberOfIntegrationsLongFromString(String numberOfIntegrations) {
        fMrsLongExposure.setNumberOfIntegrationsFromString(numberOfIntegrations);
    }

    public void setEtcIdLongFromString(String etcId) {
        fMrsLongExposure.setEtcId(etcId);
    }

    //** Long MRS band */
    public abstract MiriWavelength getWavelength1_4();

    //** Short MRS band */  
    @Override
    public abstract MiriWavelength getWavelength2_3();

    /**{@inheritDoc}*/
    @Override
    public double getFrameReadTime() {
        // Returns 0.0 until a longest child is chosen.
        return Optional.ofNullable(fLongestExposure).map(JwstExposureSpecification::getFrameReadTime).orElse(0.0);
    }
    
    @Override
    public Double getCalculatedPhotonCollectDuration() {

        // Returns 0.0 without touching any child when there is no template.
        if (getTemplate() == null) { 
            return 0.0;
        } 

        // make sure that we call this for all exposures, to ensure that the interim values get set
        fImagerExposure.getCalculatedPhotonCollectDuration();
        fMrsShortExposure.getCalculatedPhotonCollectDuration();
        fMrsLongExposure.getCalculatedPhotonCollectDuration();
        
        // Return the value for the longest exposure time.
        return fLongestExposure.getCalculatedPhotonCollectDuration();
    }
    
    /**{@inheritDoc}*/
    @Override
    public int getReadoutResetsTime() {
            // Requires fLongestExposure to be set.
            return fLongestExposure.getReadoutResetsTime();
    }

    /**{@inheritDoc}*/
    @Override
    public Integer getExposureDurationAsInteger(boolean calculate) {
        // Swaps the longest child's setup time for this specification's own. For example, a child
        // duration of 1000 with child setup 100 and own setup 150 gives 1000 - 100 + 150 = 1050.
        return fLongestExposure
            .getExposureDurationAsInteger(calculate).intValue() - fLongestExposure.getExposureSetupTime(calculate)
                + getExposureSetupTime(calculate);
    }

    /**{@inheritDoc}*/
    @Override
    public Integer getExposingDurationAsInteger() {
        return fLongestExposure.getExposingDurationAsInteger();
    }

    // Updated methods for models that have child exposures.
    
    @Override
    protected int getDataAcqConfigTime() {
        // Assumes a non-null template. A null detector matches no branch below, so the result is
        // 0.
        MiriDetector detector = getTemplate().getDetector();
        int configTime = 0;
        
        // This method returns the total time for all configs.
        
        // Calculate the time required to configure the IMAGER
        if (detector == MiriDetector.IMAGER || detector == MiriDetector.ALL) {
            // Each configuration costs the child's frame count divided by 3200, rounded, plus the
            // overhead. For example, 8000 frames gives 2.5, which rounds to 3. This first branch
            // assigns with = rather than +=.
            configTime = (int) Math.round(fImagerExposure.getNumberOfFrames() / 3200.0) + getDataAcqConfigOverheadTime();
        }

        // Calculate the time requeired to configure the MRS
        if (detector == MiriDetector.MRS || detector == MiriDetector.ALL) {
             // Accumulates onto any imager time. For example, 1000 frames gives 0.3125, which
             // rounds to 0, so only the overhead is added.
             configTime += (int) Math.round(fMrsLongExposure.getNumberOfFrames() / 3200.0) + getDataAcqConfigOverheadTime();
        }

        // An additional config for the short MRS exposure
        if (detector == MiriDetector.ALL ||
           (detector == MiriDetector.MRS &&
              (!Objects.equals(getNumberOfGroupsLong(), getNumberOfGroupsShort())
                  || !Objects.equals(getNumberOfIntegrationsLong(), getNumberOfIntegrationsShort())))) {
            // The short child adds a configuration under the same conditions that make
            // getDataAcqNumberOfConfigs return 2 or 3; keep the two methods in step. Example for
            // ALL with 8000, 1000 and 1000 frames and overhead O: (3 + O) + (0 + O) + (0 + O) = 3
            // + 3O.
            configTime += (int) Math.round(fMrsShortExposure.getNumberOfFrames() / 3200.0) + getDataAcqConfigOverheadTime();
        }

        // IMAGER gives one term; MRS with equal groups and integrations gives one term; MRS with
        // differing values gives two; ALL gives three.
        return configTime;
    }

    @Override
    protected int getDataAcqNumberOfConfigs() {
        // NOTE: All scenarios have at least one config, having more than one is the special case.
        if ((getTemplate().getDetector() == MiriDetector.MRS) &&
                (!Objects.equals(getNumberOfGroupsLong(), getNumberOfGroupsShort())
                    || !Objects.equals(getNumberOfIntegrationsLong(), getNumberOfIntegrationsShort()))) {

            // MRS J and H bands have independent groups/ints values
            return 2;

        } else if (getTemplate().getDetector() == MiriDetector.ALL) {
            // We currently always assume the worst case for MRS
            return 3;
        }
        // Reached for IMAGER, for MRS when groups and integrations match between long and short,
        // and for a null detector.
        return 1;
    }


    /**{@inheritDoc}*/
    @Override
    public int getFirstExposureSetupTime() {
        int mrsTime = super.getFirstExposureSetupTime();
        // IMAGER and MRS return the superclass time unchanged.
        if (getTemplate().getDetector() == MiriDetector.ALL) {
            // ALL includes the IMAGER, so add a SpaceWire config time.
            mrsTime = mrsTime + SPACEWIRE_CONFIG_TIME;
        }
        return mrsTime;
    }

    /**{@inheritDoc}*/
    @Override
    public long getPointingDataVolume() {
        // Inactive children contribute nothing; with no active child the sum is 0.
        return getActiveChildExposures().stream().mapToLong(JwstExposureSpecification::getPointingDataVolume).sum();
    }

    /**
     * Get all child detector exposures that are active, based on the detectors available for the template.
     * @return A list of active detectors.
     */
    public List<MiriExposureSpecification> getActiveChildExposures() {
        // Builds a new list on each call, in fAllChildExposures order, so callers see the current
        // active flags.
        return fAllChildExposures
                .stream()
                .filter(MiriMultiDetectorChildExposureSpecification::isActive)
                .collect(Collectors.toList());
    }

    
    /** Ensures that the J and H bands always have the same readout pattern */
    @CosiConstraint
    protected void synchMrsReadoutPattern() {
        if(!(getTemplate() == null)) {
            // Applies to any MiriMrsTemplate whatever its detector, and to other templates only
            // when the detector is MRS. The copy runs from long to short, never the reverse.
            if((getTemplate() instanceof MiriMrsTemplate) || (getTemplate().getDetector() != null && getTemplate().getDetector().equals(MiriDetector.MRS)))
                fMrsShortExposure.setReadoutPattern(getReadoutPatternLong());
        }
    }

    /** Computes and updates exposure with longest duration for non-null configurations */
    @CosiConstraint
    protected void updateLongestExposure() {
        MiriDetector detector = null;
        if (getTemplate() != null) {
            detector = getTemplate().getDetector();
        }
        List<MiriExposureSpecification> activeExposures = getActiveChildExposures();
        // Nothing is reassigned when the template or detector is null or no child is active.
        // Example tie: imager 500, long 500, short 400 are compared by rank long 2, short 1,
        // imager 0, so the long child wins.
        if (detector != null && !activeExposures.isEmpty()) {
            // Ties go to the MRS long exposure, then the MRS short exposure, then the imager.
            fLongestExposure = (MiriMultiDetectorChildExposureSpecification) Collections.max(activeExposures, 
                        Comparator.comparing(JwstExposureSpecification::getTotalExposureTime)
                        .thenComparing(exposure -> (exposure==fMrsLongExposure) ? 2 : (exposure==fMrsShortExposure)? 1 : 0)
            );
         
            // The error condition holds only for ALL when the imager won outright; ties go to an
            // MRS child. The last two arguments pass the imager's time and the larger MRS time.
            final MiriDetector finalDetector = detector;
            
            // Check if imager exposure is longer then the MRS exposures, if yes add an error diagnostic.
            DiagnosticManager.ensureDiagnostic(fImagerExposure, JwstDiagnosticText.MIRI_MRS_IMAGER_LONGEST_ERROR, fImagerExposure, Diagnostic.ERROR,
                (finalDetector ==  MiriDetector.ALL) && (fLongestExposure == fImagerExposure),
                    fImagerExposure.getTotalExposureTime(),
                    Math.max(fMrsLongExposure.getTotalExposureTime(), fMrsShortExposure.getTotalExposureTime()));
        }
    }

    /** Run when the detector field has been changed. Must setActive on the rest of the fields
     * depending on the current currentTemplate.
     */
    @CosiConstraint
    protected void childExposureActivation() {
        // Deactivate all then activate those that are needed.
        fImagerExposure.setActive(false);
        // Clearing all flags first means a detector change leaves no child active from the
        // previous detector. A null detector leaves all three inactive.
        fMrsShortExposure.setActive(false);
        fMrsLongExposure.setActive(false);

        // For clarity, we write each out independently even if it's partially redundant
        if(fTemplate.getDetector() == MiriDetector.IMAGER) {
            // IMAGER activates only the imager child.
            fImagerExposure.setActive(true);
        }
        if (fTemplate.getDetector() == MiriDetector.MRS) {
            // MRS activates both MRS children and leaves the imager inactive.
            fMrsLongExposure.setActive(true);
            fMrsShortExposure.setActive(true);

            // The cast assumes a MiriMrsTemplate's long child is a
            // MiriMrsChildExposureSpecification. Dither choice is editable only in the MRS-only
            // case and locked under ALL.
            if (fTemplate instanceof MiriMrsTemplate) {
                ((MiriMrsChildExposureSpecification) fMrsLongExposure).ditherChooser.setEditable(true);
            }
            // Note the short exposure can only be the same as the long
            fMrsShortExposure.readoutPatternField.setEditable(false);
        }
        else if (fTemplate.getDetector() == MiriDetector.ALL) {
            // ALL activates all three children.
            fImagerExposure.setActive(true);
            fMrsShortExposure.setActive(true);
            if (fTemplate instanceof MiriMrsTemplate) {
                ((MiriMrsChildExposureSpecification) fMrsLongExposure).ditherChooser.setEditable(false);
            }
            // Under ALL, the short pattern stays editable only for templates that are not
            // MiriMrsTemplate; for a MiriMrsTemplate, synchMrsReadoutPattern keeps copying the
            // long pattern in.
            fMrsShortExposure.readoutPatternField.setEditable(!(fTemplate instanceof MiriMrsTemplate));
            fMrsLongExposure.setActive(true);
        }
    }

    /**
     * Ensures that the number of exposures for the detectors matches the configuration
     */
    @CosiConstraint
    protected void synchNumExposures() {
        
        // A dark template with a test pattern other than NONE takes precedence over every detector
        // branch: all three children are forced to one exposure and locked.
        MiriDetector detector = fTemplate.getDetector();
        if ((getTemplate() instanceof MiriDarkTemplate) &&
                (((MiriDarkTemplate) getTemplate()).getTestPattern() != MiriTestPattern.NONE)) {
            fImagerExposure.setNumberOfExposures(1);
            fMrsShortExposure.setNumberOfExposures(1);
            fMrsLongExposure.setNumberOfExposures(1);
            fImagerExposure.numExps.setEditable(false);
            fMrsShortExposure.numExps.setEditable(false);
            fMrsLongExposure.numExps.setEditable(false);
        } else if (detector == MiriDetector.IMAGER) {
            // Only the imager is made editable; the MRS children's editability and counts are left
            // as they were.
            fImagerExposure.numExps.setEditable(true);
        } else if (detector == MiriDetector.MRS) {
            // Note that an MRS ties exposures together
        	fMrsShortExposure.setNumberOfExposures(fMrsLongExposure.getNumberOfExposures());
            // Under MRS the long child is the source. For example, long set to 4 makes short 4,
            // and short cannot be edited.
            fMrsShortExposure.numExps.setEditable(false);
            fMrsLongExposure.numExps.setEditable(true);
        } else if (detector == MiriDetector.ALL) {
            // Under ALL the imager is the source. For example, imager 3 sets both MRS children to
            // 3 and locks them.
            Integer numberOfExposures = fImagerExposure.getNumberOfExposures();
        	fMrsShortExposure.setNumberOfExposures(numberOfExposures);
            fImagerExposure.setNumberOfExposures(numberOfExposures);
            fMrsLongExposure.setNumberOfExposures(numberOfExposures);
            fImagerExposure.numExps.setEditable(true);
            fMrsShortExposure.numExps.setEditable(false);
            fMrsLongExposure.numExps.setEditable(false);
        }

    }
    
    enum LampPower {OFF, ON};

}
