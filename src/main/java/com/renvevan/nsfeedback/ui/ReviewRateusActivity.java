/*
 * Collects a written review after a low rating and passes it to DialogPresenter.getChangeError as
 * a report with no images. The report text starts with SUBJECT and goes with the device id, the
 * Android release, maker and model, the version code and the app key from the launching intent.
 * The presenter is attached in onCreate and detached in onDestroy, and results come back through
 * the DialogView callbacks. onChangeError thanks the user and closes the screen whether the report
 * was sent or only queued; onError turns sending back on so the user can retry.
 */
package com.renvevan.nsfeedback.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renvevan.nsfeedback.R;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.ui.presenter.DialogPresenter;
import com.renvevan.nsfeedback.ui.presenter.DialogView;
import com.renvevan.nsfeedback.uitl.KeyBoardUtil;

import java.util.ArrayList;

/**
 * Shown after a low rating: the user writes what should be improved, and it is sent to the
 * feedback server as a report (queued and sent later when the server cannot be reached).
 */
public class ReviewRateusActivity extends AppCompatActivity implements DialogView {
    /**
     * Joined to the review with a newline, so "Too many ads" is sent as "[Rate us]" on one line
     * and "Too many ads" on the next.
     */
    private static final String SUBJECT = "[Rate us]";

    private final DialogPresenter presenter = new DialogPresenter();
    private String app_key = "";
    private String android_id = "";
    private EditText edtReview;
    private TextView btnSendReview;
    private ProgressBar progressReview;

    /**
     * The key travels as the "app_key" extra, which onCreate reads back and turns into "" when
     * absent.
     */
    public static void start(Activity activity, String appKey) {
        Intent intent = new Intent(activity, ReviewRateusActivity.class);
        intent.putExtra("app_key", appKey);
        activity.startActivity(intent);
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_rateus);
        String key = getIntent().getStringExtra("app_key");
        app_key = key == null ? "" : key;
        // The same device id the presenter's other requests take; a null value is replaced below,
        // so it is never null when sent.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) android_id = "";
        edtReview = findViewById(R.id.edtReview);
        btnSendReview = findViewById(R.id.btnSendReview);
        progressReview = findViewById(R.id.progressReview);
        btnSendReview.setOnClickListener(v -> onSendReview());
        findViewById(R.id.btnCancelReview).setOnClickListener(v -> finish());
        presenter.attachView(this);
    }

    private void onSendReview() {
        // Trimmed first, so a review of only spaces counts as empty and shows the error instead of
        // being sent.
        String text = edtReview.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            edtReview.setError(getString(R.string.feedback_content_empty));
            return;
        }
        // Stays 0 when the package lookup fails, and the report is still sent.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        progressReview.setVisibility(View.VISIBLE);
        // Disabled while the request runs to stop a second send; only onError turns it back on,
        // since onChangeError finishes the activity.
        btnSendReview.setEnabled(false);
        presenter.getChangeError(new ArrayList<>(), android_id, SUBJECT + "\n" + text, Build.VERSION.RELEASE,
                Build.MANUFACTURER + " " + Build.MODEL, versionCode, app_key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onChangeError(String message, boolean error, String feedbackId) {
        progressReview.setVisibility(View.INVISIBLE);
        KeyBoardUtil.closeKeyBord(edtReview, this);
        Toast.makeText(this, R.string.feedback_rateus_thanks, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onError(String message) {
        progressReview.setVisibility(View.INVISIBLE);
        btnSendReview.setEnabled(true);
        // An empty server message shows no toast, but the button is still re-enabled above.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSendMsgSuccess() {
    }

    @Override
    public void onListError(ListError listError) {
    }

    @Override
    public void onResultConversation(MessageFeedBack messageFeedBack) {
    }

    @Override
    public void onResultSenTokenFirebase(ResponeBase responeBase) {
    }
}
