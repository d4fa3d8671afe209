package cn.lorreren.sdk;

import cn.lorreren.sdk.log.SdkLogger;

/**
 * Java bindings for the native library. The native methods work only after loadLibrary has
 * succeeded.
 */
public class NativeEncode {
    private native static String enBlackBoxData(String token, String data);

    private native static String enLocalDemote(String data);

    private native static String deLocalDemote(String token);

    private native static String enDeviceId(String blackData);

    private native static byte[] decodeDex(byte[] in, int size);

    private native static String enProfileData(String token, String data);

    private native static String getHello(String token);

    /**
     * A load failure is logged, not thrown, so later native calls raise UnsatisfiedLinkError
     * instead.
     */
    public static void loadLibrary(String str) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            System.loadLibrary("lorreren");
            SdkLogger.info("TD", (System.currentTimeMillis() - currentTimeMillis) + "ms");
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            SdkLogger.error("TD", "load library error");
            unsatisfiedLinkError.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input, when the output matches the error marker, or when the
     * native call throws an Error.
     */
    public static byte[] decodeDexMethod(byte[] data, int size) {
        byte[] decodedData = null;

        if (null == data || data.length == 0) {
            return decodedData;
        }

        // A size of 0 means the whole array. For example, a 512-byte array with size 0 passes 512.
        int realSize = size;
        if (realSize == 0 && data.length != 0) {
            realSize = data.length;
        }

        try {
            decodedData = decodeDex(data, realSize);
            // marker the native decoder returns instead of a valid dex stream
            byte[] byteError = {84, 79, 78, 71, 68, 85, 78};
            // The output is accepted unless its first seven bytes all equal the marker.
            if (decodedData[0] != byteError[0]
                    || decodedData[1] != byteError[1]
                    || decodedData[2] != byteError[2]
                    || decodedData[3] != byteError[3]
                    || decodedData[4] != byteError[4]
                    || decodedData[5] != byteError[5]
                    || decodedData[6] != byteError[6]) {
                return decodedData;
            } else {
                SdkLogger.info("TD", "input dex stream is error");
            }
        } catch (Error e) {
            SdkLogger.error("TD", "load decodeDex method error");
            e.printStackTrace();
        }

        return null;
    }
}
