package fr.evdefen.protocol.client;

/**
 * @class IntegerRequestStatus
 * Answer that carries an integer value
 */
public class IntegerRequestStatus extends ProtocolStatus
{
	private final int value;

	public IntegerRequestStatus(boolean status, int value)
	{
		super(status);
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
