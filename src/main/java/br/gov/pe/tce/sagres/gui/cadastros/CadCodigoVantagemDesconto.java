/*
 * Lists every CodigoVantagemDesconto ordered by numero in a read-only table and edits one of them
 * in the form below it. Selecting a row makes that entity the controller's current one and shows
 * it. Novo puts a fresh entity there, Remover stages the removal of the selected one, Salvar
 * commits either case, and Atualizar reloads. The handlers share three pieces of state: the
 * controller's current entity, the pending-change flag kept by the superclass, and the text of
 * jTFMensagem, which Salvar reads to tell a staged removal from an edit. Each reload or search
 * refills the one list instance the table is bound to.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.CodigoVantagemDescontoController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * List and form of the Códigos de Vantagem ou Desconto. The form fields are filled from the
 * selected row and copied back only by Salvar.
 */
public class CadCodigoVantagemDesconto extends TceJPanel {

    /**
     * Also works as a state marker. Salvar compares jTFMensagem with this exact text to choose
     * between committing a staged removal and saving the form. Any other message written to
     * jTFMensagem after Remover therefore sends Salvar down the form path.
     */
    private static final String MENSAGEM_REMOVER = "Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.";
    /**
     * Holds the current entity and the EntityManager that runs the startup query, the search
     * queries and refresh.
     */
    private CodigoVantagemDescontoController controller = new CodigoVantagemDescontoController();
    private Logger log = Logger.getLogger(CadCodigoVantagemDesconto.class);
    /**
     * Built once, when the panel is created, and given a null description when no unidadeGestora
     * is set. Only the error branches of Salvar use it, next to the log.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());

    /**
     * The call order matters. initComponents creates masterTable and binds its columns before
     * redefineColunas reads columns 0 to 3 and before controlaSelecaoMasterTable attaches to its
     * selection model. preencheFormulario(null) then leaves an empty, disabled form. The
     * superclass receives the reference month and year of the current unidadeGestora, or 0 and 0
     * when none is set.
     */
    public CadCodigoVantagemDesconto(JDialog dialog) {
        super((Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia()));
        initComponents();
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        preencheFormulario(null);
    }

