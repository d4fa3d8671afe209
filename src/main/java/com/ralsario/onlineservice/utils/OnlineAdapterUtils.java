/*
 * Builds the row behaviour of a customer-service chat list by registering two view processers on
 * an OnlineBaseAdapter, one for received and one for sent text messages, each binding an EMMessage
 * from the shared datas list by position. Both binders decide whether to show a timestamp header
 * by comparing a message with the one before it. Both attach a long-press that calls addCopyView
 * to float a copy button over the bubble. The sent binder also shows delivery status and offers a
 * resend that hands the text to an OnlineCallBack.
 */
package com.ralsario.onlineservice.utils;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;
import com.ralsario.onlineservice.adapter.OnlineAdapterModel;
import com.ralsario.onlineservice.adapter.OnlineBaseAdapter;
import com.ralsario.onlineservice.adapter.OnlineMessageReceiveHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageSendHolder;
import com.ralsario.onlineservice.adapter.OnlineViewProcesser;
import com.ralsario.onlineservice.listener.OnlineCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 在线客服的适配器方法工具类
 */
public class OnlineAdapterUtils {
	
	/**
	 * 注册 接收消息的处理方法
	 */
	public static void registReceiveViewProcesser(final Context context,OnlineBaseAdapter adapter,final List<OnlineAdapterModel> datas,final RelativeLayout relativeLayout){
		// The receive processer is keyed by ITEM_MESSAGE_RECEIVE; datas must be the same list the
		// adapter indexes, since bindView reads datas.get(position) directly.
		adapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE, new OnlineViewProcesser() {
			
			@Override
			public RecyclerView.ViewHolder creatView(ViewGroup parent) {
				OnlineMessageReceiveHolder viewHolder=new OnlineMessageReceiveHolder(LayoutInflater.from(context).inflate(R.layout.online_item_chat_message_receive, parent, false));
				return viewHolder;
			}
			
			@Override
			public void bindView(RecyclerView.ViewHolder holder, final int position) {
				final OnlineMessageReceiveHolder receiveHolder=(OnlineMessageReceiveHolder) holder;
				// Assumes every receive row holds an EMMessage whose body is a TextMessageBody;
				// other message types would fail these casts.
				OnlineAdapterModel model=datas.get(position);
				final EMMessage data=(EMMessage) model.getData();
			    TextMessageBody body=(TextMessageBody) data.getBody();
				//设置头像
				receiveHolder.avatarIv.setImageResource(R.drawable.newkfavater);
				//设置内容
				receiveHolder.contentTv.setText(body.getMessage());
				//隐藏日期
				if(position==0){
					// The first row always gets a timestamp header; a later row shows one only
					// when its time is not close enough to the previous row's, as judged by the
					// SDK's DateUtils.isCloseEnough, so a burst of quick replies shares one
					// header.
					receiveHolder.dateTv.setText(DateUtils.getTimestampString(new Date(data.getMsgTime())));
					receiveHolder.dateRootView.setVisibility(View.VISIBLE);
				}else{
					Object o = datas.get(position-1).getData();
					if(o instanceof EMMessage){
						EMMessage  dataTemp =(EMMessage) o;
				        if(dataTemp==null || !DateUtils.isCloseEnough(data.getMsgTime(), dataTemp.getMsgTime())){
				            receiveHolder.dateTv.setText(DateUtils.getTimestampString(new Date(data.getMsgTime())));
							receiveHolder.dateRootView.setVisibility(View.VISIBLE);
				        }else{
				        	// GONE rather than INVISIBLE removes the header's space, so grouped
				        	// messages sit directly under each other.
				        	receiveHolder.dateRootView.setVisibility(View.GONE);
				        }
					}
				}
				//添加复制文字的方法
				receiveHolder.contentTv.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						addCopyView(context,receiveHolder.contentTv, v,relativeLayout);
						// Returning false leaves the long click unconsumed, so other long-click
						// handling still runs after the copy popup is added.
						return false;
					}
				});
			}
		});
	}
	
	/**
	 * 注册 发送消息的处理方法
	 */
	public static void registSendViewProcesser(final Context context,final OnlineBaseAdapter adapter,final List<OnlineAdapterModel> datas,final RelativeLayout relativeLayout,final EMConversation conversation,final OnlineCallBack onlineCallBack){
		// Same structure as the receive processer but keyed by ITEM_MESSAGE_SEND, with a different
		// avatar plus progress, error and resend handling.
		adapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_SEND, new OnlineViewProcesser() {
			
			@Override
			public RecyclerView.ViewHolder creatView(ViewGroup parent) {
				OnlineMessageSendHolder viewHolder=new OnlineMessageSendHolder(LayoutInflater.from(context).inflate(R.layout.online_item_chat_message_send, parent, false));
				return viewHolder;
			}
			@Override
			public void bindView(RecyclerView.ViewHolder holder,int position) {
				final OnlineMessageSendHolder sendHolder=(OnlineMessageSendHolder) holder;
				final OnlineAdapterModel model=datas.get(position);
				final EMMessage message=(EMMessage) model.getData();
				final TextMessageBody body=(TextMessageBody) message.getBody();
				//设置头像
				sendHolder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
				//设置内容
				sendHolder.contentTv.setText(body.getMessage());
				
				//隐藏日期
				if(position==0){
					sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
					sendHolder.dateRootView.setVisibility(View.VISIBLE);
				}else{
					Object o = datas.get(position-1).getData();
					if(o instanceof EMMessage){
						EMMessage  dataTemp =(EMMessage) o;
				        // Same header rule as the receive side with the condition inverted: the
				        // header is hidden only when the previous message is close in time.
				        if(dataTemp!=null && DateUtils.isCloseEnough(message.getMsgTime(), dataTemp.getMsgTime())){
				        	sendHolder.dateRootView.setVisibility(View.GONE);
				        }else{
				            sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							sendHolder.dateRootView.setVisibility(View.VISIBLE);
				        }
					}
				}
				//显示进度或者发送错误
				if(message.status==EMMessage.Status.INPROGRESS){
					// Spinner and error icon are each set in both branches because RecyclerView
					// reuses holders; a holder last bound to a failed message would otherwise keep
					// its error icon.
					sendHolder.progressBar.setVisibility(View.VISIBLE);
				}else{
					sendHolder.progressBar.setVisibility(View.GONE);
				}
				
				if(message.status==EMMessage.Status.FAIL){
					sendHolder.errorIv.setVisibility(View.VISIBLE);
				}else{
					sendHolder.errorIv.setVisibility(View.GONE);					
				}
				
				//设置点击发送错误的监听 
				sendHolder.errorIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 重发消息
						OnlineDialogUtil.getInstance().createAlertDiaog(context, "重发该消息？",
								"", 0, "确定", 
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The alert is built with outside touches disabled, so
										// each button listener has to dismiss it itself.
										OnlineDialogUtil.getInstance().dismissAlertDialog();
										try {
											// Resend deletes the failed message from the
											// conversation and from the adapter's list before
											// passing its text to onlineCallBack, so the failed
											// entry is gone before the callback gets the text
											// back.
											conversation.removeMessage(message.getMsgId());
											// With a null adapter the message is still removed
											// from the conversation, but the list refresh and the
											// callback are skipped.
											if(adapter!=null){
												adapter.getDatas().remove(model);
												adapter.notifyDataSetChanged();
												if(onlineCallBack!=null){
													onlineCallBack.back(body.getMessage());
												}
											}
										} catch (Exception e) {
										}
									}
								}, "取消", new OnClickListener() {

									@Override
									public void onClick(View v) {
										OnlineDialogUtil.getInstance().dismissAlertDialog();
									}
								});
					}
				});
				
				//添加复制文字的方法
				sendHolder.contentTv.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						addCopyView(context,sendHolder.contentTv, v,relativeLayout);
						return false;
					}
				});
			}
		});
	}
	
	/**
	 * 动态加载复制控件
	 */
	public static void addCopyView(final Context context, final TextView textView,View v,final RelativeLayout rootView){
	    // location receives the long-pressed view's top-left corner in window coordinates; both
	    // callers pass the bubble's TextView as v.
	    int location[] = new int[2];
	    v.getLocationInWindow(location);
	    int width = textView.getWidth();
	    textView.getHeight();
	    
	    // copyRootView is a full-size transparent overlay; a tap anywhere on it removes it, which
	    // closes the popup without copying.
	    final RelativeLayout copyRootView = new RelativeLayout(context);
	    rootView.addView(copyRootView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	    copyRootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rootView.removeView(v);
			}
		});
	    
	    RelativeLayout copyWord=new RelativeLayout(context);
	    copyWord.setBackgroundResource(R.drawable.online_copy_word);
	    // The 80x44 dp popup sits 72 dp above the bubble's top and is centred on it by subtracting
	    // half its width; e.g. a bubble at x=100, width 300, with dip2px(40)=80 gives leftMargin
	    // 100+150-80=170.
	    int tempLeftM = location[1]-OnlineDisplayUtil.dip2px(context, 72);
	    RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(OnlineDisplayUtil.dip2px(context, 80), OnlineDisplayUtil.dip2px(context, 44));
	    param.leftMargin=location[0]+width/2-OnlineDisplayUtil.dip2px(context, 40);
	    // Near the top of the window the raised position would be negative, so it is clamped to 0
	    // to keep the popup inside the window.
	    param.topMargin=tempLeftM<0?0:tempLeftM;
	    copyRootView.addView(copyWord,param);

	    Button btnCopy=new Button(context);
	    // A transparent button lets the online_copy_word background show through, with white text
	    // on top.
	    btnCopy.setBackgroundColor(0x00000000);
	    RelativeLayout.LayoutParams btnParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    btnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    btnParam.topMargin=OnlineDisplayUtil.dip2px(context, 0);
		btnCopy.setText("复制");
		btnCopy.setTextColor(Color.WHITE);
	    copyWord.addView(btnCopy,btnParam);
	    	
	    btnCopy.setOnClickListener(new OnClickListener() {
			
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The overlay is removed before the clipboard write, so the popup closes on every
				// press of the button.
				rootView.removeView(copyRootView);
				// Newer releases use android.content.ClipboardManager and older ones the
				// deprecated android.text version; both copy the TextView's current text.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
		            ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		            c.setText(textView.getText());
		        } else {
		            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		            c.setText(textView.getText());
		        }
			}
		});
	    
	    
	}
	
	/**
	 * 刷新聊天的列表
	 */
	public static void refreshChatList(OnlineBaseAdapter adapter){
		// Only tells the adapter to rebind from its current list; callers change the list before
		// calling this.
		if(adapter!=null){
			adapter.getDatas();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 滚动recyclerview至底部
	 */
	public static void scrollChatViewEnd(OnlineBaseAdapter adapter,XRecyclerView xrecyclerView){
			// Scrolls to the position equal to the data count, e.g. 10 messages gives position 10;
			// nothing happens when the adapter or its list is null.
			if(adapter!=null && adapter.getDatas()!=null){
				  xrecyclerView.scrollToPosition(adapter.getDatas().size());
			}
	}
}
