/*
 * Models a NIRSpec target-acquisition exposure with a fixed MIRROR grating, a fixed NRSRAPID
 * readout of 3 groups and 1 integration, a filter limited to the acquisition filters, and an MSA
 * configuration chosen from a short predefined list. When the automatic TA configuration is
 * chosen, getMsaConfiguration resolves it to a planned configuration seeded from the current PRD
 * shutter configuration. Mechanism moves cost nothing, but getInitialMechMoveTime still resets the
 * template's lamp-off times, as science exposures do. Dithering comes from one shared static
 * dither whose offsets are read from the MSA TA dither table and mapped into the full-MSA
 * aperture's ideal frame. Data volume sums the visit pointings that contain this exposure,
 * skipping the first when the template uses MSA TA.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecTargetAcqExposureFormBuilder;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;

/**
 * A single exposure (within a target acquisition) performed with a single configuration
 * of the NIRSpec instrument.
 */
public class NirSpecTargetAcqExposure extends NirSpecExposureSpecification<NirSpecTargetAcqTemplate> implements JwstTargetAcqExposure, MsaConfigurationExposure
{

    /**
     * Runs once at class load, so every instance shares the registered form builder.
     */
    static
    {
        FormFactory.registerFormBuilder(NirSpecTargetAcqExposure.class, new NirSpecTargetAcqExposureFormBuilder());
    }

    public static final String ACQ_FILTER                        = "AcqFilter";
    public static final String ACQ_MSA = "Acq MSA Configuration";

    /**
     * One instance serves every TA exposure; its offsets do not depend on the exposure passed in.
     */
    private static final NirSpecMsaTaDither MSA_TA_DITHER = new NirSpecMsaTaDither();

    /**
     * Backs the AUTO_TA_CONFIG choice; the constructor seeds its shutters and name.
     */
    protected final PlannedConfiguration autoConfig = new PlannedConfiguration(MsaInstrumentModel.getInstance());
    protected final MsaConfigurationChooser acqMsaConfig;

