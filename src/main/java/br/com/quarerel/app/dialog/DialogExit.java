/*
 * Shows a confirmation alert on the activity returned by App.getActivity(), asking whether to
 * leave the app; "Sim" finishes that activity and "Não" just closes the dialog, since its listener
 * is null. The activity is looked up again at click time, not captured when the dialog is built.
 */
package br.com.quarerel.app.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;

public class DialogExit {
    public static void showDialogExit() {
        new AlertDialog.Builder(App.getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Quarerel")
                .setMessage("Você tem certeza que deseja sair?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getActivity().finish();
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }
}
