/*
 * Holds a list of strings that is empty at creation and is reachable within its package.
 */
package com.dortefen.jiazheng.views.wholeviewleft;

import java.util.ArrayList;

public class Bean {
    ArrayList<String> items = new ArrayList<String>();
}
