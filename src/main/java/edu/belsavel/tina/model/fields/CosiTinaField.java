/*
 * Declares the contract of a field backed by the CoSI constraint system: typed get and set,
 * conversion to and from display and serialization strings, broken-link and required status, a
 * value listener, and default-value handling through a Calculator.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.TinaField;

public interface CosiTinaField<T> extends TinaField<T> {

    public boolean isBrokenLink();

    // CosiTinaField allows setting the value.
    @Override
    public void setValueFromString(String iString);

    public String getValueAsString();

    public T get();

    public void set(T iValue);

    public boolean isRequired();

    public void setValueListener(ValueListener<? super T> iValueListener);

    public boolean isDefault();

    public void setOnlyDefaultAllowed(boolean iOnlyDefaultAllowed);

    public boolean isOnlyDefaultAllowed();

    public boolean hasDefault();

    public void setDefaultCalculator(Calculator<T> iDefaultCalculator);

    public void setUseDefault(boolean iUseDefault);

    public T getDefault();

    public String getValueAsSerializationString();

    @Override
    public void setValueFromSerializationString(String iSerializationString);

}
