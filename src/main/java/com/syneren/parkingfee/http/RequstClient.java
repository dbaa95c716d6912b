/*
 * Sends POST requests through one AsyncHttpClient shared by the whole process. It is created once
 * in a static block with a 25-second timeout, so every post uses the same client and timeout.
 * file2Byte reads a whole file into a byte array in memory.
 */
package com.syneren.parkingfee.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RequstClient {
    private static AsyncHttpClient mClient;
    /**
     * In milliseconds, as setTimeout expects, so 25000 is 25 seconds.
     */
    public static final int TimeoutConnection = 25000;
    static {
        mClient = new AsyncHttpClient();
        mClient.setTimeout(TimeoutConnection);
    }



    public static void post(String url, RequestParams requestParams,
                            HttpResponseHandler responseHandler) {
        mClient.post(url, requestParams, responseHandler);
    }
    public static byte[] file2Byte(File fontFile) throws IOException {
        BufferedInputStream  in = new BufferedInputStream(new FileInputStream(fontFile ));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte [] bytes = new byte[1024];
        int i = 0 ;
        // read returns -1 at end of file. Only i bytes are written, so a final short read of, say,
        // 200 bytes adds 200 bytes, not 1024.
        while ((i = in.read(bytes )) != -1 ) {
            out.write(bytes , 0 , i);
        }
        in .close();
        out .close();
        byte [] bytesResult = out.toByteArray();
        return bytesResult;
    }
}
