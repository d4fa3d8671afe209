/*
 * Login screen that loads the layout and caches the fields, a shake animation and the input method
 * service, then points DialogUtil at this activity. accountValidate checks the username and then
 * the password, and it focuses and shakes the first bad field with a toast; hasIllegalCode
 * supports the username check.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login_PassPortActivity extends BaseActivity {
	private ClearEditText mUsernameEditText;
	private ClearEditText mPasswordEditText;
	private InputMethodManager mInputMethodManager;
	private Button login_button;
	private String TAG = "Login_PassPortActivity";
	private Animation mShakeAnimation;

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_login);
		login_button = (Button) findViewById(R.id.login_login_button);
		mUsernameEditText = (ClearEditText) findViewById(R.id.login_username);
		mPasswordEditText = (ClearEditText) findViewById(R.id.login_password);
		mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initEvent();
		DialogUtil.getInstance().setContext(this);
	}

	private void initEvent() {

	}

	CommonPostTask loginTask;

	/**
	 * The username is checked before the password, and the first failure returns false. Username
	 * length is measured in GBK bytes, from 2 to 50: one Chinese character takes two GBK bytes and
	 * passes the minimum, while one ASCII letter fails.
	 */
	private boolean accountValidate(String username, String password) {
		try {
			String errorMsg = null;
			if (StringUtils.isEmpty(username)) {
				errorMsg = getString(R.string.login_check_format_5);
			} else if (username.getBytes("GBK").length > 50) {
				errorMsg = getString(R.string.login_check_1);
			} else if (username.getBytes("GBK").length < 2) {
				errorMsg = getString(R.string.login_check_2);
			}else if (hasIllegalCode(username)) {
				errorMsg = getString(R.string.login_check_3);
			}
			if (errorMsg != null) {
				mUsernameEditText.requestFocus();
				mUsernameEditText.startAnimation(mShakeAnimation);
				MyHelp.showShortToast(this, errorMsg);
				return false;
			}

			if (StringUtils.isEmpty(password)){
				errorMsg = getString(R.string.reg_check_format_6);
			}else if (!password.matches("^(.){6,16}$")) {
				errorMsg = getString(R.string.login_check_4);
			}

			if (errorMsg != null) {
				mPasswordEditText.requestFocus();
				mPasswordEditText.startAnimation(mShakeAnimation);
				MyHelp.showShortToast(this, errorMsg);
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			return false;
		}

		return true;
	}


	/**
	 * True when the string contains any of * | > < & ( ) ? ' % = \ or /. The nested class in the
	 * pattern acts as a union, and the surrounding .* let matches() find it anywhere.
	 */
	private boolean hasIllegalCode(String str){
		String regx = ".*[[\\*|\\>|\\<|\\&|\\||\\(|\\)|\\?|\'|\\%|\\=|\\\\|\\|]/].*";
		Pattern pattern = Pattern.compile(regx);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
