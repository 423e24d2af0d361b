/*
 * A fixed-target subtype with no state or behaviour of its own beyond HstFixedTarget.
 */
package edu.belsavel.hst.apt.model;

public class HstRegionTarget extends HstFixedTarget {

}
