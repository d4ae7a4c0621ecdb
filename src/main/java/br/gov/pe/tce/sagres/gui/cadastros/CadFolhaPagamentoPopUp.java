/*
 * Provides the editing panel for one payroll entry (FolhaPagamento), which can create, update or
 * remove an entry through FolhaPagamentoController. The constructor opens a transaction on the
 * controller's entity manager and builds the widgets, loading the servant, position, payroll-type
 * and funding-source lookups through that same manager. It then copies the chosen entry into the
 * fields with preencheFormulario, and Salvar copies the fields back with preencheObjeto before the
 * controller validates and persists the entry. After a successful save, and when the parent window
 * closes, the static cadFolhaPagamento screen is asked to reload. The red status field also acts
 * as state: while it shows the removal prompt, the next Salvar commits the removal instead of
 * saving the form.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.FolhaPagamentoController;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoFolha;
import br.gov.pe.tce.sagres.entity.v2014.TipoFonteRecurso;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.BigDecimalDocument;
import br.gov.pe.tce.sagres.utilssagres.IntegerDocument;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Relies on TceJPanel for the parent dialog or frame, the pending-change flag
 * (setAlteracaoPendente), the discard confirmation (cancelarOperacao) and dispose; the month and
 * year passed to its constructor come from the current management unit.
 */
public class CadFolhaPagamentoPopUp extends TceJPanel {

    /**
     * Owns the entity manager used for the lookup queries, the server search and every persistence
     * call, so all entities shown in the combo boxes and the edited entry come from this one
     * controller.
     */
    private FolhaPagamentoController controller = new FolhaPagamentoController();
    private Logger log = Logger.getLogger(CadFolhaPagamentoPopUp.class);
    /**
     * Built once per panel with the management unit's description, or null when no unit is
     * selected; each failure branch of Salvar passes its exception here as well as to the log.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());

    /**
     * Static, so it is shared by every instance of this panel: each new panel overwrites it and
     * Fechar sets it to null. definirSucessoOperacao and the window-closing listener dereference
     * it, so it must still hold the parent screen when either of them runs.
     */
    public static CadFolhaPagamento cadFolhaPagamento = null;

    /**
     * Set to true only by Novo; nothing in this class sets it back to false or reads it.
     */
    public boolean folhaNova = false;
    public Principal principal = null;

    /**
     * The entry being edited. preencheObjeto writes the form into it, and its id decides between
     * update (non-zero) and insert (zero) in Salvar.
     */
    private FolhaPagamento folhaPagamento;

