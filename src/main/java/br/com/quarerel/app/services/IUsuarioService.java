package br.com.quarerel.app.services;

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

import java.util.List;

/**
 * Calls the app makes for the user and card holder: login, portador checks, proposals and their
 * attachments, password validation, extract and app version.
 */
public interface IUsuarioService {
    /***
     * Cliente realizar login pelo celular
     * @param login login
     * @return Objeto usuário
     */

    Usuario autenticar(Login login);

    /***
     * Cliente para autenticar o portador do cartão no app
     * @param cpf cpf
     * @return Objeto DadosPortador
     */
    DadosPortador autenticarPortador(String cpf);

    /**
     * identificar Servidor
     */
    List<Servidor> identificarServidor(String cpf);

    /**
     * Both the convenio CNPJ and the channel are needed to identify a ConvenioEmprestimo.
     */
    ConvenioEmprestimo identificarConvenio(String cnpjConvenio , String canal);

    String getDataVencimento (String codigoConvenio);

    /**
     * incluir o cliente
     */

    String incluirCliente(Usuario nossoUsuario);
    
    
    //proposta
    Proposta simularProposta(Proposta proposta , ConvenioEmprestimo convenio, String dataVencimento);
    /**
     * Returns the saved Proposta, while salvarAnexoProposta reports only a Boolean.
     */
    Proposta salvarProposta(Proposta proposta);

    /**
     *
     * Listar Anexos
     */

    List<AnexoProposta> listarAnexoPropostas(Long idproposta);

    Boolean salvarAnexoProposta(AnexoProposta anexoProposta);

    List<Proposta> listarPropostasCliente(String cpf);

    /**
     * Password validation is split into a start call and a finish call, and both return
     * DadosPortadorSenha.
     */
    DadosPortadorSenha inicioValidacaoSenha(InicioValidacaoSenha dados);
    DadosPortadorSenha fimValidacaoSenha(FimValidacaoSenha fimValidacao);

    /**
     * Metodo para a nova senha do Portador
     * @param nossoPortadoNovaSenha nossoPortadoNovaSenha.
     * @return Lancamentos
     */
    Lancamentos portadorNovaSenha(PortadorNovaSenha nossoPortadoNovaSenha);

    /**
     * Metodo para fazer o Extrato do Portador
     * @param mExtratoCliente.
     * @return Objeto Lancamentos
     */
    Lancamentos lancamentos(DadosExtrato mExtratoCliente);

    /**
     * Metodo para listar versão APK mais atualizada
     * @return VersaoApp
     */
    VersaoApp versaoApp();

}
