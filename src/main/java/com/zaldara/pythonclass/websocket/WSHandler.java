/*
 * Websocket endpoint for one remote terminal. On open it sends the auth text and registers a
 * handler that base64-decodes incoming output into inputWaitingQueue and answers pongs. It then
 * starts a sender thread that drains outputWaitingQueue onto the session. The owner writes
 * outgoing messages through sendInputMessage and sendResizeMessage and reads incoming ones through
 * readOutputMessage. The TerminalSession given by setSession is notified after each output message
 * is queued. Errors, closes and failed sends all report to the owning WSTerminal.
 */
package com.zaldara.pythonclass.websocket;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.termux.terminal.TerminalSession;

import java.io.IOException;

import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

public class WSHandler extends Endpoint {
    private String termAddr = null;
    private String token = null;

    //所属终端的引用
    private WSTerminal wsTerminal = null;

    //输入的信号，对方给我的，即远程的输出
    private TerminalMessageQueue inputWaitingQueue = null;
    private TerminalMessageQueue outputWaitingQueue = null;
    /**
     * Volatile because close() runs on another thread than the sender loop. The loop checks it
     * only at the top of each pass.
     */
    private volatile boolean isClosing = false;
    /**
     * The sender loop of the current session; a new session stops the one before.
     */
    private Thread sender = null;

    //内部的事务通信接口
    private TerminalSession terminalSession = null;
    //外部的通信接口，每次连接，都给新开一次session。
    private Session session = null;

    /**
     * This constructor leaves token null, so getWSAddr and getAuthMessage would contain the text
     * "null" until setToken is called.
     */
    public WSHandler(WSTerminal wsTerminal) {
        this.wsTerminal = wsTerminal;
        inputWaitingQueue = new TerminalMessageQueue();
        outputWaitingQueue = new TerminalMessageQueue();
    }

    public WSHandler(WSTerminal wsTerminal, String termAddr, String token) {

        this.wsTerminal = wsTerminal;
        this.termAddr = termAddr;
        this.token = token;
        inputWaitingQueue = new TerminalMessageQueue();
        outputWaitingQueue = new TerminalMessageQueue();

        Log.i("WSTERMINAL", "toRemote " + outputWaitingQueue);
        Log.i("WSTERMINAL", "toLocal " + inputWaitingQueue);
    }

    /**
     * 硬编码，发视图信号
     * 暂时仅仅用来传递终端大小，其type为3，
     * */
    public void sendResizeMessage(int columns, int rows){
        // For 80 columns and 24 rows, this queues the body {"columns":80,"rows":24}, which goes
        // out as 3{"columns":80,"rows":24}.
        String jsonMessageBody = "{\"columns\":" + columns + ",\"rows\":" + rows + "}";

        outputWaitingQueue.write(new TerminalMessage(TerminalMessage.SEND_RESIZE_TERMINAL, jsonMessageBody));
    }


