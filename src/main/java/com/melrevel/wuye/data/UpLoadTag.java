package com.melrevel.wuye.data;

/**
 * Tag of a photo slot: the picture's path or url ("del" or null when empty or deleted) and its
 * status (0 empty, 1 holds a picture).
 */
public class UpLoadTag {
    private String url;
    private int status;

    public UpLoadTag() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
