/*
 * Parses the server's question list into Question objects held in a lazily created singleton.
 * SupportFragment reads it after each refresh through success and the inherited text. The parsed
 * list is reversed before it is kept. hasUnseenAnswer scans the list for an answered question not
 * yet marked seen.
 */
package com.gallarex.legalmatter.model.session;

import com.gallarex.legalmatter.model.Question;
import com.gallarex.legalmatter.network.TextBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionRepository extends TextBase {

    private static QuestionRepository instance;
    public List<Question> questions;
    public boolean success = false;
    public boolean ready = true;
    private QuestionRepository() {
        questions = new ArrayList<>();
    }

    public static QuestionRepository getInstance() {
        if (instance == null) instance = new QuestionRepository();
        return instance;
    }

    public void parseResponse(String responseText) {
        try {
            JSONObject response = new JSONObject(responseText);
            if (response.getBoolean("status")) {
                JSONArray questionsJSONArray = response.getJSONArray("questions");
                List<Question> questions = new ArrayList<>();
                for (int i = 0; i < questionsJSONArray.length(); i++) {
                    Question question = new Question();
                    JSONObject questionObject = questionsJSONArray.getJSONObject(i);
                    question.answer = questionObject.getString("answer");
                    // Only the integer 1 counts as true for saw and HasAnswer, so 0 or 2 both give
                    // false. visible is not set here and stays false.
                    question.seen = questionObject.getInt("saw") == 1;
                    question.hasAnswer = questionObject.getInt("HasAnswer") == 1;
                    question.question = questionObject.getString("question");
                    questions.add(question);
                }
                this.questions = questions;
                // The reply's order is reversed, so an array [a, b, c] is stored as [c, b, a].
                // Only the new list is changed, after it has been assigned.
                Collections.reverse(this.questions);
                success = true;
            } else {
                text = response.getString("message");
                success = false;
            }
            enabled = true;
        } catch (JSONException e) {
            text = "ارتباط اینترنت دچار اشکال است";
            enabled = false;
            success = false;
            e.printStackTrace();
        }
    }

    /**
     * This returns true at the first question that has an answer and is not marked seen. An empty
     * list, or one where every answered question is seen, gives false.
     */
    public boolean hasUnseenAnswer() {
        for (Question question : questions) if (question.hasAnswer && !question.seen) return true;
        return false;
    }
}
