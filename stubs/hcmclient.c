/*
 * Stand-in for HCMClient.dll, the instrument's device library, for Linux machines without the
 * instrument. It is not the device: it keeps the device's state in memory, reads the device's
 * events from the file named by HCMCLIENT_EVENTS, takes the removable drives from
 * HCMCLIENT_REMOVABLE, does the debug probes on /proc and resizes images with stb. It carries no
 * licence envelope and no HASP key: every licence is refused.
 * Only the functions that the Java library calls are here.
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#include <stb/stb_image.h>
#include <stb/stb_image_resize.h>
#include <stb/stb_image_write.h>

#define EXPORT __attribute__((visibility("default")))

/* BatteryInfo_t and BatteriesInfo_t as IHCMPowerManagementNative lays them out (boolean: int) */
typedef struct {
	int bPresent;
	int iLevel;
	int iLife;
	int bCharging;
	double dTemp;
	int bExtractible;
	char tcSN[32];
	double voltage;
	double rate;
	int slotIdx;
} BatteryInfo_t;

typedef struct {
	BatteryInfo_t rBatteryEquivalent;
	BatteryInfo_t rBattery1;
	BatteryInfo_t rBattery2;
} BatteriesInfo_t;

typedef void (*USBEvent_cb)(void);
typedef void (*PowerTypeChanged_cb)(int powerType);
typedef void (*BatteryLevelChanged_cb)(BatteriesInfo_t *rBatteriesInfo);
typedef void (*FrontPanelEvent_cb)(int eventId, int nRepeat, int longPress);
typedef void (*LicenseDetected_cb)(void);

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static USBEvent_cb usbCallbacks[2];
static PowerTypeChanged_cb powerTypeCallback;
static BatteryLevelChanged_cb batteryLevelCallback;
static FrontPanelEvent_cb frontPanelCallback;
static LicenseDetected_cb licenseDetectedCallback;
static BatteriesInfo_t batteries;
/* Bumped by HCMC_Terminate: an events thread of an older generation delivers nothing more */
static int generation;

static int powerSaveMode = 0;
static int backlightLevel = 100;
static int touchScreenEnabled = 1;

/* region LIFECYCLE AND EVENTS */

EXPORT int HCMC_Initialize(void)
{
	return 1;
}

static void *eventsThread(void *arg)
{
	FILE *events = arg;
	char line[256];
	pthread_mutex_lock(&lock);
	int myGeneration = generation;
	pthread_mutex_unlock(&lock);

	while (fgets(line, sizeof line, events)) {
		int type, n, present, level, life, charging, extractible, slot, id, repeat, longPress;
		double temp, voltage, rate;
		char sn[32];

		pthread_mutex_lock(&lock);
		int live = myGeneration == generation;
		USBEvent_cb usb[2] = { usbCallbacks[0], usbCallbacks[1] };
		PowerTypeChanged_cb powerType = powerTypeCallback;
		BatteryLevelChanged_cb batteryLevel = batteryLevelCallback;
		FrontPanelEvent_cb frontPanel = frontPanelCallback;
		pthread_mutex_unlock(&lock);
		if (!live)
			break;

		if (sscanf(line, "usb %d", &type) == 1 && (type == 0 || type == 1)) {
			if (usb[type])
				usb[type]();
		} else if (sscanf(line, "power %d", &type) == 1) {
			if (powerType)
				powerType(type);
		} else if (sscanf(line, "battery %d %d %d %d %d %lf %d %31s %lf %lf %d", &n, &present, &level, &life,
				&charging, &temp, &extractible, sn, &voltage, &rate, &slot) == 11 && n >= 0 && n <= 2) {
			BatteriesInfo_t copy;
			pthread_mutex_lock(&lock);
			BatteryInfo_t *battery = n == 0 ? &batteries.rBatteryEquivalent : n == 1 ? &batteries.rBattery1 : &batteries.rBattery2;
			battery->bPresent = present;
			battery->iLevel = level;
			battery->iLife = life;
			battery->bCharging = charging;
			battery->dTemp = temp;
			battery->bExtractible = extractible;
			strncpy(battery->tcSN, sn, sizeof battery->tcSN);
			battery->voltage = voltage;
			battery->rate = rate;
			battery->slotIdx = slot;
			copy = batteries;
			pthread_mutex_unlock(&lock);
			if (batteryLevel)
				batteryLevel(&copy);
		} else if (sscanf(line, "panel %d %d %d", &id, &repeat, &longPress) == 3) {
			if (frontPanel)
				frontPanel(id, repeat, longPress);
		} else {
			fprintf(stderr, "HCMClient stand-in: malformed event line: %s", line);
		}
	}
	fclose(events);
	return NULL;
}

