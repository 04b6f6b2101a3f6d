/*
 * Adapts the native front-panel interface: it starts, toggles and ends a second application
 * registered against this process id, and relays front-panel events from native code to a Java
 * listener. Registration wraps the listener in a JNA callback that converts the native event id to
 * EnumFrontPanelEvent, binds it through the callback manager, then installs it natively;
 * unregistering reverses those steps.
 */
package fr.evdefen.client.services.frontPanel;

import com.sun.jna.platform.win32.Kernel32;

import fr.evdefen.client.services.ICallbackManager;

public class HCMFrontPanel implements IHCMFrontPanel {

	private final IHCMFrontPanelNative hcmFrontPanelNative;
	private final ICallbackManager callbackManager;

	/**
	 * Maps native ids 0 to 15 one to one onto the enum, for example eventId 10 gives FPE_OK; any
	 * other value throws UnsupportedOperationException inside the callback, on the native thread.
	 */
	private static EnumFrontPanelEvent getEnumFrontPanelEventFromNative(int value) {
		switch (value) {
		case 0:
			return EnumFrontPanelEvent.FPE_F1;
		case 1:
			return EnumFrontPanelEvent.FPE_F2;
		case 2:
			return EnumFrontPanelEvent.FPE_F3;
		case 3:
			return EnumFrontPanelEvent.FPE_ScreenCopy;
		case 4:
			return EnumFrontPanelEvent.FPE_Programmable;
		case 5:
			return EnumFrontPanelEvent.FPE_Save;
		case 6:
			return EnumFrontPanelEvent.FPE_Step;
		case 7:
			return EnumFrontPanelEvent.FPE_Mode;
		case 8:
			return EnumFrontPanelEvent.FPE_Plus;
		case 9:
			return EnumFrontPanelEvent.FPE_Minus;
		case 10:
			return EnumFrontPanelEvent.FPE_OK;
		case 11:
			return EnumFrontPanelEvent.FPE_WheelPlus;
		case 12:
			return EnumFrontPanelEvent.FPE_WheelMinus;
		case 13:
			return EnumFrontPanelEvent.FPE_TouchScreenActivationToogle;
		case 14:
			return EnumFrontPanelEvent.FPE_License_AdvancedMode;
		case 15:
			return EnumFrontPanelEvent.FPE_PowerOff;
		}
		throw new UnsupportedOperationException("Unknown FPE value <" + value + ">");
	}

	/**
	 * Kept in a field so the callback stays strongly reachable while native code holds it, since a
	 * garbage-collected JNA callback can no longer be invoked; null means nothing is installed.
	 */
	private IHCMFrontPanelNative.FrontPanelEvent cbkFrontPanelEvent = null;

	public HCMFrontPanel(IHCMFrontPanelNative hcmFrontPanelNative, ICallbackManager callbackManager) {
		this.hcmFrontPanelNative = hcmFrontPanelNative;
		this.callbackManager = callbackManager;
	}

	@Override
	public boolean initializeToggleApp(String customAppFullPath, String customProcessName) {
		// Uses JNA's platform Kernel32 instance, not the IKernel32 library loaded by HCMSystem, to
		// pass this process id as the panel app.
		int pid = Kernel32.INSTANCE.GetCurrentProcessId();
		return hcmFrontPanelNative.HCMC_InitializeToggleApp(pid, customAppFullPath, customProcessName);
	}

	@Override
	public boolean toggleApp() {
		return hcmFrontPanelNative.HCMC_ToggleApp();
	}

	@Override
	public void terminateToggleApp() {
		hcmFrontPanelNative.HCMC_TerminateToggleApp();
	}

	@Override
	public boolean registerFrontPanelEvent(OnFrontPanelEvent onFrontPanelEvent) {
		cbkFrontPanelEvent = new IHCMFrontPanelNative.FrontPanelEvent() {
			// Appelé depuis un thread natif, initialisé via le callbackManager
			@Override
			public void onFrontPanelEvent(int eventId, int nRepeat, boolean longPress) {
				onFrontPanelEvent.onFrontPanelEvent(getEnumFrontPanelEventFromNative(eventId), nRepeat, longPress);
			}
		};
		// Binding comes before installation so the thread initializer is in place before the first
		// event can arrive.
		callbackManager.register(cbkFrontPanelEvent);
		return hcmFrontPanelNative.HCMC_SetFrontPanelEvent(cbkFrontPanelEvent);
	}

	@Override
	public void unregisterFrontPanelEvent() {
		// Makes the call a no-op when no callback is installed.
		if (null != cbkFrontPanelEvent) {
			// Native delivery is cleared first, then the thread binding is removed and the field
			// reset.
			hcmFrontPanelNative.HCMC_SetFrontPanelEvent(null);
			callbackManager.unregister(cbkFrontPanelEvent);
			cbkFrontPanelEvent = null;
		}
	}
}
