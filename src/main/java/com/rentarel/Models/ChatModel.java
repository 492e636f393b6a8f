/*
 * One chat message held as five Strings with getters and setters: an id, the text, a photo URL, a
 * type value and the time. Nothing is parsed, so callers read currentTime and type as plain text.
 */
package com.rentarel.Models;

public class ChatModel {
    private String currentTime;
    private String id;
    private String photoURL;
    private String text;
    private String type;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
