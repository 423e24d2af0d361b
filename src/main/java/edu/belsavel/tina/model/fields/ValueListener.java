package edu.belsavel.tina.model.fields;

/**
 * Interface for an object that wants to keep track
 * of when a value is set via a setter or parsed
 */
interface ValueListener<T> {
    /**
     * Called when a value is set through
     * listener.setFromString.
     * @param iSetTo - Value that listener.setFromString was set to
     */
    void setFromStringCalled(String iSetTo);
    
    /**
     * Called when the value of a listener.set was set
     * @param iSetTo - Value that listener.set was set to
     */
    void setCalled(T iSetTo);
    
    /**
     * Do nothing on a set or setFromString call.
     */
    static ValueListener<Object> NULL_VALUE_LISTENER = new ValueListener<Object>() {
        // Shared no-op listener for callers that need a listener but track nothing.
        public void setCalled(Object iSetTo) {}
        public void setFromStringCalled(String iSetTo) {}
    };
}
