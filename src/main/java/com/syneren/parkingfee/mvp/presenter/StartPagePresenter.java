/*
 * Requests the start-page advertisement list for the stored park number and passes each item that
 * can be shown to RxBus subscribers. It also keeps one cached advertisement record in an ACache
 * under a single key. The constructor builds the ResultHandler that receives the reply, so
 * reqAdvInfos only works on a constructed presenter. A successful reply goes to handleAdvInfos,
 * which filters items on a worker thread and posts each qualifying one under the tag
 * set_valid_start_page_entity. deletePic, savePic and saveEntityCache all read or overwrite the
 * same cache slot; the first two are synchronized on the presenter, so one compare-delete-replace
 * sequence finishes before the next starts.
 */
package com.syneren.parkingfee.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cache.ecar.com.ecarcache.ACache;

import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.StartPageEntity;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.PhotoUtil;
import com.syneren.parkingfee.util.async.ThreadExecutor;

import java.io.File;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class StartPagePresenter {
    private Activity mContext;
    private ACache aCache;
    /**
     * Key of the single cached StartPageEntity; every cache read and write in this class uses this
     * one slot, so a new put replaces the previous record.
     */
    private static final String START_PAGE_ENTITY_ID = "start_page_entity_id";
    private ResultHandler handler;
    /**
     * Sent with the request and returned in Message.arg1; it must match the case label in the
     * handler's switch or the reply is ignored.
     */
    private final int HANDLE_FLAG_ADV_INFOS = 1;

    public StartPagePresenter(Activity activity) {
        mContext= activity;
        aCache= ACache.get(activity);
        initHandler();
    }

    public void initHandler(){
        handler=new ResultHandler(mContext){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only results with what == ResultHandler.RESPONSE_SUCCESS are handled. arg1 carries the flag passed in
                // reqAdvInfos, so HANDLE_FLAG_ADV_INFOS matches that request.
                if(msg.what== ResultHandler.RESPONSE_SUCCESS){
                    switch (msg.arg1) {
                        case HANDLE_FLAG_ADV_INFOS:
                            StartPageEntity startPageEntity = (StartPageEntity) msg.obj;
                            handleAdvInfos(startPageEntity);
                            break;
                    }
                }
            }
        };
        // These display switches are set once here and again in reqAdvInfos, which also turns off
        // the login-timeout display before each request.
        handler.setNoFailMsg();
        handler.setShowOutTime(false);
    }

    /**
     * 请求广告信息列表
     */
    public void reqAdvInfos() {
        handler.setNoFailMsg();
        handler.setShowOutTime(false);
        handler.setShowLoginTimeOut(false);
        // The park number from SettingPreferences selects the list; the reply object is later cast
        // to StartPageEntity in handleMessage.
        DataCenter.getInstance(mContext).reqAdvImgInfos(SettingPreferences.getInstance().getParkNo(), HANDLE_FLAG_ADV_INFOS, handler, StartPageEntity.class);
    }

    private void handleAdvInfos(final StartPageEntity startPageEntity) {
        // The reply and its nested data.items must be non-null and non-empty before any item is
        // examined; otherwise the cache is only read.
        if (startPageEntity != null && startPageEntity.data != null && startPageEntity.data.items != null && startPageEntity.data.items.size() > 0) {
            // The loop runs through ThreadExecutor, off the handler's thread.
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < startPageEntity.data.items.size(); i++) {
                        // Each item is checked on its own. For example, with three items where the
                        // second has an empty filepath and the third has IsShow 0, only the first
                        // is posted. Several qualifying items give several posts.
                        if (!TextUtils.isEmpty(startPageEntity.data.items.get(i).filepath)) {
                            StartPageEntity entity = startPageEntity.data.items.get(i);
                            if (entity.IsShow == 1) {
                                Log.e("setValidStart: ", "222222");
                                RxBus.getDefault().post(entity, "set_valid_start_page_entity");
                            }
                        }
                    }
                }
            });
        } else {
            aCache.getAsString(START_PAGE_ENTITY_ID);
        }
    }

    /**
     * 删除已经过时的图片
     */
    private synchronized void deletePic(StartPageEntity curPageEntity) {
        // If nothing is cached or the cached record has no local file path, nothing is deleted.
        StartPageEntity cachePageInfo = (StartPageEntity) AppFunctionUtil.getAchaheObj(aCache, START_PAGE_ENTITY_ID);
        if (cachePageInfo != null && !TextUtils.isEmpty(cachePageInfo.locFilePath)) {
            if (curPageEntity != null && !TextUtils.isEmpty(curPageEntity.filepath)) {
                if (curPageEntity.IsShow == 1 && curPageEntity.filepath.equals(cachePageInfo.filepath)) {//是同一个显示广告并且当前是显示状态，那么就不能删除缓存文件
                    // The file survives only while the cached record is shown and has views left.
                    // For example, locCount 2 with ShowCount 3 returns here, while locCount 3
                    // falls through to deletion.
                    if (cachePageInfo.IsShow == 1 && cachePageInfo.locCount < cachePageInfo.ShowCount) {
                        return;
                    }
                }
            }
            File file = new File(cachePageInfo.locFilePath);
            if (file.exists()) {
                file.delete();
            }
            // An empty entity replaces the cached one, so later reads find no locFilePath for the
            // deleted file.
            StartPageEntity newPageEntity = new StartPageEntity();
            aCache.put(START_PAGE_ENTITY_ID, newPageEntity);
            // The media scanner is told about the deleted path so the system media index drops it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            AppFunctionUtil.sendBroadMsg(mContext, intent);
        }
    }

    /**
     * 保存广告界面启动详情
     */
    private synchronized void savePic(final StartPageEntity allStartPageEntity, final StartPageEntity entity) {
        // Nothing is downloaded if any item in the new list has the cached filepath, is shown and
        // the cached record still has views left.
        StartPageEntity cachePageInfo = (StartPageEntity) AppFunctionUtil.getAchaheObj(aCache, START_PAGE_ENTITY_ID);
        if (cachePageInfo != null && allStartPageEntity != null &&allStartPageEntity.data != null && allStartPageEntity.data.items != null) {
            for (int i = 0;i < allStartPageEntity.data.items.size(); i++) {
                StartPageEntity startPageEntity = allStartPageEntity.data.items.get(i);
                if (startPageEntity != null && !TextUtils.isEmpty(startPageEntity.filepath) && startPageEntity.filepath.equals(cachePageInfo.filepath)) {
                    if (startPageEntity.IsShow == 1 && cachePageInfo.locCount < cachePageInfo.ShowCount) {
                        return;
                    }
                }
            }
        }
        // Otherwise the old image is removed first, and then the picture at entity.filepath is
        // loaded on the calling thread.
        deletePic(entity);
        Bitmap bitmap = PhotoUtil.returnBitMap(entity.filepath);
        if (bitmap != null) {//保存下载的图片
            String picPath = PhotoUtil.savePicToLocal(mContext, bitmap);
            // locFilePath is set even when saving failed, but only a non-empty path puts the
            // entity into the cache.
            entity.locFilePath = picPath;
            if (!TextUtils.isEmpty(picPath)) {//保留详情
                aCache.put(START_PAGE_ENTITY_ID, entity);
            }
            // Only the saved file is kept, so the bitmap is recycled after it is written.
            bitmap.recycle();
        }
    }

    /**
     * Overwrites the cache slot directly, with none of the checks that savePic applies.
     */
    public void saveEntityCache(StartPageEntity entity) {
        aCache.put(START_PAGE_ENTITY_ID, entity);
    }
}
