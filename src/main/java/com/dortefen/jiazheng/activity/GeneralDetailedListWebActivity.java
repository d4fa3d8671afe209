/*
 * A web page activity that inherits all its behaviour from BaseWebActivity.
 */
package com.dortefen.jiazheng.activity;

public class GeneralDetailedListWebActivity extends BaseWebActivity {
}
