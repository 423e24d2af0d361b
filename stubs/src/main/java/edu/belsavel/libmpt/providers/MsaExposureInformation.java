// Stand-in for the outside MSA planning library edu.belsavel.libmpt: marks what describes an MSA exposure.
package edu.belsavel.libmpt.providers;

public interface MsaExposureInformation {
}
