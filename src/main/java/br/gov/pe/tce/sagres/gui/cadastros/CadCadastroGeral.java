/*
 * Edits the Unidade Gestora the program is working on and lists its administrative units. The
 * constructor loads a managed copy of Principal.unidadeGestora through the controller's
 * EntityManager, builds the form and the bound table, then fills the fields from that copy. Salvar
 * copies the fields into the managed copy, validates it and commits, so the EntityManager's flush
 * writes the changes, and then publishes the copy as Principal.unidadeGestora. Atualizar reloads
 * both the entity and the table from the database. Entity, query and transaction all belong to the
 * single EntityManager created with the controller.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.IntegerDocument;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.KeyEvent;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * Shows the current Unidade Gestora, lets its description and initial month and year be changed,
 * and lists its administrative Unidades Gestoras. Code and competence are read-only.
 */
public class CadCadastroGeral extends TceJPanel {

    // No controller of its own exists for UnidadeGestora: the base one gives the EntityManager and
    // the validation.
    private ControllerTCE<UnidadeGestora> controller = new ControllerTCE<UnidadeGestora>(Principal.entityManagerFactory.createEntityManager()) {
    };
    private Logger log = Logger.getLogger(CadCadastroGeral.class);
    /**
     * The mail helper gets the description the UG had when the panel opened; a later save does not
     * change it.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    // A managed copy of Principal.unidadeGestora, which is replaced only after a successful save.
    private UnidadeGestora unidadeGestora;

    public CadCadastroGeral(JDialog dialog) {
        // The base panel receives the reference month and year, or 0 and 0 when no current UG is
        // set.
        super((Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia()));
        // The UG must be loaded before initComponents, because the administrative-units query
        // built there binds this object as its parameter; loading it later would bind null.
        unidadeGestora = controller.getEntityManager().find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora());
        initComponents();
        // The IntegerDocuments can only be set after initComponents has created the fields, and
        // they replace the fields' default documents.
        jTFMesInicial.setDocument(new IntegerDocument());
        jTFAnoInicial.setDocument(new IntegerDocument());
        super.setjDialogPai(dialog, controller);
        // Widths and renderers need the three columns that the table binding creates in
        // initComponents, so this call must follow it.
        redefineColunas();
        addListenerWindowClosing();
        // The fields are filled last, from the managed copy, so they show the stored values.
        preencheFormulario();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // In a GUI builder no EntityManager is touched; at run time the query selects this UG's
        // administrative units ordered by numeroUGAdm and is kept so Atualizar can run it again.
        queryUnidadeGestoraAdm = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery(
            "SELECT a FROM UnidadeGestoraAdm a WHERE a.unidadeGestora = :unidadeGestora order by a.numeroUGAdm").setParameter("unidadeGestora", unidadeGestora);
        // The observable wrapper lets the table binding see the adds and removes that Atualizar
        // makes.
        listUnidadeGestoraAdm = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryUnidadeGestoraAdm.getResultList());

        jPanel1 = new JPanel();
        jLCodigo = new JLabel();
        jTFCodigo = new JTextField();
        lblCompetencia = new JLabel();
        lblMesAnoCompetencia = new JLabel();
        jLDescricao = new JLabel();
        jTFDescricao = new JTextField();
        jLMesInicial = new JLabel();
        jTFMesInicial = new JTextField();
        jLAnoInicial = new JLabel();
        jTFAnoInicial = new JTextField();
        jLabel1 = new JLabel();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jTFMensagem = new JTextField();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtFechar = new JButton();

        FormListener formListener = new FormListener();

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Unidade Gestora"));

        jLCodigo.setText("Código:");
        // The code is shown read-only and competence is only a label, so preencheObjeto copies
        // neither of them.
        jTFCodigo.setEditable(false);

        lblCompetencia.setText("Competência: ");

        jLDescricao.setText("Descrição:");

        jLMesInicial.setText("Mês Inicial:");

        jLAnoInicial.setText("Ano Inicial:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLCodigo)
                    .addComponent(jLDescricao)
                    .addComponent(jLMesInicial))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jTFDescricao, GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jTFMesInicial, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLAnoInicial)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFAnoInicial, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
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
                    .addComponent(jLMesInicial)
                    .addComponent(jTFMesInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLAnoInicial)
                    .addComponent(jTFAnoInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        // Style 1 is Font.BOLD.
        jLabel1.setFont(new java.awt.Font("Arial", 1, 16)); // NOI18N
        jLabel1.setText("Unidades Gestoras Administrativas");

        // Header clicks sort only the view; the bound list keeps its query order.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // With READ, values flow only from the list to the table, and each column below is also
        // non-editable, so the table never changes an administrative unit.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, listUnidadeGestoraAdm, masterTable);
        // Columns are added in the order Código, Descrição, Ativa, which gives the indices 0, 1
        // and 2 used in redefineColunas.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroUGAdm}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${descricao}"));
        columnBinding.setColumnName("Descrição");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Ativa");
        // Declaring Boolean makes the table draw the status as a check box.
        columnBinding.setColumnClass(Boolean.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        masterTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);

        jTFMensagem.setEditable(false);
        // Read-only red status line, set by Salvar and cleared by Atualizar.
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // The key code is registered as the button's mnemonic; the HTML text only underlines F12
        // as its label.
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1)
                    .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE)
                    .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Atualizar and Salvar share one width; Fechar keeps its own.
        layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jBtAtualizar, jBtSalvar});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        bindingGroup.bind();
    }

    /**
     * One listener for every button; each event is routed by its source.
     */
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        /**
         * Only Salvar, Atualizar and Fechar register this listener; any other source falls through
         * and does nothing.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadCadastroGeral.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadCadastroGeral.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadCadastroGeral.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    /**
     * Shows the Unidade Gestora as stored, discarding what was typed.
     */
    private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {
        // refresh reloads the managed UG from the database and drops changes that preencheObjeto
        // put into it without a save.
        controller.getEntityManager().refresh(unidadeGestora);
        // The saved query runs again and the same list object is refilled, because the table
        // binding holds that list; assigning a new list would leave the table on the old data.
        java.util.List<UnidadeGestoraAdm> data = queryUnidadeGestoraAdm.getResultList();
        listUnidadeGestoraAdm.clear();
        listUnidadeGestoraAdm.addAll(data);
        preencheFormulario();
        jTFMensagem.setText("");
    }

