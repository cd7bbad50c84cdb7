/*
 * Turns M3U text into Stream objects in one pass over its lines. An #EXTINF line is remembered.
 * The next non-empty line that does not start with # becomes the URL of a stream built from that
 * remembered line. Attributes are read with a regex, and the title comes from the text after the
 * first comma that is not inside quotes.
 */
package com.jalvidex.sevenm3u.Utlities;

import com.jalvidex.sevenm3u.Models.Stream;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lê uma playlist M3U: cada linha #EXTINF dá id, logo, grupo e título, e a próxima linha que não
 * começa com # é a URL do canal.
 */
public class M3UParser {

    public ArrayList<Stream> parse(String m3u) {
        ArrayList<Stream> streams = new ArrayList<>();
        // info holds the #EXTINF line that is waiting for its URL. It is cleared after each
        // stream, so a second URL line with no #EXTINF of its own is skipped. A later #EXTINF
        // replaces one that never got a URL.
        String info = null;
        for (String line : m3u.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                info = line;
            } else if (info != null && line.length() > 0 && !line.startsWith("#")) {
                String group = attribute(info, "group-title");
                streams.add(new Stream(attribute(info, "tvg-id"), title(info), line,
                        attribute(info, "tvg-logo"), group == null ? "" : group));
                info = null;
            }
        }
        return streams;
    }

    //Valor de um atributo name="valor" da linha #EXTINF, ou null se não houver
    private String attribute(String info, String name) {
        // The name must start the text or follow whitespace. This stops "tvg-id" from matching
        // inside a longer name such as "xtvg-id". An attribute written as name="" gives "" rather
        // than null.
        Matcher matcher = Pattern.compile("(?:^|\\s)" + name + "=\"([^\"]*)\"").matcher(info);
        return matcher.find() ? matcher.group(1) : null;
    }

    //O título vem depois da primeira vírgula fora das aspas dos atributos
    private String title(String info) {
        boolean quoted = false;
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            // Each quote flips the state. For #EXTINF:-1 group-title="A,B",Alpha the comma in
            // "A,B" is skipped and the title is "Alpha". A line with no unquoted comma gives "".
            if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) return info.substring(i + 1).trim();
        }
        return "";
    }
}
