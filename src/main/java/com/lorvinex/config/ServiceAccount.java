/*
 * Mutable static coordinates shared across the whole process; any code may read or overwrite them.
 */
package com.lorvinex.config;

/**
 * 官方账号在资料页上显示的位置；0,0 表示未知，距离显示为“-”
 */
public class ServiceAccount {
	public static float lat;
	public static float lon;
}
