// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a value per MSA shutter (a state,
// a mask status, ...), every shutter not set holding the default value.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shutters<T> {

    protected final T fDefaultValue;
    protected final List<T> fValues;
    protected final int fShutterCount;
    protected final Map<InstrumentModel.ShutterIndex, T> fSet = new LinkedHashMap<>();

    protected Shutters(T defaultValue, T[] values, int shutterCount) {
        fDefaultValue = defaultValue;
        fValues = values == null ? Collections.emptyList() : Arrays.asList(values.clone());
        fShutterCount = shutterCount;
    }

    protected Shutters(Shutters<T> other) {
        this(other.fDefaultValue, null, other.fShutterCount);
        fSet.putAll(other.fSet);
    }

    public T get(InstrumentModel.ShutterIndex shutter) {
        return fSet.getOrDefault(shutter, fDefaultValue);
    }

    public int shutterCount() {
        return fShutterCount;
    }

    /** The shutters holding a value other than the default. */
    public Map<InstrumentModel.ShutterIndex, T> nonDefault() {
        Map<InstrumentModel.ShutterIndex, T> result = new LinkedHashMap<>();
        fSet.forEach((k, v) -> {
            if (v != fDefaultValue && (v == null || !v.equals(fDefaultValue))) {
                result.put(k, v);
            }
        });
        return result;
    }

    public static class ModifiableShutters<T> extends Shutters<T> {

        public ModifiableShutters(T defaultValue, T[] values, int shutterCount) {
            super(defaultValue, values, shutterCount);
        }

        public ModifiableShutters(Shutters<T> other) {
            super(other);
        }

        public void set(InstrumentModel.ShutterIndex shutter, T value) {
            fSet.put(shutter, value);
        }
    }
}
