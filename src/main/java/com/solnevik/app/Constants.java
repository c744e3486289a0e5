/*
 * Groups constants into nested static holder classes for configuration values, broadcast actions
 * and URLs.
 */
package com.solnevik.app;

public final class Constants {

	/**
	 * 配置常量
	 * 
	 * 
	 */
	public static final class Config {

	}

	/**
	 * 广播行为
	 * 
	 * 
	 */
	public static final class Action {

	}

	/**
	 * URL的常量
	 * 
	 * 
	 */
	public static final class URL {

	}

}
