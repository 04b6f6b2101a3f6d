/*
 * Loads the system Kernel32 library and the HCMClient native library through JNA, initializes the
 * client, and builds one service object per area, most of them around the same native proxy. After
 * construction, each public method forwards to a single service and returns its result unchanged.
 * The instance also acts as the callback manager: power management and front panel receive it and
 * call register and unregister, which bind or unbind the shared callback thread initializer for
 * each native callback. Construction either completes with every service built or throws;
 * terminate shuts the native client down and drops its handle.
 */
package fr.evdefen.client;

import com.sun.jna.Callback;
import com.sun.jna.CallbackThreadInitializer;
import com.sun.jna.Native;

import fr.evdefen.client.services.ICallbackManager;
import fr.evdefen.client.services.IHCMClientNative;
import fr.evdefen.client.services.IKernel32;
import fr.evdefen.client.services.debug.HCMDebug;
import fr.evdefen.client.services.debug.IHCMDebug;
import fr.evdefen.client.services.exceptions.HCMSystemHASPException;
import fr.evdefen.client.services.fileSystem.HCMFileSystem;
import fr.evdefen.client.services.fileSystem.IHCMFileSystem;
import fr.evdefen.client.services.frontPanel.HCMFrontPanel;
import fr.evdefen.client.services.frontPanel.IHCMFrontPanel;
import fr.evdefen.client.services.imageManagement.HCMImageManagement;
import fr.evdefen.client.services.imageManagement.IHCMImageManagement;
import fr.evdefen.client.services.license.HCMLicense;
import fr.evdefen.client.services.license.IHCMLicense;
import fr.evdefen.client.services.license.LICFeature;
import fr.evdefen.client.services.license.LICPackage;
import fr.evdefen.client.services.license.ProductDescription;
import fr.evdefen.client.services.license.base.HCMLicenseBase;
import fr.evdefen.client.services.license.base.IHCMLicenseBase;
import fr.evdefen.client.services.network.HCMNetwork;
import fr.evdefen.client.services.network.IHCMNetwork;
import fr.evdefen.client.services.powerManagement.EnumPowerSaveMode;
import fr.evdefen.client.services.powerManagement.HCMPowerManagement;
import fr.evdefen.client.services.powerManagement.IHCMPowerManagement;
import fr.evdefen.client.services.screenManagement.HCMScreenManagement;
import fr.evdefen.client.services.screenManagement.IHCMScreenManagement;
import fr.evdefen.client.services.usb.HCMUSB;
import fr.evdefen.client.services.usb.IHCMUSB;
import fr.evdefen.client.services.usb.USBEvent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;

public class HCMSystem implements IHCMSystem, ICallbackManager {

	/**
	 * Static, so every HCMSystem shares one initializer and each new instance replaces it;
	 * callbacks registered earlier keep the initializer they were bound with.
	 */
	private static CallbackThreadInitializer cbkThInitializer;

	/**
	 * Left non-final so terminate can set it to null; isFullyInitialized reports state by testing
	 * it.
	 */
	private IHCMClientNative hcmClient = null;
	/**
	 * Used only to build the file system service.
	 */
	private IKernel32 kernel32 = null;

	private final IHCMUSB hcmUsb;
	private final IHCMPowerManagement hcmPowerManagement;
	private final IHCMImageManagement hcmImageManagement;
	private final IHCMFrontPanel hcmFrontPanel;
	private final IHCMNetwork hcmNetwork;
	private final IHCMDebug hcmDebug;
	private final IHCMScreenManagement hcmScreenManagement;
	private final IHCMFileSystem hcmFileSystem;
	private final IHCMLicense hcmLicense;
	private final IHCMLicenseBase hcmLicenseBase;

