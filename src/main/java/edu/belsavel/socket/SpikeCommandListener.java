package edu.belsavel.socket;

/**
 * Receives each SpikeCommand and a start hook for the server.
 */
public interface SpikeCommandListener {
  public void spikeCommandReceived(SpikeCommand parCommand);
  public void startSpikeCommandListener();
}
