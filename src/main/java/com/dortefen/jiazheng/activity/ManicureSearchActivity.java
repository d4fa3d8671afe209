/*
 * Search screen that keeps up to ten recent queries in preferences under "manicureSearchHostoty".
 * The in-memory list holds them oldest first, and changeHostroy moves a query to the end before it
 * is saved. gotoSearchReuslt then opens the page from the url intent parameter with the keyword
 * appended. showHostroy reloads the list from preferences on start and on every resume, and hides
 * the history panel when nothing is stored.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.ManicureSearchAdapter;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import java.net.URLDecoder;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManicureSearchActivity extends BaseActivity {
	private JZButton textManicureSercher;
	private JZTextView resetHostroy;
	private ManicureSearchAdapter manicureSearchAdapter;
	private ListView searchListView;
	/**
	 * Copy-on-write, so changeHostroy can remove entries while iterating over the list.
	 */
	private CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<String>();
	String url;
	private AutoClearEditView editManicureSercher;
	private LinearLayout searchView;
	@Override
	protected void initTitle() {

	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_manicure_search);
		initView();
		initControl();
	}

	private void initControl() {
		if (intentParam!=null){
			// url is URL-decoded once here; without a url parameter it becomes empty and
			// gotoSearchReuslt then opens nothing.
			url = intentParam.get("url") == null ? "" : URLDecoder.decode(intentParam.get("url").toString());
		}

		resetHostroy.setOnClickListener(this);
		showHostroy();

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Rows count from the end of the list, so row 0 is the last-added query; with 10
				// entries, row 0 maps to index 9.
				int position = list.size()-arg2-1;
				String key = list.get(position);
				editManicureSercher.setText(key);
				Selection.setSelection(editManicureSercher.getText(), key.length());
				changeHostroy(key);
				// History is saved before navigating so the reordered list outlasts this screen.
				PreferenceUtil.putStringList(ManicureSearchActivity.this,"manicureSearchHostoty", list);
				gotoSearchReuslt(key);
			}
		});
		searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(ManicureSearchActivity.this
							.getWindow().getDecorView().getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
	}



	private void showHostroy() {
		// An empty stored history only hides the panel; the list and adapter keep their previous
		// contents.
		if(PreferenceUtil.getStringList(this,"manicureSearchHostoty").size()==0){
			searchView.setVisibility(View.GONE);
		}else{
			list.clear();
			list.addAll(PreferenceUtil.getStringList(this,"manicureSearchHostoty"));

			manicureSearchAdapter = new ManicureSearchAdapter(ManicureSearchActivity.this, list);
			searchListView.setAdapter(manicureSearchAdapter);
			searchView.setVisibility(View.VISIBLE);

		}
	}

	private void initView() {
		searchListView = (ListView) findViewById(R.id.searchListView);
		resetHostroy = (JZTextView) findViewById(R.id.resetHostroy);
		textManicureSercher = (JZButton) findViewById(R.id.textManicureSercher);
		searchView = (LinearLayout) findViewById(R.id.searchView);
		editManicureSercher = (AutoClearEditView)findViewById(R.id.editManicureSercher);

	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.resetHostroy) {
			list.clear();
			PreferenceUtil.putStringList(this, "manicureSearchHostoty", list);
			// The adapter gets the emptied list, then showHostroy finds nothing stored and hides
			// the panel.
			manicureSearchAdapter.setHistory(list);
			showHostroy();

		}
	}

	private void gotoSearchReuslt(String str) {
		// Nothing opens when url is empty; otherwise the query is added as a keyword parameter and
		// passed with the inherited type.
		if(!StringUtils.isEmptyNull(url)) {
			PageJumpClass.getInstance().showWebThirdWithStyle(ManicureSearchActivity.this, "", UrlUtils.appendParam(url,"keyword="+str), type, "1", "$7!%*&4^?W~dn", "");
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		showHostroy();
		if (manicureSearchAdapter!=null)
			manicureSearchAdapter.notifyDataSetChanged();
	}

	private void changeHostroy(String str) {
		// Removes any earlier copy so a repeated query moves to the newest slot instead of
		// appearing twice.
		for (String string : list) {
			if (string.equals(str)) {
				list.remove(string);
			}
		}
		// The cap is checked after the duplicate removal: with ten entries, a repeated query
		// leaves nine and nothing is dropped, while a new query drops index 0, the oldest.
		if(list.size()==10){
			list.remove(0);
		}
		list.add(str);
	}
	public void goback(View view){
		finish();
	}
	public void goSearch(View view){
		// Blank input shows a prompt toast instead of searching.
		if(StringUtils.isEmptyNull(editManicureSercher.getText().toString())) {
			MyHelp.showToast(this,"请输入您要搜索的甲样");
		}else{
			changeHostroy(editManicureSercher.getText().toString());
			PreferenceUtil.putStringList(ManicureSearchActivity.this,"manicureSearchHostoty", list);
			gotoSearchReuslt(editManicureSercher.getText().toString());
		}

	}

}
