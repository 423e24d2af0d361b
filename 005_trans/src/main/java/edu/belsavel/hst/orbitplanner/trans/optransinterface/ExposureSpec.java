package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Represents a POET exposure specification.  The properties are not
 * mentioned explicitly in order to avoid having to coordinate changes
 * with natural objects on the other side of the interface.
 * <p>
 * Specific properties of the ExposureSpecStub are described in a separate
 * "Exposure Spec (ExSpec) Interchange Description".
 * <p>
 * In addition, the ExposureSpec interface might on occasion be used to
 * implement a few trans-specific types such as pseudo exposure
 * specifications.
 */
public interface ExposureSpec extends ExposureSpecOperations { }
