/*
 * Declares no methods; implementing it only tags a type as a TimingLink.
 */
package edu.belsavel.jwst.apt.model.links;

public interface TimingLink {
}
