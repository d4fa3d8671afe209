/*
 * Shows the contacts from JZIMManager.getContractList in a RecyclerView that has a single row
 * type, ITEM_CONTACT. Each row shows the contact's name, its last content and a fixed avatar, and
 * a tap passes the row's ContactBean to jump2Chat. The activity observes the JZIMNotifyManager
 * singleton from onCreate until onDestroy. Each MESURI notice rebuilds the rows on the main
 * thread. onResume sets ChatActivity.ImActivityisTopId to -1 and onPause sets it to 0.
 */
package lib.wuba.im.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.adapter.AdapterModel;
import lib.wuba.im.adapter.BaseAdapter;
import lib.wuba.im.adapter.ContactHolder;
import lib.wuba.im.adapter.ViewProcesser;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.mylibrary.BaseFragmentActivity;

/**
 * The contacts one has chatted with, newest first; a tap opens the chat. The list follows the
 * database (MESURI).
 */
public class ContactActivity extends BaseFragmentActivity implements Observer {
	private static final int ITEM_CONTACT = 0;
	/**
	 * bindView reads this list directly by position, so load refills it in place rather than
	 * replacing it.
	 */
	private final List<AdapterModel> rows = new ArrayList<AdapterModel>();
	/**
	 * Observable.notifyObservers calls update on whichever thread posted the notice, so the reload
	 * is posted here to run where the adapter may be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jzim_activity_contact);
		RecyclerView list = (RecyclerView) findViewById(R.id.jzim_contact_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		adapter = new BaseAdapter(this, rows);
		adapter.registViewProcesser(ITEM_CONTACT, new ViewProcesser() {
			@Override
			public RecyclerView.ViewHolder creatView(ViewGroup parent) {
				return new ContactHolder(LayoutInflater.from(ContactActivity.this)
						.inflate(R.layout.jzim_item_contact, parent, false));
			}

			@Override
			public void bindView(RecyclerView.ViewHolder holder, int position) {
				ContactHolder contactHolder = (ContactHolder) holder;
				// The bean is final so that the click listener of this binding opens this row's
				// contact; a recycled holder gets a new listener on each bind.
				final ContactBean bean = (ContactBean) rows.get(position).getData();
				contactHolder.nikeTv.setText(bean.getUname());
				contactHolder.contentTv.setText(bean.getLastContent());
				contactHolder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
				contactHolder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JZIMManager.getInstance().jump2Chat(ContactActivity.this, bean);
					}
				});
			}
		});
		list.setAdapter(adapter);
		// Registration comes after the adapter exists, because a MESURI notice ends in load, which
		// calls the adapter.
		JZIMNotifyManager.getInstance().addObserver(this);
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatActivity.ImActivityisTopId = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChatActivity.ImActivityisTopId = 0;
	}

	@Override
	protected void onDestroy() {
		// The singleton holds its observers until they are removed, so without this the destroyed
		// activity would stay referenced and keep reloading.
		JZIMNotifyManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The check is by identity, so only the MESURI constant itself triggers a reload and every
		// other notice is ignored.
		if (data == JZIMNotifyManager.MESURI) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					load();
				}
			});
		}
	}

	private void load() {
		// Clearing first makes each reload a full replacement, and a null contact list leaves an
		// empty list instead of stale rows.
		rows.clear();
		List<ContactBean> contacts = JZIMManager.getInstance().getContractList();
		if (contacts != null) {
			for (ContactBean contact : contacts) {
				AdapterModel model = new AdapterModel();
				model.setType(ITEM_CONTACT);
				model.setData(contact);
				rows.add(model);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
