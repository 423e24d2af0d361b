// Stand-in for the outside MSA planning library edu.belsavel.libmpt: sky geometry helpers.
package edu.belsavel.libmpt.utilities;

public class SkyUtil {
}
