/*
 * Holds a response made of an int code, a message and a DataEntity payload. The payload carries
 * profile-style fields, two int counts and a list of ThreadListEntity records. Every type here is
 * private fields with plain getters and setters and no logic. The nested classes are inner
 * (non-static), so creating one with new needs an instance of the enclosing class, for example
 * outer.new DataEntity(). ThreadListEntity shares many field names with LoveBean but uses
 * different types, so the two are not interchangeable.
 */
package com.torvenia.mysz.activity.love.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class DetailedBean extends BaseBean {

    /**
     * Left at 0 unless setCode is called, while message and data stay null until set.
     */
    private int code;
    private String message;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * As an inner class it holds a reference to the DetailedBean that created it.
     */
    public class DataEntity {

        private int id;
        private String summary;
        private String headImage;
        private String nickName;
        private int concernCount;
        private int threadCount;
        /**
         * getThreadList returns this field itself, which stays null unless setThreadList is
         * called.
         */
        private List<ThreadListEntity> threadList;

        public void setId(int id) {
            this.id = id;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setConcernCount(int concernCount) {
            this.concernCount = concernCount;
        }

        public void setThreadCount(int threadCount) {
            this.threadCount = threadCount;
        }

        public void setThreadList(List<ThreadListEntity> threadList) {
            this.threadList = threadList;
        }

        public int getId() {
            return id;
        }

        public String getSummary() {
            return summary;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getNickName() {
            return nickName;
        }

        public int getConcernCount() {
            return concernCount;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public List<ThreadListEntity> getThreadList() {
            return threadList;
        }

        /**
         * Compared with LoveBean, id, plateId, readCount and commentCount are ints here rather
         * than Strings, creatTimeStamp is int rather than long, and images is an object rather
         * than a list of strings.
         */
        public class ThreadListEntity {

            private int id;
            private int userId;
            private int plateId;
            private String nickName;
            private String portrait;
            private String title;
            private int likeCount;
            private int isTop;
            private int readCount;
            /**
             * An int here, whereas LoveBean keeps submitTime as a String that LoveHolder parses
             * with getLongTimeStamp.
             */
            private int submitTime;
            private String creatTime;
            /**
             * If this int is multiplied by 1000 the way LoveHolder scales LoveBean's long, the
             * product overflows once the value exceeds 2147483; for example 3000000 * 1000 is
             * larger than 2147483647.
             */
            private int creatTimeStamp;
            private boolean isQuintessence;
            private int commentCount;
            private String plateName;
            private int likeCoeffi;
            private int orderIndex;
            private String activityLink;
            private String contentBody;
            private ImagesEntity images;

            public void setId(int id) {
                this.id = id;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setPlateId(int plateId) {
                this.plateId = plateId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public void setIsTop(int isTop) {
                this.isTop = isTop;
            }

            public void setReadCount(int readCount) {
                this.readCount = readCount;
            }

            public void setSubmitTime(int submitTime) {
                this.submitTime = submitTime;
            }

            public void setCreatTime(String creatTime) {
                this.creatTime = creatTime;
            }

            public void setCreatTimeStamp(int creatTimeStamp) {
                this.creatTimeStamp = creatTimeStamp;
            }

            public void setIsQuintessence(boolean isQuintessence) {
                this.isQuintessence = isQuintessence;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setPlateName(String plateName) {
                this.plateName = plateName;
            }

            public void setLikeCoeffi(int likeCoeffi) {
                this.likeCoeffi = likeCoeffi;
            }

            public void setOrderIndex(int orderIndex) {
                this.orderIndex = orderIndex;
            }

            public void setActivityLink(String activityLink) {
                this.activityLink = activityLink;
            }

            public void setContentBody(String contentBody) {
                this.contentBody = contentBody;
            }

            public void setImages(ImagesEntity images) {
                this.images = images;
            }

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public int getPlateId() {
                return plateId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTitle() {
                return title;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public int getIsTop() {
                return isTop;
            }

            public int getReadCount() {
                return readCount;
            }

            public int getSubmitTime() {
                return submitTime;
            }

            public String getCreatTime() {
                return creatTime;
            }

            public int getCreatTimeStamp() {
                return creatTimeStamp;
            }

            /**
             * The accessor is named isIsQuintessence, which adds the is prefix to a name that
             * already starts with is. Any code that finds accessors by name must use that exact
             * spelling.
             */
            public boolean isIsQuintessence() {
                return isQuintessence;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public String getPlateName() {
                return plateName;
            }

            public int getLikeCoeffi() {
                return likeCoeffi;
            }

            public int getOrderIndex() {
                return orderIndex;
            }

            public String getActivityLink() {
                return activityLink;
            }

            public String getContentBody() {
                return contentBody;
            }

            public ImagesEntity getImages() {
                return images;
            }

            /**
             * Declares no members, so an images value tells only whether it is present or null.
             */
            public class ImagesEntity {
            }
        }
    }
}
