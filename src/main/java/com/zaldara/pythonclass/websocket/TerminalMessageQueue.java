package com.zaldara.pythonclass.websocket;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue of terminal messages between the socket and the terminal, safe across threads.
 */
public class TerminalMessageQueue {
    private final LinkedBlockingQueue<TerminalMessage> queue = new LinkedBlockingQueue<>();

    public void write(TerminalMessage message) {
        queue.offer(message);
    }

    /**
     * The oldest message; with block it waits for one, without it gives null when empty.
     */
    public TerminalMessage read(boolean block) {
        if (!block) return queue.poll();
        try {
            return queue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
