/*
 * Shows one establishment's name, segments, phones, address and favourite state, along with a map
 * marker and a directions button. onCreateView binds the views and requests the embedded map
 * asynchronously. Only onMapReady fetches the selected establishment from
 * EstabelecimentosPresenter and calls init to fill the views, so the texts stay empty until the
 * map is ready. The location is set there too, and comoChegar does nothing before it exists.
 */
package br.com.quarerel.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.Segmento;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EstabelecimentoDetalheFragment extends Fragment implements OnMapReadyCallback {

    @BindView(R.id.txtEstabelecimento)
    TextView txtEstabelecimento;

    @BindView(R.id.txtSegmento)
    TextView txtSegmento;

    @BindView(R.id.txtTelefone)
    TextView txtTelefone;

    @BindView(R.id.txtEndereco)
    TextView txtEndereco;

    @BindView(R.id.btnFavorito)
    AppCompatCheckBox btnFavorito;

    /**
     * Null until onMapReady runs; init and the favourite listener both read it.
     */
    private Estabelecimento estabelecimento;
    private LatLng localEstabelecimento;

    private void init() {
        txtEstabelecimento.setText(estabelecimento.getNomeFantasia());
        // Joins segment names with ", ", so "Bar" and "Café" give "Bar, Café", and no segments
        // give an empty string.
        String segmentos = "";
        for (Segmento segmento : estabelecimento.getSegmentos()) {
            segmentos += (segmentos.isEmpty() ? "" : ", ") + segmento.getNome();
        }
        txtSegmento.setText(segmentos);
        // A null favourite flag counts as not favourite.
        btnFavorito.setChecked(Boolean.TRUE.equals(estabelecimento.getFavorito()));
        btnFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when the click listener runs, so isChecked
                // gives the new state that is sent.
                EstabelecimentosPresenter.getInstance().marcarFavorito(estabelecimento, btnFavorito.isChecked());
            }
        });
        String telefones = "";
        if(estabelecimento.getContatos() != null) {
            for (Contato contato : estabelecimento.getContatos()) {
                // Each phone is trimmed, stripped of slashes and trimmed again, so " 92 3333-4444
                // / " becomes "92 3333-4444", and each is followed by a line separator. Null
                // contacts leave the text empty.
                telefones += contato.getTelefone().trim().replaceAll("/", "").trim() + System.getProperty("line.separator");
            }
        }
        // A missing neighbourhood leaves the text ending in ", ".
        txtEndereco.setText(estabelecimento.getLogradouro()+", "+estabelecimento.getNumero()+", "+(estabelecimento.getBairro() != null ? estabelecimento.getBairro().getNome() : ""));
        txtTelefone.setText(telefones);
    }

    @OnClick(R.id.btnComoChegar)
    public void comoChegar() {
        // no coordinates known for this establishment
        if (localEstabelecimento == null) {
            return;
        }
        // Builds a navigation URI from the two coordinates, and the intent is limited to the
        // Google Maps app package.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + localEstabelecimento.latitude + "," + localEstabelecimento.longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estabelecimentos_detalhe, container, false);

        ButterKnife.bind(this, view);

        // From here on, StrictMode permits every operation on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The map lives in this fragment's child manager under R.id.map; getMapAsync later calls
        // onMapReady on this fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .build();

        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        estabelecimento = EstabelecimentosPresenter.getInstance().getDadosEstabelecimentoSelecionado();

        init();

        // localEstabelecimento is set only when both coordinates exist, and only then does the
        // directions button act.
        if (estabelecimento.getLatitude() != null && estabelecimento.getLongitude() != null){

            localEstabelecimento = new LatLng(estabelecimento.getLatitude(), estabelecimento.getLongitude());

            // Zoom level 16 centres the camera closely on the establishment.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(localEstabelecimento, 16));
            // Anchor (0, 1) puts the icon's bottom-left corner on the coordinates.
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mark))
                    .anchor(0.0f, 1.0f)
                    .position(localEstabelecimento));

        }

    }

}
