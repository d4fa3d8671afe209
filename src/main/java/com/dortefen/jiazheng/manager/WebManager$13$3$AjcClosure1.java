/*
 * Around closure whose state array holds the listener, bean, URL string and join point in that
 * order; run casts each slot by index, passes them to WebManager$13$3.handleSuccess and returns
 * null.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebManager$13$3$AjcClosure1 extends AroundClosure
{
    public WebManager$13$3$AjcClosure1(final Object[] array) {
        super(array);
    }
    
    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        WebManager$13$3.handleSuccess((WebManager$13$3)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
