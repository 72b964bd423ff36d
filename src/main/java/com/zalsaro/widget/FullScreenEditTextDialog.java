/*
 * Inflates an input layout and wires its send button to a callback held in a field that
 * setCallback fills. The text is read when send is pressed, so the callback must be set before
 * then.
 */
package com.zalsaro.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalsaro.R;

/**
 * A full-screen input with a send button; send hands the text to the callback and closes.
 */
public class FullScreenEditTextDialog extends DialogFragment {

    public interface FullScreenEditDialogCallback {
        void onSend(String content);
    }

    private FullScreenEditDialogCallback callback;

    public void setCallback(FullScreenEditDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate rather than onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_screen_edit, container, false);
        final EditText input = view.findViewById(R.id.et_content);
        view.findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the text while the dialog is still
                // open.
                callback.onSend(input.getText().toString());
                dismiss();
            }
        });
        return view;
    }
}
