/*
 * Shows the folhas de pagamento of the current unidadeGestora's reference month and year. A second
 * table, bound to the first table's selectedElement, shows the vantagens e descontos of the
 * selected folha. Each Novo or Editar button opens a modal popup that receives this panel. When
 * the popup returns, recuperaSessao reloads the folhas into the same bound list and reselects the
 * previous row position. The controller's EntityManager flushes only on commit and keeps a
 * transaction open between reloads, which recuperaSessao rolls back and begins again.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.FolhaPagamentoController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.TipoFolha;
import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Folhas de pagamento da competência atual e, abaixo, as vantagens e descontos da folha
 * selecionada. Incluir e editar abrem CadFolhaPagamentoPopUp e CadVantagemDesconto, que gravam
 * pelos seus próprios EntityManagers; esta tela só lê, e nunca faz commit.
 */
public class CadFolhaPagamento extends TceJPanel {

    /**
     * Its EntityManager reads the folhas and keeps them managed between reloads.
     */
    private FolhaPagamentoController controller = new FolhaPagamentoController();
    public Principal principal = null;
    private JButton jBtEditarFolha;
    private JButton jBtEditarVantagemDesconto;
    private JButton jBtFechar;
    private JButton jBtNovaFolha;
    private JButton jBtNovaVantagemDesconto;
    private JLabel jLabel1;
    /**
     * Indexed by model row, so folhaSelecionada converts the view row before reading it.
     */
    private List<FolhaPagamento> listFolha;
    private JScrollPane masterScrollPane;
    private JScrollPane masterScrollPane1;
    public JTable masterTable;
    /**
     * Filled by the binding from the selected folha's vantagemDescontoList, not from a list of its
     * own.
     */
    private JTable masterTableVantagemDesconto;
    private BindingGroup bindingGroup;

