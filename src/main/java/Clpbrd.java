import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA mapping for the clipboard calls of user32. Method names must match the DLL's exported names,
 * and every handle is passed as a 32-bit int.
 */
public interface Clpbrd extends Library {
    public static Clpbrd INSTANCE = 
            Native.loadLibrary("user32", 
                    Clpbrd.class);

    boolean OpenClipboard(int hWndNewOwner);
    int GetClipboardData(int uFormat);
    boolean EmptyClipboard();
    int SetClipboardData(int uFormat, int hMem);
    boolean CloseClipboard();
    }
