/*
 * A HashMap that records its creation time in milliseconds and overrides toString, equals and
 * hashCode. equals compares only the entries, while hashCode mixes the creation time into the
 * HashMap hash.
 */
package com.dortefen.jiazheng.order.modle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyParamMap<K, V> extends HashMap<K, V> implements Serializable {

    public static final String KEY_TAG = "MyParamMap";
    // 创建时的系统时间, 参与 hashCode 计算
    private long serialNumber;

    public MyParamMap() {
        super();
        // 赋值当前的系统时间
        serialNumber = System.currentTimeMillis();
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    // 重写 toString 方法
    public String toString() {
        // Quotes each key and value and puts no separator between entries, so a→1 and b→2 give
        // {'a':'1''b':'2'}, in HashMap iteration order.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Iterator<Entry<K, V>> it = entrySet().iterator();
        while (it.hasNext()) {
            Entry<K, V> pairs = it.next();
            K key = pairs.getKey();
            V value = pairs.getValue();
            sb.append("'");
            sb.append(key);
            sb.append("'");
            sb.append(":");
            sb.append("'");
            sb.append(value);
            sb.append("'");
        }

        sb.append("}");
        return sb.toString();
    }

    // 重写 equals 方法
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // super.equals already rejects maps whose mappings differ, and the loop below checks each
        // entry again; serialNumber is never compared, so two maps made at different times with
        // the same entries are equal.
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }
        MyParamMap<K, V> that = (MyParamMap<K, V>) o;
        if (this.size() != that.size()) return false;
        Iterator<Entry<K, V>> it = entrySet().iterator();
        while (it.hasNext()) {
            Entry<K, V> pairs = it.next();
            K key = pairs.getKey();
            if (!that.keySet().contains(key)) return false;
            V value = pairs.getValue();
            if (!that.containsValue(value)) return false;
            if (value != null) {
                if (!value.equals(that.get(key))) return false;
            } else {
                if (that.get(key) != null) return false;
            }
        }

        // 返回 true
        return true;
    }

    // 重写 hashCode() 方法
    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by xoring its high and low halves: for serialNumber
        // 0x100000002 the halves 1 and 2 give 3, so an empty map, whose HashMap hash is 0, returns
        // 3.
        int result = super.hashCode() * 31 + (int) (serialNumber ^ (serialNumber >>> 32));
        return result;
    }
}
