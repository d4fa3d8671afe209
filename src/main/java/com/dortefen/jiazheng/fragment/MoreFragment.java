/*
 * Settings page with three rows: share, about and help. Each row opens its screen and logs a named
 * analytics event through APPYOUMENG. The root view is inflated once and reused on later
 * onCreateView calls.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AboutMeActivity;
import com.dortefen.jiazheng.activity.InviteActivity;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;

/***
 * 个人中心fragment
 */
public class MoreFragment extends Fragment {

	private RelativeLayout user_help;
	private RelativeLayout userShare;
	private RelativeLayout aboutOurs;

	private View mRootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are built only on the first call; later calls return the same
		// view.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_fragment_me, container, false);
			initView(mRootView);
		}

		// A reused view may still be attached to its old container, and a view with a parent
		// cannot be added to another one, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		// Writes a log entry for this screen on every resume, before the superclass call.
		RalsarioLog.writeLogFor22(getActivity(), "MoreFragment", -1);
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void initView(View view) {

		userShare = (RelativeLayout) view.findViewById(R.id.user_share);
		userShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), InviteActivity.class);
				getActivity().startActivity(intent);
				// The event is logged after the activity is started; each row uses its own event
				// name.
				APPYOUMENG.eventLog(getActivity(),"more_share");
			}
		});

		aboutOurs = (RelativeLayout) view.findViewById(R.id.user_about);
		aboutOurs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), AboutMeActivity.class);
				getActivity().startActivity(intent);
				APPYOUMENG.eventLog(getActivity(),"more_about");
			}
		});

		user_help = (RelativeLayout) view.findViewById(R.id.user_help);
		user_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到webview界面
				MyHelp.showWebActivity(getActivity(),
						"使用帮助",
						APPConfig.URL_HELP);
				// Opens a web screen with a fixed title and the help URL from APPConfig, then logs
				// "more_help".
				APPYOUMENG.eventLog(getActivity(),"more_help");
			}
		});
	}

}
