/*
 * Serializable bank account record with getters for its id, school link, holder name, bank and
 * type; only isschool has a setter.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable
{
    long id;
    String schoolid;
    int isschool;
    String name;
    String number;
    String openbank;
    String type;//选项1是工商银行，2建设银行，3招商银行，4中国银行，5信用社，6农业银行，7交通银行，8中国邮政，9中信银行，10中国建设银行



    public String getSchoolid()
    {
        return schoolid;
    }

    public long getId(){
        return id;
    }

    public void setIsschool(int isschool){
        this.isschool=isschool;
    }
    public int getIsschool()
    {
        return isschool;
    }

    public String getName()
    {
        return name;
    }

    // masks all but the first and last four characters
    public String getNumber()
    {
        String num=number;
        // Only numbers longer than eight characters are masked, and whitespace in the middle is
        // kept. For example, "6222 0212 3456 7890" becomes "6222 **** **** 7890", while eight or
        // fewer characters come back unchanged. number must not be null.
        if(number.length()>8){
            String num1=number.substring(0, 4);
            String num2=number.substring(4,number.length()-4).replaceAll("[^\\s]", "*");
            String num3=number.substring(number.length()-4,number.length());
            num=num1+num2+num3;
        }
        return num;
    }

    public String getOpenbank()
    {
        return openbank;
    }

    public String getType()
    {
        return type;
    }
}
