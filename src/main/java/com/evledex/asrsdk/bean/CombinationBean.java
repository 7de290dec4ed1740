/*
 * Named group of contact members, used as a list item whose view type is its createFlag. Gson
 * fills id, name, members and the two ints. The display string of member names is transient and
 * must be rebuilt with generateDisplayMemberName after loading or after members change.
 */
package com.evledex.asrsdk.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;


public class CombinationBean implements MultiItemEntity {
    public static final int FLAG_NORMAL = 1;//（1：普通创建）
    public static final int FLAG_LAST_USED = 2;//（2：最近使用）

    private String id;
    /**
     * Reads JSON key "name" or, failing that, "groupName", and always writes "name".
     */
    @SerializedName(value = "name", alternate = "groupName")
    private String name;
    /**
     * Starts empty so iteration works for objects created in code. Gson may still set it to null
     * if the JSON holds null.
     */
    private List<ContactUserEntity> members = new ArrayList();
    private int businessType = 1;
    private int createFlag = 1;//（1：普通创建，2：最近使用）
    /**
     * Gson skips transient fields, so after deserialization this stays null until
     * generateDisplayMemberName runs.
     */
    private transient String displayMemberName;

    public CombinationBean() {
    }

    public CombinationBean(String id, String name) {
        this.name = name;
        this.id = id;
    }

    /**
     * Joins member names with "、", adding the separator before each name only once the builder is
     * non-empty. Members ["A", "B"] give "A、B", while ["", "B"] give "B" because the empty first
     * name leaves the builder empty. A null member list throws.
     */
    public void generateDisplayMemberName() {
        StringBuilder memberNameBuilder = new StringBuilder();
        for (ContactUserEntity member : this.members) {
            if (!TextUtils.isEmpty(memberNameBuilder)) {
                memberNameBuilder.append("、");
            }
            memberNameBuilder.append(member.getUserName());
        }
        this.displayMemberName = memberNameBuilder.toString();
    }

    public int getBusinessType() {
        return this.businessType;
    }

    public int getCreateFlag() {
        return this.createFlag;
    }

    public String getDisplayMemberName() {
        return this.displayMemberName;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The adapter view type is createFlag, so FLAG_NORMAL and FLAG_LAST_USED groups can use
     * different layouts.
     */
    @Override
    public int getItemType() {
        return this.createFlag;
    }

    /**
     * Returns the live list, so changes go straight into this object; getMembersCopyList returns a
     * separate shallow copy instead.
     */
    public List<ContactUserEntity> getMembers() {
        return this.members;
    }

    public List<ContactUserEntity> getMembersCopyList() {
        return new ArrayList(this.members);
    }

    public String getName() {
        return this.name;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCreateFlag(int createFlag) {
        this.createFlag = createFlag;
    }

    public void setDisplayMemberName(String displayMemberName) {
        this.displayMemberName = displayMemberName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMembers(List<ContactUserEntity> members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }
}
