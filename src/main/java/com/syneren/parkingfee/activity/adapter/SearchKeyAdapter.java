package com.syneren.parkingfee.activity.adapter;

import android.content.Context;

import java.util.List;

/**
 * The search history, one keyword a row: the same plain text rows as CreditBankAdpater.
 */
public class SearchKeyAdapter extends CreditBankAdpater {

    public SearchKeyAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
