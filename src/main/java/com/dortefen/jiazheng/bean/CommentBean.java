package com.dortefen.jiazheng.bean;

import org.dortefen.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's evaluation of a worker: who (a masked phone), when, the stars and text, its pictures
 * (full size and thumbnail urls, by index), and what the user added later with its own time and
 * pictures. The two picture lists hold the pictures as the image grids show them. The fields
 * carry the names of the answer's keys, for a JSON reader. count is the worker's number of
 * evaluations, which the list answer gives with each comment.
 */
public class CommentBean {
    private int count;
    private String userphone;
    private String createtime;
    private double score;
    private String desc;
    private boolean anonymous;
    private String addTime;
    private String addComment;
    private List<String> imginfo;
    private List<String> imginfo_s;
    private List<String> appendimginfo;
    private List<String> appendimginfo_s;
    private transient ArrayList<ImageItem> evaluationList = new ArrayList<ImageItem>();
    private transient ArrayList<ImageItem> appendvaluationList = new ArrayList<ImageItem>();

    public int getCount() {
        return count;
    }

    public String getUserphone() {
        return userphone;
    }

    public String getCreatetime() {
        return createtime;
    }

    public double getScore() {
        return score;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getAddComment() {
        return addComment;
    }

    public List<String> getImginfo() {
        return imginfo;
    }

    public List<String> getImginfo_s() {
        return imginfo_s;
    }

    public List<String> getAppendimginfo() {
        return appendimginfo;
    }

    public List<String> getAppendimginfo_s() {
        return appendimginfo_s;
    }

    public ArrayList<ImageItem> getEvaluationList() {
        if (evaluationList == null) {
            evaluationList = new ArrayList<ImageItem>();
        }
        return evaluationList;
    }

    public ArrayList<ImageItem> getAppendvaluationList() {
        if (appendvaluationList == null) {
            appendvaluationList = new ArrayList<ImageItem>();
        }
        return appendvaluationList;
    }
}
