package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecAutocalExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityInfo;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.TimingModel;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.Optional;

/**
 * Adds MSA reconfiguration activities for NIRSpec pointings; a change of type NONE lasts zero and
 * adds no activity.
 */
public class MsaConfigModel extends TimingModel.ExternalModel {

    /**
     * These overheads are read once, when the class loads, so later changes to the PRD do not
     * reach them.
     */
    private static final PrdManager fPrdManager = PrdManager.getInstance();

    // Full change in MSA configuration
    public static final int MSA_CONFIGURATION_CHANGE_OVERHEAD = fPrdManager.getCurrentNirSpecMsaReconfigOverhead();
    // Change in open/closed arms only
    public static final int MSA_CONFIGURATION_BAR_OVERHEAD = fPrdManager.getNirSpecMsaConfigBarDuration();
    // Change in MSA configuration after running an IFU exposure that leaves slits in their shutter positions
    public static final int MSA_CONFIGURATION_POST_IFU_OVERHEAD = fPrdManager.getNirSpecMsaConfigPostIfuDuration();
    // Change in MSA configuration to an autocal NOFILE
    public static final int MSA_CONFIGURATION_NOFILE_OVERHEAD = fPrdManager.getNirSpecMsaConfigNoFileDuration();

    @Override
    public Optional<Activity.AtomicActivity> initial(JwstPointing aPointing) {
        // no initial time...EXCEPT when setting up for a NirSpec exposure.
        JwstTemplate lInitialTemplate = aPointing.getExposure().getTemplate();

        if (lInitialTemplate instanceof NirSpecTemplate) {
            MsaConfigChangeType lPrevConfig;

            if (lInitialTemplate.hasTargetAcqEnabled()) {
                // If the TA is enabled for this template, then there is no inital MSA configuration change, and
                // therefore zero initial duration
                lPrevConfig = MsaConfigChangeType.NONE;
            } else {
                // Initial MSA config location depends on the first exposure in the template
                NirSpecExposureSpecification lFirstExposure = (NirSpecExposureSpecification) aPointing.getExposure();
                if ((lFirstExposure.getMsaConfiguration() == PredefinedConfiguration.ALLCLOSED) && (lFirstExposure.isNoFileMsaConfig()))  {
                    // If the first exposure is an NOFILE autocal exposure, then there is no initial MSA configuration
                    // change, and therefore a zero duration
                    lPrevConfig =  MsaConfigChangeType.NONE;
                } else {
                    if (lFirstExposure instanceof NirSpecIfuExposureSpec) {
                        // Special handling for IFU exps, as they can have a leak cal
                        NirSpecIfuExposureSpec lFirstExposureIfu = (NirSpecIfuExposureSpec) lFirstExposure;
                        lPrevConfig = lFirstExposureIfu.isLeakCal() ? MsaConfigChangeType.NONE : MsaConfigChangeType.ARMONLY;
                    } else if ((lFirstExposure instanceof NirSpecInternalLampExpSpec) &&
                            ((NirSpecInternalLampExpSpec) lFirstExposure).getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU) {
                        // IFU Lamp moves the shutter arms to the IFU slit regions
                        lPrevConfig = MsaConfigChangeType.ARMONLY;
                    } else {
                        // Any other cases not covered are an inital FULL MSA configuration change
                        lPrevConfig = MsaConfigChangeType.FULL;
                    }
                }
            }

            return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MSA,
                                     aPointing,
                                     ActivityInfo.msaConfig(lPrevConfig),
                                     lPrevConfig.getMsaChangeTime());
        }

