/*
 * Data holder for one question. The constructor starts with empty texts and every flag false, and
 * QuestionRepository fills in the text and the seen and answer flags.
 */
package com.gallarex.legalmatter.model;

public final class Question {

    public String answer;
    public String question;
    public boolean hasAnswer;
    public boolean visible;
    public boolean seen;

    public Question() {
        this.answer = "";
        this.hasAnswer = false;
        this.question = "";
        this.visible = false;
        this.seen = false;
    }
}
