/*
 * Runs a chain of startup requests, each started only after the one before it succeeds, and opens
 * MainActivity at the end. Each data step first checks its repository singleton's success flag and
 * skips the request when that data is already loaded, so a retry resumes at the first step not yet
 * done. The login, presentation and question steps run only when a saved user token exists;
 * without one the chain jumps to the main screen after categories. Any failure hides the loading
 * indicator and shows the retry button, which restarts from loadNews.
 */
package com.gallarex.legalmatter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.gallarex.legalmatter.model.session.NewsRepository;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.model.session.PresentationRepository;
import com.gallarex.legalmatter.model.session.QuestionRepository;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.network.ApiClient;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;
import com.wang.avi.AVLoadingIndicatorView;

import org.network.callback.ResponseListener;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity implements ResponseListener {

    /**
     * Request tags; onTaskResult switches on them to choose the next step.
     */
    private final String newsTag = "getNews", categoriesTag = "getCategories", loginTag = "checkLogin",
            pptsTag = "getPPTs", questionsTag = "getQuestions";
    private AVLoadingIndicatorView loadingView;
    private RippleView retryView;
    /**
     * Request body holding the saved token for the login and question calls; it stays null when no
     * token was stored at startup.
     */
    private HashMap<String, String> tokenParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.activity_splash_loading_view);
        retryView = (RippleView) findViewById(R.id.activity_splash_rv_retry);

        if (PrefsUtils.contains(this, "USER_TOKEN")) {
            tokenParams = new HashMap<>();
            tokenParams.put("token", PrefsUtils.getString(this, "USER_TOKEN"));
        }

        loadNews();

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNews();
            }
        });
    }

    /**
     * Shared failure path: the chain stops here until the user presses retry.
     */
    private void showError(String tag, String message) {
        UiHelper.showSimpleAlert(this, AlertType.ERROR, message);
        retryView.setVisibility(View.VISIBLE);
        loadingView.hide();
        Log.i("showProblemDialog", tag);
    }

    // Loads news, categories, login state, presentations and questions in turn before opening the main screen.
    private void loadNews() {
        // Resetting the loading and retry views here lets the retry button reuse this method as
        // the chain's start.
        retryView.setVisibility(View.GONE);
        loadingView.show();
        if (!NewsRepository.getInstance().success)
            ApiClient.with(SplashActivity.this).execute(newsTag, SplashActivity.this, "https://www.backend.example/android/api/category/blog", SplashActivity.this);
        else loadCategories();
    }

    private void loadCategories() {
        if (!PartsRepository.getInstance().success)
            ApiClient.with(this).execute(categoriesTag, this, "https://www.backend.example/android/api/category/pdf", this);
        else checkLogin();
    }

    private void checkLogin() {
        // Reads the preference, not tokenParams, so once a failed login has removed the token a
        // retry skips this call. Trace: login fails, token removed, retry pressed; news and
        // categories are cached, so the chain goes straight to openMainActivity.
        if (PrefsUtils.contains(this, "USER_TOKEN"))
            ApiClient.with(this).execute(loginTag, this, "https://www.backend.example/android/api/check/user", tokenParams, this, false);
        else openMainActivity();
    }

    private void loadQuestions() {
        // Reached only from the login and presentation branches, both of which follow a successful
        // login check.
        if (!QuestionRepository.getInstance().success)
            ApiClient.with(this).execute(questionsTag, this.getApplicationContext(), "https://www.backend.example/android/api/answers/questions", tokenParams, this, false);
        else openMainActivity();
    }

    private void openMainActivity() {
        // Finishing the splash screen keeps it off the back stack, so pressing back in
        // MainActivity does not return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onTaskResult(String tag, String response) {
        switch (tag) {
            case newsTag:
                NewsRepository.getInstance().parseResponse(response);
                if (NewsRepository.getInstance().success) loadCategories();
                else showError(tag, NewsRepository.getInstance().getText());
                break;

            case categoriesTag:
                PartsRepository.getInstance().parseResponse(response);
                if (PartsRepository.getInstance().success) checkLogin();
                else showError(tag, PartsRepository.getInstance().getText());
                break;

            case loginTag:
                // This parser takes the activity as well, and its outcome is read from loggedIn
                // rather than success.
                UserSession.getInstance().parseResponse(this, response);
                if (UserSession.getInstance().loggedIn) {
                    // Presentations are fetched only for a logged-in user whose presentations are
                    // not yet loaded; otherwise the chain moves on to questions.
                    if (!PresentationRepository.getInstance().success)
                        ApiClient.with(this).execute(pptsTag, this, "https://www.backend.example/android/api/powerpoint", this);
                    else loadQuestions();
                } else {
                    // A rejected token is removed so that the next retry treats the user as logged
                    // out.
                    PrefsUtils.remove(this, "USER_TOKEN");
                    showError(tag, UserSession.getInstance().getText());
                }
                break;

            case pptsTag:
                PresentationRepository.getInstance().parseResponse(response);
                if (PresentationRepository.getInstance().success) loadQuestions();
                else showError(tag, PresentationRepository.getInstance().getText());
                break;

            case questionsTag:
                QuestionRepository.getInstance().parseResponse(response);
                if (QuestionRepository.getInstance().success) openMainActivity();
                else showError(tag, QuestionRepository.getInstance().getText());
                break;

        }
    }

    @Override
    public void onConnectionError() {
        // The tag only labels the log entry.
        showError("failed", "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
    }
}
