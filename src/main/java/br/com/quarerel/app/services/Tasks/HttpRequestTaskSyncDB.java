/*
 * Takes an Activity as the task's first parameter. The background step loads an animation resource
 * and looks up the logo view from that Activity. When it finishes, the UI-thread step shows a
 * toast, starts MainActivity and finishes the given Activity. The fields set in doInBackground are
 * the state the later callbacks depend on.
 */
package br.com.quarerel.app.services.Tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.activity.MainActivity;
import br.com.quarerel.app.presenter.EstabelecimentosPresenter;

/**
 * Classes
 * Executa um request de forma assincrona
 */
public class HttpRequestTaskSyncDB extends AsyncTask<Activity, Void, Void> {

    /**
     * Kept from doInBackground so that onPostExecute can start the next screen and finish this
     * one.
     */
    Activity activity;
    Animation logoAnimation;
    ImageView logo;

    EstabelecimentosPresenter estabelecimentosPresenter;

    private Boolean isConnect = true;

    @Override
    protected Void doInBackground(Activity... params) {
        try {
            // The Activity must be passed as the first argument to execute. Every later step in
            // the task uses it.
            activity = params[0];
            // The animation is loaded against the given Activity and stored for onProgressUpdate.
            logoAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_right);
            logo = activity.findViewById(R.id.logoQuarerel);
        } catch (Exception e) {
            // Failures while loading the animation or finding the view are only logged, and the
            // task carries on to onPostExecute.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        Toast.makeText(App.getAppContext(), "PostExec", Toast.LENGTH_LONG).show();

        if (!isConnect) {
            Toast.makeText(App.getAppContext(),
                    App.getAppContext().getText(R.string.falha_conexao).toString(),
                    Toast.LENGTH_LONG).show();
        }
        // Starting MainActivity and then finishing the given Activity takes that Activity off the
        // back stack, so Back does not return to it.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Runs only when publishProgress is called, and relies on logo and logoAnimation having been set in
        // doInBackground.
        logo.setAnimation(logoAnimation);
    }
}
