/*
 * Gates app start behind a privacy consent dialog. onCreate compares a stored consent flag and app
 * version code with the current version code. If consent was given for this exact version, it
 * launches the activity whose class name is stored under the "Privacy" meta-data key and closes
 * itself. Otherwise showPrivacy builds a non-cancelable dialog whose text links to the terms and
 * policy screens. onClickAgree launches the same target and records the version and consent, so
 * the dialog comes back after every version change. onClickDisagree closes the dialog and the gate.
 */
package com.example.administrator.privacypolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

public class yinsi extends Activity {
    private long currentVersionCode;
    Dialog dialog;
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    private boolean isCheckPrivacy = false;
    /**
     * Stays 0 and isCheckPrivacy stays false whenever a file named share_data exists, so in that
     * case the check in onCreate never passes and the dialog is shown on every start.
     */
    private long versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gate must not be closed by a tap outside it, since closing would skip the consent
        // decision.
        setFinishOnTouchOutside(false);
        this.currentVersionCode = AppUtil.getVersionCode(this);
        // The path is relative, so it resolves against the process working directory rather than
        // app storage.
        if (!fileIsExists("share_data")) {
            this.versionCode = (Long) MySharedPreferences.get(this, this.SP_VERSION_CODE, 0L);
            this.isCheckPrivacy = (Boolean) MySharedPreferences.get(this, this.SP_PRIVACY, false);
        }
        // Example: consent stored with version 3 and current version 3 skips the dialog, while
        // current version 4 shows it again even though isCheckPrivacy is true.
        if (this.isCheckPrivacy && this.versionCode == this.currentVersionCode) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // The next screen is chosen at run time from the application's manifest meta-data,
                // not hard-coded here.
                String className = appInfo.metaData.getString("Privacy");
                Class<?> clazz = null;
                try {
                    clazz = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
            // Closes the gate whether or not the launch succeeded, so it never stays under the
            // next screen.
            finish();
            return;
        }
        showPrivacy();
    }

    /**
     * Takes a View so it can serve as a click handler; leaving without consent stores nothing, so
     * the dialog returns on the next start.
     */
    public void onClickDisagree(View v) {
        this.dialog.dismiss();
        finish();
    }

    public void onClickAgree(View v) {
        // Relies on showPrivacy having created dialog; this is only reachable after the dialog was
        // shown.
        this.dialog.dismiss();
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String className = appInfo.metaData.getString("Privacy");
            System.out.println("myMsg:" + className);
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        // Consent and version are only recorded when share_data is absent, mirroring the read in
        // onCreate.
        if (!fileIsExists("share_data")) {
            MySharedPreferences.put(this, this.SP_VERSION_CODE, this.currentVersionCode);
            MySharedPreferences.put(this, this.SP_PRIVACY, true);
        }
        finish();
    }

    /**
     * Returns true only when the file exists; a missing file or any exception while checking both
     * give false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void showPrivacy() {
        String message = "为了保护您的隐私和使用安全,请您务必仔细阅读我们的《用户协议》和《隐私政策》!在确认充分理解并同意后再开始.";
        SpannableString spannedString = new SpannableString(message);
        // Blue, clickable ranges for the user agreement and the privacy policy
        spannedString.setSpan(new ForegroundColorSpan(Color.BLUE), 26, 31, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.BLUE), 33, 37, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Opens the terms screen. updateDrawState skips the default link styling, so the blue
        // comes only from the ForegroundColorSpan above.
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(yinsi.this, TermsActivity.class);
                yinsi.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // These offsets count characters in message, so any change to its wording must move both
        // ranges.
        spannedString.setSpan(termsSpan, 26, 31, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(yinsi.this, PrivacyPolicyActivity.class);
                yinsi.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannedString.setSpan(privacyPolicySpan, 33, 37, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Layout and view ids are looked up by name at run time rather than through R constants.
        View dialogView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "dialog_privacy_show"), null);
        ((TextView) dialogView.findViewById(ResourceUtils.getId(this, "tv_title"))).setText("隐私政策");
        TextView tv_content = (TextView) dialogView.findViewById(ResourceUtils.getId(this, "tv_content"));
        // A transparent highlight color stops a tapped link from being painted with a highlight.
        tv_content.setHighlightColor(Color.TRANSPARENT);
        // Without a LinkMovementMethod the ClickableSpans would not receive touches.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannedString);
        this.dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        // Back and outside taps are both blocked, so only the agree or disagree buttons can close
        // the dialog.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080x1920 screen the dialog becomes 864x1440.
        int width = (dm.widthPixels * 4) / 5;
        int height = (dm.heightPixels * 3) / 4;
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        this.dialog.getWindow().setAttributes(params);
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
