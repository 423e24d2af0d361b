/*
 * Maps a field value to a string id; the shared default uses the value's toString, and null
 * becomes the empty string.
 */
package edu.belsavel.tina.model.fields;

/**
 * Generates UI ids for field values.
 */
public interface UIdGenerator<T> {

    public static final UIdGenerator<Object> DEFAULT_UIDGENERATOR = new UIdGenerator<Object>() {
        @Override
        public String generateUID(Object value) {
            return ((value == null) ? "" : value.toString());
        }
    };


    String generateUID(T value);

}
