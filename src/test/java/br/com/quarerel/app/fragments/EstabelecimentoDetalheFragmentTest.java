/*
 * Seeds the accredited network before each test, opens its list and taps the first row. Checks
 * that the detail fragment shows the venue's name, segment, phones and address, that its Google
 * Maps fragment carries one marker at the venue's coordinates with zoom 16, and that "how to get
 * there" launches a navigation Intent for the maps app.
 */
package br.com.quarerel.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import br.com.quarerel.app.ComBackend;
import br.com.quarerel.app.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;

public class EstabelecimentoDetalheFragmentTest extends ComBackend {

    private GoogleMap mapa;

    @Before
    public void semear() {
        // Runs before each test, so the network list has its rows when abrirRede opens it.
        RedeCredenciada.semear();
    }

    /** J5: a tap on a row opens its detail, with its map marker and the way there. */
    @Test
    public void abreODetalheComMapaEComoChegar() {
        AppCompatActivity activity = RedeCredenciada.abrirRede();
        RedeCredenciada.linha(activity, 0).performClick();
        idle();

        // The detail replaces the list in flLogin.
        EstabelecimentoDetalheFragment detalhe = (EstabelecimentoDetalheFragment) fragmento(activity, R.id.flLogin);
        assertEquals("Drogaria Alfa", texto(activity.findViewById(R.id.txtEstabelecimento)));
        assertEquals("Farmacia", texto(activity.findViewById(R.id.txtSegmento)));
        // Each phone is followed by a newline, the last one included.
        assertEquals("92 33334444\n92 98888-7777\n", texto(activity.findViewById(R.id.txtTelefone)));
        assertEquals("Rua A, 10, Centro", texto(activity.findViewById(R.id.txtEndereco)));

        ((SupportMapFragment) detalhe.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mapa = map;
            }
        });
        // Idling the looper delivers onMapReady before the marker is read.
        idle();
        LatLng marcador = mapa.getMarkers().get(0).getPosition();
        // A delta of 0 demands exact coordinates.
        assertEquals(-3.1, marcador.latitude, 0);
        assertEquals(-60.02, marcador.longitude, 0);
        assertEquals(16f, mapa.getCameraPosition().zoom, 0);

        activity.findViewById(R.id.btnComoChegar).performClick();
        Intent navegacao = shadowOf(activity).getNextStartedActivity();
        // The navigation URI carries the marker's own latitude and longitude.
        assertEquals("google.navigation:q=-3.1,-60.02", navegacao.getDataString());
        // The package pins the Intent to the maps app instead of leaving a chooser.
        assertEquals("com.google.android.apps.maps", navegacao.getPackage());
        assertTrue(Intent.ACTION_VIEW.equals(navegacao.getAction()));
    }
}
