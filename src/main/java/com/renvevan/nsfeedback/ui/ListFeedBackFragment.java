/*
 * Shows the user's feedback threads in a RecyclerView and switches between two status filters, 1
 * for the Open tab and 5 for the Done tab. Each switch asks DialogPresenter for page 0 of that
 * status. The result comes back through onListError, which fills the adapter, copies the items
 * into the host's listError and saves them through RealmDB. The host must be a FeedbackActivity
 * that implements CallbackListFeedBack, because it supplies android_id, app_key, listError,
 * container and btnBack. EventBus String messages "user_send_msg" or "notifica" reload the tab
 * that is selected. If an id_feedback argument matches a loaded item, that item's chat opens
 * through the callback.
 */
package com.renvevan.nsfeedback.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.renvevan.nsfeedback.R;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.data.rest.RealmDB;
import com.renvevan.nsfeedback.ui.adapter.ListNotificationErrorAdapter;
import com.renvevan.nsfeedback.ui.presenter.DialogPresenter;
import com.renvevan.nsfeedback.ui.presenter.DialogView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListFeedBackFragment extends Fragment implements DialogView
        , ListNotificationErrorAdapter.ICallListErrorListioner {
    /**
     * The views are bound in setView and stay null until onViewCreated runs.
     */
    TextView btnOpen;
    TextView btnDone;
    RecyclerView rvListError;
    ShimmerFrameLayout sfLoadMonth;
    TextView textView36;
    TextView btnCreateNew;


    /**
     * Set in onAttach from the host context, which must implement the interface.
     */
    private CallbackListFeedBack callbackListFeedBack;
    DialogPresenter presenter = new DialogPresenter();
    private FeedbackActivity main;
    private ListNotificationErrorAdapter adapter;

    private String userid = "";
    private String user_title = "";
    /**
     * Filter sent to the presenter: 1 for Open, 5 for Done. It starts from the "status" argument
     * and is overwritten by onBtnOpen and onBtnDone.
     */
    private int status = 1;
    /**
     * True while the Open tab is selected. The click handlers read it to ignore taps on the tab
     * that is already selected, and onUserSendMsg reads it to reload the right tab.
     */
    private boolean check_btn = true;
    private String id_feedback;
    /**
     * Paging cursor. It is reset to 0 on each tab load and replaced by listError.index after each
     * non-empty result. A value of 0 makes onListError replace the adapter items; any other value
     * makes it append.
     */
    private int index = 0;

    /**
     * The status travels as a String and is parsed in onCreate.
     */
    public static ListFeedBackFragment buildIdFeeback(String id_feedback, String status_feedback) {
        ListFeedBackFragment view = new ListFeedBackFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id_feedback", id_feedback);
        bundle.putString("status", status_feedback);
        view.setArguments(bundle);
        return view;
    }


    public interface CallbackListFeedBack {
        void onChatFeedBackFragment(ListError.Item item);

        void onSendErrorFragment();
    }

    void setView(View v) {
        btnOpen = v.findViewById(R.id.btnOpen);
        btnDone = v.findViewById(R.id.btnDone);
        rvListError = v.findViewById(R.id.rvListError);
        sfLoadMonth = v.findViewById(R.id.sfLoadMonth);
        textView36 = v.findViewById(R.id.textView36);
        btnCreateNew = v.findViewById(R.id.btnCreateNew);
        btnCreateNew.setOnClickListener(v1 -> {
            callbackListFeedBack.onSendErrorFragment();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter.attachView(this);
        // Any host that does not implement CallbackListFeedBack fails at attach time with a
        // RuntimeException.
        if (context instanceof CallbackListFeedBack) {
            this.callbackListFeedBack = (CallbackListFeedBack) context;
        } else {
            throw new RuntimeException("Please impl CallbackListFeedBack[ListFeedBackFragment]");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (FeedbackActivity) getActivity();
        // Arguments are required, so the fragment must come from buildIdFeeback. "1" is used when
        // the status key is absent, an empty string keeps status at 1, and a non-numeric string
        // makes parseInt throw.
        id_feedback = getArguments().getString("id_feedback");
        String status_ = getArguments().getString("status", "1");
        if (!TextUtils.isEmpty(status_)) {
            status = Integer.parseInt(status_);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        initView();

    }


    void initView() {
        sfLoadMonth.startShimmerAnimation();
        sfLoadMonth.setVisibility(View.VISIBLE);
        main.btnBack.setVisibility(View.GONE);
        adapter = new ListNotificationErrorAdapter(getContext(), this);
        rvListError.setLayoutManager(new LinearLayoutManager(getContext()));
        rvListError.setAdapter(adapter);
        Log.e("initView", "status " + status + " " + id_feedback);
        // Status 5 opens on the Done tab. Any other value opens on Open.
        if (status == 5) {
            check_btn = false;
        } else {
            check_btn = true;
        }
        if (check_btn) {
            onBtnOpen();
        } else {
            onBtnDone();
        }
        btnDone.setOnClickListener(v -> {
            if (check_btn) {
                check_btn = false;
                onBtnDone();
            }
        });
        btnOpen.setOnClickListener(v -> {
            if (!check_btn) {
                check_btn = true;
                onBtnOpen();
            }
        });
        // initView runs each time the view is created, so the check stops the fragment from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSendMsg(String msg) {
        Log.e("onUserSendMsg", " " + msg);
        // Any other string is ignored. A match reloads the current tab from index 0.
        if (msg.equalsIgnoreCase("user_send_msg") || msg.equalsIgnoreCase("notifica")) {
            if (check_btn) {
                onBtnOpen();
            } else {
                onBtnDone();
            }
        }
    }



    /**
     * Hides the list and the empty-state text, shows the shimmer, styles Done as selected and
     * requests page 0 of status 5.
     */
    private void onBtnDone() {
        textView36.setVisibility(View.INVISIBLE);
        rvListError.setVisibility(View.INVISIBLE);
        sfLoadMonth.setVisibility(View.VISIBLE);
        btnDone.setBackground(getResources().getDrawable(R.drawable.selector_btn_login));
        btnOpen.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey_rd25));
        status = 5;
        index = 0;
        presenter.getListError(main.android_id, status, main.app_key,index);
    }

    private void onBtnOpen() {
        textView36.setVisibility(View.INVISIBLE);
        rvListError.setVisibility(View.INVISIBLE);
        sfLoadMonth.setVisibility(View.VISIBLE);
        btnDone.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey_rd25));
        btnOpen.setBackground(getResources().getDrawable(R.drawable.selector_btn_login));
        status = 1;
        index = 0;
        presenter.getListError(main.android_id, status, main.app_key,index);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.detachView();
    }

    @Override
    public void onError(String message) {
        // Only the shimmer is hidden, so the list and the empty text stay as the last load set
        // them.
        sfLoadMonth.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onResultSenTokenFirebase(ResponeBase responeBase) {

    }

    @Override
    public void onListError(ListError listError) {
        // An empty page shows textView36 in place of the list. For example, at index 0 with status
        // 1 the items are appended to main.listError and replace the adapter contents; a later
        // page with index greater than 0 is appended to both.
        if (listError.getItem().size() != 0) {
            if (index == 0) {
                if (status == 6) {
                    main.listError = listError.getItem();
                } else {
                    main.listError.addAll(listError.getItem());
                }
                adapter.setItems(listError.getItem());
            } else {
                main.listError.addAll(listError.getItem());
                adapter.addItems(listError.getItem());
            }

            rvListError.setVisibility(View.VISIBLE);
            textView36.setVisibility(View.INVISIBLE);
            // The id is matched ignoring case. Clearing id_feedback afterwards means the chat
            // opens only for the first match.
            if (!TextUtils.isEmpty(id_feedback)) {
                for (ListError.Item item : listError.getItem()) {
                    if (item.getId().equalsIgnoreCase(id_feedback)) {
                        callbackListFeedBack.onChatFeedBackFragment(item);
                        main.container.setVisibility(View.VISIBLE);
                        id_feedback = "";
                    }
                }
            }
            index = listError.index;
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's items are saved locally through RealmDB.
                    RealmDB.getInstance().inserResponeDataRepost(listError.getItem());
                }
            });
        } else {
            textView36.setVisibility(View.VISIBLE);
            rvListError.setVisibility(View.INVISIBLE);
        }
        // Hidden in both the empty and non-empty branches.
        sfLoadMonth.setVisibility(View.INVISIBLE);
    }

    @Override
    public void callListNotifocationErrorDialog(ListError.Item item) {
        // Counts each tap on a list item before the host opens its chat.
        main.USER_OPNEN_MESSAGE++;
        callbackListFeedBack.onChatFeedBackFragment(item);
    }

    @Override
    public void onChangeError(String message, boolean error, String feedbackId) {

    }

    @Override
    public void onSendMsgSuccess() {

    }

    @Override
    public void onResultConversation(MessageFeedBack messageFeedBack) {

    }

}
