package com.dortefen.jiazheng.order.modle;

import java.util.Map;

public interface ToMapInterface<T extends Map> {
}
