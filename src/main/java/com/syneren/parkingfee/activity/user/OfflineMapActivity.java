/*
 * Downloads, pauses, resumes and deletes the Tencent offline map for one city, found by pinyin as
 * shenzhenshi under the province guangdongsheng in the SDK's offline list. onCreate builds a
 * MapView with offline support, requests the list asynchronously and keeps the match in shenzhen.
 * The first start or delete tap creates cityController, with this activity as the status listener.
 * Progress reaches the screen from findCity and from onStatusChanged, which posts each update to
 * the UI thread. The text of startBtn (开始, 暂停, 继续) doubles as the download state that onClick and
 * onResume read.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.PromptDialog;
import com.tencent.map.sdk.comps.offlinemap.OfflineItem;
import com.tencent.map.sdk.comps.offlinemap.OfflineItemController;
import com.tencent.map.sdk.comps.offlinemap.OfflineMapComponent;
import com.tencent.map.sdk.comps.offlinemap.OfflineMapSyncedListener;
import com.tencent.map.sdk.comps.offlinemap.OfflineProvince;
import com.tencent.map.sdk.comps.offlinemap.OfflineStatus;
import com.tencent.map.sdk.comps.offlinemap.OfflineStatusChangedListener;
import com.tencent.map.tools.Callback;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

import java.util.List;

public class OfflineMapActivity extends BaseActivity implements View.OnClickListener, OfflineMapComponent, OfflineStatusChangedListener {
    private MapView mMapView = null;
    private OfflineMapComponent mOffline;
    /**
     * Created lazily on the first start or delete tap, after the list callback has had a chance to
     * set shenzhen.
     */
    private OfflineItemController cityController;
    /**
     * Set by the list callback and null until the city is found. It is passed as is to
     * getOfflineItemController.
     */
    OfflineItem shenzhen;
    private TextView progressTx1;
    private TextView progressTx2;
    private ProgressBar progressBar;
    private TextView startBtn;
    private Button deleteBtn;
    private Button updateBtn;
    private TextView sizeTx;
    /**
     * Text that setTextSize uses as the total when it is given a total size of zero.
     */
    private String citySize = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        TencentMapOptions tencentMapOptions = new TencentMapOptions();
        tencentMapOptions.setOfflineMapEnable(true);
        mMapView = new MapView(this, tencentMapOptions);
        TencentMap tencentMap = mMapView.getMap();
        // The MapView is not added to the layout; it is used only to obtain the
        // OfflineMapComponent.
        mOffline = tencentMap.getMapComponent(OfflineMapComponent.class);
        mOffline.getOfflineItemList(new Callback<List<OfflineItem>>() {
            @Override
            public void callback(List<OfflineItem> offlineItems) {
                // The callback ignores its offlineItems argument and calls findCity, which reads
                // the list again synchronously.
                shenzhen = findCity();
                if (shenzhen != null) {
                    Log.e("shenzhen", shenzhen.getPinyin());
                }
            }
        });
        // findCity writes to the views bound in initView, so the list callback must not run before
        // initView returns.
        initView();
    }

    /**
     * 在离线列表中查找广东省下的深圳市，并刷新下载进度显示
     */
    private OfflineItem findCity() {
        // Returns null when the list is null or when no city matches under the matching province.
        // A province match is cast to OfflineProvince so its cities can be read.
        List<OfflineItem> records = mOffline.getOfflineItemList();
        Log.e("findCity: ", (records == null) + "");
        if (records == null) {
            return null;
        }
        for (OfflineItem r : records) {
            Log.e("findCity: ", r.getPinyin());
            if (r.getPinyin().equals(String.valueOf("guangdongsheng"))) {
                OfflineProvince province = (OfflineProvince) r;
                List<OfflineItem> cityList = province.getCities();
                for (OfflineItem r2 : cityList) {
                    Log.e("findCity2: ", r2.getPinyin());
                    if (r2.getPinyin().equals(String.valueOf("shenzhenshi"))) {
                        progressTx1.setText(r2.getPercentage() + "%");
                        // The downloaded size is estimated from the percentage using integer math.
                        // For example, a size of 12,582,912 at 40% gives 5,033,164, displayed as (
                        // 4.8M/12.0M ).
                        setTextSize(r2.getSize() * r2.getPercentage() / 100, r2.getSize());
                        progressTx2.setText("深圳市离线地图已下载" + r2.getPercentage() + "%..");
                        progressBar.setProgress(r2.getPercentage());
                        // At 100% the start control is hidden and remove_view is shown, matching
                        // what the COMPLETED status does.
                        if (r2.getPercentage() == 100) {
                            startBtn.setVisibility(View.INVISIBLE);
                            findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
                            progressTx2.setText("深圳市离线地图已经下载完毕..");
                        }
                        return r2;
                    }
                }
            }
        }
        return null;
    }

    private void initView() {
        AppUiUtil.initTitleLayout("离线地图下载", this, null);
        progressTx1 = (TextView) findViewById(R.id.progress_num_tx);
        progressTx2 = (TextView) findViewById(R.id.progress_details);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        startBtn = (TextView) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.button_delete);
        deleteBtn.setOnClickListener(this);
        updateBtn = (Button) findViewById(R.id.button_update);
        updateBtn.setOnClickListener(this);
        sizeTx = (TextView) findViewById(R.id.download_size_tx);
        // The total is 0 here, so the label shows 0K against the fallback total.
        setTextSize(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.start_btn:
                if (cityController == null) {
                    cityController = mOffline.getOfflineItemController(shenzhen, this);
                }

                Log.e("onCreate: ", (cityController == null) + "");
                // Everything below runs only when requestPermissions returns true. The controller
                // above may already exist even when it returns false.
                if (getPermissionManager().requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                    if (!Environments.isSDEnable()) {
                        TagUtil.showToast(this, "请检查SD卡是否可用");
                    } else if (startBtn.getText().equals("继续") || startBtn.getText().equals("开始")) {
                        startBtn.setText("暂停");
                        start();
                        Log.e("onClick: ", "start");
                    } else if (startBtn.getText().equals("暂停")) {
                        startBtn.setText("继续");
                        stop();
                    }
                }
                break;
            case R.id.button_delete:
                showRemoveDialog();
                break;
            case R.id.button_update:
                showUpdateDialog();
                break;
        }
    }

    public void start() {
        if (cityController != null) {
            // checkInvalidate runs before every startDownload. Without a controller, only the
            // toast appears.
            cityController.checkInvalidate();
            cityController.startDownload();
        }
        TagUtil.showToast(this, "开始下载离线地图. ");
    }

    public void stop() {
        if (cityController != null) {
            cityController.stopDownload();
        }
        TagUtil.showToast(this, "暂停下载离线地图. ");
    }

    public void remove() {
        // Creating the controller here lets delete work even if start was never tapped. The log
        // records the boolean returned by removeCache.
        if (cityController == null) {
            cityController = mOffline.getOfflineItemController(shenzhen, this);
        }
        Log.e("remove: ", cityController.removeCache() + "");
        TagUtil.showToast(this, "您已删除离线地图. ");
    }

    public void importFromSDCard() {
    }


    @Override
    public void onStatusChanged(OfflineItem offlineItem, OfflineStatus offlineStatus) {
        // Every case hands its view work to runOnUiThread, so the status callback can be delivered
        // from any thread.
        switch (offlineStatus) {
            case DOWNLOADING:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (offlineItem != null) {
                            TagUtil.showLogDebug(offlineItem.getName() + " : " + offlineItem.toString());
                            progressTx1.setText(offlineItem.getPercentage() + "%");
                            progressTx2.setText("深圳市离线地图已下载" + offlineItem.getPercentage() + "%..");
                            progressBar.setProgress(offlineItem.getPercentage());
                            // Uses the same percentage-based size estimate as findCity.
                            setTextSize(offlineItem.getSize() * offlineItem.getPercentage() / 100, offlineItem.getSize());
                            if (offlineItem.getPercentage() == 100) {
                                startBtn.setVisibility(View.INVISIBLE);
                                findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
                                progressTx2.setText("深圳市离线地图已经下载完毕..");
                            }
                        }
                    }
                });
                break;
            case COMPLETED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startBtn.setVisibility(View.INVISIBLE);
                        // COMPLETED hides the start control, stops the controller and shows
                        // remove_view.
                        cityController.stopDownload();
                        findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
                        progressTx2.setText("深圳市离线地图已经下载完毕..");
                    }
                });
                break;
            case ERROR:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // ERROR shows a toast and stops the download, leaving the button label
                        // unchanged.
                        Toast.makeText(OfflineMapActivity.this, "下载过程读取失败", Toast.LENGTH_SHORT).show();
                        cityController.stopDownload();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public List<OfflineItem> getOfflineItemList() {
        return null;
    }

    @Override
    public void getOfflineItemList(Callback<List<OfflineItem>> callback) {

    }

    @Override
    public OfflineItemController getOfflineItemController(OfflineItem offlineItem, OfflineStatusChangedListener offlineStatusChangedListener) {
        return null;
    }

    @Override
    public void syncLatestData(OfflineMapSyncedListener offlineMapSyncedListener) {

    }

    @Override
    public boolean isOfflineMapEnable() {
        return false;
    }

    @Override
    protected void onPause() {
        // Stops the download whenever the screen leaves the foreground, whether or not it was
        // running.
        if (cityController != null) {
            cityController.stopDownload();
        }
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Restarts only if a controller exists, the start control is still visible (not finished)
        // and the label reads 暂停, meaning the user left a download running.
        if (cityController != null && startBtn.getVisibility() == View.VISIBLE
                && startBtn.getText().equals("暂停")) {
            cityController.startDownload();
        }
        super.onResume();
    }

    public String formatDataSize(long size) {
        String ret;
        // Below 1,048,576 bytes the value is shown in whole kilobytes, truncated: 1,500 gives 1K
        // and 1,023 gives 0K. From 1,048,576 up it is shown in megabytes with one decimal:
        // 1,572,864 gives 1.5M.
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.00));
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        if (cityController != null) {
            cityController.close();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    private void showUpdateDialog() {
        // Only shows a message and requests no sync. The cancel button is hidden, leaving confirm
        // as the button that closes the dialog.
        final PromptDialog promptdialog = new PromptDialog(OfflineMapActivity.this);
        promptdialog.show();
        promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
            }
        });
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogSub = (Button) promptdialog.findViewById(R.id.prompt_sub);
        dialogSub.setBackgroundResource(R.drawable.login_btn_selector);
        dialogCal.setVisibility(View.GONE);
        TextView dialogText = (TextView) promptdialog.findViewById(R.id.prompt_text);
        dialogText.setText("您的地图数据已是最新");
    }

    private void showRemoveDialog() {
        final PromptDialog promptdialog = new PromptDialog(this);
        promptdialog.show();
        promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm, the label returns to 开始, the cache is removed, and every progress
                // view goes back to zero with the start control visible again.
                startBtn.setText("开始");
                remove();
                setTextSize(0, 0);
                findViewById(R.id.remove_view).setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
                progressTx1.setText("0%");
                progressTx2.setText("深圳市离线地图已下载0%..");
                progressBar.setProgress(0);
                promptdialog.dismiss();
            }
        });
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        dialogCal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
            }
        });
        TextView dialogText = (TextView) promptdialog.findViewById(R.id.prompt_text);
        dialogText.setText("确定删除离线地图数据？");
    }

    private void setTextSize(long downSize, long serverSize) {
        String server = "";
        // A total of 0 means the total is unknown, so citySize is used, or the fixed text when
        // citySize is null. downSize is always formatted, so setTextSize(0, 0) shows ( 0K/11.7M )
        // when citySize is null.
        if (serverSize == 0) {
            if (citySize != null) {
                server = citySize;
            } else {
                server = "11.7M";
            }
        } else {
            server = formatDataSize(serverSize);
        }
        String down = formatDataSize(downSize);
        Log.e("setTextSize: ", "( " + down + "/" + server + " )");
        sizeTx.setText("( " + down + "/" + server + " )");
    }
}