	public HCMSystem() {
		// Threads de callback natifs en daemon et non détachés de la JVM après chaque appel
		cbkThInitializer = new CallbackThreadInitializer(true, false, "FrontPanelEvent CbThread Initializer");
		// Native.load throws an UnsatisfiedLinkError when a library cannot be loaded, so a missing
		// DLL stops construction before any service exists.
		kernel32 = Native.load("Kernel32.dll", IKernel32.class, IKernel32.OPTIONS);

		// The single proxy implements each per-service native interface, which is why the same
		// object can be passed to HCMDebug, HCMFrontPanel and the other services below.
		hcmClient = Native.load("HCMClient.dll", IHCMClientNative.class, IHCMClientNative.OPTIONS);

		System.err.println("Try to load HCMClient...");
		// Initialization must succeed before any service is built; on false the constructor
		// throws, so a caller never obtains a half-built instance.
		if (!hcmClient.HCMC_Initialize()) {
			throw new RuntimeException("Fail to initialize HCMClient module !");
		}
		System.err.println("HCMClient successfully loaded");

		hcmUsb = new HCMUSB(hcmClient);
		// Power management and front panel are the services given this instance as callback
		// manager, so their native callbacks get bound to the shared thread initializer through
		// register.
		hcmPowerManagement = new HCMPowerManagement(hcmClient, this);
		hcmImageManagement = new HCMImageManagement(hcmClient);
		hcmFrontPanel = new HCMFrontPanel(hcmClient, this);
		// The network service is the only one built without the native client.
		hcmNetwork = new HCMNetwork();
		hcmDebug = new HCMDebug(hcmClient);
		hcmScreenManagement = new HCMScreenManagement(hcmClient);
		hcmFileSystem = new HCMFileSystem(hcmClient, kernel32);
		// Without a license envelope, HCMLicense is given the implementation that opens nothing.
		hcmLicense = new HCMLicense(hcmClient.HCMC_IsProtected() ? hcmClient : new HCMClientNoLicenseEnvelopAvailable());
		// Unlike the license service, the license base receives the real client whatever
		// HCMC_IsProtected returned.
		hcmLicenseBase = new HCMLicenseBase(hcmClient);
	}

	@Override
	public boolean isFullyInitialized() {
		// Since the constructor throws on failure, a constructed instance reports true until
		// terminate clears the handle.
		return hcmClient != null;
	}

	@Override
	public boolean startEvents() {
		// The constructor never starts events; callers must invoke this themselves, and it needs
		// the handle that terminate removes.
		return hcmClient.HCMC_StartEvent();
	}

	@Override
	public void terminate() {
		// Native shutdown runs first, then the handle is cleared; the service objects were built
		// with the same proxy and are not reset here.
		hcmClient.HCMC_Terminate();
		hcmClient = null;
	}

	@Override
	public void register(Callback callback) {
		// JNA consults this initializer when native code invokes the callback on a thread it has
		// not attached yet, so the binding must exist before the callback is handed to native
		// code, as HCMFrontPanel does.
		Native.setCallbackThreadInitializer(callback, cbkThInitializer);
	}

	@Override
	public void unregister(Callback callback) {
		// Passing null removes the binding, so later native invocations of this callback fall back
		// to JNA's default thread handling.
		Native.setCallbackThreadInitializer(callback, null);
	}

	/**
	 * USB
	 */
	@Override
	public void registerOnUSBEvent(USBEvent event, Runnable onEventRunnable) {
		// This and the forwarding methods below add no checks of their own; arguments and results
		// pass through unchanged.
		hcmUsb.registerOnUSBEvent(event, onEventRunnable);
	}

	@Override
	public void unregisterOnUSBEvent(USBEvent event) {
		hcmUsb.unregisterOnUSBEvent(event);
	}

	/**
	 * Power Management
	 */
	@Override
	public boolean registerPowerTypeChangedEvent(IHCMPowerManagement.OnPowerTypeChangedEvent onPowerTypeChangedEvent) {
		return hcmPowerManagement.registerPowerTypeChangedEvent(onPowerTypeChangedEvent);
	}

	@Override
	public boolean registerBatteryLevelChanged(IHCMPowerManagement.OnPowerLevelChangedEvent onPowerLevelChangedEvent) {
		return hcmPowerManagement.registerBatteryLevelChanged(onPowerLevelChangedEvent);
	}

	@Override
	public boolean setPowerSaveMode(EnumPowerSaveMode enumPowerSaveMode) {
		return hcmPowerManagement.setPowerSaveMode(enumPowerSaveMode);
	}

	@Override
	public EnumPowerSaveMode getPowerSaveMode() {
		return hcmPowerManagement.getPowerSaveMode();
	}

