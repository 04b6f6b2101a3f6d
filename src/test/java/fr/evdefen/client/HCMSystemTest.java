/*
 * Exercises each job of HCMSystem against the native library JNA loads, with a fresh HCMSystem per
 * test that is terminated afterwards if still initialized. Native events are driven by a text file
 * named by the HCMCLIENT_EVENTS environment variable: deliver writes lines to it, starts the
 * events and waits for a trailing USB device-removed line, after which every earlier line has
 * reached its callback. Tests then compare what the callbacks collected with the expected values.
 * The native crash runs in a child JVM, and the network test serves HTTP through a proxy it runs
 * itself.
 */
package fr.evdefen.client;

import com.sun.jna.Native;

import fr.evdefen.client.services.exceptions.HCMSystemHASPException;
import fr.evdefen.client.services.frontPanel.EnumFrontPanelEvent;
import fr.evdefen.client.services.license.IHCMLicense;
import fr.evdefen.client.services.license.LICFeature;
import fr.evdefen.client.services.license.LICPackage;
import fr.evdefen.client.services.powerManagement.EnumPowerSaveMode;
import fr.evdefen.client.services.powerManagement.EnumPowerType;
import fr.evdefen.client.services.usb.USBEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Every job of HCMSystem, through the stand-ins of stubs/ that Surefire points JNA at.
 */
public class HCMSystemTest {

    /**
     * Read once when the class loads; if the variable is unset, new File(null) throws
     * NullPointerException and the class fails to initialize.
     */
    private static final File EVENTS = new File(System.getenv("HCMCLIENT_EVENTS"));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built anew in setUp, so callbacks registered in one test never reach another.
     */
    private HCMSystem system;

    @Before
    public void setUp() {
        system = new HCMSystem();
    }

    @After
    public void tearDown() {
        // startsAndTerminates terminates the system itself, so a second terminate is skipped once
        // it reports it is no longer initialized.
        if (system.isFullyInitialized()) {
            system.terminate();
        }
    }

    /**
     * Writes the events then a device-removed event, starts the events and waits for that last one,
     * so every event before it has been delivered.
     */
    private void deliver(String... lines) throws Exception {
        // One count: the trailing usb 1 line is the device-removed event that releases the wait.
        CountDownLatch delivered = new CountDownLatch(1);
        // This takes the DeviceRemoved slot, so a test calling deliver may not register
        // DeviceRemoved itself; a second registration for one event throws, as
        // deliversUSBEventsToTheRegisteredRunnable shows.
        system.registerOnUSBEvent(USBEvent.DeviceRemoved, delivered::countDown);
        // Overwrites the whole file, so each call sends only its own lines plus the sentinel;
        // deliver("usb 0") writes "usb 0\nusb 1\n".
        Files.write(EVENTS.toPath(), (String.join("\n", lines) + "\nusb 1\n").getBytes(StandardCharsets.UTF_8));
        // The events are started after the file is written; startsAndTerminates shows this returns
        // false when the file is missing.
        assertTrue(system.startEvents());
        // Five seconds bound the wait, so a lost event fails the test instead of hanging it.
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        // Frees the DeviceRemoved slot so the next deliver can register it again.
        system.unregisterOnUSBEvent(USBEvent.DeviceRemoved);
    }

    @Test
    public void startsAndTerminates() throws Exception {
        assertTrue(system.isFullyInitialized());
        // Without the events file startEvents fails, and an empty file is enough for it to
        // succeed.
        Files.deleteIfExists(EVENTS.toPath());
        assertFalse(system.startEvents());
        Files.write(EVENTS.toPath(), new byte[0]);
        assertTrue(system.startEvents());
        system.terminate();
        // After terminate the system reports that it is no longer initialized.
        assertFalse(system.isFullyInitialized());
    }

