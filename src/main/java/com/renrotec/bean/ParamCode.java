/*
 * Groups code lists: each list holds Type entries pairing a code with a name, and the lists sit
 * under User, News, ITeacher, Order and Parentage, beside an int result, a version string and a
 * FeeTask. Only Type has a constructor and no class has setters, so the values are filled in from
 * outside, and every getter returns the stored object itself, or null if it was never filled.
 */
package com.renrotec.bean;

import java.util.ArrayList;

/**
 * 实体对象
 */
public class ParamCode {
    /**
     * Static, so a Type can be built on its own from a code and a name; both fields are set once
     * in the constructor and have no setters.
     */
    public static class Type {
        String code;
        String name;

        public Type(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * User and the other groups below are non-static inner classes, so an instance can only exist
     * tied to an enclosing ParamCode.
     */
    public class User {
        ArrayList<Type> secretquestion;

        public ArrayList<Type> getSecretquestion() {
            return secretquestion;
        }
    }

    public class News {
        ArrayList<Type> groupSendUrl;
        ArrayList<Type> publicNumberUrl;
        ArrayList<Type> newstype;

        /**
         * Returns the list itself, not a copy, so changes made by a caller show up in this object.
         */
        public ArrayList<Type> getGroupSendUrl() {
            return groupSendUrl;
        }

        public ArrayList<Type> getPublicNumberUrl() {
            return publicNumberUrl;
        }

        public ArrayList<Type> getNewstype() {
            return newstype;
        }
    }

    public class ITeacher {
        ArrayList<Type> coursetype;
        ArrayList<Type> grade;
        ArrayList<Type> kwbxtype;
        ArrayList<Type> major;
        ArrayList<Type> education;
        ArrayList<Type> courseperiod;

        public ArrayList<Type> getCoursetype() {
            return coursetype;
        }

        public ArrayList<Type> getGrade() {
            return grade;
        }

        public ArrayList<Type> getKwbxtype() {
            return kwbxtype;
        }

        public ArrayList<Type> getMajor() {
            return major;
        }

        public ArrayList<Type> getEducation() {
            return education;
        }

    }

    public class Order{
        ArrayList<Type> refundtype;
        ArrayList<Type> orderappraisetype;
        ArrayList<Type> refundreasontype;
        /**
         * Order keeps its own secretquestion list, separate from the one in User.
         */
        ArrayList<Type> secretquestion;

        public ArrayList<Type> getOrderappraisetype() {
            return orderappraisetype;
        }

        public ArrayList<Type> getRefundreasontype() {
            return refundreasontype;
        }

        public ArrayList<Type> getRefundtype() {
            return refundtype;
        }

        public ArrayList<Type> getSecretquestion() {
            return secretquestion;
        }
    }

    public class Parentage{
        ArrayList<Type> parentagetype;

        public ArrayList<Type> getParentagetype() {
            return parentagetype;
        }
    }
    Parentage parentage;
    Order order;

    /**
     * result defaults to 0 if it is never filled.
     */
    int result;
    String version;
    User user;
    News news;
    ITeacher iteacher;
    FeeTask feeTask;

    public FeeTask getFeeTask() {
        return feeTask;
    }

    public Parentage getParentage() {
        return parentage;
    }

    public ITeacher getIteacher() {
        return iteacher;
    }

    public int getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public Order getOrder() {
        return order;
    }

    public User getUser() {
        return user;
    }

    public News getNews() {
        return news;
    }
}
