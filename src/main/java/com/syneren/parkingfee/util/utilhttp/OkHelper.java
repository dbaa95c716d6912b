package com.syneren.parkingfee.util.utilhttp;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the multipart upload requests (e.g. the ID card photos).
 */
public class OkHelper {

    /**
     * A file to upload: the name sent with it and where it lies.
     */
    public static class FileInfo {
        public String fileName;
        public String filePath;

        public FileInfo(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }
    }

    /**
     * A multipart/form-data POST to url with one file part per entry, named by its key.
     */
    public static Request getRequest(String url, Map<String, FileInfo> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, FileInfo> entry : files.entrySet()) {
            FileInfo info = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(info.fileName);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            body.addFormDataPart(entry.getKey(), info.fileName, RequestBody.create(mediaType, new File(info.filePath)));
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
