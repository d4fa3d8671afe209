/*
 * Carries one Volley-path request through the around advice: the eight-entry state array holds
 * proxy, context, params, url, result template, type, listener and join point, with params before
 * url, and run unpacks them by index into NetworkProxy.doRequest.
 */
package com.dortefen.jiazheng.asytask;

import android.content.Context;

import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkProxy$RequestClosure extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NetworkProxy.doRequest(
                (NetworkProxy) state[0],
                (Context) state[1],
                (HashMap) state[2],
                (String) state[3],
                state[4],
                (String) state[5],
                (OnSuccessListener) state[6],
                (JoinPoint) state[7]);
        return null;
    }

    public NetworkProxy$RequestClosure(Object[] state) {
        super(state);
    }
}
