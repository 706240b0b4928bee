/*
 * Loads Bairro, Cidade, Estado, Contato, Estabelecimento, Segmento and EstabelecimentoSegmento
 * records, their counts, audit codes and id matrices through request tasks, and makes the caller
 * wait for each answer. Each public method creates a new task, stores it in the field for that
 * task type, calls execute with an id, a URI or no argument, and then waits on get for 5 or 30
 * seconds. Counts and audit codes share one task type and differ only in the URI, which is built
 * by joining two string resources; id-matrix lookups also format an audit code into their URI.
 * When the wait is interrupted, the task fails or the time runs out, the error is logged under the
 * app-name tag and the method returns null, or an empty list for list methods.
 */
package br.com.quarerel.app.services;

import android.util.Log;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.Bairro;
import br.com.quarerel.app.model.Cidade;
import br.com.quarerel.app.model.Contato;
import br.com.quarerel.app.model.Estabelecimento;
import br.com.quarerel.app.model.EstabelecimentoSegmento;
import br.com.quarerel.app.model.Estado;
import br.com.quarerel.app.model.Segmento;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskAuditoria;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskAuditoriaIds;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskBairro;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskBairroId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskCidade;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskCidadeId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskContato;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskContatoEstabelecimentoId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskContatoId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstabelecimento;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstabelecimentoId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstabelecimentoSegmento;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstabelecimentoSegmentoId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstado;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskEstadoId;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskSegmento;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskSegmentoId;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.springframework.web.client.ResourceAccessException;

/**
 * Holds no state between calls: every method writes a new task into a field and reads it back
 * straight away, so the fields only keep the task created most recently.
 */
public class EstabelecimentoService implements EstabelecimentoIService {

    /**
     * No method reads a task made by an earlier call, so these fields can be replaced or made
     * local without changing any result.
     */
    HttpRequestTaskBairro httpRequestTaskBairro;
    HttpRequestTaskCidade httpRequestTaskCidade;
    HttpRequestTaskContato httpRequestTaskContato;
    HttpRequestTaskContatoEstabelecimentoId httpRequestTaskContatoEstabelecimentoId;
    HttpRequestTaskEstado httpRequestTaskEstado;
    HttpRequestTaskEstabelecimento httpRequestTaskEstabelecimento;
    HttpRequestTaskEstabelecimentoId httpRequestTaskEstabelecimentoId;
    HttpRequestTaskSegmento httpRequestTaskSegmento;
    HttpRequestTaskSegmentoId httpRequestTaskSegmentoId;
    HttpRequestTaskEstabelecimentoSegmento httpRequestTaskEstabelecimentoSegmento;
    HttpRequestTaskEstabelecimentoSegmentoId httpRequestTaskEstabelecimentoSegmentoId;
    HttpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento httpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento;
    HttpRequestTaskEstadoId httpRequestTaskEstadoId;
    HttpRequestTaskBairroId httpRequestTaskBairroId;
    HttpRequestTaskCidadeId httpRequestTaskCidadeId;
    HttpRequestTaskContatoId httpRequestTaskContatoId;
    /**
     * Shared by all the Quantidade methods and all the getCodigo...Auditoria methods; only the URI
     * passed to execute decides which value the task loads.
     */
    HttpRequestTaskAuditoria httpRequestTaskAuditoria;
    /**
     * Shared by all the getIds...Auditoria methods, each of which passes a URI with its audit code
     * already formatted in.
     */
    HttpRequestTaskAuditoriaIds httpRequestTaskAuditoriaIds;

    /*Método responsável por recuperar uma string dos resources.*/
    private String getString(int resId){
        // Resolves the resource through the application context, so it works outside any Activity;
        // it supplies both the log tag and the URI parts.
        return App.getAppContext().getString(resId);
    }

