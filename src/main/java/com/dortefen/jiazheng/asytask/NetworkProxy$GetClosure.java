/*
 * Carries one GET through the around advice: the state array holds proxy, context, url, params,
 * result template, listener and join point at indexes 0 to 6, and run unpacks them in that order
 * into NetworkProxy.doGet and returns null.
 */
package com.dortefen.jiazheng.asytask;

import android.content.Context;

import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NetworkProxy$GetClosure extends AroundClosure {

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NetworkProxy.doGet(
                (NetworkProxy) state[0],
                (Context) state[1],
                (String) state[2],
                (HashMap) state[3],
                state[4],
                (OnSuccessListener) state[5],
                (JoinPoint) state[6]);
        return null;
    }

    public NetworkProxy$GetClosure(Object[] state) {
        super(state);
    }
}
