/*
 * Describes one quick-transcribed voice record and lets Android pass it between components as a
 * Parcelable. writeToParcel writes six fields in a fixed order: id, voiceName, lan, content,
 * createTime, updateTime. Both the Parcel constructor and readFromParcel read them back in that
 * same order, so a change to one of the three must be mirrored in the other two. contents and
 * voiceTime are not part of the parcel, so a copy rebuilt from a parcel has them null.
 */
package com.evledex.asrsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class VoiceQuickEntity implements Parcelable {

    private String id; // 记录id
    private String voiceName; // 语音名字
    private String content; // 语音转写的原始文档
    private Integer lan;// 语种
    private List<String> contents;// 快转的内容
    private String createTime;//语音创建时间
    private String updateTime;//语音最后更新时间
    private Long voiceTime; // 语音时长

    public VoiceQuickEntity() {
    }

    /**
     * Called by CREATOR and reads the same sequence as readFromParcel.
     */
    public VoiceQuickEntity(Parcel in) {
        id = in.readString();
        voiceName = in.readString();
        lan = in.readInt();
        content = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
    }

    /**
     * Returns a new instance on every call, with all fields null.
     */
    public static VoiceQuickEntity obtin() {
        return new VoiceQuickEntity();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取转写内容的字符数量（去除空格、换行和制表符）
     */
    public int getCharCount() {
        // Null or empty content gives 0 without reaching the replace calls.
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        // Only spaces, \n and \t are stripped. For example, "a b\tc\nd" becomes "abcd", which
        // counts 4, while a carriage return is kept, so "a\r\nb" counts 3.
        return content
                .replace(" ", "")
                .replace("\n", "")
                .replace("\t", "")
                .length();
    }

    public String getContent() {
        return content;
    }

    public List<String> getContents() {
        return contents;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Integer getLan() {
        return lan;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public Long getVoiceTime() {
        return voiceTime;
    }

    /**
     * Overwrites the six parceled fields of an existing instance and leaves contents and voiceTime
     * as they were.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        voiceName = in.readString();
        lan = in.readInt();
        content = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLan(Integer lan) {
        this.lan = lan;
    }

    /**
     * Writes the same updateTime field that getUpdateTime reads, even though the two names differ.
     */
    public void setLastUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(voiceName);
        // lan goes into this slot as a primitive int, matching the readInt calls on the reading
        // side.
        dest.writeInt(lan);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }



    /**
     * Android finds this static field by the name CREATOR to rebuild instances. newArray returns
     * an array of nulls of the requested size.
     */
    public static final Creator<VoiceQuickEntity> CREATOR = new Creator<VoiceQuickEntity>() {


        @Override
        public VoiceQuickEntity createFromParcel(Parcel in) {
            return new VoiceQuickEntity(in);
        }

        @Override
        public VoiceQuickEntity[] newArray(int size) {
            return new VoiceQuickEntity[size];
        }

    };
}
