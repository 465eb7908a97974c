/*
 * Builds a feedback or error report from editable text plus attached images and sends it through
 * DialogPresenter.getChangeError. The newInstance arguments prefill the editor, and a "path"
 * argument attaches one image after a 700 ms delay. Picking images goes through TedPermissionBase,
 * then a Dexter storage-permission check, then a Matisse picker whose result arrives in
 * onActivityResult. onSendError builds the message, checks it, locks the send button and sends the
 * attached paths together with the device and app details. The DialogView callbacks onChangeError
 * and onError then show either a thank-you dialog that pops the back stack or a toast that unlocks
 * the button.
 */
package com.renvevan.nsfeedback.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.renvevan.nsfeedback.R;
import com.renvevan.nsfeedback.custom.NSAttachImageBox;
import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;
import com.renvevan.nsfeedback.ui.adapter.GirdImageAdapter;
import com.renvevan.nsfeedback.ui.presenter.DialogPresenter;
import com.renvevan.nsfeedback.ui.presenter.DialogView;
import com.renvevan.nsfeedback.uitl.KeyBoardUtil;
import com.renvevan.nsfeedback.uitl.tedpermission.TedPermissionBase;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SendErrorFragment extends Fragment implements DialogView {
    EditText edtError;

    TextView btnSendError;
    ProgressBar progressBar;
    NSAttachImageBox ctnAttachPhoto;
    private GirdImageAdapter imageAdapter;
    /**
     * Request code handed to Matisse and checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    TextView btnUploadImg;
    ImageView imageError;
    ConstraintLayout viewImage;

    private FeedbackActivity main;
    NestedScrollView parent;
    /**
     * These four fields are filled from the arguments in onCreate and default to "".
     */
    String subject = "";
    String content = "";
    String action = "";
    String path = "";
    HorizontalScrollView horizonAttach;
    private String device_name = "";
    private String version_number = "";
    private DialogPresenter presenter = new DialogPresenter();

    /**
     * img_path is a single image path that initView attaches to ctnAttachPhoto.
     */
    public static SendErrorFragment newInstance(String subject, String content, String action, String img_path) {
        SendErrorFragment fragment = new SendErrorFragment();
        Bundle args = new Bundle();
        args.putString("subject", subject);
        args.putString("content", content);
        args.putString("action", action);
        args.putString("path", img_path);
        fragment.setArguments(args);
        return fragment;
    }

    public SendErrorFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = (FeedbackActivity) getActivity();
        if (getArguments() != null) {
            // Bundle.getString with a default returns the default when the key is missing or
            // mapped to null, so these fields are never null and the subject.equals calls cannot
            // throw.
            this.subject = getArguments().getString("subject", this.subject);
            this.content = getArguments().getString("content", this.content);
            this.action = getArguments().getString("action", this.action);
            this.path = getArguments().getString("path", this.path);
        }

    }

    void setView(View v) {
        edtError = v.findViewById(R.id.edtError);

        btnSendError = v.findViewById(R.id.btnSendError);
        progressBar = v.findViewById(R.id.progressBar);
        ctnAttachPhoto = v.findViewById(R.id.ctnAttachPhoto);
        btnUploadImg = v.findViewById(R.id.btnUploadImg);
        imageError = v.findViewById(R.id.imageError);
        viewImage = v.findViewById(R.id.viewImage);

        parent = v.findViewById(R.id.parent);
        horizonAttach = v.findViewById(R.id.horizonAttach);
        btnUploadImg.setOnClickListener(v1 -> {
            // Two permission steps run here: TedPermissionBase first, then Dexter inside getImg. A
            // denial at either step does nothing.
            TedPermissionBase.checkPermisionWrite(getContext(), new TedPermissionBase.ICallBackPermission() {
                @Override
                public void onSuccessful(int grantResult) {
                    getImg();
                }

                @Override
                public void onError(int grantResult) {

                }
            });
        });
        btnSendError.setOnClickListener(v2 -> {
            onSendError();
        });
        // With the "[ERROR]" subject the editor shows the subject and a fixed greeting, and
        // content is added back only when sending. Any other subject shows subject and content on
        // separate lines.
        if (subject.equals("[ERROR]")) {
            edtError.setText(subject + "\nHi Acme Team");
        } else {
            edtError.setText(subject + "\n" + content);
        }

    }

    /**
     * Stores only "app_key". onCreate reads the other four keys, so they keep their "" defaults
     * and the editor starts as a single "\n".
     */
    public static SendErrorFragment build(String app_key) {
        SendErrorFragment view = new SendErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("app_key", app_key);
        view.setArguments(bundle);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        presenter.attachView(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_error, container, false);
        presenter.attachView(this);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        initView();
    }

    void initView() {
        imageAdapter = new GirdImageAdapter(getContext());
        // Manufacturer and model joined by a space, sent with each report as device_name.
        device_name = Build.MANUFACTURER + " " + Build.MODEL;
        version_number = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(path)) {
            ctnAttachPhoto.setVisibility(View.GONE);
        } else {
            // The Handler is created on the main thread here, so the image is added on the main
            // thread 700 ms later.
            new Handler().postDelayed(() -> {
                ctnAttachPhoto.setVisibility(View.VISIBLE);
                ctnAttachPhoto.addImage(path);
                imageAdapter.notifyDataSetChanged();
            }, 700);
        }

        // Returning false leaves the editor's default handling of the action in place.
        edtError.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSendError();
            }
            return false;
        });
        Log.e("android_id", " " + main.android_id);
        // The host activity sets up the scroll container.
        main.setupUI(parent, getContext());
    }

    public interface CallBackSendErrorFragment {
        void onBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Local file paths of the images chosen in the picker.
            List<String> mSelected = Matisse.obtainPathResult(data);
            List<String> mAccepted = new ArrayList<>();

            for (String path : mSelected) {
                Log.e("AttachPhoto", "path:" + path);
                // MimeType.ofImage() lets only images be picked. Any path containing ".mp4" is still
                // refused with a toast, and the rest are added after a 700 ms delay.
                if (path.contains(".mp4")) {
                    Toast.makeText(getContext(), "The selected file must be an image", Toast.LENGTH_SHORT).show();
                } else {
                    mAccepted.add(path);
                    ctnAttachPhoto.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> {
                        ctnAttachPhoto.addImage(path);
                        imageAdapter.notifyDataSetChanged();
                    }, 700);
                }

            }
            // setArrImg receives the selection less the paths refused above.
            imageAdapter.setArrImg(mAccepted);
        }
    }

    public void getImg() {
        // The Matisse picker opens only when write-storage permission is granted. A denial or a
        // rationale prompt does nothing.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // The picker offers images only, allows a camera capture saved through the
                        // given file provider authority, numbers the selections and limits them to
                        // 12. The result goes to this fragment's onActivityResult.
                        Matisse.from(SendErrorFragment.this)
                                .choose(MimeType.ofImage())
                                .capture(true)
                                .captureStrategy(
                                        new CaptureStrategy(true, "com.renvevan.nsfeedback.ui.fileprovider"))
                                .countable(true)
                                .maxSelectable(12)
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    }
                }).check();
    }

    public void onSendError() {

        // Sending only requires that the attached-path list is non-null. Otherwise the user sees a
        // "Select Image" toast.
        if (ctnAttachPhoto.getListFilePath() != null) {

            // For "[ERROR]", the editor text, a blank line and the original content are joined.
            // For example, editor "[ERROR]\nHi" with content "trace" gives "[ERROR]\nHi\n\ntrace".
            // Any other subject sends the editor text alone.
            String content_ = "";
            if (subject.equals("[ERROR]")) {
                content_ = edtError.getText() + "\n\n" + content;
            } else {
                content_ = edtError.getText() + "";
            }
            // This can only be empty in the non-"[ERROR]" branch, and only when the editor is
            // empty.
            if (TextUtils.isEmpty(content_)) {
                edtError.setError("Content empty");
                return;
            }

            // Text equal to this fixed template, ignoring case, counts as unedited and is refused.
            if (content_.equalsIgnoreCase("[Feedback]\nHi Acme Team")) {
                edtError.setError("Please enter your content !");
                return;
            }

            // The spinner shows and the button stays disabled until onError or onChangeError runs.
            progressBar.setVisibility(View.VISIBLE);
            btnSendError.setEnabled(false);
            // Stays 0 if the package lookup throws.
            int version_code = 0;
            try {
                version_code = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Sends the attached paths, the device id, the message, the OS release, the device
            // name, the version code and the app key.
            presenter.getChangeError(ctnAttachPhoto.getListFilePath(), main.android_id, content_, version_number, device_name, version_code, main.app_key);
        } else {
            Toast.makeText(getContext(), "Select Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onError(String e) {
        // The error is posted to EventBus as a sticky String. ListFeedBackFragment's String
        // subscriber reloads only for "user_send_msg" or "notifica".
        EventBus.getDefault().postSticky(e);
        if (!TextUtils.isEmpty(e))
            Toast.makeText(getContext(), e, Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.INVISIBLE);
        btnSendError.setEnabled(true);
    }

    @Override
    public void onChangeError(String message, boolean error, String feedbackId) {
        // Runs on every onChangeError call. error and feedbackId are not read.
        ctnAttachPhoto.getListFilePath().clear();
        // The editor and the prefilled image path are cleared before the notice dialog is shown.
        edtError.setText("");
        path = "";
        // The dialog cannot be cancelled. Its Close button hides the keyboard and pops the back
        // stack, leaving this screen.
        MessageDialog.build(main)
                .setStyle(DialogSettings.STYLE.STYLE_MATERIAL)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setTitle("Notice")
                .setMessage("Thanks for your message.\nWe are working on it and will get back to you soon")
                .setOkButton("Close", (baseDialog, v) -> {
                    KeyBoardUtil.closeKeyBord(edtError, getContext());
                    getActivity().getSupportFragmentManager().popBackStack();
                    return false;
                }).show();


        // btnSendError is not re-enabled here; the user leaves the screen through the dialog's
        // Close button.
        progressBar.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onResultSenTokenFirebase(ResponeBase responeBase) {

    }


    @Override
    public void onListError(ListError listError) {

    }

    @Override
    public void onSendMsgSuccess() {

    }

    @Override
    public void onResultConversation(MessageFeedBack messageFeedBack) {

    }

}
