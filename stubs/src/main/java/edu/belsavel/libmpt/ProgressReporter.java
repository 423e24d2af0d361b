// Stand-in for the outside MSA planning library edu.belsavel.libmpt: reports the progress of a long task.
package edu.belsavel.libmpt;

public interface ProgressReporter {
}
