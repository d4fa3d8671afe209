/*
 * Shows the online service chat screen by placing a ChatFragment into R.id.chatContent under a
 * fixed tag. The fragment is added only when no fragment with that tag exists yet. The static
 * ImActivityisTopId flag is true from onResume until onPause, so other code can check whether this
 * screen is in the foreground.
 */
package com.ralsario.onlineservice.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.ralsario.onlineservice.R;
import com.ralsario.onlineservice.fragment.ChatFragment;

public class OnlineServiceChatActivity extends FragmentActivity{
	
	
	
	/**
	 * Static, so it is shared by every instance and can be read without a reference to the
	 * activity.
	 */
	public static boolean ImActivityisTopId= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_activity_chat);
		// The intent extras are passed to ChatFragment unchanged as its arguments.
		// A recreated screen keeps the ChatFragment that the fragment manager restored.
		if (getSupportFragmentManager().findFragmentByTag("客服聊天") == null) {
			Bundle bundle = getIntent().getExtras();
			ChatFragment fragment = new ChatFragment();
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.chatContent,fragment ,"客服聊天");
			transaction.commit();
		}
		
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		ImActivityisTopId= true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ImActivityisTopId= false;
	}

	@Override
	public void onBackPressed() {
		// Ends the activity directly rather than going through the default back handling.
		finish();
	}
	
	
	
	

}
