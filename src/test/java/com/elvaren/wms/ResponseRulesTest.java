/*
 * Tests the shared network and response rules under Robolectric, without the app's stub server.
 * Probe is a minimal CoreActivity that records the answer APICallerTask hands to
 * processResponseHook and counts retryHook calls. A loopback HttpServer replays queued status and
 * body pairs and logs each request it gets. call() runs one task against that server and waits for
 * the probe's answer. processResponseString is also called directly, to check which dialog each
 * response shape produces.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvaren.wms.activity.LoginActivity;
import com.elvaren.wms.core.CoreActivity;
import com.elvaren.wms.core.wms.task.APICallerObject;
import com.elvaren.wms.core.wms.task.APICallerTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The rules every screen's calls rest on: APICallerTask's retries and errors, processResponseString's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /** A screen of the app's kind that only records what CoreActivity hands it. */
    public static class Probe extends CoreActivity {
        /**
         * Set by processResponseHook, then cleared by call() after reading, so the next wait sees
         * only the next answer.
         */
        String answer;
        int retries;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An existing layout is borrowed so that setProgressBar has its container view.
            setContentView(R.layout.activity_config);
            setProgressBar(R.id.ca_outer_cl, this);
        }

        @Override
        public void processResponseHook(APICallerTask apiCallerTask, String respObject) {
            answer = respObject;
        }

        @Override
        public void retryHook() {
            retries++;
        }
    }

    private final AppRunner app = new AppRunner();
    private Probe probe;
    private HttpServer http;
    /** Answers the test server gives, in order: status and body. */
    private final Deque<Object[]> answers = new ArrayDeque<>();
    /** Requests the test server got: method and body. */
    private final List<String> hits = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // setup() takes the probe through create, start and resume, so it can show dialogs.
        probe = Robolectric.buildActivity(Probe.class).setup().get();
        // The AppRunner's waits and dialog lookups work on this screen.
        app.current = probe;
        // Port 0 takes a free port on the loopback address, and call() reads it back from
        // getAddress().
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request takes the next queued answer. A test must queue one answer for every
        // request it expects, because an empty queue gives null here.
        http.createContext("/", ex -> {
            hits.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object[] a = answers.poll();
            byte[] body = ((String) a[1]).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders((Integer) a[0], body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
    }

    @After
    public void stop() throws Exception {
        // The HTTP server is stopped immediately, and the database is reset so the next test
        // starts empty.
        http.stop(0);
        AppRunner.resetDatabase();
    }

    private String call(String method, String body) {
        // The handler is bound to "/", so any path (here /WebAPI/x) reaches it.
        APICallerObject o = new APICallerObject("http://127.0.0.1:" + http.getAddress().getPort() + "/WebAPI/x", method);
        o.setApiRequestObject(body);
        new APICallerTask(probe, probe).execute(o);
        app.waitUntil("answer", () -> probe.answer != null);
        String a = probe.answer;
        probe.answer = null;
        return a;
    }

    @Test
    public void aFailedGetIsSentOnceMoreAndTheLastAnswerCounts() {
        // A 500 followed by a 200 returns the second body: a failed GET is sent once more.
        answers.add(new Object[] {500, "busy"});
        answers.add(new Object[] {200, "{\"success\":true}"});
        assertEquals("{\"success\":true}", call("GET", null));
        // Two 401s return the second body even though it failed. The four hits (two per call) show
        // a GET is sent at most twice.
        answers.add(new Object[] {401, "first"});
        answers.add(new Object[] {401, "{\"message\":\"denied\"}"});
        assertEquals("{\"message\":\"denied\"}", call("GET", null));
        assertEquals(4, hits.size());
    }

    @Test
    public void aFailedPostIsNotRepeatedAndItsErrorBodyIsTheAnswer() {
        // A failed POST is sent once, and its error body is handed on as the answer.
        answers.add(new Object[] {400, "{\"error_description\":\"001|Wrong password.\"}"});
        assertEquals("{\"error_description\":\"001|Wrong password.\"}", call("POST", "grant_type=password"));
        assertEquals(List.of("POST grant_type=password"), hits);
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheAnswerIsTheWifiMessage() {
        // With no active network, the task answers with the Wi-Fi text and the server sees no
        // request.
        shadowOf((ConnectivityManager) probe.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Wifi Not Connected", call("GET", null));
        assertTrue(hits.isEmpty());
    }

    /**
     * A denial whose exceptionMessage names the session exception. LOGOUT is the title and message
     * it should produce.
     */
    private static final String FORCED = "{\"message\":\"Authorization has been denied for this request.\","
            + "\"exceptionMessage\":\"ElvarenSessionException: the session has ended\"}";
    private static final String LOGOUT = "Alert: Your session has expired or you have logged in on another device. Please log in again.";

    @Test
    public void eachAnswerShapeGetsItsDialogAndOnlyTheSuccessEnvelopeProceeds() {
        // Each pair is a response and the dialog's "title: message", or null where the response is
        // accepted and no dialog shows. For example, a result with success false and no
        // error_description gives "API Error: Result's error description is missing."
        String[][] cases = {
                {"{\"success\":true,\"result\":{\"success\":true,\"a\":1},\"error\":null}", null},
                {"Request timed out", "Error: Invalid Response\nRequest timed out"},
                {"[{\"success\":true}]", "Error: Invalid Response\n[{\"success\":true}]"},
                {"{\"message\":\"An error has occurred.\",\"exceptionMessage\":\"NPE\"}", "API Error: An error has occurred.\nNPE"},
                {FORCED, LOGOUT},
                {"{\"exceptionMessage\":\"ElvarenSessionException\"}", LOGOUT},
                {"{\"success\":true,\"result\":{\"success\":false,\"error_description\":\"Bin not found.\"}}", "API Error: Bin not found."},
                {"{\"success\":true,\"result\":{\"success\":false}}", "API Error: Result's error description is missing."},
                {"{\"success\":true,\"result\":{\"a\":1}}", "API Error: Unknown result structure appeared."},
                {"{\"success\":false,\"error\":{\"code\":0,\"message\":\"Pick list is assigned.\"}}", "API Error: Pick list is assigned."},
                {"{\"success\":false,\"error\":null}", "Error: Unknown JSON Structure\n{\"success\":false,\"error\":null}"},
                {"{\"success\":true,\"result\":[]}", "Error: Unknown JSON Structure\n{\"success\":true,\"result\":[]}"},
                {"{\"status\":\"OK\"}", "API Error: Unknown error structure appeared."},
        };
        for (String[] c : cases) {
            // The response is used as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1] == null, probe.processResponseString(c[0]));
            AlertDialog d = (AlertDialog) AppRunner.dialog();
            if (c[1] == null) {
                assertNull(c[0], d);
                continue;
            }
            // Title and message are joined with ": " to match the expected strings.
            assertEquals(c[0], c[1], ((TextView) d.findViewById(R.id.alertTitle)).getText() + ": "
                    + ((TextView) d.findViewById(android.R.id.message)).getText());
            // The dialog is dismissed so the next case looks only at its own dialog.
            d.dismiss();
        }
    }

    @Test
    public void retryRunsTheRetryHookAndTheForcedLogoutOkOpensLogin() {
        String e1 = "{\"success\":true,\"result\":{\"success\":false,\"error_description\":\"Try later.\"}}";
        // With retry on, the error dialog's positive button reads Retry and runs retryHook once.
        // With retry off, it reads OK and the count stays at 1.
        probe.processResponseString(e1, true);
        assertEquals("Retry", press());
        assertEquals(1, probe.retries);
        probe.processResponseString(e1, false);
        assertEquals("OK", press());
        assertEquals(1, probe.retries);

        // A forced logout shows OK even with retry on, does not retry, starts LoginActivity and
        // finishes the screen.
        probe.processResponseString(FORCED, true);
        assertEquals("OK", press());
        assertEquals(1, probe.retries);
        assertEquals(LoginActivity.class.getName(), shadowOf(probe).getNextStartedActivity().getComponent().getClassName());
        assertTrue(probe.isFinishing());
    }

    /** Presses the positive button of the dialog showing; returns its label. */
    private String press() {
        AlertDialog d = (AlertDialog) AppRunner.dialog();
        String label = d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's handler and anything it posts before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }
}
