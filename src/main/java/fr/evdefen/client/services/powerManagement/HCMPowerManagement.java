/*
 * Wraps the native power API: it converts native integer codes to and from the power-type and
 * power-save enums, and adapts native callbacks to the caller's listener interfaces. Each
 * registration builds a native callback wrapper, stores it in a field, registers it with the
 * callback manager and then with the native layer; unregistering undoes both and clears the field.
 * The fields let unregistration find the wrapper, and the callback manager holds a reference to it
 * while it is registered. Codes with no matching enum value raise UnsupportedOperationException
 * rather than being mapped to a default.
 */
package fr.evdefen.client.services.powerManagement;

import com.sun.jna.ptr.IntByReference;

import fr.evdefen.client.services.ICallbackManager;

public class HCMPowerManagement implements IHCMPowerManagement {

    private final IHCMPowerManagementNative hcmPowerManagementNative;
    private final ICallbackManager callbackManager;

    /**
     * Maps a native power-type code to the enum, for example 1 gives PT_Battery and 2 gives
     * PT_Plug; any other code, such as 3, throws.
     */
    private final static EnumPowerType getEnumPowerTypeFromNative(final int i) {
        switch (i) {
            case IHCMPowerManagementNative.PowerTypeValues.PT_Unknown:
                return EnumPowerType.PT_Unknown;
            case IHCMPowerManagementNative.PowerTypeValues.PT_Battery:
                return EnumPowerType.PT_Battery;
            case IHCMPowerManagementNative.PowerTypeValues.PT_Plug:
                return EnumPowerType.PT_Plug;
            default:
                throw new UnsupportedOperationException("Unknown value <" + i + ">");
        }
    }

    /**
     * Inverse of getPSMFromNativeValue; the two switches must stay in step so that a mode read
     * back equals the mode that was set.
     */
    private final static int getNativeValue(final EnumPowerSaveMode enumPowerSaveMode) {
        switch (enumPowerSaveMode) {
            case PSM_None:
                return IHCMPowerManagementNative.PowerSaveModeValues.PSM_None;
            case PSM_Level_1:
                return IHCMPowerManagementNative.PowerSaveModeValues.PSM_Level_1;
            case PSM_Level_2:
                return IHCMPowerManagementNative.PowerSaveModeValues.PSM_Level_2;
            default:
                throw new UnsupportedOperationException("Unknown value <" + enumPowerSaveMode + ">");
        }
    }

    /**
     * Maps a native power-save code to the enum; only 0, 1 and 2 are accepted.
     */
    private final static EnumPowerSaveMode getPSMFromNativeValue(final int i) {
        switch (i) {
            case IHCMPowerManagementNative.PowerSaveModeValues.PSM_None:
                return EnumPowerSaveMode.PSM_None;
            case IHCMPowerManagementNative.PowerSaveModeValues.PSM_Level_1:
                return EnumPowerSaveMode.PSM_Level_1;
            case IHCMPowerManagementNative.PowerSaveModeValues.PSM_Level_2:
                return EnumPowerSaveMode.PSM_Level_2;
            default:
                throw new UnsupportedOperationException("Unknown value <" + i + ">");
        }
    }

    /**
     * Holds the wrapper given to the native layer, so that unregistering can pass the same object
     * to the callback manager; null means nothing is registered.
     */
    private IHCMPowerManagementNative.OnPowerTypeChangedEvent cbkOnPowerTypeEvent = null;
    private IHCMPowerManagementNative.OnPowerLevelChangedEvent cbkOnPowerLevelChangedEvent = null;
    public HCMPowerManagement(final IHCMPowerManagementNative hcmPowerManagementNative, final ICallbackManager callbackManager) {
        this.hcmPowerManagementNative = hcmPowerManagementNative;
        this.callbackManager = callbackManager;
    }

    @Override
    public boolean registerPowerTypeChangedEvent(final OnPowerTypeChangedEvent onPowerTypeChangedEvent) {
        // The wrapper converts the native integer into the enum before calling the listener; an
        // unknown code throws inside the native callback rather than reaching the listener.
        this.cbkOnPowerTypeEvent = new IHCMPowerManagementNative.OnPowerTypeChangedEvent() {
            @Override
            public void onPowerTypeChangedEvent(final int powerType) {
                onPowerTypeChangedEvent.onPowerTypeChangedEvent(getEnumPowerTypeFromNative(powerType));
            }
        };
        // The callback manager receives the wrapper before the native layer can invoke it.
        callbackManager.register(this.cbkOnPowerTypeEvent);
        return this.hcmPowerManagementNative.HCMC_RegisterPowerTypeChanged(this.cbkOnPowerTypeEvent);
    }

    @Override
    public void unregisterPowerTypeChanged() {
        // The null check turns a repeated or premature unregister into a no-op.
        if (this.cbkOnPowerTypeEvent != null) {
            // Native unregistration happens first, so the native layer stops calling the wrapper
            // before the callback manager releases it.
            this.hcmPowerManagementNative.HCMC_UnregisterPowerTypeChanged();
            this.callbackManager.unregister(this.cbkOnPowerTypeEvent);
            this.cbkOnPowerTypeEvent = null;
        }
    }

    @Override
    public boolean registerBatteryLevelChanged(final OnPowerLevelChangedEvent onPowerLevelChangedEvent) {
        this.cbkOnPowerLevelChangedEvent = new IHCMPowerManagementNative.OnPowerLevelChangedEvent() {
            // One BatteriesInfo is created per registration and reused for every event, so the
            // listener gets the same object each time with a new source, and it should copy values
            // it wants to keep.
            BatteriesInfo bi = new BatteriesInfo();
            @Override
            public void onPowerLevelChangedEvent(final IHCMPowerManagementNative.BatteriesInfo_t rBatteriesInfo) {
                bi.setSource(rBatteriesInfo);
                onPowerLevelChangedEvent.onPowerLevelChangedEvent(bi);
            }
        };
        this.callbackManager.register(this.cbkOnPowerLevelChangedEvent);
        return hcmPowerManagementNative.HCMC_RegisterBatteryLevelChanged(this.cbkOnPowerLevelChangedEvent);
    }

    @Override
    public void unregisterBatteryLevelChanged() {
        if (this.cbkOnPowerLevelChangedEvent != null) {
            hcmPowerManagementNative.HCMC_UnregisterBatteryLevelChanged();
            this.callbackManager.unregister(this.cbkOnPowerLevelChangedEvent);
            this.cbkOnPowerLevelChangedEvent = null;
        }
    }

    @Override
    public boolean setPowerSaveMode(final EnumPowerSaveMode enumPowerSaveMode) {
        return this.hcmPowerManagementNative.HCMC_SetPowerSaveMode(getNativeValue(enumPowerSaveMode));
    }

    @Override
    public EnumPowerSaveMode getPowerSaveMode() {
        // Out-parameter that the native call fills; it starts at 0.
        final IntByReference psm = new IntByReference(0);
        if (hcmPowerManagementNative.HCMC_GetPowerSaveMode(psm)) {
            return getPSMFromNativeValue(psm.getValue());
        } else {
            // A failed native read throws an unchecked exception with no message instead of
            // returning a default mode.
            throw new RuntimeException();
        }
    }

}
