/*
 * Click listener for the splash start page. It opens WebViewActivity with the start page entity's
 * url, its name and the entity itself. It then clears the countdown bar's callback so the
 * countdown cannot also call goToMain, and finishes the splash.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.view.View;

import com.syneren.parkingfee.activity.user.WebViewActivity;

class StartActivity$4 implements View.OnClickListener {

    final StartActivity activity;

    StartActivity$4(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);

        intent.putExtra("url", activity.mStartPageEntity.url);
        intent.putExtra("title", activity.mStartPageEntity.name);
        intent.putExtra("StartPageEntity", activity.mStartPageEntity);
        activity.rpbTime.setRpbCallBack(null);
        activity.startActivity(intent);
        activity.finish();
    }
}
