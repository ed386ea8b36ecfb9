/*
 * Fragment that inflates a fixed layout on view creation and returns it, attaching no data or
 * listeners.
 */
package com.zenrania.fushou.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrania.qianyue.R;

public class MessageFragment extends Fragment {
    /**
     * Reassigned on every onCreateView call.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.hospital_evaluate_item, container, false);
        return view;
    }
}
