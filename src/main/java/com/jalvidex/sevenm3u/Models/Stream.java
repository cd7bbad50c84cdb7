/*
 * Holds one playlist channel. M3UParser fills id, title, url, logo and group through the
 * constructor. The three epgNow fields start as null, and nothing in this class sets them. Every
 * field carries Gson's @Expose, so all of them stay in the JSON when Gson is set to handle only
 * exposed fields.
 */
package com.jalvidex.sevenm3u.Models;

import com.google.gson.annotations.Expose;

/**
 * Um canal da playlist. O id é o tvg-id do M3U, com o qual os programas do EPG são casados.
 */
public class Stream {
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String logo;
    @Expose
    public String group;
    @Expose
    public String epgNowName;
    @Expose
    public String epgNowStart;
    @Expose
    public String epgNowStop;

    /**
     * When the #EXTINF line lacks tvg-id or tvg-logo, M3UParser passes null for id or logo. It
     * passes "" for a missing group instead.
     */
    public Stream(String id, String title, String url, String logo, String group) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.logo = logo;
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public String getGroup() {
        return group;
    }

    public String getEpgNowName() {
        return epgNowName;
    }

    public String getEpgNowStart() {
        return epgNowStart;
    }

    public String getEpgNowStop() {
        return epgNowStop;
    }
}
