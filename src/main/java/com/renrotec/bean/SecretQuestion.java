package com.renrotec.bean;

/**
 * A security question (its dictionary code and text) with the user's answer.
 */
public class SecretQuestion {
    String code;
    String name;
    String answer;

    public SecretQuestion(String code, String name, String answer) {
        this.code = code;
        this.name = name;
        this.answer = answer;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
