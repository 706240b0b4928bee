/*
 * Card-holder record that Jackson fills from JSON whose property names (cdCartao, numeroMascarado,
 * vlSaldoCredito…) differ from the field names. Unknown properties are ignored. Beyond the
 * getters, it formats the masked card number in groups of four and derives a financing limit from
 * the credit limit, credit balance and monthly movement, truncated to cents. Lombok supplies the
 * setters, equals, hashCode and toString.
 */
package br.com.quarerel.app.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

@EqualsAndHashCode
@ToString
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartaoPortador {

    @JsonProperty("cdCartao")
    private Integer codigoCartao;

    @JsonProperty("cdProduto")
    private Integer codigoProduto;

    @JsonProperty("matricula")
    private String matricula;

    @JsonProperty("nomeCliente")
    private String nomeConvenio;

    @JsonProperty("cnpjCliente")
    private String cnpjConvenio;

    @JsonProperty("numeroMascarado")
    private String panMascarado;

    @JsonProperty("vlLimiteCredito")
    private Double valorLimiteCredito;

    @JsonProperty("vlSaldoCredito")
    private Double valorSaldoCredito;

    @JsonProperty("vlSaldoDebito")
    private Double valorSaldoDebito;

    @JsonProperty("vlMovimentoMesRef")
    private Double valorMovimentoMes;

    @JsonProperty("vlConsumo")
    private Double valorConsumo;

    /**
     * Same grouping as in Cartao: "1234567890123456" gives "1234 5678 9012 3456". Any characters
     * past the sixteenth are dropped, and a shorter value throws.
     */
    public String getPanMascaradoPersonalizado() {
        return panMascarado.substring(0, 4) + " " +
                panMascarado.substring(4, 8) + " " +
                panMascarado.substring(8, 12) + " " +
                panMascarado.substring(12, 16);
    }

    public Integer getCodigoCartao() {
        return codigoCartao;
    }

    public Integer getCodigoProduto() {
        return codigoProduto;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getNomeConvenio() {
        return nomeConvenio;
    }

    public String getCnpjConvenio() {
        return cnpjConvenio;
    }

    public String getPanMascarado() {
        return panMascarado;
    }

    public Double getValorLimiteCredito() {
        return valorLimiteCredito;
    }

    public Double getValorSaldoCredito() {
        return valorSaldoCredito;
    }

    public Double getValorSaldoDebito() {
        return valorSaldoDebito;
    }

    public Double getValorMovimentoMes() {
        return valorMovimentoMes;
    }

    public Double getValorConsumo() {
        return valorConsumo;
    }

    /**
     * Needs valorLimiteCredito, valorSaldoCredito and valorMovimentoMes set, since unboxing a null
     * throws NullPointerException.
     */
    public Double getLimiteFinanciamento() {
        Double limiteTruncado = valorLimiteCredito;
        Double valorAux = 0.0;
        Double limite = 0.0;

        valorAux = valorLimiteCredito - valorSaldoCredito - valorMovimentoMes;

        // L minus valorAux is the balance plus the movement. Example: limit 1000, balance 600,
        // movement 200 gives 800, above 700, so the limit is 700 - 200 = 500.
        if ((valorLimiteCredito - valorAux) > (valorLimiteCredito * 0.7)) {
            limite = (valorLimiteCredito * 0.7) - valorMovimentoMes;
        } else {
            // Algebraically this is the credit balance. With limit 1000, balance 300 and movement
            // 100, the sum 400 is not above 700, so the result is 300.
            limite = valorLimiteCredito - (valorLimiteCredito - valorSaldoCredito);
        }

        // Truncates the value to two decimal places without rounding, so 400.456 becomes 400.45.
        // The text is plain (no exponent, as String.valueOf gives for 1.0E7 or 1.0E-4), and the
        // binary error of the sums above is first rounded off at 15 digits, so 1400.0 - 128.11
        // (1271.8899999999999) keeps its cent.
        String[] valores = BigDecimal.valueOf(limite).round(new MathContext(15)).setScale(2, RoundingMode.DOWN).toPlainString().split("\\.");

        String segundoValor;
        // The text carries exactly two decimals, and both are kept.
        if (valores[1].length() > 1) {
            segundoValor = valores[1].substring(0, 2);
        } else {
            segundoValor = valores[1].substring(0, 1);
        }
        // A whole number reads back from its ".00" text unchanged.
        if (!valores[1].equals("0")) {
            // Truncation moves toward zero, so a negative limit such as -12.345 becomes "-12.34",
            // which still parses.
            limiteTruncado = Double.parseDouble(valores[0] + "." + segundoValor);
        } else {
            limiteTruncado = limite;
        }

        return limiteTruncado;
    }
}
