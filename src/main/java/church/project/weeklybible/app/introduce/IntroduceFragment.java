/*
 * Shows a fixed page. newInstance gives the fragment an empty arguments bundle, and onCreateView
 * only inflates the layout, without attaching it to the container, because the fragment manager
 * adds it.
 */
package church.project.weeklybible.app.introduce;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import church.project.weeklybible.R;

/**
 * About page: says what the app is.
 */
public class IntroduceFragment extends Fragment {

    public static IntroduceFragment newInstance() {
        Bundle args = new Bundle();
        IntroduceFragment fragment = new IntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_introduce, container, false);
    }
}
