/*
 * Offers three ways to spread a score: post it on Facebook, invite Facebook friends, or post it on
 * a VK wall. The dialog closes itself after any tap. Both posting paths hand the static score to a
 * social API together with a callback. That callback shows a progress dialog tagged "loading" when
 * the task begins. When the task completes, it removes that dialog through dismissProgress and
 * then shows either a thanks dialog or a connection error dialog. All of these dialogs go through
 * the static activity, which newInstance and setActivity keep current.
 */
package by.jalvetix.colorgame.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import by.jalvetix.colorgame.Analytics;
import by.jalvetix.colorgame.GameApp;
import by.jalvetix.colorgame.R;
import by.jalvetix.colorgame.social.facebook.FacebookApi;
import by.jalvetix.colorgame.social.facebook.FacebookCallback;
import by.jalvetix.colorgame.social.vk.VKApi;
import by.jalvetix.colorgame.social.vk.VKCallback;

public class ShareFragmentDialog extends DialogFragment implements View.OnClickListener {
    private static FragmentActivity _activity;
    private static int _score;

    public ShareFragmentDialog() {
    }

    /**
     * Activity and score are static: the latest call sets them for every instance, and
     * setActivity moves the activity on.
     */
    public static ShareFragmentDialog newInstance(FragmentActivity activity, int score) {
        _activity = activity;
        _score = score;
        return new ShareFragmentDialog();
    }

    /**
     * Called by each new activity, so that a share still running when the old one was destroyed
     * shows its dialogs in the new one.
     */
    public static void setActivity(FragmentActivity activity) {
        _activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other dialogs here, onCreate leaves _activity alone; only newInstance and
        // setActivity change it.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_layout_share, container, false);
        v.findViewById(R.id.bt_shareScore_fb).setOnClickListener(this);
        v.findViewById(R.id.bt_inviteFriends_fb).setOnClickListener(this);
        v.findViewById(R.id.bt_shareScore_vk).setOnClickListener(this);
        return v;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_shareScore_fb: shareScoreFB(); break;
            case R.id.bt_inviteFriends_fb: inviteFriends(); break;
            case R.id.bt_shareScore_vk: shareScoreVK(); break;
        }

        // The dialog closes right after a task starts. The callbacks then outlive this fragment,
        // which is why they reach the activity through the static field rather than through
        // getActivity.
        dismiss();
    }

    private void shareScoreFB() {

        FacebookCallback callback = new FacebookCallback() {
            // The progress dialog is created together with the callback, so onTaskBegin and
            // onTaskComplete both refer to the same instance.
            final ProgressFragmentDialog dialog = ProgressFragmentDialog.newInstance();

            @Override
            public void onTaskBegin() {
                dialog.show(_activity.getSupportFragmentManager(), "loading");
            }

            @Override
            public void onTaskComplete(boolean isComplete) {
                if (dialog != null) {
                    dismissProgress(dialog);
                }

                // On either outcome, the result dialog is shown in the activity that is current at
                // completion time, even if it differs from the one that started the share.
                if (isComplete) {
                    ShareFragmentDialog.this.dismiss();
                    ThanksForSharingDialog thanksForSharingDialog = ThanksForSharingDialog.newInstance();
                    thanksForSharingDialog.show(_activity.getSupportFragmentManager(), "ok");
                } else {
                    ShareFragmentDialog.this.dismiss();
                    ErrorConnectionDialog errorConnectionDialog = ErrorConnectionDialog.newInstance();
                    errorConnectionDialog.show(_activity.getSupportFragmentManager(), "error");
                }
            }
        };
        // Here getActivity is still valid, because publishScore is called from onClick before
        // dismiss.
        FacebookApi.publishScore(getActivity(), _score, GameApp.getAppName(), GameApp.getAppPackageName(), callback);

        Analytics.event(Analytics.CATEGORY_SOCIAL, Analytics.EVENT_FACEBOOK_SHARE);
    }

    private void inviteFriends() {

        // Inviting has no callback, so it shows no progress dialog and no result dialog.
        FacebookApi.inviteFriends(getActivity());

        Analytics.event(Analytics.CATEGORY_SOCIAL, Analytics.EVENT_FACEBOOK_INVITE);
    }

    private void shareScoreVK() {

        VKCallback callback = new VKCallback() {
            final ProgressFragmentDialog dialog = ProgressFragmentDialog.newInstance();

            @Override
            public void onTaskBegin() {
                dialog.show(_activity.getSupportFragmentManager(), "loading");
            }

            @Override
            public void onTaskComplete(boolean isComplete) {
                dismissProgress(dialog);
                if (isComplete) {
                    ThanksForSharingDialog thanksForSharingDialog = ThanksForSharingDialog.newInstance();
                    thanksForSharingDialog.show(_activity.getSupportFragmentManager(), "ok");
                } else {
                    ErrorConnectionDialog errorConnectionDialog = ErrorConnectionDialog.newInstance();
                    errorConnectionDialog.show(_activity.getSupportFragmentManager(), "error");
                }
            }
        };
        // Unlike the Facebook call, the VK post is given no activity; only the score and the
        // callback.
        VKApi.sendWallPost(_score, callback);

        Analytics.event(Analytics.CATEGORY_SOCIAL, Analytics.EVENT_VK_SHARE);
    }

    /**
     * After a rotation the activity shows a copy of the progress dialog under the same tag, while
     * the callback still holds the old one; the copy is the one dismissed then.
     */
    private static void dismissProgress(DialogFragment dialog) {
        // Without a rotation, the lookup returns the callback's own instance. When nothing is
        // found under the tag, the instance passed in is dismissed instead.
        Fragment shown = _activity.getSupportFragmentManager().findFragmentByTag("loading");
        ((DialogFragment) (shown != null ? shown : dialog)).dismiss();
    }
}
