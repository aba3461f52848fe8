/*
 * Presents the go-pro dialog. Each time its view is created it logs a shown event, and its button
 * logs a click event, opens ProActivity and dismisses the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import peldavex.yasan.wallpapers.activity.ProActivity;
import peldavex.yasan.wallpapers.tvwalls.R;

public class GoProDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_go_pro, container);

        Button goProBt = view.findViewById(R.id.bt_go_pro);
        // One analytics instance serves both the shown event and the click handler.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());

        goProBt.setOnClickListener(v -> {

            firebaseAnalytics.logEvent("go_pro_dialog_button_clicked", null);

            requireActivity().startActivity(new Intent(requireContext(), ProActivity.class));
            // dismiss the dialog
            dismiss();
        });

        // The rl_set_pro block stays only when AppUtils.hasProCollection reports true for this
        // context. Otherwise it is hidden with GONE, so it takes no space.
        if (!AppUtils.hasProCollection(requireContext())) {
            RelativeLayout rlSetPro = view.findViewById(R.id.rl_set_pro);
            rlSetPro.setVisibility(View.GONE);
        }

        firebaseAnalytics.logEvent("go_pro_dialog_shown", null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
    
}
