package edu.belsavel.tina.model.fields;

/**
 * Listener interface for handling calls to setValue() and setValueFromString().
 */
interface ValueListener<T> {

    /**
     * Shared do-nothing listener for use when no real listener is attached.
     */
    public static final ValueListener<Object> NULL_VALUE_LISTENER = new ValueListener<Object>() {

        @Override
        public void setCalled(Object newValue) {
            // NOP
        }


        @Override
        public void setFromStringCalled(String newValue) {
            // NOP
        }
    };


    void setFromStringCalled(String newValue);


    void setCalled(T newValue);
}
