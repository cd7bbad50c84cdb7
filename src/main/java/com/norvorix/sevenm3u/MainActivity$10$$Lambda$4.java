package com.norvorix.sevenm3u;

import com.annimon.stream.function.Predicate;
import com.norvorix.sevenm3u.Models.Stream;

final /* synthetic */ class MainActivity$10$$Lambda$4 implements Predicate {
    private final String name;

    private MainActivity$10$$Lambda$4(String str) {
        this.name = str;
    }

    public static Predicate lambdaFactory$(String str) {
        return new MainActivity$10$$Lambda$4(str);
    }

    /**
     * Casts to Stream, so a non-Stream item throws ClassCastException; the name stays fixed from
     * creation.
     */
    public boolean test(Object obj) {
        return MainActivity$10._lambda$onItemClick$0(this.name, (Stream) obj);
    }
}
