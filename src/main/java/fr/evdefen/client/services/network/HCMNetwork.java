/*
 * Reports the host name and the first IPv4 address found on active interfaces, and runs a
 * background poll of network reachability. Both address lookups walk the same interface
 * enumeration, keep only interfaces that are up, non-loopback and non-virtual, and split them by
 * whether the name starts with "eth". Detection runs on its own thread: each cycle probes a fixed
 * external HTTP URL, fires one of two callbacks, then sleeps two seconds. The volatile fields
 * running and thNetDetection are shared between callers and that thread, and they decide when the
 * loop ends.
 */
package fr.evdefen.client.services.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class HCMNetwork implements IHCMNetwork
{

	@Override
	public String getSystemName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		// Reached only when the lookup threw, so callers get this fixed name instead of null.
		return "NoName";
	}

	@Override
	public String getSystemEthernetAddress()
	{
		Enumeration<NetworkInterface> ni;
		try
		{
			ni = NetworkInterface.getNetworkInterfaces();
			while (ni.hasMoreElements())
			{
				NetworkInterface networkInterface = ni.nextElement();
				if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual())
				{
					// A name such as "eth0" qualifies and "wlan0" does not.
					if (networkInterface.getName().startsWith("eth"))
					{
						Enumeration<InetAddress> e = networkInterface.getInetAddresses();
						while (e.hasMoreElements())
						{
							InetAddress addr = e.nextElement();
							// IPv6 addresses are skipped, and the first IPv4 address in
							// enumeration order is returned.
							if (addr instanceof Inet4Address)
							{
								return addr.getHostAddress();
							}
						}
					}
				}
			}
		}
		catch (SocketException e)
		{
			throw new RuntimeException(e);
		}
		// Null when no interface matches, for example on a host with only a loopback interface.
		return null;
	}

	@Override
	public String getSystemWifiAddress()
	{
		Enumeration<NetworkInterface> ni;
		try
		{
			ni = NetworkInterface.getNetworkInterfaces();
			while (ni.hasMoreElements())
			{
				NetworkInterface networkInterface = ni.nextElement();
				if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual())
				{
					// This is the complement of the wired filter, so any other active interface
					// matches, and which one is reported depends on enumeration order.
					if (!networkInterface.getName().startsWith("eth"))
					{
						Enumeration<InetAddress> e = networkInterface.getInetAddresses();
						while (e.hasMoreElements())
						{
							InetAddress addr = e.nextElement();
							if (addr instanceof Inet4Address)
							{
								return addr.getHostAddress();
							}
						}
					}
				}
			}
		}
		catch (SocketException e)
		{
			throw new RuntimeException(e);
		}
		return null;
	}

	// NetDetection goodies
	final long delay = 2000; // 2s
	private volatile boolean running = true;
	/**
	 * The last started detection thread; an older one ends at its next check.
	 */
	private volatile Thread thNetDetection = null;

	@Override
	public void stopNetDetection()
	{
		// A running cycle still finishes its probe, callback and sleep, so one more callback can
		// fire before the thread exits.
		running = false;
	}

	@Override
	public void startNetDetection(final Runnable cbDetected, final Runnable cbNotDetected)
	{
		// remet le flag 'Running" si stoppé
		running = true;
		// Lance le thread de détection
		Thread netDetection = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					if (isNetAvailable())
					{
						// Callbacks run on the detection thread, and a null callback is simply
						// skipped.
						if (cbDetected != null) cbDetected.run();
					}
					else
					{
						if (cbNotDetected != null) cbNotDetected.run();
					}
					try
					{
						// One cycle takes the probe time plus 2000 ms; an interrupt only shortens
						// the sleep before the exit check.
						java.lang.Thread.sleep(delay);
					}
					catch (InterruptedException e)
					{
					}
					// Sortie de boucle ?
					if (running == false || thNetDetection != Thread.currentThread()) break;
				}
			}
		});
		// This is assigned before start so the new thread passes its own exit check, while any
		// older thread sees a different thread here and exits after its sleep.
		thNetDetection = netDetection;
		netDetection.start();
	}
	
	@Override
	public boolean isNetAvailable()
	{
		boolean isAvailable = false;
		HttpURLConnection connexion = null;
		try
		{
			URL url = new URL("http://www.google.com");
			connexion = (HttpURLConnection) url.openConnection();
			connexion.setReadTimeout(1000); // Temps (en millisecondes) avant expiration de la lecture
			// An error status makes this call throw, so such probes end in the catch and return
			// false.
			InputStream flux = connexion.getInputStream();
			int code = connexion.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK)
			{
				int ch;
				// Ok, Réseau présent
				while ((ch = flux.read()) != -1){};
				isAvailable = true;
				flux.close();
			}
		}
		catch (Exception e)
		{
			// A timeout, name lookup failure or any other error is logged and leaves the result
			// false.
			System.out.println(e.toString());
		}
		finally
		{
			// Also on a failed read, so the connection is not left open every cycle
			if (connexion != null) connexion.disconnect();
		}
		return isAvailable;
	}

}
