/*
 * Holds route string constants. The private constructor leaves INSTANCE as the only instance, and
 * isMoa and routePrefix hold the same string.
 */
package com.evledex.asrsdk.bean.ast;

/**
 * AST API路由定义
 */
public final class AsrRoute {

    public static final AsrRoute INSTANCE = new AsrRoute();

    public static final String isMoa = "cmmo-saas";

    public static final String routePrefix = "cmmo-saas";

    private AsrRoute() {
    }
}
