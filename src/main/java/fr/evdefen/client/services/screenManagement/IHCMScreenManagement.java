package fr.evdefen.client.services.screenManagement;

/**
 * @class IHCMScreenManagement
 * IHCMScreenManagement is used to Screen Management
 * 
 */
public interface IHCMScreenManagement
{
	/**
	 * Get the Screen backlight level [0:100]
	 * @return result 
	 * 			Screen backlight level or <-1> Error, otherwise level 0-100
	 */
    public int getScreenBacklightLevel();
	/**
	 * Set the new Screen backlight level
	 * @param level
	 * 			New Screen backlight level wanted
	 * @return result 
	 * 			<true> sucess , <false> failed 			
	 */
    public boolean setScreenBacklightLevel(int level);
    
    /**
     * Set Touch Screen controller status
     * @param status true=enabled
     * @throws Exception
     */
	public void setTouchScreenEnable(boolean status) throws Exception;
	/**
	 * Touch Screen Controller status.
	 * @return true if enabled
	 * @throws Exception
	 */
	public boolean isTouchScreenEnabled() throws Exception;
	/**
	 * Start the touch screen calibration
	 * @return result
	 * 			<true> sucess , <false> failed
	 */
	public boolean doTouchScreenCalibration();
	/**
	 * Clear the touch screen calibration
	 * @return result
	 * 			<true> sucess , <false> failed
	 */
	public boolean doTouchScreenClearCalibration();
}
