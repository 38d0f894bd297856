/*
 * Holds two integer codes for pull-up load-more states: loading and finished.
 */
package com.zaldara.pythonclass.core.base;

/**
 * entity类基类
 *
 */
public class BaseEntity {
    //上拉加载数据状态
    public static final int TYPE_LORD_MORE_LOADING = 1001;//上拉加载更多
    public static final int TYPE_LORD_MORE_FINISH = 1002;

}
