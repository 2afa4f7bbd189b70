import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA mapping for ole32's OleDuplicateData, which copies the data of a memory handle into a new
 * handle that the caller owns. Every handle is passed as a 32-bit int.
 */
public interface Ole32 extends Library {
    public static Ole32 INSTANCE = 
            Native.loadLibrary("ole32", 
                    Ole32.class);

    int OleDuplicateData(int hSrc, int cfFormat, int uiFlags);
    }
