package com.galmeto.danmaku.model;

/** One platform-wide broadcast line: its type ("1" fans, "0"/"2" plain), sender, text and the room it leads to (JSON). */
public class AlltransferModel {
    private String type;
    private String avatar;
    private String nickname;
    private Contents contents;

    public String getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public Contents getContents() {
        return contents;
    }

    public static class Contents {
        private String show_msg;
        private String living;

        public String getShow_msg() {
            return show_msg;
        }

        public String getLiving() {
            return living;
        }
    }
}
