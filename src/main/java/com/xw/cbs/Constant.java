package com.xw.cbs;

/**
 * 应用常量（MainFragment、ResearshActivity、UserInterface 实现此接口）
 */
public interface Constant {
}
