package com.norvorix.sevenm3u;

import com.annimon.stream.function.Supplier;

import java.util.ArrayList;

final /* synthetic */ class MainActivity$10$$Lambda$1 implements Supplier {
    private static final MainActivity$10$$Lambda$1 instance = new MainActivity$10$$Lambda$1();

    private MainActivity$10$$Lambda$1() {
    }

    public static Supplier lambdaFactory$() {
        return instance;
    }

    /**
     * Each call builds a new list, so one shared instance serves every caller.
     */
    public Object get() {
        return new ArrayList();
    }
}
