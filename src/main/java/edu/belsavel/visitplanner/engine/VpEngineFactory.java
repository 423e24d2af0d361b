/*
 * Maps engine names to engine classes, and maps each preferred visit interface to an engine name.
 * A visit becomes its engine in two steps: class to name, then name to engine through the
 * inherited FactoryAdapter get. One shared instance is created lazily by getFactory, and its
 * private constructor fills both tables. ManagerEngine uses makeEngine(StVisit) for every
 * dispatch.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.factory.FactoryAdapter;
import edu.belsavel.util.factory.FactoryException;
import edu.belsavel.visitplanner.engine.casm.fileengine.CasmFileEngine;
import edu.belsavel.visitplanner.engine.casm.fileengine.DummyCasmFileEngine;
import edu.belsavel.visitplanner.engine.pcg.PcgEngine;
import edu.belsavel.visitplanner.engine.rpcg.RpcgEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of the Factory exposes the names of the different types of engine supported
 *   by Visit Planner, and maps each preferred visit interface to the name of its engine.
 */
public class VpEngineFactory extends FactoryAdapter {

    public static final String MANAGER_ENGINE = "Manager Engine";
    public static final String SAMPLE_ENGINE = "Sample Engine";
    public static final String SILLY_ENGINE = "Silly Engine";
    public static final String DUMMY_CASM_FILE_ENGINE = "Dummy CASM File Engine";
    public static final String CASM_FILE_ENGINE = "CASM File Engine";
    public static final String PCG_ENGINE = "PCG Engine";
    public static final String RPCG_ENGINE = "RPCG Engine";

    /**
     * Created on the first getFactory call and reused after that.
     */
    private static VpEngineFactory sTheFactory = null;

    /**
     * Static, but filled by the constructor, so it is populated only once the first factory
     * instance exists. Keys are matched as exact Class objects, so a preferred interface that is
     * only a subtype of a key has no entry.
     */
    private static final Map<Class<? extends StVisit>, String> sVisitsEngines = new HashMap<>();

    private VpEngineFactory() {
        super();
        this.add(MANAGER_ENGINE, ManagerEngine.class);
        this.add(SAMPLE_ENGINE, DefaultVpEngine.class);
        this.add(CASM_FILE_ENGINE, CasmFileEngine.class);
        this.add(DUMMY_CASM_FILE_ENGINE, DummyCasmFileEngine.class);
        add(PCG_ENGINE, PcgEngine.class);
        add(RPCG_ENGINE, RpcgEngine.class);

        sVisitsEngines.put(VpVisit.class, SILLY_ENGINE);
        sVisitsEngines.put(SpikeVisit.class, CASM_FILE_ENGINE);
        sVisitsEngines.put(PcgVpVisit.class, PCG_ENGINE);
        sVisitsEngines.put(RpcgVpVisit.class, RPCG_ENGINE);
    }

    public static VpEngineFactory getFactory() {
        if(sTheFactory == null) {
            sTheFactory = new VpEngineFactory();
        }

        return sTheFactory;
    }

    /**
     * Asks the shared instance, which is this one, since the constructor is private and only
     * getFactory calls it.
     */
    public boolean isValidEngine (String engine){
        return VpEngineFactory.getFactory().provides(engine);
    }

    /**
     * Turns the inherited lookup's FactoryException into VpEngineException, keeping the requested
     * name and the cause's message.
     */
    public VpEngine makeEngine (String name) throws VpEngineException {
        VpEngine engine;

        try {
            engine = (VpEngine)this.get(name);
        } catch(FactoryException factoryException) {
            throw new VpEngineException("Cannot find " + name + " engine: " + factoryException.getMessage());
        }

        return engine;
    }

    /**
     * Only the visit's preferred visit interface matters, not its runtime class. The interface is
     * mapped to a name, which makeEngine(String) then resolves. If that gives a null engine, a
     * VpEngineException naming the visit's class is thrown.
     */
    public VpEngine makeEngine(StVisit firstVisit) throws VpEngineException {
        Class visitClass = firstVisit.getStPreferredVisitInterface();
        VpEngine result = makeEngine (sVisitsEngines.get(visitClass));

        if (result == null) {
            throw new VpEngineException("There is no visit planner for " + firstVisit.getClass().getName() + " visits.");
        }

        return result;
    }
}