    /**
     * Builds the widgets, runs the startup query once and binds the table to its result. At design
     * time no query is created and the list is empty. The suppressed unchecked warnings come from
     * the raw binding types and the untyped getResultList.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Loaded through the controller's EntityManager, because remover() removes the listed
        // instance without merging it.
        query = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager()
            .createQuery("SELECT c FROM CodigoVantagemDesconto c order by c.numero");
        // Wrapping the result in an observable list lets the clear and addAll calls in the
        // handlers notify the table binding, which then redraws its rows.
        listCodigoVantagemDesconto = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());

        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        jLCodigo = new JLabel();
        jLDescricao = new JLabel();
        jLTipo = new JLabel();
        jTFCodigo = new JTextField();
        jTFDescricao = new JTextField();
        jCBTipo = new JComboBox<String>();
        lblCompetencia = new JLabel();
        lblMesAnoCompetencia = new JLabel();
        jTFMensagem = new JTextField();
        jLabel3 = new JLabel();
        jCBBuscar = new JComboBox<String>();
        jTFBuscar = new JTextField();

        FormListener formListener = new FormListener();

        // Once the user clicks a header, the sorter can make view and model indices differ. Every
        // lookup in listCodigoVantagemDesconto therefore converts the selected row with
        // convertRowIndexToModel first.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // READ means values flow only from the entities to the table; edits reach an entity
        // through preencheObjeto alone.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, listCodigoVantagemDesconto, masterTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numero}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${descricao}"));
        columnBinding.setColumnName("Descrição");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${tipoVantagemDescontoExtenso}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${obrigatorio}"));
        columnBinding.setColumnName("Obrigatório");
        // The Boolean column class gives JTable's check box renderer, which is why the renderer
        // loop in redefineColunas stops before this column.
        columnBinding.setColumnClass(Boolean.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        // Single selection lets each handler treat getSelectedRow as the one row the user picked.
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

        masterScrollPane.setViewportView(masterTable);

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        // Remover is enabled only while a row is selected.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jBtRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        // Added to the group, so this binding takes effect with bindingGroup.bind() at the end of
        // this method.
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Código de Vantagem ou Desconto"));

        jLCodigo.setText("Código:");

        jLDescricao.setText("Descrição:");

        jLTipo.setText("Tipo:");

        // Index + 1 is the stored type: 1 = Vantagem, 2 = Desconto.
        jCBTipo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Vantagem", "Desconto" }));

        lblCompetencia.setText("Competência: ");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLCodigo)
                    .addComponent(jLDescricao)
                    .addComponent(jLTipo))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jTFDescricao, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jCBTipo, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 334, Short.MAX_VALUE)
                        .addComponent(lblCompetencia)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblMesAnoCompetencia)
                        .addGap(30, 30, 30))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLCodigo)
                    .addComponent(lblCompetencia)
                    .addComponent(lblMesAnoCompetencia))
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLDescricao)
                    .addComponent(jTFDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLTipo))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        // Not editable, so only this class writes the message field, and the MENSAGEM_REMOVER
        // comparison in Salvar sees only text set by the code.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jLabel3.setText("Buscar:");

        jCBBuscar.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Código", "Descrição" }));

        // A key listener rather than a document listener, so every key release in the search box
        // reruns the query, even for keys such as arrows that leave the text unchanged.
        jTFBuscar.addKeyListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFBuscar, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jBtRemover)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        // Novo, Remover, Atualizar and Salvar share one width; Fechar keeps its own.
        layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jBtAtualizar, jBtNovo, jBtRemover, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        bindingGroup.bind();
    }

    /**
     * One listener for every component; each event is routed by its source.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadCodigoVantagemDesconto.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadCodigoVantagemDesconto.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                CadCodigoVantagemDesconto.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadCodigoVantagemDesconto.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadCodigoVantagemDesconto.this.jBtFecharActionPerformed(evt);
            }
        }

        /**
         * KeyListener requires all three methods; only key releases trigger the search.
         */
        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        public void keyReleased(java.awt.event.KeyEvent evt) {
            // jTFBuscar is the only component this listener is registered on as a key listener.
            if (evt.getSource() == jTFBuscar) {
                CadCodigoVantagemDesconto.this.jTFBuscarKeyReleased(evt);
            }
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * Reloads the grid and discards pending changes, unless cancelarOperacao refuses.
     */
    private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {

        if (!super.cancelarOperacao()) {
            return;
        }

        // atualizarLista rolls back what is pending, begins a new transaction and reloads.
        java.util.Collection data = controller.atualizarLista(query);
        // The list is cleared and refilled instead of replaced because the table binding holds
        // this instance; a new list would leave the table showing the old rows.
        listCodigoVantagemDesconto.clear();
        listCodigoVantagemDesconto.addAll(data);
        // With no current entity, a later Salvar returns at its null check without doing anything.
        controller.setCodigoVantagemDesconto(null);
        preencheFormulario(null);
        super.setAlteracaoPendente(Boolean.FALSE);
        // This overwrites MENSAGEM_REMOVER, so after Atualizar, Salvar no longer takes the removal
        // path.
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Stages the removal of the selected row. It takes effect only when Salvar is clicked, and
     * Atualizar undoes it.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {

        if (!super.cancelarOperacao()) {
            return;
        }

        // Remover is enabled only with a selected row, so getSelectedRow is not -1 here. The view
        // row is converted because of the sorter: with the table sorted by Descrição, view row 0
        // can be model row 5.
        CodigoVantagemDesconto entity = listCodigoVantagemDesconto.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        controller.setCodigoVantagemDesconto(entity);

        // Returns null when removal is allowed, otherwise the message to show.
        String erros = controller.validacaoRemover();

        // A refused removal calls neither remover nor the flag setter, though the row stays the
        // controller's current entity.
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
        } else {
            controller.remover();
            // The flag is set because nothing is committed until Salvar. This method does not take
            // the row out of listCodigoVantagemDesconto.
            super.setAlteracaoPendente(Boolean.TRUE);
            jTFMensagem.setText(MENSAGEM_REMOVER);
        }
    }

    /**
     * Starts a new record, but only if cancelarOperacao allows leaving the current state.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {

        // The same inherited check as in the other handlers, called without the super prefix.
        if (cancelarOperacao()) {

            // Drops a staged removal; the rollback detaches the listed rows, so they are reloaded.
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.rollback();
                listCodigoVantagemDesconto.clear();
                listCodigoVantagemDesconto.addAll(controller.atualizarLista(query));
            }
            // Clearing the selection disables Remover through its binding. The selection listener
            // ignores the empty selection, so it leaves the controller's entity alone.
            masterTable.clearSelection();
            CodigoVantagemDesconto entity = new CodigoVantagemDesconto();
            controller.setCodigoVantagemDesconto(entity);
            controller.initialize();
            // A new entity whose id is 0 gets an editable Código field, unlike a listed row with a
            // nonzero id.
            preencheFormulario(entity);
            super.setAlteracaoPendente(Boolean.TRUE);
            jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
        }
    }

    /**
     * Commits a staged removal, or validates and saves the record in the form, then reloads the
     * grid.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {

        // The entity is null after Atualizar sets it so, and then Salvar does nothing.
        CodigoVantagemDesconto entity = controller.getCodigoVantagemDesconto();
        if (entity == null) {
            return;
        }

        try {

            // salvar() clears the EntityManager, which would drop a staged removal.
            if (jTFMensagem.getText().equals(MENSAGEM_REMOVER)) {
                controller.salvarTransacao();
            } else {
                preencheObjeto(entity);
                // As with validacaoRemover, a null result means the entity passed.
                String erros = controller.validateEntity();
                if (erros != null) {
                    // A listed row gets back its stored values, so no later commit writes the
                    // rejected ones.
                    if (entity.getId() != 0) {
                        // Only an entity with a nonzero id is refreshed, since JPA's refresh
                        // requires an instance managed by the EntityManager.
                        controller.getEntityManager().refresh(entity);
                    }
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    // Returning here keeps the pending flag and the form text, so the user can
                    // correct the fields and click Salvar again.
                    return;
                }
                controller.salvar();
            }
            // The flag is cleared before the reload so that the cancelarOperacao check in
            // Atualizar sees no pending change.
            super.setAlteracaoPendente(Boolean.FALSE);
            // The handler ignores its event argument, so null is passed.
            jBtAtualizarActionPerformed(null);
            // Set after the reload, which writes its own message into the same field.
            jTFMensagem.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {

            // This catch must precede the PersistenceException one: JPA's RollbackException is a
            // subclass of it, and Java rejects a catch for a subclass after its superclass. Every
            // RollbackException is reported to the user as a repeated code.
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            JOptionPane.showMessageDialog(this, "Atenção! Você não pode repetir o código deste Código de Vantagem ou Desconto.", "Dados incorretos", JOptionPane.ERROR_MESSAGE);

        } catch (PersistenceException cve) {

            // The duplicate dialog appears only when the direct cause is exactly Hibernate's
            // ConstraintViolationException. A subclass or a deeper cause gets only the generic
            // message below.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            // Undoes what the failed save left in the transaction before the grid is reloaded.
            controller.rollback();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            // Written after the reload, which would otherwise overwrite it.
            jTFMensagem.setText("Não foi possível efetivar operação.");

        } catch (Exception e) {
            // Any other failure, including a runtime one from validation or the refresh, follows
            // the same path as a persistence error but without a dialog.
            controller.rollback();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * The rollback drops a staged removal or an uncommitted edit before the panel is disposed.
     * When cancelarOperacao refuses, nothing happens.
     */
    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (super.cancelarOperacao()) {
            controller.rollback();
            super.dispose();
        }
    }

