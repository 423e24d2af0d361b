/*
 * Implements both ends of a JSON remote call. On the calling side, sendRequest turns a Request
 * into JSON, passes it through the client and rebuilds the Response. On the serving side,
 * processRequest decodes incoming JSON, finds the bound object and invokes the named method by
 * reflection. Objects that are not plain values travel as string ids: the two reference maps give
 * each object one stable id, and the stub registry turns ids that come back into Stub instances.
 * The interface registry maps wire type names to classes, both for method lookup and for naming
 * the type of a returned object.
 */
package edu.belsavel.cobra;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import edu.belsavel.cobra.comms.LocalOrbClient;
import edu.belsavel.cobra.comms.LocalOrbServer;
import edu.belsavel.cobra.comms.OrbClient;
import edu.belsavel.cobra.comms.OrbServer;
import edu.belsavel.cobra.comms.RequestProcessor;
import edu.belsavel.cobra.comms.SocketOrbClient;
import edu.belsavel.cobra.comms.SocketOrbServer;
import edu.belsavel.cobra.message.Request;
import edu.belsavel.cobra.message.Response;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrbImpl implements ORB, RequestProcessor {

    private final static Gson GSON = new Gson();

    private final OrbServer server;
    private final OrbClient client;

    /**
     * Maps reference ids to bound or exported objects; initServer and getId each update it
     * together with objectToReference so the two maps stay mirror images.
     */
    private final Map<String, Object> referenceToObject = new HashMap<>();
    /**
     * Keyed by the object's equals and hashCode, so equal objects share one id.
     */
    private final Map<Object, String> objectToReference = new HashMap<>();

    /**
     * A type name counts as a remote reference only if it appears here; the class is the Stub
     * built around ids of that type.
     */
    private final Map<String, Class<? extends Stub>> stubRegistry = new HashMap<>();
    /**
     * Preloaded with the built-in value type names; registerType adds interface types.
     */
    private final Map<String, Class<?>> interfaceRegistry = new HashMap<>();

    /**
     * Suffix for generated ids, shared by all classes and starting at 1.
     */
    private int nextRef;

    /**
     * In-process mode: the client hands JSON straight to a server wrapping this same ORB, so every
     * request is served by this ORB's own bound objects.
     */
    public OrbImpl() {
        interfaceRegistry.put("Object", Object.class);
        interfaceRegistry.put("Boolean", Boolean.class);
        interfaceRegistry.put("boolean", boolean.class);
        interfaceRegistry.put("Integer", Integer.class);
        interfaceRegistry.put("int", int.class);
        interfaceRegistry.put("Long", Long.class);
        interfaceRegistry.put("long", long.class);
        interfaceRegistry.put("Float", Float.class);
        interfaceRegistry.put("float", float.class);
        interfaceRegistry.put("Double", Double.class);
        interfaceRegistry.put("double", double.class);
        interfaceRegistry.put("String", String.class);
        interfaceRegistry.put("List", List.class);
        nextRef = 1;

        server = new LocalOrbServer(this);
        client = new LocalOrbClient((LocalOrbServer) server);
    }

    /**
     * Listening-only mode: the client stays unconnected until a peer sends a port message, which
     * checkRequest uses to connect back.
     */
    public OrbImpl(int serverPort) throws IOException {
        interfaceRegistry.put("Object", Object.class);
        interfaceRegistry.put("Boolean", Boolean.class);
        interfaceRegistry.put("boolean", boolean.class);
        interfaceRegistry.put("Integer", Integer.class);
        interfaceRegistry.put("int", int.class);
        interfaceRegistry.put("Long", Long.class);
        interfaceRegistry.put("long", long.class);
        interfaceRegistry.put("Float", Float.class);
        interfaceRegistry.put("float", float.class);
        interfaceRegistry.put("Double", Double.class);
        interfaceRegistry.put("double", double.class);
        interfaceRegistry.put("String", String.class);
        interfaceRegistry.put("List", List.class);
        nextRef = 1;

        server = new SocketOrbServer(this, serverPort);
        client = new SocketOrbClient();
    }

    /**
     * Connecting mode: the client connects at once to the peer listening on clientPort.
     */
    public OrbImpl(int serverPort, int clientPort) throws IOException {
        interfaceRegistry.put("Object", Object.class);
        interfaceRegistry.put("Boolean", Boolean.class);
        interfaceRegistry.put("boolean", boolean.class);
        interfaceRegistry.put("Integer", Integer.class);
        interfaceRegistry.put("int", int.class);
        interfaceRegistry.put("Long", Long.class);
        interfaceRegistry.put("long", long.class);
        interfaceRegistry.put("Float", Float.class);
        interfaceRegistry.put("float", float.class);
        interfaceRegistry.put("Double", Double.class);
        interfaceRegistry.put("double", double.class);
        interfaceRegistry.put("String", String.class);
        interfaceRegistry.put("List", List.class);
        nextRef = 1;

        server = new SocketOrbServer(this, serverPort);
        client = new SocketOrbClient(clientPort);
        // Announces this ORB's own server port so the peer can connect its client back, e.g.
        // {"port":"5001"}; the peer answers {}, which is ignored.
        client.sendRequest(String.format("{\"port\":\"%d\"}", server.getLocalPort()));
    }

    @Override
    public void initServer(Object delegate, String bindName) {
        // bindName becomes the object id that incoming requests must name.
        objectToReference.put(delegate, bindName);
        referenceToObject.put(bindName, delegate);
    }

    @Override
    public void registerType(String cobraType, Class<? extends Stub> stubClass, Class<?> intfClass) {
        // Both registrations are needed: the stub class wraps ids of this type found in arguments
        // or results, and the interface class resolves parameters declared with this type name.
        stubRegistry.put(cobraType, stubClass);
        interfaceRegistry.put(cobraType, intfClass);
    }

    @Override
    public int getLocalPort() {
        return server.getLocalPort();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public Response sendRequest(Request request) {
        // Order matters: marshal rewrites the request's argument array in place, and checkResponse
        // throws RemoteException for a remote failure before any unmarshalling. IOExceptions from
        // the transport become CobraException.
        try {
            // marshal and send request
            String jsonRequest = marshal(request);
            String jsonResponse = client.sendRequest(jsonRequest);

            // check for exception
            checkResponse(jsonResponse);

            // unmarshal response
            return unmarshalResponse(jsonResponse);

        } catch (IOException e) {
            throw new CobraException("Error sending request", e);
        }
    }

    @Override
    public String processRequest(String jsonRequest) {
        // Every failure, including an unknown object or a missing method, becomes an exception
        // response instead of propagating, and the peer's checkResponse raises it as
        // RemoteException.
        try {
            if (checkRequest(jsonRequest)) {
                Request request = unmarshalRequest(jsonRequest);
                Response response = processRequest(request);
                return marshal(response);
            }

            return "{}";    // port requests are only between client and server and don't need processing

        } catch (Exception e) {
            e.printStackTrace();
            // method.invoke wraps the delegate's own exception in InvocationTargetException, so
            // the cause carries the message the caller should see; a null message is sent as the
            // text null, and toJson quotes and escapes it.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return String.format("{\"exception\" : %s}", GSON.toJson(String.valueOf(cause.getMessage())));
        }
    }

    private String marshal(Request request) {
        serializeReferences(request);
        return GSON.toJson(request);
    }

    private String marshal(Response response) {
        serializeReferences(response);
        return GSON.toJson(response);
    }

    private Request unmarshalRequest(String jsonRequest) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        // Gson reads untyped JSON numbers as Double, so wrapReferences restores the integer types
        // and builds stubs for reference arguments.
        Request request = GSON.fromJson(jsonRequest, Request.class);
        wrapReferences(request);
        return request;
    }

    private Response unmarshalResponse(String jsonResponse) {
        Response response = GSON.fromJson(jsonResponse, Response.class);
        try {
            wrapReferences(response);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            throw new CobraException("Error unmarshalling response", e);
        }
        return response;
    }

    private boolean checkRequest(String jsonRequest) throws IOException {
        // Any JSON that has a port field is treated as a connect-back message, whatever else it
        // contains.
        JsonObject jsonObject = GSON.fromJson(jsonRequest, JsonObject.class);

        JsonElement port = jsonObject.get("port");
        if (port != null) {
            // getAsInt also parses the quoted number that the connecting constructor sends; for an
            // in-process client, setPort does nothing.
            client.setPort(port.getAsInt());
            return false;
        }

        return true;
    }

    private void checkResponse(String jsonResponse) {
        JsonObject jsonObject = GSON.fromJson(jsonResponse, JsonObject.class);

        JsonElement exception = jsonObject.get("exception");
        if (exception != null) {
            throw new RemoteException(exception.getAsString());
        }
    }

    private Response processRequest(Request request) throws CobraException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ///////////////////////
        // locate object
        ///////////////////////
        Object obj = referenceToObject.get(request.getObjectID());

        // The id is either a bindName from initServer or an id that getId created when the object
        // was exported.
        if (obj != null) {
            ///////////////////////
            // invoke requested method
            ///////////////////////
            Method method = obj.getClass().getMethod(request.getMethod(), getTypesAsClasses(request.getTypes()));
            return new Response(method.invoke(obj, request.getArguments()));

        }

        throw new CobraException("Unknown Object Reference");
    }

    private Class<?>[] getTypesAsClasses(String[] argTypes) {
        // Unregistered names fall back to Object.class, so such parameters must be declared as
        // Object for getMethod to match.
        return Arrays.stream(argTypes)
                     .map(cobraType -> interfaceRegistry.getOrDefault(cobraType, Object.class))
                     .toArray(Class<?>[]::new);
    }

    ///////////////////////////////////////
    /////  Marshalling helper methods  ////
    ///////////////////////////////////////

    private void serializeReferences(Request request) {
        // Arguments of registered stub types are replaced by their reference id, which also
        // exports the object locally so the peer's stub can call it back. types must not be longer
        // than arguments; all other arguments pass to Gson unchanged.
        String[] types = request.getTypes();
        Object[] arguments = request.getArguments();
        for (int i = 0; i < types.length; i++) {
            if (stubRegistry.containsKey(types[i])) {
                arguments[i] = getId(arguments[i]);
            }
        }
    }

    private void serializeReferences(Response response) {
        Object value = response.getValue();
        // Strings, numbers, booleans, lists and null travel as plain JSON. Any other value is sent
        // as its id plus the type name found among its interfaces; if no interface is registered,
        // the type is null and the caller receives the bare id string.
        if (value != null && !(value instanceof String) && !(value instanceof Number) &&
                !(value instanceof Boolean) && !(value instanceof List<?>)) {
            response.setValue(getId(value));
            response.setType(findCobraType(value));
        }
    }

    private String getId(Object obj) {
        // computeIfAbsent gives an object the same id each time it is exported, and the put makes
        // the id findable by later requests.
        String id = objectToReference.computeIfAbsent(obj, this::computeId);
        referenceToObject.put(id, obj);
        return id;
    }

    /**
     * Example: with nextRef at 3, an instance of CounterImpl gets CounterImpl3 and the counter
     * moves to 4, whatever the class of the next object.
     */
    private String computeId(Object obj) {
        // do something nicer here maybe?
        return String.format("%s%d", obj.getClass().getSimpleName(), nextRef++);
    }

    private String findCobraType(Object obj) {
        // getInterfaces lists only the interfaces the runtime class declares directly, not those
        // of its superclasses; the first one whose simple name is registered wins.
        Class<?>[] interfaces = obj.getClass().getInterfaces();
        for (Class<?> intfClass : interfaces) {
            String cls = intfClass.getSimpleName();
            if (interfaceRegistry.containsKey(cls)) {
                return cls;
            }
        }

        return null;
    }

    private void wrapReferences(Request request) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        String[] types = request.getTypes();
        Object[] values = request.getArguments();

        for (int i = 0; i < types.length; i++) {
            // A registered stub type is rebuilt as a stub bound to this ORB around the received
            // id, so calls on it go back to the peer.
            if (stubRegistry.containsKey(types[i])) {
                Class<? extends Stub> clz = stubRegistry.get(types[i]);
                // Every Stub subclass needs a constructor taking (ORB, String).
                Constructor<? extends Stub> ctor = clz.getDeclaredConstructor(ORB.class, String.class);
                values[i] = ctor.newInstance(this, String.valueOf(values[i]));
            } else {
                Object value = values[i];
                // Restores the declared width from Gson's Double, truncating toward zero: 7.0
                // becomes Integer 7, which getMethod's int parameter accepts. Doubles, strings,
                // booleans and lists stay as parsed, and a null or non-Double value here fails the
                // request.
                switch (types[i]) {
                    case "int":
                    case "Integer":
                        values[i] = ((Double) value).intValue();
                        break;

                    case "long":
                    case "Long":
                        values[i] = ((Double) value).longValue();
                        break;

                    case "float":
                    case "Float":
                        values[i] = ((Double) value).floatValue();
                        break;

                    default: //do nothing
                }
            }
        }
    }

    private void wrapReferences(Response response) throws NoSuchMethodException, IllegalAccessException,
                                                          InvocationTargetException, InstantiationException {
        // Only a result whose type names a registered stub becomes a stub; everything else is
        // returned as Gson parsed it, numbers included as Double.
        if (stubRegistry.containsKey(response.getType())) {
            Class<? extends Stub> clz = stubRegistry.get(response.getType());
            Constructor<? extends Stub> ctor = clz.getDeclaredConstructor(ORB.class, String.class);
            response.setValue(ctor.newInstance(this, String.valueOf(response.getValue())));
        }
    }
}
