/*
 * Lists the current user's proposals in a RecyclerView, loading them off the main thread.
 * onCreateView binds the views and takes the shared UsuarioPresenter instance. onViewCreated sets
 * up a vertical list, hides both the list frame and the empty-state text, and starts Task. Task
 * stores the loaded list in the presenter, then shows either the list through a PropostaAdapter or
 * the empty-state text.
 */
package br.com.quarerel.app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.adapter.PropostaAdapter;
import br.com.quarerel.app.presenter.UsuarioPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class PropostasFragment extends Fragment {

    @BindView(R.id.flPropostas)
    FrameLayout flPropostas;
    @BindView(R.id.txtContextoNenhumRegistro)
    TextView txtContextoNenhumRegistro;
    @BindView(R.id.rvPropostas)
    RecyclerView rvPropostas;
    private UsuarioPresenter usuarioPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_propostas, container, false);
        ButterKnife.bind(this, view);
        usuarioPresenter = UsuarioPresenter.getInstance();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fixed size tells the RecyclerView that item changes won't change its own size, so it can
        // skip relayouts.
        rvPropostas.setHasFixedSize(true);
        rvPropostas.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Both are hidden until Task decides which one to show, so neither appears while loading.
        txtContextoNenhumRegistro.setVisibility(View.INVISIBLE);
        flPropostas.setVisibility(View.INVISIBLE);

        new Task().execute();
    }

    public class Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The CPF comes from the logged-in user's portador held in the presenter, and the
                // result replaces whatever list the presenter held before.
                usuarioPresenter.setPropostasUsuario(usuarioPresenter.listarPropostasCliente(usuarioPresenter.getUsuario().getPortador().getCpf()));
            } catch (Exception e) {
                // Any failure, including a null anywhere in the getUsuario chain, stores an empty
                // list, so onPostExecute shows the empty-state text.
                usuarioPresenter.setPropostasUsuario(new ArrayList<>());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A non-empty list shows the frame and returns early; otherwise only the empty-state
            // text is made visible.
            if (usuarioPresenter.getPropostasUsuario().size() > 0) {
                flPropostas.setVisibility(View.VISIBLE);
                PropostaAdapter propostaAdapter = new PropostaAdapter(usuarioPresenter.getPropostasUsuario());
                rvPropostas.setAdapter(propostaAdapter);
                return;
            }
            txtContextoNenhumRegistro.setVisibility(View.VISIBLE);
        }
    }
}
