/*
 * Checks how each repository's parseResponse handles a reply that is not JSON and one whose status
 * is false, after start-up has already filled every repository. For each repository it checks the
 * enabled flag, the shown text and success. It also checks that the previously parsed collection
 * is the same object afterwards, which shows that a failed reply never replaces it. UserSession is
 * exercised through its two-argument check/user and login paths, then its single-argument register
 * parse.
 */
package com.gallarex.legalmatter.network;

import static org.junit.Assert.*;

import com.gallarex.legalmatter.AppDriver;
import com.gallarex.legalmatter.model.session.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refused and broken replies after start-up has filled every repository. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * BROKEN cannot parse as JSON. REFUSED is well formed, with status false and the message m, so
     * a repository that shows the server's message will show m.
     */
    private static final String BROKEN = "<html>", REFUSED = "{\"status\":false,\"message\":\"m\"}";
    private static final String CONNECTION = "ارتباط اینترنت دچار اشکال است";

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
        AppDriver.storeLogin("demo@example.com", "demo1234");
        AppDriver.startUp();
    }

    /**
     * Checks the enabled flag and the text together. In every case below, a BROKEN reply gives
     * enabled false with the connection text.
     */
    private static void is(TextBase repository, boolean enabled, String text) {
        assertEquals(enabled, repository.enabled);
        assertEquals(text, repository.getText());
    }

    @Test
    public void refusedAndBrokenReplies() {
        NewsRepository news = NewsRepository.getInstance();
        Object old = news.categories;
        news.parseResponse(BROKEN);
        is(news, false, CONNECTION);
        assertFalse(news.success);
        news.parseResponse(REFUSED);
        // After a refused news reply the repository is enabled again, but its text stays the
        // connection message rather than m.
        is(news, true, CONNECTION);
        assertFalse(news.success);
        assertSame(old, news.categories);

        PartsRepository parts = PartsRepository.getInstance();
        old = parts.currentPart.children;
        parts.parseResponse(REFUSED);
        // Unlike the others, parts is fed the refused reply first, and it shows empty text rather
        // than m.
        is(parts, true, "");
        parts.parseResponse(BROKEN);
        is(parts, false, CONNECTION);
        assertFalse(parts.success);
        assertSame(old, parts.currentPart.children);

        PresentationRepository ppts = PresentationRepository.getInstance();
        old = ppts.presentations;
        ppts.parseResponse(BROKEN);
        is(ppts, false, CONNECTION);
        assertFalse(ppts.success);
        ppts.parseResponse(REFUSED);
        // Presentations and, below, questions do show the server's message for a refused reply.
        is(ppts, true, "m");
        assertFalse(ppts.success);
        assertSame(old, ppts.presentations);

        QuestionRepository questions = QuestionRepository.getInstance();
        old = questions.questions;
        questions.parseResponse(BROKEN);
        is(questions, false, CONNECTION);
        assertFalse(questions.success);
        questions.parseResponse(REFUSED);
        is(questions, true, "m");
        assertFalse(questions.success);
        assertSame(old, questions.questions);

        // User replies (check/user, login) keep the user; then the register reply.
        UserSession session = UserSession.getInstance();
        old = session.user;
        // The refused check/user reply leaves loggedIn false and shows m, and the broken login
        // shows the connection text; neither replaces the user object.
        session.parseResponse(null, REFUSED);
        assertFalse(session.loggedIn);
        assertEquals("m", session.getText());
        session.login(null, BROKEN);
        assertEquals(CONNECTION, session.getText());
        assertSame(old, session.user);
        session.parseResponse(REFUSED);
        assertFalse(session.success);
        assertEquals("m", session.getText());
        session.parseResponse(BROKEN);
        assertEquals(CONNECTION, session.getText());
    }
}
