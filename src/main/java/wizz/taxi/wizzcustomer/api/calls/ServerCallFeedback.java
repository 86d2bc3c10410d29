/*
 * Sends a feedback message with its type and reports the outcome to both a FeedbackDialog and the
 * caller's listener. The dialog is created before the POST is sent. The reply is handled on the
 * activity's UI thread, and on both paths the dialog is told first and the listener second.
 */
package wizz.taxi.wizzcustomer.api.calls;

import android.app.Activity;

import java.util.HashMap;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.progressdialog.FeedbackDialog;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;

public class ServerCallFeedback extends ServerCall {
    
    
    public void submitFeedback(Activity activity, String feedbackType, String feedbackMessage, ProgressDialog.OnServerCallCompleted onServerCallCompleted) {
        FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("feedback", feedbackMessage);
        params.put("feedbackType", feedbackType);
        sendPostCall(ServerCallFeedback.class, params, (successful, responseCode, responseData) -> activity.runOnUiThread(() -> {
            if (successful) {
                feedbackDialog.onSuccess();
                onServerCallCompleted.onSuccess();
            } else {
                feedbackDialog.onFailure();
                onServerCallCompleted.onFailure();
            }
        }));
        
    }
    
    @Override
    protected String getSubUrl() {
        // The endpoint path is written inline here instead of in a URL constant.
        return "customer/feedback/create/";
    }
}
