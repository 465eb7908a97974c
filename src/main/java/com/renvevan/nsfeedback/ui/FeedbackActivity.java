/*
 * Runs the feedback screen. The fragments fill frameFeedback, with the send form on the back
 * stack, while a report's thread is a view overlay in container, driven by openItem. A
 * DialogPresenter does the network work; it is attached in onCreate and detached in onDestroy, and
 * it answers through the DialogView callbacks, which refresh the thread or re-enable the reply
 * button. Back closes the thread first, then pops a fragment, then finishes.
 */
package com.renvevan.nsfeedback.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renvevan.nsfeedback.R;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.ui.presenter.DialogPresenter;
import com.renvevan.nsfeedback.ui.presenter.DialogView;
import com.renvevan.nsfeedback.uitl.KeyBoardUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen: the inbox (ListFeedBackFragment), the send form (SendErrorFragment) and,
 * over them in container, the thread of one report. Started by onSendFeedback with an action:
 * explanation / feed_back open the send form, open_msg / firebase_msg the inbox (and the thread of
 * id_feedback when given). On finish it returns result code 5 with USER_OPNEN_MESSAGE and posts
 * "FeedbackActivity_finish" on EventBus.
 */
public class FeedbackActivity extends AppCompatActivity implements ListFeedBackFragment.CallbackListFeedBack, DialogView {
    public static final String ACTION_EXPLANATION = "explanation";
    public static final String ACTION_FEED_BACK = "feed_back";
    public static final String ACTION_OPEN_MSG = "open_msg";
    public static final String ACTION_FIREBASE_MSG = "firebase_msg";
    public static final int RESULT_FEEDBACK = 5;

    /**
     * Filled in onCreate and passed with each server call; both become empty strings rather than
     * null.
     */
    public String android_id = "";
    public String app_key = "";
    public View btnBack;
    public View container;
    public List<ListError.Item> listError = new ArrayList<>();
    /**
     * Returned under the same name in finish's result.
     */
    public int USER_OPNEN_MESSAGE = 0;

    private TextView tvThreadStatus;
    private TextView tvThreadTime;
    private TextView tvThreadInformation;
    private LinearLayout lnThreadMessages;
    private ScrollView svThread;
    private EditText edtReply;
    private TextView btnSendReply;
    /**
     * The report whose thread is shown, or null while the thread is closed; replies and
     * conversation answers are ignored while it is null.
     */
    private ListError.Item openItem;
    private final DialogPresenter presenter = new DialogPresenter();

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (android_id == null) android_id = "";
        Intent intent = getIntent();
        String key = intent.getStringExtra("app_key");
        app_key = key == null ? "" : key;

        btnBack = findViewById(R.id.btnBack);
        container = findViewById(R.id.container);
        tvThreadStatus = findViewById(R.id.tvThreadStatus);
        tvThreadTime = findViewById(R.id.tvThreadTime);
        tvThreadInformation = findViewById(R.id.tvThreadInformation);
        lnThreadMessages = findViewById(R.id.lnThreadMessages);
        svThread = findViewById(R.id.svThread);
        edtReply = findViewById(R.id.edtReply);
        btnSendReply = findViewById(R.id.btnSendReply);
        btnBack.setOnClickListener(v -> onBackPressed());
        btnSendReply.setOnClickListener(v -> onSendReply());
        setupUI(findViewById(R.id.rootFeedback), this);

