/* Stand-in for the maker's recodt library, loaded by JNA as librecodt.so (see README).
 * hDIB is a memory handle of the user32 stand-in: the file descriptor of a file holding a DIB.
 * Every threshold call turns a 24- or 32-bit uncompressed DIB black and white in place, by each
 * pixel's gray value; other DIBs are left as they are. There is no user or licence logic. */
#include <stdint.h>
#include <stdlib.h>
#include <sys/mman.h>
#include <sys/stat.h>

enum level { FIXED, MEAN_OF_IMAGE, LOCAL_MINMAX, LOCAL_MEAN };

static int lastSession;

static int32_t get32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

/* Returns the level used: the fixed or mean one, or 0 for the local ones; -1 if the DIB is left. */
static int binarize(int hDIB, enum level kind, int limitLevel, int radiusX, int radiusY)
{
	struct stat st;
	unsigned char *dib, *bits;
	int32_t width, height;
	int bytesPerPixel, stride, x, y, i, j, level = limitLevel;
	long sum = 0;
	unsigned char *gray;
	if (fstat(hDIB, &st) != 0 || st.st_size < 40) return -1;
	dib = mmap(NULL, st.st_size, PROT_READ | PROT_WRITE, MAP_SHARED, hDIB, 0);
	if (dib == MAP_FAILED) return -1;
	width = get32(dib + 4);
	height = abs(get32(dib + 8));
	bytesPerPixel = (dib[14] | dib[15] << 8) / 8;
	stride = (width * bytesPerPixel + 3) & ~3;
	bits = dib + get32(dib) + get32(dib + 32) * 4;
	if ((bytesPerPixel != 3 && bytesPerPixel != 4) || get32(dib + 16) != 0 || width <= 0 || height == 0
			|| bits + (long)stride * height > dib + st.st_size) {
		munmap(dib, st.st_size);
		return -1;
	}
	gray = malloc((size_t)width * height);
	for (y = 0; y < height; y++)
		for (x = 0; x < width; x++) {
			unsigned char *p = bits + (long)y * stride + x * bytesPerPixel;
			gray[(long)y * width + x] = (p[2] * 299 + p[1] * 587 + p[0] * 114) / 1000;
			sum += gray[(long)y * width + x];
		}
	if (kind == MEAN_OF_IMAGE) level = sum / ((long)width * height);
	for (y = 0; y < height; y++)
		for (x = 0; x < width; x++) {
			unsigned char *p = bits + (long)y * stride + x * bytesPerPixel;
			if (kind == LOCAL_MINMAX || kind == LOCAL_MEAN) {
				int min = 255, max = 0;
				long localSum = 0, count = 0;
				for (j = y - radiusY; j <= y + radiusY; j++)
					for (i = x - radiusX; i <= x + radiusX; i++)
						if (i >= 0 && i < width && j >= 0 && j < height) {
							int g = gray[(long)j * width + i];
							if (g < min) min = g;
							if (g > max) max = g;
							localSum += g;
							count++;
						}
				if (max - min < limitLevel) level = 128;
				else level = kind == LOCAL_MINMAX ? (min + max) / 2 : localSum / count;
			}
			p[0] = p[1] = p[2] = gray[(long)y * width + x] < level ? 0 : 255;
		}
	free(gray);
	munmap(dib, st.st_size);
	return kind == LOCAL_MINMAX || kind == LOCAL_MEAN ? 0 : level;
}

int DT_Init(const char *user, const char *password) { return ++lastSession; }
void DT_Done(int iSessionNumber) {}
void DT_Threshold(int iSessionNumber, int hDIB, int iLimitLevel)
{ binarize(hDIB, FIXED, iLimitLevel, 0, 0); }
int DT_AutoThreshold(int iSessionNumber, int hDIB, int iMode)
{ return binarize(hDIB, MEAN_OF_IMAGE, 0, 0, 0); }
void DT_DynamicThresholdMinMax(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iDynLevel)
{ binarize(hDIB, LOCAL_MINMAX, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_DynamicThresholdAverage(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iDynLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_AdvancedThresholdDeviation(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iDynLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_AdvancedThresholdVariance(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iDynLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_EdgeThreshold(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iEdgeLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_AdaptiveThresholdMinMax(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iFilterLevel)
{ binarize(hDIB, LOCAL_MINMAX, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_AdaptiveThresholdAverage(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iFilterLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_BackTrackThresholdMinMax(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iDividePercentLevel, int iStepLevel)
{ binarize(hDIB, LOCAL_MINMAX, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_AdaptiveThresholdBackTrack(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iStepLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
void DT_BackTrackThresholdAverage(int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iDividePercentLevel, int iStepLevel)
{ binarize(hDIB, LOCAL_MEAN, iLimitLevel, iLocalRadiusX, iLocalRadiusY); }
