package com.renvevan.nsfeedback.ui.presenter;

import com.renvevan.nsfeedback.data.model.ListError;
import com.renvevan.nsfeedback.data.model.MessageFeedBack;
import com.renvevan.nsfeedback.data.model.ResponeBase;

/**
 * What DialogPresenter reports back. Every call arrives on the main thread.
 */
public interface DialogView {
    /** A message on a report reached the server. */
    void onSendMsgSuccess();

    /** A call failed, or the server answered with an error; the text says why. */
    void onError(String message);

    /** A page of the device's reports. */
    void onListError(ListError listError);

    /** The conversation of one report. */
    void onResultConversation(MessageFeedBack messageFeedBack);

    /** The answer to the push token registration. */
    void onResultSenTokenFirebase(ResponeBase responeBase);

    /**
     * A report was sent (error false, feedbackId the server's id), or could not be sent and was
     * queued to be sent on the next start (error true).
     */
    void onChangeError(String message, boolean error, String feedbackId);
}
