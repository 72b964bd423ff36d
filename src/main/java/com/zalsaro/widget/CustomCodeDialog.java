/*
 * Builds a dialog that loads a code image from the API's user/code endpoint for the given phone
 * and reports the typed text. The confirm click closes the dialog first and only then hands the
 * text to the listener.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zalsaro.R;
import com.zalsaro.common.wrapper.AppImageLoader;

/**
 * Asks for the image code that the server sends for a phone.
 */
public class CustomCodeDialog {

    public static class Builder {

        public interface OnInputCodeListener {
            void onInputCode(String code);
        }

        private final Context context;
        private final String phone;
        /**
         * Read only when the button is clicked, so it may be set after create but must be set
         * before the user confirms.
         */
        private OnInputCodeListener listener;

        public Builder(Context context, String phone) {
            this.context = context;
            this.phone = phone;
        }

        public Builder setOnInputCodeListener(OnInputCodeListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_code);
            AppImageLoader.loadImage(context, dialog.findViewById(R.id.iv_code),
                    context.getString(R.string.api_base_url) + "user/code?phone=" + Uri.encode(phone));
            final EditText codeInput = dialog.findViewById(R.id.et_code);
            dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onInputCode(codeInput.getText().toString());
                }
            });
            return dialog;
        }
    }
}
