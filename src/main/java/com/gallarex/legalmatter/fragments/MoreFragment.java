/*
 * Builds the account and settings screen. After its layout is inflated, it shows one of two
 * sections depending on whether the shared UserSession reports a login, and wires each ripple
 * button to open login, register, about, support or a dialog. The same visibility switch runs
 * again in onResume, so coming back from LoginActivity or a logout shows the current session state
 * without rebuilding the view. Logout clears the stored token and the session before LoginActivity
 * opens. Of the network callbacks, only connection errors produce anything visible.
 */
package com.gallarex.legalmatter.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.legalmatter.AboutUsActivity;
import com.gallarex.legalmatter.LoginActivity;
import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.RegisterActivity;
import com.gallarex.legalmatter.model.session.UserSession;
import com.gallarex.legalmatter.tools.AlertType;
import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.RippleView;
import com.gallarex.legalmatter.tools.UiHelper;

import org.network.callback.ResponseListener;

public final class MoreFragment extends Fragment implements ResponseListener {

    /**
     * Two alternate sections: exactly one is VISIBLE at a time, chosen from UserSession.loggedIn
     * both in onViewCreated and in onResume.
     */
    private LinearLayout loginLayout, notLoginLayout;
    /**
     * Actions that need an account; they are hidden and shown together with loginLayout.
     */
    private RippleView changePasswordView, editProfileView, feedbackView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title lives in the host activity's toolbar, so it is looked up through getActivity()
        // and not through this fragment's view.
        UiHelper.setText(getActivity(), R.id.activity_main_toolbar_title, "\u0633\u0627\u06cc\u0631");

        // Dereferences UserSession.user on both the logged-in and logged-out paths, so the session
        // must always hold a user object; the name is read once here and is not refreshed in
        // onResume.
        UiHelper.setText(getActivity(), R.id.fragment_more_tv_name, UserSession.getInstance().user.name);

        loginLayout = (LinearLayout) view.findViewById(R.id.fragment_more_ll_if_login);
        notLoginLayout = (LinearLayout) view.findViewById(R.id.fragment_more_ll_if_not_login);

        editProfileView = (RippleView) view.findViewById(R.id.fragment_more_rv_edit_profile);
        changePasswordView = (RippleView) view.findViewById(R.id.fragment_more_rv_change_password);
        feedbackView = (RippleView) view.findViewById(R.id.fragment_more_rv_feedback);

        // When logged in, the account section and the three account actions are shown; the else
        // branch is the exact mirror. onResume repeats this whole block, so any change here must
        // be made in both places.
        if (UserSession.getInstance().loggedIn) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            editProfileView.setVisibility(View.VISIBLE);
            changePasswordView.setVisibility(View.VISIBLE);
            feedbackView.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            editProfileView.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
        }

        // Click listeners are attached by id through the activity rather than through view.
        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_login, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_register, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });

        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_support, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // Login is checked at click time, not at setup, so a login made after this screen
                // was built is honoured.
                if (UserSession.getInstance().loggedIn) {
                    // replace swaps this fragment out of the main container; no back-stack entry
                    // is added, so Back does not return here through the fragment manager.
                    SupportFragment supportFragment = new SupportFragment();
                    // Show the support screen through the activity's fragment manager
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_container, supportFragment).commit();
                } else {
                    // Confirm opens LoginActivity and then dismisses the alert; null is passed as
                    // the cancel listener.
                    UiHelper.showConfirmCancelAlert(getActivity(), AlertType.WARNING, "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0633\u0648\u0627\u0644 \u0648 \u0645\u0634\u0627\u0647\u062f\u0647 \u067e\u0627\u0633\u062e \u0647\u0627 \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f", "\u0648\u0631\u0648\u062f", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            sweetAlertDialog.dismiss();
                        }
                    }, "\u0627\u0646\u0635\u0631\u0627\u0641", null);
                }
            }
        });

        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_hoonam_about, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });

        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_logout, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                UiHelper.showConfirmCancelAlert(getActivity(), AlertType.WARNING, "\u0622\u06cc\u0627 \u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f", "\u0628\u0644\u0647", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The persisted token and the in-memory session are both cleared before
                        // LoginActivity starts, so neither one still holds the old account when
                        // the login screen opens.
                        PrefsUtils.remove(getContext(), "USER_TOKEN");
                        UserSession.getInstance().logout();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        sweetAlertDialog.dismiss();
                    }
                }, "\u062e\u06cc\u0631", null);
            }
        });

        // Edit profile, change password and feedback each open as a dialog through the fragment
        // manager that holds this fragment, so this screen stays underneath.
        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_edit_profile, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                EditProfileDialog editProfileDialog = new EditProfileDialog();
                editProfileDialog.show(getFragmentManager(), editProfileDialog.getTag());
            }
        });

        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_change_password, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
                changePasswordDialog.show(getFragmentManager(), changePasswordDialog.getTag());
            }
        });

        UiHelper.setRippleListener(getActivity(), R.id.fragment_more_rv_feedback, new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                FeedbackFragment feedbackFragment = new FeedbackFragment();
                feedbackFragment.show(getFragmentManager(), feedbackFragment.getTag());
            }
        });

        // getPackageInfo throws the checked NameNotFoundException, so it must be caught. The app's
        // own package name is used here; if the call still fails, the version label keeps its
        // layout text.
        try {
            UiHelper.setViewText(view, R.id.fragment_others_tv_versionname, String.format("\u0646\u0633\u062e\u0647 %s", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This fragment starts no request of its own, so no result needs handling.
     */
    @Override
    public void onTaskResult(String tag, String response) {
    }

    @Override
    public void onConnectionError() {
        // A connection error is reported as an error alert.
        UiHelper.showSimpleAlert(getActivity(), AlertType.ERROR, "\u0627\u0631\u062a\u0628\u0627\u0637 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0686\u0627\u0631 \u0627\u0634\u06a9\u0627\u0644 \u0627\u0633\u062a");
    }

    /**
     * Repeats the visibility switch from onViewCreated, so returning from LoginActivity or another
     * screen reflects the current session.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (UserSession.getInstance().loggedIn) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            editProfileView.setVisibility(View.VISIBLE);
            changePasswordView.setVisibility(View.VISIBLE);
            feedbackView.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            editProfileView.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
        }
    }
}
