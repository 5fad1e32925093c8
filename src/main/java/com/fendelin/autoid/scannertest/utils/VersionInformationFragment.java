/*
 * Dialog that shows the app version and hides a debug panel opened by tapping the dialog's content
 * five times. The version arrives through the arguments bundle from newInstance.
 * onSaveInstanceState writes it back under the same key, so recreation restores it. On the fifth
 * tap the shared PrivateScanManager is queried for three properties and the results are shown as
 * Exist/None and OK/NG lines.
 */
package com.fendelin.autoid.scannertest.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fendelin.autoid.internal.scanservice.PrivateScanManager;
import com.fendelin.autoid.scannertest.R;

import java.util.Objects;

public class VersionInformationFragment extends DialogFragment {

    private static final String VERSION_ARG = "version_name";
    /**
     * Used only when neither saved state nor arguments exist.
     */
    private String mVersionName = "1.0";
    /**
     * Taps on the dialog content, reset each time the dialog is created.
     */
    private int mClickCnt;
    final String MSD_DIR_DECODE_DEBUG_OUT_DIR = "debug";

    public VersionInformationFragment() {
    }

    public static VersionInformationFragment newInstance(String versionName) {
        final Bundle args = new Bundle();
        args.putString(VERSION_ARG, versionName);

        final VersionInformationFragment f = new VersionInformationFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_version_information_dialog, null);

        builder.setView(view);
        Log.d("DEBUG", "init");

        // Saved state takes priority, because onSaveInstanceState stores the same VERSION_ARG key
        // as the arguments.
        final Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();

        if (args != null) {
            mVersionName = args.getString(VERSION_ARG);
        }

        final TextView textView = view.findViewById(R.id.information_text_version);
        textView.setText(getString(R.string.version_information, mVersionName));
        mClickCnt = 0;
        final TextView debugInfoTextView = view.findViewById(R.id.debugInfoText);

        view.setOnClickListener(v -> {
            mClickCnt++;
            // Only the fifth tap builds the report. Later taps fail this test too, so the report
            // is built once per dialog.
            if (mClickCnt != 5) {
                return;
            }
            Context context = getContext();
            // Returns the process-wide cached manager; the context is not used to create it.
            PrivateScanManager privateScanManager = PrivateScanControlUtil.getPrivateScanManager(context);

            StringBuilder debugInfo = new StringBuilder();

            debugInfo.append("Exception Image : ");
            if (isImageExist(privateScanManager)) {
                debugInfo.append("Exist");
            } else {
                debugInfo.append("None");
            }

            debugInfo.append("\nGet TriggerTimeout : ");
            if (checkGetTriggerTimeout(privateScanManager)) {
                debugInfo.append("OK");
            } else {
                debugInfo.append("NG");
            }

            debugInfo.append("\nGet DataFormatStartPosition : ");
            if (checkGetDataFormatStartPosition(privateScanManager)) {
                debugInfo.append("OK");
            } else {
                debugInfo.append("NG");
            }

            debugInfoTextView.setText(debugInfo.toString());
            debugInfoTextView.setVisibility(View.VISIBLE);
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(VERSION_ARG, mVersionName);
    }

    private boolean isImageExist(PrivateScanManager privateScanManager) {
        // Writes the directory name to the listdir property, then reads the same property back. A
        // non-empty reply is reported as Exist.
        privateScanManager.setPropertyString("debug_params_decode_debug_listdir", MSD_DIR_DECODE_DEBUG_OUT_DIR);
        String imageInfo = privateScanManager.getPropertyString("debug_params_decode_debug_listdir");

        // return false when the returned listing is empty
        return imageInfo.length() > 0;
    }

    private boolean checkGetTriggerTimeout(PrivateScanManager privateScanManager) {
        // A non-zero timeout counts as a successful read (OK); zero is reported as NG.
        return privateScanManager.getPropertyInt("scan_params_trigger_scanning_timeout") != 0;
    }

    private boolean checkGetDataFormatStartPosition(PrivateScanManager privateScanManager) {
        // As with the timeout check, any non-zero start position is OK and zero is NG.
        return privateScanManager.getPropertyInt("data_format_trim_start_position") != 0;
    }
}
