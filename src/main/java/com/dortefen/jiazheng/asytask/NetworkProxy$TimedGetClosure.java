/*
 * Unpacks the same seven-entry GET state layout as GetClosure into NetworkProxy.timedGet, which
 * wraps a second closure, so each GET passes through aroundResolveDns and then aroundRequestGet
 * before doGet runs.
 */
package com.dortefen.jiazheng.asytask;

import android.content.Context;

import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkProxy$TimedGetClosure extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NetworkProxy.timedGet(
                (NetworkProxy) state[0],
                (Context) state[1],
                (String) state[2],
                (HashMap) state[3],
                state[4],
                (OnSuccessListener) state[5],
                (JoinPoint) state[6]);
        return null;
    }

    public NetworkProxy$TimedGetClosure(Object[] state) {
        super(state);
    }
}
