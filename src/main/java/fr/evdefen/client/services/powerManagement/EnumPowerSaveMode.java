package fr.evdefen.client.services.powerManagement;

/**
 * @class EnumPowerSaveMode
 * All possible power save modes
 *
 */
public enum EnumPowerSaveMode
{
	/** 
	This mode is designed for users who use their terminal in normal conditions, keeping all features available,
	products in this mode react immediately to user interfaces.
	*/
	PSM_None,

	/**
	 * Declaration order fixes ordinal(): PSM_None is 0, PSM_NoUS is 1.
	 */
	PSM_NoUS,

	/**
	 * First power save level (native level 1).
	 */
	PSM_Level_1,

	/**
	 * Second power save level (native level 2).
	 */
	PSM_Level_2,
}
