/*
 * Base for NIRCam fine phasing exposures whose filters, pupils and dither are fixed at
 * construction and cannot be edited. Each ordinary instance builds a companion matched exposure,
 * an inner subclass bound to it as enclosing instance. The companion answers every field getter
 * from the exposure that created it, rejects every setter, and may swap the dither. Timing hooks
 * take the module from the owning template, and the default aperture comes from the template's
 * FINE_PHASE exposure type for that module.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;

public abstract class WfscFinePhasingExposureSpecification extends NirCamExposureSpecification{
    private final WfscFinePhasingTemplate fTemplate;
    private final WfscPhasingDither fDither;

    // Companion exposure that takes its field values from this exposure.  The matched exposure spec itself does not
    // have a matched exposure spec.
    private final WfscFinePhasingMatchedExposureSpecification fMatchedExposureSpec;


    /**
     * Filter, pupil and dither are stored or applied as given; the companion passes null for all
     * three because it never reads its own copies.
     */
    public WfscFinePhasingExposureSpecification(WfscFinePhasingTemplate fTemplate, NirCamInstrument.NirCamFilter filter,  NirCamInstrument.NirCamPupil pupil, WfscPhasingDither dither) {
        if (fTemplate == null) throw new NullPointerException();
        this.fTemplate = fTemplate;
        this.fDither = dither;

        // Fix the filters and pupils to the values provided; they are not editable.
        shortFilter.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamFilter.F187N, NirCamInstrument.NirCamFilter.F212N, NirCamInstrument.NirCamFilter.WLP4));
        // The value is set even though the field is then made non-editable and non-required, so it
        // is fixed for the life of the exposure.
        shortFilter.setValue(filter);
        shortFilter.setEditable(false);
        shortFilter.setRequired(false);

        shortPupil.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamPupil.CLEAR, NirCamInstrument.NirCamPupil.WLP8, NirCamInstrument.NirCamPupil.WLM8));
        shortPupil.setValue(pupil);
        shortPupil.setEditable(false);
        shortPupil.setRequired(false);

        // The long channel is pinned to F356W with a CLEAR pupil, with no choice offered.
        longFilter. setLegalValues(ImmutableList.of(NirCamInstrument.NirCamFilter.F356W));
        longFilter. setEditable   ( false );
        longFilter. setRequired   ( false );
        longFilter. setValue      ( NirCamInstrument.NirCamFilter.F356W  );

        longPupil. setLegalValues(ImmutableList.of(NirCamInstrument.NirCamPupil.CLEAR));
        longPupil. setEditable   ( false );
        longPupil. setRequired   ( false );
        longPupil. setValue      ( NirCamInstrument.NirCamPupil.CLEAR  );

        // Only RAPID and BRIGHT1 are allowed. updateLegalReadoutPatterns is overridden below so
        // this list is not replaced.
        readoutPatternField.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamReadoutPattern.Full4.RAPID, NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1));

        numberOfGroupsField.setMax( 10 );
        numberOfIntegrationsField.setMax( 10 );

        // The companion's constructor asserts that the enclosing exposure has exactly this
        // property list. Changing it means updating that assertion and adding any needed proxy
        // methods to the companion.
        setProperties(new TinaField[] { shortPupil, shortFilter, longPupil, longFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField, etcId });

        // Set up companion matched exposure specification, unless we are constructing the matched exposure spec itself.
        fMatchedExposureSpec = this instanceof WfscFinePhasingMatchedExposureSpecification ? null : new WfscFinePhasingMatchedExposureSpecification(fTemplate) {
            @Override public boolean countTiming() {
                // The companion is counted in timing only while the template expects at least one
                // WFSC command.
                return getTemplate() != null && (getTemplate().getExpectedWfscCommands() > 0);
            }
        };

        Cosi.completeInitialization(this, WfscFinePhasingExposureSpecification.class);
    }

    @Override public WfscFinePhasingTemplate getTemplate() { return fTemplate; }
    @Override public WfscPhasingDither getDither() { return fDither; }
    @Override public NirCamInstrument.NirCamSubarray getSubarray() { return NirCamInstrument.NirCamSubarray.FULL; }
    @Override public JwstExposureSpecification.DmsNote getDmsNote() { return JwstExposureSpecification.DmsNote.WFSC_FINE_PHASING; }
    protected WfscFinePhasingMatchedExposureSpecification getMatchedExposureSpecification() { return fMatchedExposureSpec; }

    @Override
    public int getExposureCleanupTime() {
        // Cleanup is one post-exposure correction, two event messages and one data-acquisition
        // completion.
        return POST_EXPOSURE_CORRECTION_TIME + 2 * EVENT_MESSAGE_TIME + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }

    /** Initial mechanism move time for the template's module. */
    @Override
    public int getInitialMechMoveTime() {
        // The mechanism move time depends only on the template's module, not on this exposure's
        // fixed filters.
        return getInitialMechMoveTime(getTemplate().getModule());
    }

    /** Mechanism move time from the previous exposure, for the template's module. */
    @Override
    public int getMechMoveTime(JwstExposureSpecification previousSpecification) {
        // previousSpecification must be a NirCamExposureSpecification, since it is cast before
        // use.
        return getMechMoveTime(getTemplate().getModule(), (NirCamExposureSpecification) previousSpecification);
    }

    /**
     * @return The default aperture for this exposure: the fine phasing aperture for the current module.
     */
    @Override
    protected SiafEntry getDefaultAperture() {
        NirCamInstrument.NirCamModule module = getTemplate().getModule();
        // The aperture follows the template's module, so changing the module changes the default
        // aperture.
        return WfscFinePhasingTemplate.ExposureType.FINE_PHASE.getAperture(module);
    }


    /**
     * Overriding this with an empty body keeps the RAPID/BRIGHT1 list set in the constructor.
     */
    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
          // DO NOT DO ANYTHING.  We already have correctly limited list for this template.
    }

    /**
     * A duplicate of the enclosing exposure that takes all of its field values from it and cannot be edited.  Its dither
     * is swapped when there is an odd number of fine phasing exposures before duplication.
     */
    class WfscFinePhasingMatchedExposureSpecification extends WfscFinePhasingExposureSpecification{

        /**
         * The dither starts from the enclosing exposure's dither. For example, 3 fine phasing
         * exposures before duplication (odd) give the template's swapped dither, while 2 give the
         * original unchanged.
         */
        @Override  public WfscPhasingDither getDither() {
            WfscPhasingDither f = delegate().getDither();
            // If there are an odd number of fine phasing exposures before duplication occurs, then swap the dither
            // so that the paired exposures are not imaged on the same dither position.
            return (delegate().getTemplate().getFinePhasingExposuresBeforeDuplication().size() % 2 == 1) ? fTemplate.swapDither(f) : f;
        }

        // Proxied accessors.

        @Override  public boolean hasShortFilter()                                 { return delegate().hasShortFilter();}
        /**
         * Each getter returns the enclosing exposure's value, so the companion always mirrors what
         * was set there. Its own fields hold the nulls passed to super and are never consulted.
         */
        @Override  public NirCamInstrument.NirCamFilter getShortFilter()           { return delegate().getShortFilter(); }
        @Override  public String getShortFilterAsString()                          { return delegate().getShortFilterAsString(); }
        @Override  public boolean hasLongFilter()                                  { return delegate().hasLongFilter();}
        @Override  public NirCamInstrument.NirCamFilter getLongFilter()            { return delegate().getLongFilter(); }
        @Override  public String getLongFilterAsString()                           { return delegate().getLongFilterAsString(); }
        @Override  public NirCamInstrument.NirCamPupil getShortPupil()             { return delegate().getShortPupil(); }
        @Override  public String getShortPupilAsString()                           { return delegate().getShortPupilAsString(); }
        @Override  public NirCamInstrument.NirCamPupil getLongPupil()              { return delegate().getLongPupil(); }
        @Override  public String getLongPupilAsString()                            { return delegate().getLongPupilAsString(); }
        @Override  public NirCamInstrument.NirCamReadoutPattern getReadoutPattern() { return delegate().getReadoutPattern(); }
        @Override  public String getReadoutPatternAsString()                       { return delegate().getReadoutPatternAsString(); }
        @Override  public Integer getNumberOfExposures()                           { return delegate().getNumberOfExposures(); }
        @Override  public String getNumberOfExposuresAsString()                    { return delegate().getNumberOfExposuresAsString(); }
        @Override  public Integer getNumberOfGroups()                              { return delegate().getNumberOfGroups(); }
        @Override  public String getNumberOfGroupsAsString()                       { return delegate().getNumberOfGroupsAsString(); }
        @Override  public Integer getNumberOfIntegrations()                        { return delegate().getNumberOfIntegrations(); }
        @Override  public String getNumberOfIntegrationsAsString()                 { return delegate().getNumberOfIntegrationsAsString(); }
        @Override  public String getEtcId()                                        { return delegate().getEtcId(); }

        // Mutators for the proxied fields are disabled.

        @Override public void setShortFilter(NirCamInstrument.NirCamFilter f)   {          setNotAllowed();   }
        /**
         * Every setter throws through setNotAllowed, so the companion can never diverge from the
         * exposure it mirrors.
         */
        @Override public void setShortFilterFromString(String f)        {          setNotAllowed();   }
        @Override public void setLongFilter(NirCamInstrument.NirCamFilter f)    {          setNotAllowed();   }
        @Override public void setLongFilterFromString(String f)         {          setNotAllowed();   }
        @Override public void setShortPupil(NirCamInstrument.NirCamPupil p)     {          setNotAllowed();   }
        @Override public void setShortPupilFromString(String p)         {          setNotAllowed();   }
        @Override public void setLongPupil(NirCamInstrument.NirCamPupil p)      {          setNotAllowed();   }
        @Override public void setLongPupilFromString(String p)          {          setNotAllowed();   }
        @Override public void setReadoutPattern(NirCamInstrument.NirCamReadoutPattern p) { setNotAllowed();   }
        @Override public void setNumberOfExposures(Integer n)           {          setNotAllowed();   }
        @Override public void setNumberOfExposuresFromString(String n)  {          setNotAllowed();   }
        @Override public void setNumberOfGroups(Integer n)              {          setNotAllowed();   }
        @Override public void setNumberOfGroupsFromString(String n)     {          setNotAllowed();   }
        @Override public void setNumberOfIntegrations(Integer n)        {          setNotAllowed();   }
        @Override public void setNumberOfIntegrationsFromString(String n){         setNotAllowed();   }
        @Override public void setEtcId(String etcID)                    {          setNotAllowed();   }

        @Override
        public String toString() {
            return "Matched exposure for: " + delegate().toString();
        }

        /**
         * The enclosing exposure that created this companion in its constructor.
         */
        private WfscFinePhasingExposureSpecification delegate() { return WfscFinePhasingExposureSpecification.this; }


        // Setting any proxied field immediately results in an exception.

        private void setNotAllowed        () { throw new UnsupportedOperationException("Fields should not be set on the duplicate exposure (WfscFinePhasingMatchedExposureSpecification)" ); }


        public WfscFinePhasingMatchedExposureSpecification(WfscFinePhasingTemplate fTemplate) {
            // The nulls leave this instance's own filter, pupil and dither unset. The instanceof
            // check in the superclass constructor gives this companion no companion of its own.
            super(fTemplate, null, null, null);
            // An empty property list means the companion exposes no fields of its own.
            setProperties(new TinaField[] { });
            // Checked only when assertions are enabled. It compares the enclosing exposure's
            // property list with the list that the proxy methods above cover.
            assert(Arrays.equals(delegate().getProperties(), new TinaField[] { delegate().shortPupil, delegate().shortFilter, delegate().longPupil, delegate().longFilter, delegate().readoutPatternField, delegate().numberOfGroupsField, delegate().numberOfIntegrationsField, delegate().totalIntegrationsField, delegate().totalExposureTimeField, delegate().etcId }))
                : "Properties changed on superclass.  Check if new delegate methods are needed on WfscFinePhasingMatchedExposureSpecification.";
            Cosi.completeInitialization(this, WfscFinePhasingMatchedExposureSpecification.class);
        }
    }
}
