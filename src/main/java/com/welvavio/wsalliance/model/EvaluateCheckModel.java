/*
 * One product review: reviewer avatar and nickname, text, pictures, star count and anonymity flag.
 * All are plain fields with getters and setters and no logic.
 */
package com.welvavio.wsalliance.model;

/**
 * 商品评价
 */
public class EvaluateCheckModel {
    /**
     * The review's own id, separate from the product it belongs to.
     */
    private int id;
    private String avatar;
    private String nickname;
    private String content;
    /**
     * One string holds all the urls, so the reader has to split it before loading the images.
     */
    private String picture;    // 图片url, 逗号分隔
    private int stars;    // 1-5 星
    private int flagAnonymous;    // 1 匿名

    public EvaluateCheckModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getFlagAnonymous() {
        return flagAnonymous;
    }

    public void setFlagAnonymous(int flagAnonymous) {
        this.flagAnonymous = flagAnonymous;
    }
}
