import fr.evdefen.client.HCMSystem;
import fr.evdefen.client.services.usb.USBEvent;

/**
 * Example: the instrument's events, a few readings and an image resize through HCMSystem.
 * Usage: Example source-image resized-image
 */
public class Example {

	public static void main(String[] args) throws Exception {
		HCMSystem system = new HCMSystem();

		system.registerOnUSBEvent(USBEvent.DeviceAdded, () -> System.out.println("USB device added"));
		system.registerOnUSBEvent(USBEvent.DeviceRemoved, () -> System.out.println("USB device removed"));
		system.registerPowerTypeChangedEvent(powerType -> System.out.println("Power type: " + powerType));
		system.registerBatteryLevelChanged(batteriesInfo -> System.out.println(batteriesInfo));
		system.registerFrontPanelEvent((event, nRepeat, longPress) ->
				System.out.println("Front panel: " + event + " repeat=" + nRepeat + " longPress=" + longPress));

		System.out.println("Events started: " + system.startEvents());
		// The events arrive on the native side's thread; give it time to deliver them.
		Thread.sleep(500);

		System.out.println("Screen backlight level: " + system.getScreenBacklightLevel());
		System.out.println("Power save mode: " + system.getPowerSaveMode());
		System.out.println("CPU load: " + system.getCPULoad() + " %");
		System.out.println("Available physical memory: " + system.getAvailablePhysicalMemorySize() + " bytes");
		System.out.println("Available paging file: " + system.getAvailablePagingFileSize() + " bytes");

		if (args.length == 2) {
			System.out.println("Resize " + args[0] + " to 64x64 (kept ratio) in " + args[1] + ": "
					+ system.resizeImage(args[0], args[1], 64, 64, true));
		}

		system.terminate();
	}
}
