/*
 * Keeps the scan history for a RecyclerView, newest first and capped at MAX_DATA_SIZE entries.
 * addItem and clearItem change the backing list and send the matching change notifications, so the
 * view redraws only what moved. onBindViewHolder hands each entry to a DecodeResultHolder built
 * from the item layout.
 */
package com.fendelin.autoid.scannertest.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.component.property.DecodeResultProperty;

import java.util.ArrayList;

class DecodeResultListAdapter extends RecyclerView.Adapter<DecodeResultHolder> {

    private static final int MAX_DATA_SIZE = 50;

    @NonNull
    private final ArrayList<DecodeResultProperty> mResults;

    public DecodeResultListAdapter() {
        mResults = new ArrayList<>();
    }

    @NonNull
    @Override
    public DecodeResultHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater factory = LayoutInflater.from(parent.getContext());
        View view = factory.inflate(R.layout.item_decode_result, parent, false);
        return new DecodeResultHolder(view);
    }

    public void addItem(@NonNull final DecodeResultProperty result) {
        // When the list is full, the oldest entry at the end is dropped first. With 50 items,
        // index 49 is removed and 49 remain, so the removal is reported at position 49; the new
        // item then goes to position 0.
        if (mResults.size() >= MAX_DATA_SIZE) {
            mResults.remove(mResults.size() - 1);
            notifyItemRemoved(mResults.size());
        }
        mResults.add(0, result);
        notifyItemInserted(0);
    }

    public void clearItem() {
        mResults.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final DecodeResultHolder decodeResultHolder, final int position) {
        // Binds only positions that exist in the list.
        if (position< mResults.size()) {
            decodeResultHolder.setDecodeResult(mResults.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }
}
