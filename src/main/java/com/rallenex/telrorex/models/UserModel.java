/*
 * An immutable value: all four fields are final and set only by the constructor, so a changed name
 * or picture needs a new UserModel.
 */
package com.rallenex.telrorex.models;

/**
 * The signed-in user as the v603 screens send and show it: the id and identity (the session
 * token) go with account requests, the name and picture path are shown.
 */
public class UserModel {
    private final int id;
    /**
     * Stored as given; nothing here checks or parses it.
     */
    private final String identity;
    private final String name;
    private final String image;

    public UserModel(int id, String identity, String name, String image) {
        this.id = id;
        this.identity = identity;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }


    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
