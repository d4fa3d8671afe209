/*
 * AspectJ around-closure that unpacks the state array built by
 * SearchResultErrorFragment$3.onSuccess and calls handleSuccess. The array order (listener, bean,
 * URL, join point) must match these casts.
 */
package com.dortefen.jiazheng.fragment.search;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchResultErrorFragment$3$AjcClosure1 extends AroundClosure {
	public SearchResultErrorFragment$3$AjcClosure1(Object args[]) {
		super(args);
	}

	@Override
	public Object run(Object args[]) {
		Object[] state = this.state;
		SearchResultErrorFragment$3.handleSuccess((SearchResultErrorFragment$3)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
		return null;
	}
}
