/*
 * Keeps a static registry, keyed by name, of predefined targets. It is seeded with an internal
 * target called NONE. Each target carries an internal flag that is fixed when it is constructed,
 * and the two nested subclasses fix that flag to true or false. Lookups by name use the registry,
 * and isPredefinedInternalTarget reduces a lookup to that flag.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.HashMap;

public class PredefinedTarget extends Target {
    public static final String NONENAME = "NONE";
    public static final PredefinedTarget NONE;

    /**
     * Shared by the whole class. A name that is not present gives null from getTarget.
     */
    protected static HashMap<String, PredefinedTarget> sTargetMap = new HashMap<>();

    static {
        // Registers the form builder for this class, then creates NONE as an internal target and
        // stores it under NONENAME, so getTarget("NONE") returns it.
        FormFactory.registerFormBuilder(PredefinedTarget.class, new DefaultJwstFormBuilder<>());
        NONE = new InternalPredefinedTarget(NONENAME);
        sTargetMap.put(NONENAME, NONE);
    }

    protected final boolean fInternal;

    public PredefinedTarget(String name, boolean internal) {
        super();
        setName(name);
        fInternal = internal;
        Cosi.completeInitialization(this, InternalPredefinedTarget.class);
    }

    public static PredefinedTarget getTarget(String targetName) {
        return sTargetMap.get(targetName);
    }

    /**
     * A name that is not registered gives false, the same answer as an external target. For
     * example, "NONE" yields true because NONE is internal.
     */
    public static boolean isPredefinedInternalTarget(String targetName) {
        boolean toReturn = false;
        PredefinedTarget target = getTarget(targetName);

        if (target != null) {
            toReturn = target.isInternal();
        }

        return toReturn;
    }

    @Override
    public String getTypeName() {
        return "Predefined Target";
    }

    @Override
    public boolean isInternal() {
        return fInternal;
    }

    @Override
    public boolean canUsePredefinedTargetName() {
        return true;
    }

    @Override
    public boolean requiresCategory() {
        return false;
    }

    @Override
    public FluxInformation getFluxInformation() {
        // Every call throws, so callers must not ask a predefined target for flux information.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Variant whose internal flag is always true, marked as a Spike internal target.
     */
    public static class InternalPredefinedTarget extends PredefinedTarget implements SpikeInternalTarget {
        public InternalPredefinedTarget(String name) {
            super(name, true);
            Cosi.completeInitialization(this, InternalPredefinedTarget.class);
        }
    }

    /**
     * Variant whose internal flag is always false, marked as both a Spike external target and a
     * Bot external predefined target.
     */
    public static class ExternalPredefinedTarget extends PredefinedTarget implements SpikeExternalTarget, BotExternalPredefinedTarget {
        public ExternalPredefinedTarget(String name) {
            super(name, false);
            Cosi.completeInitialization(this, ExternalPredefinedTarget.class);
        }
    }
}
