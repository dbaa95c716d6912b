/*
 * Declares an activity on BaseActivity that adds no members.
 */
package com.syneren.parkingfee.activity;

import com.syneren.parkingfee.BaseActivity;

public class MyWebView extends BaseActivity {

}
