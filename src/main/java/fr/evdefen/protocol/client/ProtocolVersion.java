package fr.evdefen.protocol.client;

/**
 * @class ProtocolVersion
 * Answer to the protocol version request
 */
public class ProtocolVersion extends ProtocolStatus
{
	private final String version;

	public ProtocolVersion(boolean status, String version)
	{
		super(status);
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}
}
