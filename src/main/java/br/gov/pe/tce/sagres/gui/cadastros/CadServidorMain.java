/*
 * Shows the servants stored through ServidorController's EntityManager in a sortable table, with a
 * form for the selected row and three tabs listing its personal history, functional history and
 * dependants. Selecting a row fills the form and primes the controller. Novo appends a blank row,
 * Remover stages a removal, and Salvar either completes that removal or copies the form into the
 * entity, validates it and inserts or updates it. Each path that ends a change calls
 * recuperaSessao, which rolls back, clears the persistence context, begins a new transaction and
 * refills the same observable lists that the bindings watch. Novo, Remover, Atualizar, Fechar and
 * the detail buttons act only when the parent panel's cancelarOperacao returns true, and
 * setAlteracaoPendente records whether unsaved work exists.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.ServidorController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoSituacaoFuncional;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.LongDocument;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Lists the UG's servants and pensioners, edits them through ServidorController and opens, for
 * the selected one, CadHistoricoPessoal, CadHistoricoFuncional and CadDependente. The form fields
 * are not bound: they are filled when a row is selected and copied into the entity on Salvar, so
 * a commit never writes a row the user left half-edited. The EntityManager keeps a transaction
 * open (the LAZY lists of Servidor load only while the rows are managed) and flushes only on
 * commit, so the duplicate check of validateEntity sees the stored CPF, not the edited one.
 */
public class CadServidorMain extends TceJPanel {

    /**
     * Owns the EntityManager that every query of this panel uses, and the Servidor being saved or
     * removed; its transaction is begun in the constructor and restarted by recuperaSessao.
     */
    private ServidorController controller = new ServidorController();
    private Logger log = Logger.getLogger(CadServidorMain.class);
    /**
     * Built once with the managing unit's description, or with null when no unit is loaded at
     * construction; it is used only to report the exceptions caught by Salvar.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());
    /**
     * Points to the open panel: the constructor sets it and Fechar clears it.
     */
    public static CadServidorMain cadServidorMain = null;
    public Principal principal = null;

