// Stand-in for the outside MSA planning library edu.belsavel.libmpt: search strategy of the planner; it plans no shutters.
package edu.belsavel.libmpt.planner.strategy;

public class MsaSearchEngine {
}
