package com.renvivex.swstclient.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.view.CommonDialog;

/**
 * Tells the user that the function tapped in the menu is sold separately and is not purchased on this
 * receiver (MenuFragment shows it when the receiver requires a purchase the session does not have).
 */
public class PurchaseGuideFragment extends DialogFragment {

    public static PurchaseGuideFragment newInstance() {
        return new PurchaseGuideFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new CommonDialog.Builder(requireContext())
                .setTitle(R.string.purchase_guide_title)
                .setMessage(R.string.purchase_guide_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> dismiss())
                .create();
    }
}
