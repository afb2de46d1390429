/*
 * Shows the privacy policy: its title and text, from the layout activity_privacy_policy_cp of
 * this app.
 */
package com.example.administrator.privacypolicy;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "activity_privacy_policy_cp"));
    }
}