    /**
     * The transaction has to be open before initComponents, since initComponents runs
     * listarFolhas. Outside design time, Principal.unidadeGestora must be set: the super call
     * tolerates null, but listarFolhas dereferences it.
     */
    public CadFolhaPagamento(JDialog dialog) {
        super((Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getMesReferencia(),
                (Principal.unidadeGestora == null) ? 0 : Principal.unidadeGestora.getAnoReferencia());
        // The popups change the listed folhas in place, so this EntityManager never flushes them:
        // it rolls back instead (recuperaSessao). The open transaction keeps the rows managed, so
        // their LAZY servidor, cargo, tipo and vantagens still load.
        if (!Beans.isDesignTime()) {
            this.controller.getEntityManager().setFlushMode(FlushModeType.COMMIT);
            this.controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        super.setjDialogPai(dialog, this.controller);
        redefineColunas();
        addListenerWindowClosing();
    }

    /**
     * Builds both tables and their bindings. The folhas are read once here and afterwards only by
     * recuperaSessao. The suppressed unchecked warnings come from the raw binding types.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        bindingGroup = new BindingGroup();

        listFolha = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(listarFolhas());
        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtNovaFolha = new JButton();
        jBtEditarFolha = new JButton();
        jLabel1 = new JLabel();
        masterScrollPane1 = new JScrollPane();
        masterTableVantagemDesconto = new JTable();
        jBtNovaVantagemDesconto = new JButton();
        jBtEditarVantagemDesconto = new JButton();
        jBtFechar = new JButton();
        FormListener formListener = new FormListener();

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // The sorter lets view and model rows differ, which is why selected rows are converted
        // before indexing listFolha.
        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE is configured, but every column below is non-editable, so the table writes
        // nothing back to the folhas.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, listFolha, masterTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${servidor.nome}"));
        columnBinding.setColumnName("Servidor");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${servidor.cpf}"));
        columnBinding.setColumnName("CPF");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${servidor.matricula}"));
        columnBinding.setColumnName("Matrícula");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cargo.nome}"));
        columnBinding.setColumnName("Cargo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoFolha}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(TipoFolha.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${mesAno}"));
        columnBinding.setColumnName("Mês/Ano");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${totalVantagens}"));
        columnBinding.setColumnName("Vantagens");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${totalDescontos}"));
        columnBinding.setColumnName("Descontos");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remuneracaoLiquida}"));
        columnBinding.setColumnName("Líquido");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection, so the detail table follows exactly one folha.
        masterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane.setViewportView(masterTable);
        // Column indices follow the binding order above.
        int[] larguras = {180, 95, 80, 140, 120, 65, 80, 80, 80};
        for (int i = 0; i < larguras.length; i++) {
            masterTable.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }

        jBtNovaFolha.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovaFolha.setMnemonic(KeyEvent.VK_F7);
        jBtNovaFolha.setText("<html>Novo</html>");
        jBtNovaFolha.addActionListener(formListener);

        jBtEditarFolha.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtEditarFolha.setMnemonic(KeyEvent.VK_F5);
        jBtEditarFolha.setText("<html>Editar</html>");
        jBtEditarFolha.addActionListener(formListener);

        // Style 1 is Font.BOLD.
        jLabel1.setFont(new Font("Arial", 1, 16)); // NOI18N
        jLabel1.setText("Vantagens e Descontos");

        masterTableVantagemDesconto.setAutoCreateRowSorter(true);
        masterTableVantagemDesconto.getTableHeader().setReorderingAllowed(false);

        // The detail table follows the folha selected in masterTable (its model element).
        ELProperty eLProperty = ELProperty.create("${selectedElement.vantagemDescontoList}");
        // The source is the table itself, so the detail rows change as soon as the selection does,
        // with no selection listener involved.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, masterTable, eLProperty, masterTableVantagemDesconto);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoVantagemDesconto}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(CodigoVantagemDesconto.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorFormatado}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${justificativa}"));
        columnBinding.setColumnName("Justificativa");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps getSelectedRow unambiguous for the detail Editar button.
        masterTableVantagemDesconto.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        masterScrollPane1.setViewportView(masterTableVantagemDesconto);

        jBtNovaVantagemDesconto.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovaVantagemDesconto.setText("<html>Novo</html>");
        jBtNovaVantagemDesconto.addActionListener(formListener);

        jBtEditarVantagemDesconto.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBtEditarVantagemDesconto.setText("<html>Editar</html>");
        jBtEditarVantagemDesconto.addActionListener(formListener);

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
                    .addComponent(masterScrollPane, GroupLayout.DEFAULT_SIZE, 894, Short.MAX_VALUE)
                    .addComponent(masterScrollPane1, GroupLayout.DEFAULT_SIZE, 894, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovaFolha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBtEditarFolha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovaVantagemDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBtEditarVantagemDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Both Vantagem/Desconto buttons get the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBtEditarVantagemDesconto, jBtNovaVantagemDesconto});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(masterScrollPane, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtEditarFolha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtNovaFolha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(4, 4, 4)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(masterScrollPane1, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtEditarVantagemDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtNovaVantagemDesconto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        bindingGroup.bind();
    }// </editor-fold>

    /**
     * A single listener serves every button, and it dispatches on the event source.
     */
    private class FormListener implements ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == CadFolhaPagamento.this.jBtNovaFolha) {
                CadFolhaPagamento.this.jBtNovaFolhaActionPerformed(evt);
            } else if (evt.getSource() == CadFolhaPagamento.this.jBtEditarFolha) {
                CadFolhaPagamento.this.jBtEditarFolhaActionPerformed(evt);
            } else if (evt.getSource() == CadFolhaPagamento.this.jBtNovaVantagemDesconto) {
                CadFolhaPagamento.this.jBtNovaVantagemDescontoActionPerformed(evt);
            } else if (evt.getSource() == CadFolhaPagamento.this.jBtEditarVantagemDesconto) {
                CadFolhaPagamento.this.jBtEditarVantagemDescontoActionPerformed(evt);
            } else if (evt.getSource() == CadFolhaPagamento.this.jBtFechar) {
                CadFolhaPagamento.this.jBtFecharActionPerformed(evt);
            }
        }
    }

    /**
     * Unlike the other buttons, Novo needs no selected folha.
     */
    private void jBtNovaFolhaActionPerformed(ActionEvent evt) {
        JDialog dialog = new JDialog(super.getjDialogPai(), "Folha de Pagamento - Sagres 2014", true);
        // A null entity asks the popup for a new folha.
        CadFolhaPagamentoPopUp jp = new CadFolhaPagamentoPopUp(dialog, null, this);
        UtilsSagres.showJDialog(jp, dialog, this.getClass());
        // The dialog is modal, so it is closed here, whichever way it was closed.
        recuperaSessao();
    }

    /**
     * The popup receives the very instance held in listFolha, not a fresh copy.
     */
    private void jBtEditarFolhaActionPerformed(ActionEvent evt) {
        FolhaPagamento folha = folhaSelecionada();
        if (folha == null) {
            return;
        }
        JDialog dialog = new JDialog(super.getjDialogPai(), "Folha de Pagamento - Sagres 2014", true);
        CadFolhaPagamentoPopUp jp = new CadFolhaPagamentoPopUp(dialog, folha, this);
        UtilsSagres.showJDialog(jp, dialog, this.getClass());
        recuperaSessao();
    }

    /**
     * A folha must be selected even for a new entry, because the popup gets it alongside the empty
     * VantagemDesconto.
     */
    private void jBtNovaVantagemDescontoActionPerformed(ActionEvent evt) {
        FolhaPagamento folha = folhaSelecionada();
        if (folha == null) {
            return;
        }
        // The popup needs an entity; its inputs open with its own Novo.
        abrirVantagemDesconto(new VantagemDesconto(), folha);
    }

    private void jBtEditarVantagemDescontoActionPerformed(ActionEvent evt) {
        // The detail selection is checked before the folha selection, as in CadCargo.
        if (masterTableVantagemDesconto.getSelectedRow() == -1) {
            javax.swing.JOptionPane
                    .showMessageDialog(this, "Atenção! Selecione uma Vantagem/Desconto na lista.",
                            "Vantagem/Desconto não selecionada...", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        FolhaPagamento folha = folhaSelecionada();
        if (folha == null) {
            return;
        }
        // The detail table has its own sorter, so its view row is converted with that table. The
        // result is then used on the same vantagemDescontoList the binding shows: with the detail
        // sorted by Valor, view row 0 may be model row 2.
        abrirVantagemDesconto(folha.getVantagemDescontoList().get(masterTableVantagemDesconto.convertRowIndexToModel(masterTableVantagemDesconto.getSelectedRow())), folha);
    }

    /**
     * Shared by Novo and Editar on the detail table. The reload runs after the modal dialog has
     * closed, so the detail rows come from the reloaded folha once it is reselected.
     */
    private void abrirVantagemDesconto(VantagemDesconto vantagemDesconto, FolhaPagamento folha) {
        JDialog dialog = new JDialog(super.getjDialogPai(), "Vantagem ou Desconto - Sagres 2014", true);
        CadVantagemDesconto jp = new CadVantagemDesconto(dialog, vantagemDesconto, folha, this);
        UtilsSagres.showJDialog(jp, dialog, this.getClass());
        recuperaSessao();
    }

    /**
     * @return the folha of the selected row, or null after telling the user to select one.
     */
    private FolhaPagamento folhaSelecionada() {
        // Callers return at once on null, so no popup opens without a folha.
        if (masterTable.getSelectedRow() == -1) {
            javax.swing.JOptionPane
                    .showMessageDialog(this, "Atenção! Selecione uma Folha de Pagamento na lista.",
                            "Folha de Pagamento não selecionada...", javax.swing.JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // Converted because of the row sorter: after sorting by Servidor, view row 0 may be model
        // row 7.
        return listFolha.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
    }

    /**
     * Disposes only when cancelarOperacao allows it; this method leaves the open transaction as it
     * is.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * One renderer instance is shared by the columns of both tables; the totals are
     * right-aligned.
     */
    private void redefineColunas() {
        MesclarTabelas mesclar = new MesclarTabelas();
        MesclarTabelas mesclarDireita = new MesclarTabelas();
        mesclarDireita.setHorizontalAlignment(SwingConstants.RIGHT);
        // Columns 0 to 5 (Servidor through Mês/Ano) get the left-aligned renderer, and columns 6
        // to 8, the three totals, get the right-aligned one. The loop runs over all nine model
        // columns.
        for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(i < 6 ? mesclar : mesclarDireita);
        }
        // The detail columns are rebuilt for each folha selected, so its renderer is the table's
        // default one.
        masterTableVantagemDesconto.setDefaultRenderer(Object.class, mesclar);
    }

    /**
     * Needs Principal.unidadeGestora to be set. It passes the unidade's reference month and year,
     * and the unidade itself, to the controller.
     */
    private List<FolhaPagamento> listarFolhas() {
        return controller.listar(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia(), Principal.unidadeGestora);
    }

    /**
     * Left empty because the detail table follows the selection through its binding.
     */
    public void controlaSelecaoMasterTable() {
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Reloads the folhas. The rollback discards what the popups changed in place on the listed
     * rows, clear drops the stale cache, and the new transaction keeps the fresh rows managed, so
     * their LAZY associations load. The same list is refilled because the table binding holds it,
     * and the selected row is kept.
     */
    public void recuperaSessao() {
        EntityManager em = this.controller.getEntityManager();
        // JPA's rollback throws IllegalStateException on an inactive transaction, hence the check.
        if (em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
        em.clear();
        em.getTransaction().begin();
        // The selection is saved as a view row index before the refill and restored by position,
        // not by folha. If the reload inserts a folha above it, the neighbouring folha ends up
        // selected.
        int linha = masterTable.getSelectedRow();
        List<FolhaPagamento> data = listarFolhas();
        this.listFolha.clear();
        this.listFolha.addAll(data);
        // Guards against a shorter list: with row 5 selected and four folhas reloaded, nothing is
        // reselected.
        if (linha != -1 && linha < masterTable.getRowCount()) {
            // With toggle and extend both false, only this row is selected, and the new selection
            // refreshes the detail table through its binding.
            masterTable.changeSelection(linha, 0, false, false);
        }
    }

    public JTable getMasterTable() {
        return masterTable;
    }
}
