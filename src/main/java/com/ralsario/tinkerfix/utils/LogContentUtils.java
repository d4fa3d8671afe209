/*
 * Reports patch lifecycle events to LogCollector under the event type TinkerFix. Each method puts
 * one state value under the fix_state key and sends the map with two empty trailing arguments. Any
 * Exception from building or reporting the map is caught and dropped, so a reporting failure does
 * not reach the caller.
 */
package com.ralsario.tinkerfix.utils;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;

import java.util.HashMap;
import java.util.Map;

public class LogContentUtils {


    public static final String LOG_TYPE = "TinkerFix";

    public static final String FIX_CHECK="fix_check";
    public static final String FIX_DOWNLOAD="fix_download";
    public static final String FIX_MERGE_SUCCESS="fix_merge_success";
    public static final String FIX_MERGE_FAILURE="fix_merge_failure";
    /**
     * These two values are upper case, unlike the others, and are sent exactly as written.
     * Anything matching on reported states must use this case.
     */
    public static final String FIX_ROLLBACK_SUCCESS="FIX_ROLLBACK_SUCCESS";
    public static final String FIX_ROLLBACK_FAILURE="FIX_ROLLBACK_FAILURE";
    public static final String FIX_INIT="fix_init";
    public static final String FIX_SERVER_DOWNLOAD="fix_server_download";
    public static final String FIX_SERVER_ROLLBACK="fix_server_rollback";
    /**
     * This is the key under which every method records its state value.
     */
    public static final String FIX_STATE="fix_state";



    public static void addTinkerInit(Map<String,String> tinkerInit){
        // A null or empty map is not reported at all. Otherwise the caller's own map is changed in
        // place: fix_state is set to fix_init, replacing any value the caller already put under
        // that key.
        if(tinkerInit!=null&&tinkerInit.size()!=0){
            try{
                tinkerInit.put(FIX_STATE,FIX_INIT);
                LogCollector.reportWidgetEvent(LOG_TYPE,tinkerInit ,"", "");
            }catch (Exception e){

            }
        }


    }

    public static  void addTinkerCheck(){
        try{
            // A fresh map per call holds only the state entry, so these events carry no other
            // fields.
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_CHECK);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }


    }

    public static  void addTinkerDownload(){

        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_DOWNLOAD);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }
    }

    public static  void addTinkerMergeSuccess(){

        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_MERGE_SUCCESS);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }
    }

    public static void addTinkerMergeFailure(){

        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_MERGE_FAILURE);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }
    }

    public static void addTinkerRollBackSuccess(){

        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_ROLLBACK_SUCCESS);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }

    }

    public static void addTinkerRollBackFailure(){
        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_ROLLBACK_FAILURE);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }

    }

    /**
     * The server variants differ from the download and rollback events only in the reported value,
     * fix_server_download or fix_server_rollback.
     */
    public static void addTinkerServerDownload(){
        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_SERVER_DOWNLOAD);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }
    }

    public static void addTinkerServerRollBack(){

        try{
            Map<String,String> check=new HashMap<String,String>();
            check.put(FIX_STATE,FIX_SERVER_ROLLBACK);
            LogCollector.reportWidgetEvent(LOG_TYPE,check,"", "");
        }catch (Exception e){

        }
    }

}
