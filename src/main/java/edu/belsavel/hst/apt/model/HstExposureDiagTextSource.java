/*
 * Lists HST diagnostic keys whose text and explanation are looked up by name in HstDiagnosticText,
 * and provides two abstract constraints that decide when a coordinated-parallel exposure needs a
 * warning. Every constant uses the no-argument constructor, so each carries the single default
 * collection formatter, and all constants share one properties bundle. Subclasses of the
 * constraints supply instrument, configuration, parallel and restriction facts. The final methods
 * here combine those facts into whether a diagnostic is needed and which constant's wording to
 * show.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.io.DiagnosticPropertiesBundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Diagnostic text keys. The wording for each constant is that of the HstDiagnosticText constant
 * of the same name.
 */
public enum HstExposureDiagTextSource implements DiagnosticConstraintTextSource {

    ILLEGALSELECTION,
    WFC3_DEUTERIUM_HIGH,
    ILLEGALSELECTION_EMPTY,
    NO_SAVE_OFFSET,
    SEQUENCE_VISITS_IN_ORDER,
    MCT_PROGRAM_SIZE,
    PI_COORD_PARALLEL_WITH_MT_ON_PRIME,
    PII_COORD_PARALLEL_WITH_MT_ON_PRIME,
    COORD_PARALLEL_STIS_CONFIG_RESTRICTION,
    COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION;

    /**
     * Shared by every constant; as an enum static it is initialized after the constants, so the
     * constructors must not read it.
     */
    private final static DiagnosticPropertiesBundle fFormatSource = new DiagnosticPropertiesBundle(HstExposureDiagTextSource.class);
    private final List<CollectionFormatter> fCollectionFormatters;

    private HstExposureDiagTextSource(final CollectionFormatter... collectionFormatters) {
        // Wrapped as unmodifiable so callers of getFormatters cannot change a constant's formatter
        // list.
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(collectionFormatters));
    }

    private HstExposureDiagTextSource() {
        // Gives every constant declared above a one-element list holding
        // CollectionFormatter.DEFAULT.
        this(CollectionFormatter.DEFAULT);
    }

    public DiagnosticPropertiesBundle getPropertiesBundle() {
        return fFormatSource;
    }

    /**
     * The wording is that of the HstDiagnosticText constant of the same name.
     */
    @Override
    public String getText(Object[] context) {
        // valueOf throws IllegalArgumentException if HstDiagnosticText has no constant with this
        // name, so the two enums must keep matching names.
        return HstDiagnosticText.valueOf(name()).getText(context);
    }

    @Override
    public String getExplanation(Object[] context) {
        return HstDiagnosticText.valueOf(name()).getExplanation(context);
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    /**
     * Displays warning when Coordinated Parallels are applied to exposures with configurations restricted to CP.
     * 
     */
    public static abstract class CoordParallelConfigDiagConstraint extends MultiTextDiagnosticConstraint {

        public CoordParallelConfigDiagConstraint(Diagnosable element) {
            super(element);
        }

        @Override
        public final boolean isDiagNeeded() {
            // Evaluated left to right with short-circuiting: for a restricted source or a
            // non-parallel exposure, the configuration is never read.
            return !isRestricted() && isParallel() && isSensitiveConfiguration();
        }

        @Override
        public final Object[] getDiagStringArgs() {
            // The restriction texts have no placeholders, so no arguments are supplied.
            return null;
        }

        @Override
        public final DiagnosticConstraintTextSource getCurrentTextSource() {
            // Decided by the instrument in element 0 alone: ACS SBC gets the ACS/SBC wording, and
            // any other instrument gets the STIS wording.
            return HSTConstants.isAcsSbc(getInstConfig()[0]) ?
                    HstExposureDiagTextSource.COORD_PARALLEL_ACS_SBC_CONFIG_RESTRICTION :
                        HstExposureDiagTextSource.COORD_PARALLEL_STIS_CONFIG_RESTRICTION;
        }
        
        private final boolean isSensitiveConfiguration() {
            String[] configs = getInstConfig();
            // A null array means no warning; otherwise elements 0 and 1 must exist and are read as
            // instrument and first configuration.
            if (configs == null) return false;
            if (isSensitiveConfiguration(configs[0], configs[1])) {
                return true;
            }
            // Only a three-element array adds a second check: {inst, a, b} tests (inst, a) and
            // then (inst, b), while any other length tests only the first pair.
            if (configs.length == 3) {
                if (isSensitiveConfiguration(configs[0], configs[2])) {
                    return true;
                }
            }
            return false;
        }
        
        protected final boolean isSensitiveConfiguration(String inst, String config) {
            // ACS SBC counts as sensitive by instrument alone, whatever the configuration; for
            // STIS the configuration decides.
            return HSTConstants.isStisImagingOrSpectroscopy(inst, config) || HSTConstants.isAcsSbc(inst);
        }

        /**
         * @return - True if source cannot be used as a Coordinated Parallel no matter what the context is, regardless of whether or not we are a CP. 
         */
        protected abstract boolean isRestricted();
        
        protected abstract boolean isParallel();
        
        protected abstract String[] getInstConfig();
    }

    public static abstract class CoordParallelWithMtOnPrimeConstraint extends MultiTextDiagnosticConstraint {

        public CoordParallelWithMtOnPrimeConstraint(Diagnosable element) {
            super(element);
        }

        @Override
        public final Object[] getDiagStringArgs() {
            // The single configuration string fills the <1> placeholder of both the PI and the PII
            // text.
            return new Object[] { getConfig() };
        }

        @Override
        public DiagnosticConstraintTextSource getCurrentTextSource() {
            return (isPhaseI()) ? 
                    HstExposureDiagTextSource.PI_COORD_PARALLEL_WITH_MT_ON_PRIME :
                        HstExposureDiagTextSource.PII_COORD_PARALLEL_WITH_MT_ON_PRIME;
        }
    
        @Override
        public final boolean isDiagNeeded() {
            // All five checks must hold and run in order; an ACS SBC configuration is excluded
            // here whatever the other facts are.
            return !isRestricted()
                    && !HSTConstants.isAcsSbc(getConfig())
                    && isParallel()
                    && primaryExposureTargetIsMoving()
                    && HSTConstants.isBrightObjectSensitiveConfig(getConfig());
        }
        
        /**
         * Each subclass chooses the severity reported for this diagnostic.
         */
        public abstract Severity getSeverity();
        
        protected abstract boolean isPhaseI();
        /**
         * @return - True if source cannot be used as a Coordinated Parallel no matter what the context is, regardless of whether or not we are a CP. 
         */
        protected abstract boolean isRestricted();
        
        protected abstract String getConfig();
        
        protected abstract boolean isParallel();
        
        protected abstract boolean primaryExposureTargetIsMoving();
    }
}
