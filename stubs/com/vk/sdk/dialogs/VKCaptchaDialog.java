// Stand-in for the VK SDK captcha dialog; shows the error message in a plain dialog.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;

import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError error;

    public VKCaptchaDialog(VKError error) {
        this.error = error;
    }

    public void show() {
        new AlertDialog.Builder(VKUIHelper.getTopActivity())
                .setMessage(error.errorMessage)
                .show();
    }
}
