package br.com.quarerel.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.quarerel.app.R;

/**
 * Tells how to ask for a Quarerel card. Opened from the login screen and from home, so it works
 * with any host activity: the home icon goes back through the activity's own Back.
 */
public class SolicitarCartaoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solicitar_cartao, container, false);
        view.findViewById(R.id.imageViewHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
