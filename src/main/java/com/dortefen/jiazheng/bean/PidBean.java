/*
 * Keeps one id for each of five service categories, keyed by a numeric category code. parseJson
 * fills at most one slot per JSON object, so callers feed it one object per category, and
 * getPidByType later looks an id up by the same code given as a string. getString serializes the
 * whole bean with Gson.
 */
package com.dortefen.jiazheng.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 此类描述的是: json格式的pid字段
 */
public class PidBean {

    private String cleanPid;

    private String beautyPid;

    private String assistantPid;

    private String jjyhPid;

    private String jdqxPid;

    /**
     * Compares categorytype with each of the five codes 101, 102, 103, 105 and 106 and stores id
     * in the matching slot; e.g. {"categorytype":103,"id":"a1"} sets assistantPid to "a1". Any
     * other code stores nothing, a later object of the same code overwrites the earlier id, and a
     * missing key is caught and only printed.
     */
    public void parseJson(JSONObject jsonObject){
        try {
            if(jsonObject.getInt("categorytype")==101){
                setCleanPid(jsonObject.getString("id"));
            }
            if(jsonObject.getInt("categorytype")==103){
                setAssistantPid(jsonObject.getString("id"));
            }
            if(jsonObject.getInt("categorytype")==102){
                setBeautyPid(jsonObject.getString("id"));
            }
            if(jsonObject.getInt("categorytype")==105){
                setJjyhPid(jsonObject.getString("id"));
            }
            if(jsonObject.getInt("categorytype")==106){
                setJdqxPid(jsonObject.getString("id"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a null or empty type and for any code other than the five listed; a listed
     * code whose id was never parsed returns null. A type that is not an integer throws
     * NumberFormatException, which is not caught here.
     */
    public String getPidByType(String type){
       String pid = "";
        if (TextUtils.isEmpty(type)){
            return pid;
        }else {
            int type1 = Integer.parseInt(type);
            switch (type1){
                case 101://新居开荒
                    pid = getCleanPid();
                    break;
                case 102:
                    pid = getBeautyPid();
                    break;
                case 103://管家助理
                    pid = getAssistantPid();
                    break;
                case 105://家居养护
                    pid = getJjyhPid();
                    break;
                case 106://家电清洗
                    pid = getJdqxPid();
                    break;
            }

        }

        return pid;
    }

    public String getCleanPid() {
        return cleanPid;
    }

    public void setCleanPid(String cleanPid) {
        this.cleanPid = cleanPid;
    }

    public String getBeautyPid() {
        return beautyPid;
    }

    public void setBeautyPid(String beautyPid) {
        this.beautyPid = beautyPid;
    }

    public String getAssistantPid() {
        return assistantPid;
    }

    public void setAssistantPid(String assistantPid) {
        this.assistantPid = assistantPid;
    }

    public String getJjyhPid() {
        return jjyhPid;
    }

    public void setJjyhPid(String jjyhPid) {
        this.jjyhPid = jjyhPid;
    }

    public String getJdqxPid() {
        return jdqxPid;
    }

    public void setJdqxPid(String jdqxPid) {
        this.jdqxPid = jdqxPid;
    }

    public String  getString(){

        Gson gson = new Gson();
        // Gson names the JSON keys after the fields and, by default, leaves out fields that are
        // still null.
        String json = gson.toJson(this);

        return  json;
    }
}
