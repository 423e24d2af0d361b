// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the filter
// type the instrument enums implement (NirSpecFilter, MiriFilter); PRD tables are keyed by its name.
package edu.belsavel.jwst.prd;

public interface Filter {
    String name();

    /** Reference wavelength (micron) of the filter, from the PRD parameter table (RefWavelength.NAME). */
    default double getRefWavelength() {
        return JwstPrdManager.getParameterDouble("RefWavelength." + name());
    }
}
