/*
 * LitePal maps each field of this word record to a column, and the three boolean flags hold the
 * word's study state.
 */
package com.zalsaro.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/** A word of the local word database. */
public class H_Dict_Word extends DataSupport implements Serializable {

    private long id;
    private String name;
    private String symbol;
    private String mean;
    private String source;
    private String story;
    private String remember;
    private String dictionary;
    private boolean viewed;
    private boolean killed;
    /**
     * RememberWordActivity selects the rows where this column equals 1.
     */
    private boolean marked;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMean() {
        return mean;
    }

    public String getSource() {
        return source;
    }

    public String getStory() {
        return story;
    }

    public String getRemember() {
        return remember;
    }

    public String getDictionary() {
        return dictionary;
    }

    public boolean getKilled() {
        return killed;
    }

    /**
     * The setters change only this object. The database row changes when the object is saved
     * through LitePal.
     */
    public void setKilled(boolean killed) {
        this.killed = killed;
    }

    public boolean getMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
