/*
 * Mutable details of one video, with plain getters and setters and no checks. Size and duration
 * are longs whose units are chosen by the code that fills them.
 */
package tai.mengzhu.circle.entity;

/**
 * One video file of the private video box.
 */
public class LocalVideoInfo {
    private String name;
    private String url;
    private long size;
    private long duration;
    private boolean showCreateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Uses the get prefix rather than is, so code that looks up bean properties sees this flag as
     * showCreateTime through getShowCreateTime.
     */
    public boolean getShowCreateTime() {
        return showCreateTime;
    }

    public void setShowCreateTime(boolean showCreateTime) {
        this.showCreateTime = showCreateTime;
    }
}
