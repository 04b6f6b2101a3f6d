/*
 * Stand-in for the instrument's Hybrid Client Manager, the server on the device that shuts it
 * down, reboots it and runs its watchdog, for machines without the instrument. It listens on
 * localhost:40101, serves one client at a time, prints each line it receives and answers the
 * requests of ProtocolClient. It shuts down and reboots nothing: it prints what it would do.
 *
 * Usage: java stubs/HybridClientManager.java [watchdogPeriod]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class HybridClientManager
{
	public static void main(String[] args) throws IOException
	{
		int watchdogPeriod = args.length > 0 ? Integer.parseInt(args[0]) : 30;
		try (ServerSocket server = new ServerSocket())
		{
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getByName("localhost"), 40101), 1);
			System.out.println("Hybrid Client Manager stand-in: listening on localhost:40101");
			while (true)
			{
				try (Socket client = server.accept())
				{
					serve(client, watchdogPeriod);
				}
				catch (IOException e)
				{
					System.out.println("Client lost: " + e);
				}
			}
		}
	}

	private static void serve(Socket client, int watchdogPeriod) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
		PrintWriter out = new PrintWriter(client.getOutputStream());
		boolean watchdog = false;
		for (String Rx = in.readLine(); Rx != null; Rx = in.readLine())
		{
			System.out.println("<- " + Rx);
			// Answers, e.g. to REQ_TOUCHSCREEN_ACTION_ENDED(), are only printed
			if (!Rx.startsWith("REQ_") || !Rx.endsWith("()"))
				continue;
			String name = Rx.substring(4, Rx.length() - 2);
			String Tx = "ANS_" + name + "[OK]";
			boolean actionEnds = false;
			switch (name)
			{
				case "PROTOCOL":
					// ProtocolClient reads the version from character 28
					Tx += ": version = v02";
					break;
				case "READY":
					System.out.println("The client is ready");
					break;
				case "FAILURE":
					System.out.println("The client reports a failure");
					break;
				case "SHUTDOWN":
					System.out.println("The manager would shut the instrument down");
					break;
				case "REBOOT":
					System.out.println("The manager would reboot the instrument");
					break;
				case "WATCHDOG_START":
				case "WATCHDOG_STOP":
					watchdog = name.equals("WATCHDOG_START");
					break;
				case "WATCHDOG_ALIVE":
					if (!watchdog)
						Tx = "ANS_" + name + "[KO]";
					break;
				case "WATCHDOG_PERIOD":
					Tx += ": " + watchdogPeriod;
					break;
				case "TOUCHSCREEN_DRAWTEST":
				case "TOUCHSCREEN_CALIBRATION":
				case "TOUCHSCREEN_LINEARIZATION":
					actionEnds = true;
					break;
				default:
					Tx = "ANS_" + name + "[KO]";
					break;
			}
			send(out, Tx);
			if (actionEnds)
			{
				System.out.println("The touch screen action is over");
				send(out, "REQ_TOUCHSCREEN_ACTION_ENDED()");
			}
		}
	}

	private static void send(PrintWriter out, String Tx)
	{
		System.out.println("-> " + Tx);
		out.write(Tx + "\r\n");
		out.flush();
	}
}
