package com.brivarix.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Tests that need the content server call ContentServer.ensureRunning() (e.g. in @Before): it
 * starts stubs/server/server.py on 127.0.0.1:8765 unless something answers there already, waits
 * until it answers, and leaves it running until the test JVM exits. waitFor(condition) then runs
 * the main looper, app time passing as real time does, until the app's background work (HTTP,
 * AsyncTask, Picasso) makes the condition true.
 */
public final class ContentServer {
    public static final int PORT = 8765;
    private static Process process;

    private ContentServer() {
    }

    public static synchronized void ensureRunning() {
        if (answers()) {
            return;
        }
        if (process == null || !process.isAlive()) {
            try {
                process = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(),
                        "--port", String.valueOf(PORT))
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the content server", e);
            }
            final Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        for (int i = 0; i < 200 && !answers(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (!answers()) {
            throw new IllegalStateException("the content server does not answer on port " + PORT);
        }
    }

    /**
     * Every 50 ms runs the main looper 50 ms of app time on (background loopers' delayed messages,
     * such as Picasso's batches, wait for that clock) until done holds; fails after 20 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out waiting for the app", done.getAsBoolean());
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
