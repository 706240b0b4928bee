/*
 * Binds DadosBancariosEmprestimoFragment's bank data form, made of three document text views, bank
 * and account type spinners, agency, account, digit and phone fields, and the home image, and
 * attaches click handlers to eight views. Six buttons pick a file or take a photo for the proof of
 * residence, official ID document and proof of income, one image returns home, and the contract
 * button calls solicitar. Except for the home image, the clickable views are kept only in this
 * binding, so unbind can remove their listeners. unbind nulls the fields, detaches every listener
 * and throws on a repeated call.
 */
package br.com.quarerel.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.quarerel.app.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DadosBancariosEmprestimoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is how unbind detects a second call.
   */
  private DadosBancariosEmprestimoFragment target;

  /**
   * Held only to clear listeners in unbind; none of these except the home image is also assigned
   * to a fragment field.
   */
  private View homeView;
  private View comprovanteResidenciaArquivoView;
  private View comprovanteResidenciaFotoView;
  private View docIdOficialArquivoView;
  private View docIdOficialFotoView;
  private View comprovanteRendaArquivoView;
  private View comprovanteRendaFotoView;
  private View contratarView;

  @UiThread
  public DadosBancariosEmprestimoFragment_ViewBinding(final DadosBancariosEmprestimoFragment target, View source) {
    this.target = target;

    View view;
    // Plain fields are bound before any listener is attached, so a missing id here fails before
    // any click handler is set.
    target.txtComprovanteResidencia = Utils.findRequiredViewAsType(source, R.id.txtComprovanteResidencia, "field 'txtComprovanteResidencia'", TextView.class);
    target.txtDocIdOficial = Utils.findRequiredViewAsType(source, R.id.txtDocIdOficial, "field 'txtDocIdOficial'", TextView.class);
    target.txtComprovanteRenda = Utils.findRequiredViewAsType(source, R.id.txtComprovanteRenda, "field 'txtComprovanteRenda'", TextView.class);
    // The spinners and edit texts must be the AppCompat types; a plain widget under the same id
    // fails the class check.
    target.spnBanco = Utils.findRequiredViewAsType(source, R.id.spnBanco, "field 'spnBanco'", AppCompatSpinner.class);
    target.spnTipoConta = Utils.findRequiredViewAsType(source, R.id.spnTipoConta, "field 'spnTipoConta'", AppCompatSpinner.class);
    target.edtAgencia = Utils.findRequiredViewAsType(source, R.id.edtAgencia, "field 'edtAgencia'", AppCompatEditText.class);
    target.edtConta = Utils.findRequiredViewAsType(source, R.id.edtConta, "field 'edtConta'", AppCompatEditText.class);
    target.edtDigito = Utils.findRequiredViewAsType(source, R.id.edtDigito, "field 'edtDigito'", AppCompatEditText.class);
    target.edtTelefone = Utils.findRequiredViewAsType(source, R.id.edtTelefone, "field 'edtTelefone'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.imageViewHome, "field 'imageViewHome' and method 'goHomeFragment'");
    target.imageViewHome = Utils.castView(view, R.id.imageViewHome, "field 'imageViewHome'", ImageView.class);
    homeView = view;
    // Each click reaches the fragment through the target captured by the constructor, which is why
    // unbind must clear these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHomeFragment();
      }
    });
    // Only a method is bound to this id, so the error for a missing view names just
    // 'selecionarArquivo'.
    view = Utils.findRequiredView(source, R.id.btnComprovanteResidenciaArquivo, "method 'selecionarArquivo'");
    comprovanteResidenciaArquivoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selecionarArquivo();
      }
    });
    // File and photo buttons come in pairs per document: proof of residence here, then official ID
    // and proof of income below.
    view = Utils.findRequiredView(source, R.id.btnComprovanteResidenciaFoto, "method 'dispatchTakePictureIntent'");
    comprovanteResidenciaFotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dispatchTakePictureIntent();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDocIdOficialArquivo, "method 'selecionarArquivoDocumento'");
    docIdOficialArquivoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selecionarArquivoDocumento();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDocIdOficialFoto, "method 'takeFotoDocIdOficial'");
    docIdOficialFotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeFotoDocIdOficial();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnComprovanteRendaArquivo, "method 'selecionarArquivoContraCheque'");
    comprovanteRendaArquivoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selecionarArquivoContraCheque();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnComprovanteRendaFoto, "method 'takeFotoComprovanteRenda'");
    comprovanteRendaFotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeFotoComprovanteRenda();
      }
    });
    // The btnContratar id is wired to solicitar; this handler is the last view looked up, so a
    // missing id here fails after all earlier listeners are already attached.
    view = Utils.findRequiredView(source, R.id.btnContratar, "method 'solicitar'");
    contratarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.solicitar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DadosBancariosEmprestimoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the ten fields set in the constructor are cleared here; the clickable views live in
    // this binding's own fields below.
    target.txtComprovanteResidencia = null;
    target.txtDocIdOficial = null;
    target.txtComprovanteRenda = null;
    target.spnBanco = null;
    target.spnTipoConta = null;
    target.edtAgencia = null;
    target.edtConta = null;
    target.edtDigito = null;
    target.edtTelefone = null;
    target.imageViewHome = null;

    // Each of the eight stored views gets its listener set to null before its reference is
    // dropped; a newly bound button needs a matching pair here.
    homeView.setOnClickListener(null);
    homeView = null;
    comprovanteResidenciaArquivoView.setOnClickListener(null);
    comprovanteResidenciaArquivoView = null;
    comprovanteResidenciaFotoView.setOnClickListener(null);
    comprovanteResidenciaFotoView = null;
    docIdOficialArquivoView.setOnClickListener(null);
    docIdOficialArquivoView = null;
    docIdOficialFotoView.setOnClickListener(null);
    docIdOficialFotoView = null;
    comprovanteRendaArquivoView.setOnClickListener(null);
    comprovanteRendaArquivoView = null;
    comprovanteRendaFotoView.setOnClickListener(null);
    comprovanteRendaFotoView = null;
    contratarView.setOnClickListener(null);
    contratarView = null;
  }
}
