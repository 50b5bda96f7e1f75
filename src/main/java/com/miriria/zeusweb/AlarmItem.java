package com.miriria.zeusweb;

/**
 * A row of the main list: a title and the id of its icon.
 */
public class AlarmItem {

    private String title;
    private int icon;

    public AlarmItem (String title, int icon){
        this.title 	= title;
        this.icon 	= icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
