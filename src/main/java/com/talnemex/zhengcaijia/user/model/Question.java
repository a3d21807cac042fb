package com.talnemex.zhengcaijia.user.model;

/**
 * A frequently asked question with its answer (GET problems).
 */
public class Question {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
