/*
 * Hands out one shared pool of 20 fixed threads created at class load; the private constructor
 * keeps the class from being instantiated.
 */
package com.torverel.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理工具类
 *
 */

public class ThreadPoolUtil {

    private ThreadPoolUtil(){

    }

    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(20);

    public static ExecutorService getThreadPool(){
        return fixedThreadPool;
    }
}