    public CadServidorMain(JDialog dialog) {
        // Reference month and year come from the managing unit when one is loaded; with none, both
        // are 0.
        super((Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getMesReferencia(),
                (Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getAnoReferencia());
        // Beans.isDesignTime is true inside a GUI builder, where no EntityManager may be touched;
        // initComponents repeats the same check for each query.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().setFlushMode(FlushModeType.COMMIT);
            // Begun before initComponents, so the rows its queries load belong to this
            // transaction.
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadServidorMain = this;
        super.setjDialogPai(dialog, controller);
        // Runs after initComponents because it indexes columns 0 to 3, which exist only once the
        // table binding is bound.
        redefineColunas();
        // Registered after the table is filled, so the first load does not trigger it; from here
        // on, each selection change refreshes the form.
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
        // Starts with a blank, disabled form because no row is selected yet; the selection
        // listener enables it when a row is picked.
        preencheFormulario(new Servidor());
        habilitaCampos(false);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // recuperaSessao reruns this same Query object, so the list stays ordered by name after
        // each reload.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT s FROM Servidor s order by s.nome");
        // ObservableCollections wraps the result so that the table binding sees later clear and
        // addAll calls; these lists are refilled in place and never replaced, because the bindings
        // hold these instances.
        listServidor = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        queryCodigoUF = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select cuf from CodigoUF cuf order by cuf.id");
        listUF = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryCodigoUF.getResultList());
        // The UF of the órgão de classe is optional: its list starts with an empty item.
        listUFOrgaoClasse = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(new ArrayList<CodigoUF>());
        // recuperaSessao relies on this null staying at index 0: it clears only subList(1, size)
        // before adding the reloaded UFs.
        listUFOrgaoClasse.add(null);
        // Holds the same CodigoUF instances as listUF, so both combos offer objects from the one
        // persistence context.
        listUFOrgaoClasse.addAll(listUF);
        // Ordered by numero, which fixes the order of the situação combo.
        querySituacao = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select t from TipoSituacaoFuncional t order by t.numero");
        listSituacao = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(querySituacao.getResultList());

        jLabel3 = new JLabel();
        jCBBuscar = new JComboBox<String>();
        jTFBuscar = new JTextField();
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jPanel1 = new JPanel();
        jTabbedPane = new JTabbedPane();
        tableHistoricoPessoal = new JTable();
        tableHistoricoFuncional = new JTable();
        tableDependente = new JTable();
        jBtNovoDetalhe = new JButton();
        jBtEditarDetalhe = new JButton();
        jTFMensagem = new JTextField();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtFechar = new JButton();
        jTFMatricula = new JTextField();
        jTFCpf = new JTextField();
        lblMesAnoCompetencia = new JLabel();
        jTFNome = new JTextField();
        jCBSexo = new JComboBox<String>();
        jDPDataNascimento = new JXDatePicker();
        jTFRg = new JTextField();
        jTFSiglaEmissor = new JTextField();
        jCBUf = new JComboBox<CodigoUF>();
        jCBSituacao = new JComboBox<TipoSituacaoFuncional>();
        jTFTituloEleitor = new JTextField();
        jTFNumeroOrgaoClasse = new JTextField();
        jTFNomeOrgaoClasse = new JTextField();
        jCBUfOrgaoClasse = new JComboBox<CodigoUF>();
        jTFCpfPai = new JTextField();
        jTFNomePai = new JTextField();
        jTFCpfMae = new JTextField();
        jTFNomeMae = new JTextField();
        jTFMatriculaOrigem = new JTextField();
        jTFCpfOrigem = new JTextField();
        jTFNomeOrigem = new JTextField();
        // One FormListener instance is registered on each button and on the search field.
        FormListener formListener = new FormListener();

        jLabel3.setText("Buscar:");
        // Index 0 searches by matrícula, 1 by CPF and 2 by name.
        jCBBuscar.setModel(new DefaultComboBoxModel<String>(new String[] { "Matrícula", "CPF", "Nome" }));
        // Key releases, not presses, run the search, so the field's text already includes the
        // character just typed.
        jTFBuscar.addKeyListener(formListener);

        // Because header clicks sort the table, view rows differ from list indexes; each lookup
        // below converts with convertRowIndexToModel or convertRowIndexToView.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);
        // READ_WRITE over the observable list: adding or removing Servidor objects in listServidor
        // adds or removes table rows, while the four columns stay read only.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listServidor, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${matricula}"));
        columnBinding.setColumnName("Matrícula");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Shows the cpfFormatado getter of Servidor, not the raw cpf that the form edits.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cpfFormatado}"));
        columnBinding.setColumnName("CPF");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${situacaoFuncional}"));
        columnBinding.setColumnName("Situação Funcional");
        columnBinding.setColumnClass(TipoSituacaoFuncional.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound here so that the table has its four columns; the other bindings in the group
        // become active at bindingGroup.bind at the end.
        jTableBinding.bind();
        // Single selection: the form, Remover and the detail tables all act on one servant.
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Servidor / Pensionista"));
        // Only digits can be typed in the CPF fields, which hold the 11 digits without mask.
        jTFCpf.setDocument(new LongDocument());
        jTFCpfPai.setDocument(new LongDocument());
        jTFCpfMae.setDocument(new LongDocument());
        jTFCpfOrigem.setDocument(new LongDocument());
        jCBSexo.setModel(new DefaultComboBoxModel<String>(new String[] { "M", "F" }));
        jDPDataNascimento.setFormats("dd/MM/yyyy");
        // These combo bindings supply only the items; the selected item is written by
        // preencheFormulario and read by preencheObjeto, not bound.
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listUF, jCBUf));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listSituacao, jCBSituacao));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listUFOrgaoClasse, jCBUfOrgaoClasse));

        // Six columns: label, field, label, field, label, field; one row per line of the arrays.
        Component[][] linhas = {
            { new JLabel("Matrícula:"), jTFMatricula, new JLabel("CPF:"), jTFCpf, new JLabel("Competência:"), lblMesAnoCompetencia },
            { new JLabel("Nome:"), jTFNome, new JLabel("Sexo:"), jCBSexo, new JLabel("Data Nascimento:"), jDPDataNascimento },
            { new JLabel("RG:"), jTFRg, new JLabel("Órgão Emissor:"), jTFSiglaEmissor, new JLabel("UF:"), jCBUf },
            { new JLabel("Situação Funcional:"), jCBSituacao, new JLabel("Título Eleitor:"), jTFTituloEleitor, new JLabel(""), new JLabel("") },
            { new JLabel("Nº Órgão Classe:"), jTFNumeroOrgaoClasse, new JLabel("Órgão Classe:"), jTFNomeOrgaoClasse, new JLabel("UF Órgão Classe:"), jCBUfOrgaoClasse },
            { new JLabel("CPF do Pai:"), jTFCpfPai, new JLabel("Nome do Pai:"), jTFNomePai, new JLabel(""), new JLabel("") },
            { new JLabel("CPF da Mãe:"), jTFCpfMae, new JLabel("Nome da Mãe:"), jTFNomeMae, new JLabel(""), new JLabel("") },
            { new JLabel("Matrícula Origem:"), jTFMatriculaOrigem, new JLabel("CPF Origem:"), jTFCpfOrigem, new JLabel("Nome Origem:"), jTFNomeOrigem } };
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setAutoCreateGaps(true);
        jPanel1Layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup colunas = jPanel1Layout.createSequentialGroup();
        // Each grid column is a parallel group across the eight rows: even columns hold labels
        // aligned right against their field, and odd columns hold fields that start at a preferred
        // width of 150 and may stretch.
        for (int c = 0; c < 6; c++) {
            GroupLayout.ParallelGroup coluna = jPanel1Layout.createParallelGroup(c % 2 == 0 ? GroupLayout.Alignment.TRAILING : GroupLayout.Alignment.LEADING);
            for (Component[] linha : linhas) {
                if (c % 2 == 0) {
                    coluna.addComponent(linha[c]);
                } else {
                    coluna.addComponent(linha[c], GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE);
                }
            }
            colunas.addGroup(coluna);
        }
        jPanel1Layout.setHorizontalGroup(colunas);
        // Vertically, each row is one baseline group, so a label and its field share a text
        // baseline and the fields keep their preferred height.
        GroupLayout.SequentialGroup linhasLayout = jPanel1Layout.createSequentialGroup();
        for (Component[] linha : linhas) {
            GroupLayout.ParallelGroup grupo = jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            for (Component componente : linha) {
                grupo.addComponent(componente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            }
            linhasLayout.addGroup(grupo);
        }
        jPanel1Layout.setVerticalGroup(linhasLayout);

        // The three detail tables follow the servant selected in masterTable (LAZY lists).
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement.historicoPessoalList}"), tableHistoricoPessoal);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataAlteracao}"));
        columnBinding.setColumnName("Data Alteração");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${logradouro}"));
        columnBinding.setColumnName("Logradouro");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${municipio}"));
        columnBinding.setColumnName("Município");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement.historicoFuncionalList}"), tableHistoricoFuncional);
        // A String column, so the row sorter compares these values as text, while the Date columns
        // of the other tabs compare as dates.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataAlteracaoFormatada}"));
        columnBinding.setColumnName("Data Movimentação");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${atoPessoal}"));
        columnBinding.setColumnName("Ato de Pessoal");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoVinculo}"));
        columnBinding.setColumnName("Vínculo");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoMovimentacao}"));
        columnBinding.setColumnName("Movimentação");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement.dependenteList}"), tableDependente);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cpfDependente}"));
        columnBinding.setColumnName("CPF");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataNascimento}"));
        columnBinding.setColumnName("Data Nascimento");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${relacaoParentesco}"));
        columnBinding.setColumnName("Parentesco");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // Sorting is enabled here too, which is why abreDetalhe converts the detail row to the
        // model index before indexing the entity's list.
        for (JTable tabela : new JTable[] { tableHistoricoPessoal, tableHistoricoFuncional, tableDependente }) {
            tabela.setAutoCreateRowSorter(true);
            tabela.getTableHeader().setReorderingAllowed(false);
            tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        // The tab order fixes the indexes that abreDetalhe tests: 0 is histórico pessoal, 1 is
        // histórico funcional, and any other index is dependentes.
        jTabbedPane.addTab("Histórico Pessoal", new JScrollPane(tableHistoricoPessoal));
        jTabbedPane.addTab("Histórico Funcional", new JScrollPane(tableHistoricoFuncional));
        jTabbedPane.addTab("Dependentes", new JScrollPane(tableDependente));

        // Novo and Editar act on the tab shown.
        jBtNovoDetalhe.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovoDetalhe.setText("<html>Novo</html>");
        jBtNovoDetalhe.addActionListener(formListener);

        jBtEditarDetalhe.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtEditarDetalhe.setText("<html>Editar</html>");
        jBtEditarDetalhe.addActionListener(formListener);

        // A read-only red message line that each action overwrites with its next instruction or
        // its result.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 0, 0));

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        // setMnemonic binds the key together with the look and feel's mnemonic modifier (Alt in
        // the default ones), so the F-key named in the label fires the button only with that
        // modifier.
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(formListener);

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        // Remover is enabled only while a row is selected.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, masterTable, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(formListener);

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(formListener);

        jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFBuscar, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE))
                    .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovoDetalhe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBtEditarDetalhe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTFMensagem, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jCBBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPane, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtNovoDetalhe)
                    .addComponent(jBtEditarDetalhe))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtNovo)
                    .addComponent(jBtRemover)
                    .addComponent(jBtSalvar)
                    .addComponent(jBtAtualizar)
                    .addComponent(jBtFechar))
                .addContainerGap())
        );

        // Activates the bindings of the group that are not active yet: the combo items, the three
        // detail tables and the enabled state of Remover.
        bindingGroup.bind();
    }

    /**
     * A single listener serves every component, and it dispatches on the event source.
     */
    private class FormListener implements ActionListener, KeyListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Sources are compared by identity, and a component without a branch here is ignored.
            if (evt.getSource() == jBtNovo) {
                CadServidorMain.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadServidorMain.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtSalvar) {
                CadServidorMain.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadServidorMain.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadServidorMain.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jBtNovoDetalhe) {
                CadServidorMain.this.abreDetalhe(false);
            } else if (evt.getSource() == jBtEditarDetalhe) {
                CadServidorMain.this.abreDetalhe(true);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == jTFBuscar) {
                CadServidorMain.this.jTFBuscarKeyReleased(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Appends an empty servant to the list and selects it; Salvar then inserts it.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        // Nothing happens when cancelarOperacao returns false.
        if (super.cancelarOperacao()) {
            if (controller.isFlagRemover()) {
                // Drops a removal staged by Remover and not confirmed with Salvar.
                recuperaSessao();
            }
            // The new entity has id 0, which Remover, Salvar, abreDetalhe and recuperaSessao use
            // to recognise an unsaved servant.
            listServidor.add(new Servidor());
            // The new object is last in the list, but in a sorted table its view row can be
            // elsewhere, hence the conversion; the selection then fires the listener, which fills
            // the form blank and enables it.
            int row = masterTable.convertRowIndexToView(listServidor.size() - 1);
            masterTable.setRowSelectionInterval(row, row);
            masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
            // After the selection, because the selection listener clears the pending flag.
            super.setAlteracaoPendente(Boolean.TRUE);
            jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
        }
    }

    /**
     * Stages the removal of the selected servant (with its históricos and dependentes, by
     * cascade). Salvar commits it through concluirRemocao; Atualizar undoes it.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // Remover is enabled only with a selection, so when the click comes from the button the
        // selected row is not -1 here.
        int linha = masterTable.convertRowIndexToModel(masterTable.getSelectedRow());
        Servidor entity = listServidor.get(linha);
        // An id of 0 marks a row appended by Novo and never inserted.
        if (entity.getId() == 0) {
            // Never saved: it is only dropped from the list.
            listServidor.remove(linha);
            return;
        }
        // remover only stages the removal; Salvar and Novo then branch on
        // controller.isFlagRemover.
        controller.setServidor(entity);
        controller.remover();
        // Records unsaved work until Salvar confirms or Atualizar reloads.
        super.setAlteracaoPendente(Boolean.TRUE);
        jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Completes a staged removal, or copies the form into the selected servant, validates it and
     * inserts (new) or updates it.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {
        try {
            // A staged removal takes priority over the form, and the form's edits are not copied
            // in this branch.
            if (controller.isFlagRemover()) {
                // concluirRemocao returns null on success, or a message to show.
                String erro = controller.concluirRemocao();
                if (erro != null) {
                    JOptionPane.showMessageDialog(this, erro, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    // The controller rolled the removal back, which detached the rows: reload them.
                    super.setAlteracaoPendente(Boolean.FALSE);
                    recuperaSessao();
                    jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
                    return;
                }
                // Cleared so that the next Salvar takes the form branch; recuperaSessao below
                // clears it too.
                controller.setFlagRemover(false);
            } else {
                // With no selection there is nothing to save, and the pending flag and the list
                // are left as they are.
                if (masterTable.getSelectedRow() == -1) {
                    return;
                }
                Servidor entity = listServidor.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                // Writes the form into the managed entity; with COMMIT flush mode the new values
                // reach the database only when the transaction commits.
                preencheObjeto(entity);
                controller.setServidor(entity);
                controller.initialize();
                // validateEntity returns null when the entity is valid, and otherwise the text of
                // the errors.
                String erros = controller.validateEntity();
                if (erros != null) {
                    // Only a saved row (id not 0) is refreshed. The form itself is not refilled,
                    // so the user's typing stays on screen to be corrected.
                    if (entity.getId() != 0) {
                        // Undoes the copied values, so a later commit does not write them.
                        controller.getEntityManager().refresh(entity);
                    }
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // An id of 0 chooses an insert; any other id updates.
                if (entity.getId() != 0) {
                    controller.atualizar();
                } else {
                    controller.salvar();
                }
            }
            // The flag is cleared first; recuperaSessao then reloads every row in a fresh
            // transaction and reselects the servant by id.
            super.setAlteracaoPendente(Boolean.FALSE);
            recuperaSessao();
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (PersistenceException cve) {
            // Also a failed commit (RollbackException), whose cause then holds the constraint.
            Throwable causa = cve.getCause() instanceof PersistenceException ? cve.getCause().getCause() : cve.getCause();
            // Other persistence failures get no dialog, only the message line below.
            if (causa instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            // Logged with the method label and passed, with the same label, to mail.logSistema.
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            // Both catch branches discard the work: the flag is cleared and recuperaSessao rolls
            // back and reloads, so a failed save leaves the rows as stored.
            super.setAlteracaoPendente(Boolean.FALSE);
            recuperaSessao();
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            super.setAlteracaoPendente(Boolean.FALSE);
            recuperaSessao();
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Reloads the list, discarding pending changes, unless cancelarOperacao refuses.
     */
    private void jBtAtualizarActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        // The reload reselects the row, and the selection listener also clears the flag, so the
        // state ends with no pending change.
        recuperaSessao();
        super.setAlteracaoPendente(Boolean.FALSE);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Rolls back the open transaction, so anything that Salvar did not commit, such as a staged
     * removal, is discarded before the panel is disposed.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            // Cleared before dispose, so the static reference no longer points to the panel being
            // closed.
            cadServidorMain = null;
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            super.dispose();
        }
    }

    /**
     * Opens the screen of the tab shown for the selected, saved servant: a new record, or the
     * record selected in the tab's table. The list is reloaded when the modal dialog closes,
     * also when it is closed by its window button.
     */
    private void abreDetalhe(boolean editar) {
        // Asked first because the reload at the end rolls back and refills the list, which would
        // lose form edits.
        if (!super.cancelarOperacao()) {
            return;
        }
        // Maps the view row to the list index because the table may be sorted.
        Servidor servidor = masterTable.getSelectedRow() == -1 ? null : listServidor.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        // A servant appended by Novo (id 0) has no stored row for the popups to attach records to,
        // so it is refused in the same way as no selection.
        if (servidor == null || servidor.getId() == 0) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um Servidor na lista.", "Servidor não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        int aba = jTabbedPane.getSelectedIndex();
        // Indexes 0 and 1 pick the history tables; any other index, which with three tabs can only
        // be 2, picks dependentes.
        JTable tabela = aba == 0 ? tableHistoricoPessoal : (aba == 1 ? tableHistoricoFuncional : tableDependente);
        if (editar && tabela.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um registro na lista.", "Registro não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // With editar false the index is -1 and null is passed to the popup in place of a list
        // element, meaning a new record.
        int linha = editar ? tabela.convertRowIndexToModel(tabela.getSelectedRow()) : -1;
        JDialog dialog;
        TceJPanel jp;
        if (aba == 0) {
            dialog = new JDialog(super.getjDialogPai(), "Histórico Pessoal - Sagres 2014", true);
            // The record is taken from the servant's own list by model index, which matches the
            // row order that the detail table binding shows.
            jp = new CadHistoricoPessoal(dialog, editar ? servidor.getHistoricoPessoalList().get(linha) : null, this, servidor);
        } else if (aba == 1) {
            dialog = new JDialog(super.getjDialogPai(), "Histórico Funcional - Sagres 2014", true);
            jp = new CadHistoricoFuncional(dialog, editar ? servidor.getHistoricoFuncionalList().get(linha) : null, this, servidor);
        } else {
            dialog = new JDialog(super.getjDialogPai(), "Dependente - Sagres 2014", true);
            jp = new CadDependente(dialog, editar ? servidor.getDependenteList().get(linha) : null, this, servidor);
        }
        UtilsSagres.showJDialog(jp, dialog, this.getClass());
        // Runs after the modal dialog returns, replacing the servant objects with freshly loaded
        // ones so that the detail tabs show what the popup stored.
        recuperaSessao();
    }

    /**
     * Reloads the list on every key release, filtering by the prefix typed.
     */
    private void jTFBuscarKeyReleased(KeyEvent evt) {
        // Example: index 1 with the text 123 runs SELECT s FROM Servidor s where s.cpf like
        // :filtro order by s.nome with filtro 123%, matching CPFs that start with 123; blank text
        // drops the where clause and lists every servant.
        String condicao = "";
        String filtro = null;
        if (!jTFBuscar.getText().trim().equals("")) {
            if (jCBBuscar.getSelectedIndex() == 0) {
                condicao = "where s.matricula like :filtro ";
            } else if (jCBBuscar.getSelectedIndex() == 1) {
                condicao = "where s.cpf like :filtro ";
            } else {
                condicao = "where s.nome like :filtro ";
            }
            // The untrimmed text is used, so leading spaces count in the prefix even though
            // blankness was tested on the trimmed text.
            filtro = jTFBuscar.getText() + "%";
        }
        // Runs in the current transaction with COMMIT flush mode, so nothing is flushed; rows
        // already in the persistence context come back as the same instances, including any
        // in-memory changes.
        Query consulta = controller.getEntityManager().createQuery("SELECT s FROM Servidor s " + condicao + "order by s.nome");
        if (filtro != null) {
            consulta.setParameter("filtro", filtro);
        }
        List<Servidor> lista = consulta.getResultList();
        // Refilled in place because the table binding observes this instance; this also drops a
        // row appended by Novo and not saved, and the lost selection blanks the form.
        listServidor.clear();
        listServidor.addAll(lista);
    }

    /**
     * Copies each form field from the entity and never changes the entity.
     */
    private void preencheFormulario(Servidor s) {
        jTFMatricula.setText(s.getMatricula());
        jTFCpf.setText(s.getCpf());
        // Shows month and year as "month / year"; a servant with no month, such as a new one,
        // shows an empty label.
        lblMesAnoCompetencia.setText(s.getMesReferencia() == null ? "" : s.getMesReferencia() + " / " + s.getAnoReferencia());
        jTFNome.setText(s.getNome());
        // setSelectedItem(null) clears a non-editable combo, so a blank Servidor shows no sex, UF
        // or situação until the user picks one.
        jCBSexo.setSelectedItem(s.getSexo());
        // setDate(null) empties the picker.
        jDPDataNascimento.setDate(s.getDataNascimento());
        jTFRg.setText(s.getRg());
        jTFSiglaEmissor.setText(s.getSiglaEmissor());
        jCBUf.setSelectedItem(s.getUf());
        jCBSituacao.setSelectedItem(s.getSituacaoFuncional());
        jTFTituloEleitor.setText(s.getTituloEleitor());
        jTFNumeroOrgaoClasse.setText(s.getNumeroOrgaoClasse());
        jTFNomeOrgaoClasse.setText(s.getNomeOrgaoClasse());
        jCBUfOrgaoClasse.setSelectedItem(s.getUfOrgaoClasse());
        jTFCpfPai.setText(s.getCpfPai());
        jTFNomePai.setText(s.getNomePai());
        jTFCpfMae.setText(s.getCpfMae());
        jTFNomeMae.setText(s.getNomeMae());
        jTFMatriculaOrigem.setText(s.getMatriculaServidorOrigem());
        jTFCpfOrigem.setText(s.getCpfServidorOrigem());
        jTFNomeOrigem.setText(s.getNomeServidorOrigem());
    }

    /**
     * Blank fields are stored as null, so that a required one gets the entity's "preenchimento
     * obrigatório" message.
     */
    private void preencheObjeto(Servidor s) {
        // The competence label is display only and is not copied back.
        s.setMatricula(texto(jTFMatricula));
        s.setCpf(texto(jTFCpf));
        s.setNome(texto(jTFNome));
        // A combo with no selection gives null here, for example for a new servant whose sex was
        // never picked.
        s.setSexo((String) jCBSexo.getSelectedItem());
        s.setDataNascimento(jDPDataNascimento.getDate());
        s.setRg(texto(jTFRg));
        s.setSiglaEmissor(texto(jTFSiglaEmissor));
        s.setUf((CodigoUF) jCBUf.getSelectedItem());
        s.setSituacaoFuncional((TipoSituacaoFuncional) jCBSituacao.getSelectedItem());
        s.setTituloEleitor(texto(jTFTituloEleitor));
        s.setNumeroOrgaoClasse(texto(jTFNumeroOrgaoClasse));
        s.setNomeOrgaoClasse(texto(jTFNomeOrgaoClasse));
        // Index 0 of this combo is the null item, so picking the empty entry stores no UF for the
        // órgão de classe.
        s.setUfOrgaoClasse((CodigoUF) jCBUfOrgaoClasse.getSelectedItem());
        s.setCpfPai(texto(jTFCpfPai));
        s.setNomePai(texto(jTFNomePai));
        s.setCpfMae(texto(jTFCpfMae));
        s.setNomeMae(texto(jTFNomeMae));
        s.setMatriculaServidorOrigem(texto(jTFMatriculaOrigem));
        s.setCpfServidorOrigem(texto(jTFCpfOrigem));
        s.setNomeServidorOrigem(texto(jTFNomeOrigem));
    }

    /**
     * Trims the text and turns empty text into null: "  " gives null and " 12 " gives "12".
     */
    private static String texto(JTextField campo) {
        String valor = campo.getText().trim();
        return valor.equals("") ? null : valor;
    }

    /**
     * Toggles each child of the form panel, labels included; the combos keep their items.
     */
    private void habilitaCampos(boolean valor) {
        for (Component componente : jPanel1.getComponents()) {
            componente.setEnabled(valor);
        }
    }

    /**
     * Indexes 0 to 3 exist because the master table has four column bindings; the widths are
     * preferred widths, which the table may still resize.
     */
    private void redefineColunas() {
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(300);
        masterTable.getColumnModel().getColumn(3).setPreferredWidth(150);
        // One renderer instance is shared by each column of the master table.
        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Keeps the form and the controller in step with the selected servant. For a saved one the
     * controller is told, before any edit, that Salvar updates it and what its CPF was.
     */
    public void controlaSelecaoMasterTable() {
        masterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a click or drag, so the form is filled once for
                // each final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // The selection is lost, for example when a search or reload clears the list: the
                // form goes blank and disabled.
                if (masterTable.getSelectedRow() == -1) {
                    preencheFormulario(new Servidor());
                    habilitaCampos(false);
                    return;
                }
                // Selecting another row drops the pending-change flag; Novo sets it again after
                // its own selection.
                setAlteracaoPendente(Boolean.FALSE);
                Servidor entity = listServidor.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setServidor(entity);
                // true for a saved row, false for one appended by Novo.
                controller.setFlagAtualizacao(entity.getId() != 0);
                // Example: a saved row with CPF A that the user changes to B still reports A here,
                // because preencheObjeto writes B only when Salvar runs later.
                controller.setCpfOriginal(entity.getCpf());
                preencheFormulario(entity);
                habilitaCampos(true);
            }
        });
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Reloads the servants after a save or when a popup closes. Rollback detaches every row and
     * would break their LAZY lists, so the list is refilled with rows loaded in a new
     * transaction; the cleared cache makes the popups' changes visible. The same observable lists
     * are refilled, and the selected servant is selected again.
     */
    public void recuperaSessao() {
        // The id is 0 both with no selection and for an unsaved row, and the loop below skips 0,
        // so neither is reselected.
        int idSelecionado = masterTable.getSelectedRow() == -1 ? 0
                : listServidor.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow())).getId();
        EntityManager em = controller.getEntityManager();
        // Rolled back only when active; clear then detaches each instance, so none of the old row
        // objects is used again.
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.clear();
        // The rollback has undone any staged removal, so the flag is reset to match.
        controller.setFlagRemover(false);
        em.getTransaction().begin();
        // Reruns the Query objects made in initComponents against the same EntityManager, inside
        // the new transaction.
        List<Servidor> data = query.getResultList();
        List<CodigoUF> ufs = queryCodigoUF.getResultList();
        // The combos receive fresh CodigoUF and TipoSituacaoFuncional instances from the same
        // context as the reloaded servants, so a servant's references are the very objects in the
        // combo lists.
        listUF.clear();
        listUF.addAll(ufs);
        // Keeps the null entry at index 0 and replaces the rest: with N UFs the list goes from N+1
        // items to 1 and back to N+1.
        listUFOrgaoClasse.subList(1, listUFOrgaoClasse.size()).clear();
        listUFOrgaoClasse.addAll(ufs);
        List<TipoSituacaoFuncional> situacoes = querySituacao.getResultList();
        listSituacao.clear();
        listSituacao.addAll(situacoes);
        // Servants are refilled after the combos; clearing removes the selection, so the form goes
        // blank until a row is selected again.
        listServidor.clear();
        listServidor.addAll(data);
        // Each match selects its own row and replaces any earlier selection.
        for (int i = 0; i < listServidor.size(); i++) {
            if (idSelecionado != 0 && listServidor.get(i).getId() == idSelecionado) {
                // The list index is the model index, converted to a view row for the sorted table;
                // the selection fires the listener, which refills the form from the reloaded
                // entity.
                int row = masterTable.convertRowIndexToView(i);
                masterTable.setRowSelectionInterval(row, row);
            }
        }
    }

    public JTable getMasterTable() {
        return masterTable;
    }

    // Variables declaration - do not modify
    private JButton jBtAtualizar;
    private JButton jBtEditarDetalhe;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtNovoDetalhe;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JComboBox jCBSexo;
    private JComboBox jCBSituacao;
    private JComboBox jCBUf;
    private JComboBox jCBUfOrgaoClasse;
    private JXDatePicker jDPDataNascimento;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JTabbedPane jTabbedPane;
    private JTextField jTFBuscar;
    private JTextField jTFCpf;
    private JTextField jTFCpfMae;
    private JTextField jTFCpfOrigem;
    private JTextField jTFCpfPai;
    private JTextField jTFMatricula;
    private JTextField jTFMatriculaOrigem;
    private JTextField jTFMensagem;
    private JTextField jTFNome;
    private JTextField jTFNomeMae;
    private JTextField jTFNomeOrgaoClasse;
    private JTextField jTFNomeOrigem;
    private JTextField jTFNomePai;
    private JTextField jTFNumeroOrgaoClasse;
    private JTextField jTFRg;
    private JTextField jTFSiglaEmissor;
    private JTextField jTFTituloEleitor;
    private JLabel lblMesAnoCompetencia;
    /**
     * These observable instances are bound to the table and the combos, so code must refill them
     * and never reassign them.
     */
    private List<Servidor> listServidor;
    private List<CodigoUF> listUF;
    private List<CodigoUF> listUFOrgaoClasse;
    private List<TipoSituacaoFuncional> listSituacao;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    private JTable tableDependente;
    private JTable tableHistoricoFuncional;
    private JTable tableHistoricoPessoal;
    /**
     * Reused by recuperaSessao. The search builds its own query and does not replace this one, so
     * a reload shows every servant again even while filter text remains in the search field.
     */
    private Query query;
    private Query queryCodigoUF;
    private Query querySituacao;
    private BindingGroup bindingGroup;
    // End of variables declaration
}
