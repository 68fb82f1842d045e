/*
 * Carries the settings for a server QR code: an image id plus the server's name and URL. All are
 * strings held unchanged, with no format check on the URL.
 */
package com.fr.decision.webservice.bean.mobile;

/**
 * App扫码配置服务器用的二维码配置：二维码图片、服务器名和地址
 */
public class QRCodeConfigBean {

    private String imageId;
    private String serverName;
    private String serverUrl;

    public QRCodeConfigBean() {
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
