/*
 * Puts the keys "add1000" through "add1999", each mapped to its number, into the given map,
 * sleeping 10 ms after each put.
 */
package com.taobao.main;

import java.util.Map;

class MyThread implements Runnable {
    private Map in;

    public MyThread(Map in) {
        this.in = in;
    }

    public void run() {
        try {
            for (int i = 1000; i < 2000; i++) {
                in.put("add" + i, i);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