        presenter.attachView(this);
        String token = intent.getStringExtra("token_firebase");
        // A push token in the intent is registered right away, with the manufacturer and model
        // joined by a space as the device name.
        if (!TextUtils.isEmpty(token)) {
            presenter.sendTokenFirebase(android_id, token, Build.MANUFACTURER + " " + Build.MODEL, app_key);
        }
        // After a recreation the fragment manager restores the fragments itself, so the start
        // screen is built only on a fresh start.
        if (savedInstanceState == null) {
            showStartScreen(intent);
        }
    }

    private void showStartScreen(Intent intent) {
        // A null action becomes "", which falls to the default branch; switching on a null string
        // would throw NullPointerException.
        String action = intent.getAction() == null ? "" : intent.getAction();
        String id = intent.getStringExtra("id_feedback");
        String status = intent.getStringExtra("status");
        switch (action) {
            case ACTION_EXPLANATION:
            case ACTION_FEED_BACK:
                // The inbox lies under the form, so that closing the form after a send shows the
                // new report under Open.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameFeedback, ListFeedBackFragment.buildIdFeeback("", "1"))
                        .commitNow();
                showFragment(SendErrorFragment.newInstance(
                        nonNull(intent.getStringExtra("subject")), nonNull(intent.getStringExtra("content")),
                        action, nonNull(intent.getStringExtra("path"))));
                break;
            case ACTION_OPEN_MSG:
            case ACTION_FIREBASE_MSG:
            // Any other action also opens the inbox, with id and status empty when the intent has
            // none.
            default:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameFeedback, ListFeedBackFragment.buildIdFeeback(nonNull(id), nonNull(status)))
                        .commit();
                break;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void showFragment(Fragment fragment) {
        btnBack.setVisibility(View.VISIBLE);
        // Each shown fragment becomes one back stack entry named after its class, and the back
        // button appears because there is now something to go back to.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameFeedback, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /** Hides the keyboard when a view other than a text field is touched. */
    @SuppressLint("ClickableViewAccessibility")
    public void setupUI(View view, Context context) {
        if (view == null) return;
        // Text fields are skipped so that touching them still opens the keyboard; the listener
        // returns false, so the touch still reaches the view.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                KeyBoardUtil.closeKeyBord(v, context);
                return false;
            });
        }
        // Recurses through every child, so views nested at any depth get the listener.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), context);
            }
        }
    }

    @Override
    public void onSendErrorFragment() {
        // The thread overlay is hidden first, or it would cover the form.
        container.setVisibility(View.GONE);
        showFragment(SendErrorFragment.newInstance("[Feedback]", "Hi Acme Team", ACTION_FEED_BACK, ""));
    }

    @Override
    public void onChatFeedBackFragment(ListError.Item item) {
        // openItem is set before the request so that onResultConversation can match the answer to
        // this report.
        openItem = item;
        // Status "5" shows as done, and any other value as open.
        tvThreadStatus.setText("5".equals(item.getStatus())
                ? getString(R.string.feedback_status_done) : getString(R.string.feedback_status_open));
        tvThreadTime.setText(item.getTimecreate());
        tvThreadInformation.setText(item.getInformation());
        // The rows and draft text of a previously opened report are cleared before the new one
        // loads.
        lnThreadMessages.removeAllViews();
        edtReply.setText("");
        container.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        presenter.getConversation(item.getId(), android_id, app_key);
    }

    private void closeThread() {
        openItem = null;
        container.setVisibility(View.GONE);
        KeyBoardUtil.closeKeyBord(container, this);
        // The back button stays visible while a fragment, such as the send form, is still on the
        // back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            btnBack.setVisibility(View.GONE);
        }
        // The thread marked its replies read on the server: the list shows that after a reload.
        EventBus.getDefault().post("user_send_msg");
    }

    private void onSendReply() {
        // With no thread open there is nothing to reply to.
        if (openItem == null) return;
        String text = edtReply.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            edtReply.setError(getString(R.string.feedback_content_empty));
            return;
        }
        // Stays disabled until onSendMsgSuccess or onError, so one tap sends one message.
        btnSendReply.setEnabled(false);
        presenter.sendMessage(openItem.getId(), android_id, app_key, text);
    }

    private void showConversation(MessageFeedBack conversation) {
        // The thread is rebuilt from scratch on each answer, so a reload after sending shows every
        // message once.
        lnThreadMessages.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (MessageFeedBack.Message m : conversation.getMessages()) {
            View row = inflater.inflate(R.layout.item_feedback_message, lnThreadMessages, false);
            ((TextView) row.findViewById(R.id.tvMessageFrom)).setText(m.isFromSupport()
                    ? getString(R.string.feedback_from_support) : getString(R.string.feedback_from_user));
            ((TextView) row.findViewById(R.id.tvMessageContent)).setText(m.getContent());
            ((TextView) row.findViewById(R.id.tvMessageTime)).setText(m.getTimecreate());
            row.setBackgroundColor(getResources().getColor(m.isFromSupport()
                    ? R.color.feedback_support_bubble : R.color.feedback_user_bubble));
            lnThreadMessages.addView(row);
        }
        // The conversation's status replaces the one taken from the list item only when the answer
        // carries one.
        if (conversation.getStatus() != null) {
            tvThreadStatus.setText("5".equals(conversation.getStatus())
                    ? getString(R.string.feedback_status_done) : getString(R.string.feedback_status_open));
        }
        // Posted so that the scroll runs after the new rows are laid out and reaches the last
        // message.
        svThread.post(() -> svThread.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    public void onBackPressed() {
        // Opened with feed_back and no thread showing, the first back pops the form to the inbox
        // and the second finishes.
        if (container.getVisibility() == View.VISIBLE) {
            closeThread();
            return;
        }
        KeyBoardUtil.closeKeyBord(container, this);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("USER_OPNEN_MESSAGE", USER_OPNEN_MESSAGE);
        setResult(RESULT_FEEDBACK, data);
        EventBus.getDefault().post("FeedbackActivity_finish");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onSendMsgSuccess() {
        btnSendReply.setEnabled(true);
        // The draft is cleared and the conversation reloaded, so the sent message appears in the
        // thread.
        edtReply.setText("");
        if (openItem != null) {
            presenter.getConversation(openItem.getId(), android_id, app_key);
        }
    }

    @Override
    public void onError(String message) {
        // Any failure re-enables sending; a toast appears only when there is a message to show.
        btnSendReply.setEnabled(true);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onListError(ListError listError) {
    }

    @Override
    public void onResultConversation(MessageFeedBack messageFeedBack) {
        // An answer for a thread already closed or replaced is dropped; ids compare
        // case-insensitively, and a null id never matches.
        if (openItem != null && openItem.getId().equalsIgnoreCase(messageFeedBack.getIdFeedback())) {
            showConversation(messageFeedBack);
        }
    }

    @Override
    public void onResultSenTokenFirebase(ResponeBase responeBase) {
    }

    @Override
    public void onChangeError(String message, boolean error, String feedbackId) {
    }
}
