package com.jallato.landscape.bedroomphotoframes.pv1.api.model;

/**
 * A downloadable item: its server id, the image URL, and the local file once downloaded.
 */
public class Item {
    private int id;
    private String image;
    private String localPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
