/*
 * Reports which of two map apps are installed by checking for a data directory named after each
 * package, then folds both checks into a code from 0 to 3.
 */
package com.dortefen.jiazheng.utils;

import java.io.File;

public class GetMapList {

	public static boolean isInstalled(String packageName) {
		File file = new File("/data/data/" + packageName);
		// 判断是否存在该文件目录，判断与程序安装包名相同的文件目录是否存在
		return file.exists();
	}

	/**
	 * 已安装地图的状态
	 * @return 0：百度，高德地图都未安装
	 * 1：只安装了高德地图
	 * 2：只安装了百度地图
	 * 3：都已经安装
	 */
	public static int getInstalledMapType() {

		// Stays 0 when neither package is found, because no branch below matches that case.
		int type = 0;
		if (isInstalled("com.autonavi.minimap")&& isInstalled("com.baidu.BaiduMap")) {
			type=3;

		} else if (isInstalled("com.autonavi.minimap")&&!isInstalled("com.baidu.BaiduMap")){
			type=1;
		}else if(!isInstalled("com.autonavi.minimap")&&isInstalled("com.baidu.BaiduMap")){
			type=2;
		}
		return type;
	}
}
