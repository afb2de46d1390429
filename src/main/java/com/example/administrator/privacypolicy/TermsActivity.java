/*
 * Shows the user agreement: its title and text, from the layout activity_terms of this app.
 */
package com.example.administrator.privacypolicy;

import android.app.Activity;
import android.os.Bundle;

public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "activity_terms"));
    }
}
