/*
 * A marker interface with no members, implemented by the question repository.
 */
package com.dortefen.jiazheng.modules.qa;

public interface QaDataSource {
}
