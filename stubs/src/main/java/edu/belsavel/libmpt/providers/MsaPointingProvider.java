// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the pointing and orientation of an MSA exposure.
package edu.belsavel.libmpt.providers;

public interface MsaPointingProvider {
}
