/*
 * Stand-in for the app's SOAP web service (HealAppWebServiceImplPort, healapphoswebservice and
 * HealAppTransfer.svc), which is not to be had. It runs on this machine for tests and a host
 * program; the app is pointed at getBaseUrl().
 */
package com.torverel.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the JSON string out of the request envelope, finds the handler for its METHOD and answers
 * with the handler's result as a JSON string in the response envelope's return element.
 *
 * Request, as the app's XmlRequestEnvelope serialises it (JsonString is "com:JsonString" on the
 * transfer path; the app may add a class attribute on getHealAppWebService):
 * <pre>
 * &lt;soapenv:Envelope xmlns:xsi=.. xmlns:xsd=.. xmlns:enc=.. xmlns:soapenv=.. xmlns:com="http://com.healApp/"&gt;
 *   &lt;soapenv:Body&gt;&lt;com:getHealAppWebService&gt;&lt;JsonString&gt;{"METHOD":"login",..}&lt;/JsonString&gt;..
 * </pre>
 * Answer, as XmlResponseEnvelope/XmlResponseBody/XmlResponseModel name it:
 * <pre>
 * &lt;soap:Envelope xmlns:xsi=.. xmlns:xsd=.. xmlns:enc=.. xmlns:soap=.. xmlns:com="http://com.healApp/"&gt;
 *   &lt;Body&gt;&lt;com:getHealAppWebServiceResponse&gt;&lt;return&gt;{"RESULT":"1",..}&lt;/return&gt;..
 * </pre>
 */
public class StubServer {

    /**
     * One handler per METHOD: takes the request's JSON properties (METHOD included) and returns
     * what goes back as JSON.
     */
    public interface Handler {
        Object handle(Map<String, String> request);
    }

    /** Seed file used by the no-argument constructor, relative to the working directory. */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final String CLOUD_PATH = "HealAppWebServiceImplPort";
    private static final String HOSPITAL_PATH = "healapphoswebservice";
    private static final String TRANSFER_PATH = "HealAppTransfer.svc";

    private static final String RESPONSE_START = "<soap:Envelope"
            + " xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\""
            + " xmlns:enc=\"http://schemas.xmlsoap.org/soap/encoding/\""
            + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:com=\"http://com.healApp/\">";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Store store;

    /** Methods of the cloud service (path HealAppWebServiceImplPort). */
    private final Map<String, Handler> cloudMethods = new HashMap<>();
    /**
     * Methods of a hospital's own service (paths healapphoswebservice and HealAppTransfer.svc).
     * Kept apart because some names, e.g. getPatientInfo, exist on both services.
     */
    private final Map<String, Handler> hospitalMethods = new HashMap<>();

    /** Further paths (e.g. files to download), served beside the SOAP paths once started. */
    private final Map<String, HttpHandler> contexts = new HashMap<>();

    private HttpServer httpServer;

    public StubServer() throws IOException {
        this(Paths.get(DEFAULT_SEED));
    }

    public StubServer(Path seedFile) throws IOException {
        this.store = Store.load(seedFile);
        new CommonMethods(this).register(cloudMethods);
        new AccountMethods(this).register();
        new PatientMethods(this).register();
        new EvaluateMethods(this).register();
        new DoctorMethods(this).register();
        new HospitalMethods(this).register();
        new TripMethods(this).register();
        new QuestionMethods(this).register();
        new ChartMethods(this).register();
        new UpdateMethods(this).register();
    }

    public Store getStore() {
        return store;
    }

    public void addCloudMethod(String method, Handler handler) {
        cloudMethods.put(method, handler);
    }

    public void addHospitalMethod(String method, Handler handler) {
        hospitalMethods.put(method, handler);
    }

    /** Serves the requests under PATH (e.g. "/App/") with HANDLER instead of the SOAP dispatch. */
    public void addContext(String path, HttpHandler handler) {
        contexts.put(path, handler);
    }

    /**
     * Starts listening on 127.0.0.1; port 0 takes any free port.
     */
    public StubServer start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::exchange);
        for (Map.Entry<String, HttpHandler> context : contexts.entrySet()) {
            httpServer.createContext(context.getKey(), context.getValue());
        }
        httpServer.start();
        return this;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** E.g. "http://127.0.0.1:8080", without a trailing slash, as the app's base URLs are. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Handler> methods = null;
        if (path.endsWith("/" + CLOUD_PATH)) {
            methods = cloudMethods;
        } else if (path.endsWith("/" + HOSPITAL_PATH) || path.endsWith("/" + TRANSFER_PATH)) {
            methods = hospitalMethods;
        }
        if (methods == null) {
            reply(exchange, 404, fault("No service at " + path));
            return;
        }
        try {
            String json = readJsonString(exchange.getRequestBody());
            Map<String, String> request = gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            String method = request.get("METHOD");
            Handler handler = methods.get(method);
            if (handler == null) {
                reply(exchange, 500, fault("Unknown METHOD " + method));
                return;
            }
            Object answer;
            synchronized (store) {
                answer = handler.handle(request);
            }
            reply(exchange, 200, RESPONSE_START
                    + "<Body><com:getHealAppWebServiceResponse><return>"
                    + escape(gson.toJson(answer))
                    + "</return></com:getHealAppWebServiceResponse></Body></soap:Envelope>");
        } catch (Exception e) {
            reply(exchange, 500, fault(e.toString()));
        }
    }

    /**
     * Text of the JsonString element, whatever its prefix ("JsonString" or "com:JsonString").
     */
    private static String readJsonString(InputStream body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(body);
        NodeList nodes = document.getElementsByTagNameNS("*", "JsonString");
        if (nodes.getLength() == 0) {
            throw new IllegalArgumentException("No JsonString in the request envelope");
        }
        return nodes.item(0).getTextContent();
    }

    private static String fault(String message) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Server</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Usage: StubServer PORT [SEEDFILE]. Runs until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        StubServer server = args.length > 1 ? new StubServer(Paths.get(args[1])) : new StubServer();
        server.start(port);
        System.out.println("Stub web service at " + server.getBaseUrl());
    }
}
