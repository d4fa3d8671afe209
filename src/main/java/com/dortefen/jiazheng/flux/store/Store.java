/*
 * Base for stores: a subclass handles actions in onEvent, and emitStoreChange takes the event from
 * the subclass's changeEvent and hands it to the dispatcher given at construction.
 */
package com.dortefen.jiazheng.flux.store;

import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.flux.action.Action;

public abstract class Store {
	/**
	 * 交互事件Event接口类
	 */
	public static interface StoreChangeEvent {
	}

	final Dispatcher mDispatcher;

	protected Store(Dispatcher dispatcher) {
		mDispatcher = dispatcher;
	}
	/**
	 * Action产生后的事件处理
	 */
	public abstract void onEvent(Action action);

	/**
	 * 通过Dispatcher发送Store变化事件
	 */
	protected void emitStoreChange() {
		// A new event object is built for every emit.
		mDispatcher.emitChange(changeEvent());
	}

	/**
	 * 生成本Store的变化事件
	 */
	protected abstract StoreChangeEvent changeEvent();

}