    /**
     * Returns the task's Bairro for idBairro, or null after an interruption, a task failure or a
     * 5-second wait. If the task itself yields null, the caller sees the same value as on failure.
     */
    @Override
    public Bairro getBairro(Long idBairro) {

        httpRequestTaskBairroId = new HttpRequestTaskBairroId();

        try {

            // get blocks the calling thread for up to 5 seconds. The timeout only ends this wait:
            // nothing in this method cancels the task.
            return httpRequestTaskBairroId.execute(idBairro).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code higher up the stack still see that the thread was interrupted.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // ExecutionException wraps whatever the task threw; only its message is logged, not
            // the cause's stack trace.
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        // Reached after any of the three caught exceptions, so null marks a lookup that did not
        // finish.
        return null;
    }

    /**
     * Loads a count with the same task type the audit-code methods use; this count is chosen only
     * by the uri_bairros_all_quantidade path.
     */
    @Override
    public Long getBairroQuantidade() {

        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            // The base URI and the path are joined exactly as stored, with no separator added, so
            // one of the two resources must supply the slash between them.
            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_bairros_all_quantidade);

            // The result is taken as the task's Long with no check ahead of time. If the task
            // returns another type, a ClassCastException escapes this method instead of null being
            // returned.
            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Same pattern as getBairro: one id in, the task's Cidade out, null after any caught failure.
     */
    @Override
    public Cidade getCidade(Long idCidade) {

        httpRequestTaskCidadeId = new HttpRequestTaskCidadeId();

        try {

            return httpRequestTaskCidadeId.execute(idCidade).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name), String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCidadeQuantidade() {

        // A new audit task for each call, so no task object is ever executed twice.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_cidades_all_quantidade);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Loads a single Long from the uri_bairros_revisao path. Apart from the URI, this method is
     * identical to getBairroQuantidade.
     */
    @Override
    public Long getCodigoBairroAuditoria() {

        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            // The revisao path picks this endpoint; changing only this resource changes what the
            // returned Long means.
            String uriWS = getString(R.string.uri_server_quarerel) + getString(R.string.uri_bairros_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCodigoCidadeAuditoria() {

        // Same flow as getCodigoBairroAuditoria, with the uri_cidades_revisao path.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS = getString(R.string.uri_server_quarerel) + getString(R.string.uri_cidades_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCodigoContatoAuditoria() {

        // Same flow as the other audit-code methods, with the uri_contatos_revisao path.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS = getString(R.string.uri_server_quarerel) + getString(R.string.uri_contatos_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCodigoEstabelecimentoAuditoria() {

        // Same flow as the other audit-code methods, but the log tag below is read with getText
        // instead of the getString helper.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_estabelecimentos_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            // getText(...).toString() gives the same tag text as getString for a plain string
            // resource, so these log lines share the tag the other methods use.
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (TimeoutException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCodigoEstabelecimentoSegmentoAuditoria() {

        // Same flow as the other audit-code methods, with the uri_estabelecimento_segmento_revisao
        // path.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_estabelecimento_segmento_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCodigoEstadoAuditoria() {

        // Same flow as the other audit-code methods, with the uri_estados_revisao path.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS = getString(R.string.uri_server_quarerel) + getString(R.string.uri_estados_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getCodigoSegmentoAuditoria() {

        // Same flow as the other audit-code methods, with the uri_segmentos_revisao path.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS = getString(R.string.uri_server_quarerel) + getString(R.string.uri_segmentos_revisao);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Same pattern as getBairro: one id in, the task's Contato out, null after any caught failure.
     */
    @Override
    public Contato getContato(Long idContato) {

        httpRequestTaskContatoId = new HttpRequestTaskContatoId();

        try {

            return httpRequestTaskContatoId.execute(idContato).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getContatoQuantidade() {

        // Count lookup through the shared audit task; the result is null, not zero, when the
        // request fails.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_contatos_all_quantidade);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Same pattern as the other single-record lookups; the tags are read with getText, which gives
     * the same text as getString.
     */
    @Override
    public Estabelecimento getEstabelecimento(Long idEstabelecimento) {

        httpRequestTaskEstabelecimentoId = new HttpRequestTaskEstabelecimentoId();

        try {

            return httpRequestTaskEstabelecimentoId
                    .execute(idEstabelecimento)
                    .get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (TimeoutException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getEstabelecimentoQuantidade() {

        // Count lookup chosen by uri_estabelecimentos_all_quantidade; null on failure lets a
        // caller tell "unknown" apart from a count of 0.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_estabelecimentos_all_quantidade);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Looks up one link record by the pair of ids instead of by a single id.
     */
    @Override
    public EstabelecimentoSegmento getEstabelecimentoSegmento(Long idEstabelecimento,
                                                              Long idSegmento) {

        httpRequestTaskEstabelecimentoSegmentoId = new HttpRequestTaskEstabelecimentoSegmentoId();

        try {

            // The two ids go to the task's varargs in this order, establishment first and segment
            // second; swapping them changes the request the task receives.
            return httpRequestTaskEstabelecimentoSegmentoId
                    .execute(idEstabelecimento, idSegmento)
                    .get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name), String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getEstabelecimentoSegmentoQuantidade() {

        // Count lookup chosen by uri_estabelecimento_segmento_all_quantidade; same failure
        // handling as the other counts.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_estabelecimento_segmento_all_quantidade);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Same pattern as getBairro: one id in, the task's Estado out, null after any caught failure.
     */
    @Override
    public Estado getEstado(Long idEstado) {

        httpRequestTaskEstadoId = new HttpRequestTaskEstadoId();

        try {

            return httpRequestTaskEstadoId.execute(idEstado).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getEstadoQuantidade() {

        // Count lookup chosen by uri_estados_all_quantidade; same failure handling as the other
        // counts.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_estados_all_quantidade);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long[][] getIdsBairroAuditoria(Long codigoAuditoria) {

        // The ids task returns a two-dimensional Long array. The codigoAuditoria argument only
        // shapes the request URI; nothing here checks it against what comes back.
        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            // The codigoAuditoria value is passed as a format argument, so the uri_bairros_ids
            // resource must hold a placeholder for it. If the resource has one %d, a
            // codigoAuditoria of 50 puts "50" in that spot. A null codigoAuditoria is formatted as
            // the text "null".
            String uri = getString(R.string.uri_server_quarerel)
                    + App.getAppContext().getString(R.string.uri_bairros_ids,codigoAuditoria);

            // The id matrix comes back as the task's result and is returned as it is. A result of
            // another type throws ClassCastException, which none of the catch blocks below
            // handles.
            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        // Null, not an empty matrix, is returned on failure, so callers must check for null before
        // indexing.
        return null;
    }

    /**
     * Same flow as getIdsBairroAuditoria, with the code formatted into uri_cidades_ids. If that
     * resource has no placeholder, the extra format argument is ignored and every code yields the
     * same URI.
     */
    @Override
    public Long[][] getIdsCidadeAuditoria(Long codigoAuditoria) {

        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            String uri = getString(R.string.uri_server_quarerel)
                    + App.getAppContext().getString(R.string.uri_cidades_ids,codigoAuditoria);

            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long[][] getIdsContatoAuditoria(Long codigoAuditoria) {

        // Same flow as getIdsBairroAuditoria, with the code formatted into uri_contatos_ids.
        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            String uri = getString(R.string.uri_server_quarerel)
                    + App.getAppContext().getString(R.string.uri_contatos_ids,codigoAuditoria);

            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long[][] getIdsEstabelecimentoAuditoria(final Long codigoAuditoria) {

        // Same flow as getIdsBairroAuditoria, with the code formatted into
        // uri_estabelecimentos_ids.
        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            // Reads the base URI from the context directly; the result is the same string the
            // getString helper gives.
            String uri = App.getAppContext().getString(R.string.uri_server_quarerel)
                        + App.getAppContext().getString(R.string.uri_estabelecimentos_ids,codigoAuditoria);

            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (TimeoutException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long[][] getIdsEstabelecimentoSegmentoAuditoria(Long codigoAuditoria) {

        // Same flow as getIdsBairroAuditoria, with the code formatted into
        // uri_estabelecimento_segmento_ids.
        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            String uri = getString(R.string.uri_server_quarerel)
                    + App.getAppContext().getString(R.string.uri_estabelecimento_segmento_ids,codigoAuditoria);

            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long[][] getIdsEstadoAuditoria(Long codigoAuditoria) {

        // Same flow as getIdsBairroAuditoria, with the code formatted into uri_estados_ids.
        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            String uri = getString(R.string.uri_server_quarerel)
                    + App.getAppContext().getString(R.string.uri_estados_ids,codigoAuditoria);

            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long[][] getIdsSegmentoAuditoria(Long codigoAuditoria) {

        // Same flow as getIdsBairroAuditoria, with the code formatted into uri_segmentos_ids.
        httpRequestTaskAuditoriaIds = new HttpRequestTaskAuditoriaIds();

        try {

            String uri = getString(R.string.uri_server_quarerel)
                    + App.getAppContext().getString(R.string.uri_segmentos_ids,codigoAuditoria);

            return httpRequestTaskAuditoriaIds.execute(uri).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Same pattern as getBairro: one id in, the task's Segmento out, null after any caught
     * failure.
     */
    @Override
    public Segmento getSegmento(Long id) {

        httpRequestTaskSegmentoId = new HttpRequestTaskSegmentoId();

        try {

            return httpRequestTaskSegmentoId.execute(id).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    @Override
    public Long getSegmentoQuantidade() {

        // Count lookup chosen by uri_segmentos_all_quantidade; same failure handling as the other
        // counts.
        httpRequestTaskAuditoria = new HttpRequestTaskAuditoria();

        try {

            String uriWS =
                    getString(R.string.uri_server_quarerel) +
                            getString(R.string.uri_segmentos_all_quantidade);

            return httpRequestTaskAuditoria.execute(uriWS).get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return null;
    }

    /**
     * Loads all Bairro records; execute gets no arguments, so the task alone decides what to
     * request.
     */
    @Override
    public List<Bairro> listBairros() {

        httpRequestTaskBairro = new HttpRequestTaskBairro();

        try {

            return httpRequestTaskBairro.execute().get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        // Collections.emptyList() is immutable: a caller that adds to the list returned on failure
        // gets UnsupportedOperationException, although it may be able to change the list returned
        // on success.
        return Collections.emptyList();
    }

    @Override
    public List<Cidade> listCidades() {

        // Same flow as listBairros for Cidade records, with a 5-second wait.
        httpRequestTaskCidade = new HttpRequestTaskCidade();

        try {

            return httpRequestTaskCidade.execute().get(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.e(getString(R.string.app_name),e.getMessage());
        } catch (TimeoutException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
        }

        return Collections.emptyList();
    }

    @Override
    public List<Contato> listContatos() {

        httpRequestTaskContato = new HttpRequestTaskContato();

        try {

            // The full contact list gets 30 seconds instead of the 5 most lookups use, so a slow
            // answer here holds the caller up to six times longer.
            return httpRequestTaskContato.execute().get(30,TimeUnit.SECONDS);

        }catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        }catch (ExecutionException e) {
            Log.e(getString(R.string.app_name), e.getMessage());
        }catch (TimeoutException e) {
            Log.e(getString(R.string.app_name), String.valueOf(e));
        }

        return Collections.emptyList();
    }

    @Override
    public List<Contato> listContatosByIdEstabelecimento(Long idEstabelecimento) {

        // Loads only the contacts for one Estabelecimento id, with the usual 5-second wait.
        httpRequestTaskContatoEstabelecimentoId = new HttpRequestTaskContatoEstabelecimentoId();

        try {

            return httpRequestTaskContatoEstabelecimentoId
                    .execute(idEstabelecimento).get(5,TimeUnit.SECONDS);

        }catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        }catch (ExecutionException e) {
            Log.e(getString(R.string.app_name), e.getMessage());
        }catch (TimeoutException e) {
            Log.e(getString(R.string.app_name), String.valueOf(e));
        }

        return Collections.emptyList();
    }

    @Override
    public List<EstabelecimentoSegmento> listEstabelecimentoSegmento() {

        httpRequestTaskEstabelecimentoSegmento = new HttpRequestTaskEstabelecimentoSegmento();

        try {

            // The element type of the list is not checked, because of type erasure, so a result
            // holding other element types is not caught here; it fails later, where the elements
            // are read.
            return httpRequestTaskEstabelecimentoSegmento
                    .execute().get(30, TimeUnit.SECONDS);

        }catch (ResourceAccessException |
                ExecutionException |
                TimeoutException e) {

            // All three failures in this multi-catch are logged with String.valueOf, so the log
            // shows the exception class as well as its message, which the single-catch methods do
            // not do for ExecutionException.
            Log.e(getString(R.string.app_name), String.valueOf(e));

        } catch (InterruptedException e) {

            // Handled on its own so that the interrupt flag can be set again; the other three
            // failures do not need that step.
            Log.e(getString(R.string.app_name), String.valueOf(e));
            Thread.currentThread().interrupt();

        }

        return Collections.emptyList();
    }

    @Override
    public List<EstabelecimentoSegmento> listEstabelecimentoSegmentoByIdestabelecimento(Long idEstabelecimento) {

        // Loads the link records for one Estabelecimento id, with a 5-second wait and the same
        // catch layout as listEstabelecimentoSegmento.
        httpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento =
                new HttpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento();

        try {

            return httpRequestTaskEstabelecimentoSegmentoByIdEstabelecimento
                    .execute(idEstabelecimento).get(5, TimeUnit.SECONDS);

        }catch (ResourceAccessException |
                ExecutionException |
                TimeoutException e) {

            Log.e(getString(R.string.app_name), String.valueOf(e));

        } catch (InterruptedException e) {

            Log.e(getString(R.string.app_name), String.valueOf(e));
            Thread.currentThread().interrupt();

        }

        return Collections.emptyList();
    }

    @Override
    public List<Estabelecimento> listEstabelecimentos() {

        // Same flow as listContatos, with the same 30-second wait for the full list.
        httpRequestTaskEstabelecimento = new HttpRequestTaskEstabelecimento();

        try {

            return httpRequestTaskEstabelecimento
                    .execute().get(30,TimeUnit.SECONDS);

        }catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        }catch (ExecutionException e) {
            Log.e(getString(R.string.app_name), e.getMessage());
        }catch (TimeoutException e) {
            Log.e(getString(R.string.app_name), String.valueOf(e));
        }

        return Collections.emptyList();
    }

    @Override
    public List<Estado> listEstados() {

        // Loads all Estado records with a 5-second wait; its failure handling is broader than in
        // the other list methods.
        httpRequestTaskEstado = new HttpRequestTaskEstado();

        try {

            return httpRequestTaskEstado.execute().get(5,TimeUnit.SECONDS);

        } catch (InterruptedException e) {
            Log.e(getString(R.string.app_name),String.valueOf(e));
            Thread.currentThread().interrupt();
        }catch (Exception e) {
            Log.e(getString(R.string.app_name), String.valueOf(e));
        }

        return Collections.emptyList();
    }

    @Override
    public List<Segmento> listSegmentos() {

        httpRequestTaskSegmento = new HttpRequestTaskSegmento();

        try {

            // A ResourceAccessException is caught together with execution errors and timeouts,
            // so all three end in an empty list.
            return httpRequestTaskSegmento.execute().get(5,TimeUnit.SECONDS);

        }catch (ResourceAccessException |
                ExecutionException |
                TimeoutException e) {

            Log.e(getString(R.string.app_name), String.valueOf(e));

        } catch (InterruptedException e) {

            // Interruption is logged here, and the flag is set again below so that callers can
            // still see it.
            Log.e(getString(R.string.app_name), String.valueOf(e));
            Thread.currentThread().interrupt();
        }

        // Reached after any caught failure; the empty list cannot be modified.
        return Collections.emptyList();
    }
}
