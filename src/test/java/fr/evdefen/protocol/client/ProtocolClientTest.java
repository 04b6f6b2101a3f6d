/*
 * Tests ProtocolClient against a manager on localhost:40101: either stubs/HybridClientManager.java
 * run as a child JVM, or a scripted server socket inside this JVM. startManager launches the child
 * and polls the port until it accepts, then connect builds and connects a client with the given
 * handler. tearDown disconnects the client, kills the child and closes the scripted socket, so the
 * port is free for the next test.
 */
package fr.evdefen.protocol.client;

import org.junit.After;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;

import static org.junit.Assert.*;

/**
 * Every ProtocolClient job, against the stand-in manager of stubs/ started as a child process.
 */
public class ProtocolClientTest {

    private Process manager;
    private ServerSocket scriptedManager;
    private ProtocolClient client;

    private void startManager(String... args) throws Exception {
        // Two slots for the java launcher and the source file, then the manager's own arguments.
        String[] command = new String[args.length + 2];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "stubs/HybridClientManager.java";
        System.arraycopy(args, 0, command, 2, args.length);
        // Output goes to a log file, so the child never blocks on an unread pipe.
        manager = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/hybrid-client-manager.log")).start();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (true) {
            // A connection that opens means the manager listens; it is closed at once, and the
            // manager, serving one client at a time, drops it and returns to accept before the
            // real client connects.
            try (Socket probe = new Socket("localhost", 40101)) {
                return;
            } catch (IOException notYet) {
                // Gives up if the child exited or 30 seconds passed.
                assertTrue("the manager does not answer", manager.isAlive() && System.nanoTime() < deadline);
                Thread.sleep(100);
            }
        }
    }

    private void connect(IProtocolClientEvents pce, String... managerArgs) throws Exception {
        startManager(managerArgs);
        client = new ProtocolClient(pce);
        assertTrue(client.connect());
    }

    /** A manager of one client that answers each request with the lines the script gives, or not at all for null. */
    private void startScriptedManager(Function<String, String> script) throws IOException {
        // Backlog of 1 and a single accept below, so exactly one connection is served.
        scriptedManager = new ServerSocket(40101, 1, InetAddress.getByName("localhost"));
        new Thread(() -> {
            try (Socket socket = scriptedManager.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                // Requests are handled one at a time, so an answer the script delays also delays
                // reading the next request.
                for (String request = in.readLine(); request != null; request = in.readLine()) {
                    String answer = script.apply(request);
                    if (answer != null) {
                        out.print(answer + "\r\n");
                        out.flush();
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    private void stopManager() throws InterruptedException {
        // Waits for the child to exit, so the port is released before the next test binds it.
        manager.destroy();
        manager.waitFor();
    }

    @After
    public void tearDown() throws Exception {
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
        if (manager != null) {
            stopManager();
        }
        if (scriptedManager != null) {
            scriptedManager.close();
        }
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        connect(() -> { });
        assertTrue(client.isConnected());
        client.disconnect();
        assertFalse(client.isConnected());
        // The same client connects again after disconnecting, and the new connection answers
        // requests.
        assertTrue(client.connect());
        assertTrue(client.ready().getStatus());
    }

    @Test
    public void losesTheConnectionWhenTheManagerGoesAway() throws Exception {
        connect(() -> { });
        stopManager();
        // The client notices the closed connection without any request; this polls up to five
        // seconds for it.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (client.isConnected() && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(client.isConnected());
    }

    @Test
    public void cannotConnectWithoutManager() {
        client = new ProtocolClient(() -> { });
        assertFalse(client.connect());
        assertFalse(client.isConnected());
    }

    @Test
    public void sendsTheClientsStatesAndCommands() throws Exception {
        connect(() -> { });
        assertTrue(client.ready().getStatus());
        assertTrue(client.failure().getStatus());
        assertTrue(client.shutdown().getStatus());
        assertTrue(client.reboot().getStatus());
    }

    @Test
    public void runsTheWatchdog() throws Exception {
        connect(() -> { }, "45");
        assertEquals(45, client.alivePeriod().getValue());
        assertTrue(client.startWatchdog().getStatus());
        assertTrue(client.alive().getStatus());
        assertTrue(client.stopWatchdog().getStatus());
        assertFalse(client.alive().getStatus());
    }

    @Test
    public void dropsTheLateAnswerOfATimedOutRequest() throws Exception {
        // PROTOCOL gets version v02 so connect succeeds, each ALIVE answer is held for 3.5
        // seconds, and anything else gets a watchdog period of 30.
        startScriptedManager(request -> {
            switch (request) {
                case "REQ_PROTOCOL()":
                    return "ANS_PROTOCOL[OK]: version = v02";
                case "REQ_WATCHDOG_ALIVE()":
                    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(3500));
                    return "ANS_WATCHDOG_ALIVE[OK]";
                default:
                    return "ANS_WATCHDOG_PERIOD[OK]: 30";
            }
        });
        client = new ProtocolClient(() -> { });
        assertTrue(client.connect());
        // The client gives up before the 3.5-second answer and throws with this message.
        assertEquals("Protocol timeout error", assertThrows(RuntimeException.class, client::alive).getMessage());
        // the late answer comes before the next request, then while it waits
        Thread.sleep(1000);
        // If the timeout plus the one-second sleep passes 3.5 seconds, the late ALIVE answer is
        // already waiting when PERIOD is sent, and it must not be taken as PERIOD's answer.
        assertEquals(30, client.alivePeriod().getValue());
        // This time PERIOD goes out right after the timeout, so the late ALIVE answer arrives
        // while the client waits and must be skipped.
        assertThrows(RuntimeException.class, client::alive);
        assertEquals(30, client.alivePeriod().getValue());
    }

    @Test
    public void refusesAWrongProtocolVersion() throws Exception {
        // Every request gets version v01, which the client refuses, staying disconnected.
        startScriptedManager(request -> "ANS_PROTOCOL[OK]: version = v01");
        client = new ProtocolClient(() -> { });
        assertFalse(client.connect());
        assertFalse(client.isConnected());
    }

    @Test
    public void endsEachTouchScreenActionWithAnEvent() throws Exception {
        // One count per action: the manager follows each of the three answers with
        // REQ_TOUCHSCREEN_ACTION_ENDED(), which reaches the handler given to connect.
        CountDownLatch ended = new CountDownLatch(3);
        connect(ended::countDown);
        assertTrue(client.touchScreenDrawTest().getStatus());
        assertTrue(client.touchScreenCalibration().getStatus());
        assertTrue(client.touchScreenLinearization().getStatus());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
    }
}
