/*
 * Resolves hosts for OkHttp through InetAddress.getAllByName, times each lookup and logs every
 * address returned. While AspectLogManager's count is under 1000, slow lookups are also sent
 * through RalsarioLog. loadProxyClass names the class whose client HookLogManager gives this
 * resolver.
 */
package com.dortefen.jiazheng.aop.hook;

import com.dortefen.jiazheng.aop.AspectLogManager;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.LogHelp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HoOkhttpDns implements Dns{
	 public Class<?>  loadProxyClass() throws ClassNotFoundException {
		 return Class.forName("com.ralsario.lib.web.RalsarioNetProxy");
	 }
	 
	 
	@Override
	public List<InetAddress> lookup(String host) throws UnknownHostException {
			 long handleStart = System.currentTimeMillis();
		 // A null host is rejected here, and getAllByName throws UnknownHostException when nothing
		 // resolves, so an empty list is never returned.
		 if (host == null) throw new UnknownHostException("hostname == null");
		    	List<InetAddress>   list=Arrays.asList(InetAddress.getAllByName(host));
		    	 long handleEnd = System.currentTimeMillis();
		    	  LogHelp.log("fornia", "lookup hook成功!!!!:"+host +  " DNS解析耗时："+((handleEnd - handleStart) * 1f / 1000) + "s " +(list==null ? list: list.size()+""));
		    	        for (InetAddress address : list) {
		    	        	if(address != null) {
		    	        		LogHelp.log("fornia",  "host:"+address.getHostName()+" Addr:" +address.getHostAddress()+"" +" CanonicalHost:"+address.getCanonicalHostName());
		    	        	}
		    	        }
		    	       
		    	        if(AspectLogManager.getInstance().getCount()<1000) {
		    	     	      // Over 1000 ms is reported as a timeout; 11 to 1000 ms as a timing;
		    	     	      // 10 ms or less not at all. E.g. 1500 ms gives a timeout, 250 ms a
		    	     	      // timing of "0.25".
		    	     	      if ((handleEnd - handleStart) > 1000) {
		    	     	    	LogHelp.log("fornia", "lookup dns记录一条 超时!!!!:"+host+ " DNS解析耗时："+((handleEnd - handleStart) * 1f / 1000) + "s /n");
									RalsarioLog.logNetworkRequest("monitor_dns_resolve_timeout", "10", "4",  host, "", "", "");
		    	     	      }
		    	     	      else if(handleEnd - handleStart >10){
		    	     	    	LogHelp.log("fornia", "lookup dns记录一条 正常!!!!:"+host + " DNS解析耗时："+((handleEnd - handleStart) * 1f / 1000) + "s /n");
									RalsarioLog.logNetworkRequest("monitor_dns_resolve_time", "10", "3",  host, "", "" + formatSeconds(handleEnd - handleStart), "");
		    	     	      }
		    	        }
		    	         return list;
		  }
	/**
	 * Converts milliseconds to seconds with two decimals, e.g. 1234 gives "1.23"; under 10 gives
	 * "0".
	 */
	public String formatSeconds(long times){
		String result = "0";
		if (times >= 10) {
			result = String.format("%.2f", times * 1f / 1000);
		}
		return result;
	}

}
