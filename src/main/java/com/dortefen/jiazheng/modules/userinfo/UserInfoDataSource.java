/*
 * Marker interface without methods, implemented by UserInfoRepository.
 */
package com.dortefen.jiazheng.modules.userinfo;

public interface UserInfoDataSource {
}
