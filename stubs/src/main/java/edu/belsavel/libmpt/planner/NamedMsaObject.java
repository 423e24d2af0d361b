// Stand-in for the outside MSA planning library edu.belsavel.libmpt: an object of a plan with a name.
package edu.belsavel.libmpt.planner;

public interface NamedMsaObject {
}
