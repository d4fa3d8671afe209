/*
 * Listens for taps on the start-page image. When the bean has a non-empty link URL, a tap stops
 * the countdown, disables the skip text and sends a GET with the page id to the start-page counter
 * URL. StartPageActivity$2$1 handles the reply and the navigation. With no link, taps do nothing
 * and the countdown runs on.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.StartPageClickResultBean;
import com.dortefen.jiazheng.utils.APPConfig;

import java.util.HashMap;

class StartPageActivity$2 implements View.OnClickListener
{
  final StartPageActivity activity;

  StartPageActivity$2(StartPageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if ((this.activity.startPageBean.getLinkurl() != null) && (this.activity.startPageBean.getLinkurl().length() != 0))
    {
      this.activity.timer.cancel();
      this.activity.txtSkip.setClickable(false);
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("id", Long.toString(this.activity.startPageBean.getId()));
      StartPageClickResultBean resultBean = new StartPageClickResultBean();
      NetworkProxy.getInstance().getWithParams(this.activity, params, APPConfig.URLS.getStartPageCounterUrl(), resultBean, new StartPageActivity$2$1(this));
    }
  }
}
