/*
 * Declares the JNA binding to the native recodt library: each method maps by name to an exported
 * function, and session numbers and DIB handles are passed as Java ints. Callers open a session
 * with DT_Init, pass its number to the threshold functions, then close it with DT_Done.
 */
import com.sun.jna.Library;
import com.sun.jna.Native;

public interface RecoDTApi extends Library {
    /**
     * Loaded once, when the interface is first initialized; the name 'recodt' is resolved against
     * jna.library.path and the system search path, so those must be set before the first use of
     * INSTANCE.
     */
    public static RecoDTApi INSTANCE = 
            Native.loadLibrary("recodt", 
                    RecoDTApi.class);
    
    /**
     * Returns the session number that every other call takes as iSessionNumber.
     */
    int DT_Init(String user, String password);
    void DT_Threshold(int iSessionNumber, int hDIB, int iLimitLevel);
    int DT_AutoThreshold(int iSessionNumber, int hDIB, int iMode);
    void DT_DynamicThresholdMinMax( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int  iDynLevel);
    void DT_DynamicThresholdAverage( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int iDynLevel);
    void DT_AdvancedThresholdDeviation( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int iDynLevel);
    void DT_AdvancedThresholdVariance( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int iDynLevel);
    void DT_EdgeThreshold( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int  iEdgeLevel);
    void DT_AdaptiveThresholdMinMax( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int iFilterLevel);
    void DT_AdaptiveThresholdAverage( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int  iLimitLevel, int  iFilterLevel);
    void DT_BackTrackThresholdMinMax( int  iSessionNumber, int hDIB, int iLocalRadiusX, int  iLocalRadiusY, int iLimitLevel, int iDividePercentLevel, int iStepLevel);
    void DT_AdaptiveThresholdBackTrack( int iSessionNumber, int hDIB, int iLocalRadiusX, int iLocalRadiusY, int iLimitLevel, int iStepLevel) ;
    void DT_BackTrackThresholdAverage( int iSessionNumber, int hDIB, int iLocalRadiusX,int  iLocalRadiusY, int iLimitLevel, int  iDividePercentLevel, int iStepLevel);
    void DT_Done(int iSessionNumber);
    }
