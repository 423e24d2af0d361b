package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Filter that keeps track of the configurations and uses them for filtering.
 * The filter maps configuration String names to Boolean values. If any string
 * in the set of filter keys is missing from the the set of configurations
 * passed in by the controller, that String is removed from the filter. If any
 * String present in the set of configurations passed in by the controller but
 * missing from the filter, that configuration is added to the filter with a
 * default Boolean value of true.
 *
 */
public class BotConfigFilter {

    private LinkedHashMap<String, Boolean> fConfigMap = null;

    public BotConfigFilter(Vector<String> uConfigs) {
        super();
        fConfigMap = new LinkedHashMap<String, Boolean>();
        updateFilter(uConfigs);
    }

    /**
     * This can add a config that was not passed to updateFilter. The next update removes it if the
     * new list lacks it.
     */
    public void setSelected(String uConfig, boolean uValue) {
        fConfigMap.put(uConfig, new Boolean(uValue));
    }

    /**
     * A config absent from the filter makes get return null and throws.
     */
    public boolean getSelected(String uConfig) {
        return (fConfigMap.get(uConfig)).booleanValue();
    }

    public Vector<String> getConfigVector() {
        // This is a snapshot of the keys in insertion order.
        return new Vector<String>(fConfigMap.keySet());
    }

    /**
     * Ensures the filter map is in sync with the supplied configs.
     */
    public void updateFilter(Vector<String> uConfigs) {
        // New non-null, non-empty configs are added as selected. Configs already present keep
        // their current selection.
        if (! fConfigMap.keySet().containsAll(uConfigs)) {
            for (Iterator<String> it = uConfigs.iterator(); it.hasNext();) {
                String config = it.next();
                if ((config != null) && (config.length() > 0)) {
                    if (!fConfigMap.containsKey(config)) {
                        fConfigMap.put(config, new Boolean(true));
                    }
                }
            }
        }
        if (! uConfigs.containsAll(fConfigMap.keySet())) {
            // Iterating a copy of the keys lets entries be removed from the map during the loop
            // without breaking iteration.
            for (Iterator<String> it = (new Vector<String>(fConfigMap.keySet())).iterator(); it.hasNext();) {
                String config = it.next();
                if (! uConfigs.contains(config)) {
                    fConfigMap.remove(config);
                }
            }
        }
    }

    /**
     * Results whose config is absent from the filter are dropped, the same as deselected ones.
     */
    public Vector<BotResultSummary> filterResults(Vector<BotResultSummary> uResultsVector) {
        Vector<BotResultSummary> ret = new Vector<BotResultSummary>();
        for (Iterator<BotResultSummary> it = uResultsVector.iterator(); it.hasNext();) {
            BotResultSummary result = it.next();
            boolean enabled = false;
            String config = result.getBotExposureParams().getConfig();
            if (fConfigMap.containsKey(config)) {
                enabled = fConfigMap.get(config).booleanValue();
            }
            if (enabled) {
                ret.add(result);
            }
        }
        return ret;
    }

    /**
     * Exposures whose config is absent from the filter are dropped, the same as deselected ones.
     */
    public Vector<BotExposureCopy> filterExposures(Vector<BotExposureCopy> uBotExposuresVector) {
        Vector<BotExposureCopy> ret = new Vector<BotExposureCopy>();
        for (Iterator<BotExposureCopy> it = uBotExposuresVector.iterator(); it.hasNext();) {
            BotExposureCopy botExposure = it.next();
            boolean enabled = false;
            String config = botExposure.getConfig();
            if (fConfigMap.containsKey(config)) {
                enabled = fConfigMap.get(config).booleanValue();
            }
            if (enabled) {
                ret.add(botExposure);
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return getConfigVector().toString();
    }

    public boolean isEmpty() {
        return (getConfigVector().size() == 0);
    }
}
