/*
 * No-op StViewListener, so subclasses override only the callbacks they need.
 */
package edu.belsavel.schedulability.view;

public class StViewListenerAdapter implements StViewListener {

  @Override
  public void initialized(StView aStView, boolean aSuccessFlag) {
  }

  @Override
  public void updated(StView aStView, boolean aSuccessFlag) {
  }

  @Override
  public void printed(StView aStView, boolean aSuccessFlag) {
  }

}
