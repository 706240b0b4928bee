/*
 * Stand-in for the SOAP service at uri_funcao (reached through the proxy and TLS, see TlsHost). It
 * checks the header token against token_funcao_prd and tells the operations apart by the body
 * element: IncluirCliente registers the client by CPF (idempotent) and returns its code;
 * RetornaData1Vcto computes the first due date from the convênio's cut-off and due days;
 * SimularPropostaEmpregadorV2 prices a loan as an annuity at the convênio's rate, with IOF and CET,
 * up to the convênio's longest term.
 * Answers carry unprefixed elements, CODIGO first, as the app reads them.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubs.Stubs;

final class Funcao implements HttpHandler {

    private final Backend backend;
    /** Registered clients: CPF -> {codigo, nome, matricula, renda}. */
    final Map<String, ObjectNode> clientes = new LinkedHashMap<>();

    Funcao(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String operacao = "Fault";
        Map<String, String> saida = new LinkedHashMap<>();
        try {
            Element envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
            Element corpo = null;
            for (Node n = first(envelope, "soap:Body").getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    corpo = (Element) n;
                }
            }
            operacao = corpo.getTagName();
            synchronized (backend) {
                if (!text(envelope, "Token").equals(backend.setting("token_funcao_prd"))) {
                    erro(saida, "Token de autenticação inválido");
                } else if (operacao.equals("IncluirCliente")) {
                    incluirCliente(corpo, saida);
                } else if (operacao.equals("RetornaData1Vcto")) {
                    data1Vcto(corpo, saida);
                } else if (operacao.equals("SimularPropostaEmpregadorV2")) {
                    simular(corpo, saida);
                } else {
                    erro(saida, "Operação desconhecida: " + operacao);
                }
            }
        } catch (Exception e) {
            saida.clear();
            erro(saida, "Requisição inválida: " + e);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(operacao).append("Response xmlns=\"http://www.funcao.com.br/\"><").append(operacao).append("Result>");
        saida.forEach((k, v) -> xml.append('<').append(k).append('>').append(Stubs.xml(v)).append("</").append(k).append('>'));
        xml.append("</").append(operacao).append("Result></").append(operacao).append("Response></soap:Body></soap:Envelope>");
        byte[] bytes = xml.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void incluirCliente(Element c, Map<String, String> saida) {
        String cpf = text(c, "CPF_CNPJ");
        String nome = text(c, "NOME");
        LocalDateTime nascimento = LocalDateTime.parse(text(c, "DATA_NASCIMENTO_OU_FUNDACAO"));
        if (!cpf.matches("\\d{11}") || nome.isEmpty() || nome.length() > 35 || nascimento.isAfter(LocalDateTime.now())) {
            erro(saida, "Dados cadastrais inválidos");
            return;
        }
        ObjectNode cliente = clientes.computeIfAbsent(cpf, k -> Backend.JSON.createObjectNode()
                .put("codigo", String.valueOf(700000 + clientes.size() + 1)));
        cliente.put("nome", nome).put("matricula", text(c, "NUMERO_MATRICULA"))
                .put("renda", Double.parseDouble(text(c, "VALOR_RENDA")));
        saida.put("CODIGO", "SUCESSO");
        saida.put("CODIGO_CLIENTE", cliente.get("codigo").asText());
    }

    private void data1Vcto(Element c, Map<String, String> saida) {
        JsonNode convenio = convenio(text(c, "pCodConvenio"));
        if (convenio == null) {
            erro(saida, "Convênio não encontrado");
            return;
        }
        LocalDate base = LocalDateTime.parse(text(c, "pDataBase")).toLocalDate();
        // Past the cut-off day the first instalment moves one month further.
        int meses = base.getDayOfMonth() <= convenio.get("diaCorte").asInt() ? 1 : 2;
        LocalDate vencimento = base.plusMonths(meses).withDayOfMonth(convenio.get("diaVencimento").asInt());
        saida.put("CODIGO", "SUCESSO");
        saida.put("DATA_1_VCTO", vencimento + "T00:00:00");
    }

    private void simular(Element c, Map<String, String> saida) {
        JsonNode convenio = convenio(text(c, "CODIGO_REGRA"));
        boolean clienteExiste = clientes.values().stream().anyMatch(x -> x.get("codigo").asText().equals(text(c, "CODIGO_CLIENTE")));
        if (convenio == null || !clienteExiste || !convenio.get("codigoProduto").asText().equals(text(c, "CODIGO_PRODUTO"))) {
            erro(saida, "Cliente, convênio ou produto não cadastrado");
            return;
        }
        int n = Integer.parseInt(text(c, "QUANTIDADE_PARCELA"));
        double financiado = Double.parseDouble(text(c, "VALOR_FINANCIADO"));
        double parcela = Double.parseDouble(text(c, "VALOR_PARCELA"));
        double i = convenio.get("taxaMes").asDouble() / 100;
        if (n > convenio.get("prazoMaximo").asInt()) {
            erro(saida, "Prazo acima do máximo do convênio (" + convenio.get("prazoMaximo").asInt() + " parcelas)");
            return;
        }
        if (n <= 0 || (financiado <= 0) == (parcela <= 0)) {
            erro(saida, "Informe o valor financiado ou o valor da parcela");
            return;
        }
        if (parcela > 0) {
            financiado = Math.floor(parcela * fator(i, n) * 100) / 100;
        } else {
            parcela = Math.ceil(financiado / fator(i, n) * 100) / 100;
        }
        long dias = ChronoUnit.DAYS.between(LocalDateTime.parse(text(c, "DATA_BASE")),
                LocalDateTime.parse(text(c, "VENCIMENTO_1O_DATA"))) + 30L * (n - 1);
        double iof = Math.round(financiado * (0.0038 + 0.000082 * Math.min(365, dias)) * 100) / 100.0;
        // CET: the monthly rate at which the instalments pay back what the client takes home.
        double baixo = 0, alto = 1;
        for (int k = 0; k < 60; k++) {
            double meio = (baixo + alto) / 2;
            if (parcela * fator(meio, n) > financiado - iof) {
                baixo = meio;
            } else {
                alto = meio;
            }
        }
        saida.put("CODIGO", "SUCESSO");
        saida.put("TAXA_CET", num((Math.pow(1 + baixo, 12) - 1) * 100));
        saida.put("TAXA_CET_MES", num(baixo * 100));
        saida.put("VALOR_FINANCIADO", num(financiado));
        saida.put("VALOR_BRUTO", num(parcela * n));
        saida.put("VALOR_PARCELA", num(parcela));
        saida.put("QTDE_PARCELAS", String.valueOf(n));
        saida.put("VALOR_IOC", num(iof));
        saida.put("TAXA_CLIENTE", num(i * 100));
        saida.put("TAXA_CLIENTE_ANO", num((Math.pow(1 + i, 12) - 1) * 100));
    }

    /** Present value of one unit paid n times at rate i. */
    private static double fator(double i, int n) {
        return i == 0 ? n : (1 - Math.pow(1 + i, -n)) / i;
    }

    JsonNode convenio(String id) {
        for (JsonNode convenio : backend.seed.get("convenios")) {
            if (convenio.get("id").asText().equals(id)) {
                return convenio;
            }
        }
        return null;
    }

    private static void erro(Map<String, String> saida, String mensagem) {
        saida.put("CODIGO", "ERRO");
        saida.put("MENSAGEM", mensagem);
    }

    private static String num(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static Element first(Element e, String tag) {
        return (Element) e.getElementsByTagName(tag).item(0);
    }

    private static String text(Element e, String tag) {
        Element found = first(e, tag);
        return found == null ? "" : found.getTextContent().trim();
    }
}
