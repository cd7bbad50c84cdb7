package com.norvorix.sevenm3u;

import android.database.sqlite.SQLiteDatabase;

import com.annimon.stream.function.Consumer;
import com.norvorix.sevenm3u.Models.Epg.Programme;

final /* synthetic */ class MainActivity$SaveEpg$$Lambda$1 implements Consumer {
    private final MainActivity.SaveEpg saveEpg;
    private final int[] counts;
    private final SQLiteDatabase database;

    private MainActivity$SaveEpg$$Lambda$1(MainActivity.SaveEpg saveEpg, int[] counts, SQLiteDatabase database) {
        this.saveEpg = saveEpg;
        this.counts = counts;
        this.database = database;
    }

    public static Consumer lambdaFactory$(MainActivity.SaveEpg saveEpg, int[] counts, SQLiteDatabase database) {
        return new MainActivity$SaveEpg$$Lambda$1(saveEpg, counts, database);
    }

    public void accept(Object obj) {
        // Every item gets the same saveEpg, counts array and database, so any change to counts is
        // visible to whoever created this consumer.
        MainActivity.SaveEpg._lambda$doInBackground$0(this.saveEpg, this.counts, this.database, (Programme) obj);
    }
}
