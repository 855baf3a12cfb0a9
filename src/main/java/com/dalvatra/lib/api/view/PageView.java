package com.dalvatra.lib.api.view;

/**
 * 页面容器接口：Activity、Fragment、Dialog 等视图容器的共同父接口。
 */
public interface PageView {
}
