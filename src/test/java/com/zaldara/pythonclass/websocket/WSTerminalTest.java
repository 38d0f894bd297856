/*
 * Tests the websocket terminal against OkHttp's MockWebServer: messages framed as a type digit
 * plus a body, authentication and ping replies, Base64 output decoded onto the emulator screen,
 * input moving to a new socket after the server closes one, and bounded retries after refused
 * upgrades. session() points TerminalSession's static websocket URL at the mock server and counts
 * sandbox reinitialization requests in a shared field. connect() links terminal and session both
 * ways, then calls init(), which opens the socket. The socket works on other threads, so the tests
 * poll with waitFor before asserting.
 */
package com.zaldara.pythonclass.websocket;

import com.termux.terminal.TerminalSession;
import com.zaldara.pythonclass.AppTestBase;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

public class WSTerminalTest extends AppTestBase {
    /**
     * Only onReinitializeSandbox changes this. JUnit builds a fresh test instance for each test
     * method, so it starts at zero in every test.
     */
    private final AtomicInteger reinitializations = new AtomicInteger();

    private TerminalSession session(MockWebServer socketServer) {
        // The URL is static, so it has to be set before connect(). The code under test adds the
        // path and token, which the server sees as /terminal/ws?token=tok.
        TerminalSession.setWssUrl("ws://127.0.0.1:" + socketServer.getPort());
        return new TerminalSession(new TerminalSession.SessionChangedCallback() {
            @Override
            public void onTextChanged(TerminalSession changedSession) {
            }

            @Override
            public void onBell(TerminalSession session) {
            }

            @Override
            public void onSandboxUnavailable(TerminalSession session) {
            }

            @Override
            public void onReinitializeSandbox(TerminalSession session) {
                reinitializations.incrementAndGet();
            }
        });
    }

    private WSTerminal connect(TerminalSession session) {
        WSTerminal terminal = new WSTerminal(session, "", "tok");
        terminal.setSession(session);
        session.setTerminal(terminal);
        // Called last, after both links are set, because this is the call that opens the socket in
        // these tests.
        terminal.init();
        return terminal;
    }

    @Test
    public void messagesAreATypeDigitAndABody() {
        // The first character '1' selects RECV_OUTPUT, and the rest, "aGk=", is kept as the body
        // without Base64 decoding.
        TerminalMessage output = TerminalMessage.parseMessage("1aGk=");
        assertEquals(TerminalMessage.RECV_OUTPUT, output.getMessageType());
        assertEquals("aGk=", output.getMessageBody());
        // A null session is enough here: the resize and input calls only put frames on the output
        // queue, which reads them back in the order they were sent.
        WSHandler handler = new WSHandler(null, "", "tok");
        handler.sendResizeMessage(80, 24);
        handler.sendInputMessage("ls\n");
        // Resize is type 3 with a JSON body; input is type 1 with the raw text, not Base64 like
        // received output.
        assertEquals("3{\"columns\":80,\"rows\":24}", handler.getOutputWaitingQueue().read(false).toString());
        assertEquals("1ls\n", handler.getOutputWaitingQueue().read(false).toString());
        assertEquals("{\"Arguments\":\"?token=tok\",\"AuthToken\":\"tok\"}", handler.getAuthMessage());
    }

    @Test
    public void handlerAuthenticatesAnswersPingAndShowsDecodedOutput() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        MockWebServer socketServer = new MockWebServer();
        socketServer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
                // The first frame from the client is the auth message, so the ping "2" and the
                // Base64 output frame are sent once, right after it.
                if (received.size() == 1) {
                    webSocket.send("2");
                    webSocket.send("1" + Base64.getEncoder().encodeToString("héllo\r\n".getBytes(StandardCharsets.UTF_8)));
                }
            }
        }));
        socketServer.start();
        TerminalSession session = session(socketServer);
        WSTerminal terminal = connect(session);
        // The "\r\n" must show as a line break, and "é" checks the UTF-8 decoding of the Base64
        // body.
        waitFor("the output shown", () -> session.getEmulator().getScreenText().startsWith("héllo\n"));
        assertEquals("/terminal/ws?token=tok", socketServer.takeRequest().getPath());
        assertEquals("{\"Arguments\":\"?token=tok\",\"AuthToken\":\"tok\"}", received.get(0));
        // The client answers the ping "2" with a "2" of its own.
        waitFor("the ping answered", () -> received.contains("2"));
        terminal.write("ls\n".getBytes(StandardCharsets.UTF_8));
        waitFor("the typed input sent", () -> received.contains("1ls\n"));
        session.finishIfRunning();
        socketServer.shutdown();
    }

    @Test
    public void afterTheServerClosesTheSocketInputGoesOnTheNewConnection() throws Exception {
        List<String> second = new CopyOnWriteArrayList<>();
        MockWebServer socketServer = new MockWebServer();
        socketServer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Closes with the normal code 1000 on the first frame, the auth message, so the
                // client has to open a second connection.
                webSocket.close(1000, "bye");
            }
        }));
        socketServer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                second.add(text);
            }
        }));
        socketServer.start();
        TerminalSession session = session(socketServer);
        WSTerminal terminal = connect(session);
        // One frame on the second socket means the client authenticated again after reconnecting.
        waitFor("the second connection authenticated", () -> second.size() == 1);
        terminal.write("ls\n".getBytes(StandardCharsets.UTF_8));
        waitFor("the input on the second connection", () -> second.contains("1ls\n"));
        session.finishIfRunning();
        socketServer.shutdown();
    }

    @Test
    public void refusedConnectionIsRetriedThreeTimesThenTheSandboxIsAskedForAgain() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        MockWebServer socketServer = new MockWebServer();
        socketServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                attempts.incrementAndGet();
                return new MockResponse().setResponseCode(503);
            }
        });
        socketServer.start();
        connect(session(socketServer));
        waitFor("the request for a new sandbox", () -> reinitializations.get() == 1);
        // Checked only after the reinitialization request: one first attempt plus
        // MAX_RECONNECT_COUNT retries, with no further request by then.
        assertEquals(1 + WSTerminal.MAX_RECONNECT_COUNT, attempts.get());
        socketServer.shutdown();
    }
}
