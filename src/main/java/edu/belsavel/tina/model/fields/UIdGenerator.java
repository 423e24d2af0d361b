package edu.belsavel.tina.model.fields;

/**
 * The goal of a UIdGenerator is to generate a String that uniquely represents
 * its input.
 */
public interface UIdGenerator<T> {

    /**
     * Null maps to the empty string, so null and any value whose toString is empty get the same
     * id.
     */
    static public UIdGenerator<Object> DEFAULT_UIDGENERATOR = new UIdGenerator<Object>() {
        @Override
        public String generateUID(Object iToConvert) {
            return iToConvert == null ? "" : iToConvert.toString();
        }
    };
    
    /**
     * Generate a String that uniquely represents the given iToConvert
     * @param iToConvert the value to represent
     * @return a String uniquely representing iToConvert
     */
    String generateUID(T iToConvert);
}
