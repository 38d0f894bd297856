/*
 * Models a terminal websocket frame as a one-digit type followed by a body. toString builds that
 * wire text and parseMessage splits it back, so type 1 with body "abc" becomes "1abc" and parses
 * back the same way.
 */
package com.zaldara.pythonclass.websocket;

/**
 * 那就是ＷＳＨａｎｄｌｅｒ　所传输的实际信息
 */
public class TerminalMessage {
    //目前Ｓｄｋ　ＭｓｇＴｙｐｅ　１　＝　１　ｓｅｎｄｉｎｐｕｔ　发送输入信号，　非１　ｕｎｋｎｗｏｎ
    public static final int SEND_INPUT_UNKNOWN = 0;
    /**
     * Send and receive codes reuse the same numbers, and direction decides the meaning. For
     * example, 1 is input going out but output coming in.
     */
    public static final int SEND_INPUT = 1; //1
    public static final int SEND_PING = 2; //2
    public static final int SEND_RESIZE_TERMINAL = 3;//3


    public static final int RECV_OUTPUT_UNKNOWN = 0;
    public static final int RECV_OUTPUT = 1; //1
    public static final int RECV_PONG = 2; //2
    public static final int RECV_SET_WINDOW_TITLE = 3;//3
    public static final int REV_SET_PREFERENCES = 4;
    public static final int RECV_SET_RECONNECT = 5;//5

    /**
     * type是ｍｓｇ的言语
     * */
    private int messageType;
    /**
     * body，就是实际的ｍｓｇ信息
     * */
    private String messageBody;

    public TerminalMessage(int messageType, String messageBody){
        this.messageType = messageType;
        this.messageBody = messageBody;
    }

    public int getMessageType() { return messageType; }

    public String getMessageBody(){
        return messageBody;
    }

    /**
     * 组合后的ｔｙｐｅ　和　body就是原生的ｗｅｂｓｏｃｋｅｔ　ｍｅｓｓａｇｅ
     * */
    @Override
    public String toString(){
        // int plus String concatenation writes the type in decimal and then the body. Type 3 with
        // body {"columns":80} gives 3{"columns":80}.
        return messageType + messageBody;
    }


    /**
     * 从ｗｓ读取下来的原生信息，先分割开ｔｅｒｍｍｓｇ
     * */
    public static TerminalMessage parseMessage(String message){
        // Exactly one character is read as the type, so a type of 10 or more would not round-trip.
        // Empty input throws StringIndexOutOfBoundsException, and a non-digit first character
        // throws NumberFormatException.
        String messageTypeString = message.substring(0, 1);
        String messageBody = message.substring(1);

        int messageType = Integer.parseInt(messageTypeString);
        return new TerminalMessage(messageType, messageBody);
    }

}
