/*
 * Replaces, by reflection, the Dns of the OkHttpClient held in the proxy class's static
 * okHttpClient field with a new HoOkhttpDns. It reads the client, clears the final bit on
 * OkHttpClient's field s, writes the new resolver into that field, then stores the client back in
 * the static field.
 */
package com.dortefen.jiazheng.aop.hook;

import com.dortefen.jiazheng.utils.LogHelp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.OkHttpClient;

public class HookLogManager {
	
    public static void initOkHttpHook() throws IllegalAccessException, ClassNotFoundException {
	  Class proxyClass =new HoOkhttpDns().loadProxyClass();
	  Object client = FieldUtils.readStaticField(proxyClass,"okHttpClient");
	  LogHelp.log("fornia", "0000initOkHttpHook client:"+client);
      try {
    	  // If no field s exists, the exception is only printed and the FieldUtils calls below
    	  // still run.
    	  Field dns = OkHttpClient.class.getDeclaredField("s");
    	  final Field modifiersField = Field.class.getDeclaredField("modifiers");
		  modifiersField.setAccessible(true);
		  LogHelp.log("fornia", "initOkHttpHook 0000dns.getModifiers():"+(dns==null? dns : dns.getModifiers()));
		  // remove the final modifier so the dns field can be replaced
		  modifiersField.setInt(dns, dns.getModifiers() & ~Modifier.FINAL);
		  LogHelp.log("fornia", "initOkHttpHook 1111dns.getModifiers():"+(dns==null? dns : dns.getModifiers()));
    	  dns.setAccessible(true);
	   } catch (NoSuchFieldException e) {
	      e.printStackTrace();
	   }
      LogHelp.log("fornia", "1111initOkHttpHook dnsObj:"+FieldUtils.readField(client,"s"));
      FieldUtils.writeField(client, "s", new HoOkhttpDns());
      LogHelp.log("fornia", "2222initOkHttpHook client:"+client);
      FieldUtils.writeStaticField(proxyClass,"okHttpClient",client);
      LogHelp.log("fornia", "3333initOkHttpHook client:"+client);
   
  
}
  
}
