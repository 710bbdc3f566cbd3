package com.ralrenex.file.emo;

import java.util.List;

public interface EmoticonsRead {

	/**
	 * 返回所有表情包列表
	 * 
	 * @return 所有表情包列表,如果一个表情包也没有,将返回空列表
	 */
	public List<EmoticonPackage> getEmoticonPkgs();

	/**
	 * 获取指定名称的表情包
	 * 
	 * @param name
	 *            表情包名称
	 */
	public EmoticonPackage getEmoticonPkg(String name);

	/**
	 * 获取各表情包的缩略图路径
	 */
	public String[] getEmoticonThumbs();

}
