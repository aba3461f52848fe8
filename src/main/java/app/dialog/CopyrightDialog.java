package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import peldavex.yasan.wallpapers.tvwalls.R;

public class CopyrightDialog extends b.l.a.c_2 {

    @Override
    public void a(View view, Bundle savedInstanceState) {
        
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.copyright_dialog, container);

        Button closeBt = view.findViewById(R.id.bt_ok);
        // dismiss the dialog
        closeBt.setOnClickListener(v -> a(false, false));

        return view;
    }

}