EXPORT int HCMC_StartEvent(void)
{
	const char *path = getenv("HCMCLIENT_EVENTS");
	if (!path)
		return 1;
	FILE *events = fopen(path, "r");
	if (!events)
		return 0;
	pthread_t thread;
	if (pthread_create(&thread, NULL, eventsThread, events) != 0) {
		fclose(events);
		return 0;
	}
	pthread_detach(thread);
	return 1;
}

EXPORT void HCMC_Terminate(void)
{
	pthread_mutex_lock(&lock);
	generation++;
	usbCallbacks[0] = usbCallbacks[1] = NULL;
	powerTypeCallback = NULL;
	batteryLevelCallback = NULL;
	frontPanelCallback = NULL;
	licenseDetectedCallback = NULL;
	pthread_mutex_unlock(&lock);
}

/* endregion */

/* region USB AND POWER */

EXPORT int HCMC_RegisterUSBEvent(int eventType, USBEvent_cb onEvent)
{
	if (eventType != 0 && eventType != 1)
		return 0;
	pthread_mutex_lock(&lock);
	usbCallbacks[eventType] = onEvent;
	pthread_mutex_unlock(&lock);
	return 1;
}

EXPORT void HCMC_UnregisterUSBEvent(int eventType)
{
	if (eventType != 0 && eventType != 1)
		return;
	pthread_mutex_lock(&lock);
	usbCallbacks[eventType] = NULL;
	pthread_mutex_unlock(&lock);
}

EXPORT int HCMC_RegisterPowerTypeChanged(PowerTypeChanged_cb callback)
{
	pthread_mutex_lock(&lock);
	powerTypeCallback = callback;
	pthread_mutex_unlock(&lock);
	return 1;
}

EXPORT void HCMC_UnregisterPowerTypeChanged(void)
{
	HCMC_RegisterPowerTypeChanged(NULL);
}

EXPORT int HCMC_RegisterBatteryLevelChanged(BatteryLevelChanged_cb callback)
{
	pthread_mutex_lock(&lock);
	batteryLevelCallback = callback;
	pthread_mutex_unlock(&lock);
	return 1;
}

EXPORT void HCMC_UnregisterBatteryLevelChanged(void)
{
	HCMC_RegisterBatteryLevelChanged(NULL);
}

EXPORT int HCMC_SetPowerSaveMode(int level)
{
	if (level < 0 || level > 2)
		return 0;
	powerSaveMode = level;
	return 1;
}

EXPORT int HCMC_GetPowerSaveMode(int *psm)
{
	*psm = powerSaveMode;
	return 1;
}

/* endregion */

/* region FRONT PANEL */

static int toggleAppPid;
static char *toggleAppPath;
static char *toggleAppClassName;
static int toggleAppShown;

EXPORT int HCMC_SetFrontPanelEvent(FrontPanelEvent_cb callback)
{
	pthread_mutex_lock(&lock);
	frontPanelCallback = callback;
	pthread_mutex_unlock(&lock);
	return 1;
}

EXPORT void HCMC_TerminateToggleApp(void)
{
	free(toggleAppPath);
	free(toggleAppClassName);
	toggleAppPath = toggleAppClassName = NULL;
	toggleAppPid = toggleAppShown = 0;
}

EXPORT int HCMC_InitializeToggleApp(int pidPanelApp, const char *toggleAppFullPath, const char *targetWindowClassName)
{
	struct stat st;
	HCMC_TerminateToggleApp();
	if (stat(toggleAppFullPath, &st) != 0 || !S_ISREG(st.st_mode) || access(toggleAppFullPath, X_OK) != 0)
		return 0;
	toggleAppPid = pidPanelApp;
	toggleAppPath = strdup(toggleAppFullPath);
	toggleAppClassName = strdup(targetWindowClassName ? targetWindowClassName : "");
	return 1;
}

EXPORT int HCMC_ToggleApp(void)
{
	if (!toggleAppPath)
		return 0;
	toggleAppShown = !toggleAppShown;
	return 1;
}

/* endregion */

/* region SCREEN */

EXPORT int HCMC_GetScreenBacklightLevel(int *level)
{
	*level = backlightLevel;
	return 1;
}

EXPORT int HCMC_SetScreenBacklightLevel(int level)
{
	if (level < 0 || level > 100)
		return 0;
	backlightLevel = level;
	return 1;
}

EXPORT int HCMC_TouchScreen_Enable(int enable)
{
	touchScreenEnabled = enable != 0;
	return 1;
}

