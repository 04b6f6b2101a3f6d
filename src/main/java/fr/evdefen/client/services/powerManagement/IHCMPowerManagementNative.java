/*
 * Declares the native power-management entry points together with the integer codes, callback
 * types and memory layouts they use. Callbacks are JNA Callback interfaces called by native code;
 * battery data arrives as Structure subclasses whose field order defines their memory layout. The
 * integer constants are the codes that HCMPowerManagement switches on.
 */
package fr.evdefen.client.services.powerManagement;

import com.sun.jna.Callback;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

public interface IHCMPowerManagementNative {

    boolean HCMC_RegisterPowerTypeChanged(final OnPowerTypeChangedEvent callback);

    void HCMC_UnregisterPowerTypeChanged();

    boolean HCMC_RegisterBatteryLevelChanged(final OnPowerLevelChangedEvent callback);

    void HCMC_UnregisterBatteryLevelChanged();

    boolean HCMC_SetPowerSaveMode(final int level);

    boolean HCMC_GetPowerSaveMode(final IntByReference psm);

    /**
     * Native power-type codes; they are switch case labels, so they must stay compile-time
     * constants.
     */
    public static interface PowerTypeValues {
        public final static int PT_Unknown = 0;
        public final static int PT_Battery = 1;
        public final static int PT_Plug = 2;
    }

    public static interface OnPowerTypeChangedEvent extends Callback {
        void onPowerTypeChangedEvent(final int powerType);
    }

    /**
     * Layout of one battery record as native code writes it; field types and the order in
     * getFieldOrder must match that layout exactly, or every later field is read at the wrong
     * offset.
     */
    public static class BatteryInfo_t extends Structure {
        public boolean bPresent;
        public int iLevel;
        public int iLife;
        public boolean bCharging;
        public double dTemp;
        public boolean bExtractible;
        /**
         * Fixed 32-byte serial-number buffer that is part of the structure's size; resizing it
         * shifts the voltage, rate and slotIdx fields.
         */
        public byte tcSN[] = new byte[32];
        public double voltage;
        public double rate;
        public int slotIdx;

        @Override
        protected List<String> getFieldOrder() {
            // JNA lays out the fields in this list order, not in declaration order, so a renamed
            // or added field must be reflected here.
            return Arrays.asList("bPresent", "iLevel", "iLife", "bCharging", "dTemp", "bExtractible", "tcSN", "voltage", "rate", "slotIdx");
        }

        public boolean isPresent() {
            return bPresent;
        }

        public int getLevel() {
            return iLevel;
        }

        public int getLife() {
            return iLife;
        }

        public boolean isCharging() {
            return bCharging;
        }

        public double getTemperature() {
            return dTemp;
        }

        public boolean isExtractible() {
            return bExtractible;
        }

        /**
         * Reads the serial up to the first zero byte or the full 32 bytes if none, decodes with
         * the platform default charset and trims spaces; for example, bytes A, B, 1, 2, 0 give
         * "AB12".
         */
        public String getSN() {
            int idx = 0;
            while (idx < tcSN.length && tcSN[idx] != 0) {
                idx++;
            }
            return new String(tcSN, 0, idx).trim();
        }

        public double getVoltage() {
            return voltage;
        }

        public double getRate() {
            return rate;
        }

        public int getSlotIdx() {
            return slotIdx;
        }
    }

    /**
     * Three battery records stored back to back: a combined one first, then one per battery. As
     * plain Structure fields they are embedded by value, not held as pointers.
     */
    public static class BatteriesInfo_t extends Structure {
        public BatteryInfo_t rBatteryEquivalent;
        public BatteryInfo_t rBattery1;
        public BatteryInfo_t rBattery2;

        @Override
        protected List<String> getFieldOrder() {
            return Arrays.asList("rBatteryEquivalent", "rBattery1", "rBattery2");
        }

        public BatteryInfo_t getBatteryInfoEquivalent() {
            return rBatteryEquivalent;
        }

        public BatteryInfo_t getBatteryInfo1() {
            return rBattery1;
        }

        public BatteryInfo_t getBatteryInfo2() {
            return rBattery2;
        }
    }

    /**
     * Invoked by native code with a fresh snapshot of all battery records.
     */
    public static interface OnPowerLevelChangedEvent extends Callback {
        void onPowerLevelChangedEvent(final BatteriesInfo_t rBatteriesInfo);
    }

    /**
     * Native power-save codes, the values sent and read by the set and get calls.
     */
    public static interface PowerSaveModeValues {
        public final static int PSM_None = 0x0;
        public final static int PSM_Level_1 = 0x1;
        public final static int PSM_Level_2 = 0x2;
    }

}
