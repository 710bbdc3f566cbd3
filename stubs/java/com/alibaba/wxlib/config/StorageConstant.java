// Stand-in for the Alibaba wxlib storage settings: the IM SDK's folder in the app's files.
package com.alibaba.wxlib.config;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

public class StorageConstant {
	public static String getFilePath() {
		File base = SysUtil.getApplication() != null ? SysUtil.getApplication().getFilesDir()
				: new File(System.getProperty("java.io.tmpdir"));
		return new File(base, "openim").getAbsolutePath();
	}
}
