package fr.evdefen.protocol.client;

/**
 * @class ProtocolStatus
 * Status of a Hybrid Client Manager answer
 */
public class ProtocolStatus
{
	private final boolean status;

	public ProtocolStatus(boolean status)
	{
		this.status = status;
	}

	public boolean getStatus()
	{
		return status;
	}
}
