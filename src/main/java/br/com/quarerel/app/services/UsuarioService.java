/*
 * Client for the app's remote services, all blocking calls. REST calls cover user and card-holder
 * login, the start and finish of a password check, statements and new passwords on one host,
 * agreements, proposals and attachments on a financing API, and servants on a third host. SOAP
 * calls on a separate endpoint get a first due date, register a client and simulate a loan. Each
 * SOAP call builds an envelope with StringBuilder, posts it, parses a 2xx reply with DOM and
 * branches on whether the first CODIGO element is SUCESSO. simularProposta takes the same types
 * that identificarConvenio and getDataVencimento return, and listarPropostasCliente takes the kind
 * of code incluirCliente returns. The only shared state is the two task fields, which each call
 * replaces.
 */
package br.com.quarerel.app.services;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;
import br.com.quarerel.app.model.AnexoProposta;
import br.com.quarerel.app.model.ConvenioEmprestimo;
import br.com.quarerel.app.model.DadosExtrato;
import br.com.quarerel.app.model.DadosPortador;
import br.com.quarerel.app.model.DadosPortadorSenha;
import br.com.quarerel.app.model.FimValidacaoSenha;
import br.com.quarerel.app.model.InicioValidacaoSenha;
import br.com.quarerel.app.model.Lancamentos;
import br.com.quarerel.app.model.Login;
import br.com.quarerel.app.model.PortadorNovaSenha;
import br.com.quarerel.app.model.Proposta;
import br.com.quarerel.app.model.Servidor;
import br.com.quarerel.app.model.Usuario;
import br.com.quarerel.app.model.VersaoApp;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskAnexoProposta;
import br.com.quarerel.app.services.Tasks.HttpRequestTaskVersaoApp;
import br.com.quarerel.app.util.ConnectionProxy;
import br.com.quarerel.app.util.UtilApp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Implements IUsuarioService with blocking network calls: REST requests through RestTemplate, and
 * SOAP envelopes posted over HttpsURLConnection. Methods catch their own failures and return a
 * default object, an empty list, false or "" instead of throwing. The exception is values read
 * before a try block, which throw to the caller.
 */
public class UsuarioService implements IUsuarioService {

    /**
     * Replaced by a new instance on every versaoApp call, so it always refers to the task started
     * by the latest call.
     */
    HttpRequestTaskVersaoApp httpRequestTaskVersaoApp;
    /**
     * Replaced by a new instance on every listarAnexoPropostas call, in the same way as the
     * version task field.
     */
    HttpRequestTaskAnexoProposta httpRequestTaskAnexoProposta;

    /**
     * Text values from the model objects pass through this before entering an envelope. Characters
     * such as <, & and quotes become entities and stay text inside their element; for example,
     * "A&B" is sent as "A&amp;B". Because of String.valueOf, a null argument is sent as the text
     * "null", not as an empty element. Numbers and dates appended elsewhere do not pass through
     * here.
     */
    private static String escaparXml(Object valor) {
        return TextUtils.htmlEncode(String.valueOf(valor));
    }

