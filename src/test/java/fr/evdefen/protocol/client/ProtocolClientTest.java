package fr.evdefen.protocol.client;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Every ProtocolClient job, against the stand-in manager of stubs/ started as a child process.
 */
public class ProtocolClientTest {

    private Process manager;
    private ProtocolClient client;

    private void startManager(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "stubs/HybridClientManager.java";
        System.arraycopy(args, 0, command, 2, args.length);
        manager = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/hybrid-client-manager.log")).start();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (true) {
            try (Socket probe = new Socket("localhost", 40101)) {
                return;
            } catch (IOException notYet) {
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

    private void stopManager() throws InterruptedException {
        manager.destroy();
        manager.waitFor();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
        if (manager != null) {
            stopManager();
        }
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        connect(() -> { });
        assertTrue(client.isConnected());
        client.disconnect();
        assertFalse(client.isConnected());
    }

    @Test
    public void losesTheConnectionWhenTheManagerGoesAway() throws Exception {
        connect(() -> { });
        stopManager();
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
        assertEquals("Protocol timeout error", assertThrows(RuntimeException.class, client::alive).getMessage());
    }

    @Test
    public void endsEachTouchScreenActionWithAnEvent() throws Exception {
        CountDownLatch ended = new CountDownLatch(3);
        connect(ended::countDown);
        assertTrue(client.touchScreenDrawTest().getStatus());
        assertTrue(client.touchScreenCalibration().getStatus());
        assertTrue(client.touchScreenLinearization().getStatus());
        assertTrue(ended.await(5, TimeUnit.SECONDS));
    }
}