    /**
     * Runs on every key release and reloads the grid with the filter.
     */
    private void jTFBuscarKeyReleased(java.awt.event.KeyEvent evt) {

        // With a blank search box, condicao stays empty and filtro null, so the query lists every
        // row.
        String condicao = "";
        String filtro = null;

        // Index 0 searches by code and index 1 by description, as in jCBBuscar.
        if (!jTFBuscar.getText().trim().equals("")) {
            if (jCBBuscar.getSelectedIndex() == 0) {
                condicao = "where c.numero like :filtro ";
            } else {
                condicao = "where c.descricao like :filtro ";
            }
            // This is a prefix match: typing 12 with Código chosen gives the pattern "12%", which
            // matches 12, 120 and 1234. Only the emptiness test trims, so leading spaces stay in
            // the pattern, and % or _ typed by the user act as JPQL wildcards.
            filtro = jTFBuscar.getText() + "%";
        }

        // Only the two fixed clauses are concatenated; the typed text enters through the :filtro
        // parameter.
        Query consulta = controller.getEntityManager().createQuery("SELECT c FROM CodigoVantagemDesconto c " + condicao + " order by c.numero");
        if (filtro != null) {
            consulta.setParameter("filtro", filtro);
        }
        // The query runs on the controller's EntityManager, so rows it already manages come back
        // as the same instances.
        List<CodigoVantagemDesconto> lista = consulta.getResultList();
        listCodigoVantagemDesconto.clear();
        listCodigoVantagemDesconto.addAll(lista);
    }