    /**
     * Validates and saves the form, then makes the saved Unidade Gestora the program's current one.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Typed values go straight into the managed entity, ready to be flushed on the next
            // commit. A month or year too big for a short, such as "99999", makes Short.valueOf
            // throw NumberFormatException, and the catch below reports failure.
            preencheObjeto();
            // Returns null when valid, otherwise the messages to show.
            String erros = controller.validateEntity(unidadeGestora);
            if (erros != null) {
                // The stored values are put back, so nothing rejected stays in the entity.
                controller.getEntityManager().refresh(unidadeGestora);
                // The dialog shows the text from validateEntity as returned.
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // No persist or merge is needed: the entity is managed by this EntityManager, so
            // committing flushes its changed fields, and this empty begin and commit is the whole
            // save.
            controller.getEntityManager().getTransaction().begin();
            controller.getEntityManager().getTransaction().commit();
            // From here on, Principal.unidadeGestora is this managed instance, so later screens
            // read the saved description and initial month and year.
            Principal.unidadeGestora = unidadeGestora;
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            // The error is logged and passed to the support mail helper with the class and method
            // name.
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Rollback is needed only if begin was reached; failures in preencheObjeto or
            // validateEntity happen before any transaction exists.
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {
        // The panel closes only when the base panel's cancelarOperacao returns true; otherwise it
        // stays open.
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * Copies the editable fields into the entity; an empty month or year is stored as null.
     */
    private void preencheObjeto() {
        // The description is taken untrimmed, so surrounding spaces are saved as typed.
        unidadeGestora.setDescricao(jTFDescricao.getText());
        unidadeGestora.setMesInicial(jTFMesInicial.getText().isEmpty() ? null : Short.valueOf(jTFMesInicial.getText()));
        unidadeGestora.setAnoInicial(jTFAnoInicial.getText().isEmpty() ? null : Short.valueOf(jTFAnoInicial.getText()));
    }

    /**
     * Reads only from the managed copy; it runs at start-up and after Atualizar.
     */
    private void preencheFormulario() {
        jTFCodigo.setText(unidadeGestora.getCodigoUG());
        // No zero padding is added: month 3 shows as "3 / " followed by the year.
        lblMesAnoCompetencia.setText(unidadeGestora.getMesReferencia() + " / " + unidadeGestora.getAnoReferencia());
        jTFDescricao.setText(unidadeGestora.getDescricao());
        // A null month or year shows as an empty field, which preencheObjeto turns back into null,
        // so a save without edits keeps null.
        jTFMesInicial.setText(unidadeGestora.getMesInicial() == null ? "" : unidadeGestora.getMesInicial().toString());
        jTFAnoInicial.setText(unidadeGestora.getAnoInicial() == null ? "" : unidadeGestora.getAnoInicial().toString());
    }

    private void redefineColunas() {
        // Preferred widths of 15, 300 and 15 give Descrição most of the table's width.
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(15);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(15);

        // The Boolean column keeps its check box renderer.
        MesclarTabelas mesclar = new MesclarTabelas();
        // One MesclarTabelas instance renders both text columns.
        masterTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        masterTable.getColumnModel().getColumn(1).setCellRenderer(mesclar);
    }

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Returns the parent frame kept by the base panel.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    // Variables declaration - do not modify
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtSalvar;
    private JLabel jLAnoInicial;
    private JLabel jLCodigo;
    private JLabel jLDescricao;
    private JLabel jLMesInicial;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField jTFAnoInicial;
    private JTextField jTFCodigo;
    private JTextField jTFDescricao;
    private JTextField jTFMensagem;
    private JTextField jTFMesInicial;
    private JLabel lblCompetencia;
    private JLabel lblMesAnoCompetencia;
    /**
     * Bound to masterTable, and refilled in place by Atualizar.
     */
    private java.util.List<UnidadeGestoraAdm> listUnidadeGestoraAdm;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    /**
     * Built in initComponents with the UG parameter already bound, so Atualizar reruns it
     * unchanged.
     */
    private Query queryUnidadeGestoraAdm;
    private BindingGroup bindingGroup;
    // End of variables declaration

}
