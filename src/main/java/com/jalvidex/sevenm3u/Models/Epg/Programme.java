/*
 * Holds one EPG programme entry as plain strings, mapped to and from JSON through its @Expose
 * fields. XmlTvToProgramme converts a parsed XMLTV programme into this form.
 */
package com.jalvidex.sevenm3u.Models.Epg;

import com.google.gson.annotations.Expose;

import util.android.data.gson.xml.XMLTV;

public class Programme {
    @Expose
    public String start;
    @Expose
    public String stop;
    @Expose
    public String channel;
    @Expose
    public String title;
    @Expose
    public String subtitle;
    @Expose
    public String description;
    @Expose
    public String date;
    @Expose
    public String episodeNum;
    /**
     * XmlTvToProgramme fills startPlain and stopPlain with the same text as start and stop.
     */
    @Expose
    public String startPlain;
    @Expose
    public String stopPlain;

    /**
     * Assigns the ten values in order, with no checks or conversions.
     */
    public Programme(String start, String stop, String channel, String title, String subtitle, String description, String date, String episodeNum, String startPlain, String stopPlain) {
        this.start = start;
        this.stop = stop;
        this.channel = channel;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.date = date;
        this.episodeNum = episodeNum;
        this.startPlain = startPlain;
        this.stopPlain = stopPlain;
    }

    /**
     * Leaves every field null, and Gson can use it when it builds instances from JSON.
     */
    public Programme() {

    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(String episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getStartPlain() {
        return startPlain;
    }

    public void setStartPlain(String startPlain) {
        this.startPlain = startPlain;
    }

    public String getStopPlain() {
        return stopPlain;
    }

    public void setStopPlain(String stopPlain) {
        this.stopPlain = stopPlain;
    }

    /**
     * Copies an XMLTV programme field by field. start and stop must be non-null because toString
     * is called on them. A missing title, subtitle or description becomes an empty string, so a
     * programme with no subtitle gets subtitle "". date reuses the start text, episodeNum is
     * always empty, and the plain start and stop repeat start and stop.
     */
    public static Programme XmlTvToProgramme(XMLTV.Programme xmltvProgramme) {
        return new Programme(
                xmltvProgramme.start.toString(),
                xmltvProgramme.stop.toString(),
                xmltvProgramme.channel,
                xmltvProgramme.title == null ? "" : xmltvProgramme.title.title,
                xmltvProgramme.subtitle == null ? "" : xmltvProgramme.subtitle.title,
                xmltvProgramme.description == null ? "" : xmltvProgramme.description.title,
                xmltvProgramme.start.toString(),
                "",
                xmltvProgramme.start.toString(),
                xmltvProgramme.stop.toString()
        );
    }
}
