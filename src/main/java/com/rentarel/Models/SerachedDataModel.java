/*
 * Mutable holder of four strings for one video search result: an image URL, a published-at value,
 * a title and a video id. All four are stored exactly as given.
 */
package com.rentarel.Models;

public class SerachedDataModel {
    private String imgUrl;
    /**
     * Kept as raw text, so no date parsing or time-zone handling happens here, and comparing two
     * values compares their characters.
     */
    private String publishedAt;
    private String titleVideo;
    private String videoId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getTitleVideo() {
        return titleVideo;
    }

    public void setTitleVideo(String titleVideo) {
        this.titleVideo = titleVideo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
