/*
 * A ThirdWebActivity subclass whose creat only defers to its parent.
 */
package com.dortefen.jiazheng.activity;

public class ManicureWebActivity extends ThirdWebActivity {
	@Override
	public void creat() {

		super.creat();


	}
}
