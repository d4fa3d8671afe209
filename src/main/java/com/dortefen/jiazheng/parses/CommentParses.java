package com.dortefen.jiazheng.parses;

import com.dortefen.jiazheng.bean.CommentBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * Reads the evaluations of a comment list answer ({"code": 0, "data": [comment, ...]}), each
 * comment by the key names of CommentBean.
 */
public class CommentParses {

    /**
     * Never null: a refused or unreadable answer gives the comments read before the fault.
     */
    public static ArrayList<CommentBean> parserString(String result) {
        ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
        try {
            JSONObject answer = (JSONObject) new JSONTokener(result).nextValue();
            if (answer.getInt("code") == 0) {
                JSONArray array = (JSONArray) new JSONTokener(answer.getString("data")).nextValue();
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    comments.add(gson.fromJson(array.getJSONObject(i).toString(), CommentBean.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comments;
    }
}