    @Test
    public void deliversUSBEventsToTheRegisteredRunnable() throws Exception {
        // Two counts, so one delivery leaves 1 and any second, unwanted delivery would reach 0.
        CountDownLatch added = new CountDownLatch(2);
        system.registerOnUSBEvent(USBEvent.DeviceAdded, added::countDown);
        // A second registration for the same event throws, and the first runnable stays attached,
        // as the count after the next delivery shows.
        assertThrows(UnsupportedOperationException.class, () -> system.registerOnUSBEvent(USBEvent.DeviceAdded, added::countDown));
        deliver("usb 0");
        assertEquals(1, added.getCount());
        // After unregistering, the same usb 0 line must leave the count at 1.
        system.unregisterOnUSBEvent(USBEvent.DeviceAdded);
        deliver("usb 0");
        assertEquals(1, added.getCount());
    }

    @Test
    public void deliversPowerTypesAndRefusesAnUnknownOne() throws Exception {
        // Callbacks run on the native event thread, so the collecting lists are copy-on-write.
        List<EnumPowerType> powerTypes = new CopyOnWriteArrayList<>();
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // The refused value makes the Java callback throw inside JNA; this handler collects the
        // exception instead, and the power 1 line after it must still be delivered.
        Native.setCallbackExceptionHandler((callback, e) -> thrown.add(e));
        try {
            assertTrue(system.registerPowerTypeChangedEvent(powerTypes::add));
            // Traced by the assertions below: 2 gives PT_Plug, 0 PT_Unknown, 7 is refused with one
            // exception, and 1 gives PT_Battery.
            deliver("power 2", "power 0", "power 7", "power 1");
            system.unregisterPowerTypeChanged();
            // Sent after unregistering, so the list must stay at three entries.
            deliver("power 2");
        } finally {
            // Reset in finally, so a failing assertion does not leave this handler collecting
            // exceptions for later tests.
            Native.setCallbackExceptionHandler(null);
        }
        assertEquals(Arrays.asList(EnumPowerType.PT_Plug, EnumPowerType.PT_Unknown, EnumPowerType.PT_Battery), powerTypes);
        assertEquals(1, thrown.size());
        assertEquals("Unknown value <7>", thrown.get(0).getMessage());
    }

    @Test
    public void ordersTheBatteriesByTheirRule() throws Exception {
        List<String> firstThenSecond = new CopyOnWriteArrayList<>();
        // Each delivery is flattened into the global level, the first battery's serial, level,
        // charging flag and temperature, then whether a second battery exists and its serial.
        assertTrue(system.registerBatteryLevelChanged(bi -> firstThenSecond.add(bi.getGlobalLevel() + " "
                + bi.getFirstBatterySN() + ":" + bi.getFirstBatteryLevel() + ":" + bi.isFirstBatteryCharging() + ":" + bi.getFirstBatteryTemperature()
                + " " + bi.hasSecondBattery() + ":" + bi.getSecondBatterySN())));
        // Five lines give five callbacks; the first two set up both batteries and the last three
        // decide which one is reported first.
        deliver("battery 0 1 80 5400 1 31.5 0 EQ 12.1 0 0",
                // battery 2 internal: first
                "battery 1 1 75 2700 1 30.5 1 SN-A 12.0 0.5 1",
                "battery 2 1 85 2700 0 32.5 0 SN-B 12.2 0.5 2",
                // both extractible: battery 1 first
                "battery 2 1 85 2700 0 32.5 1 SN-B 12.2 0.5 2",
                // battery 2 the only one present: first
                "battery 1 0 0 0 0 0 1 SN-A 0 0 1");
        // For the last three lines, in order: battery 2 first, then battery 1 first, then battery
        // 2 first with no second battery; the global level 80 from the battery 0 line stays in all
        // three.
        assertEquals(Arrays.asList("80 SN-B:85:false:32.5 true:SN-A", "80 SN-A:75:true:30.5 true:SN-B", "80 SN-B:85:false:32.5 false:SN-A"),
                firstThenSecond.subList(2, 5));
        system.unregisterBatteryLevelChanged();
        deliver("battery 0 1 10 60 0 20 0 EQ 11 0 0");
        // Still five: the line sent after unregistering reached no callback.
        assertEquals(5, firstThenSecond.size());
    }

