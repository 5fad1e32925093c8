/*
 * Shows a history of decode results. Each result given to updateDecodeResult goes to the top of a
 * DecodeResultListAdapter list shown in a RecyclerView, and the list then scrolls to its first
 * row. A refresh button empties the history. The adapter is created in onCreate rather than with
 * the view, so the list outlives a recreated view while the fragment instance remains. A
 * DecodeResultProperty is restored from saved state or arguments and saved again under the result
 * view key.
 */
package com.fendelin.autoid.scannertest.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolConst;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;
import com.fendelin.autoid.sdk.scan.DecodeResult;

public class ScanTestResultDataFragment extends Fragment
        implements IScanTestResultUpdater {

    @NonNull
    private DecodeResultProperty mProperty;
    private RecyclerView mDecodeResultHistory;
    private DecodeResultListAdapter mDecodeResultList;

    public ScanTestResultDataFragment() {
        mProperty = new DecodeResultProperty();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle reloadBundle = null;
        if (savedInstanceState == null) {
            reloadBundle = getArguments();
        } else {
            reloadBundle = savedInstanceState;
        }
        if (reloadBundle != null) {
            // A saved state takes precedence over the arguments given at creation.
            mProperty = (DecodeResultProperty)reloadBundle.getSerializable(ScanTestToolConst.Argument.RESULT_VIEW_PARAM);
        }

        // Created here so that onViewCreated can attach the existing list to each new
        // RecyclerView.
        mDecodeResultList = new DecodeResultListAdapter();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putSerializable(ScanTestToolConst.Argument.RESULT_VIEW_PARAM, mProperty);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scan_test_result_data, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        mDecodeResultHistory = view.findViewById(R.id.decodeResultHistory);

        FloatingActionButton refreshButton = view.findViewById(R.id.refreshButton);
        // Clears the history on ACTION_UP and consumes it; other touch actions fall through.
        refreshButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean  onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mDecodeResultList.clearItem();
                    return true;
                }
                return false;
            }
        });

        mDecodeResultHistory.setAdapter(mDecodeResultList);
        mDecodeResultHistory.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void updateDecodeResult(@NonNull final DecodeResultProperty result) {
        // Both branches add the result, so failed reads appear in the history alongside successes,
        // each shown with its icon state.
        if(result.decodeResult == DecodeResult.Result.SUCCESS){
            mDecodeResultList.addItem(result);
        }else{
            mDecodeResultList.addItem(result);
        }
        // Scrolling to 0 keeps the newest entry, which the adapter inserts at the top, in view.
        mDecodeResultHistory.scrollToPosition(0);
    }
}
