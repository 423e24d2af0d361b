// Stand-in for the outside MSA planning library edu.belsavel.libmpt: marks what describes one MSA
// exposure (its shutter metadata); the callers call no member of it.
package edu.belsavel.libmpt.providers;

public interface MsaExposureInformation {
}
