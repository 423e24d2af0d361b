/*
 * Gives a host component access to its shared MptUIContext.
 */
package edu.belsavel.mptui.api;

public interface MptClient {
    public MptUIContext getMptContext();
}
