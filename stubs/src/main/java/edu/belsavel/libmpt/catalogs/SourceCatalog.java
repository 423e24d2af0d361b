// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a named set of catalog sources
// (a catalog or a candidate set drawn from one).
package edu.belsavel.libmpt.catalogs;

import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.Set;

public interface SourceCatalog {

    String getName();

    List<? extends Source> getSources();

    Source getSource(int id);

    /** The catalog this set is drawn from (a catalog is its own). */
    SourceCatalog getCatalog();

    /** The sources of this set the planner may place in shutters. */
    Set<? extends Source> getCandidates();

    /** The sky position the catalog was made around. */
    Coords getReferencePointing();

    /** Whether this is a catalog rather than a set drawn from one. */
    default boolean isTopLevelCatalog() {
        return getCatalog() == this;
    }
}
