package lib.wuba.im.activities;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.fragments.ChatFragment;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.mylibrary.BaseFragmentActivity;

/**
 * The chat with one contact (the "ContactBean" extra): opens its conversation and shows
 * ChatFragment. It closes when another contact's chat is opened (JUMP2NEWCHAT).
 */
public class ChatActivity extends BaseFragmentActivity implements Observer {

	/**
	 * The uid of the contact whose chat is in front, -1 while the contact list is in front, 0
	 * otherwise. Notifications are not shown for what is in front.
	 */
	public static long ImActivityisTopId = 0;

	private ContactBean contactBean;
	private ChatFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jzim_activity_chat);
		contactBean = (ContactBean) getIntent().getSerializableExtra(ContactBean.TAG_KEY);
		if (contactBean == null || !JZIMManager.getInstance().isHasInited()) {
			finish();
			return;
		}
		JZIMManager.getInstance().openConversation(contactBean);
		JZIMNotifyManager.getInstance().addObserver(this);
		fragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.jzim_chat_content);
		if (fragment == null) {
			fragment = new ChatFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.jzim_chat_content, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (contactBean != null) {
			ImActivityisTopId = contactBean.getUid();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImActivityisTopId = 0;
	}

	@Override
	protected void onDestroy() {
		JZIMNotifyManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (fragment != null && fragment.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data == JZIMNotifyManager.JUMP2NEWCHAT) {
			finish();
		}
	}
}
