package com.ralsario.onlineservice.beans;

import com.dortefen.jiazheng.bean.SubmitEvalueateBean;

/**
 * The online service library's name for the app's SubmitEvalueateBean (the customer's evaluation
 * of a chat session).
 */
public class OnlineSubmitEvaluateBean extends SubmitEvalueateBean {
}
