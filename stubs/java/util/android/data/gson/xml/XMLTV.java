// Stand-in for the outside XMLTV data model (not served here): a plain data holder with the
// fields that Programme.XmlTvToProgramme reads.
package util.android.data.gson.xml;

public class XMLTV {
    public static class Programme {
        public String start;
        public String stop;
        public String channel;
        public Text title;
        public Text subtitle;
        public Text description;
    }

    /** A text element of a programme (title, sub-title, desc). */
    public static class Text {
        public String title;
    }
}
