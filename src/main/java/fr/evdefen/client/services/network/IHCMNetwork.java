/*
 * Reports the machine's name and addresses, and watches network availability through two
 * callbacks.
 */
package fr.evdefen.client.services.network;

public interface IHCMNetwork
{
	String getSystemName();

	String getSystemEthernetAddress();

	String getSystemWifiAddress();

	void startNetDetection(Runnable cbDetected, Runnable cbNotDetected);

	void stopNetDetection();

	boolean isNetAvailable();
}
