/*
 * Keeps the app's login state in one shared object and turns JSON replies into it. The start-up,
 * login and profile-edit readers all go through readUser, which replaces user only on success and
 * otherwise puts the error into text, inherited from TextBase; they differ only in which flag they
 * set. The register reader sets success and text and leaves user alone. logout also clears
 * QuestionRepository's list and success flag.
 */
package com.gallarex.legalmatter.model.session;

import android.content.Context;

import com.gallarex.legalmatter.model.User;
import com.gallarex.legalmatter.network.TextBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton holding the login state and the user from the last user reply. user is never
 * null: logged out it is an empty User.
 */
public final class UserSession extends TextBase {

    private static UserSession instance;

    public User user;
    public boolean loggedIn = false;
    public boolean success = false;
    /**
     * Set by updateUserInfo; true means the edited profile came back and user now holds it.
     */
    public boolean userInfoChanged = false;

    private UserSession() {
        user = new User();
    }

    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }

    // Reads a check/user reply after the app starts with a stored token.
    public void parseResponse(Context context, String response) {
        // A failed reply sets loggedIn to false but keeps the previous user object.
        loggedIn = readUser(response);
    }

    public void login(Context context, String response) {
        loggedIn = readUser(response);
    }

    // Reads the check/user reply that follows a profile edit.
    public void updateUserInfo(Context context, String response) {
        // Unlike login, a failure here leaves loggedIn as it was.
        userInfoChanged = readUser(response);
    }

    /**
     * Reads the register reply: success is its status and text its message.
     */
    public void parseResponse(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // A missing status key throws into the catch, so success ends false.
            success = result.getBoolean("status");
            text = result.getString("message");
        } catch (JSONException e) {
            success = false;
            text = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
    }

    // Also forgets the signed-out user's questions, so the next login's start-up loads its own.
    public void logout() {
        loggedIn = false;
        user = new User();
        QuestionRepository.getInstance().questions = new ArrayList<>();
        QuestionRepository.getInstance().success = false;
    }

    /**
     * Returns true when the reply's status is true and its user object parsed; that user then
     * replaces the current one. Otherwise text holds the server's message, or the connection text
     * when the reply is not as expected, and the current user is kept.
     */
    private boolean readUser(String response) {
        try {
            JSONObject result = new JSONObject(response);
            if (result.getBoolean("status")) {
                JSONObject userObject = result.getJSONObject("user");
                User user = new User();
                // Any missing field throws before this.user is assigned, so a partly read user
                // never replaces the current one.
                user.token = userObject.getString("token");
                user.name = userObject.getString("name");
                user.email = userObject.getString("email");
                user.subscribed = userObject.getBoolean("subscribed");
                user.pptAccess = userObject.getBoolean("pptAccess");
                this.user = user;
                return true;
            }
            // A false status with no message key throws, which gives the connection text instead.
            text = result.getString("message");
        } catch (JSONException e) {
            text = "ارتباط اینترنت دچار اشکال است";
            e.printStackTrace();
        }
        return false;
    }
}
