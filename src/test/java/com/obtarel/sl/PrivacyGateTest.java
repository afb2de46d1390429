/*
 * The privacy gate as com.obtarel.sl starts it from its launcher.
 */
package com.obtarel.sl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.administrator.privacypolicy.PrivacyPolicyActivity;
import com.example.administrator.privacypolicy.TermsActivity;
import com.example.administrator.privacypolicy.yinsi;
import com.unitybridge.AppRunner;
import com.unitybridge.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The test class sits in com.obtarel.sl, so AppRunner loads that app's manifest and resources.
 */
@RunWith(AppRunner.class)
public class PrivacyGateTest {

    /**
     * JUnit builds a new instance for each test, so each test drives the app from an empty
     * activity stack.
     */
    final Start app = new Start();
    /**
     * This is the preferences file MySharedPreferences writes. The tests read it directly to see
     * what the gate stored.
     */
    final SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE);

    /**
     * Looks the id name up in the app's own package and reads the text of that view in the top
     * activity. The view must exist and be a TextView.
     */
    String text(String idName) {
        Context context = app.top();
        return ((TextView) app.top().findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()))).getText().toString();
    }

    @Test
    public void theFirstStartAsksUntilAgreedThenStoresConsentAndOpensTheTarget() throws Exception {
        // Back while the gate's dialog shows leaves both the gate and its dialog in place.
        app.play("start", "key KEYCODE_BACK");
        assertTrue(app.top() instanceof yinsi);
        assertNotNull(app.dialog());
        app.play("tap btn_agree");
        assertTrue(app.top() instanceof MainActivity);
        // Agreeing stores the consent flag and the version it was given for. The test expects that
        // version to be 1.
        assertTrue(stored.getBoolean("sp_privacy", false));
        assertEquals(1L, stored.getLong("sp_version_code", 0));
    }

    @Test
    public void disagreeClosesTheGateStoresNothingAndTheNextStartAsksAgain() throws Exception {
        app.play("start", "tap btn_disagree");
        // Disagreeing finishes the gate, and Start has nothing left to open, so no activity
        // remains.
        assertNull(app.top());
        assertTrue(stored.getAll().isEmpty());
        // With the stack empty, start opens the launcher again, and the gate asks again because
        // nothing was stored.
        app.play("start");
        assertNotNull(app.dialog());
    }

    @Test
    public void consentForThisVersionOpensTheTargetAtOnce() throws Exception {
        // commit writes before returning, so the gate already sees this consent when it starts.
        stored.edit().putBoolean("sp_privacy", true).putLong("sp_version_code", 1).commit();
        // Start prints a "[Android] dialog" line whenever a new dialog appears, so the absence of
        // that line means the gate asked nothing.
        assertFalse(app.printed("start").contains("[Android] dialog"));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void consentForAnotherVersionAsksAgain() throws Exception {
        // The stored version 0 differs from the 1 a fresh agreement stores, so the consent no
        // longer counts.
        stored.edit().putBoolean("sp_privacy", true).putLong("sp_version_code", 0).commit();
        app.play("start");
        assertTrue(app.top() instanceof yinsi);
        assertNotNull(app.dialog());
    }

    @Test
    public void theLinksInTheTextOpenTheTermsAndThePolicy() throws Exception {
        // Tapping text inside the dialog's message clicks the ClickableSpan that covers it.
        app.play("start", "tap 《用户协议》");
        assertTrue(app.top() instanceof TermsActivity);
        assertEquals("用户协议", text("layout_terms_title"));
        assertTrue(text("tv_content").length() > 100);
        // Back finishes the terms screen and reveals the gate, whose dialog is still showing.
        app.play("key KEYCODE_BACK", "tap 《隐私政策》");
        assertTrue(app.top() instanceof PrivacyPolicyActivity);
        assertEquals("隐私政策", text("text_privacy_title"));
        assertTrue(text("tv_content").length() > 100);
        app.play("key KEYCODE_BACK");
        assertNotNull(app.dialog());
    }
}
