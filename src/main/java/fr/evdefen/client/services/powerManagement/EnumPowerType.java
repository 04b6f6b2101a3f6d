package fr.evdefen.client.services.powerManagement;

/**
 * @class EnumPowerType
 * Power source of the system
 *
 */
public enum EnumPowerType
{
	PT_Unknown,
	PT_Battery,
	PT_Plug
}
