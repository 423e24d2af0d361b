/*
 * An empty interface that declares no members and extends nothing, so any class can implement it
 * as a type tag.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

public interface AladinXYOffset {

}
