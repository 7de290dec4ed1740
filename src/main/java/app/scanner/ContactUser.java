/*
 * Holds one contact's profile fields as a serializable org-tree item with plain getters and
 * setters. Identity rests on the id: getId turns a null or empty id into an empty string, and
 * equals and hashCode both use that value, so null ids need no special handling. When both ids are
 * empty, equals compares user names instead. toString builds a debug string from most of the
 * fields.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ContactUser extends OrgTreeItem implements Serializable {

    /**
     * Fixed serial version: changing it makes previously serialized contacts fail to deserialize.
     */
    private static final long serialVersionUID = -6258010699852553366L;
    private List<String> comment;
    private String corpId;
    private String corpName;
    private String email;
    private String empNo;
    /**
     * Exposed through both getFavor and isFavor, which return the same value.
     */
    private boolean favor;
    /**
     * May be null; read it through getId, which maps null and empty to an empty string.
     */
    private String id;
    private String loginName;
    private String nickName;
    private String userName;
    private String picPath;
    private String phone;
    private String absolutePath;
    private List<Object> jobInfo;
    private String smapUid;
    private String memberType;
    private List<Object> commentDetails;
    private String userId;
    /**
     * Public and set by neither constructor; it stays null unless assigned directly, and toString
     * leaves it out.
     */
    public String deptName;

    /**
     * Only this constructor sets the inherited type field, to 0; the full constructor leaves it as
     * it is.
     */
    public ContactUser() {
        this.type = 0;
    }

    /**
     * Sets every field except commentDetails, userId and deptName, which stay null.
     */
    public ContactUser(List<String> comment, String corpId, String corpName, String email, String empNo, boolean favor, String id, String loginName, String nickName, String userName, String picPath, String phone, String absolutePath, List<Object> jobInfo, String smapUid, String memberType) {
        this.comment = comment;
        this.corpId = corpId;
        this.corpName = corpName;
        this.email = email;
        this.empNo = empNo;
        this.favor = favor;
        this.id = id;
        this.loginName = loginName;
        this.nickName = nickName;
        this.userName = userName;
        this.picPath = picPath;
        this.phone = phone;
        this.absolutePath = absolutePath;
        this.jobInfo = jobInfo;
        this.smapUid = smapUid;
        this.memberType = memberType;
    }

    public List<String> getComment() {
        return comment;
    }

    public void setComment(List<String> comment) {
        this.comment = comment;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }


    public boolean getFavor() {
        return favor;
    }

    /**
     * Never returns null, so equals and hashCode can call methods on the result directly.
     */
    public String getId() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else {
            return "";
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public List<Object> getJobInfo() {
        return jobInfo;
    }

    public void setJobInfo(List<Object> jobInfo) {
        this.jobInfo = jobInfo;
    }

    public String getSmapUid() {
        return smapUid;
    }

    public void setSmapUid(String smapUid) {
        this.smapUid = smapUid;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public List<Object> getCommentDetails() {
        return commentDetails;
    }

    public void setCommentDetails(List<Object> commentDetails) {
        this.commentDetails = commentDetails;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only other ContactUser instances can be equal; any other type, or null, falls through to
        // false.
        if (obj instanceof ContactUser) {
            // Both sides go through getId, so a null id and an empty id count as the same id.
            if (getId().equals(((ContactUser) obj).getId())) {
                // When both ids are empty, user names decide. For example, with ids null and ""
                // and names "a" and "b", the ids match as "", so the names are compared and the
                // result is false. If this object's userName is null, the method returns true.
                if (TextUtils.isEmpty(getId()) && getUserName() != null) {
                    return getUserName().equals(((ContactUser) obj).getUserName());
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the normalized id, so contacts that equals treats as equal always share a hash
        // code.
        return getId().hashCode();
    }

    @Override
    public String toString() {
        // Uses the raw id field rather than getId, so a null id prints as null; commentDetails,
        // userId and deptName are left out.
        return "ContactUserEntity{" +
                "comment=" + comment +
                ", corpId='" + corpId + '\'' +
                ", corpName='" + corpName + '\'' +
                ", email='" + email + '\'' +
                ", empNo='" + empNo + '\'' +
                ", favor=" + favor +
                ", id='" + id + '\'' +
                ", loginName='" + loginName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                ", picPath='" + picPath + '\'' +
                ", phone='" + phone + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", jobInfo=" + jobInfo +
                ", smapUid='" + smapUid + '\'' +
                ", memberType='" + memberType + '\'' +
                '}';
    }
}