    @Test
    public void setsAndReadsThePowerSaveMode() {
        assertTrue(system.setPowerSaveMode(EnumPowerSaveMode.PSM_Level_2));
        assertEquals(EnumPowerSaveMode.PSM_Level_2, system.getPowerSaveMode());
        assertTrue(system.setPowerSaveMode(EnumPowerSaveMode.PSM_None));
        assertEquals(EnumPowerSaveMode.PSM_None, system.getPowerSaveMode());
        // PSM_NoUS is not accepted by the setter, which throws with the constant's name in the
        // message.
        assertEquals("Unknown value <PSM_NoUS>",
                assertThrows(UnsupportedOperationException.class, () -> system.setPowerSaveMode(EnumPowerSaveMode.PSM_NoUS)).getMessage());
    }

    @Test
    public void resizesAnImage() throws Exception {
        File src = folder.newFile("src.png");
        // A 200 by 100 source, twice as wide as it is high.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", src);
        File stretched = new File(folder.getRoot(), "stretched.png");
        File kept = new File(folder.getRoot(), "kept.bmp");

        // Stretched, the output is exactly 60 by 30; with the ratio kept, the 50 by 50 box is
        // limited by the width, so 200 by 100 scales by 0.25 to 50 by 25.
        assertTrue(system.resizeImage(src.getPath(), stretched.getPath(), 60, 30, false));
        assertTrue(system.resizeImage(src.getPath(), kept.getPath(), 50, 50, true));
        BufferedImage image = ImageIO.read(stretched);
        assertEquals(Arrays.asList(60, 30), Arrays.asList(image.getWidth(), image.getHeight()));
        image = ImageIO.read(kept);
        assertEquals(Arrays.asList(50, 25), Arrays.asList(image.getWidth(), image.getHeight()));
        // A missing source gives false rather than an exception.
        assertFalse(system.resizeImage(new File(folder.getRoot(), "missing.png").getPath(), stretched.getPath(), 10, 10, false));
    }

