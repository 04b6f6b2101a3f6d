package fr.evdefen.protocol.client;

/**
 * @class IProtocolClient
 * IProtocolClient defines the Hybrid Client Manager Protocol between Client and Server,
 * thanks to this protocol, the client can send request to the server.
 * the calls are synchronously waiting for the server answer or for a protocol timout.
 */
public interface IProtocolClient
{
	/**
	 * Hybrid Client Manager connection
	 * @return result 
	 * 			<true> sucess , <false> failed
	 */
	public boolean connect();
	/**
	 * Protocol connection status
	 * @return result 
	 * 			<true> Connected , <false> disconnected
	 */	
	public boolean isConnected();	
	/**
	 * Hybrid Client Ready.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus ready();
	/**
	 * Hybrid Client failure.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus failure();
	/**
	 * Hybrid Client Shutdown.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus shutdown();
	/**
	 * Hybrid Client Reboot.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus reboot();
	/**
	 * Hybrid Client Watchdog alive.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus alive();

	/**
	 * Hybrid Client Watchdog alive period.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public IntegerRequestStatus alivePeriod();

	/**
	 * Hybrid Client start watchdog.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus startWatchdog();

	/**
	 * Hybrid Client stop watchdog.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus stopWatchdog();

	/**
	 * Tablet Draw test, for SCC.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus touchScreenDrawTest();

	/**
	 * Tablet Touch screen calibration.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus touchScreenCalibration();

	/**
	 * Tablet Touch screen linearization.
	 * @return status:<br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.<br>
	 */
	public ProtocolStatus touchScreenLinearization();

	/** 
	 * Disconnect the HCM Protocol
	 */
	public void disconnect();
}
