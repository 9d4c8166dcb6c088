/*
 * A mutable holder filled one field at a time through setters, so each value stays 0 or null until
 * its setter runs. Some setters are named differently from their getters.
 */
package com.rallenex.telrorex.models;

/**
 * One comment on a track: the author, the text and its date, with the server's date beside it
 * so the age is counted on the server's clock. A null parent id marks a top-level comment.
 */
public class CommentModel {
    private int id;
    /**
     * Integer rather than int, so that having no parent can be kept as null.
     */
    private Integer parentId;
    private int userId;
    private String userName;
    private String userPhoto;
    private String comment;
    private String date;
    /**
     * Kept as text, like date, so no parsing or time zone is applied here.
     */
    private String serverDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * Sets the value that getUserPhoto returns.
     */
    public void setUserImage(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Sets the value that getComment returns.
     */
    public void setText(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }
}