    /**
     * Copies the form into the entity. An empty field is left null, so the required-field
     * messages apply.
     */
    private void preencheObjeto(CodigoVantagemDesconto entity) {
        // isEmpty, not a trim, decides null, so a field holding only spaces is stored as those
        // spaces.
        entity.setNumero(jTFCodigo.getText().isEmpty() ? null : jTFCodigo.getText());
        entity.setDescricao(jTFDescricao.getText().isEmpty() ? null : jTFDescricao.getText());
        // Selected index 1 (Desconto) becomes (short) 2; no selection (-1) gives null.
        entity.setTipoVantagemDesconto(jCBTipo.getSelectedIndex() == -1 ? null : (short) (jCBTipo.getSelectedIndex() + 1));
    }

    /**
     * Shows the entity in the form; null empties and disables it. The code of a saved record
     * cannot be changed.
     */
    private void preencheFormulario(CodigoVantagemDesconto entity) {
        // Only an entity with id 0 gets an editable code field; null or a record with a nonzero id
        // leaves it disabled.
        jTFCodigo.setEnabled(entity != null && entity.getId() == 0);
        jTFDescricao.setEnabled(entity != null);
        jCBTipo.setEnabled(entity != null);
        jTFCodigo.setText(entity == null ? "" : entity.getNumero());
        jTFDescricao.setText(entity == null ? "" : entity.getDescricao());
        // This is the reverse of preencheObjeto: stored 2 selects index 1, and null clears the
        // selection with -1. It expects a stored type of 1, 2 or null, the only values that map to
        // an item or to -1.
        jCBTipo.setSelectedIndex(entity == null || entity.getTipoVantagemDesconto() == null ? -1 : entity.getTipoVantagemDesconto() - 1);
        // Month and year are joined as "month / year"; for null the label is emptied.
        lblMesAnoCompetencia.setText(entity == null ? "" : entity.getMesReferencia() + " / " + entity.getAnoReferencia());
    }

    /**
     * Called after initComponents, because the four columns exist only once the table binding is
     * bound.
     */
    private void redefineColunas() {

        // Column indices follow the binding order: 0 code, 1 description, 2 type, 3 obrigatório.
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(15);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(30);

        // The Boolean column keeps its check box renderer.
        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < 3; i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Shows the selected row in the form and makes it the controller's entity.
     */
    public void controlaSelecaoMasterTable() {

        ListSelectionModel rowSM = masterTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                // Ignores the intermediate events of a drag or a keyboard move and acts only on
                // the final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // An empty selection, as after clearSelection in Novo, is ignored, so the form and
                // the controller keep their entity.
                if (!lsm.isSelectionEmpty()) {
                    // Picking a row clears the pending flag without asking. Clicking a row after
                    // Novo, for example, replaces the unsaved entity in the controller.
                    setAlteracaoPendente(Boolean.FALSE);
                    CodigoVantagemDesconto entity = listCodigoVantagemDesconto.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                    controller.setCodigoVantagemDesconto(entity);
                    preencheFormulario(entity);
                }
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // Variables declaration - do not modify
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JComboBox jCBTipo;
    private JLabel jLCodigo;
    private JLabel jLDescricao;
    private JLabel jLTipo;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JTextField jTFBuscar;
    private JTextField jTFCodigo;
    private JTextField jTFDescricao;
    private JTextField jTFMensagem;
    private JLabel lblCompetencia;
    private JLabel lblMesAnoCompetencia;
    /**
     * The table binding holds this instance, so it is cleared and refilled, never reassigned.
     */
    private java.util.List<CodigoVantagemDesconto> listCodigoVantagemDesconto;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    /**
     * The startup query, which Atualizar and Novo reuse for reloads. Searches build their own
     * queries, so after Atualizar the full list returns whatever the search box holds.
     */
    private Query query;
    private BindingGroup bindingGroup;
    // End of variables declaration

}
