package com.dortefen.jiazheng.order.modle;

public interface ParamInterface {
}
