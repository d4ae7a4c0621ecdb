/*
 * Swing form that edits one functional-history record of a servidor inside one JPA transaction,
 * opened on the entity manager of HistoricoFuncionalController. The constructor starts that
 * transaction and builds the combos from entity queries. It then either loads a given record into
 * the fields or, with no record, clears and locks them until Novo is pressed. Choosing an act or a
 * cargo recomputes the movement type kept in tipoMovimentacao; an entrada e saída act becomes
 * Entrada or Saída depending on what the controller finds for the same servidor and vínculo.
 * Salvar copies the fields into the entity and inserts or updates it, or finishes a removal;
 * Fechar rolls the transaction back and reselects the servidor in the main form.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.HistoricoFuncionalController;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.TipoMotivoInativacao;
import br.gov.pe.tce.sagres.entity.v2014.TipoMovimentacao;
import br.gov.pe.tce.sagres.entity.v2014.TipoRegimePrevidenciario;
import br.gov.pe.tce.sagres.entity.v2014.TipoRegimeTrabalho;
import br.gov.pe.tce.sagres.entity.v2014.TipoVinculo;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.RollbackException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Formulario de cadastro do historico funcional de um servidor.
 */
public class CadHistoricoFuncional extends TceJPanel {
	/**
	 * Controlador que gerencia as operacoes com a base de dados.
	 */
	private HistoricoFuncionalController controller;
	
	/**
	 * Objeto para gerar logs do sistema.
	 */
	private Logger log;
	
	/**
	 * Objeto para envio de e-mail.
	 */
	private EmailSuporte mail;
	
	
	/**
	 * Referencia interna ao objeto formulario de cadastro de historico funcional. 
	 */
	public static CadHistoricoFuncional cadHistoricoFuncional = null;
	
	/**
	 * Referencia ao formulario principal de servidores.
	 */
	public CadServidorMain cadServidorMain = null;	
	
	/**
	 * Objeto do tipo HistoricoFuncional que contem os dados da entidade HistoricoFuncional. 
	 */
	public HistoricoFuncional historicoFuncional;
	/**
	 * Owner of the record. Its id is sent to the controller by definirTipoHistoricoFuncional, and
	 * a record created by Salvar is attached to it.
	 */
	public Servidor servidor;
	

	/**
	 * True while the form holds a record not yet stored. desabilitaComponentes and Novo set it,
	 * and only a successful controller.salvar clears it. Salvar reads it to choose salvar over
	 * atualizar and, together with a null historicoFuncional, to build a fresh entity.
	 */
	public boolean historicoFuncionalNovo = false;
	
	/**
	 * Stored movement type of the opened record, kept for exactly one run of
	 * jCBTipoAtoActionPerformed. That run shows this type instead of one derived from the act,
	 * then sets the field back to null, so later act changes derive the type again.
	 */
	public TipoMovimentacao tipoMovimentacaoEditar = null;
	
	/**
	 * Type written to the record on save. It comes from the act, from the opened record, or from
	 * definirTipoHistoricoFuncional. It is null when an entrada e saída act has no cargo or no
	 * vínculo chosen.
	 */
	public TipoMovimentacao tipoMovimentacao = new  TipoMovimentacao();

	// <editor-fold defaultstate="collapsed" desc="Criacao Formulario">
	/**
	 * Cria o formulario
	 * 
	 * @param dialog
	 * @param hf
	 * @param cadServidorMain
	 * @param serv
	 */
	// -------------------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public CadHistoricoFuncional(JDialog dialog, HistoricoFuncional hf, CadServidorMain cadServidorMain, Servidor serv) {

		//Chama o construtor da superclass passando competencia ativa
		super(Principal.unidadeGestora == null? 0 : Principal.unidadeGestora.getMesReferencia(),
				Principal.unidadeGestora == null? 0: Principal.unidadeGestora.getAnoReferencia());
		
		//Cria controlador
		controller = new HistoricoFuncionalController();
		
		//Cria o objeto de log
		log = Logger.getLogger(CadHistoricoFuncional.class);
		
