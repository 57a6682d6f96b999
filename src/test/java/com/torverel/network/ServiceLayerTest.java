/*
 * Calls RetrofitAppService.invokeService against a local HttpServer. The server records each
 * request's path, Content-Type and body, and always answers with ANSWER under the current status.
 * Each test queues calls with a callback that appends either the decoded map or "<method> failed"
 * to answers. It then calls settle() before asserting on requests and answers. A fresh server on a
 * free port is started before each test and stopped after it.
 */
package com.torverel.network;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceHttp;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.stub.host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service layer against a recording server: what goes over the wire and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

    /**
     * The JSON inside the return element holds an ampersand escaped as &amp;, so the test can see
     * the XML entity decoded before the JSON is read.
     */
    private static final String ANSWER = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soap:Body><ns2:getHealAppWebServiceResponse xmlns:ns2=\"http://com.healApp/\">"
            + "<return>{\"RESULT\":\"1\",\"NAME\":\"张 &amp; 三\"}</return>"
            + "</ns2:getHealAppWebServiceResponse></soap:Body></soap:Envelope>";

    private HttpServer http;
    /**
     * Synchronized because the handler adds to this list on the server's thread while the test
     * reads it on its own thread.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Read by the handler on each exchange; a test changes it between calls to make one call fail.
     */
    private int status = 200;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; bean() reads the chosen port back through
        // getAddress().
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the whole request body until read returns -1, so the recorded body is
            // complete.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Newlines join the three parts so that a test can split with a limit of 3, which
            // keeps any newlines in the body inside the third part.
            requests.add(exchange.getRequestURI() + "\n" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + body.toString("UTF-8"));
            byte[] answer = ANSWER.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the character count, because the
            // Chinese characters take several bytes each.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    private CXFServiceBean bean(String method, String... val) {
        // CUSTOM with the local base URL sends the call to the recording server; the path the
        // first test expects follows from the HOSPITAL type.
        return new CXFServiceBean(method, val).setCxfServiceType(CXFServiceType.HOSPITAL)
                .setCxfHttp(CXFServiceHttp.CUSTOM, "http://127.0.0.1:" + http.getAddress().getPort());
    }

    private CXFCallBack<Map<String, String>> record() {
        return new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                answers.add(data);
            }

            @Override
            public void onError(String method, Throwable e) {
                answers.add(method + " failed");
            }
        };
    }

    private void settle() {
        // The assertions made right after this call rely on the queued calls and their callbacks
        // having finished.
        new Phone(RuntimeEnvironment.getApplication()).settle();
    }

    @Test
    public void sendsTheCallAsJsonInsideTheSoapEnvelopeAndReadsTheReturn() {
        RetrofitAppService.invokeService(bean("getHosInfo", "HOSID", "7"), record());
        settle();

        // A limit of 3 yields the path, the Content-Type and the whole body.
        String[] request = requests.get(0).split("\n", 3);
        assertEquals("/healapphoswebservice?wsdl", request[0]);
        assertTrue(request[1].startsWith("text/xml"));
        String body = request[2];
        assertTrue(body, body.contains("<soapenv:Envelope") && body.contains("xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""));
        assertTrue(body, body.contains("<soapenv:Body>") && body.contains("<com:getHealAppWebService"));
        assertTrue(body, !body.contains("class="));
        Matcher json = Pattern.compile("<JsonString>(.*)</JsonString>", Pattern.DOTALL).matcher(body);
        assertTrue(body, json.find());
        // Quotes inside JsonString arrive as &quot; and must be turned back before Gson parses
        // them. The varargs "HOSID", "7" arrive as the pair HOSID: 7, next to METHOD.
        Map<?, ?> sent = new Gson().fromJson(json.group(1).replace("&quot;", "\""), Map.class);
        assertEquals("getHosInfo", sent.get("METHOD"));
        assertEquals("7", sent.get("HOSID"));

        assertEquals(1, answers.size());
        Map<?, ?> answer = (Map<?, ?>) answers.get(0);
        assertEquals("1", answer.get("RESULT"));
        assertEquals("张 & 三", answer.get("NAME"));
    }

    @Test
    public void aFailedCallReachesOnErrorAndFreesItsMethod() {
        // A 500 status makes the call fail, and onError receives the method name.
        status = 500;
        RetrofitAppService.invokeService(bean("getHosInfo"), record());
        settle();
        assertEquals(Collections.singletonList((Object) "getHosInfo failed"), answers);

        // The same method sent again after the failure is still carried out, which shows the
        // failure did not leave the method marked as running.
        status = 200;
        RetrofitAppService.invokeService(bean("getHosInfo"), record());
        settle();
        assertEquals(2, answers.size());
    }

    @Test
    public void oneTaskRunsPerMethodUnlessDuplicatesAreAllowed() {
        // The second getEducations, made while the first is still pending, sends no request and
        // gets no callback; only two requests and two answers result.
        RetrofitAppService.invokeService(bean("getEducations"), record());
        RetrofitAppService.invokeService(bean("getEducations"), record());
        RetrofitAppService.invokeService(bean("getHosInfo"), record());
        settle();
        assertEquals(2, requests.size());
        assertEquals(2, answers.size());

        // Once the first call has finished, a new one runs, and the DUPLICATE task type lets a
        // second one through as well, which brings the count to 4.
        RetrofitAppService.invokeService(bean("getEducations"), record());
        RetrofitAppService.invokeService(bean("getEducations").setCxfServiceTask(CXFServiceTask.DUPLICATE), record());
        settle();
        assertEquals(4, requests.size());
    }
}
