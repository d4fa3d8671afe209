/*
 * Shows system messages for the configured uid, with pull-to-refresh and scroll paging. A refresh
 * asks the server only for messages newer than the highest id in the local MsgDatabaseUtil,
 * inserts any it gets, then reads the first 10 back from the database. When the server returns
 * none, page 0 is read from the database directly. Paging reads further 10-item pages from the
 * database only. Database work runs on ThreadPoolManager and posts to MyHandler, whose what code
 * picks replace (1, or 0 from saveMessages) or append (2).
 */
package com.dortefen.jiazheng.lib.messagelib.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.lib.messagelib.R;
import com.dortefen.jiazheng.lib.messagelib.adapter.SystemMsgAdapter;
import com.dortefen.jiazheng.lib.messagelib.bean.MessageBean;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.network.HttpTask;
import com.dortefen.jiazheng.lib.messagelib.utils.MsgDatabaseUtil;
import com.dortefen.android.lib.commons.ThreadPoolManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgFragment extends Fragment {
  /**
   * Built once when the class is initialized, from the configuration at that moment, so
   * MessageCenterManager must be configured before this fragment class is first touched.
   */
  private static final String URL = MessageCenterManager.getInstance().getConfiguration().getWebHost() + "api/signalbomb/push/systemMsgList";
  private String uid;
  private RecyclerView listMessage;
  private PtrClassicFrameLayout ptrLayout;
  private SystemMsgAdapter adapter;
  private View rootView;
  private View emptyView;
  /**
   * Page index last read from the database; reset to 0 by each refresh and advanced by loadMore.
   */
  private int currentPage;
  // Item count at the last page request. With 10 items and position 9 fully visible, page 1 is
  // requested once. If that page adds nothing, the count stays at 10 and no further request is
  // made until a refresh resets it.
  private int lastLoad = 0;
  private MsgDatabaseUtil dbUtil;
  private MyHandler myHandler;

  public SystemMsgFragment() {
    uid = MessageCenterManager.getInstance().getConfiguration().getUid();
    currentPage = 0;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here, before onCreateView calls getData, because getData and its callbacks use
    // dbUtil and myHandler.
    dbUtil = new MsgDatabaseUtil(getActivity());
    adapter = new SystemMsgAdapter(getActivity());
    myHandler = new MyHandler(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_system_msg, container, false);

    ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);
    listMessage = (RecyclerView) rootView.findViewById(R.id.list_msg);
    emptyView = rootView.findViewById(R.id.empty);

    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    listMessage.setLayoutManager(layoutManager);
    listMessage.setAdapter(adapter);
    ptrLayout.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        RecyclerView rv = ((RecyclerView) content);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        // Pull-to-refresh is only allowed while the first item is fully visible at the top.
        return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        getData();
      }
    });

    getData();

    listMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
        // Fires when the last item is fully visible and the item count differs from the count at
        // the previous request.
        if (lastLoad != layoutManager.getItemCount() && lastPos == layoutManager.getItemCount() - 1) {
          lastLoad = layoutManager.getItemCount();
          loadMore();
        }

      }
    });

    return rootView;
  }



  private void loadMore() {
    currentPage++;
    getMessage(uid, currentPage, 10, true);
  }

  private void getData() {
    // A refresh restarts paging, so the next scroll to the bottom asks for page 1 again.
    currentPage = 0;
    lastLoad = 0;
    Map<String, String> params = MessageCenterManager.getInstance().getConfiguration().getParams();
    String maxId = dbUtil.getMaxId(uid);
    // With no stored id, the request is sent without msgid.
    if (!TextUtils.isEmpty(maxId)) {
      params.put("msgid", maxId);
    }

    HttpTask.getInstance(getActivity()).doGetRequest(URL, params, null, new HttpTask.ResponseListener() {
      @Override
      public void onResponse(boolean success, JSONObject response) {
        // Called for every response, success or failure, so the refresh indicator never stays
        // spinning.
        ptrLayout.refreshComplete();

        if (success) {
          Log.i("SystemMsgFragment", "onResponse: " + response.toString());
          Type type = new TypeToken<List<MessageBean>>() {}.getType();

          try {
            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("dataList");
            // No new server messages: the list is filled from the local database page 0 with what
            // 1.
            if (jsonArray.length() == 0) {
              getMessage(uid, 0, 10, false);
            } else {
              // The same dataList is re-read as a string so Gson can map it to MessageBean
              // objects.
              List<MessageBean> list = new Gson().fromJson(response.getJSONObject("data").getString("dataList"), type);
              saveMessages(list);
            }
          } catch (JSONException e) {
            // A response without data or dataList is only logged, and the list stays as it was.
            e.printStackTrace();
          }

        } else {
          Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Dropping in-flight requests here keeps onResponse from touching ptrLayout or the Activity
    // after the fragment leaves the screen.
    HttpTask.getInstance(getActivity()).cancelRequests();
  }

  /**
   * A null or empty list posts nothing, so the display is unchanged. Otherwise the messages are
   * inserted, and the first 10 stored ones are posted with what left at 0, which MyHandler treats
   * like a replace.
   */
  public void saveMessages(final List<MessageBean> list) {
    if (list != null && !list.isEmpty()) {

      ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
        @Override
        public void run() {
          dbUtil.insertMsgs(MessageCenterManager.getInstance().getConfiguration().getUid(), list);
          Message msg = myHandler.obtainMessage();
          msg.obj = dbUtil.getMessages(uid, 0, 10);
          myHandler.sendMessage(msg);
        }
      });

    }
  }

  private static class MyHandler extends Handler {
    private final WeakReference<SystemMsgFragment> reference;

    public MyHandler(SystemMsgFragment fragment) {
      reference = new WeakReference<SystemMsgFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      SystemMsgFragment fragment = reference.get();
      if (fragment != null) {
        // obj is always the list returned by dbUtil.getMessages in this class.
        List<MessageBean> list = (List<MessageBean>) msg.obj;
        switch (msg.what) {
          case 1:
            if (list == null || list.isEmpty()) {
              fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
              fragment.emptyView.setVisibility(View.GONE);
              fragment.adapter.setData(list);
            }
            break;
          case 2:
            // Appends without an empty check, so an empty page leaves the list and empty view as
            // they are.
            fragment.adapter.loadMoreData(list);
            break;
          default:
            if (list == null || list.isEmpty()) {
              fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
              fragment.emptyView.setVisibility(View.GONE);
              fragment.adapter.setData(list);
            }
            break;
        }
      }
    }
  }

  /**
   * Reads one page from the local database off the main thread and posts it to MyHandler.
   */
  public void getMessage(final String uid, final int pageNum, final int pageCount, final boolean isLoadMore) {
    ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
      @Override
      public void run() {
        Message msg = myHandler.obtainMessage();
        msg.obj = dbUtil.getMessages(uid, pageNum, pageCount);
        // 1 replaces the list, 2 appends a further page
        msg.what = isLoadMore ? 2 : 1;
        myHandler.sendMessage(msg);
      }
    });

  }
}
