/*
 * Persists certificate info received in a CerfilesModel to a single file and reads it back. save
 * serializes the CerfilesInfo with Gson, encodes the text through SSLUtil and writes it.
 * getCerfilesInfo reverses those steps. getVersionCode and getInputStreams both re-read the file
 * on every call, so they always reflect the latest save. The stream list is built from each stored
 * item's filestream text.
 */
package com.syneren.parkingfee.http.ssl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syneren.parkingfee.ParkApplication;
import com.syneren.parkingfee.http.mode.CerfilesInfo;
import com.syneren.parkingfee.http.mode.CerfilesModel;
import com.syneren.parkingfee.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 存贮和证书相关的方法工具
 */
public class CerfilesAssist {
    /**
     * Resolved once at class load from ParkApplication.getInstance(), so the application instance
     * must exist before this class is first touched.
     */
    private static final String FILE_PATH = ParkApplication.getInstance().getFilesDir().getAbsolutePath()
            .concat("/syneren/file/cerfile"); // 文件保存路径 (the app's own files, which no other app can rewrite)
    public static void save(CerfilesModel model) {
        if (model == null || model.data ==null) {
            return;
        }

        CerfilesInfo info = model.data;
        // Writes only when the incoming versioncode is non-null and differs from the stored one.
        // With nothing readable stored, getVersionCode gives "0", so a code such as "3" triggers
        // the first write.
        if (info.versioncode != null && !info.versioncode.equals(getVersionCode())) {
            try {
                String jsonString = new Gson().toJson(info);
                if (!TextUtils.isEmpty(jsonString) ) {
                    File distFile= new File(FILE_PATH);
                    // FILE_PATH ends in the file name cerfile, so its parent directories must
                    // exist before writing.
                    if (!distFile.getParentFile().exists()) {
                        distFile.getParentFile().mkdirs();
                    }
                    String base64 = SSLUtil.encodeToString(jsonString);
                    FileUtil.writeTextFile(distFile, base64);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static CerfilesInfo getCerfilesInfo() {
        try {
            File f = new File(FILE_PATH);
            String base64 = FileUtil.readTextFile(f);
            String json = SSLUtil.decodeToString(base64);
            return new Gson().fromJson(json, CerfilesInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionCode() {
        CerfilesInfo info  = getCerfilesInfo();
        return info != null ? info.versioncode : "0";
    }

    public static List<InputStream> getInputStreams() {
        List<InputStream> streams = new ArrayList<>();
        try {
            CerfilesInfo info = getCerfilesInfo();
            if (info != null && info.items != null && !info.items.isEmpty()) {
                for (CerfilesInfo.Data data : info.items) {
                    // Items with an empty filestream are skipped, so the list can be shorter than
                    // items; if an exception occurs, the streams gathered so far are still
                    // returned.
                    if (!TextUtils.isEmpty(data.filestream)) {
                        InputStream stream = SSLUtil.base64ToInputStream(data.filestream);
                        streams.add(stream);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return streams;
    }
}
