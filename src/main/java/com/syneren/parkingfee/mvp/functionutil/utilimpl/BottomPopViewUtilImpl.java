/*
 * Shows a list of strings in a PopupBasic anchored at the bottom of the Activity window and
 * forwards row taps to the registered CallBack. The popup, its inflated view, the ListView and the
 * adapter are built lazily on the first showBottomPop and reused after that. As a result, the
 * adapter is made from listContents only once.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.BottomPopViewAdpater;
import com.syneren.parkingfee.mvp.functionutil.BottomPopViewUtil;
import com.syneren.parkingfee.view.PopupBasic;

import java.util.List;

public class BottomPopViewUtilImpl implements BottomPopViewUtil {
    private Activity context;
    private List<String> listContents;
    private ListView listViewPop;
    private BottomPopViewAdpater adpater;
    private PopupBasic popupBasic ;
    private View parentView;
    private BottomPopViewUtil.CallBack callBack;
    public BottomPopViewUtilImpl(Activity context){
        this.context = context;
    }

    public BottomPopViewUtilImpl(Activity context,List<String> listContents){
        this.context = context;
        this.listContents = listContents;
    }
    @Override
    public void showBottomPop() {
        if (popupBasic == null ){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            parentView = inflater.inflate(R.layout.pop_bottom_view, null);
            // The popup fills the window (MATCH_PARENT both ways), and setClickOutsideClose(true)
            // makes it close on a touch outside its content.
            popupBasic = new PopupBasic(context.getWindow(),parentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            listViewPop = (ListView) parentView.findViewById(R.id.list_plate_number);
            adpater = new BottomPopViewAdpater(context,listContents);
            listViewPop.setOnItemClickListener(new PlateItemListener());
            popupBasic.setClickOutsideClose(true);
        }

        // Showing only while hidden keeps repeat calls from re-showing an open popup; the adapter
        // is reattached on each actual show.
        if (!popupBasic.isShowing()) {
            popupBasic.show(parentView.findViewById(R.id.pop_plate_parent), Gravity.BOTTOM, 0, 0, 0.95f);
            listViewPop.setAdapter(adpater);
        }
    }

    @Override
    public void hideBottomPop() {
        popupBasic.hide();
    }

    @Override
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private class PlateItemListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Until a CallBack is set, a tap does nothing and the popup stays open; with a
            // CallBack, the position is passed on first and the popup then hides.
            if (callBack != null ){
                callBack.onClickItem(position);
                popupBasic.hide();
            }
        }
    }
}
