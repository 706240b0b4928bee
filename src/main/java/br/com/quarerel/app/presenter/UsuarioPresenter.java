/*
 * Keeps one shared, app-wide user session: the logged-in user, their formatted card list, the
 * selected advance card, loan proposals, statement entries and several flags, and forwards each
 * request to UsuarioService. The instance is created lazily by getInstance and can be swapped or
 * cleared with setInstance. Lombok generates getters and setters, so callers set fields such as
 * the activity or the selected card before calling methods that read them. Login must come first:
 * it stores the user whose token and holder CPF the password validation later reads. Most other
 * methods only pass their arguments to the service and return its result.
 */
package br.com.quarerel.app.presenter;

import android.support.v7.app.AppCompatActivity;

import br.com.quarerel.app.model.AnexoProposta;
import br.com.quarerel.app.model.Cartao;
import br.com.quarerel.app.model.CartaoPortador;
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
import br.com.quarerel.app.model.TipoCartao;
import br.com.quarerel.app.model.Usuario;
import br.com.quarerel.app.model.VersaoApp;
import br.com.quarerel.app.services.UsuarioService;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class UsuarioPresenter {

    /**
     * Single shared instance, null until getInstance or setInstance assigns it.
     */
    private static UsuarioPresenter instance;
    /**
     * Used only to resolve card type labels from resources in formatarListaCartoes, so it must be
     * set before a login that succeeds.
     */
    private AppCompatActivity activity;
    private Login login;
    private Usuario usuario;
    private Lancamentos lancamentos;
    private UsuarioService usuarioService;
    /**
     * Entries have the form maskedNumber_TYPE_encryptedPan; the list stays null until a successful
     * login builds it.
     */
    private List<String> cartoes;
    private List<CartaoPortador> cartoesQuarerelAdiantamento;
    private CartaoPortador cartaoQuarerelAdiantamento;
    private Proposta proposta;
    private List<Proposta> propostas;
    private List<Proposta> propostasUsuario;
    private Double limiteParcelaDisponivel;
    private String codigoCliente;
    private Boolean controleVersao;
    private Boolean usuarioLogadoHomeFragment;
    private Boolean sessaoUsuarioExpirada;
    private Boolean camadaCredito_1;
    private Boolean camadaCredito_2;
    private Boolean isSimulacaoPersonalizada;

    /**
     * Starts lists empty, the limit at 0.0 and every flag false, so getters for these return
     * values rather than null before any service call.
     */
    private UsuarioPresenter(){
        usuarioService = new UsuarioService();
        this.proposta = new Proposta();
        this.usuario = new Usuario();
        this.lancamentos = new Lancamentos();
        this.cartoesQuarerelAdiantamento = new ArrayList<>();
        this.propostas = new ArrayList<>();
        this.propostasUsuario = new ArrayList<>();
        this.limiteParcelaDisponivel = 0.;
        this.controleVersao = false;
        this.usuarioLogadoHomeFragment = false;
        this.sessaoUsuarioExpirada = false;
        this.camadaCredito_1 = false;
        this.camadaCredito_2 = false;
        this.isSimulacaoPersonalizada = false;
    }

    /**
     * Builds the instance with default state on first use; later calls return the same object
     * until setInstance replaces it.
     */
    public static UsuarioPresenter getInstance(){
        if(instance == null)
            initInstance();
        return instance;
    }

    private static void initInstance(){
        setInstance(new UsuarioPresenter());
    }

    /**
     * Passing null makes the next getInstance build a fresh instance with default state.
     */
    public static void setInstance(UsuarioPresenter instance){
        UsuarioPresenter.instance = instance;
    }

    /**
     * The service result replaces the current user even when authentication fails. The card list
     * is rebuilt only when the status is true; otherwise the previous cartoes list is kept.
     */
    public void login(String cpf, String password){
        this.login = new Login(cpf, password);
        this.usuario = usuarioService.autenticar(this.login);
        if(this.usuario.getStatus()) formatarListaCartoes();
    }

    // După ce facem login, procesam numerele cartoanelor pentru a lucra cu ele mai tarziu
    public void formatarListaCartoes(){
        // A new list is made each time, so repeated logins do not pile up entries.
        this.cartoes = new ArrayList<>();
        for (Cartao c : this.usuario.getCartoes()){
            String numeroMascarado = c.getNumeroMascarado();
            // The product code is mapped to a TipoCartao, whose string resource is read through
            // the activity and upper-cased.
            String tipoFormatado = this.getActivity().getResources().getString(TipoCartao.fromValue(c.getCdProduto()).getResourceId()).toUpperCase();
            String panCifrado = c.getPanCifrado();
            // For example, "**** 1234", "CREDITO" and "x9f" are joined as "**** 1234_CREDITO_x9f".
            cartoes.add(numeroMascarado + "_" + tipoFormatado + "_" + panCifrado);
        }
    }

    public DadosPortador identificarPortador(String cpf){
        return usuarioService.autenticarPortador(cpf);
    }

    public List<Proposta> listarPropostasCliente(String cpf){
        return usuarioService.listarPropostasCliente(cpf);
    }

    public List<Servidor> identificarServidor(String cpf){
        return usuarioService.identificarServidor(cpf);
    }

    public ConvenioEmprestimo identificarConvenio(String cnpjConvenio, String canal){
        return usuarioService.identificarConvenio(cnpjConvenio, canal);
    }

    public Proposta simularProposta(Proposta proposta, ConvenioEmprestimo convenioEmprestimo, String dataVencimento){
        return usuarioService.simularProposta(proposta, convenioEmprestimo, dataVencimento);
    }

    public Proposta incluirProposta(Proposta proposta){
        return usuarioService.salvarProposta(proposta);
    }

    /**
     * Stores the returned client code and reports success as that code being non-empty.
     */
    public Boolean incluirCliente(Usuario usuario){
        this.codigoCliente = usuarioService.incluirCliente(usuario);
        return !this.codigoCliente.isEmpty();
    }

    public DadosPortadorSenha inicioValidacaoSenha(){
        // Takes the session token and holder CPF from the logged-in user and the code and masked
        // PAN from the selected advance card, so both must be set first.
        InicioValidacaoSenha inicioValidacaoSenha = new InicioValidacaoSenha(this.usuario.getToken(), this.cartaoQuarerelAdiantamento.getCodigoCartao(), this.cartaoQuarerelAdiantamento.getPanMascarado(), this.usuario.getPortador().getCpf());
        return usuarioService.inicioValidacaoSenha(inicioValidacaoSenha);
    }

    public DadosPortadorSenha fimValidacaoSenha(FimValidacaoSenha fimValidacaoSenha){
        return usuarioService.fimValidacaoSenha(fimValidacaoSenha);
    }

    /**
     * Stores the statement entries in the session instead of returning them; read them afterwards
     * through getLancamentos.
     */
    public void listarLancamentos(DadosExtrato dadosExtrato){
        this.lancamentos = usuarioService.lancamentos(dadosExtrato);
    }

    public void portadorNovaSenha(PortadorNovaSenha portadorNovaSenha){
        this.lancamentos = usuarioService.portadorNovaSenha(portadorNovaSenha);
    }

    public VersaoApp verificarVersaoAppLoja(){
        return usuarioService.versaoApp();
    }

    public Boolean incluirAnexo(AnexoProposta anexoProposta){
        return usuarioService.salvarAnexoProposta(anexoProposta);
    }

    public List<AnexoProposta> listarAnexoProposta(Long idProposta){
        return usuarioService.listarAnexoPropostas(idProposta);
    }

    public String getDataVencimento(String cpf){
        return usuarioService.getDataVencimento(cpf);
    }
}
