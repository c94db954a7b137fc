/*
 * Holds one user's display data and token for a shared sign-in. The name, token and image are
 * fixed at construction. The resource server and id stay null until their setters run.
 */
package com.landarix.vro.storage;

public class CommonAuthModel {
    private String resourceServer,fullName,accessToken,userImage,id;

    public CommonAuthModel(String fullName, String accessToken, String userImage) {
        this.fullName=fullName;
        this.accessToken=accessToken;
        this.userImage=userImage;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getResourceServer() {
        return resourceServer;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