    // Filter used for taking TA exposure image.
    public final CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> acqFilter = NirSpecTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);

    /**
     * True only when the selector holds AUTO_TA_CONFIG; other methods use this to swap in
     * autoConfig.
     */
    public boolean isAutoAcqMsaConfig() {
        return this.acqMsaConfig.get() == PredefinedConfiguration.AUTO_TA_CONFIG;
    }

    /**
     * Offered when the caller disallows an all-closed MSA.
     */
    private static final MsaConfigurationProvider<Configuration>[] sSPECIAL_CONFIGs = new MsaConfigurationProvider[]
            {
                    PredefinedConfiguration.AUTO_TA_CONFIG,
                    PredefinedConfiguration.ALLOPEN,
            };

    /**
     * Same list plus ALLCLOSED, offered only when allowClosed is true.
     */
    private static final MsaConfigurationProvider<Configuration>[] sSPECIAL_CONFIG_CLOSEDs = new MsaConfigurationProvider[]
            {
                    PredefinedConfiguration.AUTO_TA_CONFIG,
                    PredefinedConfiguration.ALLOPEN,
                    PredefinedConfiguration.ALLCLOSED,
            };


    /**
     * allowClosed decides whether ALLCLOSED appears among the legal MSA configurations.
     */
    NirSpecTargetAcqExposure(NirSpecTargetAcqTemplate template, boolean allowClosed)
    {
        super(template);

        acqFilter.setLegalValues(NirSpecInstrument.getInstance().getAcqFilters());
        acqFilter.set(NirSpecInstrument.NirSpecFilter.F140X);

        // Grating is fixed to MIRROR; configure later makes it non-editable.
        grating.setValue(NirSpecInstrument.NirSpecGrating.MIRROR);

        // Readout is fixed at 3 groups and 1 integration, and those two counts are locked against
        // editing.
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRSRAPID);
        numberOfGroupsField.set(3);
        numberOfGroupsField.setEditable(false);
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);

        // Wraps the current PRD shutter configuration in an ArrayConfiguration before handing it
        // to autoConfig.
        final Configuration currentMsaShutterConfiguration = (Configuration) PrdManager.getInstance().getCurrentMsaShutterConfiguration();
        autoConfig.setShutterConfig(new ArrayConfiguration(currentMsaShutterConfiguration), false);
        // Naming it like AUTO_TA_CONFIG keeps the resolved configuration under the same name as
        // the choice.
        autoConfig.setName(PredefinedConfiguration.AUTO_TA_CONFIG.getName());


        acqMsaConfig = NirSpecTemplateFieldFactory.makeMsaShuttersField(this, false, true);

        // All closed is only offered when allowed by the caller.
        if(allowClosed)
        {
            acqMsaConfig.setLegalPredefinedConfigurations(sSPECIAL_CONFIG_CLOSEDs);
        }
        else
        {
            acqMsaConfig.setLegalPredefinedConfigurations(sSPECIAL_CONFIGs);
        }

        // Fields listed here form the property set; unlike science exposures there is no grating
        // field or autocal.
        setProperties(new TinaField[]{acqFilter, acqMsaConfig, readoutPatternField, (TinaField) numberOfGroupsField,
                (TinaField) numberOfIntegrationsField, (TinaField) totalIntegrationsField,
                (TinaField) totalExposureTimeField, (TinaField) etcId});

        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirSpecTargetAcqExposure.class);
    }


    @Override
    public int getInitialMechMoveTime()
    {
        // Resets lamp-off accumulation on the template yet adds no move time of its own.
        getTemplate().resetLampOffTimes();
        return 0;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification fBefore)
    {
        // TA exposures never report move time or lamp-off time, whatever preceded them.
        return 0;
    }


    // No dither time, etc. here.

    @Override
    protected int getReducedExposureSetupTime()
    {
        // Repeated TA exposures get no setup reduction: each pays the full first-exposure setup.
        return getFirstExposureSetupTime();
    }

    @Override
    public int getOssCompilationTime()
    {

        // Uses the template's fixed target-acquisition compilation time, not the inherited value.
        return NirSpecTargetAcqTemplate.getTargetAcqCompilationTime();
    }

    @Override
    public long getDataVolume(final JwstVisit visit)
    {
        // When the template has MSA TA and the visit has TA pointings, the first pointing of the
        // visit's full list is skipped before summing the pointings that contain this exposure.
        final boolean needSkip = getTemplate().hasMsaTargetAcq() && !visit.getTargetAcqPointings().isEmpty();
        return visit.getAllPointings().stream()
                .skip(needSkip ? 1 : 0)
                .filter(pointing -> pointing.containsExposure(this))
                .mapToLong(JwstPointing::getDataVolume)
                .sum();
    }

    public NirSpecInstrument.NirSpecFilter getAcqFilter()
    {
        return acqFilter.get();
    }

    @Override
    public NirSpecInstrument.NirSpecFilter getPrimaryFilter()
    {
        // Filter-move timing and other primary-filter users see the acquisition filter.
        return getAcqFilter();
    }

    public void setAcqFilter(NirSpecInstrument.NirSpecFilter acqFilter)
    {
        this.acqFilter.set(acqFilter);
    }

    public String getAcqFilterAsString()
    {
        return this.acqFilter.getValueAsString();
    }


    @Override
    public MsaConfigurationProvider<Configuration> getMsaConfiguration() {
        // For the automatic choice this returns the planned autoConfig, otherwise the selected
        // predefined configuration.
        return this.isAutoAcqMsaConfig() ? (MsaConfigurationProvider) this.autoConfig : (MsaConfigurationProvider) this.acqMsaConfig.get();
    }

    public Configuration.ModifiableConfiguration getAutoAcqMsaConfig() {
        return this.autoConfig.getShutterConfig();
    }

    /**
     * For diag checking where automated configuration counts.
     */

    public MsaConfigurationProvider<Configuration> getMsaConfigurationIncludingAuto() {
        // Returns autoConfig when automatic, otherwise the result of getMsaConfiguration.
        return this.isAutoAcqMsaConfig() ? (MsaConfigurationProvider) this.autoConfig : this.getMsaConfiguration();
    }

    public MsaConfigurationProvider<Configuration> getAcqMsaConfiguration() {
        // Null means automatic; callers get only an explicitly chosen configuration.
        return this.isAutoAcqMsaConfig() ? null : (MsaConfigurationProvider) this.acqMsaConfig.get();
    }

    public String getAcqMsaConfigurationAsSerializationString() {
        return this.acqMsaConfig.getValueAsString();
    }

    @Override
    public void setMsaConfiguration(MsaConfigurationProvider t) {
        this.acqMsaConfig.setValue(t);
    }

    public void setAcqMsaConfigurationFromSerializationString(String value) {
        this.acqMsaConfig.setValueFromSerializationString(value);
    }

    @Override
    final void setDefaultMsaConfiguration(MsaConfigurationProvider t) {
        // Setting a default also turns off export of MSA records for this exposure.
        acqMsaConfig.set(t);
        this.fExportMsaRecords.set(false);
    }



    @Override
    public ExposureType getExposureType()
    {
        return ExposureType.ACQUISITION;
    }

    @Override
    public Integer getNumberOfScas() {
        final NirSpecTemplate template = getTemplate();

        // This can happen with cabinet-wide deletions for instance
        if (template == null)
        {
            // With no template, two detectors is assumed.
            return 2;
        }

        // MSATA uses both detectors; any other TA method uses one.
        final NirSpecInstrument.NirSpecTaMethod taMethod = ((NirSpecTargetAcqTemplate)template).getTaMethod();

        // Always 2 for MSA TA.
        if(taMethod == NirSpecInstrument.NirSpecTaMethod.MSATA)
        {
            return 2;
        }
        // Otherwise one.
        else
        {
            return 1;
        }

    }

    @Override
    public NirSpecInstrument.NirSpecSubarray getSubarray()
    {
        // TA always reads the full array.
        return NirSpecInstrument.NirSpecSubarray.FULL;
    }

    public void setReadoutPatternLegalValues(Collection<? extends NirSpecInstrument.NirSpecReadoutPattern> legalValues)
    {
        readoutPatternField.setLegalValues(legalValues);
    }


    /**
     * Forces the automatic TA configuration and locks filter, grating and readout, so these values
     * cannot be edited afterwards.
     */
    public void configure()
    {
        acqMsaConfig.set(PredefinedConfiguration.AUTO_TA_CONFIG);

        acqFilter.setEditable(false);
        grating.setEditable(false);
        readoutPatternField.setEditable(false);
    }


    @Override
    public DitherSpecification getDither()
    {
        // Always the shared MSA TA dither, regardless of template settings.
        return MSA_TA_DITHER;
    }


   @Override
    public List<Point2D.Double> getDitherOffsets() {
        return MSA_TA_DITHER.getOffsets(this);
    }

    private void addDiagnosticConstraints() {
        // Warn when the ETC id is missing
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.ETC_ID_MISSING, etcId, Severity.WARNING) {
            public Object[] getDiagStringArgs() { return new Object[0]; }

            @Override
            public boolean isDiagNeeded() {
                String etcIdField = etcId.getValueAsString();
                return !getTemplate().hasMsaTargetAcq() && (etcIdField == null || etcIdField.isEmpty());
            }
        });
    }

    private static class NirSpecMsaTaDither extends AbstractTinaDocumentElement implements DitherSpecification {

      /**
       * Read once at class initialization from the "MSATA" entry of the NIRSpec MSA TA dither
       * file.
       */
      private static final List<Point2D.Double> sNirSpecAcqDithers = (List) PrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_MSATA).get("MSATA");

      private NirSpecMsaTaDither() { Cosi.completeInitialization(this,NirSpecMsaTaDither.class); }


      public Element getDomElement() {
        return null;
      }

      @Override
      public List<Point2D.Double> getOffsets(JwstExposureSpecification fExposureSpecification) {
        // Each table entry (x, y) in arcseconds is added to the full-MSA aperture's V2Ref and
        // V3Ref, e.g. (0.5, -0.5) gives V2Ref+0.5″, V3Ref−0.5″, then vToIdl converts it to ideal
        // coordinates.
        SiafEntry fullMsaAperture = NirSpecMosTemplate.MosScienceAperture.NRS_FULL_MSA.getAperture();
        return sNirSpecAcqDithers.stream()
                .map(d -> new Coords(fullMsaAperture.V2Ref.plus(Angle.arcsecs(d.x)), fullMsaAperture.V3Ref.plus(Angle.arcsecs(d.y))))
                .map(coords -> fullMsaAperture.vToIdl(coords))
                .collect(Collectors.toList());
      }

      @Override
      public Integer getNumber() {
        // This dither has no table number, so callers get null.
        return null;
      }

      @Override
      public int getNumPrimaryDithers() {
        // Primary dither count equals the number of table entries; secondary dithers are fixed at
        // 1.
        return sNirSpecAcqDithers.size();
      }

      @Override
      public int getNumSecondaryDithers() {
        return 1;
      }

      @Override
      public String getTypeName() {
        return "NIRSpec MSA TA dither";
      }

    }

}
