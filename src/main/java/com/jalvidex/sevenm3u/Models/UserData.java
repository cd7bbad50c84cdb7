/*
 * Plain holder for list, EPG, validity and notification strings, set once through the constructor.
 * Unlike the JSON models, its fields have no @Expose.
 */
package com.jalvidex.sevenm3u.Models;

public class UserData {
    public String list;
    public String epg;
    public String validity;
    public String notifications;

    public UserData(String list, String epg, String validity, String notifications) {
        this.list = list;
        this.epg = epg;
        this.validity = validity;
        this.notifications = notifications;
    }
}
