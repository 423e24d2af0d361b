// Stand-in for the outside MSA planning library edu.belsavel.libmpt: shutter metadata and masks.
package edu.belsavel.libmpt.configuration;

public class Mask {
}