	/**
	 * Image Management
	 */
	@Override
	public boolean resizeImage(String src, String dst, int width, int height, boolean keepRatio) {
		return hcmImageManagement.resizeImage(src, dst, width, height, keepRatio);
	}

	/**
	 * Front panel
	 */
	@Override
	public boolean initializeToggleApp(String customAppFullPath, String customProcessName) {
		// The front panel service reads the current process id itself before calling native
		// initialization, so callers supply only the toggle app path and process name.
		return hcmFrontPanel.initializeToggleApp(customAppFullPath, customProcessName);
	}

	@Override
	public boolean toggleApp() {
		return hcmFrontPanel.toggleApp();
	}

	@Override
	public void terminateToggleApp() {
		hcmFrontPanel.terminateToggleApp();
	}

	/**
	 * Network
	 */
	@Override
	public String getSystemName() {
		return hcmNetwork.getSystemName();
	}

	@Override
	public String getSystemEthernetAddress() {
		return hcmNetwork.getSystemEthernetAddress();
	}

	@Override
	public String getSystemWifiAddress() {
		return hcmNetwork.getSystemWifiAddress();
	}

	/**
	 * FileSystem
	 */
	@Override
	public boolean isRemovableDrive(String driveLetter) {
		return hcmFileSystem.isRemovableDrive(driveLetter);
	}

	@Override
	public void deleteFile(File file) throws IOException, InterruptedException {
		// IOException and InterruptedException from the file system service propagate to the
		// caller unhandled.
		hcmFileSystem.deleteFile(file);
	}

	@Override
	public void moveFile(File sourceFile, File targetFile) throws IOException, InterruptedException {
		hcmFileSystem.moveFile(sourceFile, targetFile);
	}

	/**
	 * Debug
	 */
	@Override
	public void generateNativeCrash() {
		// Nothing on the Java side catches or guards this call.
		hcmDebug.generateNativeCrash();
	}

	@Override
	public double getCPULoad() {
		return hcmDebug.getCPULoad();
	}

	@Override
	public long getAvailablePhysicalMemorySize() {
		return hcmDebug.getAvailablePhysicalMemorySize();
	}

	@Override
	public long getAvailablePagingFileSize() {
		return hcmDebug.getAvailablePagingFileSize();
	}

	@Override
	public boolean startProbeMonitoring(String monitoringDataFile, int nPeriod) {
		// nPeriod reaches native code without any range check by this class or HCMDebug.
		return hcmDebug.startProbeMonitoring(monitoringDataFile, nPeriod);
	}

	@Override
	public boolean stopProbeMonitoring() {
		return hcmDebug.stopProbeMonitoring();
	}

	@Override
	public void unregisterPowerTypeChanged() {
		hcmPowerManagement.unregisterPowerTypeChanged();
	}

	@Override
	public void unregisterBatteryLevelChanged() {
		hcmPowerManagement.unregisterBatteryLevelChanged();
	}

	@Override
	public boolean registerFrontPanelEvent(IHCMFrontPanel.OnFrontPanelEvent onFrontPanelEvent) {
		// Registration goes through HCMFrontPanel, which binds the callback through register
		// before installing it natively.
		return hcmFrontPanel.registerFrontPanelEvent(onFrontPanelEvent);
	}

	@Override
	public void unregisterFrontPanelEvent() {
		hcmFrontPanel.unregisterFrontPanelEvent();
	}

	@Override
	public int getScreenBacklightLevel() {
		return hcmScreenManagement.getScreenBacklightLevel();
	}

	@Override
	public boolean setScreenBacklightLevel(int screenBacklightLevel) {
		return hcmScreenManagement.setScreenBacklightLevel(screenBacklightLevel);
	}

	@Override
	public void setTouchScreenEnable(boolean enable) throws Exception {
		// Checked exceptions from the screen service pass straight through, which is why this
		// method and isTouchScreenEnabled declare Exception.
		hcmScreenManagement.setTouchScreenEnable(enable);
	}

	@Override
	public boolean isTouchScreenEnabled() throws Exception {
		return hcmScreenManagement.isTouchScreenEnabled();
	}

