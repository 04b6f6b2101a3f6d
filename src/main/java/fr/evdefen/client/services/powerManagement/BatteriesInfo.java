/*
 * Wraps the native battery record and presents its two batteries in a fixed order: the first slot
 * holds the internal battery, or the only present one. Global level, lifetime and temperature come
 * from the combined equivalent entry and do not depend on this order. setSource must run before
 * any getter, because the getters dereference fields that stay null until then.
 */
package fr.evdefen.client.services.powerManagement;

@SuppressWarnings("javadoc")
public class BatteriesInfo
{
	private IHCMPowerManagementNative.BatteriesInfo_t src;
	private IHCMPowerManagementNative.BatteryInfo_t firstBattery;
	private IHCMPowerManagementNative.BatteryInfo_t secondBattery;
	
	public void setSource( BatteriesInfo src )
	{
		// This reuses the other instance's source object and recomputes the order from it.
		setSource(src.src);
	}
	
	void setSource( IHCMPowerManagementNative.BatteriesInfo_t src )
	{
		// Example: battery 2 is present and not extractible, so battery 2 goes first. With battery
		// 1 absent and battery 2 present, battery 2 also goes first. When both are present and
		// extractible, or neither is present, battery 1 goes first.
		this.src = src;

		// Battery 2 comes first when it is internal or the only one present
		if ( 	( src.rBattery2.isPresent() && !src.rBattery2.isExtractible() )
				|| ( src.rBattery2.isPresent() && !src.rBattery1.isPresent() ) )
		{
			firstBattery = src.rBattery2;
			secondBattery = src.rBattery1;
		}
		else
		{
			firstBattery = src.rBattery1;
			secondBattery = src.rBattery2;
		}
	}
	
	/**
	 * 
	 * @return boolean
	 */
	public boolean hasBattery()
	{
		return src.rBatteryEquivalent.isPresent();
	}

	/**
	 * 
	 * @return int
	 */
	public int getGlobalLevel()
	{
		return src.rBatteryEquivalent.getLevel();
	}

	/**
	 * 
	 * @return int
	 */
	public int getGlobalLifeTimeInSecond()
	{
		return src.rBatteryEquivalent.getLife();
	}

	/**
	 * 
	 * @return double
	 */
	public double getSystemTemperature()
	{
		return src.rBatteryEquivalent.getTemperature();
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isFirstBatteryInternal()
	{
		// Internal means the first battery's record reports it as not extractible.
		return !firstBattery.isExtractible();
	}
	
	/**
	 * 
	 * @return int
	 */
	public int getFirstBatteryLevel()
	{
		return firstBattery.getLevel();
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isFirstBatteryCharging()
	{
		return firstBattery.isCharging();
	}

	/**
	 * 
	 * @return double
	 */
	public double getFirstBatteryTemperature()
	{
		return firstBattery.getTemperature();
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getFirstBatterySN()
	{
		return firstBattery.getSN();
	}
	
	/**
	 * 
	 * @return boolean
	 */
	public boolean hasSecondBattery()
	{
		// The second slot may hold an absent battery, and its other getters still read that
		// battery's fields.
		return secondBattery.isPresent();
	}

	/**
	 * 
	 * @return int
	 */
	public int getSecondBatteryLevel()
	{
		return secondBattery.getLevel();
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isSecondBatteryCharging()
	{
		return secondBattery.isCharging();
	}

	/**
	 * 
	 * @return double
	 */
	public double getSecondBatteryTemperature()
	{
		return secondBattery.getTemperature();
	}

	/**
	 * 
	 * @return String
	 */
	public String getSecondBatterySN()
	{
		return secondBattery.getSN();
	}
	
	@Override
	public String toString()
	{
		// Every getter is called here, so this also needs setSource to have run first.
		return "[BatteryInfo]: " + "hasBattery=" + hasBattery() + " globalLevel=" + getGlobalLevel() + "% globalLifeTimeInSecond=" + getGlobalLifeTimeInSecond() + "s systemTemperature=" + getSystemTemperature() + "°C " + "isFirstBatteryInternal=" + isFirstBatteryInternal()
				+ " firstBatteryLevel=" + getFirstBatteryLevel() + "% isFirstBatteryCharging=" + isFirstBatteryCharging() + " firstBatteryTemperature=" + getFirstBatteryTemperature() + "°C firstBatterySN={" + getFirstBatterySN() + "} "
				+ "hasSecondBattery=" + hasSecondBattery() + " secondBatteryLevel=" + getSecondBatteryLevel() + "% isSecondBatteryCharging=" + isSecondBatteryCharging() + " secondBatteryTemperature=" + getSecondBatteryTemperature() + "°C secondBatterySN={" + getSecondBatterySN() + "}";
	}

	/**
	 * 
	 * @return BatteriesInfo_t
	 */
	public IHCMPowerManagementNative.BatteriesInfo_t getSrc()
	{
		return src;
	}
	
}
