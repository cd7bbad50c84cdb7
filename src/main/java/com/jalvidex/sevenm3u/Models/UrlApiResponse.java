/*
 * Sign-in reply: a success flag plus validity, EPG, list and notification strings, read from JSON
 * through @Expose.
 */
package com.jalvidex.sevenm3u.Models;

import com.google.gson.annotations.Expose;

public class UrlApiResponse {
    @Expose
    public boolean success;

    @Expose
    public String validity;

    @Expose
    public String epg;

    @Expose
    public String list;

    @Expose
    public String notifications;
}
