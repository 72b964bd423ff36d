/*
 * Holds a course's version grid: the column count and the raw JSON items. ListBean is the typed
 * form of one item, and VersionGridAdapter shows its title and colour; action and actionUrl are
 * only stored here.
 */
package com.zalsaro.entity;

import com.zalsaro.network.JsonObject;

import java.util.List;

/** The versions of a course: a grid of columns whose items each open an action. */
public class VersionBean {

    private int columns;
    private List<JsonObject> list;

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public List<JsonObject> getList() {
        return list;
    }

    public void setList(List<JsonObject> list) {
        this.list = list;
    }

    /**
     * color must be a string that Color.parseColor accepts, because the grid adapter parses it for
     * each cell.
     */
    public static class ListBean {

        private String action;
        private String actionUrl;
        private String color;
        private String title;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
