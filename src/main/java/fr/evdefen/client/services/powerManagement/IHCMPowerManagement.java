package fr.evdefen.client.services.powerManagement;

import com.sun.jna.Callback;

/**
 * @class IHCMPowerManagement
 * IHCMPowerManagement is used by HCM Power Management
 * 
 */
public interface IHCMPowerManagement
{
	/**
	 * Battery Power type changed event handler
	 * @param enumPowerType
	 * 			New Power type
	 */
	public static interface OnPowerTypeChangedEvent extends Callback {
		/**
		 * As JNA Callbacks these may be invoked from native code. A registered instance must stay
		 * strongly referenced, or JNA may collect it and the native side loses the callback.
		 */
		void onPowerTypeChangedEvent(EnumPowerType enumPowerType);
    }
	/**
	 * Battery Level changed event handler
	 * @param batteriesInfo
	 * 			New batteries information
	 */
	public static interface OnPowerLevelChangedEvent extends Callback {
		/**
		 * Receives a BatteriesInfo that is already ordered (first or second battery), not the raw
		 * native structure.
		 */
		void onPowerLevelChangedEvent(BatteriesInfo batteriesInfo);
    }
	/**
	 * Register a onPowerTypeChanged callback
	 * @param onPowerTypeChangedEvent
	 * 			callback instance
	 * @return result 
	 * 			<true> sucess , <false> failed 
	 */
    public boolean registerPowerTypeChangedEvent(OnPowerTypeChangedEvent onPowerTypeChangedEvent);
	/**
	 * Unregister a onPowerTypeChanged callback
	 */
    public void unregisterPowerTypeChanged();
	/**
	 * Register a onPowerLevelChanged callback
	 * @param onPowerLevelChangedEvent
	 * 			callback instance
	 * @return result 
	 * 			<true> sucess , <false> failed 
	 */
    public boolean registerBatteryLevelChanged(OnPowerLevelChangedEvent onPowerLevelChangedEvent);
	/**
	 * Unregister a onPowerLevelChanged callback
	 */
    public void unregisterBatteryLevelChanged();
	/**
	 * Set the new system Power save mode ( like screen powered off )
	 * @param enumPSM
	 * 			New power save mode wanted
	 * @return result 
	 * 			<true> sucess , <false> failed 			
	 */
    public boolean setPowerSaveMode(EnumPowerSaveMode enumPSM);
	/**
	 * Get the current system Power save mode
	 * @return current power save mode
	 */
    public EnumPowerSaveMode getPowerSaveMode();
}
