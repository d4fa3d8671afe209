/*
 * Captures the generic type List<CardDetail> as a Gson TypeToken so applyResult can parse the
 * discounts array into that list.
 */
package com.dortefen.jiazheng.activity;

import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.bean.CardDetail;

import java.util.List;

class PurchaseCardActivity$3$1 extends TypeToken<List<CardDetail>> {
    final PurchaseCardActivity$3 listener;

    PurchaseCardActivity$3$1(PurchaseCardActivity$3 listener) {
        this.listener = listener;
    }
}
