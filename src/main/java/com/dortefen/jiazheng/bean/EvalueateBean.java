package com.dortefen.jiazheng.bean;

import com.ralsario.onlineservice.beans.OnlineEvalueateBean;

/**
 * One level of the service evaluation, as the online service library keeps it.
 */
public class EvalueateBean extends OnlineEvalueateBean {
}
