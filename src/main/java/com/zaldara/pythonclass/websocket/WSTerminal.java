/*
 * Implements ITerminal over a websocket. The terminal's reads and writes go through one
 * WSHandler's queues, and each connection attempt runs in an AsyncTask using the Tyrus client with
 * the "webtty" subprotocol. Failures come back through notifySandboxUnavailable and
 * notifyReconnect, which count retries. Once MAX_RECONNECT_COUNT is reached, they ask the
 * TerminalSession to reinitialise the sandbox. init must be called to connect, and setSession
 * hands the handler its TerminalSession.
 */
package com.zaldara.pythonclass.websocket;

import android.os.AsyncTask;
import android.util.Log;

import com.termux.terminal.TerminalSession;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.DeploymentException;
import javax.websocket.Session;

import org.glassfish.tyrus.client.ClientManager;

public class WSTerminal implements ITerminal {
    private WSHandler handler;
    private Session session;
    private TerminalSession terminalSession;
    /**
     * This flag is reset only after a successful connect, so only the first failure after each
     * success reaches the session.
     */
    private boolean sandboxUnavailabilityNotified = false;
    /**
     * Counts connection attempts since the limit was last reached. It is reset only in
     * notifyReconnect.
     */
    private int reconnectedCount = 0;
    public static int MAX_RECONNECT_COUNT = 3;


    public WSTerminal(TerminalSession session, String ipAddr, String token) {
        this.terminalSession = session;
        handler = new WSHandler(this, ipAddr, token);
    }

    public void init() {
        // start and connect to the server here.
        startConnection();
    }

    private void startConnection() {
        WSTerminal self = this;
        //Ａｎｄｒｏｉｄ　的联系方式　ａｓｙｎｃＴａｓｋ
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    ClientManager client = ClientManager.createClient();

                    Log.e("WSTERMINAL", "preparing to log on " + handler.getWSAddr());

                // Every attempt reuses the same handler, so its queues and any messages waiting in
                // them carry over to the new connection.
                client.connectToServer(handler, ClientEndpointConfig.Builder.create().preferredSubprotocols(Collections.singletonList("webtty")).build(), URI.create(handler.getWSAddr()));

                    Log.e("WSTERMINAL", "connection success.");
                    sandboxUnavailabilityNotified = false;
                } catch (IOException e) {
                    Log.e("WSTERMINAL", "failed when connecting to server with IOException!");
                    System.out.println("WSTERMINAL  doInBackground IOException");

                    e.printStackTrace();
                    // IOException and DeploymentException trigger a retry. Other exceptions, in
                    // the catch below, are only logged and do not retry.
                    notifyReconnect();
                } catch (DeploymentException e) {
                    Log.e("WSTERMINAL", "failed when connecting to server with DeploymentException!");
                    System.out.println("WSTERMINAL  doInBackground DeploymentException");

                    e.printStackTrace();
                    notifyReconnect();
                } catch (Exception e) {
                    Log.e("WSTERMINAL", "failed when connecting to server with other reason!");
                    System.out.println("WSTERMINAL  doInBackground Exception");

                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }


    @Override
    public byte[] read() {
        //读出了websocket的数据
        TerminalMessage outputMessage = handler.readOutputMessage(true);
        // The body's bytes are taken in the platform default charset, mirroring how the handler
        // built the string.
        return outputMessage.getMessageBody().getBytes();
    }

    @Override
    public void write(byte[] bytes) {
        // The bytes become a String in the default charset and are queued as a type-1 input
        // message.
        handler.sendInputMessage(new String(bytes));
    }

    @Override
    public void resize(int columns, int rows) {
        handler.sendResizeMessage(columns, rows);
    }

    @Override
    public void close() {
        // This only stops the handler's sender loop; it does not close the websocket.
        handler.close();
    }

    @Override
    public TerminalMessageQueue getInputWaitingQueue() {
        return handler.getInputWaitingQueue();
    }

    @Override
    public TerminalMessageQueue getOutputWaitingQueue() {
        return handler.getOutputWaitingQueue();
    }


    public void setSession(TerminalSession session) {
        handler.setSession(session);
    }

    /**
     * connection error catch will call this method, it notifies the terminal session once
     */
    public void notifySandboxUnavailable() {
        // While the flag is set, further calls are ignored, so a burst of errors notifies the
        // session once.
        if (!(sandboxUnavailabilityNotified)) {
            //加个状态控制何时发出，一旦错误立即释放标示
            terminalSession.notifySandboxUnavailable();
            sandboxUnavailabilityNotified = true;
        }
    }


    public void notifyReconnect() {
        // With a limit of 3, failures one to three raise the count to 1, 2 and 3 and each starts a
        // new connection. The fourth failure finds 3 >= 3, resets the count to 0 and asks for
        // reinitialisation instead of connecting.
        if (reconnectedCount >= MAX_RECONNECT_COUNT) {
            Log.e("WSTERMINAL", "maximum reconnection made. reinitializing sandbox.");
            System.out.println("WSTERMINAL  notifyReconnect Max");
            reconnectedCount = 0;
            notifyReinitializeSandbox();
        } else {
            reconnectedCount++;
            Log.e("WSTERMINAL", "reconnect websocket on time " + reconnectedCount);
            System.out.println("WSTERMINAL  notifyReconnect reconnect websocket on time" + reconnectedCount);

            startConnection();
        }
    }

    /**
     * this method gives notification on sandbox reinitialization when contact with the remote
     * server times more than MAX_RECONNECT_COUNT.
     */
    private void notifyReinitializeSandbox() {
        // Reached only from notifyReconnect once the retry count hits the limit.
        terminalSession.notifyReinitializeSandbox();
    }
}
