/* Stand-in for Windows' user32 clipboard calls, loaded by JNA as libuser32.so (see README).
 * The CF_DIB content of the clipboard is the BMP file clipboard.bmp in the working directory.
 * A memory handle is the file descriptor of a memfd_create file holding a DIB. As on Windows, the
 * clipboard stays locked while it is open, and EmptyClipboard frees the handle GetClipboardData gave. */
#define _GNU_SOURCE
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>

#define CF_DIB 8
#define CLIPBOARD_FILE "clipboard.bmp"
#define FILE_HEADER_SIZE 14

static int isOpen, clipboardData;

int OpenClipboard(int hWndNewOwner) { if (isOpen) return 0; return isOpen = 1; }

int CloseClipboard(void) { isOpen = 0; return 1; }

int EmptyClipboard(void)
{
	remove(CLIPBOARD_FILE);
	if (clipboardData) close(clipboardData);
	clipboardData = 0;
	return 1;
}

int GetClipboardData(int uFormat)
{
	FILE *f;
	char buffer[65536];
	size_t n;
	int hMem;
	if (uFormat != CF_DIB || !(f = fopen(CLIPBOARD_FILE, "rb"))) return 0;
	hMem = memfd_create("DIB", 0);
	fseek(f, FILE_HEADER_SIZE, SEEK_SET);
	while ((n = fread(buffer, 1, sizeof buffer, f)) > 0)
		write(hMem, buffer, n);
	fclose(f);
	return clipboardData = hMem;
}

static void put32(unsigned char *p, uint32_t v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static uint32_t get32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

int SetClipboardData(int uFormat, int hMem)
{
	struct stat st;
	unsigned char header[FILE_HEADER_SIZE] = { 'B', 'M' }, *dib;
	uint32_t infoSize, bitCount, compression, colors;
	FILE *f;
	if (uFormat != CF_DIB || fstat(hMem, &st) != 0 || st.st_size < 40) return 0;
	dib = mmap(NULL, st.st_size, PROT_READ, MAP_SHARED, hMem, 0);
	if (dib == MAP_FAILED) return 0;
	if (!(f = fopen(CLIPBOARD_FILE, "wb"))) { munmap(dib, st.st_size); return 0; }
	/* The pixels follow the info header, its colour table and, for BI_BITFIELDS, three masks. */
	infoSize = get32(dib);
	bitCount = dib[14] | dib[15] << 8;
	compression = get32(dib + 16);
	colors = get32(dib + 32);
	if (colors == 0 && bitCount <= 8) colors = 1u << bitCount;
	put32(header + 2, FILE_HEADER_SIZE + st.st_size);
	put32(header + 10, FILE_HEADER_SIZE + infoSize + colors * 4 + (compression == 3 && infoSize == 40 ? 12 : 0));
	fwrite(header, 1, FILE_HEADER_SIZE, f);
	fwrite(dib, 1, st.st_size, f);
	fclose(f);
	munmap(dib, st.st_size);
	close(hMem);
	return hMem;
}