    /**
     * jd becomes the parent dialog; folha is the entry to edit, or null to start a blank one;
     * cadFolha is stored in the static field and is refreshed after successful saves.
     */
    public CadFolhaPagamentoPopUp(JDialog jd, FolhaPagamento folha, CadFolhaPagamento cadFolha) {

        // The null guards only affect the month and year passed to the superclass. The
        // new-record branch below reads Principal.unidadeGestora directly, so a dialog for a new
        // record needs it to be set before construction.
        super((Principal.unidadeGestora == null?0:Principal.unidadeGestora.getMesReferencia()),
                (Principal.unidadeGestora == null?0:Principal.unidadeGestora.getAnoReferencia()));

        // Opened before initComponents so that the lookup queries and the later saves all run
        // inside this transaction. It is skipped in the GUI builder, which has no entity manager.
        if (!java.beans.Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }

        // initComponents also assigns a blank FolhaPagamento to folhaPagamento, so the branch
        // below must run after this call, or the entry passed in would be replaced.
        initComponents();

        // The text fields only exist after initComponents, so their documents can only be swapped
        // here. They must also be swapped before preencheFormulario, because setting a new
        // document discards any text already in the field.
        jTFCargaHoraria.setDocument(new IntegerDocument());
        jTFMes.setDocument(new IntegerDocument());
        jTFAno.setDocument(new IntegerDocument());

        jTFBCContPrevFormatado.setDocument(new BigDecimalDocument());
        jTFBCImpostoRenda.setDocument(new BigDecimalDocument());

        // Stored before setjDialogPai and addListenerWindowClosing, since the closing listener
        // reads this static reference when the window closes.
        cadFolhaPagamento = cadFolha;

        // Must come before addListenerWindowClosing, which finds the window to listen on through
        // getjDialogPai.
        super.setjDialogPai(jd, controller);

        // The remove button's enabled state is bound inside initComponents; this explicit
        // setEnabled(true) runs after that binding, so an existing entry can always be removed.
        if (folha != null) {
            folhaPagamento = folha;
            jBtRemover.setEnabled(true);
            jLabel2.setText(folha.getMesReferencia()+"/"+folha.getAnoReferencia());
        } else {
            folhaPagamento = new FolhaPagamento();
            jLabel2.setText(Principal.unidadeGestora.getMesReferencia()+"/"+Principal.unidadeGestora.getAnoReferencia());
        }

        // For a blank entry every value is null, so the text fields stay empty and each combo box
        // has its selection set to null.
        preencheFormulario(folhaPagamento);
        controlaSelecaoMasterTable();
        // Registered last, once the parent dialog and the static parent reference are both in
        // place.
        addListenerWindowClosing();

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Each lookup runs once, during construction; the ObservableCollections wrappers let the
        // combo-box bindings follow later changes to the lists, which the server search relies on.
        queryTipo = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select tf from TipoFolha tf order by tf.numero"); // NOI18N
        listTipoFolha = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryTipo.getResultList());
        queryCargo = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select c from Cargo c order by c.nome"); // NOI18N
        listCargo = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryCargo.getResultList());
        queryServidor = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select s from Servidor s order by s.nome"); // NOI18N
        listServidor = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryServidor.getResultList());
        queryTipoFonteRecurso = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select tfr from TipoFonteRecurso tfr order by tfr.numero"); // NOI18N
        listTipoFonteRecurso = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryTipoFonteRecurso.getResultList());
        // Overwritten by the constructor right after this method returns.
        folhaPagamento = new FolhaPagamento();
        jBtSalvar = new javax.swing.JButton();
        jBtNovo = new javax.swing.JButton();
        jBtRemover = new javax.swing.JButton();
        jBtFechar = new javax.swing.JButton();
        jPFolhaPagamento = new javax.swing.JPanel();
        jLNomeServidor = new javax.swing.JLabel();
        jCBServidor = new javax.swing.JComboBox();
        jLCargo = new javax.swing.JLabel();
        jCBCargo = new javax.swing.JComboBox();
        jLCargoCargaHoraria = new javax.swing.JLabel();
        jTFCargaHoraria = new javax.swing.JTextField();
        jPLotacao = new javax.swing.JPanel();
        jLTipoFolha = new javax.swing.JLabel();
        jCBTipoFolha = new javax.swing.JComboBox();
        jLMesAno = new javax.swing.JLabel();
        jLbarra = new javax.swing.JLabel();
        jTFAno = new javax.swing.JTextField();
        jTFMes = new javax.swing.JTextField();
        jLBCContPrev = new javax.swing.JLabel();
        jTFBCContPrevFormatado = new javax.swing.JTextField();
        jLBCImpostoRenda = new javax.swing.JLabel();
        jTFBCImpostoRenda = new javax.swing.JTextField();
        jLFonteRecurso = new javax.swing.JLabel();
        jCBFonteRecurso = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTFMensagem = new javax.swing.JTextField();
        jPPesquisarServidor = new javax.swing.JPanel();
        jTFNomeServidorPesquisa = new javax.swing.JTextField();
        jLNomeServidorPesquisa = new javax.swing.JLabel();
        jLCPFServidorPesquisa = new javax.swing.JLabel();
        jTFCPFServidorPesquisa = new javax.swing.JTextField();
        jTFMatriculaServidorPesquisa = new javax.swing.JTextField();
        jLMatriculaServidorPesquisa = new javax.swing.JLabel();
        jBPesquisarServidor = new javax.swing.JButton();

        FormListener formListener = new FormListener();

        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setPreferredSize(new java.awt.Dimension(1040, 450));

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        // READ binding from a table created on this line to the button's enabled property; it only
        // takes effect at bindingGroup.bind(), and the constructor sets the button's state again
        // afterwards.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, new JTable(), org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jBtRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPFolhaPagamento.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Folha de Pagamento"));

        jLNomeServidor.setText("Servidor:");

        // READ_WRITE binding of listServidor to the server combo box; because it holds this list
        // instance, the search must change the list's contents in place instead of assigning a new
        // list.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listServidor, jCBServidor);
        bindingGroup.addBinding(jComboBoxBinding);

        jLCargo.setText("Cargo:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listCargo, jCBCargo);
        bindingGroup.addBinding(jComboBoxBinding);

        jLCargoCargaHoraria.setText("Carga Horária Semanal:");

        jTFCargaHoraria.addActionListener(formListener);

        jPLotacao.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Lotação"));

        jLTipoFolha.setText("Tipo Folha:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listTipoFolha, jCBTipoFolha);
        bindingGroup.addBinding(jComboBoxBinding);

        jCBTipoFolha.addActionListener(formListener);

        jLMesAno.setText("Mês/Ano:");

        jLbarra.setText("/");

        jLBCContPrev.setText("Base Cálculo Contribuição Previdenciária");

        jTFBCContPrevFormatado.addActionListener(formListener);

        jLBCImpostoRenda.setText("Base Cálculo Imposto de Renda:");

        jTFBCImpostoRenda.addActionListener(formListener);

        javax.swing.GroupLayout jPLotacaoLayout = new javax.swing.GroupLayout(jPLotacao);
        jPLotacao.setLayout(jPLotacaoLayout);
        jPLotacaoLayout.setHorizontalGroup(
            jPLotacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPLotacaoLayout.createSequentialGroup()
                .addGroup(jPLotacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPLotacaoLayout.createSequentialGroup()
                        .addGap(42, 42, 42)
                        .addComponent(jLTipoFolha)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBTipoFolha, javax.swing.GroupLayout.PREFERRED_SIZE, 214, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 472, Short.MAX_VALUE)
                        .addComponent(jLMesAno)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFMes, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLbarra)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFAno, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPLotacaoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLBCContPrev)
                        .addGap(18, 18, 18)
                        .addComponent(jTFBCContPrevFormatado, javax.swing.GroupLayout.PREFERRED_SIZE, 168, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 227, Short.MAX_VALUE)
                        .addComponent(jLBCImpostoRenda)
                        .addGap(18, 18, 18)
                        .addComponent(jTFBCImpostoRenda, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(36, 36, 36))
        );
        jPLotacaoLayout.setVerticalGroup(
            jPLotacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGroup(jPLotacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBTipoFolha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLTipoFolha)
                    .addComponent(jLMesAno)
                    .addComponent(jLbarra)
                    .addComponent(jTFAno, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFMes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPLotacaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLBCContPrev)
                    .addComponent(jTFBCContPrevFormatado, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLBCImpostoRenda)
                    .addComponent(jTFBCImpostoRenda, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLFonteRecurso.setText("Fonte de Recurso:");

        jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listTipoFonteRecurso, jCBFonteRecurso);
        bindingGroup.addBinding(jComboBoxBinding);

        jLabel1.setText("Competência:");

        // Its source is also a table created on this line; the constructor then sets jLabel2's
        // text directly to the entry's (or the unit's) reference month/year.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, new JTable(), org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia} / ${selectedElement.anoReferencia}"), jLabel2, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        javax.swing.GroupLayout jPFolhaPagamentoLayout = new javax.swing.GroupLayout(jPFolhaPagamento);
        jPFolhaPagamento.setLayout(jPFolhaPagamentoLayout);
        jPFolhaPagamentoLayout.setHorizontalGroup(
            jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPFolhaPagamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLNomeServidor)
                    .addComponent(jLFonteRecurso)
                    .addComponent(jLCargo))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPFolhaPagamentoLayout.createSequentialGroup()
                        .addComponent(jCBFonteRecurso, 0, 494, Short.MAX_VALUE)
                        .addGap(111, 111, 111)
                        .addComponent(jLCargoCargaHoraria)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jTFCargaHoraria, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(23, 23, 23))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPFolhaPagamentoLayout.createSequentialGroup()
                        .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jCBCargo, javax.swing.GroupLayout.Alignment.LEADING, 0, 891, Short.MAX_VALUE)
                            .addComponent(jCBServidor, 0, 891, Short.MAX_VALUE))
                        .addContainerGap())))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPFolhaPagamentoLayout.createSequentialGroup()
                .addContainerGap(851, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addGap(83, 83, 83))
            .addComponent(jPLotacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPFolhaPagamentoLayout.setVerticalGroup(
            jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPFolhaPagamentoLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLNomeServidor)
                    .addComponent(jCBServidor, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBCargo, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLCargo))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPFolhaPagamentoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jTFCargaHoraria, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLCargoCargaHoraria)
                        .addComponent(jLFonteRecurso))
                    .addComponent(jCBFonteRecurso, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPLotacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Read-only status line. Its text is compared exactly in jBtSalvarActionPerformed, so the
        // removal prompt written by jBtRemoverActionPerformed must stay identical in both places.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jPPesquisarServidor.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Filtro de Servidor e Pensionista"));

        jTFNomeServidorPesquisa.addActionListener(formListener);
        jTFNomeServidorPesquisa.addKeyListener(formListener);

        jLNomeServidorPesquisa.setText("Nome:");

        jLCPFServidorPesquisa.setText("CPF:");

        jTFCPFServidorPesquisa.addActionListener(formListener);
        jTFCPFServidorPesquisa.addKeyListener(formListener);

        jTFMatriculaServidorPesquisa.addActionListener(formListener);
        jTFMatriculaServidorPesquisa.addKeyListener(formListener);

        jLMatriculaServidorPesquisa.setText("Matrícula:");

        jBPesquisarServidor.setText("Buscar");
        jBPesquisarServidor.addActionListener(formListener);

        javax.swing.GroupLayout jPPesquisarServidorLayout = new javax.swing.GroupLayout(jPPesquisarServidor);
        jPPesquisarServidor.setLayout(jPPesquisarServidorLayout);
        jPPesquisarServidorLayout.setHorizontalGroup(
            jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(jLCPFServidorPesquisa)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFCPFServidorPesquisa, javax.swing.GroupLayout.PREFERRED_SIZE, 184, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(139, 139, 139)
                        .addComponent(jLMatriculaServidorPesquisa)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFMatriculaServidorPesquisa, javax.swing.GroupLayout.PREFERRED_SIZE, 184, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 332, Short.MAX_VALUE)
                        .addComponent(jBPesquisarServidor))
                    .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                        .addComponent(jLNomeServidorPesquisa)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFNomeServidorPesquisa, javax.swing.GroupLayout.DEFAULT_SIZE, 955, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPPesquisarServidorLayout.setVerticalGroup(
            jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFNomeServidorPesquisa, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLNomeServidorPesquisa))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jTFCPFServidorPesquisa, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLCPFServidorPesquisa))
                    .addGroup(jPPesquisarServidorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jTFMatriculaServidorPesquisa, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLMatriculaServidorPesquisa)
                        .addComponent(jBPesquisarServidor)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPFolhaPagamento, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPPesquisarServidor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTFMensagem, javax.swing.GroupLayout.DEFAULT_SIZE, 1020, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives Novo, Remover and Salvar the same width; Fechar keeps its own size.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPPesquisarServidor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPFolhaPagamento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTFMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtFechar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(201, Short.MAX_VALUE))
        );

        // Activates every binding collected above, and only at this point are the combo boxes
        // filled from the lookup lists.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Single listener for all widgets; it dispatches each event to the matching handler by
     * comparing the event source with each field, so a new widget needs both an
     * addActionListener/addKeyListener call and a branch here.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadFolhaPagamentoPopUp.this.jBtSalvarActionPerformed(evt);
            }
            else if (evt.getSource() == jBtNovo) {
                CadFolhaPagamentoPopUp.this.jBtNovoActionPerformed(evt);
            }
            else if (evt.getSource() == jBtRemover) {
                CadFolhaPagamentoPopUp.this.jBtRemoverActionPerformed(evt);
            }
            else if (evt.getSource() == jBtFechar) {
                CadFolhaPagamentoPopUp.this.jBtFecharActionPerformed(evt);
            }
            else if (evt.getSource() == jTFCargaHoraria) {
                CadFolhaPagamentoPopUp.this.jTFCargaHorariaActionPerformed(evt);
            }
            else if (evt.getSource() == jCBTipoFolha) {
                CadFolhaPagamentoPopUp.this.jCBTipoFolhaActionPerformed(evt);
            }
            else if (evt.getSource() == jTFBCContPrevFormatado) {
                CadFolhaPagamentoPopUp.this.jTFBCContPrevFormatadoActionPerformed(evt);
            }
            else if (evt.getSource() == jTFBCImpostoRenda) {
                CadFolhaPagamentoPopUp.this.jTFBCImpostoRendaActionPerformed(evt);
            }
            else if (evt.getSource() == jTFNomeServidorPesquisa) {
                CadFolhaPagamentoPopUp.this.jTFNomeServidorPesquisaActionPerformed(evt);
            }
            else if (evt.getSource() == jTFCPFServidorPesquisa) {
                CadFolhaPagamentoPopUp.this.jTFCPFServidorPesquisaActionPerformed(evt);
            }
            else if (evt.getSource() == jTFMatriculaServidorPesquisa) {
                CadFolhaPagamentoPopUp.this.jTFMatriculaServidorPesquisaActionPerformed(evt);
            }
            else if (evt.getSource() == jBPesquisarServidor) {
                CadFolhaPagamentoPopUp.this.jBPesquisarServidorActionPerformed(evt);
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        /**
         * Key releases are forwarded only for the three search fields; keyPressed and keyTyped are
         * ignored.
         */
        public void keyReleased(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == jTFNomeServidorPesquisa) {
                CadFolhaPagamentoPopUp.this.jTFNomeServidorPesquisaKeyReleased(evt);
            }
            else if (evt.getSource() == jTFCPFServidorPesquisa) {
                CadFolhaPagamentoPopUp.this.jTFCPFServidorPesquisaKeyReleased(evt);
            }
            else if (evt.getSource() == jTFMatriculaServidorPesquisa) {
                CadFolhaPagamentoPopUp.this.jTFMatriculaServidorPesquisaKeyReleased(evt);
            }
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * Stops if the user declines to discard pending changes. Otherwise the controller is given the
     * current entry and asked to remove it, and the removal is only committed by the next Salvar,
     * which detects it through the status text.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtRemoverActionPerformed

        if (!super.cancelarOperacao()) {
            return;
        }
        // The controller is given the entry first because remover acts on the entry it currently
        // holds.
        controller.setFolhaPagamento(folhaPagamento);
        controller.remover();
        super.setAlteracaoPendente(Boolean.TRUE);
        // This exact text is the flag that makes jBtSalvarActionPerformed call salvarTransacao
        // instead of saving the form; changing it here without changing the comparison there
        // breaks removal.
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }//GEN-LAST:event_jBtRemoverActionPerformed

    /**
     * Starts a blank entry after the discard check. The id of the new entry is 0, so the next
     * Salvar inserts it and fills its year/month and reference period.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtNovoActionPerformed
        if (!cancelarOperacao()) {
            return;
        }
        
        folhaNova = true;

        // folhaPagamento and the controller get two separate blank instances; Salvar later hands
        // folhaPagamento to the controller with setFolhaPagamento before validating, so the one in
        // the field is the one saved.
        folhaPagamento = new FolhaPagamento();
        controller.setFolhaPagamento(new FolhaPagamento());
        controller.initialize();
        // Fields whose value on the blank entry is null are not cleared, so text typed into the
        // year, month, base and hours fields for the previous entry stays visible; the combo-box
        // selections are set to null.
        preencheFormulario(new FolhaPagamento());
        jBtRemover.setEnabled(false);
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }//GEN-LAST:event_jBtNovoActionPerformed

    /**
     * Enables every input and copies each non-null value of f into its widget; null values leave
     * the text field's current content untouched, while each combo box's selection is always set
     * to f's value, null included.
     */
    private void preencheFormulario(FolhaPagamento f) {

        jTFAno.setEnabled(true);
        if (f.getAnoFolha() != null) {
            jTFAno.setText(f.getAnoFolha().toString());
        }
        
        jTFMes.setEnabled(true);
        if (f.getMesFolha() != null) {
            jTFMes.setText(f.getMesFolha().toString());
        }

        jBPesquisarServidor.setEnabled(true);
        
        jTFBCContPrevFormatado.setEnabled(true);
        if (f.getBcContribPrevidenciaria() != null) {
            jTFBCContPrevFormatado.setText(f.getBcContribPrevidenciariaFormatada());
        }

        jTFBCImpostoRenda.setEnabled(true);
        if (f.getBcImpostoRenda() != null) {
            jTFBCImpostoRenda.setText(f.getBcImpostoRendaFormatado());
        }

        jTFCPFServidorPesquisa.setEnabled(true);
        jTFNomeServidorPesquisa.setEnabled(true);
        jTFMatriculaServidorPesquisa.setEnabled(true);
        
        jTFCargaHoraria.setEnabled(true);
        if (f.getCargaHoraria() != null) {
            jTFCargaHoraria.setText(f.getCargaHoraria().toString());
        }
        
        jCBCargo.setEnabled(true);
        // setSelectedItem selects the value only if the combo box's model holds an equal object;
        // the lookup entities and the edited entry come from the same controller.
        jCBCargo.setSelectedItem(f.getCargo());

        jCBFonteRecurso.setEnabled(true);
        jCBFonteRecurso.setSelectedItem(f.getFonteRecurso());
        
        jCBServidor.setEnabled(true);
        jCBServidor.setSelectedItem(f.getServidor());

        jCBTipoFolha.setEnabled(true);
        jCBTipoFolha.setSelectedItem(f.getTipoFolha());
    }

    /**
     * Copies the widgets into folhaPagamento. Any NumberFormatException from the hours field or
     * the income-tax base reaches the generic catch in Salvar, which shows the failure message
     * without saving.
     */
    private void preencheObjeto() {

        // Year, month and reference period are written only for a new entry (id 0); an existing
        // entry keeps its stored values even if the year and month fields were edited. Example: a
        // new entry with Ano "2020", Mes "3" gets anoFolha 2020 and mesFolha 3, plus the unit's
        // reference month/year.
        if (folhaPagamento.getId() == 0) {
            folhaPagamento.setAnoFolha(new Integer(jTFAno.getText()));
            folhaPagamento.setMesFolha(new Integer(jTFMes.getText()));
            folhaPagamento.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            folhaPagamento.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        }

        // Written for new and existing entries alike, so saving an existing entry reassigns it to
        // the currently selected unit.
        folhaPagamento.setUnidadeGestora(Principal.unidadeGestora);
        
        // A value in the social-security base that cannot be parsed is ignored, and the entry
        // keeps its previous value; for a new entry that previous value is whatever the blank
        // FolhaPagamento holds.
        try {
            folhaPagamento.setBcContribPrevidenciaria(UtilsSagres.limpaFormatacaoMonetario(jTFBCContPrevFormatado.getText()));
        } catch (NumberFormatException e) {
        }

        // Unlike the line above, a parse failure here is not caught and aborts the save.
        folhaPagamento.setBcImpostoRenda(UtilsSagres.limpaFormatacaoMonetario(jTFBCImpostoRenda.getText()));

        // new Integer("") throws NumberFormatException, so an empty hours field stops the save
        // with "Não foi possível efetivar operação.".
        folhaPagamento.setCargaHoraria(new Integer(jTFCargaHoraria.getText()));
        
        folhaPagamento.setCargo((Cargo) jCBCargo.getSelectedItem());

        folhaPagamento.setFonteRecurso((TipoFonteRecurso) jCBFonteRecurso.getSelectedItem());
        
        folhaPagamento.setServidor((Servidor) jCBServidor.getSelectedItem());

        folhaPagamento.setTipoFolha((TipoFolha) jCBTipoFolha.getSelectedItem());

    }

    /**
     * Two paths: committing a pending removal, or saving the form. Validation errors and
     * controller-reported errors show a dialog and return early, leaving the pending flag set;
     * exceptions clear the flag and write a failure message.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtSalvarActionPerformed

        try {
            
            // Removal path, chosen by the status text that jBtRemoverActionPerformed set.
            // salvarTransacao returns an error message or null; on success the status changes, so
            // the following Salvar takes the save path.
            if (jTFMensagem.getText().equals("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.")) {
                String erro = controller.salvarTransacao();
                if (erro != null) {
                    JOptionPane.showMessageDialog(this, erro, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                definirSucessoOperacao();
                // After a committed removal the panel switches to a blank entry, and the next
                // Salvar inserts it.
                folhaPagamento = new FolhaPagamento();
                preencheFormulario(new FolhaPagamento());
                return;
            }
            
            // Runs before validation, so validateEntity sees the values just copied from the form.
            preencheObjeto();

            controller.setFolhaPagamento(folhaPagamento);
            String erros = controller.validateEntity();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // An id of zero means the entry was never persisted, so salvar inserts it; any other
            // id is updated through atualizar.
            if (folhaPagamento.getId() != 0) {
                controller.atualizar();
            } else {
                controller.salvar();
            }
            definirSucessoOperacao();
        } catch (RollbackException rex) {
            // RollbackException extends PersistenceException, so this catch has to come before the
            // next one, or the code would not compile; rollbacks are always reported as
            // duplicates.
            rex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // This calls the panel's own private recuperaSessao, not the parent screen's.
            recuperaSessao();
            super.setAlteracaoPendente(Boolean.FALSE);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            cve.printStackTrace();
            // The duplicate message appears only when the cause's class is exactly
            // ConstraintViolationException (equals, not instanceof); other persistence failures
            // get only the status text.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
		JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(Boolean.FALSE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Catches everything else, including the NumberFormatException thrown by
            // preencheObjeto.
            e.printStackTrace();
            super.setAlteracaoPendente(Boolean.FALSE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }//GEN-LAST:event_jBtSalvarActionPerformed

    /**
     * Shared success step for insert, update and removal; it clears the pending flag and asks the
     * parent screen to reload, which throws NullPointerException if cadFolhaPagamento is null.
     */
    private void definirSucessoOperacao() {
        super.setAlteracaoPendente(Boolean.FALSE);
        // Goes through the static reference, so it refreshes whichever screen the most recently
        // built panel registered.
        cadFolhaPagamento.recuperaSessao();
        jTFMensagem.setText("Transação concluída com sucesso.");
    }

    /**
     * Closes only after the discard check succeeds; the static parent reference is cleared before
     * dispose.
     */
    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed
        if (super.cancelarOperacao()) {
            // After this, definirSucessoOperacao and the closing listener of any panel still open
            // would find no parent screen.
            CadFolhaPagamentoPopUp.cadFolhaPagamento = null;
            super.dispose();
        }
    }//GEN-LAST:event_jBtFecharActionPerformed

    private void jCBTipoFolhaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCBTipoFolhaActionPerformed
    }//GEN-LAST:event_jCBTipoFolhaActionPerformed

    private void jTFCargaHorariaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFCargaHorariaActionPerformed
    }//GEN-LAST:event_jTFCargaHorariaActionPerformed

    private void jTFNomeServidorPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFNomeServidorPesquisaActionPerformed
    }//GEN-LAST:event_jTFNomeServidorPesquisaActionPerformed

    private void jTFNomeServidorPesquisaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTFNomeServidorPesquisaKeyReleased
    }//GEN-LAST:event_jTFNomeServidorPesquisaKeyReleased

    private void jTFCPFServidorPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFCPFServidorPesquisaActionPerformed
    }//GEN-LAST:event_jTFCPFServidorPesquisaActionPerformed

    private void jTFCPFServidorPesquisaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTFCPFServidorPesquisaKeyReleased
    }//GEN-LAST:event_jTFCPFServidorPesquisaKeyReleased

    private void jTFMatriculaServidorPesquisaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFMatriculaServidorPesquisaActionPerformed
    }//GEN-LAST:event_jTFMatriculaServidorPesquisaActionPerformed

    private void jTFMatriculaServidorPesquisaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTFMatriculaServidorPesquisaKeyReleased
    }//GEN-LAST:event_jTFMatriculaServidorPesquisaKeyReleased

    /**
     * Replaces the server combo box's list with servers whose field matches the filter text; the
     * other lookups are not affected.
     */
    private void jBPesquisarServidorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBPesquisarServidorActionPerformed
        
        // the last filled field decides the filter
        String condicao = "";
        String filtro = null;
        if (!jTFNomeServidorPesquisa.getText().trim().equals("")) {
            // Name and matrícula match anywhere in the value (wildcards on both sides); the
            // emptiness test uses the trimmed text but the pattern keeps the spaces, so " ana"
            // becomes "% ana%".
            condicao = "where s.nome like :filtro ";
            filtro = "%"+jTFNomeServidorPesquisa.getText()+"%";
        }
        if (!jTFMatriculaServidorPesquisa.getText().trim().equals("")) {
            condicao = "where s.matricula like :filtro ";
            filtro = "%"+jTFMatriculaServidorPesquisa.getText()+"%";
        }
        if (!jTFCPFServidorPesquisa.getText().trim().equals("")) {
            condicao = "where s.cpf like :filtro ";
            // CPF is checked last and so wins over the other fields, and it is matched only as a
            // prefix. Example: name "ana" and CPF "123" give "where s.cpf like :filtro" with
            // filtro "123%".
            filtro = jTFCPFServidorPesquisa.getText()+"%";
        }
        
        // With every field empty condicao stays "" and filtro null, so all servers are loaded and
        // no parameter is set; the filter text is bound as a parameter, not concatenated into the
        // query.
        Query query = controller.getEntityManager().createQuery("SELECT s FROM Servidor s "+condicao+" order by s.nome");
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        List<Servidor> lista = query.getResultList();
        // Cleared and refilled in place so the combo-box binding, which holds this list instance,
        // shows the new servers.
        listServidor.clear();
        listServidor.addAll(lista);
    }//GEN-LAST:event_jBPesquisarServidorActionPerformed

    private void jTFBCContPrevFormatadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFBCContPrevFormatadoActionPerformed
    }//GEN-LAST:event_jTFBCContPrevFormatadoActionPerformed

    private void jTFBCImpostoRendaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFBCImpostoRendaActionPerformed
    }//GEN-LAST:event_jTFBCImpostoRendaActionPerformed

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Listens on the parent frame if there is one, otherwise on the parent dialog, never on both;
     * closing either refreshes the parent screen through the static reference. With neither set,
     * nothing is registered.
     */
    @Override
    public void addListenerWindowClosing() {
        if (this.getJFramePai() != null) {
            this.getJFramePai().addWindowListener(new java.awt.event.WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    // Reads cadFolhaPagamento when the window closes, not when the listener is
                    // added, so it uses whatever screen is registered at that moment.
                    cadFolhaPagamento.recuperaSessao();
                }
            });
        }else if (this.getjDialogPai() != null) {
            this.getjDialogPai().addWindowListener(new java.awt.event.WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    cadFolhaPagamento.recuperaSessao();
                }
            });
        }
    }

    /**
     * Exposes the inherited parent frame; it returns null when the panel was opened in a dialog.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * The target of the call in the RollbackException branch of Salvar; it is separate from
     * cadFolhaPagamento.recuperaSessao.
     */
    private void recuperaSessao() {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBPesquisarServidor;
    private javax.swing.JButton jBtFechar;
    private javax.swing.JButton jBtNovo;
    private javax.swing.JButton jBtRemover;
    private javax.swing.JButton jBtSalvar;
    private javax.swing.JComboBox jCBCargo;
    private javax.swing.JComboBox jCBFonteRecurso;
    private javax.swing.JComboBox jCBServidor;
    private javax.swing.JComboBox jCBTipoFolha;
    private javax.swing.JLabel jLBCContPrev;
    private javax.swing.JLabel jLBCImpostoRenda;
    private javax.swing.JLabel jLCPFServidorPesquisa;
    private javax.swing.JLabel jLCargo;
    private javax.swing.JLabel jLCargoCargaHoraria;
    private javax.swing.JLabel jLFonteRecurso;
    private javax.swing.JLabel jLMatriculaServidorPesquisa;
    private javax.swing.JLabel jLMesAno;
    private javax.swing.JLabel jLNomeServidor;
    private javax.swing.JLabel jLNomeServidorPesquisa;
    private javax.swing.JLabel jLTipoFolha;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLbarra;
    private javax.swing.JPanel jPFolhaPagamento;
    private javax.swing.JPanel jPLotacao;
    private javax.swing.JPanel jPPesquisarServidor;
    private javax.swing.JTextField jTFAno;
    private javax.swing.JTextField jTFBCContPrevFormatado;
    private javax.swing.JTextField jTFBCImpostoRenda;
    private javax.swing.JTextField jTFCPFServidorPesquisa;
    private javax.swing.JTextField jTFCargaHoraria;
    private javax.swing.JTextField jTFMatriculaServidorPesquisa;
    private javax.swing.JTextField jTFMensagem;
    private javax.swing.JTextField jTFMes;
    private javax.swing.JTextField jTFNomeServidorPesquisa;
    private java.util.List<br.gov.pe.tce.sagres.entity.v2014.Cargo> listCargo;
    /**
     * Observable list bound to jCBServidor; initComponents fills it with every server, and the
     * search replaces its contents.
     */
    private java.util.List<br.gov.pe.tce.sagres.entity.v2014.Servidor> listServidor;
    private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoFolha> listTipoFolha;
    private java.util.List<br.gov.pe.tce.sagres.entity.v2014.TipoFonteRecurso> listTipoFonteRecurso;
    /**
     * Kept as fields only so initComponents can build the initial lists; the server search creates
     * its own query.
     */
    private javax.persistence.Query queryCargo;
    private javax.persistence.Query queryServidor;
    private javax.persistence.Query queryTipo;
    private javax.persistence.Query queryTipoFonteRecurso;
    /**
     * Collects every binding built in initComponents; none of them take effect until bind() runs
     * at the end of that method.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
