/*
 * A Swing panel for editing one advantage or discount entry (VantagemDesconto) of a payroll record
 * (FolhaPagamento), with the employee's data shown read-only beside an editable code, value and
 * justification. The constructor loads the entity into the form. Salvar copies the form back
 * through preencheObjeto, validates it through the controller, then inserts or updates depending
 * on whether the id is zero. Remover only stages a removal in the controller and writes a marker
 * text into jTFMensagem; the next Salvar compares against that exact text and commits instead of
 * saving. After each commit, definirSucessoOperacao restarts the entity manager transaction and
 * reloads the parent CadFolhaPagamento, reselecting its previously selected row.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.VantagemDescontoController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.BigDecimalDocument;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;

public class CadVantagemDesconto extends TceJPanel {

    /**
     * Shared with the superclass through setjDialogPai; its entity manager supplies both the code
     * list query and the transactions used here.
     */
    private VantagemDescontoController controller = new VantagemDescontoController();
    private Logger log = Logger.getLogger(VantagemDescontoController.class);
    /**
     * Parent payroll panel, read and reloaded after each successful commit and set to null when
     * the panel closes.
     */
    public CadFolhaPagamento cadFolhaPagamento = null;
    public String ultimoCodigo;
    /**
     * Entity being edited; replaced by a new instance by Novo and after a committed removal, so
     * later saves act on that new object.
     */
    public VantagemDesconto vantagemDesconto;
    /**
     * Payroll record the entry belongs to; it supplies every employee label and is set again as
     * the entry's folha before each save.
     */
    public FolhaPagamento folhaPagamento;

    /**
     * Order matters here: the folha is set first, initComponents must run before the value field's
     * document is replaced and before preencheFormulario writes into labels that only exist from
     * then on.
     */
    public CadVantagemDesconto(JDialog jDialogPai, VantagemDesconto vantagemDesconto, FolhaPagamento folhaPagamento, CadFolhaPagamento cadFolhaPagamento) {
        // Month and year for the superclass fall back to 0 when no unidadeGestora is set.
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());
        this.cadFolhaPagamento = cadFolhaPagamento;
        this.folhaPagamento = folhaPagamento;
        this.vantagemDesconto = vantagemDesconto;
        this.vantagemDesconto.setFolha(folhaPagamento);
        // Registers the owning dialog and this panel's controller with the superclass, which uses
        // them for cancelarOperacao and the window closing listener.
        super.setjDialogPai(jDialogPai, controller);
        initComponents();
        // Installed after initComponents because the field is only created there; the document
        // replaces the text field's default one, so any text set later passes through it.
        jTFValor.setDocument(new BigDecimalDocument());
        // An entry without competence gets the current unidadeGestora month and year, so the label
        // shows them; for example reference 3 of 2014 displays as "3/2014".
        if (vantagemDesconto.getAnoReferencia() == null || vantagemDesconto.getMesReferencia() == null) {
            vantagemDesconto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            vantagemDesconto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        }
        preencheFormulario(vantagemDesconto);
        // initComponents leaves the inputs disabled, so only an entry with a non-zero id opens
        // editable; one with id 0 stays read-only until Novo is pressed.
        if (vantagemDesconto.getId() != 0) {
            habilitarCampos(true);
        }
        addListenerWindowClosing();
    }

    /**
     * Copies the three editable inputs back into the entity; the value text is passed through
     * limpaFormatacaoMonetario before being stored.
     */
    private void preencheObjeto() {

        vantagemDesconto.setCodigoVantagemDesconto((CodigoVantagemDesconto) jCCodigoVantagemDesconto.getSelectedItem());
        vantagemDesconto.setValor(UtilsSagres.limpaFormatacaoMonetario(jTFValor.getText()));
        vantagemDesconto.setJustificativa(jTJustificativa.getText());
        vantagemDesconto.setFolha(folhaPagamento);
        // Competence is filled only when missing, so saving an existing entry keeps its original
        // month and year.
        if (vantagemDesconto.getMesReferencia() == null || vantagemDesconto.getAnoReferencia() == null) {
            vantagemDesconto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
            vantagemDesconto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        }
    }

    /**
     * Employee labels come from the folhaPagamento field, not the parameter; the parameter
     * supplies only competence, code, value and justification. Callers passing a blank instance
     * overwrite the competence label right after this call.
     */
    private void preencheFormulario(VantagemDesconto vantagemDesconto) {
        lblMesAnoCompetencia.setText(vantagemDesconto.getMesReferencia() + "/" + vantagemDesconto.getAnoReferencia());

        jLNomeServidor.setText(folhaPagamento.getServidor().getNome());
        jLMatriculaServidor.setText(folhaPagamento.getServidor().getMatricula());
        jLCPFServidor.setText(folhaPagamento.getServidor().getCpf());
        jLTipo.setText(folhaPagamento.getTipoFolha().toString());
        jLMesAnoFolha.setText(folhaPagamento.getMesFolha() + "/" + folhaPagamento.getAnoFolha());


        // Selection depends on the combo's items, which come from the bound code list, so this
        // must run after bindingGroup.bind().
        jCCodigoVantagemDesconto.setSelectedItem(vantagemDesconto.getCodigoVantagemDesconto());

        // A null value empties the field instead of formatting it, so a blank entry leaves no
        // previous value behind.
        if (vantagemDesconto.getValor() != null) {
            jTFValor.setText(vantagemDesconto.getValorFormatado());
        } else {
            jTFValor.setText(null);
        }

        jTJustificativa.setText(vantagemDesconto.getJustificativa());
    }

    /**
     * Builds and lays out all components, loads the code list and binds it to the combo; the fixed
     * 765 by 350 size applies to this panel.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // In a GUI builder at design time no query is created and the list is empty; at runtime
        // every code is fetched once, ordered by id, which sets the combo order.
        queryCodigoVantagemDesconto = Beans.isDesignTime() ? null : controller.
                getEntityManager().
                createQuery("Select cvd from CodigoVantagemDesconto cvd order by id");
        listCodigoVantagemDesconto = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryCodigoVantagemDesconto.getResultList());

        jBtSalvar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLCodigo = new JLabel();
        jLValor = new JLabel();
        jTFValor = new JTextField();
        jLJustificativa = new JLabel();
        lblCompetencia = new JLabel();
        lblMesAnoCompetencia = new JLabel();
        jTJustificativa = new JTextField();
        jCCodigoVantagemDesconto = new JComboBox<CodigoVantagemDesconto>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLNomeServidor = new JLabel();
        jLMatriculaServidor = new JLabel();
        jLTipo = new JLabel();
        jLCPF = new JLabel();
        jLCPFServidor = new JLabel();
        jLMesAno = new JLabel();
        jLMesAnoFolha = new JLabel();
        jTFMensagem = new JTextField();

        FormListener formListener = new FormListener();

        setMaximumSize(new Dimension(765, 350));
        setPreferredSize(new Dimension(765, 350));

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png")));
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");

        jBtSalvar.addActionListener(formListener);

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png")));
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");

        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png")));
        jBtRemover.setText("Remover");

        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");

        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 1), "Dados da Vantagem ou Desconto"));

        jLCodigo.setText("C\u00F3digo:");

        jLValor.setText("Valor:");

        // The value, justification and code inputs all start disabled; habilitarCampos turns them
        // on.
        jTFValor.setEnabled(false);

        jLJustificativa.setText("Justificativa de Não Utilização:");

        lblCompetencia.setText("Competência: ");

        jTJustificativa.setEnabled(false);

        jCCodigoVantagemDesconto.setEnabled(false);
        // The READ_WRITE combo binding makes listCodigoVantagemDesconto the source of the combo's
        // items.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listCodigoVantagemDesconto, jCCodigoVantagemDesconto);
        bindingGroup.addBinding(jComboBoxBinding);

        jCCodigoVantagemDesconto.addActionListener(formListener);

        jLabel1.setText("Nome:");

        jLabel2.setText("Matrícula:");

        jLabel3.setText("Tipo:");

        jLCPF.setText("CPF:");

        jLMesAno.setText("Mês/Ano:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGap(19, 19, 19).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLJustificativa).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jTJustificativa, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabel1).addComponent(jLCodigo).addComponent(jLabel2).addComponent(jLabel3).addComponent(jLValor)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jCCodigoVantagemDesconto, 0, 601, Short.MAX_VALUE).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLNomeServidor, GroupLayout.PREFERRED_SIZE, 473, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCompetencia))).addGap(0, 53, Short.MAX_VALUE))).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(jLTipo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jLMatriculaServidor, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE))).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLMesAno).addComponent(jLCPF)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLMesAnoFolha).addComponent(jLCPFServidor, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE))))))).addComponent(lblMesAnoCompetencia, GroupLayout.Alignment.TRAILING)).addGap(18, 18, 18)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addComponent(lblMesAnoCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jLNomeServidor)).addGap(18, 18, 18).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jLMatriculaServidor).addComponent(jLCPF).addComponent(jLCPFServidor)).addGap(18, 18, 18).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(jLTipo).addComponent(jLMesAno).addComponent(jLMesAnoFolha)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLCodigo).addComponent(jCCodigoVantagemDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(10, 10, 10)).addComponent(lblCompetencia)).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTFValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLValor)).addGap(14, 14, 14).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTJustificativa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLJustificativa)).addContainerGap()));

        // Read-only red status line; its text also serves as state, since Salvar checks it for the
        // removal marker.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jTFMensagem, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        // Gives Novo, Remover and Salvar the same width; Fechar is left out of the link.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(11, 11, 11).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE).addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Activates the combo binding; until this call the combo has no items to select.
        bindingGroup.bind();
    }

// Code for dispatching events from components to event handlers.
    private class FormListener implements java.awt.event.ActionListener {

        FormListener() {
        }

        /**
         * Routes each event by comparing its source with each component by identity; events from
         * other sources are ignored.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jCCodigoVantagemDesconto) {
                jCCodigoVantagemDescontoActionPerformed(evt);
            }
        }
    }

    /**
     * Stages a removal without committing it: the superclass's cancelarOperacao can stop the
     * action, and controller.remover returns error text or null.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }

        controller.setVantagemDesconto(vantagemDesconto);
        String erros = controller.remover();
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Operação Inválida", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Marks a pending change so leaving the panel goes through the superclass's confirmation,
        // then writes the marker text Salvar looks for; both strings must stay identical.
        super.setAlteracaoPendente(Boolean.TRUE);

        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void jBtNovoActionPerformed(ActionEvent evt) {
        // A removal staged by Remover is dropped, so that the next Salvar saves the new record
        // instead of committing the removal.
        controller.rollback();
        // Clearing the message also removes any removal marker, so the next Salvar takes the
        // normal validate and save path.
        jTFMensagem.setText("");
        // The new entity reaches the controller only in Salvar, through setVantagemDesconto, and
        // is inserted there when its id is zero.
        vantagemDesconto = new VantagemDesconto();
        habilitarCampos(true);
        // The form is cleared from a separate blank instance, not from the field just assigned;
        // the label shows the current competence, which the new record will get.
        preencheFormulario(new VantagemDesconto());
        lblMesAnoCompetencia.setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());
        // Marks the new, still empty entry as a pending change so closing without saving asks
        // first.
        super.setAlteracaoPendente(Boolean.TRUE);
    }

    /**
     * Two paths: when the status line holds the removal marker, the staged removal is committed;
     * otherwise the form is saved as an insert or update.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {

        // Exact text comparison with the message set in jBtRemoverActionPerformed; any change to
        // either string disables this path.
        if (jTFMensagem.getText().equals("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.")) {
            controller.salvarTransacao();
            definirSucessoOperacao();

            // After a committed removal the form shows a blank entry with the current competence;
            // the inputs keep whatever enabled state they had.
            vantagemDesconto = new VantagemDesconto();
            preencheFormulario(new VantagemDesconto());
            lblMesAnoCompetencia.setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());
            return;
        }

        // Form values must be in the entity before the controller validates it.
        preencheObjeto();
        controller.setVantagemDesconto(vantagemDesconto);

        try {
            // Validation errors stop the save with a dialog and leave the form and pending flag as
            // they are.
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // An id of 0 marks an entry not yet persisted, so it is inserted; any other id is
            // updated.
            if (vantagemDesconto.getId() != 0) {
                controller.atualizar();
            } else {
                controller.salvar();
            }

            definirSucessoOperacao();
            // After a successful save the inputs are locked; Novo enables them again.
            habilitarCampos(false);

        } catch (RollbackException ex) {
            log.error(this.getClass().getName()
                    + " - metodo jBtSalvarActionPerformed", ex);
            super.setAlteracaoPendente(false);
            controller.rollback();
            JOptionPane.showMessageDialog(this, "Atenção! Você não pode repetir o código da Vantagem ou desconto.", "Dados incorretos", JOptionPane.ERROR_MESSAGE);
        } catch (HibernateException ex) {
            java.util.logging.Logger.getLogger(CadVantagemDesconto.class.getName()).log(Level.SEVERE, null, ex);
            super.setAlteracaoPendente(false);
            controller.rollback();
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(CadVantagemDesconto.class.getName()).log(Level.SEVERE, null, ex);
            super.setAlteracaoPendente(false);
            controller.rollback();
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Remembers the parent table's selected row index, restarts the transaction and reloads the
     * parent, then reselects the same index; for example row 2 is selected again after the reload,
     * whichever record now sits there.
     */
    private void definirSucessoOperacao() {
        int ultimaFolhaSelecionada;
        ultimaFolhaSelecionada = cadFolhaPagamento.getMasterTable().getSelectedRow();
        // Leaves the entity manager with an active transaction either way: an active one is rolled
        // back and begun again, otherwise one is simply begun.
        if (this.controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().getTransaction().begin();
        } else {
            controller.getEntityManager().getTransaction().begin();
        }
        cadFolhaPagamento.recuperaSessao();
        cadFolhaPagamento.getMasterTable().changeSelection(ultimaFolhaSelecionada, 0, false, false);
        // Clears the pending flag so the panel can close without a confirmation.
        super.setAlteracaoPendente(false);
        jTFMensagem.setText("Transação concluída com sucesso.");
    }

    /**
     * Closes only when the superclass's cancelarOperacao allows it, dropping the parent reference
     * before dispose.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        cadFolhaPagamento = null;
        super.dispose();
    }

    private void jCCodigoVantagemDescontoActionPerformed(ActionEvent evt) {
    }

    /**
     * Exposes the parent frame held by the superclass.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Enables or disables only the three editable inputs; the buttons are not affected.
     */
    private void habilitarCampos(boolean valor) {
        jCCodigoVantagemDesconto.setEnabled(valor);
        jTFValor.setEnabled(valor);
        jTJustificativa.setEnabled(valor);

    }
    // Variables declaration - do not modify 
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    /**
     * Raw type; its items are the CodigoVantagemDesconto instances from
     * listCodigoVantagemDesconto, which preencheObjeto casts back.
     */
    private JComboBox jCCodigoVantagemDesconto;
    private JLabel jLCPF;
    private JLabel jLCPFServidor;
    private JLabel jLCodigo;
    private JLabel jLJustificativa;
    private JLabel jLMatriculaServidor;
    private JLabel jLMesAno;
    private JLabel jLMesAnoFolha;
    private JLabel jLNomeServidor;
    private JLabel jLTipo;
    private JLabel jLValor;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JTextField jTFMensagem;
    private JTextField jTFValor;
    private JTextField jTJustificativa;
    private JLabel lblCompetencia;
    private JLabel lblMesAnoCompetencia;
    /**
     * Observable list filled from the query at construction; the combo binding reads its items
     * from here.
     */
    private List<CodigoVantagemDesconto> listCodigoVantagemDesconto;
    private Query queryCodigoVantagemDesconto;
    private BindingGroup bindingGroup;
    // End of variables declaration 
}
