/*
 * Builds an AlertDialog whose two switches read and write the host ScanTestToolActivity's
 * continuous-mode and decodeability settings. Each switch gets its listener before its initial
 * setChecked call. Any change to a switch updates its summary text and pushes the new value to the
 * activity. The dialog therefore works only inside a ScanTestToolActivity.
 */
package com.fendelin.autoid.scannertest.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolActivity;

import java.util.Objects;

public class SettingsTuneFragment extends DialogFragment {
    public static SettingsTuneFragment newInstance() {
        return new SettingsTuneFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings_tune_dialog, null);
        builder.setView(view);

        // The cast throws ClassCastException if this fragment is shown from any other activity.
        final ScanTestToolActivity activity = (ScanTestToolActivity)getActivity();
        Switch continuousSw = view.findViewById(R.id.continuousTestSw);
        TextView continuousSummary = view.findViewById(R.id.continuousSummary);
        
        final Switch fullDecodeSw = view.findViewById(R.id.fullDecodeTestSw);
        final TextView fullDecodeSummary = view.findViewById(R.id.fullDecodeSummary);
        
        continuousSw.setOnCheckedChangeListener(
                (CompoundButton buttonView, boolean isChecked) -> {
                    continuousSummary.setText(
                            isChecked ? R.string.tune_continuously_enable_summary
                                    : R.string.tune_continuously_disable_summary);

                    // In always-continuous mode the switch state is ignored and continuous mode is
                    // forced on without the cache.
                    if (activity.isAlwaysContinuousMode()) {
                        activity.enableContinuousModeWithoutCache();
                    } else {
                        activity.setContinuousMode(isChecked);
                    }
                });

        // The switch is disabled so it can't be toggled while continuous mode is fixed on.
        // setChecked below can still fire the listener.
        if (activity.isAlwaysContinuousMode()) {
            continuousSw.setEnabled(false);
        }
        // setChecked calls the listener only when the value differs from the switch's current
        // state. Then the summary and activity are synced at once. Otherwise the summary keeps the
        // layout's default text.
        continuousSw.setChecked(activity.getContinuousMode());
        
        fullDecodeSw.setOnCheckedChangeListener(
            (CompoundButton buttonView, boolean isChecked) -> {
                fullDecodeSummary.setText(
                    isChecked ? R.string.tune_decodeability_enable_summary
                            : R.string.tune_decodeability_disable_summary);

                activity.setDecodeability(isChecked);
        });

        // Same order as above: the listener is set first, so a changed initial state also calls
        // setDecodeability with the value just read.
        fullDecodeSw.setChecked(activity.getDecodeability());

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
