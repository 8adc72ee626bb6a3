/*
 * Holds one task record with many optional parts: vote options, sign-in entries, fee entries,
 * homework entries, payment account details, location, pictures and counters. Nested Serializable
 * types describe the list entries. Most members are plain getters, but getAccountnum returns a
 * masked copy of the account number, and some getters are aliases for other fields. The whole
 * object is Serializable, so the List instances it holds must be serializable as well.
 */
package com.renrotec.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskItem implements Serializable {
    String title;
    String content;
    List<HomeworkItem> infohomeworklist;
    List<SignItem> infosignlist;
    List<VoteItem> infovotelist;
    /**
     * deadline and publishdate are longs, while other times here, such as applytime and
     * operatetime, are Strings.
     */
    long deadline;
    long publishdate;
    String type;
    int isdone;
    int islike;
    int isdead;
    int votetype;
    int totalvotes;
    String money;
    String address;
    String longitude;
    String latitude;
    ArrayList<String> picturelist;
    String publisher;
    String publisherid;
    String likenum;
    String readnum;
    String donenum;
    String accountname;
    String accountnum;
    String expecteduse;
    String openbank;
    String feetype;
    String paidfee;
    List<FeeItem> infofeelist;
    List<FeeItem> uninfofeelist;
    List<HomeworkItem> unfinishhomeworklist;
    long limitid;
    long taskdoneid;
    String acceptname;
    // 费用提现
    String withdrawmoney;
    List<String> labellist;
    String headurl;
    //支付手续费说明
    String ratetip;
    List<String> labelcodes;

    //支出时间
    String toaccounttime;

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setAccountnum(String accountnum) {
        this.accountnum = accountnum;
    }

    public void setOpenbank(String openbank) {
        this.openbank = openbank;
    }

    public String getToaccounttime() {
        return toaccounttime;
    }

    public List<String> getLabelcodes() {
        return labelcodes;
    }

    public String getWithdrawmoney() {
        return withdrawmoney;
    }

    /**
     * Reads the paymoney field, which is declared further down.
     */
    public String getShouldpay() {
        return paymoney;
    }

    public String getOpenbank() {
        return openbank;
    }

    public String getRatetip() {
        return ratetip;
    }

    public List<HomeworkItem> getUnfinishhomeworklist() {
        return unfinishhomeworklist;
    }

    public String getHeadurl() {
        return headurl;
    }

    public List<String> getLabellist() {
        return labellist;
    }

    List<String> sendobjectlist;
    String paymoney;

    public List<String> getSendobjectlist() {
        return sendobjectlist;
    }

    public String getTitle() {
        return title;
    }

    public String getAcceptname() {
        return acceptname;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getPublishdate() {
        return publishdate;
    }

    /**
     * Returns the same picturelist object as getPicturelist.
     */
    public ArrayList<String> getImgurl() {
        return picturelist;
    }

    public String getPublisher() {
        return publisher;
    }

    public ArrayList<String> getPicturelist() {
        return picturelist;
    }

    public List<VoteItem> getInfovotelist() {
        return infovotelist;
    }

    public List<SignItem> getInfosignlist() {
        return infosignlist;
    }

    public List<FeeItem> getInfofeelist() {
        return infofeelist;
    }

    public long getLimitid() {
        return limitid;
    }

    public int getIsdone() {
        return isdone;
    }

    public int getIslike() {
        return islike;
    }

    public int getIsdead() {
        return isdead;
    }

    public int getVotetype() {
        return votetype;
    }

    public int getTotalvotes() {
        return totalvotes;
    }

    public String getMoney() {
        return money;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Uses the same VoteItem type as infovotelist, but it is a separate list with its own getter.
     */
    List<VoteItem> iparentinfovotelist;

    public List<VoteItem> getIparentinfovotelist() {
        return iparentinfovotelist;
    }

    public String getLikenum() {
        return likenum;
    }

    public String getReadnum() {
        return readnum;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public String getDonenum() {
        return donenum;
    }

    int isread;

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getExpecteduse() {
        return expecteduse;
    }

    public List<HomeworkItem> getInfohomeworklist() {
        return infohomeworklist;
    }

    public String getAccountname() {
        return accountname;
    }

    /**
     * The masking applies only to the returned String; the accountnum field keeps the full value
     * passed to setAccountnum.
     */
    public String getAccountnum() {
        // TextUtils.isEmpty treats both null and an empty string as empty, so both return null.
        if(TextUtils.isEmpty(accountnum)){
            return null;
        }

        String uname = null;
        // The strict > 8 test leaves at least one character in the middle and keeps the substring
        // bounds valid; a value of 8 characters or fewer comes back unmasked.
        if (accountnum.length() > 8) {
            //只保留首尾各4位，中间字符用*隐藏
            String head = accountnum.substring(0, 4);
            // The pattern masks only non-whitespace, so spaces survive. For example, 1234 5678
            // 9012 gives the middle ' 5678 ', which becomes ' **** ', and the result is 1234 ****
            // 9012.
            String hide = accountnum.substring(4, accountnum.length()-4).replaceAll("[^\\s]", "*");
            String tail = accountnum.substring(accountnum.length()-4, accountnum.length());

            uname = head + hide + tail;
        }else {
            uname = accountnum;
        }
        return uname;
    }

    public String getFeetype() {
        return feetype;
    }

    public List<FeeItem> getUninfofeelist() {
        return uninfofeelist;
    }

    public long getTaskdoneid() {
        return taskdoneid;
    }

    /**
     * sysrate is declared just below this getter and has no setter.
     */
    public String getSysrate() {
        return sysrate;
    }

    String sysrate;

    public String getDonename() {
        return donename;
    }

    public long getDonetime() {
        return donetime;
    }

    public String getApplytime() {
        return applytime;
    }

    public String getOperatestatus() {
        return operatestatus;
    }

    public String getOperatetime() {
        return operatetime;
    }

    public String getPaidfee() {
        return paidfee;
    }
    // 待办任务见习老师
    String donename;
    long donetime;

    //历史任务 录取
    String applytime;
    String operatestatus;
    String operatetime;

    /**
     * Like SignItem, FeeItem and HomeworkItem, this is a non-static inner class. Each instance
     * keeps a reference to its enclosing TaskItem, and Java serialization writes that TaskItem
     * along with it.
     */
    public class VoteItem implements Serializable{
        String name;
        int votes;
        String percent;
        int optionid;

        public String getName() {
            return name;
        }

        public int getVotes() {
            return votes;
        }

        public String getPercent() {
            return percent;
        }

        public int getOptionid() {
            return optionid;
        }
    }

    public class SignItem implements Serializable{
        String name;
        long time;

        public String getName() {
            return name;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Element type for both infofeelist and uninfofeelist.
     */
    public class FeeItem implements Serializable{
        String headurl;
        String name;
        String money;
        long time;
        public String getHeadurl() {
            return headurl;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Element type for infohomeworklist and unfinishhomeworklist; createtime is a long here,
     * unlike the String applytime in TaskItem.
     */
    public class HomeworkItem implements Serializable{
        String headurl;
        String name;
        String actualuse;
        long createtime;

        public String getHeadurl() {
            return headurl;
        }

        public String getName() {
            return name;
        }

        public String getActualuse() {
            return actualuse;
        }

        public long getCreatetime() {
            return createtime;
        }
    }

}