        return Optional.empty();
    }

    @Override
    public Optional<Activity.AtomicActivity> between(JwstPointing aPreviousPointing, JwstPointing aPointing) {
        // A non-NIRSpec exposure on either side counts as no MSA change.
        MsaConfigChangeType lPrevConfig = getMsaConfigurationChange(aPreviousPointing, aPointing);
        return Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.MSA,
                                 aPointing,
                                 ActivityInfo.msaConfig(lPrevConfig),
                                 lPrevConfig.getMsaChangeTime());
    }

    //---------------------------------------------------------------------------
    //On the previous exposure (last several), what was the MSA config
    //On current (first several) exposure, what is the MSA config
    private MsaConfigChangeType getMsaConfigurationChange(JwstPointing aPreviousPointing, JwstPointing aPointing) {
        JwstExposureSpecification lPrevExposure;
        JwstExposureSpecification lCurExposure;

        lPrevExposure = aPreviousPointing.getExposure();
        lCurExposure = aPointing.getExposure();

        //Treat the cases of a non-NIRSpec observation as no change in MSA configuration.
        if (lPrevExposure instanceof NirSpecExposureSpecification && lCurExposure instanceof NirSpecExposureSpecification) {
            return getMsaConfigurationChange((NirSpecExposureSpecification) lPrevExposure, (NirSpecExposureSpecification) lCurExposure);
        } else {
            return MsaConfigChangeType.NONE;
        }
    }


    //---------------------------------------------------------------------------
    /**
     * Static utility method to calculate MsaConfigChangeType given two NirSpec exposure specifications,
     * particularly useful in other modules. Used to figure out if there's an MSA change between the two
     * specifications. The order of the parameters is crucial based on comparison function.
     *
     * @param aPrevExposure     Exposure done before the current one
     * @param aCurExposure      Exposure done after the previous one
     *
     */
    public static MsaConfigChangeType getMsaConfigurationChange(NirSpecExposureSpecification aPrevExposure,
                                                                NirSpecExposureSpecification aCurExposure) {
        MsaConfigurationProvider lPrevConfig;
        MsaConfigurationProvider lCurConfig;

        lPrevConfig = aPrevExposure.getMsaConfiguration();
        lCurConfig = aCurExposure.getMsaConfiguration();

        if (aPrevExposure instanceof NirSpecInternalLampExpSpec && aCurExposure instanceof NirSpecInternalLampExpSpec) {
            NirSpecInternalLampExpSpec lPrevIntLampSpec = (NirSpecInternalLampExpSpec) aPrevExposure;
            // Both the previous and the current exposures are internal lamp exposures here.
            NirSpecInternalLampExpSpec lCurIntLampSpec = (NirSpecInternalLampExpSpec) aCurExposure;

            boolean lPrevIfu = lPrevIntLampSpec.getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU;
            boolean lCurIfu = lCurIntLampSpec.getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU;
            if (lPrevIfu ^ lCurIfu) {
                //Special case of IFU: the only concern is entering or leaving IFU mode.
                MsaConfigurationProvider lConfig = lPrevIntLampSpec.getOpMode() == NirSpecInstrument.NirSpecOpMode.IFU ? lCurConfig : lPrevConfig;
                //If there is no MSA configuration given, assume that this configuration follows a configuration
                //with no file name and choose a fairly long reconfiguration time.
                if (lConfig == null) {
                    return MsaConfigChangeType.FULL;
                }
                //Switching to IFU mode with all shutters closed is a reasonable time if there is no file defined
                //for the opposite state. There is no definite evidence that the shutters are the same, so we will
                //not assume that there is no change.
                if (lConfig == PredefinedConfiguration.ALLCLOSED) {
                    return MsaConfigChangeType.ARMONLY;
                }
            }
            // Consider only exposures where exactly one of the MSA configurations is defined
            else if ((lPrevConfig == null) ^ (lCurConfig == null)) {
                // With one side null, this is true only when the defined side is ALLOPEN.
                if (lPrevConfig == PredefinedConfiguration.ALLOPEN ^ lCurConfig == PredefinedConfiguration.ALLOPEN) {
                    //If both are in IMAGE mode then there is no shutter duration.
                    if (lPrevIntLampSpec.getOpMode() != NirSpecInstrument.NirSpecOpMode.IMAGE ||
                        lCurIntLampSpec.getOpMode() != NirSpecInstrument.NirSpecOpMode.IMAGE) {
                        return MsaConfigChangeType.ARMONLY;
                    } else {
                        return MsaConfigChangeType.NONE;
                    }
                }
            }
        }

        if (aPrevExposure.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION && aPrevExposure.getMsaConfiguration() == PredefinedConfiguration.ALLCLOSED) {
            if (aCurExposure instanceof NirSpecIfuExposureSpec) {
                // Last exposure closed all shutters. Now current camera is an IFU exposure.
                // Handle the possibility of closing and opening the bars for the flux level calibration.
                return ((NirSpecIfuExposureSpec) aCurExposure).isLeakCal() ? MsaConfigChangeType.NONE : MsaConfigChangeType.ARMONLY;
            }
        }

        if (aPrevExposure instanceof NirSpecIfuExposureSpec && aCurExposure instanceof NirSpecIfuExposureSpec) {
            NirSpecIfuExposureSpec lPrevIfuExposure = (NirSpecIfuExposureSpec) aPrevExposure;
            NirSpecIfuExposureSpec lCurrentIfuExposure = (NirSpecIfuExposureSpec) aCurExposure;

            if (lPrevIfuExposure.isLeakCal() && !lCurrentIfuExposure.isLeakCal()) {
                // The previous exposure is an IFU exposure with a leak calibration. The current exposure is a
                // typical IFU exposure that requires the bars to be closed.
                return MsaConfigChangeType.ARMONLY;
            } else if (!lPrevIfuExposure.isLeakCal() && lCurrentIfuExposure.isLeakCal()) {
                // The previous exposure is an IFU exposure with bars closed. The current exposure is an IFU
                // exposure that does NOT require the bars to be closed.
                return MsaConfigChangeType.POSTIFU;
            }
        }

        if (aPrevExposure instanceof NirSpecAutocalExposureSpecification && aCurExposure instanceof NirSpecIfuExposureSpec) {
            NirSpecIfuExposureSpec lCurrentIfuExposure = (NirSpecIfuExposureSpec) aCurExposure;
            if (lCurrentIfuExposure.isLeakCal()) {
                // The previous exposure is an autocal.
                // The current exposure is an IFU exposure that does NOT require the bars to be closed.
                return MsaConfigChangeType.POSTIFU;
            }
        }

        // The ALLOPEN substitutions below only count when comparing configurations; they do not
        // change the NOFILE flags checked afterwards.
        if (aCurExposure.getExposureType() == JwstExposureSpecification.ExposureType.POINTING_VERIFICATION && aCurExposure.getMsaConfiguration() == null) {
            //If there is no MSA configuration given, assume that this configuration follows the operation of the
            //NOFILE acquisition configuration.
            lCurConfig = PredefinedConfiguration.ALLOPEN;
        }
        if (aPrevExposure.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION && aPrevExposure.getMsaConfiguration() == null) {
            //If there is no MSA configuration given, assume that this configuration follows the operation of the
            //NOFILE acquisition configuration.
            lPrevConfig = PredefinedConfiguration.ALLOPEN;
        }
        if (aCurExposure.getExposureType() == JwstExposureSpecification.ExposureType.ACQUISITION && aCurExposure.getMsaConfiguration() == null) {
            //If there is no MSA configuration given, assume that it is the same as the NOFILE acquisition configuration.
            lCurConfig = PredefinedConfiguration.ALLOPEN;
        }

        //If two subsequent configurations are the same, then there will be no move.
        //Otherwise the move depends on whether the current configuration is NOFILE.
        MsaConfigChangeType lChangeTime;
        // Identity comparison, so only the same predefined or shared configuration object counts
        // as equal.
        if (lPrevConfig == lCurConfig) {
            //Handle possibility that previous or current are defined as NOFILE
            if (aPrevExposure.isNoFileMsaConfig() == aCurExposure.isNoFileMsaConfig()) {
                lChangeTime = MsaConfigChangeType.NONE;
            } else {
                if (aCurExposure.isNoFileMsaConfig()) {
                    //Only when current exposure is NOFILE and previous isn't, we will do the MSA configuration change as an NOFILE
                    lChangeTime = MsaConfigChangeType.NOFILE;
                } else {
                    //If the previous exposure was NOFILE and this isn't then just have to update everything
                    lChangeTime = MsaConfigChangeType.FULL;
                }
            }
        } else {
            //Changing to a NOFILE configuration is a NOFILE change, anything else is a full change
            if (aCurExposure.isNoFileMsaConfig()) {
                lChangeTime = MsaConfigChangeType.NOFILE;
            } else {
                lChangeTime = MsaConfigChangeType.FULL;
            }
        }
        return lChangeTime;
    }

    //---------------------------------------------------------------------------
    public enum MsaConfigChangeType{
        FULL(MSA_CONFIGURATION_CHANGE_OVERHEAD),
        ARMONLY(MSA_CONFIGURATION_BAR_OVERHEAD),
        POSTIFU(MSA_CONFIGURATION_POST_IFU_OVERHEAD),
        NOFILE(MSA_CONFIGURATION_NOFILE_OVERHEAD),
        NONE(0);

        private int lChangeTime;
        MsaConfigChangeType(int aConfigMoveTime){
            lChangeTime = aConfigMoveTime;
        }

        public int getMsaChangeTime() {return lChangeTime;}
    }
}
