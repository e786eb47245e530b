package com.dravidor.tinker;

/**
 * BaseBuildInfo类的值永远不会被更改
 */
public class BaseBuildInfo {
    //测试文本
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
}
