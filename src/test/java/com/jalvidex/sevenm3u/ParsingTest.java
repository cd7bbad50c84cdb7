/*
 * Checks two parsers on hand-made input. Programme.XmlTvToProgramme must copy an XMLTV programme's
 * times, channel and title into the app's Programme. M3UParser must turn playlist text into Stream
 * entries in file order, keeping quoted attributes and titles that contain commas.
 */
package com.jalvidex.sevenm3u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvidex.sevenm3u.Models.Epg.Programme;
import com.jalvidex.sevenm3u.Models.Stream;
import com.jalvidex.sevenm3u.Utlities.M3UParser;

import org.junit.Test;

import java.util.ArrayList;

import util.android.data.gson.xml.XMLTV;

public class ParsingTest {

    @Test
    public void xmlTvProgrammeBecomesProgramme() {
        XMLTV.Programme in = new XMLTV.Programme();
        in.start = "20261216080000 +0000";
        in.stop = "20261216090000 +0000";
        in.channel = "news.one";
        in.title = new XMLTV.Text();
        in.title.title = "Jornal";
        Programme out = Programme.XmlTvToProgramme(in);
        assertEquals("20261216080000 +0000", out.start);
        assertEquals("20261216090000 +0000", out.stopPlain);
        assertEquals("news.one", out.channel);
        assertEquals("Jornal", out.title);
        // subtitle and description were never set on the input, so these expect an absent Text to
        // become an empty string, not null.
        assertEquals("", out.subtitle);
        assertEquals("", out.description);
    }

    @Test
    public void m3uParserKeepsOrderTitlesAndMissingAttributes() {
        // The text mixes CRLF and LF endings and has a blank line. It puts an #EXTVLCOPT line
        // between #EXTINF and its URL, spaces around a URL, and ends with a URL that has no
        // #EXTINF.
        ArrayList<Stream> streams = new M3UParser().parse(
                "#EXTINF:-1 tvg-id=\"a\" tvg-logo=\"http://logo/a.png\" group-title=\"News, Daily\",Alpha, the first\r\n"
                        + "\n#EXTVLCOPT:network-caching=1000\n  http://tv/a.ts  \n"
                        + "#EXTINF:-1,Bravo\n\nhttp://tv/b.ts\n"
                        + "http://tv/orphan.ts\n");
        // The orphan URL yields no entry, so only the two #EXTINF entries count.
        assertEquals(2, streams.size());
        Stream alpha = streams.get(0), bravo = streams.get(1);
        assertEquals("a", alpha.getId());
        // The title starts after the comma that ends the attributes, not at the comma inside
        // group-title, and it keeps its own comma.
        assertEquals("Alpha, the first", alpha.getTitle());
        assertEquals("http://tv/a.ts", alpha.getUrl());
        assertEquals("http://logo/a.png", alpha.getLogo());
        assertEquals("News, Daily", alpha.getGroup());
        assertEquals("Bravo", bravo.getTitle());
        assertEquals("http://tv/b.ts", bravo.getUrl());
        // A missing tvg-id or tvg-logo comes back null, while a missing group-title comes back as
        // an empty string.
        assertNull(bravo.getId());
        assertNull(bravo.getLogo());
        assertEquals("", bravo.getGroup());
    }
}
