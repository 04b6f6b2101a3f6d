/*
 * Connects to the manager on localhost:40101, reports the client ready, reads the watchdog period,
 * runs the watchdog once and asks for a touch screen calibration, printing OK or KO for each
 * answer. The constructor's handler releases a latch once the manager reports that the action
 * ended.
 */
import fr.evdefen.protocol.client.ProtocolClient;
import fr.evdefen.protocol.client.ProtocolStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example: the Hybrid Client Manager's requests through ProtocolClient.
 */
public class ProtocolExample {

	public static void main(String[] args) throws Exception {
		CountDownLatch actionEnded = new CountDownLatch(1);
		ProtocolClient client = new ProtocolClient(() -> {
			System.out.println("Touch screen action ended");
			actionEnded.countDown();
		});
		if (!client.connect()) {
			System.out.println("No Hybrid Client Manager on localhost:40101");
			return;
		}
		print("Ready", client.ready());
		System.out.println("Watchdog period: " + client.alivePeriod().getValue());
		print("Watchdog start", client.startWatchdog());
		print("Watchdog alive", client.alive());
		print("Watchdog stop", client.stopWatchdog());
		print("Touch screen calibration", client.touchScreenCalibration());
		// Waits at most five seconds for that event before disconnecting.
		actionEnded.await(5, TimeUnit.SECONDS);
		client.disconnect();
	}

	private static void print(String request, ProtocolStatus answer) {
		System.out.println(request + ": " + (answer.getStatus() ? "OK" : "KO"));
	}
}
