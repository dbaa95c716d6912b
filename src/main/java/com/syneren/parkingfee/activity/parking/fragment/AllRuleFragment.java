package com.syneren.parkingfee.activity.parking.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.util.AppUiUtil;

/**
 * One page of the charging rules: the web page whose address ParkAllRuleActivity puts in the
 * arguments under "url".
 */
public class AllRuleFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            AppUiUtil.setUrlWithServer(webView, url);
        }
        return webView;
    }
}
