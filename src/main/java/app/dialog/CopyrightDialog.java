package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import peldavex.yasan.wallpapers.tvwalls.R;

public class CopyrightDialog extends androidx.fragment.app.DialogFragment {

    /**
     * Left empty, because all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.copyright_dialog, container);

        Button closeBt = view.findViewById(R.id.bt_ok);
        // dismiss the dialog
        closeBt.setOnClickListener(v -> dismiss());

        return view;
    }

}
