/*
 * Stand-in for the app's back end, started and stopped as one: the card processor
 * (uri_server_virtus: login, holder cards, card-password pad, statement, new password), the
 * payroll registry (uri_server_nconsig), the loans API (uri_api_financiamento: convênio lookup,
 * proposals saved with a contract number and their pipeline stage, one in progress per CPF at a
 * time, and their attachments),
 * the issuer API (uri_server_quarerel: published app version and the accredited-network tables,
 * see Rede) and the SOAP service (uri_funcao, see Funcao) on a TlsHost behind the given CONNECT proxy.
 * Hosts, ports and paths come from the app's settings (src/main/res/values/strings.xml); the
 * state is seeded from stubs/data/backend.json and every answer is computed from it and the
 * request. Tests reach the state through the public members.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.StubProxy;
import stubs.Stubs;
import stubs.TlsHost;

public final class Backend implements AutoCloseable {

    static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Locale BR = new Locale("pt", "BR");

    public final JsonNode seed;
    public final Rede rede;
    /** Paths (endings) answered 503, as a service that is down. */
    public final java.util.Set<String> foraDoAr = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Funcao funcao;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, ObjectNode> pads = new HashMap<>();
    private final ArrayNode propostas = JSON.createArrayNode();
    private final ArrayNode anexos = JSON.createArrayNode();
    private final List<Route> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final TlsHost funcaoHost;

    private interface Action {
        Object answer(List<String> params, JsonNode body) throws Exception;
    }

    private record Route(String method, Pattern path, Action action) {
    }

    private record Reply(int status, Object body) {
    }

    /** Starts everything; the SOAP host is routed through the given proxy. */
    public Backend(StubProxy proxy) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(System.getProperty("user.dir"), "src/main/res/values/strings.xml"))
                .getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element s = (Element) strings.item(i);
            settings.put(s.getAttribute("name"), s.getTextContent());
        }
        seed = JSON.readTree(Stubs.data("backend.json"));
        rede = new Rede(seed.get("rede"));
        funcao = new Funcao(this);
        for (JsonNode p : seed.get("propostas")) {
            propostas.add(((ObjectNode) p.deepCopy()).put("dataSolicitacao", epochMillis(p.get("dataSolicitacao").asText()))
                    .set("esteiraProposta", esteira(p.get("esteiraProposta").get("id").asLong())));
        }

        on("POST", "uri_server_virtus", "uri_identificarusuario", this::login);
        on("POST", "uri_server_virtus", "uri_identificarportadorcartao", this::portadorCartoes);
        on("POST", "uri_server_virtus", "uri_iniciarvalidacaosenha", this::inicioPad);
        on("POST", "uri_server_virtus", "uri_finalizarvalidacaosenha", this::fimPad);
        on("POST", "uri_server_virtus", "uri_consultarlancamentosmes", this::extrato);
        on("POST", "uri_server_virtus", "uri_portador_nova_senha", this::novaSenha);
        on("POST", "uri_server_nconsig", "uri_servidores", (p, b) -> servidores(b.path("cpf").asText()));
        routes.add(new Route("GET", pattern("uri_api_financiamento", setting("uri_convenio") + "/%2$s"), this::convenio));
        on("POST", "uri_api_financiamento", "uri_proposta", this::salvarProposta);
        on("GET", "uri_api_financiamento", "uri_proposta_cliente", (p, b) -> onde(propostas, "cpfCliente", p.get(0)));
        on("POST", "uri_api_financiamento", "uri_anexo", this::salvarAnexo);
        on("GET", "uri_api_financiamento", "uri_anexo_proposta", (p, b) -> onde(anexos, "idProposta", p.get(0)));
        on("GET", "uri_server_quarerel", "uri_versao_app_quarerel", (p, b) -> versaoApp());
        for (String t : Rede.TABLES) {
            on("GET", "uri_server_quarerel", "uri_" + t + "_all", (p, b) -> new ArrayList<>(rede.rows.get(t).values()));
            on("GET", "uri_server_quarerel", "uri_" + t + "_all_quantidade", (p, b) -> rede.rows.get(t).size());
            on("GET", "uri_server_quarerel", "uri_" + t + "_revisao", (p, b) -> rede.revision(t));
            on("GET", "uri_server_quarerel", "uri_" + t + "_ids", (p, b) -> rede.changesAfter(t, Long.parseLong(p.get(0))));
            // estabelecimento_segmento's own two routes below: its _id takes two ids, not one
            if (settings.containsKey("uri_" + t + "_id") && !t.equals("estabelecimento_segmento")) {
                on("GET", "uri_server_quarerel", "uri_" + t + "_id", (p, b) -> found(rede.rows.get(t).get(Long.parseLong(p.get(0)))));
            }
        }
        on("GET", "uri_server_quarerel", "uri_contatos_estabelecimento_id", (p, b) -> rede.where("contatos", "idEstabelecimento", Long.parseLong(p.get(0))));
        on("GET", "uri_server_quarerel", "uri_estabelecimento_segmento_id_estabelecimento",
                (p, b) -> rede.where("estabelecimento_segmento", "idEstabelecimento", Long.parseLong(p.get(0))));
        on("GET", "uri_server_quarerel", "uri_estabelecimento_segmento_id", (p, b) -> found(rede.where("estabelecimento_segmento",
                "idEstabelecimento", Long.parseLong(p.get(0))).stream().filter(l -> l.get("idSegmento").asLong() == Long.parseLong(p.get(1))).findFirst().orElse(null)));

        Map<String, HttpServer> byAddress = new LinkedHashMap<>();
        try {
            for (String base : new String[]{"uri_server_virtus", "uri_server_nconsig", "uri_api_financiamento", "uri_server_quarerel"}) {
                URI uri = URI.create(setting(base));
                byAddress.computeIfAbsent(uri.getHost() + ":" + uri.getPort(), k -> listen(uri));
            }
            funcaoHost = new TlsHost(proxy, URI.create(setting("uri_funcao")).getHost(), funcao);
        } catch (Exception e) {
            servers.forEach(Stubs::stop);
            throw e;
        }
    }

    /** The app's setting (string resource) of that name. */
    public String setting(String name) {
        return settings.get(name);
    }

    private void on(String method, String base, String path, Action action) {
        routes.add(new Route(method, pattern(base, setting(path)), action));
    }

    /** The path of a base URL plus a resource path whose %n$d / %n$s placeholders match one segment. */
    private Pattern pattern(String base, String path) {
        String full = URI.create(setting(base)).getPath() + path;
        return Pattern.compile(Pattern.quote(full).replaceAll("%\\d\\$([ds])", "\\\\E([^/]+)\\\\Q"));
    }

    private HttpServer listen(URI uri) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
            servers.add(Stubs.serve(server, "stub-backend", "/", this::handle));
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) {
        Reply reply = new Reply(404, Collections.singletonMap("description", "Recurso não encontrado"));
        try {
            byte[] in = exchange.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? JSON.createObjectNode() : JSON.readTree(in);
            if (foraDoAr.stream().anyMatch(exchange.getRequestURI().getPath()::endsWith)) {
                reply = new Reply(503, Collections.singletonMap("description", "Serviço indisponível"));
            } else {
                for (Route route : routes) {
                    Matcher m = route.path().matcher(exchange.getRequestURI().getPath());
                    if (route.method().equals(exchange.getRequestMethod()) && m.matches()) {
                        List<String> params = new ArrayList<>();
                        for (int g = 1; g <= m.groupCount(); g++) {
                            params.add(m.group(g));
                        }
                        Object answer;
                        synchronized (this) {
                            answer = route.action().answer(params, body);
                        }
                        reply = answer instanceof Reply ? (Reply) answer : new Reply(200, answer);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            reply = new Reply(400, Collections.singletonMap("description", "Requisição inválida: " + e));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = JSON.writeValueAsBytes(reply.body());
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(reply.status(), bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static Object found(Object row) {
        return row == null ? new Reply(404, Collections.singletonMap("description", "Registro não encontrado")) : row;
    }

    // ---- state --------------------------------------------------------------------------------

    /** The holder with that CPF, or null. */
    public ObjectNode portador(String cpf) {
        for (JsonNode p : seed.get("portadores")) {
            if (p.get("cpf").asText().equals(cpf)) {
                return (ObjectNode) p;
            }
        }
        return null;
    }

    private ObjectNode cartao(ObjectNode portador, int cdCartao) {
        for (JsonNode c : portador.get("cartoes")) {
            if (c.get("cdCartao").asInt() == cdCartao) {
                return (ObjectNode) c;
            }
        }
        return null;
    }

    /** The login validador of a password: MD5 hex followed by SHA-1 hex. */
    public static String validador(String senha) {
        return Stubs.hex("MD5", senha) + Stubs.hex("SHA-1", senha);
    }

    /** Publishes a new app version, shown from dataNotificacao on. */
    public synchronized void publicarVersao(int codigo, LocalDate dataNotificacao) {
        ((ArrayNode) seed.get("versoes")).addObject().put("id", seed.get("versoes").size() + 1)
                .put("codigo", codigo).put("dataNotificacao", dataNotificacao.toString());
    }

    private static long epochMillis(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static String real(double v) {
        return String.format(BR, "%,.2f", v);
    }

    /** Months back from the current one (0 = this month) of a statement request. */
    private static int mesesAtras(int ano, String mes) {
        return ano == 0 ? 0 : (int) YearMonth.of(ano, Integer.parseInt(mes)).until(YearMonth.now(), java.time.temporal.ChronoUnit.MONTHS);
    }

    /** What the card owes at the end of the month that many months back: debits less credits. */
    private static double utilizado(JsonNode cartao, int mesesAtras) {
        double total = 0;
        for (JsonNode l : cartao.get("lancamentos")) {
            if (l.get("mes").asInt() >= mesesAtras) {
                total -= l.get("valor").asDouble();
            }
        }
        return total;
    }

    private static double debitosDoMes(JsonNode cartao) {
        double total = 0;
        for (JsonNode l : cartao.get("lancamentos")) {
            if (l.get("mes").asInt() == 0 && l.get("valor").asDouble() < 0) {
                total -= l.get("valor").asDouble();
            }
        }
        return total;
    }

    // ---- card processor -----------------------------------------------------------------------

    private Object login(List<String> p, JsonNode b) {
        ObjectNode portador = portador(b.path("cpf").asText());
        ObjectNode usuario = JSON.createObjectNode();
        if (portador == null || !portador.get("validador").asText().equalsIgnoreCase(b.path("validador").asText())) {
            return usuario.put("status", false).put("msg", "CPF ou senha inválidos");
        }
        String token = token();
        sessions.put(token, portador.get("cpf").asText());
        usuario.put("status", true).put("msg", "").put("token", token).put("alterarSenha", portador.get("alterarSenha").asBoolean());
        ArrayNode cartoes = usuario.putArray("cartoes");
        for (JsonNode c : portador.get("cartoes")) {
            double saldo = c.get("limite").asDouble() - utilizado(c, 0);
            cartoes.addObject().put("cdCartao", c.get("cdCartao").asInt()).put("cdProduto", c.get("cdProduto").asInt())
                    .put("cdMatricula", c.get("matricula").asText()).put("nomeCliente", c.get("nomeConvenio").asText())
                    .put("cnpjCliente", c.get("cnpjConvenio").asText()).put("numeroMascarado", c.get("numeroMascarado").asText())
                    .put("panCifrado", c.get("panCifrado").asText()).put("vlLimiteCredito", c.get("limite").asDouble())
                    .put("vlSaldoCredito", saldo).put("vlCalculado", saldo);
        }
        usuario.putObject("portador").put("nome", portador.get("nome").asText()).put("cpf", portador.get("cpf").asText());
        return usuario;
    }

    private ObjectNode resposta(boolean ok, String description) {
        return JSON.createObjectNode().put("ok", ok).put("responseCode", ok ? 0 : 1).put("description", description)
                .put("dtResponse", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
    }

    private Object portadorCartoes(List<String> p, JsonNode b) {
        ObjectNode portador = portador(b.path("cdCpf").asText());
        if (portador == null) {
            return resposta(false, "Portador não encontrado");
        }
        ObjectNode dados = resposta(true, "");
        ObjectNode result = dados.putObject("result").put("token", token()).put("nmPortador", portador.get("nome").asText())
                .put("cdCpfPortador", portador.get("cpf").asText());
        ArrayNode lista = result.putArray("listaDetalhes");
        for (JsonNode c : portador.get("cartoes")) {
            double utilizado = utilizado(c, 0);
            lista.addObject().put("cdCartao", c.get("cdCartao").asInt()).put("cdProduto", c.get("cdProduto").asInt())
                    .put("matricula", c.get("matricula").asText()).put("nomeCliente", c.get("nomeConvenio").asText())
                    .put("cnpjCliente", c.get("cnpjConvenio").asText()).put("numeroMascarado", c.get("numeroMascarado").asText())
                    .put("vlLimiteCredito", c.get("limite").asDouble()).put("vlSaldoCredito", c.get("limite").asDouble() - utilizado)
                    .put("vlSaldoDebito", utilizado).put("vlMovimentoMesRef", debitosDoMes(c)).put("vlConsumo", utilizado);
        }
        return dados;
    }

    /** The card of a session's holder, or null when the token or the card is not theirs. */
    private ObjectNode cartaoDaSessao(String token, String cpf, int cdCartao) {
        String dono = sessions.get(token);
        if (dono == null || (cpf != null && !cpf.equals(dono))) {
            return null;
        }
        return cartao(portador(dono), cdCartao);
    }

    /* Refusals of the pad go out as 400/403/422 with a description: the JVM's HttpURLConnection drops the body of a 401. */
    private Object inicioPad(List<String> p, JsonNode b) {
        ObjectNode cartao = cartaoDaSessao(b.path("token").asText(), b.path("cdCpf").asText(), b.path("cdCartao").asInt());
        if (cartao == null) {
            return new Reply(400, resposta(false, "Sessão expirada ou cartão não encontrado"));
        }
        if (cartao.get("bloqueado").asBoolean()) {
            return new Reply(403, resposta(false, "Cartão bloqueado"));
        }
        List<Integer> digitos = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        Collections.shuffle(digitos, RANDOM);
        ObjectNode pad = JSON.createObjectNode().put("check", token()).put("cdCartao", cartao.get("cdCartao").asInt());
        ArrayNode botoes = pad.putArray("buttons");
        java.util.Set<String> codigos = new java.util.LinkedHashSet<>();
        while (codigos.size() < 5) {
            codigos.add(String.format("%04X", RANDOM.nextInt(0x10000)));
        }
        int i = 0;
        for (String codigo : codigos) {
            botoes.addObject().put("c0", codigo).put("c1", String.valueOf(digitos.get(i++))).put("c2", String.valueOf(digitos.get(i++)));
        }
        String padToken = token();
        pads.put(padToken, pad.put("cpf", sessions.get(b.path("token").asText())));
        ObjectNode dados = resposta(true, "");
        dados.putObject("result").put("token", padToken).putObject("pad").put("check", pad.get("check").asText()).set("buttons", botoes);
        return dados;
    }

    private Object fimPad(List<String> p, JsonNode b) {
        ObjectNode pad = pads.remove(b.path("token").asText());
        if (pad == null || !pad.get("check").asText().equals(b.path("checkPad").asText())) {
            return new Reply(400, resposta(false, "Teclado expirado, tente novamente"));
        }
        ObjectNode cartao = cartao(portador(pad.get("cpf").asText()), pad.get("cdCartao").asInt());
        String senha = cartao.get("senha").asText();
        String codigos = b.path("botoesSenha").asText();
        boolean confere = codigos.length() == 4 * senha.length();
        for (int i = 0; confere && i < senha.length(); i++) {
            String codigo = codigos.substring(4 * i, 4 * i + 4);
            boolean achou = false;
            for (JsonNode botao : pad.get("buttons")) {
                achou |= botao.get("c0").asText().equals(codigo)
                        && (botao.get("c1").asText().charAt(0) == senha.charAt(i) || botao.get("c2").asText().charAt(0) == senha.charAt(i));
            }
            confere = achou;
        }
        if (!confere) {
            int falhas = cartao.path("falhas").asInt() + 1;
            cartao.put("falhas", falhas).put("bloqueado", falhas >= 3);
            return new Reply(422, resposta(false, "Senha inválida"));
        }
        cartao.put("falhas", 0);
        return resposta(true, "Senha validada");
    }

    private Object extrato(List<String> p, JsonNode b) {
        ObjectNode cartao = cartaoDaSessao(b.path("token").asText(), null, b.path("cdCartao").asInt());
        ObjectNode lancamentos = JSON.createObjectNode();
        if (cartao == null) {
            return lancamentos.put("status", false).put("msg", "Sessão expirada. Faça login novamente.");
        }
        int atras = mesesAtras(b.path("ano").asInt(), b.path("mes").asText());
        YearMonth mes = YearMonth.now().minusMonths(atras);
        double limite = cartao.get("limite").asDouble();
        double utilizado = utilizado(cartao, atras);
        lancamentos.put("status", true).put("msg", "").put("cdCartao", cartao.get("cdCartao").asInt())
                .put("vlLimite", real(limite)).put("vlGastos", real(utilizado)).put("vlSaldo", real(limite - utilizado));
        if (cartao.has("limiteParcelado")) {
            lancamentos.put("vlLimiteParcelado", real(cartao.get("limiteParcelado").asDouble()));
        }
        ArrayNode itens = lancamentos.putArray("ultimosLancamentos");
        for (JsonNode l : cartao.get("lancamentos")) {
            if (l.get("mes").asInt() == atras) {
                double valor = l.get("valor").asDouble();
                itens.addObject().put("dsTransacao", l.get("descricao").asText())
                        .put("dtTransacao", mes.atDay(l.get("dia").asInt()).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                        .put("operacao", valor >= 0 ? "Crédito" : "Débito").put("vlTransacao", real(valor));
            }
        }
        return lancamentos;
    }

    private Object novaSenha(List<String> p, JsonNode b) throws Exception {
        ObjectNode portador = portador(b.path("cpf").asText());
        ObjectNode resultado = JSON.createObjectNode();
        String nova = b.path("novaSenha").asText();
        if (portador == null || !portador.get("validador").asText().equalsIgnoreCase(b.path("validador").asText())) {
            return resultado.put("status", false).put("msg", "CPF ou senha atual inválidos");
        }
        if (nova.length() < 6 || validador(nova).equals(portador.get("validador").asText())) {
            return resultado.put("status", false).put("msg", "A nova senha deve ter no mínimo 6 caracteres e ser diferente da atual");
        }
        portador.put("validador", validador(nova)).put("alterarSenha", false);
        sessions.values().removeIf(portador.get("cpf").asText()::equals);
        return resultado.put("status", true).put("msg", "Senha alterada com sucesso!");
    }

    // ---- payroll registry, loans API, issuer API ----------------------------------------------

    private Object servidores(String cpf) {
        ArrayNode lista = JSON.createArrayNode();
        for (JsonNode s : seed.get("servidores")) {
            if (s.get("cpf").asText().equals(cpf)) {
                lista.add(((ObjectNode) s.deepCopy()).put("dataNascimento", epochMillis(s.get("dataNascimento").asText())));
            }
        }
        return lista;
    }

    private Object convenio(List<String> p, JsonNode b) {
        for (JsonNode c : seed.get("convenios")) {
            boolean canal = false;
            for (JsonNode x : c.get("canais")) {
                canal |= x.asText().equals(p.get(1));
            }
            if (c.get("cnpj").asText().equals(p.get(0)) && canal) {
                ObjectNode convenio = JSON.createObjectNode();
                for (String k : new String[]{"id", "nome", "cnpj", "codigoProduto", "codigoPromotora", "codigoEmpregador", "codigoOrgao", "tipoProcesso"}) {
                    convenio.put(k, c.get(k).asText());
                }
                return convenio;
            }
        }
        return new Reply(404, JSON.createObjectNode());
    }

    /** The pipeline stage with that id as {id, nome}, or null. */
    private ObjectNode esteira(long id) {
        for (JsonNode e : seed.get("esteiras")) {
            if (e.get("id").asLong() == id) {
                return JSON.createObjectNode().put("id", id).put("nome", e.get("nome").asText());
            }
        }
        return null;
    }

    private static ArrayNode onde(ArrayNode rows, String campo, String valor) {
        ArrayNode lista = JSON.createArrayNode();
        for (JsonNode row : rows) {
            if (row.path(campo).asText().equals(valor)) {
                lista.add(((ObjectNode) row.deepCopy()).without(List.of("idProposta")));
            }
        }
        return lista;
    }

    /** Refusals come back as the proposal with their reason in observacao, as the app reads them. */
    private Object salvarProposta(List<String> p, JsonNode b) {
        ObjectNode proposta = b.deepCopy();
        String cpf = b.path("cpfCliente").asText();
        ObjectNode portador = portador(cpf);
        ObjectNode cliente = funcao.clientes.get(cpf);
        ObjectNode esteira = esteira(b.path("esteiraProposta").path("id").asLong());
        boolean emAndamento = false;
        for (JsonNode outra : onde(propostas, "cpfCliente", cpf)) {
            for (JsonNode e : seed.get("esteiras")) {
                emAndamento |= e.get("id").asLong() == outra.get("esteiraProposta").get("id").asLong() && e.get("emAndamento").asBoolean();
            }
        }
        if (portador == null || cliente == null || !cliente.get("codigo").asText().equals(b.path("codigoCliente").asText())
                || cartao(portador, b.path("codigoCartaoCliente").asInt()) == null || funcao.convenio(b.path("convenio").path("id").asText()) == null) {
            return proposta.put("observacao", "Cliente, cartão ou convênio não cadastrado");
        }
        if (esteira == null || b.path("valorSolicitado").asDouble() <= 0 || b.path("valorParcela").asDouble() <= 0
                || b.path("numeroParcelas").asInt() <= 0 || b.path("banco").asInt() <= 0 || b.path("conta").asInt() <= 0 || b.path("telefone1").asText().isEmpty()) {
            return proposta.put("observacao", "Dados da proposta incompletos");
        }
        if (emAndamento) {
            return proposta.put("observacao", "Já existe uma proposta em andamento para este CPF");
        }
        long id = propostas.size() + 1;
        String contrato = String.format("%d%06d", LocalDate.now().getYear(), id);
        proposta.put("id", id).put("codigoBanco", contrato).put("codigoContratoBanco", contrato).put("observacao", "")
                .put("dataSolicitacao", System.currentTimeMillis()).set("esteiraProposta", esteira);
        propostas.add(proposta);
        return proposta;
    }

    /** Answers exactly 200 with the stored attachment (the app takes nothing else as success). */
    private Object salvarAnexo(List<String> p, JsonNode b) throws Exception {
        String idProposta = b.path("proposta").path("id").asText();
        byte[] arquivo = b.path("arquivo").binaryValue();
        if (onde(propostas, "id", idProposta).isEmpty() || arquivo == null || arquivo.length == 0 || b.path("tipoAnexo").asText().isEmpty()) {
            return new Reply(422, Collections.singletonMap("description", "Anexo sem proposta, arquivo ou tipo"));
        }
        ObjectNode anexo = ((ObjectNode) b.deepCopy()).put("id", anexos.size() + 1).put("idProposta", idProposta);
        anexo.putObject("proposta").put("id", Long.parseLong(idProposta));
        anexos.add(anexo);
        return ((ObjectNode) anexo.deepCopy()).without(List.of("idProposta"));
    }

    private Object versaoApp() {
        JsonNode ultima = null;
        for (JsonNode v : seed.get("versoes")) {
            if (ultima == null || v.get("codigo").asInt() > ultima.get("codigo").asInt()) {
                ultima = v;
            }
        }
        return JSON.createObjectNode().put("id", ultima.get("id").asLong()).put("codigo", ultima.get("codigo").asInt())
                .put("dataNotificacao", epochMillis(ultima.get("dataNotificacao").asText()));
    }

    @Override
    public void close() throws Exception {
        servers.forEach(Stubs::stop);
        funcaoHost.close();
    }
}
