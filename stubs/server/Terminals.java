/*
 * Part of the stand-in server: each sandbox's terminal WebSocket (/terminal/ws, subprotocol
 * "webtty"). After the auth text it runs a real shell on a pseudo terminal (util-linux "script")
 * in the sandbox folder, with HOME set to it so that "~" is the sandbox. "1"+text is typed into
 * the shell, "2" is answered with "2" after a heartbeat pause, "3" (resize) is taken, and what the
 * shell prints goes back as "1"+Base64.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public final class Terminals {
    private static final long HEARTBEAT_SECONDS = 20;

    private final StandInServer server;
    private final File binDir;
    private final Set<Shell> open = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in heartbeat");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean refusing;

    Terminals(StandInServer server, File binDir) {
        this.server = server;
        this.binDir = binDir;
    }

    /**
     * While refusing, terminal connections are turned away (503), as by a sandbox that is gone.
     */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /**
     * Drops every open terminal connection.
     */
    public void dropAll() {
        for (Shell shell : open) shell.close();
    }

    void closeAll() {
        dropAll();
        heartbeat.shutdownNow();
    }

    MockResponse upgrade(StandInServer.Sandbox sandbox) {
        if (refusing) return StandInServer.json(503, StandInServer.error(503, "沙盒不可用"));
        return new MockResponse().setHeader("Sec-WebSocket-Protocol", "webtty").withWebSocketUpgrade(new Shell(sandbox));
    }

    private final class Shell extends WebSocketListener {
        private final StandInServer.Sandbox sandbox;
        private WebSocket socket;
        private Process process;

        Shell(StandInServer.Sandbox sandbox) {
            this.sandbox = sandbox;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            open.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                if (process == null) {
                    JsonObject auth = StandInServer.object(StandInServer.parse(text));
                    if (auth == null || !sandbox.token.equals(auth.get("AuthToken").getAsString())) {
                        webSocket.close(4001, "auth");
                        return;
                    }
                    startShell();
                    return;
                }
                char type = text.charAt(0);
                if (type == '1') {
                    OutputStream in = process.getOutputStream();
                    in.write(text.substring(1).getBytes(StandardCharsets.UTF_8));
                    in.flush();
                } else if (type == '2') {
                    heartbeat.schedule(() -> webSocket.send("2"), HEARTBEAT_SECONDS, TimeUnit.SECONDS);
                }
            } catch (IOException e) {
                close();
            }
        }

        private void startShell() throws IOException {
            ProcessBuilder builder = new ProcessBuilder("script", "-qfec", "bash -i", "/dev/null")
                    .directory(sandbox.root).redirectErrorStream(true);
            builder.environment().put("HOME", sandbox.root.getAbsolutePath());
            builder.environment().put("TERM", "xterm");
            builder.environment().put("PATH", pythonBin() + File.pathSeparator + System.getenv("PATH"));
            process = builder.start();
            Thread reader = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try (InputStream out = process.getInputStream()) {
                    int len;
                    while ((len = out.read(buffer)) != -1) {
                        byte[] chunk = java.util.Arrays.copyOf(buffer, len);
                        socket.send("1" + Base64.getEncoder().encodeToString(chunk));
                    }
                } catch (IOException ignored) {
                }
                close();
            }, "stand-in shell " + sandbox.id);
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * A folder with "python" in it, for machines that only have "python3".
         */
        private String pythonBin() throws IOException {
            File python = new File(binDir, "python");
            if (!python.exists()) {
                binDir.mkdirs();
                Files.write(python.toPath(), "#!/bin/sh\nexec python3 \"$@\"\n".getBytes(StandardCharsets.UTF_8));
                python.setExecutable(true);
            }
            return binDir.getAbsolutePath();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            close();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            close();
        }

        void close() {
            if (!open.remove(this)) return;
            if (process != null) process.destroyForcibly();
            socket.close(1001, "closed");
        }
    }
}