    /**
     * This method is called when new WebSocket connection is established.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onOpen(Session session, EndpointConfig config) {

        this.session = session;
        Log.i("WSTERMINAL", "on open");

        try {
            //第一步，先发送认证信息：{"Arguments":"?token=<token>","AuthToken":"<token>"}
            session.getBasicRemote().sendText(this.getAuthMessage());


            //接受msg，核心是回应心跳和调用ｉｎｐｕｔ接口
            WSHandler self = this;
            // A Whole<String> handler receives each text frame complete, so the one-character type
            // split below sees the full message.
            session.addMessageHandler(new MessageHandler.Whole<String>() {
                @Override
                public void onMessage(String message) {
                    //每次收信号算一次里程，只要收到了监听到信息，就要输出结果
                    System.out.println("WSTERMINAL  onMessage 收到信息" + message);
                    // This is the same split as TerminalMessage.parseMessage, done inline. Types
                    // other than 1 and 2 match no case and are dropped silently.
                    int messageType = Integer.parseInt(message.substring(0, 1));

                    String messageBody = message.substring(1);
                    byte[] inputData;

                    switch (messageType) {
                        //ｄｅｆａｕｌｔ是　１
                        case TerminalMessage.RECV_OUTPUT:
                            // Output bodies arrive base64-encoded. The decoded bytes become a
                            // String in the platform default charset before they are queued.
                            inputData = Base64.decode(messageBody.getBytes(), Base64.DEFAULT);

                            inputWaitingQueue.write(new TerminalMessage(TerminalMessage.RECV_OUTPUT, new String(inputData)));
                            System.out.println("WSTERMINAL  onMessage 收到信息" + new String(inputData));
                            //这里还是要用　ｓｅｌｆ　的代码的
                            self.terminalSession.notifyRemoteInput();
                            break;
                        case TerminalMessage.RECV_PONG:
                            Log.i("WSTERMINAL", "get ping");
                            // A pong is answered with type 2 and an empty body, which is the
                            // one-character text "2".
                            sendMessage(TerminalMessage.SEND_PING,"");
                            break;
                    }
                }

                //方式２、整个就是发信号，由外部调用session函数
                public void sendMessage(int messageType,String data){
                    System.out.println("WSTERMINAL  sendMessage 发送信息" + data);

                    try {
                        // Sends directly on the session and bypasses outputWaitingQueue, so the
                        // ping reply does not wait behind queued input. One send at a time: the
                        // sender loop writes on the same session.
                        synchronized (session) {
                            session.getBasicRemote().sendText(messageType + data);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println("WSTERMINAL  sendMessage IOException");
                    }catch (Exception e){
                        System.out.println("WSTERMINAL  sendMessage Exception");
                        e.printStackTrace();
                    }

                }

            });


                // Started only after the auth text is sent and the handler is registered, so
                // nothing from the queue goes out before auth. The loop of an earlier session is
                // interrupted, so it takes no more messages.
                if (sender != null) sender.interrupt();
                sender = new Thread(() -> {
                    // The loop ends when close() sets isClosing or when a newer session interrupts
                    // this thread.
                    while (!self.isClosing && !Thread.currentThread().isInterrupted()) {
                        try {
                            TerminalMessage msg = self.outputWaitingQueue.read(true);
                            if (msg == null) break; // interrupted while waiting
                            // Input goes out as plain text after its type digit, with no base64.
                            // For example, type 1 with "ls" becomes "1ls".
                            String data = msg.toString();
                            Log.e("WSTERMINAL", "out: " + data);
                            System.out.println("WSTERMINAL  out 发送信息" + data);

                            // This locks the same session object as sendMessage, so ping replies
                            // and queued messages never write at the same time.
                            synchronized (session) {
                                session.getBasicRemote().sendText(msg.toString());
                            }
                        } catch (IllegalStateException |
                                IOException e) {
                            Log.e("WSTERMINAL", "error: 109");
                            System.out.println("WSTERMINAL  out 发送信息失败 IllegalStateException");

                            e.printStackTrace();
                            self.wsTerminal.notifySandboxUnavailable();
                            self.wsTerminal.notifyReconnect();
                        } catch (Exception e) {
                            System.out.println("WSTERMINAL  out 发送信息失败 Exception");

                            e.printStackTrace();
                            self.wsTerminal.notifySandboxUnavailable();
                            self.wsTerminal.notifyReconnect();
                        }
                    }
                });
                sender.start();
        } catch (Exception e) {
            Log.e("WSTERMINAL", "error: Exception117");
            System.out.println("WSTERMINAL  onMessage catch: ");

            e.printStackTrace();
            wsTerminal.notifySandboxUnavailable();
            wsTerminal.notifyReconnect();
        }
    }

    @Override
    public void onError(Session session, Throwable throwable) {
        // Both onError and onClose call notifyReconnect, so each one counts toward WSTerminal's
        // reconnect limit.
        super.onError(session, throwable);
        Log.e("WSTERMINAL", "error: onError");
        System.out.println(" WSTERMINAL  WebSocket连接：onError");
        wsTerminal.notifySandboxUnavailable();
        wsTerminal.notifyReconnect();
    }

    @Override
    public void onClose(Session session, CloseReason closeReason) {
        super.onClose(session, closeReason);
        Log.e("WSTERMINAL", "error: onClose");
        System.out.println("WSTERMINAL  WebSocket连接：onClose");
        wsTerminal.notifySandboxUnavailable();
        wsTerminal.notifyReconnect();
    }


    public TerminalMessageQueue getInputWaitingQueue() {
        return inputWaitingQueue;
    }

    public TerminalMessageQueue getOutputWaitingQueue() {
        return outputWaitingQueue;
    }

    public void setTermAddr(String termAddr) {
        this.termAddr = termAddr;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTermAddr() {
        return termAddr;
    }

    public String getToken() {
        return token;
    }

    public String getWSAddr() {
        // The URL is TerminalSession's websocket base, plus the terminal path, plus the token as a
        // query parameter.
        return TerminalSession.getWssUrl() + "/terminal/ws?token=" + token;
    }

    public String getAuthMessage() {
        return "{\"Arguments\":\"?token=" + this.getToken() + "\",\"AuthToken\":\"" + this.getToken() + "\"}";
    }

    public void sendInitMessage() {
        // do nothing
    }

    public void close() {
        // Only the sender loop sees this flag; the websocket session itself stays open.
        isClosing = true;
    }

    public void setSession(TerminalSession terminalSession) {
        this.terminalSession = terminalSession;
    }

    /**
     * Type 1 marks terminal input.
     */
    public void sendInputMessage(String s) {
        outputWaitingQueue.write(new TerminalMessage(TerminalMessage.SEND_INPUT, s));
    }

    /**
     * Reads what the remote side sent, as decoded by the message handler.
     */
    public TerminalMessage readOutputMessage(boolean b) {
        return inputWaitingQueue.read(b);
    }
}
