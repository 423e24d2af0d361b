/*
 * Describes a call of a named method on an object identified by ID and class, carrying argument
 * values with parallel type names, and tagged with the "request" message type.
 */
package edu.belsavel.cobra.message;

import com.google.gson.annotations.SerializedName;

public class Request extends Message {

   /**
    * Gson reads and writes this field under the JSON key "class".
    */
   @SerializedName("class")
   private String clazz;
   private String objectID;
   private String method;
   private Object[] arguments;
   private String[] types;
   
   public Request() { super("request"); }
   
   public Request(String objectID, String clazz, String method, Object[] arguments, String[] types) {
      this();
      this.objectID = objectID;
      this.clazz = clazz;
      this.method = method;
      this.arguments = arguments;
      this.types = types;
   }
   
   /**
    * Uses empty argument and type arrays, so these getters return empty arrays rather than null.
    */
   public Request(String objectID, String clazz, String method) { this(objectID, clazz, method, new Object[]{}, new String[]{}); }

   public String getObjectID() { return objectID; }
   
   public String getMethod() { return method; }
   
   public Object[] getArguments() { return arguments; }
   
   public String[] getTypes() { return types; }
}
