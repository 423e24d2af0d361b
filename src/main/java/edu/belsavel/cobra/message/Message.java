/*
 * Base class that carries a fixed message type tag, set once by its subclass at construction.
 */
package edu.belsavel.cobra.message;

public abstract class Message {
   private final String messageType;

   Message(String messageType) { this.messageType = messageType; }
}
