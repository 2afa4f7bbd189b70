/* Stand-in for Windows' ole32 OleDuplicateData, loaded by JNA as libole32.so (see README).
 * A memory handle is a file descriptor, as in the user32 stand-in; the copy is a new memfd_create
 * file with the same bytes, which the caller owns. */
#define _GNU_SOURCE
#include <sys/mman.h>
#include <sys/sendfile.h>
#include <sys/stat.h>
#include <unistd.h>

int OleDuplicateData(int hSrc, int cfFormat, int uiFlags)
{
	struct stat st;
	off_t offset = 0;
	int hCopy;
	if (fstat(hSrc, &st) != 0) return 0;
	hCopy = memfd_create("DIB", 0);
	if (sendfile(hCopy, hSrc, &offset, st.st_size) != st.st_size) { close(hCopy); return 0; }
	return hCopy;
}