EXPORT int HCMC_TouchScreen_IsEnabled(int *isEnabled)
{
	*isEnabled = touchScreenEnabled;
	return 1;
}

EXPORT int HCMC_TouchScreen_DoCalibration(void)
{
	return touchScreenEnabled;
}

EXPORT int HCMC_TouchScreen_DoClearCalibration(void)
{
	return touchScreenEnabled;
}

/* endregion */

/* region FILE SYSTEM */

EXPORT int HCMC_IsRemovableDrive(const char *driveLetter, int *pIsRemovable)
{
	const char *removable = getenv("HCMCLIENT_REMOVABLE");
	if (strlen(driveLetter) != 2 || !isalpha((unsigned char) driveLetter[0]) || driveLetter[1] != ':')
		return 0;
	*pIsRemovable = 0;
	for (const char *p = removable; p && p[0] && p[1]; p += 2)
		if (toupper((unsigned char) p[0]) == toupper((unsigned char) driveLetter[0]) && p[1] == ':')
			*pIsRemovable = 1;
	return 1;
}

/* endregion */

/* region DEBUG */

static void readCPUTimes(unsigned long long *idle, unsigned long long *total)
{
	unsigned long long v[8] = {0};
	FILE *stat = fopen("/proc/stat", "r");
	if (stat) {
		if (fscanf(stat, "cpu %llu %llu %llu %llu %llu %llu %llu %llu", &v[0], &v[1], &v[2], &v[3], &v[4], &v[5], &v[6], &v[7]) < 4)
			memset(v, 0, sizeof v);
		fclose(stat);
	}
	*idle = v[3] + v[4];
	*total = 0;
	for (int i = 0; i < 8; i++)
		*total += v[i];
}

EXPORT double HCMC_GetCPULoad(void)
{
	unsigned long long idle1, total1, idle2, total2;
	readCPUTimes(&idle1, &total1);
	usleep(100000);
	readCPUTimes(&idle2, &total2);
	if (total2 <= total1)
		return 0;
	return 100.0 * (1.0 - (double) (idle2 - idle1) / (double) (total2 - total1));
}

static long long readMemInfo(const char *key)
{
	char line[256];
	long long kB = 0;
	size_t len = strlen(key);
	FILE *meminfo = fopen("/proc/meminfo", "r");
	if (!meminfo)
		return 0;
	while (fgets(line, sizeof line, meminfo))
		if (strncmp(line, key, len) == 0 && line[len] == ':')
			sscanf(line + len + 1, "%lld", &kB);
	fclose(meminfo);
	return kB * 1024;
}

EXPORT long long HCMC_GetAvailablePhysicalMemorySize(void)
{
	return readMemInfo("MemAvailable");
}

EXPORT long long HCMC_GetAvailablePagingFileSize(void)
{
	return readMemInfo("SwapFree");
}

static pthread_t probeThread;
static volatile int probeRunning;
static FILE *probeFile;
static int probePeriod;

static void *probeMonitoring(void *arg)
{
	(void) arg;
	while (probeRunning) {
		fprintf(probeFile, "%ld %.1f %lld\n", (long) time(NULL), HCMC_GetCPULoad(), HCMC_GetAvailablePhysicalMemorySize());
		fflush(probeFile);
		for (int slept = 0; probeRunning && slept < probePeriod; slept += 10)
			usleep(10000);
	}
	return NULL;
}

EXPORT int HCMC_StartProbeMonitoring(const char *monitoringDataFile, int nPeriod)
{
	if (probeRunning || nPeriod <= 0)
		return 0;
	probeFile = fopen(monitoringDataFile, "a");
	if (!probeFile)
		return 0;
	probePeriod = nPeriod;
	probeRunning = 1;
	if (pthread_create(&probeThread, NULL, probeMonitoring, NULL) != 0) {
		probeRunning = 0;
		fclose(probeFile);
		return 0;
	}
	return 1;
}

EXPORT int HCMC_StopProbeMonitoring(void)
{
	if (!probeRunning)
		return 0;
	probeRunning = 0;
	pthread_join(probeThread, NULL);
	fclose(probeFile);
	return 1;
}

EXPORT void HCMC_GenerateNativeCrash(void)
{
	*(volatile int *) NULL = 0;
}

/* endregion */

/* region IMAGE */

typedef struct {
	pthread_t thread;
	char *src;
	char *dst;
	int width;
	int height;
	int keepRatio;
	int joined;
	int succeeded;
} ResizeTask;

