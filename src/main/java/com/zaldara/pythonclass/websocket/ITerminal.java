/*
 * Contract for a remote terminal: byte read and write, resize, close, and access to the queue for
 * each direction.
 */
package com.zaldara.pythonclass.websocket;

public interface ITerminal {
    byte[] read();

    void write(byte[] bytes);

    void resize(int columns, int rows);

    void close();

    TerminalMessageQueue getInputWaitingQueue();

    TerminalMessageQueue getOutputWaitingQueue();
}
