/*
 * Wraps one member record under shopMember, and the outer object adds nothing else. Callers read
 * every field through getShopMember(), which returns null until setShopMember is called.
 * ShopMemberBean is a plain holder whose numeric fields default to 0 when unset.
 */
package com.welvavio.wsalliance.model;

/**
 * 会员信息
 */
public class UserModel {
    private ShopMemberBean shopMember;

    public UserModel() {
    }

    public ShopMemberBean getShopMember() {
        return shopMember;
    }

    public void setShopMember(ShopMemberBean shopMember) {
        this.shopMember = shopMember;
    }

    /**
     * Static nested class, so it can be created without a UserModel instance.
     */
    public static class ShopMemberBean {
        private int id;
        private String username;
        private String nickname;
        private String phone;
        private String avatar;
        /**
         * An int, unlike the BigDecimal whaleNum in WhaleModel, so a balance here has no
         * fractional part.
         */
        private int whaleBean;    // 鲸豆
        private int rankId;    // 会员等级
        /**
         * With the int default, an unset value reads as 0 and so cannot be told apart from 男.
         */
        private int general;    // 性别 0 男 1 女 其他

        public ShopMemberBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getWhaleBean() {
            return whaleBean;
        }

        public void setWhaleBean(int whaleBean) {
            this.whaleBean = whaleBean;
        }

        public int getRankId() {
            return rankId;
        }

        public void setRankId(int rankId) {
            this.rankId = rankId;
        }

        public int getGeneral() {
            return general;
        }

        public void setGeneral(int general) {
            this.general = general;
        }
    }
}