static int writeImage(const char *dst, int w, int h, int channels, const unsigned char *pixels)
{
	const char *ext = strrchr(dst, '.');
	if (!ext)
		return 0;
	if (strcasecmp(ext, ".png") == 0)
		return stbi_write_png(dst, w, h, channels, pixels, w * channels);
	if (strcasecmp(ext, ".bmp") == 0)
		return stbi_write_bmp(dst, w, h, channels, pixels);
	if (strcasecmp(ext, ".jpg") == 0 || strcasecmp(ext, ".jpeg") == 0)
		return stbi_write_jpg(dst, w, h, channels, pixels, 90);
	return 0;
}

static void *resizeImage(void *arg)
{
	ResizeTask *task = arg;
	int w, h, channels;
	unsigned char *in = stbi_load(task->src, &w, &h, &channels, 0);
	if (!in)
		return NULL;
	int tw = task->width, th = task->height;
	if (task->keepRatio) {
		double scale = (double) tw / w < (double) th / h ? (double) tw / w : (double) th / h;
		tw = (int) (w * scale + 0.5);
		th = (int) (h * scale + 0.5);
	}
	if (tw > 0 && th > 0) {
		unsigned char *out = malloc((size_t) tw * th * channels);
		task->succeeded = out && stbir_resize_uint8(in, w, h, 0, out, tw, th, 0, channels)
				&& writeImage(task->dst, tw, th, channels, out);
		free(out);
	}
	stbi_image_free(in);
	return NULL;
}

EXPORT void *HCMC_ResizeImageAsync(const char *src, const char *dst, int height, int width, int keepRatio)
{
	ResizeTask *task = calloc(1, sizeof *task);
	task->src = strdup(src);
	task->dst = strdup(dst);
	task->width = width;
	task->height = height;
	task->keepRatio = keepRatio;
	if (pthread_create(&task->thread, NULL, resizeImage, task) != 0)
		task->joined = 1;
	return task;
}

EXPORT int HCMC_WaitResizeImageAsync(ResizeTask *task, int timeout)
{
	if (task->joined)
		return 1;
	if (timeout < 0) {
		task->joined = pthread_join(task->thread, NULL) == 0;
	} else {
		struct timespec until;
		clock_gettime(CLOCK_REALTIME, &until);
		until.tv_sec += timeout / 1000;
		until.tv_nsec += (timeout % 1000) * 1000000L;
		if (until.tv_nsec >= 1000000000L) {
			until.tv_sec++;
			until.tv_nsec -= 1000000000L;
		}
		task->joined = pthread_timedjoin_np(task->thread, NULL, &until) == 0;
	}
	return task->joined;
}

EXPORT int HCMC_GetResizeImageAsyncStatusAndClose(ResizeTask *task)
{
	HCMC_WaitResizeImageAsync(task, -1);
	int succeeded = task->succeeded;
	free(task->src);
	free(task->dst);
	free(task);
	return succeeded;
}

/* endregion */

/* region LICENCE: no envelope and no key, so every licence is refused */

#define HASP_KEY_NOT_FOUND 7

EXPORT int HCMC_IsProtected(void)
{
	return 0;
}

EXPORT int HCMCB_IsProtected(void)
{
	return 0;
}

EXPORT int HCMCB_CanAccessToLicense(void)
{
	return 0;
}

EXPORT int HCMCB_CreateC2V(const char *c2vFilename, int onlyFingerprint)
{
	(void) c2vFilename;
	(void) onlyFingerprint;
	return HASP_KEY_NOT_FOUND;
}

EXPORT int HCMCB_UpdateFromV2C(const char *v2cFilename)
{
	(void) v2cFilename;
	return HASP_KEY_NOT_FOUND;
}

EXPORT const char *HCMCB_GetErrorDescription(int errorCode)
{
	return errorCode == HASP_KEY_NOT_FOUND ? "HASP key not found" : "Unknown HASP error";
}

EXPORT int HCMCB_GetFeatureAvailableForViewer(int **featureAvailableArray, int *featureAvailableCount)
{
	*featureAvailableArray = malloc(sizeof(int));
	*featureAvailableCount = 0;
	return *featureAvailableArray != NULL;
}

EXPORT void HCMCB_FreeFeatureAvailableForViewer(int *featureAvailableArray)
{
	free(featureAvailableArray);
}

EXPORT int HCMCB_StartLicenceDetectionMonitoring(LicenseDetected_cb licenseDetectedEvent)
{
	pthread_mutex_lock(&lock);
	licenseDetectedCallback = licenseDetectedEvent;
	pthread_mutex_unlock(&lock);
	return 1;
}

EXPORT void HCMCB_StopLicenceDetectionMonitoring(void)
{
	HCMCB_StartLicenceDetectionMonitoring(NULL);
}

/* endregion */
