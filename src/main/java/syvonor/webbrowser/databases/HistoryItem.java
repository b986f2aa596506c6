/*
 * Holds one history row. The four-argument constructor sets url, title, time and visit count and
 * leaves id at 0. The three-argument constructor sets id, url and title and leaves time and num at
 * 0.
 */
package syvonor.webbrowser.databases;

/**
 * One row of table history: url, title, last visit time in ms and visit count.
 */
public class HistoryItem {
    private int id;
    private String url, title;
    private long time;
    private int num;
    public HistoryItem(String url, String title, long time, int num) { this.url = url; this.title = title; this.time = time; this.num = num; }
    public HistoryItem(int id, String url, String title) { this.id = id; this.url = url; this.title = title; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public long getTime() { return time; }
    public int getNum() { return num; }
    public int getID() { return id; }
    /**
     * Only id, url and title can change after construction; time and num keep their constructor
     * values.
     */
    public void setID(int id) { this.id = id; }
    public void setUrl(String url) { this.url = url; }
    public void setTitle(String title) { this.title = title; }
}
