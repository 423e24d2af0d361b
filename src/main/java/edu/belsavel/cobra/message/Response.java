/*
 * Both fields are plain mutable properties, so a serializer can fill them after the no-argument
 * constructor runs; type stays null unless setType is called.
 */
package edu.belsavel.cobra.message;

/**
 * The answer to a {@link Request}: the value the invoked method returned and, when that value is an
 * object passed by reference, the cobra type its reference stands for.
 */
public class Response extends Message {

   private Object value;
   private String type;

   /**
    * Public no-argument constructor still sets the "response" type, so Gson-created instances are
    * tagged.
    */
   public Response() { super("response"); }

   public Response(Object value) {
      // Chains to the no-argument constructor so the message is tagged before the value is stored.
      this();
      this.value = value;
   }

   public Object getValue() { return value; }

   public void setValue(Object value) { this.value = value; }

   public String getType() { return type; }

   public void setType(String type) { this.type = type; }
}