    @Test
    public void deliversFrontPanelEvents() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        assertTrue(system.registerFrontPanelEvent((event, nRepeat, longPress) -> events.add(event + " " + nRepeat + " " + longPress)));
        // Traced by the assertion: 0 gives FPE_F1, 14 FPE_License_AdvancedMode and 15
        // FPE_PowerOff, followed by the repeat count and a long-press flag given as 0 or 1.
        deliver("panel 0 1 0", "panel 14 3 1", "panel 15 1 0");
        assertEquals(Arrays.asList(EnumFrontPanelEvent.FPE_F1 + " 1 false", EnumFrontPanelEvent.FPE_License_AdvancedMode + " 3 true",
                EnumFrontPanelEvent.FPE_PowerOff + " 1 false"), events);
        system.unregisterFrontPanelEvent();
        // Sent after unregistering, so the list must stay at three events.
        deliver("panel 3 1 0");
        assertEquals(3, events.size());
    }

    @Test
    public void namesTheSystemAndItsEthernetAddress() throws Exception {
        // The system name must equal the Java host name.
        assertEquals(InetAddress.getLocalHost().getHostName(), system.getSystemName());
        String address = system.getSystemEthernetAddress();
        boolean upEthernet = false;
        // An address is expected exactly when some interface is up, not loopback, has a name
        // starting with eth and holds an IPv4 address.
        for (NetworkInterface ni : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
            upEthernet |= ni.isUp() && !ni.isLoopback() && ni.getName().startsWith("eth")
                    && ni.getInterfaceAddresses().stream().anyMatch(a -> a.getAddress() instanceof java.net.Inet4Address);
        }
        assertEquals(upEthernet, address != null);
        if (address != null) {
            // The returned address must belong to such an eth interface.
            assertTrue(NetworkInterface.getByInetAddress(InetAddress.getByName(address)).getName().startsWith("eth"));
        }
    }

    /**
     * The detection asks for its page through an HTTP proxy on this machine, that answers 200 until
     * it is closed.
     */
    @Test
    public void detectsTheNetworkUntilStopped() throws Exception {
        // Port 0 takes any free port, and binding to loopback keeps the proxy on this machine.
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(() -> {
            while (true) {
                try (Socket socket = proxy.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    // Reads the request headers up to the blank line, so the answer follows a
                    // complete request.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    // Every request gets 200 with a two-byte body, whatever page it asks for.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException closed) {
                    // Closing the server socket makes accept throw, which ends this thread.
                    return;
                }
            }
        });
        answering.start();
        // Standard Java proxy properties for plain HTTP, cleared again in finally.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            assertTrue(system.isNetAvailable());
            BlockingQueue<Boolean> detections = new LinkedBlockingQueue<>();
            system.startNetDetection(() -> detections.add(true), () -> detections.add(false));
            // The first report of the running detection must be a detection.
            assertEquals(Boolean.TRUE, detections.poll(5, TimeUnit.SECONDS));
            // Once the proxy is closed and its thread has ended, the network reads as unavailable
            // and the detection must report a loss within five seconds.
            proxy.close();
            answering.join();
            assertFalse(system.isNetAvailable());
            assertEquals(Boolean.FALSE, detections.poll(5, TimeUnit.SECONDS));
            system.stopNetDetection();
            // After stopping, no report may arrive for three seconds.
            assertNull(detections.poll(3, TimeUnit.SECONDS));
        } finally {
            // Closing an already closed ServerSocket does nothing, so this is harmless after the
            // close above.
            proxy.close();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void tellsRemovableDrives() {
        // A drive letter with a path behind it is removable here, while a one-character string
        // throws StringIndexOutOfBoundsException instead of returning false.
        assertTrue(system.isRemovableDrive("F:\\data"));
        assertFalse(system.isRemovableDrive("C:"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> system.isRemovableDrive("E"));
    }

    @Test
    public void movesAndDeletesFiles() throws Exception {
        File source = folder.newFile("source.txt");
        // The target already exists, so the move must replace it.
        File target = folder.newFile("target.txt");
        Files.write(source.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        system.moveFile(source, target);
        assertFalse(source.exists());
        assertEquals("data", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        system.deleteFile(target);
        assertFalse(target.exists());
        // Deleting a file that is gone throws IOException.
        assertThrows(IOException.class, () -> system.deleteFile(target));
    }

    @Test
    public void readsLoadAndMemory() {
        double load = system.getCPULoad();
        // The load is a percentage between 0 and 100.
        assertTrue(load >= 0 && load <= 100);
        assertTrue(system.getAvailablePhysicalMemorySize() > 0);
        // Physical memory must be positive, while the paging file may be 0.
        assertTrue(system.getAvailablePagingFileSize() >= 0);
    }

    @Test
    public void monitorsProbesAtItsPeriod() throws Exception {
        File data = new File(folder.getRoot(), "probes.txt");
        long start = System.nanoTime();
        assertTrue(system.startProbeMonitoring(data.getPath(), 100));
        // A second start while monitoring runs is refused.
        assertFalse(system.startProbeMonitoring(data.getPath(), 100));
        long deadline = start + TimeUnit.SECONDS.toNanos(5);
        // Waits up to five seconds for at least three lines in the data file.
        while (Files.readAllLines(data.toPath()).size() < 3 && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(system.stopProbeMonitoring());
        // A second stop is refused too.
        assertFalse(system.stopProbeMonitoring());
        assertTrue(Files.readAllLines(data.toPath()).size() >= 3);
        // With the period of 100 taken as milliseconds, three lines need at least two periods
        // after the first, so at least 200 ms must have passed.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
    }

    /** Started in a child JVM by generatesANativeCrash. */
    public static class NativeCrash {
        public static void main(String[] args) {
            // Runs in its own JVM because the crash ends the process that makes it.
            new HCMSystem().generateNativeCrash();
        }
    }

    @Test
    public void generatesANativeCrash() throws Exception {
        // Same JNA library path and class path as this JVM; -XX:-CreateCoredumpOnCrash skips the
        // core dump and -XX:ErrorFile puts the crash log in the temporary folder, %p being the
        // process id.
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djna.library.path=" + System.getProperty("jna.library.path"), "-XX:-CreateCoredumpOnCrash",
                "-XX:ErrorFile=" + folder.getRoot() + "/hs_err_%p.log", "-cp", System.getProperty("java.class.path"),
                NativeCrash.class.getName()).redirectErrorStream(true).start();
        // All output is read before waiting, so the child never blocks on a full pipe; stderr is
        // merged into it.
        String output = new String(readAll(child), StandardCharsets.UTF_8);
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertNotEquals(0, child.exitValue());
        // The JVM's crash report must name SIGSEGV; the whole output is the failure message.
        assertTrue(output, output.contains("SIGSEGV"));
    }

    private static byte[] readAll(Process process) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = process.getInputStream().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void setsAndReadsTheBacklight() {
        assertTrue(system.setScreenBacklightLevel(40));
        // 101 is refused and leaves the level at 40.
        assertFalse(system.setScreenBacklightLevel(101));
        assertEquals(40, system.getScreenBacklightLevel());
    }

    @Test
    public void calibratesTheTouchScreenOnlyWhenEnabled() throws Exception {
        system.setTouchScreenEnable(false);
        assertFalse(system.isTouchScreenEnabled());
        // Calibration is refused while the touch screen is disabled and accepted once it is
        // enabled.
        assertFalse(system.doTouchScreenCalibration());
        system.setTouchScreenEnable(true);
        assertTrue(system.isTouchScreenEnabled());
        assertTrue(system.doTouchScreenCalibration());
        assertTrue(system.doTouchScreenClearCalibration());
    }

    @Test
    public void refusesEveryLicence() {
        // Without a licence, opening fails and every query gives false or null.
        assertFalse(system.openLicense(() -> { }, () -> { }, features -> { }, IHCMLicense.LicenseMode.PC_Pro));
        assertFalse(system.isLicenseOpened());
        assertFalse(system.isFeatureAvailable(LICFeature.LICF_Capture_Base));
        assertFalse(system.isPackageAvailable(LICPackage.LICP_Viewer));
        assertNull(system.getPackageInfo(LICPackage.LICP_Viewer));
        assertNull(system.getFeatureInfo(LICFeature.LICF_Capture_Base));
        assertNull(system.encrypt(new byte[] {1, 2}));
        assertNull(system.decrypt(new byte[] {1, 2}));
        assertFalse(system.reopenLicenseAndFeature());
        // The product description throws a RuntimeException with this message, and the current
        // date is not supported at all.
        assertEquals("License error !", assertThrows(RuntimeException.class, system::getProductDescription).getMessage());
        assertThrows(UnsupportedOperationException.class, system::getCurrentDate);
    }

    @Test
    public void findsNoLicenceKey() throws Exception {
        assertFalse(system.isProtected());
        assertFalse(system.canAccessToLicense());
        for (HCMSystemHASPException e : Arrays.asList(
                assertThrows(HCMSystemHASPException.class, () -> system.createC2VFile(new File(folder.getRoot(), "key.c2v").getPath(), true)),
                assertThrows(HCMSystemHASPException.class, () -> system.updateFromV2CFile(new File(folder.getRoot(), "key.v2c").getPath())))) {
            // Both HASP calls fail with error code 7 and its description as the message.
            assertEquals(7, e.getErrorCode());
            assertEquals("HASP key not found", e.getMessage());
        }
        // No key means no feature is available.
        assertTrue(system.getCurrentFeatureAvailable().isEmpty());
        // Detection monitoring starts and stops even though no key is present.
        assertTrue(system.startLicenceDetectionMonitoring(() -> { }));
        assertTrue(system.isLicenceDetectionMonitoringStarted());
        system.stopLicenceDetectionMonitoring();
        assertFalse(system.isLicenceDetectionMonitoringStarted());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void refusesAnUnknownFeatureId() {
        // An id equal to the number of constants matches none of them, so getFromId throws.
        LICFeature.getFromId(LICFeature.values().length);
    }
}