		//Cria o objeto de mail
		mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());
		
		//Inicia transacao
		if(!java.beans.Beans.isDesignTime())
			controller.getEntityManager().getTransaction().begin();
		// Runs after the transaction has begun, since every lookup query it issues goes through
		// the controller's entity manager.
		initComponents();
				
		//Atribui o contexto interno estatico a referencia local do objeto.
		cadHistoricoFuncional = this;
		
		// The controller gets hf as passed, possibly null. When it is not null, the form's own
		// historicoFuncional is read back from the controller after merge, not taken from hf.
		controller.setHistoricoFuncional(hf);
		this.cadServidorMain = cadServidorMain;
		
		// serv must not be null, because its name, CPF and matrícula are read right below and
		// shown in read-only fields.
		this.setServidor(serv);
		
		jTFServidor.setText(serv.getNome());
		jTFCPFServidor.setText(serv.getCpf());
		jTFMatricula.setText(serv.getMatricula());
			
			// Editing an existing record fills every input from it. The else branch leaves the
			// form empty and disabled until Novo is pressed.
			if(hf != null){
				//Atribui objeto historicoFuncional gerenciado a classe.
				controller.merge();
				historicoFuncional = controller.getHistoricoFuncional();
				// Saved before any combo is set, because the selections below fire
				// jCBTipoAtoActionPerformed, and the first run of that handler uses this value and
				// then clears it.
				tipoMovimentacaoEditar = historicoFuncional.getTipoMovimentacao();
				
				if (historicoFuncional.getClasseNivelFaixa() != null) {
					// The cargo goes in before the classe/nível/faixa further down, because the
					// classe combo's items come from the selected cargo's classeNivelFaixaList and
					// would not hold the saved value otherwise. Selecting it also fires the cargo
					// listener, which runs the act handler.
					jCBCargo.setSelectedItem(historicoFuncional.getClasseNivelFaixa().getCargo());
				}
				
				// These combos are never made editable, so a value that equals no item loaded by
				// initComponents is ignored and the previous selection stays.
				jCBLotacao.setSelectedItem(historicoFuncional.getLotacao());
				jCBRegimeTrabalho.setSelectedItem(historicoFuncional.getRegimeTrabalho());
				jCBRegimePrevidenciario.setSelectedItem(historicoFuncional.getRegimePrevidenciario());
				if (historicoFuncional.getMotivoInativacao() != null) {
					jCBInativacao.setSelectedItem(historicoFuncional.getMotivoInativacao());
				}else{
					jCBInativacao.setSelectedItem(null);
				}
				if (historicoFuncional.getTipoVinculo() != null) {
					jCbTipoVinculo.setSelectedItem(historicoFuncional.getTipoVinculo());
				}else{
					jCbTipoVinculo.setSelectedItem(null);
				}
				jDPData.setDate(historicoFuncional.getDataAlteracao());
				// Selecting the act fires jCBTipoAtoActionPerformed again. If the cargo selection
				// already used tipoMovimentacaoEditar, this run derives the type from the act. The
				// two statements that follow put the record's stored type back.
				jCBTipoAto.setSelectedItem(historicoFuncional.getAtoPessoal());
				
				// Competência comes from the record, not from the active unidade gestora passed to
				// the superclass; both month and year must be non-null here.
				lblMesCompetencia.setText(historicoFuncional.getMesReferencia().toString());
				lblAnoCompetencia.setText(historicoFuncional.getAnoReferencia().toString());
				
				// Requires the record to have a stored type. Its description overwrites whatever
				// the act handler wrote while the combos were being filled.
				this.jTFTipoMovimentacao.setText(historicoFuncional.getTipoMovimentacao().getDescricao());
				// Re-applied after the combo selections so that the stored type, not a derived
				// one, is what Salvar writes if nothing else changes.
				tipoMovimentacao = historicoFuncional.getTipoMovimentacao();
			
				// Selected only after the cargo, so the bound item list already holds this cargo's
				// classes.
				jCBClasseNivelFaixa.setSelectedItem(historicoFuncional.getClasseNivelFaixa());
				jTDescricaoAtoOutros.setText(historicoFuncional.getDescricaoOutros());
				this.jDPDataObito.setDate(historicoFuncional.getDataObito());
				
				// Fills the linked entrada or saída panel; this needs historicoFuncional and its
				// type to be set first.
				camposAto();
				
			}
			else{ //Se não houver historico funcional informado
				// Besides locking the inputs, this marks the form as holding a new record, so
				// Salvar after Novo inserts.
				desabilitaComponentes(); //Desabilita componentes
			} 
				
		//Envia referencia ao objeto dialog para a superclasse.
		super.setjDialogPai(dialog, controller);
		
		//Adiciona listener de fechamento da janela.
		addListenerWindowClosing();
	}
	// </editor-fold>
	
	
	// <editor-fold defaultstate="collapsed" desc="Desabilita Componentes">
	/**
	 * Desabilita Componentes
	 */
	public void desabilitaComponentes(){
		// Only the inputs and Salvar are disabled; Novo, Remover and Fechar stay usable. Novo
		// enables this same set of twelve components again.
		this.jCBCargo.setEnabled(false);
		this.jCBLotacao.setEnabled(false);
		this.jCBRegimeTrabalho.setEnabled(false);
		this.jCBRegimePrevidenciario.setEnabled(false);
		this.jCBInativacao.setEnabled(false);
		this.jCbTipoVinculo.setEnabled(false);
		this.jDPData.setEnabled(false);
		this.jCBTipoAto.setEnabled(false);
		this.jBtSalvar.setEnabled(false);
		this.jCBClasseNivelFaixa.setEnabled(false);
		this.jTDescricaoAtoOutros.setEnabled(false);
		this.jDPDataObito.setEnabled(false);
		
		
		// Set here so that a later Salvar, once Novo has enabled it, takes the insert path.
		historicoFuncionalNovo = true;
		
		// Each clear below fires that combo's listeners. Clearing the cargo and the act runs
		// jCBTipoAtoActionPerformed, which rewrites the movement-type text.
		jCBCargo.setSelectedItem(null);
		jCBLotacao.setSelectedItem(null);
		jCBRegimeTrabalho.setSelectedItem(null);
		jCBRegimePrevidenciario.setSelectedItem(null);
		jCBInativacao.setSelectedItem(null);
		jCbTipoVinculo.setSelectedItem(null);
		jDPData.setDate(null);
		jCBTipoAto.setSelectedItem(null);
		jTDescricaoAtoOutros.setText("");
		jCBClasseNivelFaixa.setSelectedItem(null);
		jDPDataObito.setDate(null);
		
		// Both linked-act panels are hidden, since a blank record has no linked entrada or saída
		// to show.
		desabilitaAtoEntrada();
		desabilitaAtoSaida();
	}
	// </editor-fold>
	

	public void desabilitaAtoEntrada(){
		// Hides the panel but does not clear its text fields, which keep their last values until
		// camposAto writes new ones.
		this.jPAtoEntrada.setVisible(false);
	}
	
	public void desabilitaAtoSaida(){
		this.jPAtoSaida.setVisible(false);
	}
	
	// <editor-fold defaultstate="collapsed" desc="Prenche Campos Referente Ato">
	public void camposAto(){
		
		//Se for entrada
		if(historicoFuncional.getTipoMovimentacao().getNumero().equals(Constantes.TIPO_MOVIMENTACAO_ENTRADA)){
			// Retorna saída da entrada
				HistoricoFuncional historicoFuncionalSaida = controller.retornaSaidaDaEntrada(historicoFuncional);
				
				// For an entrada record the controller returns the matching saída, if any. When
				// one exists, its date and act fill the saída panel and the entrada panel is
				// hidden; with none, both panels are hidden.
				if(historicoFuncionalSaida != null){
					
					this.jTFDataAtoSaida.setText(historicoFuncionalSaida.getDataAlteracaoFormatada());
					// The linked saída must carry an act, since its description is read directly.
					this.jTFTipoAtoSaida.setText(historicoFuncionalSaida.getAtoPessoal().getDescricao());
					
					desabilitaAtoEntrada();
				}
				else{
					desabilitaAtoEntrada();
					desabilitaAtoSaida();
				}
		}else{
			
			
			// Every type other than entrada, saída included, follows this branch, and the
			// controller is asked for the entrada that the record closes.
			HistoricoFuncional historicoFuncionalEntrada = controller.retornaEntradaDaSaida(historicoFuncional);
			
			if(historicoFuncionalEntrada != null){
				// Uses the formatted date the entity provides, so the text matches the entity's
				// own format and not the date pickers'.
				this.jTFDataAtoEntrada.setText(historicoFuncionalEntrada.getDataAlteracaoFormatada());
				this.jTFTipoAtoEntrada.setText(historicoFuncionalEntrada.getAtoPessoal().getDescricao());
				
				
				// For a saída only the entrada panel stays, showing the act that opened the link.
				desabilitaAtoSaida();
				
			}else{
				desabilitaAtoEntrada();
				desabilitaAtoSaida();
				// Only this branch writes a warning. The message field draws text in red, so an
				// unpaired saída stands out.
				jTFMensagem.setText("Historico funcional de saída sem entrada associado.");
			}
		}	
		
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Criacao do Formulario">
	// Variables declaration - do not modify
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;
	/**
	 * Queries and result lists behind the combos. initComponents runs each query once, so rows
	 * added elsewhere appear only in a form opened later.
	 */
	private javax.persistence.Query queryCargo;
	private java.util.List listCargo;
	/**
	 * Holds every HistoricoFuncional row, not only this servidor's. Salvar appends to it and
	 * recuperaSessao re-merges all of its entries.
	 */
	private javax.persistence.Query queryHistoricoFuncional;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional> listHistoricoFuncional;
	private javax.persistence.Query queryLotacao;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.Lotacao> listLotacao;
	
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel barra;
	/**
	 * Action buttons. Their handlers share the controller's transaction and the pending-change
	 * flag kept by the superclass.
	 */
	private javax.swing.JButton jBtFechar;
	private javax.swing.JButton jBtNovo;
	private javax.swing.JButton jBtRemover;
	private javax.swing.JButton jBtSalvar;
	private javax.swing.JComboBox jCBCargo;
	private javax.swing.JComboBox jCBClasseNivelFaixa;
	private javax.swing.JComboBox jCBInativacao;
	private javax.swing.JComboBox jCBLotacao;
	private javax.swing.JComboBox jCBRegimePrevidenciario;
	private javax.swing.JComboBox jCBRegimeTrabalho;
	private javax.swing.JComboBox jCBTipoAto;
	private javax.swing.JComboBox jCbTipoVinculo;
	/**
	 * Date pickers for the change date and the death date. Salvar copies both straight into the
	 * entity.
	 */
	private org.jdesktop.swingx.JXDatePicker jDPData;
	private org.jdesktop.swingx.JXDatePicker jDPDataObito;
	private javax.swing.JLabel jLCPFServidor;
	private javax.swing.JLabel jLCargo;
	private javax.swing.JLabel jLCargo1;
	private javax.swing.JLabel jLData;
	private javax.swing.JLabel jLDataObito;
	private javax.swing.JLabel jLDescricaoAtoOutros;
	private javax.swing.JLabel jLInativacao;
	private javax.swing.JLabel jLLotacao;
	private javax.swing.JLabel jLMatriculaServidor;
	private javax.swing.JLabel jLNomeServidor;
	private javax.swing.JLabel jLRegimePrevidenciario;
	private javax.swing.JLabel jLRegimeTrabalho;
	private javax.swing.JLabel jLTipoAto;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLbDataAtoEntrada;
	private javax.swing.JLabel jLbDataAtoSaida;
	private javax.swing.JLabel jLbTipoAtoEntrada;
	private javax.swing.JLabel jLbTipoAtoSaida;
	private javax.swing.JLabel jLbTipoVinculo;
	/**
	 * Panels that show the linked entrada or saída. camposAto fills them and this class only ever
	 * hides them.
	 */
	private javax.swing.JPanel jPAtoEntrada;
	private javax.swing.JPanel jPAtoSaida;
	private javax.swing.JPanel jPDependente;
	private javax.swing.JPanel jPMovimentacao;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTDescricaoAtoOutros;
	private javax.swing.JTextField jTFCPFServidor;
	private javax.swing.JTextField jTFDataAtoEntrada;
	private javax.swing.JTextField jTFDataAtoSaida;
	private javax.swing.JTextField jTFMatricula;
	/**
	 * Single status line for results and warnings, written by camposAto, Remover, Salvar and Novo.
	 */
	private javax.swing.JTextField jTFMensagem;
	private javax.swing.JTextField jTFServidor;
	private javax.swing.JTextField jTFTipoAtoEntrada;
	private javax.swing.JTextField jTFTipoAtoSaida;
	/**
	 * Shows the movement type that Salvar will write; its text may also be a prompt for a missing
	 * cargo or vínculo.
	 */
	private javax.swing.JTextField jTFTipoMovimentacao;
	private javax.swing.JLabel lblAnoCompetencia;
	private javax.swing.JLabel lblCompetencia;
	private javax.swing.JLabel lblMesCompetencia;
	private javax.persistence.Query queryRegimeTrabalho;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoRegimeTrabalho> listRegimeTrabalho;
	private javax.persistence.Query queryRegimePrevidencia;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoRegimePrevidenciario> listTipoRegimePrevidenciario;
	private javax.persistence.Query queryMotivoInativacao;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoMotivoInativacao> listMotivoInativacao;
	private javax.persistence.Query queryAtoPessoal;
	private javax.persistence.Query queryTipoVinculo;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoVinculo> listTipoVinculo;
	private javax.persistence.Query queryTipoMovimentacao;
	private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoMovimentacao> listTipoMovimentacao;
	// End of variables declaration//GEN-END:variables


	/**
	 * Cria os componentes do formulario e suas ligacoes de dados.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// Collects every beans-binding link created below; none of them takes effect until bind()
		// runs at the end.
		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

		//
		//Declara consultas dos beans
		//
		queryHistoricoFuncional = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select cuf from HistoricoFuncional cuf order by id");
		// In design mode (java.beans.Beans.isDesignTime) each query is null and each list empty.
		// Otherwise every query runs now, ordered by id.
		listHistoricoFuncional = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryHistoricoFuncional.getResultList();
		queryCargo = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select cuf from Cargo cuf order by id");
		// Raw-typed list of cargos. It feeds the cargo combo and, through the selected cargo's
		// classeNivelFaixaList, the classe combo.
		listCargo = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryCargo.getResultList();
		queryLotacao = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select cuf from Lotacao cuf order by id");
		queryRegimeTrabalho = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select cuf from TipoRegimeTrabalho cuf order by id");
		queryRegimePrevidencia = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select trp from TipoRegimePrevidenciario trp order by id");
		queryMotivoInativacao = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select tmi from TipoMotivoInativacao tmi order by id");
		queryAtoPessoal = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select cuf from TipoAtoPessoal cuf order by id");
		
		listLotacao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryLotacao.getResultList();
		listRegimeTrabalho = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryRegimeTrabalho.getResultList();
		listTipoRegimePrevidenciario = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryRegimePrevidencia.getResultList();
		listMotivoInativacao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryMotivoInativacao.getResultList();
		// The act list is a local, not a field, so after this method it can be reached only
		// through the combo's binding.
		List<TipoAtoPessoal> listAtoPessoal = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : queryAtoPessoal.getResultList();
		
		
		queryTipoVinculo = java.beans.Beans.isDesignTime() ? null: controller.getEntityManager().createQuery("Select cuf from TipoVinculo cuf order by id");
		// Wrapped in an observable list so the combo binding sees later insertions and removals in
		// it.
		listTipoVinculo = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : (List) ObservableCollections.observableList(queryTipoVinculo.getResultList());
		
		queryTipoMovimentacao = java.beans.Beans.isDesignTime() ? null: 
							controller.getEntityManager().createQuery("Select tm from TipoMovimentacao tm order by id");
		// Also wrapped as observable, but this class does not bind this list to any combo.
		listTipoMovimentacao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() :
							(List) ObservableCollections.observableList(queryTipoMovimentacao.getResultList());
		
		
		//
		//Cria componentes
		//
		jPDependente = new javax.swing.JPanel();
		jLCPFServidor = new javax.swing.JLabel();
		jTFCPFServidor = new javax.swing.JTextField();
		jLCargo = new javax.swing.JLabel();
		jCBCargo = new javax.swing.JComboBox();
		jLMatriculaServidor = new javax.swing.JLabel();
		jTFMatricula = new javax.swing.JTextField();
		jLNomeServidor = new javax.swing.JLabel();
		jTFServidor = new javax.swing.JTextField();
		jLLotacao = new javax.swing.JLabel();
		jCBLotacao = new javax.swing.JComboBox();
		jPMovimentacao = new javax.swing.JPanel();
		jLData = new javax.swing.JLabel();
		jDPData = new org.jdesktop.swingx.JXDatePicker();
		jLTipoAto = new javax.swing.JLabel();
		jCBTipoAto = new javax.swing.JComboBox();
		jLabel1 = new javax.swing.JLabel();
		jTFTipoMovimentacao = new javax.swing.JTextField();
		jPAtoEntrada = new javax.swing.JPanel();
		jLbDataAtoEntrada = new javax.swing.JLabel();
		jLbTipoAtoEntrada = new javax.swing.JLabel();
		jTFDataAtoEntrada = new javax.swing.JTextField();
		jTFTipoAtoEntrada = new javax.swing.JTextField();
		jPAtoSaida = new javax.swing.JPanel();
		jLbDataAtoSaida = new javax.swing.JLabel();
		jLbTipoAtoSaida = new javax.swing.JLabel();
		jTFDataAtoSaida = new javax.swing.JTextField();
		jTFTipoAtoSaida = new javax.swing.JTextField();
		jLDescricaoAtoOutros = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jTDescricaoAtoOutros = new javax.swing.JTextArea();
		jLDataObito = new javax.swing.JLabel();
		jDPDataObito = new org.jdesktop.swingx.JXDatePicker();
		jLRegimeTrabalho = new javax.swing.JLabel();
		jCBRegimeTrabalho = new javax.swing.JComboBox();
		jLRegimePrevidenciario = new javax.swing.JLabel();
		jCBRegimePrevidenciario = new javax.swing.JComboBox();
		jLInativacao = new javax.swing.JLabel();
		jCBInativacao = new javax.swing.JComboBox();
		jLbTipoVinculo = new javax.swing.JLabel();
		jCbTipoVinculo = new javax.swing.JComboBox();
		lblAnoCompetencia = new javax.swing.JLabel();
		barra = new javax.swing.JLabel();
		lblMesCompetencia = new javax.swing.JLabel();
		lblCompetencia = new javax.swing.JLabel();
		jLCargo1 = new javax.swing.JLabel();
		jCBClasseNivelFaixa = new javax.swing.JComboBox();
		jTFMensagem = new javax.swing.JTextField();
		jBtRemover = new javax.swing.JButton();
		jBtSalvar = new javax.swing.JButton();
		jBtFechar = new javax.swing.JButton();
		jBtNovo = new javax.swing.JButton();

		// Outer titled panel that holds the servidor data, the record's fields and the movement
		// panel.
		jPDependente.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Histórico Funcional"));

		jLCPFServidor.setText("CPF:");

		jTFCPFServidor.setEditable(false);

		jLCargo.setText("Cargo:");

		// READ_WRITE combo binding: the combo's items are the entries of listCargo as read once
		// above.
		org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listCargo, jCBCargo);
		bindingGroup.addBinding(jComboBoxBinding);

		// A cargo change reruns the act handler, since resolving an entrada e saída act waits for
		// a cargo.
		jCBCargo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBCargoActionPerformed(evt);
			}
		});

		jLMatriculaServidor.setText("Matrícula:");

		jTFMatricula.setEditable(false);
		
		jLNomeServidor.setText("Nome Servidor:");

		jTFServidor.setEditable(false);

		jLLotacao.setText("Lotação:");

		// Lotação combo; its handler is empty, so the choice is read only when Salvar runs.
		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listLotacao, jCBLotacao);
		bindingGroup.addBinding(jComboBoxBinding);
		jCBLotacao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBLotacaoActionPerformed(evt);
			}
		});

		jPMovimentacao.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Movimentação"));

		jLData.setText("Data:");

		// Dates are typed and shown as day, month and four-digit year.
		jDPData.setFormats(new String[] { "dd/MM/yyyy" });
		jDPData.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jDPDataActionPerformed(evt);
			}
		});

		jLTipoAto.setText("Tipo de Ato:");

		// Act combo fed by the local act list. Its listener is where the movement type is derived.
		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listAtoPessoal, jCBTipoAto);
		bindingGroup.addBinding(jComboBoxBinding);
		jCBTipoAto.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBTipoAtoActionPerformed(evt);
			}
		});

		jLabel1.setText("Tipo de Movimentação:");

		// Read-only and greyed out: the user never types the movement type, which only this class
		// writes.
		this.jTFTipoMovimentacao.setBackground(new java.awt.Color(240, 240, 240));
		this.jTFTipoMovimentacao.setEditable(false);
		this.jTFTipoMovimentacao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTFTipoMovimentacaoActionPerformed(evt);
			}
		});

		jPAtoEntrada.setBorder(javax.swing.BorderFactory.createTitledBorder("Ato de Entrada Associado"));
		// A zero minimum size lets the layout shrink the panel when space is short.
		jPAtoEntrada.setMinimumSize(new java.awt.Dimension(0, 0));

		jLbDataAtoEntrada.setText("Data:");

		jLbTipoAtoEntrada.setText("Tipo de Ato:");

		jTFDataAtoEntrada.setEditable(false);

		jTFTipoAtoEntrada.setEditable(false);

		javax.swing.GroupLayout jPAtoEntradaLayout = new javax.swing.GroupLayout(jPAtoEntrada);
		jPAtoEntrada.setLayout(jPAtoEntradaLayout);
		// The date field keeps a fixed 142-pixel width; the act-type field starts at 322 and takes
		// the remaining width.
		jPAtoEntradaLayout.setHorizontalGroup(
				jPAtoEntradaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPAtoEntradaLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jLbDataAtoEntrada)
						.addGap(18, 18, 18)
						.addComponent(jTFDataAtoEntrada, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(jLbTipoAtoEntrada)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jTFTipoAtoEntrada, javax.swing.GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.addContainerGap())
				);
		jPAtoEntradaLayout.setVerticalGroup(
				jPAtoEntradaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPAtoEntradaLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPAtoEntradaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLbDataAtoEntrada)
								.addComponent(jTFDataAtoEntrada, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLbTipoAtoEntrada)
								.addComponent(jTFTipoAtoEntrada, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// Same layout as the entrada panel, with a saída title.
		jPAtoSaida.setBorder(javax.swing.BorderFactory.createTitledBorder("Ato de Saida Associado"));

		jLbDataAtoSaida.setText("Data:");

		jLbTipoAtoSaida.setText("Tipo de Ato:");

		jTFDataAtoSaida.setEditable(false);

		jTFTipoAtoSaida.setEditable(false);

		javax.swing.GroupLayout jPAtoSaidaLayout = new javax.swing.GroupLayout(jPAtoSaida);
		jPAtoSaida.setLayout(jPAtoSaidaLayout);
		jPAtoSaidaLayout.setHorizontalGroup(
				jPAtoSaidaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPAtoSaidaLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jLbDataAtoSaida)
						.addGap(18, 18, 18)
						.addComponent(jTFDataAtoSaida, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(jLbTipoAtoSaida)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jTFTipoAtoSaida, javax.swing.GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
						.addContainerGap())
				);
		jPAtoSaidaLayout.setVerticalGroup(
				jPAtoSaidaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPAtoSaidaLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPAtoSaidaLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLbDataAtoSaida)
								.addComponent(jTFDataAtoSaida, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLbTipoAtoSaida)
								.addComponent(jTFTipoAtoSaida, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		jLDescricaoAtoOutros.setText("Descrição para o tipo de ato Outros:");

		// Twenty columns by five rows set the text area's preferred size; the movement layout caps
		// its visible height at 52 pixels.
		jTDescricaoAtoOutros.setColumns(20);
		jTDescricaoAtoOutros.setRows(5);
		jScrollPane1.setViewportView(jTDescricaoAtoOutros);

		jLDataObito.setText("Data de Óbito:");

		// Same day/month/year format as the change date.
		jDPDataObito.setFormats(new String[] { "dd/MM/yyyy" });
		jDPDataObito.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jDPDataObitoActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPMovimentacaoLayout = new javax.swing.GroupLayout(jPMovimentacao);
		jPMovimentacao.setLayout(jPMovimentacaoLayout);
		// Rows of the movement panel: free text, then date with movement type, act, text label,
		// death date and the two linked-act panels.
		jPMovimentacaoLayout.setHorizontalGroup(
				jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPMovimentacaoLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(jPMovimentacaoLayout.createSequentialGroup()
										.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
										.addContainerGap())
										.addGroup(jPMovimentacaoLayout.createSequentialGroup()
												.addGap(32, 32, 32)
												.addComponent(jLData)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jDPData, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 70, Short.MAX_VALUE)
												.addComponent(jLabel1)
												.addGap(18, 18, 18)
												.addComponent(this.jTFTipoMovimentacao, javax.swing.GroupLayout.PREFERRED_SIZE, 221, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(13, 13, 13))
												.addGroup(jPMovimentacaoLayout.createSequentialGroup()
														.addComponent(jLTipoAto)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jCBTipoAto, 0, 556, Short.MAX_VALUE)
														.addGap(13, 13, 13))
														.addComponent(jLDescricaoAtoOutros)
														.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPMovimentacaoLayout.createSequentialGroup()
																.addGroup(jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																		.addComponent(jPAtoEntrada, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addComponent(jPAtoSaida, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																		.addContainerGap())
																		.addGroup(jPMovimentacaoLayout.createSequentialGroup()
																				.addComponent(jLDataObito)
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(jDPDataObito, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addContainerGap(421, Short.MAX_VALUE))))
				);
		jPMovimentacaoLayout.setVerticalGroup(
				jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPMovimentacaoLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(this.jTFTipoMovimentacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel1)
								.addComponent(jDPData, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLData))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jLTipoAto)
										.addComponent(jCBTipoAto, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jLDescricaoAtoOutros)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(jPMovimentacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jLDataObito)
												.addComponent(jDPDataObito, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
												.addComponent(jPAtoEntrada, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jPAtoSaida, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addContainerGap())
				);

		jLRegimeTrabalho.setText("Regime de Trabalho:");

		// Regime de trabalho combo; its empty handler means the value matters only on save.
		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listRegimeTrabalho, jCBRegimeTrabalho);
		bindingGroup.addBinding(jComboBoxBinding);

		jCBRegimeTrabalho.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBRegimeTrabalhoActionPerformed(evt);
			}
		});

		jLRegimePrevidenciario.setText("Regime Previdenciário:");

		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listTipoRegimePrevidenciario, jCBRegimePrevidenciario);
		bindingGroup.addBinding(jComboBoxBinding);
		jCBRegimePrevidenciario.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBRegimePrevidenciarioActionPerformed(evt);
			}
		});

		jLInativacao.setText("Motivo Inativação:");

		// Motivo de inativação combo; Salvar copies its selection, null included.
		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listMotivoInativacao, jCBInativacao);
		bindingGroup.addBinding(jComboBoxBinding);
		jCBInativacao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBInativacaoActionPerformed(evt);
			}
		});

		jLbTipoVinculo.setText("Tipo Vinculo:");

		// The tipo de vínculo combo has no action listener. Choosing a vínculo after the act does
		// not re-resolve an entrada e saída type; changing the cargo or the act does.
		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listTipoVinculo, jCbTipoVinculo);
		bindingGroup.addBinding(jComboBoxBinding);

		barra.setText("/");

		lblCompetencia.setText("Competência:");

		jLCargo1.setText("Classe/Nível/Faixa:");

		// The classe/nível/faixa combo takes its items from the cargo combo's current selection,
		// so choosing a cargo repopulates it.
		org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${selectedItem.classeNivelFaixaList}");
		jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, jCBCargo, eLProperty, jCBClasseNivelFaixa);
		bindingGroup.addBinding(jComboBoxBinding);
		jCBClasseNivelFaixa.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCBClasseNivelFaixaActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout jPDependenteLayout = new javax.swing.GroupLayout(jPDependente);
		jPDependente.setLayout(jPDependenteLayout);
		// Places the competência label at the top right, then classe, lotação, the two regimes
		// beside vínculo and inativação, the movement panel, and the servidor fields with the
		// cargo.
		jPDependenteLayout.setHorizontalGroup(
				jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
						.addContainerGap(536, Short.MAX_VALUE)
						.addComponent(lblCompetencia)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(lblMesCompetencia)
						.addGap(2, 2, 2)
						.addComponent(barra, javax.swing.GroupLayout.PREFERRED_SIZE, 4, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblAnoCompetencia)
						.addGap(48, 48, 48))
						.addGroup(jPDependenteLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
												.addComponent(jLCargo1)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(jCBClasseNivelFaixa, 0, 556, Short.MAX_VALUE))
												.addGroup(jPDependenteLayout.createSequentialGroup()
														.addGap(50, 50, 50)
														.addComponent(jLLotacao)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(jCBLotacao, 0, 556, Short.MAX_VALUE))
														.addGroup(jPDependenteLayout.createSequentialGroup()
																.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																		.addComponent(jLRegimeTrabalho)
																		.addComponent(jLRegimePrevidenciario))
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																				.addComponent(jCBRegimePrevidenciario, javax.swing.GroupLayout.PREFERRED_SIZE, 205, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addComponent(jCBRegimeTrabalho, javax.swing.GroupLayout.PREFERRED_SIZE, 205, javax.swing.GroupLayout.PREFERRED_SIZE))
																				.addGap(24, 24, 24)
																				.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																						.addComponent(jLInativacao)
																						.addComponent(jLbTipoVinculo))
																						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																						.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																								.addComponent(jCbTipoVinculo, 0, 210, Short.MAX_VALUE)
																								.addComponent(jCBInativacao, 0, 210, Short.MAX_VALUE))))
																								.addContainerGap())
																								.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
																										.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																												.addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPDependenteLayout.createSequentialGroup()
																														.addContainerGap()
																														.addComponent(jPMovimentacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																														.addGroup(jPDependenteLayout.createSequentialGroup()
																																.addGap(28, 28, 28)
																																.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																																		.addComponent(jLCargo)
																																		.addComponent(jLMatriculaServidor)
																																		.addComponent(jLNomeServidor))
																																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																		.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
																																				.addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPDependenteLayout.createSequentialGroup()
																																						.addComponent(jTFMatricula, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
																																						.addGap(48, 48, 48)
																																						.addComponent(jLCPFServidor)
																																						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																																						.addComponent(jTFCPFServidor, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE))
																																						.addComponent(jTFServidor, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
																																						.addComponent(jCBCargo, javax.swing.GroupLayout.Alignment.LEADING, 0, 556, Short.MAX_VALUE))))
																																						.addContainerGap())
				);
		jPDependenteLayout.setVerticalGroup(
				jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPDependenteLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(lblCompetencia)
								.addComponent(lblMesCompetencia)
								.addComponent(barra)
								.addComponent(lblAnoCompetencia))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(jTFServidor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(jLNomeServidor))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jTFMatricula, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jTFCPFServidor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(jLCPFServidor)
												.addComponent(jLMatriculaServidor))
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jCBCargo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jLCargo))
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
																.addComponent(jLCargo1)
																.addComponent(jCBClasseNivelFaixa, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
																		.addComponent(jCBLotacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addComponent(jLLotacao))
																		.addGap(11, 11, 11)
																		.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
																				.addComponent(jLRegimeTrabalho)
																				.addComponent(jCBRegimeTrabalho, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
																				.addComponent(jLbTipoVinculo)
																				.addComponent(jCbTipoVinculo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
																				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																				.addGroup(jPDependenteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
																						.addComponent(jCBInativacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(jLInativacao)
																						.addComponent(jCBRegimePrevidenciario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addComponent(jLRegimePrevidenciario))
																						.addGap(18, 18, 18)
																						.addComponent(jPMovimentacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
																						.addContainerGap(49, Short.MAX_VALUE))
				);

		// Read-only status field: messages are set by code, never typed.
		jTFMensagem.setEditable(false);
		jTFMensagem.setForeground(new java.awt.Color(255, 51, 51));
		jTFMensagem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jTFMensagemActionPerformed(evt);
			}
		});

		// Icons are loaded from the classpath under /img.
		jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); 
		jBtRemover.setText("Remover");
		jBtRemover.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtRemoverActionPerformed(evt);
			}
		});

		jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); 
		// Function-key codes F12, F4 and F7 are set as the buttons' mnemonics to match their
		// underlined labels.
		jBtSalvar.setMnemonic(java.awt.event.KeyEvent.VK_F12);
		jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
		jBtSalvar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtSalvarActionPerformed(evt);
			}
		});

		jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); 
		jBtFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
		jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
		jBtFechar.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtFecharActionPerformed(evt);
			}
		});


		jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); 
		jBtNovo.setMnemonic(java.awt.event.KeyEvent.VK_F7);
		jBtNovo.setText("<html>Novo - <u>F7</u></html>");
		jBtNovo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtNovoActionPerformed(evt);
			}
		});

		// The form's own layout: the record panel, the message line below it, and the button row
		// at the bottom.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
								.addGroup(layout.createSequentialGroup()
										.addContainerGap()
										.addComponent(jBtNovo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jBtRemover)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jBtSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jBtFechar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
												.addGap(10, 10, 10)
												.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jPDependente, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(jTFMensagem, javax.swing.GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE))))
														.addContainerGap())
														);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(jPDependente, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jTFMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(jBtNovo)
								.addComponent(jBtFechar)
								.addComponent(jBtSalvar)
								.addComponent(jBtRemover, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap())
				);

		// Applies all bindings; the combos get their item lists only from this point.
		bindingGroup.bind();
	}// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Metodos Auxiliares criados">

	private void jCBCargoActionPerformed(java.awt.event.ActionEvent evt) {

		// Delegates so that a cargo change reruns the movement-type resolution; the event itself
		// is not used.
		jCBTipoAtoActionPerformed(evt);
	}

	/**
	 * The lotação, date, regime and inativação handlers do nothing; those values are read only
	 * when Salvar runs.
	 */
	private void jCBLotacaoActionPerformed(java.awt.event.ActionEvent evt) {

	}

	private void jDPDataActionPerformed(java.awt.event.ActionEvent evt) {

	}

	private void jCBTipoAtoActionPerformed(java.awt.event.ActionEvent evt) {

		// The act may be null, after a clear or when the combo has no selection.
		TipoAtoPessoal ato = (TipoAtoPessoal) jCBTipoAto.getSelectedItem();
		
		// Placeholder built with number 0; it is read only after one of the branches below
		// replaces it.
		TipoMovimentacao movimentacaoAto = new TipoMovimentacao(0);
		
		// Atribui descrição automática e Tipo HF com base no Ato de Pessoal
		if(tipoMovimentacaoEditar == null){
			// Normal path, the act decides the type. Example: an act whose tipoMovimentacao is
			// entrada shows that type's description and stores that same instance in
			// tipoMovimentacao.
			if (ato != null) {
				movimentacaoAto = ato.getTipoMovimentacao();
				this.jTFTipoMovimentacao.setText(movimentacaoAto.getDescricao());
				tipoMovimentacao = movimentacaoAto;
			}else{ //Limpa
				// Here tipoMovimentacao keeps its previous value; only the entrada e saída check
				// below can set it to null.
				this.jTFTipoMovimentacao.setText("");
			}
		}else{
			// Opening path: the stored type is used once and then cleared, so the next act change
			// derives the type from the act.
			movimentacaoAto = tipoMovimentacaoEditar;
			this.jTFTipoMovimentacao.setText(movimentacaoAto.getDescricao());
			tipoMovimentacao = movimentacaoAto;
			tipoMovimentacaoEditar = null;
		}
		
		
		// Se for entrada e saida. The type is null while an entrada e saída act waits for its
		// cargo and vínculo, also after the act is cleared.
		if(tipoMovimentacao != null && tipoMovimentacao.getNumero().equals(Constantes.TIPO_MOVIMENTACAO_ENTRADA_E_SAIDA)){
			
			// Resolving the type reads the selected vínculo, so both are needed.
			if(jCBCargo.getSelectedItem() != null && jCbTipoVinculo.getSelectedItem() != null){
				// Worked case: for an entrada e saída act with cargo and vínculo chosen, two
				// records found by the controller give the Saída type, and none found gives
				// Entrada.
				tipoMovimentacao = definirTipoHistoricoFuncional();
				
				// The label is written as a literal instead of the entity's description.
				if(tipoMovimentacao.getNumero().equals(Constantes.TIPO_MOVIMENTACAO_ENTRADA)){
					jTFTipoMovimentacao.setText("Entrada");
				}else{
					jTFTipoMovimentacao.setText("Saída");
				}
				
			}else{
				// The prompt names the cargo first; with both missing it asks for the cargo.
				jTFTipoMovimentacao.setText(jCBCargo.getSelectedItem() == null ? "Escolha um cargo" : "Escolha um tipo de vínculo");
				tipoMovimentacao = null;
			}
			
		}

	}
	
	// Definir Tipo Historico Funcional Automático
	private TipoMovimentacao definirTipoHistoricoFuncional() {

		// Returns SAIDA when listarPorServidorEVinculoSemSaida finds any record for this servidor and the
		// selected TipoVinculo, and ENTRADA when it finds none. The id of the selected TipoVinculo
		// is read, so a vínculo has to be selected first.
		List<HistoricoFuncional> historicos = new ArrayList<HistoricoFuncional>();

		// With an open record its id goes as the third argument; for a new record 0 is passed.
		if (historicoFuncional != null) {
			historicos = controller.listarPorServidorEVinculoSemSaida(
					servidor.getId(), ((TipoVinculo) jCbTipoVinculo
							.getSelectedItem()).getId(), historicoFuncional
							.getId());

		} else {
			historicos = controller.listarPorServidorEVinculoSemSaida(
					servidor.getId(), ((TipoVinculo) jCbTipoVinculo
							.getSelectedItem()).getId(), 0);
		}

		// Starts from ENTRADA and moves to SAIDA only on a non-empty result.
		Integer tipo = Constantes.TIPO_MOVIMENTACAO_ENTRADA;

		if (historicos.size() > 0) {
			tipo = Constantes.TIPO_MOVIMENTACAO_SAIDA;
		}

		// Found by primary key through the same entity manager; JPA returns null here if no row
		// has that number.
		return controller.getEntityManager().find(TipoMovimentacao.class, tipo);
	}
	

	/**
	 * Empty handler; the regime de trabalho is read only on save.
	 */
	private void jCBRegimeTrabalhoActionPerformed(java.awt.event.ActionEvent evt) {

	}

	private void jCBRegimePrevidenciarioActionPerformed(java.awt.event.ActionEvent evt) {

	}

	private void jCBInativacaoActionPerformed(java.awt.event.ActionEvent evt) {

	}

	/**
	 * Asks the controller to remove the record, and stops first if the superclass's
	 * cancelarOperacao returns false. The message asks for Salvar, whose removal branch, taken
	 * while controller.flagRemover is set, calls concluirRemocao.
	 */
	private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
		
		//Se nao pode cancelar operacao interrompe execucao do metodo.
		if(!super.cancelarOperacao())
			return;
		
		// Remove.
		controller.remover();		
		
		// Informa alterade dados ao formulario para confirmar salvar.
		super.setAlteracaoPendente(Boolean.TRUE);
		
		// The window-closing listener is added again once the pending flag is set.
		addListenerWindowClosing();

		jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
	}

	/**
	 * Two paths share this handler: removal completion while controller.flagRemover is set, or
	 * copying the form into the entity and inserting or updating it. Every exception rolls back
	 * through the controller, is logged, is sent with mail.logSistema and clears the pending flag.
	 */
	private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			
			// verifica se não foi solicitada remocao de registro
			if (!controller.flagRemover) {
				// Cria novo historico se for inclusao.
				if ((historicoFuncional == null) && historicoFuncionalNovo) {
					// New-record path, reached after Novo or when the form opened empty. The
					// servidor is attached here because a later step reads its unidade gestora.
					historicoFuncional = new HistoricoFuncional();
					historicoFuncional.setServidor(getServidor());
				} else {
					// Otherwise the record edited is the one the controller holds, set in the
					// constructor or by an earlier save.
					historicoFuncional = controller.getHistoricoFuncional();
				}
				
				// Each combo and picker value is copied as it is, nulls included; nothing is
				// checked until controller.validateEntity further down.
				historicoFuncional.setCargo((Cargo) jCBCargo.getSelectedItem());
				historicoFuncional.setLotacao((Lotacao) jCBLotacao.getSelectedItem());

				historicoFuncional.setRegimeTrabalho((TipoRegimeTrabalho) jCBRegimeTrabalho.getSelectedItem());
				historicoFuncional.setRegimePrevidenciario((TipoRegimePrevidenciario) jCBRegimePrevidenciario.getSelectedItem());
				historicoFuncional.setMotivoInativacao((TipoMotivoInativacao) jCBInativacao.getSelectedItem());
				historicoFuncional.setTipoVinculo((TipoVinculo) jCbTipoVinculo.getSelectedItem());
				historicoFuncional.setDataAlteracao(jDPData.getDate());
				historicoFuncional.setAtoPessoal((TipoAtoPessoal) jCBTipoAto.getSelectedItem());
				// The unidade gestora comes from the servidor, not from the active one in
				// Principal.
				historicoFuncional.setUnidadeGestora(historicoFuncional.getServidor().getUnidadeGestora());
				
				// Taken from the field kept by jCBTipoAtoActionPerformed. It is null when the
				// act's type is entrada e saída and no cargo or no vínculo was chosen.
				historicoFuncional.setTipoMovimentacao(tipoMovimentacao);
				
				// Can only be one of the selected cargo's classes, or null, since the combo lists
				// no others.
				historicoFuncional.setClasseNivelFaixa((ClasseNivelFaixa)jCBClasseNivelFaixa.getSelectedItem());
				historicoFuncional.setDescricaoOutros(jTDescricaoAtoOutros.getText());
				historicoFuncional.setDataObito(jDPDataObito.getDate());
				
				// The controller is pointed at the edited entity before initialize and every call
				// that follows, all of which work on its current record.
				controller.setHistoricoFuncional(historicoFuncional);
				controller.initialize();

				// Added before validation, so that after a rollback recuperaSessao re-merges this
				// record as well; a failed validation still leaves it in the list.
				listHistoricoFuncional.add(controller.getHistoricoFuncional());
				
				// Informa alteracao de dados ao formulario.
				super.setAlteracaoPendente(Boolean.TRUE);
				
				//Seta o Tipo HF
				controller.definirTipoHistoricoFuncional();
				
				// Valida dados do formulario para informar erros.
				String erros = controller.validateEntity();
				
				// On validation errors nothing is stored, but the pending flag set above stays
				// TRUE.
				if (erros != null) {
					JOptionPane.showMessageDialog(this, erros,"Dados incorretos", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
					// Verifica se existe saída
					if ((historicoFuncional != null) && (historicoFuncional.getId() > 0)) {

						// For a stored record with a linked saída, the controller recomputes the
						// saída's type too, then is pointed back at the edited record so that
						// salvar or atualizar acts on it; the three calls must stay in this order.
						HistoricoFuncional saida = controller.retornaSaidaDaEntrada(historicoFuncional);

						if (saida != null) {
							controller.setHistoricoFuncional(saida);
							controller.definirTipoHistoricoFuncional();
							controller.setHistoricoFuncional(historicoFuncional);
						}
					}
					
				// Inserts once. Clearing the flag makes the next Salvar on the same form update
				// instead.
				if (historicoFuncionalNovo) {
					controller.salvar();
					historicoFuncionalNovo = false;
				} else {
					controller.atualizar();
				}
			} else {
				// A non-null string is an error to show; the flag stays set, so Salvar can be
				// pressed again.
				String erro = controller.concluirRemocao();
				if(erro != null){
					JOptionPane.showMessageDialog(this,erro,"Dados incorretos", JOptionPane.ERROR_MESSAGE);
					return;
				}
					
				controller.flagRemover = false;
			}
			
			//Informa que transacao nao tem alteracoes pendentes.
			super.setAlteracaoPendente(Boolean.FALSE);
			// Reached only after a successful insert, update or removal.
			jTFMensagem.setText("Transação concluída com sucesso.");
		}
		catch (RollbackException rex) {
			// RollbackException extends PersistenceException, so it must be caught first. Of the
			// three handlers, only this one calls recuperaSessao, which begins a new transaction
			// and re-merges the loaded records.
			rex.printStackTrace();
			//Desfaz operacoes na memória.
			controller.rollback();
			//Emite log
			log.error(this.getClass().getName()+ " - metodo jBtSalvarActionPerformed",rex);
			mail.logSistema(this.getClass().getName()+ " - metodo jBtSalvarActionPerformed",rex);
			//Recupera sessao de persistencia do hibernate.
			recuperaSessao();
			//Informa que nao ha operacoes pendentes.
			super.setAlteracaoPendente(Boolean.FALSE);
			
			jTFMensagem.setText("Não foi possível efetivar operação.");
		}
		catch (PersistenceException cve) {
			// Other persistence errors: the record stays in the list and the session is not
			// recovered here.
			cve.printStackTrace();
			//Verifica se existe duplicacao na base
			if(cve.getCause() instanceof ConstraintViolationException){
				// The duplicate warning appears only when the cause is a Hibernate constraint
				// violation; other causes show just the status line.
				JOptionPane.showMessageDialog(this,"Atenção! Você está duplicando um registro já cadastrado.","Duplicação não permitida...",JOptionPane.ERROR_MESSAGE);
			}
			//Desfaz operacoes na memória.
			controller.rollback();
			//Informa que nao ha operacoes pendentes.
			super.setAlteracaoPendente(Boolean.FALSE);

			//Emite log.
			log.error(this.getClass().getName()+ " - metodo jBtSalvarActionPerformed",cve);
			mail.logSistema(this.getClass().getName()+ " - metodo jBtSalvarActionPerformed",cve);
			
			jTFMensagem.setText("Não foi possível efetivar operação.");
		}
		
		catch (Exception e) {
			// Any other failure, including one from validation or the lookups, takes the same
			// rollback, log and mail path.
			e.printStackTrace();
			
			//Desfaz operacoes na memória.
			controller.rollback();			
			//Informa que nao ha operacoes pendentes.
			super.setAlteracaoPendente(Boolean.FALSE);
			//Emite log.
			log.error(this.getClass().getName()+ " - metodo jBtSalvarActionPerformed",e);
			mail.logSistema(this.getClass().getName()+ " - metodo jBtSalvarActionPerformed",e);
			
			jTFMensagem.setText("Não foi possível efetivar operação.");
		}

	}

	/**
	* Verifica se foi removido e sai do dialog
	* @param evt
	*/
	private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
		
		// Closes only if cancelarOperacao allows it; unsaved changes are then discarded by the
		// rollback below.
		if (super.cancelarOperacao()) {
							
			// Clears the static reference so it no longer points at the form being closed.
			cadHistoricoFuncional = null;
											
			// A JPA rollback needs an active transaction, so one is started when none is open.
			if (!controller.getEntityManager().getTransaction().isActive())
				controller.getEntityManager().getTransaction().begin();
			
			//
			// Volta para o servidor selecionado			
			int ultimoServidorSelecionado = cadServidorMain.getMasterTable().getSelectedRow();
			
			// Discards everything done in this form, then begins a fresh transaction right away.
			controller.getEntityManager().getTransaction().rollback();
			controller.getEntityManager().getTransaction().begin();
			
			// Drops any removal that was marked but never completed with Salvar.
			controller.flagRemover = false;
			
			// The main form recovers its own session before its saved row is selected again.
			cadServidorMain.recuperaSessao();
						
			// Uses the row index read before the rollback so the same servidor stays selected.
			cadServidorMain.getMasterTable().changeSelection(ultimoServidorSelecionado, 0, false, false);
				
			dispose();
		}
	}

	private void jTFMensagemActionPerformed(java.awt.event.ActionEvent evt) {

	}

	
	private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
		// Resets and enables the same inputs desabilitaComponentes turns off. The cargo is cleared
		// before the act, so the act handler runs once more while the old act is still selected.
		jCBCargo.setSelectedItem(null);
		this.jCBCargo.setEnabled(true);
		jCBLotacao.setSelectedItem(null);
		this.jCBLotacao.setEnabled(true);
		jCBRegimeTrabalho.setSelectedItem(null);
		this.jCBRegimeTrabalho.setEnabled(true);
		jCBRegimePrevidenciario.setSelectedItem(null);
		this.jCBRegimePrevidenciario.setEnabled(true);
		jCBInativacao.setSelectedItem(null);
		this.jCBInativacao.setEnabled(true);
		jCbTipoVinculo.setSelectedItem(null);
		this.jCbTipoVinculo.setEnabled(true);
		jDPData.setDate(null);
		this.jDPData.setEnabled(true);
		jCBTipoAto.setSelectedItem(null);
		this.jCBTipoAto.setEnabled(true);
		// Salvar becomes usable again, for the new record.
		this.jBtSalvar.setEnabled(true);
		historicoFuncionalNovo = true;
		// Null here together with historicoFuncionalNovo makes Salvar build a new entity; the
		// controller still holds the previous record until that save.
		historicoFuncional = null;
		// Clears any earlier status or warning.
		this.jTFMensagem.setText("");
		jCBClasseNivelFaixa.setEnabled(true);
		jCBClasseNivelFaixa.setSelectedItem(null);
		jTDescricaoAtoOutros.setText("");
		jTDescricaoAtoOutros.setEnabled(true);
		jDPDataObito.setDate(null);
		jDPDataObito.setEnabled(true);
		
		
		// A new record has no linked entrada or saída, so both panels are hidden.
		desabilitaAtoEntrada();
		desabilitaAtoSaida();
		
	}

	private void jTFTipoMovimentacaoActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jCBClasseNivelFaixaActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jDPDataObitoActionPerformed(java.awt.event.ActionEvent evt) {
	}

	
	public void controlaSelecaoMasterTable() {
	}
		
	/**
	 * Recupera o objeto internamente.
	 * @return
	 */
	public JFrame getJFrame() {
		// Returns the parent frame kept by the superclass.
		return super.getJFramePai();
	}
			
	
	private void setEnableComponents(boolean valor){
		// Switches the three read-only servidor fields together.
		jTFServidor.setEnabled(valor);
		jTFMatricula.setEnabled(valor);
		jTFCPFServidor.setEnabled(valor);
	}
	
		
	/**
	 * Metodo que recupera a conexao com o banco atraves do EntityManager.
	 */
	private void recuperaSessao(){
		//Reinicia a transacao e reanexa os historicos ao contexto de persistencia.
		controller.getEntityManager().getTransaction().begin();
		// Called after a rollback; the transaction begun above must be active before merging.
		// merge returns managed copies, so each entry is replaced by its copy and the same list
		// object is refilled, because Salvar keeps adding to it.
		List<HistoricoFuncional> merged = new ArrayList<HistoricoFuncional>(listHistoricoFuncional.size());
		
		for(HistoricoFuncional historico : listHistoricoFuncional) {
			merged.add(controller.getEntityManager().merge(historico));
		}
		listHistoricoFuncional.clear();
		listHistoricoFuncional.addAll(merged);
	}

	public Servidor getServidor() {
		return servidor;
	}

	public void setServidor(Servidor servidor) {
		this.servidor = servidor;
	}
	
	
	
}
