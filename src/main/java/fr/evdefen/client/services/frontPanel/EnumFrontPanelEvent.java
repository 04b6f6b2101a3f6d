package fr.evdefen.client.services.frontPanel;

/**
 * Delivered to OnFrontPanelEvent together with an int data value.
 */
public enum EnumFrontPanelEvent {
    FPE_ScreenCopy,
    FPE_Programmable,
    FPE_Save,
    FPE_Step,
    FPE_Mode,
    FPE_Plus,
    FPE_Minus,
    FPE_OK,
    FPE_WheelPlus,
    FPE_WheelMinus,
    FPE_TouchScreenActivationToogle,
    FPE_PowerOff
}