	@Override
	public boolean doTouchScreenCalibration() {
		return hcmScreenManagement.doTouchScreenCalibration();
	}

	@Override
	public boolean doTouchScreenClearCalibration() {
		return hcmScreenManagement.doTouchScreenClearCalibration();
	}

	@Override
	public void startNetDetection(Runnable cbDetected, Runnable cbNotDetected) {
		hcmNetwork.startNetDetection(cbDetected, cbNotDetected);
	}
	
	@Override
	public void stopNetDetection() {
		hcmNetwork.stopNetDetection();
	}
	
	@Override
	public boolean isNetAvailable() {
		return hcmNetwork.isNetAvailable();
	}

	/**
	 * License
	 */
	@Override
	public boolean openLicense(Runnable runOnLicenseBroken, Runnable runOnLicenseRecovered, IHCMLicense.LicenseChangedEvent licenseChangedEvent, IHCMLicense.LicenseMode licenseMode) {
		// Which implementation answers depends on the HCMC_IsProtected result taken in the
		// constructor.
		return hcmLicense.openLicense(runOnLicenseBroken, runOnLicenseRecovered, licenseChangedEvent, licenseMode);
	}

	@Override
	public boolean isLicenseOpened() {
		return hcmLicense.isLicenseOpened();
	}

	@Override
	public Date getCurrentDate() {
		return hcmLicense.getCurrentDate();
	}

	@Override
	public ProductDescription getProductDescription() {
		return hcmLicense.getProductDescription();
	}

	@Override
	public boolean isFeatureAvailable(LICFeature licFeature) {
		return hcmLicense.isFeatureAvailable(licFeature);
	}

	@Override
	public boolean isPackageAvailable(LICPackage licPackage) {
		return hcmLicense.isPackageAvailable(licPackage);
	}

	@Override
	public IHCMLicense.FeatureInfo getPackageInfo(LICPackage licPackage) {
		return hcmLicense.getPackageInfo(licPackage);
	}

	@Override
	public IHCMLicense.FeatureInfo getFeatureInfo(LICFeature nLicFeature) {
		return hcmLicense.getFeatureInfo(nLicFeature);
	}

	@Override
	public boolean reopenLicenseAndFeature() {
		return hcmLicense.reopenLicenseAndFeature();
	}

	@Override
	public void closeLicense() {
		hcmLicense.closeLicense();
	}

	@Override
	public byte[] encrypt(byte[] buf) {
		// Encryption and decryption also use the license implementation picked from
		// HCMC_IsProtected at construction.
		return hcmLicense.encrypt(buf);
	}

	@Override
	public byte[] decrypt(byte[] buf) {
		return hcmLicense.decrypt(buf);
	}

	/**
	 * License base
	 */
	@Override
	public boolean isProtected() {
		// Answered by the license base, which holds the real client, not by the license service
		// used for openLicense.
		return hcmLicenseBase.isProtected();
	}

	@Override
	public boolean canAccessToLicense() {
		return hcmLicenseBase.canAccessToLicense();
	}

	@Override
	public void createC2VFile(String filename, boolean onlyFingerprint) throws HCMSystemHASPException {
		// Failures arrive as HCMSystemHASPException from the license base and are not caught here.
		hcmLicenseBase.createC2VFile(filename, onlyFingerprint);
	}

	@Override
	public void updateFromV2CFile(String v2cFilename) throws HCMSystemHASPException {
		hcmLicenseBase.updateFromV2CFile(v2cFilename);
	}

	@Override
	public Set<LICFeature> getCurrentFeatureAvailable() {
		return hcmLicenseBase.getCurrentFeatureAvailable();
	}

	@Override
	public boolean startLicenceDetectionMonitoring(IHCMLicenseBase.LicenseDetectedEvent licenseDetectedEvent) {
		// Handled by the license base rather than by the license service that openLicense uses.
		return hcmLicenseBase.startLicenceDetectionMonitoring(licenseDetectedEvent);
	}

	@Override
	public boolean isLicenceDetectionMonitoringStarted() {
		return hcmLicenseBase.isLicenceDetectionMonitoringStarted();
	}

	@Override
	public void stopLicenceDetectionMonitoring() {
		hcmLicenseBase.stopLicenceDetectionMonitoring();
	}
}
