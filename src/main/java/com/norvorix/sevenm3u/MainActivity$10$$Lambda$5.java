package com.norvorix.sevenm3u;

import com.annimon.stream.function.Supplier;

import java.util.ArrayList;

final /* synthetic */ class MainActivity$10$$Lambda$5 implements Supplier {
    private static final MainActivity$10$$Lambda$5 instance = new MainActivity$10$$Lambda$5();

    private MainActivity$10$$Lambda$5() {
    }

    public static Supplier lambdaFactory$() {
        return instance;
    }

    /**
     * Each call returns a new list, so results never alias one another.
     */
    public Object get() {
        return new ArrayList();
    }
}