    /**
     * Posts the Login object to the identify-user path of the main REST host and returns the
     * Usuario read from the reply. Error statuses make exchange throw, so every failure gives the
     * caller a fresh Usuario whose only set field is the connection-failure text. Callers detect
     * failure by that message, not by an exception. An empty 2xx body makes getBody return null,
     * and that null is returned as is. The URL is read before the try, so a failure while reading
     * the resources reaches the caller.
     */
    @Override
    public Usuario autenticar(Login login) {
        // Created before the try so the catches can fill it in. A successful call returns the
        // server's object and never this one.
        Usuario usuario = new Usuario();
        String url = UtilApp.getString(R.string.uri_server_virtus) + UtilApp.getString(R.string.uri_identificarusuario);
        try {
            // The true argument asks RestTemplate for its default message converters, so object
            // bodies such as Login can be serialized.
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            // setRequestFactory rejects a null factory inside the try, so a missing factory ends in
            // the generic catch. The caller then gets a Usuario carrying only the connection-failure
            // message, not an exception. The other methods handle a missing factory the same way
            // and return their own default result.
            restClient.setRequestFactory(clientHttpRequestFactory);
            // Index 0 puts this converter ahead of the defaults, so String bodies and replies use
            // UTF-8 instead of the default string converter's charset. Object bodies still go to a
            // converter for their type.
            restClient.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            HttpEntity<Login> requestEntity = new HttpEntity<>(login);

            // The default error handler throws for 4xx and 5xx replies, so reaching getBody means
            // the status was not an error.
            return restClient.exchange(url, HttpMethod.POST, requestEntity, Usuario.class).getBody();
        } catch (ResourceAccessException eConexao) {
            usuario.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            usuario.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return usuario;
    }

    /**
     * Looks up a card holder by CPF. It sends a hand-built JSON object holding the CPF and fixed
     * fields, and maps the reply to DadosPortador. On any failure the caller gets a fresh
     * DadosPortador with status false and no message. fimValidacaoSenha differs here, because it
     * also sets the connection-failure text.
     */
    @Override
    public DadosPortador autenticarPortador(String cpf) {
        DadosPortador dadosPortador = new DadosPortador();
        String url = UtilApp.getString(R.string.uri_server_virtus) + UtilApp.getString(R.string.uri_identificarportadorcartao);
        try {
            HttpHeaders headers = new HttpHeaders();
            // Accept and Content-Type are both JSON. Because the body is a String, the explicit
            // content type takes the place of the text type the String converter would otherwise
            // set.
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            headers.setContentType(MediaType.APPLICATION_JSON);

            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            restClient.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
            // control characters, so the CPF cannot end the JSON string early. A CPF containing a
            // double quote, for example, is sent with a backslash before it. The other five
            // members are fixed strings sent unchanged on every call.
            String corpo = "{\"cdCpf\":" + JSONObject.quote(cpf) + ", \"cdCarteira\":\"2\", \"cdProduto\":\"1\", \"cdMovimento\":\"22\", \"anoRef\":\"0\", \"mesRef\":\"0\"}";
            HttpEntity<String> requestEntity = new HttpEntity<>(corpo, headers);

            // The UTF-8 String converter added at index 0 writes this String body. The reply is
            // still mapped to DadosPortador by a converter for that type.
            return restClient.exchange(url, HttpMethod.POST, requestEntity, DadosPortador.class).getBody();
        } catch (ResourceAccessException eConexao) {
            dadosPortador.setStatus(false);
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            dadosPortador.setStatus(false);
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return dadosPortador;
    }

    /**
     * Finishes the card-password check by posting FimValidacaoSenha and mapping the reply to
     * DadosPortadorSenha. A connection failure or an unexpected error gives status false and the
     * connection-failure text. An HTTP error status gives status false, the numeric code and the
     * server's description text. Here the URL is built inside the try, so resource failures are
     * absorbed too.
     */
    @Override
    public DadosPortadorSenha fimValidacaoSenha(FimValidacaoSenha fimValidacaoSenha) {
        DadosPortadorSenha dadosPortadorSenha = new DadosPortadorSenha();

        try {
            String url = UtilApp.getString(R.string.uri_server_virtus) + UtilApp.getString(R.string.uri_finalizarvalidacaosenha);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            restClient.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            HttpEntity<FimValidacaoSenha> requestEntity = new HttpEntity<>(fimValidacaoSenha);

            return restClient.exchange(url, HttpMethod.POST, requestEntity, DadosPortadorSenha.class).getBody();
        } catch (ResourceAccessException eConexao) {
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (HttpStatusCodeException eErro) {
            try {
                dadosPortadorSenha.setStatus(false);
                // The status code's text form is parsed into an int, so a 400 reply, for example,
                // stores 400 and callers can branch on the code.
                dadosPortadorSenha.setCodigoResposta(Integer.parseInt(eErro.getStatusCode().toString()));
                // The error body must be a JSON object with a description member. If it is not,
                // the JSONException is caught below, and the result keeps status false and the
                // code already set but no message.
                JSONObject jsonObject = new JSONObject(eErro.getResponseBodyAsString());
                String mensagem = jsonObject.getString("description");
                // Three words are swapped for their correctly accented forms when they arrive as
                // mis-decoded two-character sequences. replace does nothing when a form is absent,
                // and any other mis-decoded text passes through unchanged.
                mensagem = mensagem.replace("cart\u00c3\u00a3o", "cart\u00e3o").replace("ser\u00c3\u00a1", "ser\u00e1").replace("digita\u00c3\u00a7\u00c3\u00a3o", "digita\u00e7\u00e3o");
                dadosPortadorSenha.setMsg(mensagem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eErro.getMessage());
        } catch (Exception e) {
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }

        return dadosPortadorSenha;
    }

    /**
     * Asks the SOAP service for an agreement's first due date, sending the agreement code and the
     * current moment as base date. It returns the DATA_1_VCTO text exactly as received. A
     * non-SUCESSO code, a non-2xx status, a parse error and a connection error all return the
     * empty string, so an empty result is the only failure signal.
     */
    @Override
    public String getDataVencimento(String codigoConvenio) {
        String dataVencimento = "";
        // The pattern gives local time as a four-digit year, month and day, a literal T, and
        // 24-hour time with seconds, with no zone offset. A new formatter is made on each call
        // because SimpleDateFormat keeps mutable state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        stringBuilder.append("\n  <soap:Header>");
        stringBuilder.append("\n    <Autenticacao xmlns=\"http://www.funcao.com.br/\">");
        stringBuilder.append("\n      <CodigoChave>FILICENCA</CodigoChave>");
        // The header carries a fixed key code and a token read from a string resource. The same
        // header is built in incluirCliente and simularProposta, so a change to it must be made in
        // all three.
        stringBuilder.append("\n      <Token>" + UtilApp.getString(R.string.token_funcao_prd) + "</Token>");
        stringBuilder.append("\n      <CodigoAmbiente>1</CodigoAmbiente>");
        stringBuilder.append("\n    </Autenticacao>");
        stringBuilder.append("\n  </soap:Header>");
        stringBuilder.append("\n  <soap:Body>");
        stringBuilder.append("\n    <RetornaData1Vcto xmlns=\"http://www.funcao.com.br/\">");
        stringBuilder.append("\n      <pCodModulo>998</pCodModulo>");
        // Only the agreement code comes from the caller, and it is escaped. Module code, base date
        // and rule type are fixed or generated here.
        stringBuilder.append("\n      <pCodConvenio>" + escaparXml(codigoConvenio) + "</pCodConvenio>");
        stringBuilder.append("\n      <pDataBase>" + simpleDateFormat.format(new Date()) + "</pDataBase>");
        stringBuilder.append("\n      <pTipoRegraOperacao>NOVA</pTipoRegraOperacao>");
        stringBuilder.append("\n    </RetornaData1Vcto>");
        stringBuilder.append("\n  </soap:Body>");
        stringBuilder.append("\n</soap:Envelope>");
        try {
            // The connection is given the endpoint resource and the text/xml content type.
            // getOutputStream opens the connection if needed, so the envelope is written first,
            // and the later connect call has no further effect.
            HttpsURLConnection urlConnection = ConnectionProxy.connection(UtilApp.getString(R.string.uri_funcao), "text/xml");

            PrintStream ps = new PrintStream(urlConnection.getOutputStream());
            // println adds a line separator after the envelope and encodes the text with the
            // platform default charset. That matches the declared utf-8 on Android, whose default
            // charset is UTF-8.
            ps.println(stringBuilder.toString());

            urlConnection.connect();
            // getResponseCode sends the request if needed and waits for the reply. An I/O failure
            // here goes to the outer catch and leaves the result empty.
            int responseCode = urlConnection.getResponseCode();
            // Only 2xx replies are parsed. A 500 reply carrying a SOAP fault, for example, takes
            // the else branch.
            if (responseCode >= 200 && responseCode < 300) {

                // The whole reply body becomes one string before parsing, and is turned back into
                // bytes for the parser below.
                String dadosFuncao = UtilApp.convertInputStreamToString(urlConnection.getInputStream());
                try {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    try {
                        // recusa DOCTYPE para impedir entidades externas
                        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    // If setFeature failed just above, the builder is still created and parsing
                    // continues with the parser's own defaults.
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

                    // getBytes uses the platform default charset, and the parser then reads the
                    // bytes according to the reply's XML declaration, or as UTF-8 if it has none.
                    InputStream is = new ByteArrayInputStream(dadosFuncao.getBytes());
                    Document documento = documentBuilder.parse(is);
                    Element elemento = documento.getDocumentElement();

                    // getElementsByTagName searches all descendants, so the first CODIGO anywhere
                    // in the reply is used. If there is none, item(0) is null and the call throws.
                    // The generic catch absorbs that and the result stays empty.
                    String codigo = elemento.getElementsByTagName("CODIGO").item(0).getTextContent();
                    if (codigo.equals("SUCESSO")) {
                        // The due date is returned as received, without being parsed or
                        // reformatted. simularProposta takes such a string for its
                        // VENCIMENTO_1O_DATA element.
                        dataVencimento = elemento.getElementsByTagName("DATA_1_VCTO").item(0).getTextContent();
                    } else {
                        // A failure code is logged with the service's MENSAGEM and the method
                        // returns the empty string. A missing MENSAGEM element throws and is
                        // absorbed below.
                        String mensagem = elemento.getElementsByTagName("MENSAGEM").item(0).getTextContent();
                        Log.e(App.getAppContext().getText(R.string.app_name).toString(), mensagem);
                    }
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The error stream is read to its end and the text discarded. The method still
                // returns the empty string.
                UtilApp.convertInputStreamToString(urlConnection.getErrorStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataVencimento;
    }

    /**
     * Fetches a loan agreement with a GET whose URL carries the CNPJ and the channel. On failure
     * the caller gets a fresh ConvenioEmprestimo with no fields and no message, so an empty object
     * is the only sign of failure. Neither the request nor the reply is a String, so no UTF-8
     * String converter is added.
     */
    @Override
    public ConvenioEmprestimo identificarConvenio(String cnpjConvenio, String canal) {
        ConvenioEmprestimo convenioEmprestimo = new ConvenioEmprestimo();

        try {
            // cnpjConvenio is formatted into the uri_convenio resource and canal is appended after
            // "/". Neither is URL-encoded.
            String url = UtilApp.getString(R.string.uri_api_financiamento) + App.getAppContext().getString(R.string.uri_convenio,cnpjConvenio)+"/"+canal;
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            // The entity carries only headers, so the GET has no body even though a JSON content
            // type is set.
            HttpEntity<String> requestEntity = new HttpEntity<>(headers);
            return restClient.exchange(url, HttpMethod.GET, requestEntity, ConvenioEmprestimo.class).getBody();
        } catch (ResourceAccessException eConexao) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return convenioEmprestimo;
    }

    /**
     * Posts a CPF with a fixed service id to the servant host and returns the servants found in a
     * mutable ArrayList. Any failure, including an error status, returns the empty list, so an
     * empty result covers both "none found" and "request failed". The URL is built before the try,
     * and a failure there reaches the caller.
     */
    @Override
    public List<Servidor> identificarServidor(String cpf) {
        String url = UtilApp.getString(R.string.uri_server_nconsig) + UtilApp.getString(R.string.uri_servidores);
        List<Servidor> servidores = new ArrayList<>();
        try {

            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            headers.setContentType(MediaType.APPLICATION_JSON);
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);

            // JSONObject.quote escapes the CPF in the same way as in autenticarPortador. The
            // service id is a fixed string.
            String corpo = "{\"cpf\":" + JSONObject.quote(cpf) + "," + "\"idServico\":\"1\"}";

            HttpEntity<String> requestEntity = new HttpEntity<>(corpo, headers);
            // The reply is read as an array and copied in one addAll. A null body makes
            // Arrays.asList throw inside the try, so that case also ends as the empty list. The
            // list is therefore either fully filled or left empty.
            servidores.addAll(Arrays.asList(restClient.exchange(url, HttpMethod.POST, requestEntity, Servidor[].class).getBody()));
            return servidores;
        } catch (ResourceAccessException eConexao) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return servidores;
    }

    /**
     * Registers the card holder as a client through the SOAP service. It returns CODIGO_CLIENTE
     * from a SUCESSO reply and "" in every other case. The whole envelope is built before the try,
     * so a null portador, name or next-recharge date throws to the caller instead of returning "".
     */
    @Override
    public String incluirCliente(Usuario usuario) {
        // Stays "" unless a SUCESSO reply supplies a client code.
        String codigoCliente = "";

        Calendar calendario = Calendar.getInstance();
        // Moves the calendar back one day and keeps the current time of day. RG_OU_IE_DATA_EMISSAO
        // is therefore always yesterday at this hour.
        calendario.add(Calendar.DAY_OF_MONTH, -1);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        String nomeCliente = "";
        // Names longer than 35 characters are cut to their first 35, so a 40-character name loses
        // its last 5. Length counts UTF-16 units. Truncation runs before escaping, so a kept &
        // still becomes &amp;, and the raw element text can exceed 35 characters while its decoded
        // text does not.
        if (usuario.getPortador().getNome().length() <= 35)
            nomeCliente = usuario.getPortador().getNome();
        else
            nomeCliente = usuario.getPortador().getNome().substring(0, 35);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        stringBuilder.append("\n  <soap:Header>");
        stringBuilder.append("\n    <Autenticacao xmlns=\"http://www.funcao.com.br/\">");
        stringBuilder.append("\n      <CodigoChave>FILICENCA</CodigoChave>");
        stringBuilder.append("\n      <Token>" + UtilApp.getString(R.string.token_funcao_prd) + "</Token>");
        stringBuilder.append("\n      <CodigoAmbiente>1</CodigoAmbiente>");
        stringBuilder.append("\n    </Autenticacao>");
        stringBuilder.append("\n  </soap:Header>");
        stringBuilder.append("\n  <soap:Body>");
        stringBuilder.append("\n    <IncluirCliente xmlns=\"http://www.funcao.com.br/\">");
        stringBuilder.append("\n      <DADO_CADASTRAL>");
        stringBuilder.append("\n      \t<TIPO_CADASTRO>CLIENTE</TIPO_CADASTRO>");
        stringBuilder.append("\n      \t<TIPO_PESSOA>FISICA</TIPO_PESSOA>");
        // The CPF is escaped here and reused twice more, as CODIGO_CLIENTE and
        // CODIGO_AUTENTICACAO.
        stringBuilder.append("\n      \t<CPF_CNPJ>" + escaparXml(usuario.getPortador().getCpf()) + "</CPF_CNPJ>");
        stringBuilder.append("\n      \t<NOME>" + escaparXml(nomeCliente) + "</NOME>"); //Maximo 35 caracteres
        stringBuilder.append("\n      \t<GRUPO/>");
        stringBuilder.append("\n      \t<CODIGO_NACIONALIDADE>BRASILEIRA</CODIGO_NACIONALIDADE>");
        stringBuilder.append("\n      \t<RG_OU_IE>NAO_DEFINIDO</RG_OU_IE>");
        stringBuilder.append("\n      \t<RG_OU_IE_UF/>");
        stringBuilder.append("\n      \t<RG_OU_IE_DATA_EMISSAO>" + simpleDateFormat.format(calendario.getTime()) + "</RG_OU_IE_DATA_EMISSAO>");
        stringBuilder.append("\n      \t<RG_ORGAO_EMISSOR/>");
        stringBuilder.append("\n      \t<ESTADO_CIVIL>OUTROS</ESTADO_CIVIL>");
        stringBuilder.append("\n      \t<QTD_DEPENDENTES>0</QTD_DEPENDENTES>");
        stringBuilder.append("\n      \t<ENDERECO_CORRESPONDECIA>NAO_DEFINIDO</ENDERECO_CORRESPONDECIA>");
        // The birth-date element is filled from getDtPrevistaProximaRecarga, using the same
        // pattern as the other dates.
        stringBuilder.append("\n      \t<DATA_NASCIMENTO_OU_FUNDACAO>" + simpleDateFormat.format(usuario.getDtPrevistaProximaRecarga()) + "</DATA_NASCIMENTO_OU_FUNDACAO>");
        stringBuilder.append("\n      \t<SEXO>NAO_DEFINIDO</SEXO>");
        // The income value is concatenated without escaping, in the text form of its type.
        stringBuilder.append("\n      \t<VALOR_RENDA>" + usuario.getVlLimiteParcelado() + "</VALOR_RENDA>");
        stringBuilder.append("\n      \t<VALOR_RENDA_OUTROS>0</VALOR_RENDA_OUTROS>");
        stringBuilder.append("\n      \t<NOME_PAI/>");
        stringBuilder.append("\n      \t<NOME_MAE/>");
        stringBuilder.append("\n      \t<TIPO_RESIDENCIA>NAO_DEFINIDO</TIPO_RESIDENCIA>");
        stringBuilder.append("\n      \t<VALOR_ALUGUEL>0</VALOR_ALUGUEL>");
        stringBuilder.append("\n      \t<RESIDENCIA_ATUAL_ANOS>0</RESIDENCIA_ATUAL_ANOS>");
        stringBuilder.append("\n      \t<RESIDENCIA_ATUAL_MESES>0</RESIDENCIA_ATUAL_MESES>");
        stringBuilder.append("\n      \t<RESIDENCIA_ANTERIOR_ANOS>0</RESIDENCIA_ANTERIOR_ANOS>");
        stringBuilder.append("\n      \t<RESIDENCIA_ANTERIOR_MESES>0</RESIDENCIA_ANTERIOR_MESES>");
        stringBuilder.append("\n      \t<CONJUGE/>");
        stringBuilder.append("\n      \t<TELEFONES/>");
        stringBuilder.append("\n      \t<DADOS_ENDERECOS/>");
        stringBuilder.append("\n      \t<DADO_REFERENCIAL>");
        // The registration number comes from the holder's complemento field and is escaped like
        // the other text values.
        stringBuilder.append("\n      \t<NUMERO_MATRICULA>" + escaparXml(usuario.getPortador().getComplemento()) + "</NUMERO_MATRICULA>");
        stringBuilder.append("\n      \t</DADO_REFERENCIAL>");
        stringBuilder.append("\n      \t<DADOS_BANCARIOS/>");
        stringBuilder.append("\n      \t<DADOS_REF_PESSOAIS/>");
        stringBuilder.append("\n      \t<TIPO_ESCOLARIDADE>NAO_DEFINIDO</TIPO_ESCOLARIDADE>");
        stringBuilder.append("\n      \t<DADO_BENEFICIO/>");
        stringBuilder.append("\n      \t<NATURALIDADE/>");
        stringBuilder.append("\n      \t<NATURALIDADE_UF/>");
        stringBuilder.append("\n      \t<EMAIL/>");
        stringBuilder.append("\n      \t<DADOS_REF_COMERCIAIS/>");
        stringBuilder.append("\n      \t<NOME_RECADO/>");
        stringBuilder.append("\n      \t<ASSUMIR_CLIENTE>EXISTENTE</ASSUMIR_CLIENTE>");
        stringBuilder.append("\n      \t<CODIGO_CLIENTE>" + escaparXml(usuario.getPortador().getCpf()) + "</CODIGO_CLIENTE>");
        stringBuilder.append("\n      \t<CODIGO_AUTENTICACAO>" + escaparXml(usuario.getPortador().getCpf()) + "</CODIGO_AUTENTICACAO>");
        stringBuilder.append("\n      </DADO_CADASTRAL>");
        stringBuilder.append("\n    </IncluirCliente>");
        stringBuilder.append("\n  </soap:Body>");
        stringBuilder.append("\n</soap:Envelope>");

        try {
            HttpsURLConnection urlConnection = ConnectionProxy.connection(UtilApp.getString(R.string.uri_funcao), "text/xml");

            PrintStream ps = new PrintStream(urlConnection.getOutputStream());
            ps.println(stringBuilder.toString());

            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                String dadosFuncao = UtilApp.convertInputStreamToString(urlConnection.getInputStream());
                try {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    try {
                        // recusa DOCTYPE para impedir entidades externas
                        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

                    InputStream is = new ByteArrayInputStream(dadosFuncao.getBytes());
                    Document documento = documentBuilder.parse(is);
                    Element elemento = documento.getDocumentElement();

                    // On SUCESSO the client code is read from the reply. Any other code leaves the
                    // result "" without logging the reply's message, unlike getDataVencimento.
                    String codigo = elemento.getElementsByTagName("CODIGO").item(0).getTextContent();
                    if (codigo.equals("SUCESSO")) {
                        codigoCliente = elemento.getElementsByTagName("CODIGO_CLIENTE").item(0).getTextContent();
                    }
                } catch (SAXException e) {
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
                } catch (IOException e) {
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
                } catch (ParserConfigurationException e) {
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
                } catch (Exception e) {
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
                }
            } else {
                // A non-2xx reply is logged with the connection-failure text, and its error stream
                // is then read and discarded.
                Log.e(App.getAppContext().getText(R.string.app_name).toString(), UtilApp.getString(R.string.falha_conexao));
                UtilApp.convertInputStreamToString(urlConnection.getErrorStream());
            }
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return codigoCliente;
    }

    /**
     * Starts the card-password check. Error handling matches fimValidacaoSenha except for the
     * message on an HTTP error status. There the message is set only when the description contains
     * bloqueado, and it becomes a fixed text asking the holder to have the card unblocked. Any
     * other description leaves the message unset, so callers see only status false and the code.
     */
    @Override
    public DadosPortadorSenha inicioValidacaoSenha(InicioValidacaoSenha inicioValidacaoSenha) {
        DadosPortadorSenha dadosPortadorSenha = new DadosPortadorSenha();
        try {
            String url = UtilApp.getString(R.string.uri_server_virtus) + UtilApp.getString(R.string.uri_iniciarvalidacaosenha);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            restClient.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            HttpEntity<InicioValidacaoSenha> requestEntity = new HttpEntity<>(inicioValidacaoSenha);

            return restClient.exchange(url, HttpMethod.POST, requestEntity, DadosPortadorSenha.class).getBody();
        } catch (ResourceAccessException eConexao) {
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (HttpStatusCodeException eErro) {
            try {
                dadosPortadorSenha.setStatus(false);
                dadosPortadorSenha.setCodigoResposta(Integer.parseInt(eErro.getStatusCode().toString()));
                JSONObject jsonObject = new JSONObject(eErro.getResponseBodyAsString());
                String mensagem = jsonObject.getString("description");
                // contains is case-sensitive, so a description with the word in another letter
                // case does not match and no message is set.
                if (mensagem.contains("bloqueado"))
                    dadosPortadorSenha.setMsg("O seu cartão está bloqueado! Para prosseguir com o processo de financiamento é necessário solicitar o desbloqueio junto à Central de Atendimento (0800 555 0100).");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eErro.getMessage());
        } catch (Exception e) {
            dadosPortadorSenha.setStatus(false);
            dadosPortadorSenha.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return dadosPortadorSenha;
    }

    /**
     * Posts DadosExtrato to the month-entries path and returns the Lancamentos reply. Any failure
     * gives a fresh Lancamentos with the connection-failure message. The URL parts are read
     * through the app context before the try. No UTF-8 String converter is added, because the body
     * is an object.
     */
    @Override
    public Lancamentos lancamentos(DadosExtrato dadosExtrato) {
        Lancamentos lancamentos = new Lancamentos();
        String url = App.getAppContext().getString(R.string.uri_server_virtus) + App.getAppContext().getString(R.string.uri_consultarlancamentosmes);
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);

            HttpEntity<DadosExtrato> requestEntity = new HttpEntity<>(dadosExtrato);
            return restClient.exchange(url, HttpMethod.POST, requestEntity, Lancamentos.class).getBody();
        } catch (ResourceAccessException eConexao) {
            lancamentos.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            lancamentos.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return lancamentos;
    }

    /**
     * Runs HttpRequestTaskAnexoProposta with the proposal id and waits at most 5 seconds for its
     * list. On timeout it logs, shows a long Toast with the connection-failure text and returns
     * the empty list. An interrupt or a failure inside the task (ExecutionException) also returns
     * the empty list, without a Toast. If the task finishes with null, the caller receives null.
     */
    @Override
    public List<AnexoProposta> listarAnexoPropostas(Long idProposta) {
        List<AnexoProposta> anexoPropostas = new ArrayList<>();
        httpRequestTaskAnexoProposta = new HttpRequestTaskAnexoProposta();
        try{
            // get blocks the calling thread until the task returns or 5 seconds pass, whichever
            // comes first.
            anexoPropostas = httpRequestTaskAnexoProposta.execute(idProposta).get(5, TimeUnit.SECONDS);
        } catch (TimeoutException eTime) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), "Erro: TimeoutException (lancamentos)");
            Toast.makeText(App.getAppContext(), UtilApp.getString(R.string.falha_conexao), Toast.LENGTH_LONG).show();
        } catch (InterruptedException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (ExecutionException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return anexoPropostas;
    }

    /**
     * Lists a client's proposals with a GET on a URL where the client code is formatted into
     * uri_proposta_cliente without URL encoding. The reply array is copied into a mutable list.
     * Any failure, including a null body, gives the empty list.
     */
    @Override
    public List<Proposta> listarPropostasCliente(String codigoCliente) {
        List<Proposta> propostas = new ArrayList<>();
        try {
            String url = UtilApp.getString(R.string.uri_api_financiamento) + App.getAppContext().getString(R.string.uri_proposta_cliente, codigoCliente);
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            HttpEntity<String> requestEntity = new HttpEntity<>(headers);
            propostas.addAll(Arrays.asList(restClient.exchange(url, HttpMethod.GET, requestEntity, Proposta[].class).getBody()));
            return propostas;
        } catch (ResourceAccessException eConexao) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return propostas;
    }

    /**
     * Posts the new-password request and maps the reply to Lancamentos, the type lancamentos also
     * returns. On failure it returns a fresh object with the connection-failure message, as
     * lancamentos does.
     */
    @Override
    public Lancamentos portadorNovaSenha(PortadorNovaSenha portadorNovaSenha) {
        Lancamentos lancamentos = new Lancamentos();
        String url = UtilApp.getString(R.string.uri_server_virtus) + UtilApp.getString(R.string.uri_portador_nova_senha);

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            restClient.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            HttpEntity<PortadorNovaSenha> requestEntity = new HttpEntity<>(portadorNovaSenha);

            return restClient.exchange(url, HttpMethod.POST, requestEntity, Lancamentos.class).getBody();
        } catch (ResourceAccessException eConexao) {
            lancamentos.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            lancamentos.setMsg(UtilApp.getString(R.string.falha_conexao));
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return lancamentos;
    }

    /**
     * Saves an attachment and reports only whether it succeeded. The result is true only when the
     * reply status is exactly 200 OK, so another 2xx code such as 201 gives false. Error statuses
     * throw inside exchange and, like connection failures, end as false. Only the status of the
     * reply is read.
     */
    @Override
    public Boolean salvarAnexoProposta(AnexoProposta anexoProposta) {
        Boolean resultado = false;
        try {
            String url = UtilApp.getString(R.string.uri_api_financiamento) + UtilApp.getString(R.string.uri_anexo);

            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            HttpEntity<AnexoProposta> requestEntity = new HttpEntity<>(anexoProposta);

            HttpStatus statusCode = restClient.exchange(url, HttpMethod.POST, requestEntity, AnexoProposta.class).getStatusCode();
            if (statusCode == HttpStatus.OK)
                resultado = true;
        } catch (ResourceAccessException eConexao) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return resultado;
    }

    /**
     * Posts the Proposta and returns the server's version of it. On any failure the caller gets a
     * fresh Proposta rather than its own argument, so none of the argument's fields carry over.
     */
    @Override
    public Proposta salvarProposta(Proposta proposta) {
        Proposta resultado = new Proposta();
        try {
            String url = UtilApp.getString(R.string.uri_api_financiamento) + UtilApp.getString(R.string.uri_proposta);
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            RestTemplate restClient = new RestTemplate(true);
            ClientHttpRequestFactory clientHttpRequestFactory = UtilApp.getClientHttpRequestFactory();
            restClient.setRequestFactory(clientHttpRequestFactory);
            HttpEntity<Proposta> requestEntity = new HttpEntity<>(proposta);

            return restClient.exchange(url, HttpMethod.POST, requestEntity, Proposta.class).getBody();
        } catch (ResourceAccessException eConexao) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), eConexao.getMessage());
        } catch (Exception e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return resultado;
    }

    /**
     * Runs a loan simulation through the SOAP service and writes the results into the Proposta it
     * received. That same object is returned on every path that does not throw. An empty
     * observacao marks success. Every failure sets observacao to Erro: followed by the reason. The
     * envelope is built before the try, so a null convenio in proposta or a null
     * convenioEmprestimo throws to the caller.
     */
    @Override
    public Proposta simularProposta(Proposta proposta, ConvenioEmprestimo convenioEmprestimo, String dataVencimento) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuilder.append("\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
        stringBuilder.append("\n  <soap:Header>");
        stringBuilder.append("\n    <Autenticacao xmlns=\"http://www.funcao.com.br/\">");
        stringBuilder.append("\n      <CodigoChave>FILICENCA</CodigoChave>");
        stringBuilder.append("\n      <Token>" + UtilApp.getString(R.string.token_funcao_prd) + "</Token>");
        stringBuilder.append("\n      <CodigoAmbiente>1</CodigoAmbiente>");
        stringBuilder.append("\n    </Autenticacao>");
        stringBuilder.append("\n  </soap:Header>");
        stringBuilder.append("\n  <soap:Body>");
        stringBuilder.append("\n    <SimularPropostaEmpregadorV2 xmlns=\"http://www.funcao.com.br/\">");
        stringBuilder.append("\n      <SIMULACAO>");
        stringBuilder.append("\n        <DADOS_FINANCIAMENTO>");
        // CODIGO_PRODUTO and CODIGO_REGRA are escaped text from the agreement and the proposal's
        // convenio. The table code and the zero fields are fixed.
        stringBuilder.append("\n          <CODIGO_PRODUTO>" + escaparXml(convenioEmprestimo.getCodigoProduto()) + "</CODIGO_PRODUTO>");
        stringBuilder.append("\n          <CODIGO_TABELA>000001</CODIGO_TABELA>");
        stringBuilder.append("\n          <CODIGO_REGRA>" + escaparXml(proposta.getConvenio().getIdConvenio()) + "</CODIGO_REGRA>");
        // The amount, installment value and installment count are concatenated unescaped, in their
        // type's text form. A SUCESSO reply later overwrites these fields on the Proposta.
        stringBuilder.append("\n          <VALOR_FINANCIADO>" + proposta.getValorSolicitado() + "</VALOR_FINANCIADO>");
        stringBuilder.append("\n          <VALOR_PARCELA>" + proposta.getValorParcela() + "</VALOR_PARCELA>");
        stringBuilder.append("\n          <VALOR_ENTRADA>0</VALOR_ENTRADA>");
        stringBuilder.append("\n          <VALOR_IOF>0</VALOR_IOF>");
        // The base date is the moment the envelope is built. The first due date is the caller's
        // string, escaped, so an empty string is sent as an empty element.
        stringBuilder.append("\n          <DATA_BASE>" + simpleDateFormat.format(new Date()) + "</DATA_BASE>");
        stringBuilder.append("\n          <VENCIMENTO_1O_TIPO>INFORMADO</VENCIMENTO_1O_TIPO>");
        stringBuilder.append("\n          <VENCIMENTO_1O_DATA>" + escaparXml(dataVencimento) + "</VENCIMENTO_1O_DATA>");
        stringBuilder.append("\n          <CARENCIA>0</CARENCIA>");
        stringBuilder.append("\n          <TAXA_CLIENTE>0</TAXA_CLIENTE>");
        stringBuilder.append("\n          <TAXA_RETORNO>0</TAXA_RETORNO>");
        stringBuilder.append("\n          <QUANTIDADE_PARCELA>" + proposta.getNumeroParcelas() + "</QUANTIDADE_PARCELA>");
        stringBuilder.append("\n          <TAXA_CET>0</TAXA_CET>");
        stringBuilder.append("\n          <CODIGO_CLIENTE>" + escaparXml(proposta.getCodigoCliente()) + "</CODIGO_CLIENTE>");
        stringBuilder.append("\n          <TIPO_OPERACAO>Nova</TIPO_OPERACAO>");
        stringBuilder.append("\n          <DESPESAS />");
        stringBuilder.append("\n          <TIPO_OPERACAO_CADASTRO>MARGEM_LIVRE</TIPO_OPERACAO_CADASTRO>");
        stringBuilder.append("\n        </DADOS_FINANCIAMENTO>");
        stringBuilder.append("\n        <ORIGENS>");
        stringBuilder.append("\n          <ORIGEM1>000001</ORIGEM1>");
        stringBuilder.append("\n          <ORIGEM2>000001</ORIGEM2>");
        // ORIGEM3 to ORIGEM5 come from getCodigoPromotora, getCodigoEmpregador and getCodigoOrgao
        // of the agreement, after two fixed origin codes.
        stringBuilder.append("\n          <ORIGEM3>" + escaparXml(convenioEmprestimo.getCodigoPromotora()) + "</ORIGEM3>");
        stringBuilder.append("\n          <ORIGEM4>" + escaparXml(convenioEmprestimo.getCodigoEmpregador()) + "</ORIGEM4>");
        stringBuilder.append("\n          <ORIGEM5>" + escaparXml(convenioEmprestimo.getCodigoOrgao()) + "</ORIGEM5>");
        stringBuilder.append("\n        </ORIGENS>");
        stringBuilder.append("\n        <LIBERACOES />");
        stringBuilder.append("\n        <OPERACOES>");
        stringBuilder.append("\n          <OPERACOES_PROPRIAS />");
        stringBuilder.append("\n          <OPERACOES_COMPRAS />");
        stringBuilder.append("\n          <TAXA_DESCONTO_MORA>0</TAXA_DESCONTO_MORA>");
        stringBuilder.append("\n          <TAXA_DESCONTO_MULTA>0</TAXA_DESCONTO_MULTA>");
        stringBuilder.append("\n          <PERCENTUAL_ACRESCIMO>0</PERCENTUAL_ACRESCIMO>");
        stringBuilder.append("\n          <DESCONSIDERAR_IOC_ATRASO>false</DESCONSIDERAR_IOC_ATRASO>");
        stringBuilder.append("\n        </OPERACOES>");
        stringBuilder.append("\n      </SIMULACAO>");
        stringBuilder.append("\n    </SimularPropostaEmpregadorV2>");
        stringBuilder.append("\n  </soap:Body>");
        stringBuilder.append("\n</soap:Envelope>");
        try {
            HttpsURLConnection urlConnection = ConnectionProxy.connection(UtilApp.getString(R.string.uri_funcao), "text/xml");

            PrintStream ps = new PrintStream(urlConnection.getOutputStream());
            ps.println(stringBuilder.toString());

            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                String dadosFuncao = UtilApp.convertInputStreamToString(urlConnection.getInputStream());
                try {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    try {
                        // recusa DOCTYPE para impedir entidades externas
                        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

                    InputStream is = new ByteArrayInputStream(dadosFuncao.getBytes());
                    Document documento = documentBuilder.parse(is);
                    Element elemento = documento.getDocumentElement();

                    String codigo = elemento.getElementsByTagName("CODIGO").item(0).getTextContent();
                    // On SUCESSO nine reply values are parsed and set in order. If one is missing
                    // or not numeric, the exception is caught below after the earlier fields were
                    // overwritten. The Proposta can then hold a mix of new and sent values
                    // alongside an Erro observacao.
                    if (codigo.equals("SUCESSO")) {
                        // TAXA_CET feeds the yearly CET rate and TAXA_CET_MES the monthly one.
                        // Further down, TAXA_CLIENTE feeds the monthly interest and
                        // TAXA_CLIENTE_ANO the yearly interest.
                        proposta.setTaxaCetAno(Double.parseDouble(elemento.getElementsByTagName("TAXA_CET").item(0).getTextContent()));
                        proposta.setTaxaCetMes(Double.parseDouble(elemento.getElementsByTagName("TAXA_CET_MES").item(0).getTextContent()));
                        proposta.setValorSolicitado(Double.parseDouble(elemento.getElementsByTagName("VALOR_FINANCIADO").item(0).getTextContent()));
                        proposta.setValorBruto(Double.parseDouble(elemento.getElementsByTagName("VALOR_BRUTO").item(0).getTextContent()));
                        proposta.setValorParcela(Double.parseDouble(elemento.getElementsByTagName("VALOR_PARCELA").item(0).getTextContent()));
                        proposta.setNumeroParcelas(Integer.parseInt(elemento.getElementsByTagName("QTDE_PARCELAS").item(0).getTextContent()));
                        proposta.setValorIof(Double.parseDouble(elemento.getElementsByTagName("VALOR_IOC").item(0).getTextContent()));
                        proposta.setTaxaJurosMes(Double.parseDouble(elemento.getElementsByTagName("TAXA_CLIENTE").item(0).getTextContent()));
                        proposta.setTaxaJurosAno(Double.parseDouble(elemento.getElementsByTagName("TAXA_CLIENTE_ANO").item(0).getTextContent()));
                        // Setting observacao to empty marks success and clears any Erro text left
                        // by an earlier simulation of the same Proposta.
                        proposta.setObservacao("");
                    } else {
                        // A failure code keeps the sent values and records the service's MENSAGEM
                        // after the Erro: prefix. A missing MENSAGEM element throws and is caught
                        // below with its own Erro text.
                        String mensagem = elemento.getElementsByTagName("MENSAGEM").item(0).getTextContent();
                        proposta.setObservacao("Erro: " + mensagem);
                        Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
                    }
                    // This return and the final one hand back the same object, so they differ only
                    // in which observacao was set.
                    return proposta;
                } catch (SAXException e) {
                    proposta.setObservacao("Erro: " + e.getMessage());
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
                } catch (IOException e) {
                    proposta.setObservacao("Erro: " + e.getMessage());
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
                } catch (ParserConfigurationException e) {
                    proposta.setObservacao("Erro: " + e.getMessage());
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
                } catch (Exception e) {
                    proposta.setObservacao("Erro: " + e.getMessage());
                    Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
                }
            } else {
                // A non-2xx status leaves all sent values in place and marks the failure with the
                // connection-failure text. The error stream is then read and dropped.
                proposta.setObservacao("Erro: " + UtilApp.getString(R.string.falha_conexao));
                Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
                UtilApp.convertInputStreamToString(urlConnection.getErrorStream());
            }
        } catch (Exception e) {
            proposta.setObservacao("Erro: " + e.getMessage());
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), proposta.getObservacao());
        }
        return proposta;
    }

    /**
     * Runs HttpRequestTaskVersaoApp and waits up to 5 seconds for the app version. A timeout,
     * interrupt or task failure is only logged and gives a new, empty VersaoApp. Unlike
     * listarAnexoPropostas, no Toast is shown on timeout. A null result from the task is returned
     * as is.
     */
    @Override
    public VersaoApp versaoApp() {
        httpRequestTaskVersaoApp = new HttpRequestTaskVersaoApp();
        try {
            return httpRequestTaskVersaoApp.execute().get(5, TimeUnit.SECONDS);
        } catch (TimeoutException etime) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), "Erro: TimeoutException (versaoApp/solicitacao_quarerel)");
        } catch (InterruptedException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        } catch (ExecutionException e) {
            Log.e(App.getAppContext().getText(R.string.app_name).toString(), e.getMessage());
        }
        return new VersaoApp();
    }

}
