/*
 * Feature flags stored as JVM system properties: each constant derives a property name, reads it
 * with a per-constant default and can overwrite it, so a change is seen by every reader in the
 * process.
 */
package edu.belsavel.apt.utilities;

import java.util.Optional;

public enum Feature {

    ROMAN(false),
    HST(true),
    JWST(true),
    JWSTGS,
    NIRISS_SUSCEPTIBILITY(true),
    NIRCAM_SUSCEPTIBILITY(false),

    ROMAN__TEST__SKIP_BORESIGHT_OFFSET,
    ROMAN__TEST__SKIP_OFFSETS,
    ROMAN__TEST__CHANGE_FILENAME,
    TEST__METRICS(true),

    NIRSPEC__FIXED_SLIT_METADATA(true),
    MPT__NO_GUIDE_STARS,
    MOSS__TIME_OFFSET(true),
    ;


    private final boolean fDefault;

    Feature() {
        this(false);
    }

    Feature(final boolean fDefault) {
        // With assertions on, this rejects names that would map to a leading or trailing dot, or
        // to a dot next to an underscore.
        assert !name().startsWith("__") && !name().endsWith("__") && !name().contains("___");

        this.fDefault = fDefault;
    }

    public String propertyName() {
        // Lowercases the name, then turns each double underscore into a dot, so
        // ROMAN__TEST__CHANGE_FILENAME gives feature.roman.test.change_filename.
        return "feature." + name().toLowerCase().replace("__", ".");
    }

    public boolean isEnabled() {
        // An unset property falls back to the constructor default; a set value counts as true only
        // if it is "true" ignoring case.
        return Optional.ofNullable(System.getProperty(propertyName()))
                .map(Boolean::parseBoolean)
                .orElse(fDefault);
    }

    public void enable(final boolean enabled) {
        System.setProperty(propertyName(), Boolean.valueOf(enabled).toString());
    }

    public void enable() {
        enable(true);
    }

    public void disable() {
        enable(false);
    }

    @Override
    public String toString() {
        return propertyName();
    }

    public static void main(final String[] args) {
        System.setProperty("feature.roman.concrete_srs", "true");
        for (final Feature feature : Feature.values()) {
            System.out.println(feature.name() + " " + feature + " " + feature.isEnabled());
        }
    }

}
