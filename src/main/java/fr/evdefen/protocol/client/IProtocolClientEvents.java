package fr.evdefen.protocol.client;

/**
 * @class IProtocolClientEvents
 * 
 * IProtocolClientEvents is used by ProtocolClient to send protocol events.
 *
 */
public interface IProtocolClientEvents
{
	/**
	 * Touch Screen Action Ended event (draw test , calibration, linearization) 
	 */
	public void onTouchScreenActionEnded();
}
