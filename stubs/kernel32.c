/*
 * Stand-in for Windows' Kernel32.dll, for Linux machines: only the two calls that HCMFileSystem
 * makes, DeleteFileW and MoveFileExW, over the wide-character paths that JNA's W32 Unicode options
 * pass (wchar_t, UTF-32 on Linux), done with unlink and rename.
 */
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>
#include <wchar.h>

#define EXPORT __attribute__((visibility("default")))

/* UTF-8 copy of a wide-character path, to be freed by the caller */
static char *toUTF8(const wchar_t *path)
{
	char *utf8 = malloc(wcslen(path) * 4 + 1), *p = utf8;
	if (!utf8)
		return NULL;
	for (; *path; path++) {
		unsigned int c = (unsigned int) *path;
		if (c < 0x80) {
			*p++ = (char) c;
		} else if (c < 0x800) {
			*p++ = (char) (0xC0 | c >> 6);
			*p++ = (char) (0x80 | (c & 0x3F));
		} else if (c < 0x10000) {
			*p++ = (char) (0xE0 | c >> 12);
			*p++ = (char) (0x80 | (c >> 6 & 0x3F));
			*p++ = (char) (0x80 | (c & 0x3F));
		} else {
			*p++ = (char) (0xF0 | c >> 18);
			*p++ = (char) (0x80 | (c >> 12 & 0x3F));
			*p++ = (char) (0x80 | (c >> 6 & 0x3F));
			*p++ = (char) (0x80 | (c & 0x3F));
		}
	}
	*p = '\0';
	return utf8;
}

EXPORT int DeleteFileW(const wchar_t *lpFileName)
{
	char *path = toUTF8(lpFileName);
	int deleted = path && unlink(path) == 0;
	free(path);
	return deleted;
}

EXPORT int MoveFileExW(const wchar_t *lpExistingFileName, const wchar_t *lpNewFileName, unsigned int dwFlags)
{
	(void) dwFlags;
	char *from = toUTF8(lpExistingFileName), *to = toUTF8(lpNewFileName);
	int moved = from && to && rename(from, to) == 0;
	free(from);
	free(to);
	return moved;
}
