/*
 * Shows a pull-to-refresh list of invoice result entries, using a status value taken from the
 * launching intent. listData is the list given to the adapter. The handler fills it from
 * ResInvoiceDetails responses, using msg.arg1 to choose whether to replace or append, and tracks
 * paging in pageIndex and maxPage. onRefresh restarts paging at page 1, and onLoadMore compares
 * pageIndex with maxPage to choose between asking for another page and showing a no-more-data
 * toast.
 */
package com.syneren.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.InvoiceResultListAdapter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.InvoiceResultInfo;
import com.syneren.parkingfee.http.mode.ResInvoiceDetails;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发票详情
 *
 */
public class InvoiceResultActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	//  初始化页面所需的请求码
    private static final int LOAD_DATA = 0x00;
    /**
     * The three request flags are 0, 1 and 2; handleMessage reads the same values back from
     * msg.arg1 to decide how to merge the items.
     */
    private static final int REFRESH = LOAD_DATA + 1;
    private static final int LOAD_MORE = REFRESH + 1;
    private XListView listview;
    private InvoiceResultListAdapter adapter;
    private List<InvoiceResultInfo> listData;
    /**
     * The number of the next page to ask for: set back to 1 by onRefresh and raised by one after
     * each successful response with a non-null items list.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until a response carries a non-zero pageCount, so onLoadMore before that sees 1 <= 0
     * as false and shows the toast.
     */
    private int maxPage = 0;
    /**
     * Read from the intent extra "status", defaulting to 0, and passed unchanged with every
     * request.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_result);
        ActManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("发票详情", this, null);
       listview = (XListView) findViewById(R.id.result_listview);
       listview.setXListViewListener(this);
       // With a null listener, item taps are not delivered to onItemClick even though this class
       // implements the interface.
       listview.setOnItemClickListener(null);
       listview.setPullLoadEnable(true);
       // The handler clears and appends to this same list, then calls notifyDataSetChanged on the
       // adapter built from it.
       listData = new ArrayList<>();
       adapter = new InvoiceResultListAdapter(this, listData);
       listview.setAdapter(adapter);
       Intent intent = getIntent();
       status = intent.getIntExtra("status", 0);
       // The first load uses the REFRESH flag, so a successful first response replaces the list
       // contents rather than appending.
       getResultListRequest(REFRESH, status);
    }
    
    private void getlist(){

        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        String[] ItemText = { "手机APP", "门户官网", "建行网点" };

        for (int i = 0; i < ItemText.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ItemText", ItemText[i]);

            listItem.add(map);
        }

        adapter = new InvoiceResultListAdapter(this, listData);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }


    private void getResultListRequest(int flag, int status) {

    }

private ResultHandler handler = new ResultHandler(this) {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == ResultHandler.RESPONSE_SUCCESS with a non-null items list changes the data. Any other message falls
        // through to the indicator reset at the end.
        if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
            if(((ResInvoiceDetails)msg.obj).data.items != null){
               
                // 如果返回的数据不超过10条
                if (((ResInvoiceDetails)msg.obj).data.count <= 10){
                    listview.setTextChange();
                }
                // 下拉加载的判断处理。最重要的是pageIndex
                switch (msg.arg1) {
                    case LOAD_DATA:
                    	listData.addAll(((ResInvoiceDetails)msg.obj).data.items);
                        adapter.notifyDataSetChanged();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        break;
                    // REFRESH clears before adding, so the list holds only the newest page;
                    // LOAD_DATA and LOAD_MORE add to what is already shown.
                    case REFRESH:
                        listData.clear();
                        listData.addAll(((ResInvoiceDetails)msg.obj).data.items);
                        adapter.notifyDataSetChanged();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        break;
                    case LOAD_MORE:
                        listData.addAll(((ResInvoiceDetails)msg.obj).data.items);
                        adapter.notifyDataSetChanged();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        break;
                    default:
                        break;
                }
                // A pageCount of 0 leaves the earlier maxPage in place instead of turning
                // load-more off.
                if (((ResInvoiceDetails)msg.obj).data.pageCount != 0){
                    maxPage = ((ResInvoiceDetails)msg.obj).data.pageCount;
                }
                // Example: with pageCount 3, the first page leaves pageIndex at 2 and one
                // load-more makes it 3. The next onLoadMore then sees 3 <= 3 as true and fetches
                // the last page; after that, 4 <= 3 is false and the no-more toast is shown.
                pageIndex++;
            }
        }
        // Runs for every message, failures included, so the refresh and load-more indicators stop
        // even when nothing was merged.
        adapter.notifyDataSetChanged();
        listview.stopRefresh();
        listview.stopLoadMore();
    }
};

    @Override
    public void onRefresh() {
        // Resetting before the request means the handler's increment makes pageIndex 2 after the
        // first page comes back.
        pageIndex = 1;
        getResultListRequest(REFRESH, status);
    }

    @Override
    public void onLoadMore() {
        if (pageIndex <= maxPage){
            getResultListRequest(LOAD_MORE, status);
        } else {
            // 无更多数据
            listview.stopRefresh();
            listview.stopLoadMore();
            Toast.makeText( this,"没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }
}
