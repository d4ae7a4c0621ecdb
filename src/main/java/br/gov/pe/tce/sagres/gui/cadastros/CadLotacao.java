/*
 * Swing panel for keeping Lotacao records, with their code, name and administrative management
 * unit. A table, a detail form and the buttons are all bound through Beans Binding to an
 * observable list that the controller's entity manager loads. Novo appends a new entity and
 * selects it, and Remover stages a removal through the controller. Salvar validates and commits,
 * then reloads the list by calling the Atualizar handler, which also runs on its own to discard
 * pending work. The handlers share the controller's current Lotacao, the lotacaoNova and
 * ultimoCodigo fields, and the text of jTFMensagem, which Salvar reads to pick its commit path.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.LotacaoController;
import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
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

public class CadLotacao extends TceJPanel {

    /**
     * Holds the current Lotacao that Remover and Salvar act on, and supplies the entity manager
     * that every query in this panel uses.
     */
    private LotacaoController controller = new LotacaoController();
    private Logger log = Logger.getLogger(CadLotacao.class);
    /**
     * Built from the description of Principal.unidadeGestora, or from null when no unit is set;
     * failures caught in Salvar are sent through it.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());    
    /**
     * Set by both constructors and cleared only by Fechar, so it refers to the open panel, if any.
     */
    public static CadLotacao cadLotacao = null;    
    /**
     * Set by Novo and cleared by a mouse click on the table; while it is true, Salvar keeps the
     * controller's entity instead of reading the selected row.
     */
    public boolean lotacaoNova = false;
    /**
     * Code of the row last clicked, or empty after Novo; Salvar writes it back into the code field
     * after a RollbackException.
     */
    public String ultimoCodigo;

    
    /**
     * Passes the reference month and year of Principal.unidadeGestora to the base panel, or 0 and
     * 0 when none is set. initComponents must run first, because redefineColunas reads the three
     * columns that the table binding creates and the selection listener is attached to
     * masterTable.
     */
    public CadLotacao(javax.swing.JFrame jFramePai) {        
    	super((Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia()));
		initComponents();
		cadLotacao = this;
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    /**
     * Same setup as the frame constructor, but attaches the panel to a dialog through
     * setjDialogPai.
     */
    public CadLotacao(JDialog dialog) {
    	super((Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia()));
		initComponents();
		cadLotacao = this;
		super.setjDialogPai(dialog, controller);
		redefineColunas();
		controlaSelecaoMasterTable();
		addListenerWindowClosing();
	}
    
    /**
     * Loads the data, builds the components, wires every binding and lays out the panel. In a GUI
     * builder (Beans.isDesignTime) no query runs and both lists stay empty.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Kept in the query field so Atualizar can run it again; the fetch join loads each row's
        // unidadeGestoraAdm together with it.
        query = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager()
            .createQuery("SELECT l FROM Lotacao l left join fetch l.unidadeGestoraAdm order by l.nomeclatura");
        // An observable list, so each clear or addAll made elsewhere in this class shows up in the
        // table at once.
        listLotacao = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        queryUnidadeGestoraAdm = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery(
            "Select ap from UnidadeGestoraAdm ap order by numeroUGAdm");
        listUnidadeGestoraAdm = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryUnidadeGestoraAdm.getResultList());

        masterScrollPane = new JScrollPane();
        masterTable = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jBtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanel1 = new JPanel();
        noLotacaoCod = new JLabel();
        noLotacaoNome = new JLabel();
        jTFCodigo = new JTextField();
        jTFNomeclatura = new JTextField();
        jLUnidadeGestora = new JLabel();
        jCBUnidadeGestora = new JComboBox<Object>();
        lblCompetencia = new JLabel();
        lblMesAnoCompetencia = new JLabel();
        jTFMensagem = new JTextField();
        jLabel3 = new JLabel();
        jCBBuscar = new JComboBox<Object>();
        jTFBuscar = new JTextField();

        FormListener formListener = new FormListener();

        setPreferredSize(new java.awt.Dimension(698, 400));

        masterTable.setAutoCreateRowSorter(true);
        masterTable.getTableHeader().setReorderingAllowed(false);

        // Every column below is set not editable, so changes reach a row only through the form
        // fields bound to selectedElement.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listLotacao, masterTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${codigo}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${nomeclatura}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unidadeGestoraAdm}"));
        columnBinding.setColumnName("Unidade Gestora");
        columnBinding.setColumnClass(br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // The table binding is bound here, before the form bindings, so the columns exist when the
        // rest of setup reads them.
        jTableBinding.bind();
        masterTable.addMouseListener(formListener);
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
        // Remover is enabled only while a row is selected; its handler depends on a valid selected
        // row.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jBtRemover, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(formListener);

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Lotação"));

        noLotacaoCod.setText("Código:");

        noLotacaoNome.setText("Nome:");

        // The code field reads and writes the selected entity's codigo directly; edits stay in
        // memory until Salvar commits them.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.codigo}"), jTFCodigo, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        // The code, name and unit fields are enabled only while a row is selected, so nothing can
        // be typed without an entity to hold it.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jTFCodigo, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jTFCodigo.addActionListener(formListener);

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.nomeclatura}"), jTFNomeclatura, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jTFNomeclatura, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jTFNomeclatura.addActionListener(formListener);

        jLUnidadeGestora.setText("Unidade Gestora:");

        // The combo's items come from listUnidadeGestoraAdm, and its selectedItem is bound below
        // to the selected row's unidadeGestoraAdm.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listUnidadeGestoraAdm, jCBUnidadeGestora);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeGestoraAdm}"), jCBUnidadeGestora, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), jCBUnidadeGestora, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jCBUnidadeGestora.addActionListener(formListener);

        lblCompetencia.setText("Competência: ");

        // Shows the selected row's month and year as "month / year", for example "3 / 2015".
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, 
        		masterTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia} / ${selectedElement.anoReferencia}"), 
        		lblMesAnoCompetencia, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(noLotacaoNome)
                    .addComponent(noLotacaoCod)
                    .addComponent(jLUnidadeGestora))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jCBUnidadeGestora, 0, 548, Short.MAX_VALUE)
                                    .addComponent(jTFNomeclatura, javax.swing.GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE))
                            .addContainerGap())
                    .addGroup(jPanel1Layout.createSequentialGroup()
                    	.addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 334, Short.MAX_VALUE)
                        .addComponent(lblCompetencia)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblMesAnoCompetencia)
                        .addGap(30, 30, 30))
                    ))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                	.addComponent(jTFCodigo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noLotacaoCod)
                    .addComponent(lblCompetencia)
                    .addComponent(lblMesAnoCompetencia))
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noLotacaoNome)
                    .addComponent(jTFNomeclatura, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBUnidadeGestora, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLUnidadeGestora))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 0, 0));

        jLabel3.setText("Buscar:");

        // Index 0 filters by code and index 1 by name; jTFBuscarKeyReleased relies on this order.
        jCBBuscar.setModel(new javax.swing.DefaultComboBoxModel<Object>(new String[] { "Código", "Nome" }));
        jCBBuscar.addActionListener(formListener);

        jTFBuscar.addActionListener(formListener);
        // Key events from this field reach jTFBuscarKeyReleased, so the table is filtered on each
        // released key.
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
                            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    )
                .addContainerGap())
        );

        // Gives the four action buttons the same width; Fechar keeps its own.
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

        // Activates the bindings collected in the group; until this point the form and the Remover
        // button do not follow the table selection.
        bindingGroup.bind();
	}

    /**
     * Single listener for the panel's components; it forwards each event to the handler of its
     * source. Among key and mouse events, only key release on the search field and clicks on the
     * table do anything.
     */
    private class FormListener implements java.awt.event.ActionListener, java.awt.event.KeyListener, java.awt.event.MouseListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == jBtSalvar) {
                CadLotacao.this.jBtSalvarActionPerformed(evt);
            } else if (evt.getSource() == jBtAtualizar) {
                CadLotacao.this.jBtAtualizarActionPerformed(evt);
            } else if (evt.getSource() == jBtNovo) {
                CadLotacao.this.jBtNovoActionPerformed(evt);
            } else if (evt.getSource() == jBtRemover) {
                CadLotacao.this.jBtRemoverActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                CadLotacao.this.jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jTFCodigo) {
                CadLotacao.this.jTFCodigoActionPerformed(evt);
            } else if (evt.getSource() == jTFNomeclatura) {
                CadLotacao.this.jTFNomeclaturaActionPerformed(evt);
            } else if (evt.getSource() == jCBUnidadeGestora) {
                CadLotacao.this.jCBUnidadeGestoraActionPerformed(evt);
            } else if (evt.getSource() == jCBBuscar) {
                CadLotacao.this.jCBBuscarActionPerformed(evt);
            } else if (evt.getSource() == jTFBuscar) {
                CadLotacao.this.jTFBuscarActionPerformed(evt);
            }
        }

        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        public void keyReleased(java.awt.event.KeyEvent evt) {
            if (evt.getSource() == jTFBuscar) {
                CadLotacao.this.jTFBuscarKeyReleased(evt);
            }
        }

        public void keyTyped(java.awt.event.KeyEvent evt) {
        }

        public void mouseClicked(java.awt.event.MouseEvent evt) {
            if (evt.getSource() == masterTable) {
                CadLotacao.this.masterTableMouseClicked(evt);
            }
        }

        public void mouseEntered(java.awt.event.MouseEvent evt) {
        }

        public void mouseExited(java.awt.event.MouseEvent evt) {
        }

        public void mousePressed(java.awt.event.MouseEvent evt) {
        }

        public void mouseReleased(java.awt.event.MouseEvent evt) {
        }
    }

    /**
     * Also called with a null event by Salvar after every commit or failure. When the base class's
     * cancelarOperacao returns false, nothing is reloaded.
     */
    private void jBtAtualizarActionPerformed(java.awt.event.ActionEvent evt) {

        if (!super.cancelarOperacao()) {
            return;
        }

        // Runs the stored query again through the controller, and the observable list's contents
        // are replaced, so the table shows the reloaded rows.
        java.util.Collection data = controller.atualizarLista(query);
        listLotacao.clear();
        listLotacao.addAll(data);        
        // The reloaded rows replace the controller's entity, which Remover would otherwise check.
        controller.setLotacao(null);
        // Clears the pending flag so that the next cancelarOperacao call has no unsaved work to
        // ask about.
        super.setAlteracaoPendente(Boolean.FALSE);
        jTFMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");          
	}

    /**
     * Needs a selected row, which the enabled binding on this button ensures. The removal is only
     * staged here; Salvar commits it and Atualizar discards it.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {
    	
        if (!super.cancelarOperacao()) {
            return;
        }

        // When the controller holds no entity, the selected row is given to it so the competence
        // check has something to examine.
        if (controller.getLotacao() == null) {

            Lotacao entity = listLotacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
            controller.setLotacao(entity);
        }

        // Null means the competence check passed; otherwise the returned text is shown as the
        // error.
        String erros = controller.verificaMesAnoCompetencia();

        if (erros != null) {

            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            
        } else {

            // The selected row is read again, so the removal always targets the visible selection
            // even when the check ran on an entity the controller already held.
            Lotacao entity = listLotacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
            controller.setLotacao(entity);
            controller.remover();
            super.setAlteracaoPendente(Boolean.TRUE);
            // Salvar compares jTFMensagem against this exact text to decide how to commit, so the
            // two strings must stay identical.
            jTFMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");            
        }
	}

    /**
     * Does nothing when cancelarOperacao returns false, so pending changes are never silently
     * dropped.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {
    	
        if (cancelarOperacao()) {
            
            // Desfaz a transação ativa, se houver
            if (controller.getEntityManager().getTransaction().isActive()) {
                // Rolls back any open transaction, so a removal or other change staged earlier is
                // not committed together with the new record.
                controller.getEntityManager().getTransaction().rollback();
            }

            ultimoCodigo = "";
            lotacaoNova = true;
            // The new entity is prepared by controller.initialize. If its code is still null once
            // it is selected, the selection listener takes it out of the controller, and Salvar
            // then reads it back from the selected row.
            controller.setLotacao(new Lotacao());
            controller.initialize();            
            // The new entity is appended to the end of the list. With 5 rows it lands at index 4,
            // and that row, wherever a sorted table shows it, is selected so the bound fields edit
            // it.
            listLotacao.add(controller.getLotacao());
            int row = masterTable.convertRowIndexToView(listLotacao.size()-1);
            masterTable.setRowSelectionInterval(row, row);
            masterTable.scrollRectToVisible(masterTable.getCellRect(row, 0, true));
            // Set after the row is selected, because the selection listener clears this flag each
            // time a row is selected.
            super.setAlteracaoPendente(Boolean.TRUE);            
            jTFMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
        }
	}

    /**
     * Commits the current change, reloads the list, and reports the result in jTFMensagem.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        
       
    	try {

            // For anything other than an entity just created by Novo, the controller is pointed at
            // the selected row, so edits made through the bound fields are the ones validated and
            // saved.
            if (controller.getLotacao() == null || !lotacaoNova) {

                Lotacao entity = listLotacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
                controller.setLotacao(entity);
            }
            
            // Returns null when the entity is valid; otherwise the returned text lists the
            // problems and nothing is saved.
            String erros = controller.validateEntity();

            if (erros != null) {
            	
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                
            } else {
            	
                // A removal staged by Remover is committed as it stands: salvar() clears the
                // entity manager, which would drop it.
                if (jTFMensagem.getText().equals("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.")) {
                    controller.salvarTransacao();
                } else {
                    controller.salvar();
                }
                super.setAlteracaoPendente(Boolean.FALSE);
                // Reloads the list and sets Atualizar's instruction text, which the next line then
                // replaces with the success message.
                jBtAtualizarActionPerformed(null);
                jTFMensagem.setText("Transação concluída com sucesso.");
            }            

        } catch (RollbackException rex) {

            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
        	// After a rollback the entity manager detaches the entities it managed, so the listed
        	// rows are merged back before the list is reloaded.
        	recuperaSessao();
			super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
			// Puts the code from the last clicked row back into the code field, then reports a
			// duplicate code.
			jTFCodigo.setText(ultimoCodigo);
			JOptionPane.showMessageDialog(this, "Atenção! Você não pode repetir o código da lotação.", "Dados incorretos", JOptionPane.ERROR_MESSAGE);

         } catch(PersistenceException cve) {

			cve.printStackTrace();

			// The duplicate message appears only when the cause's class is exactly
			// ConstraintViolationException; subclasses or deeper causes lead straight to the
			// generic failure text.
			if(cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
				
				JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			}

            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");        	

        } catch (Exception e) {        	
        	e.printStackTrace();
            super.setAlteracaoPendente(Boolean.FALSE);
            jBtAtualizarActionPerformed(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }         	
  	}

    /**
     * The static reference is cleared only when the base class lets the panel close, so an open
     * panel with pending work keeps it.
     */
    @SuppressWarnings("static-access")
	private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {

        if (super.cancelarOperacao()) {
            cadLotacao = null;
            super.dispose();
        }
	}

    /**
     * Reloads the table from a new query on every key release. For index 0 and the text "12", the
     * query gets "where l.codigo like :filtro" with the parameter "12%", a prefix match on code.
     * Blank or all-space text adds no condition and lists every row. The value goes in as a bound
     * parameter, not as part of the query text.
     */
    private void jTFBuscarKeyReleased(java.awt.event.KeyEvent evt) {

        String condicao = "";
        String filtro = null;
        
        if (!jTFBuscar.getText().trim().equals("")) {

            if (jCBBuscar.getSelectedIndex() == 0) {
                condicao = "where l.codigo like :filtro ";
                filtro = jTFBuscar.getText() + "%";
            } else if (jCBBuscar.getSelectedIndex() == 1) {
                condicao = "where l.nomeclatura like :filtro ";
                filtro = jTFBuscar.getText() + "%";
            }
        }

        Query consulta = controller.getEntityManager().createQuery("SELECT l FROM Lotacao l left join fetch l.unidadeGestoraAdm " + condicao + " order by l.nomeclatura");
        if (filtro != null) {
            consulta.setParameter("filtro", filtro);
        }
        // Results keep the name order of the main query, and the observable list's contents are
        // replaced rather than the list itself, so the table binding stays attached.
        List<Lotacao> lista = consulta.getResultList();
        listLotacao.clear();
        listLotacao.addAll(lista);
	}

    /**
     * Empty handler; FormListener still sends the search combo's actions here, so a change of
     * criterion takes effect only at the next key release in the search field.
     */
    private void jCBBuscarActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jTFBuscarActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jTFCodigoActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jTFNomeclaturaActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void jCBUnidadeGestoraActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Clicking a row ends new-record mode, so the next Salvar reads the selected row instead of
	 * keeping the controller's entity.
	 */
	private void masterTableMouseClicked(final java.awt.event.MouseEvent evt) {
        lotacaoNova = false;
        // A ctrl-click can clear the selection, leaving no row to read.
        if (masterTable.getSelectedRow() == -1) {
            return;
        }
        Lotacao entity = listLotacao.get(masterTable.convertRowIndexToModel(masterTable.getSelectedRow()));
        // Kept so the RollbackException handler in Salvar can put this code back into the form.
        ultimoCodigo = entity.getCodigo();
	}

    /**
     * Needs the three columns created by the table binding; getColumn would fail if it ran before
     * initComponents.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private void redefineColunas() {
		
        masterTable.getColumnModel().getColumn(0).setPreferredWidth(15);
        masterTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        masterTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        
        // One MesclarTabelas instance renders every column.
        MesclarTabelas mesclar = new MesclarTabelas();
		for (int i = 0; i < masterTable.getModel().getColumnCount(); i++) {		
			masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
		}		
	}


	/**
	 * Keeps the controller's entity in step with the table selection: whenever the user selects a
	 * different row, the entity that Remover and Salvar would use is dropped, so they read the
	 * selected row again.
	 */
	public void controlaSelecaoMasterTable() {

       // Ouve a linha selecionada na Master table para controlar as entidades
       ListSelectionModel rowSM = masterTable.getSelectionModel();
       rowSM.addListSelectionListener(new ListSelectionListener() {
           
    	   public void valueChanged(ListSelectionEvent e) {
              
    		   // Skips intermediate events while a selection is still changing, so the checks run
    		   // once per final selection.
    		   if (e.getValueIsAdjusting())
    			   return;

              ListSelectionModel lsm = (ListSelectionModel)e.getSource();
              if (!lsm.isSelectionEmpty()) {
            
            	  // Selecting a row clears the pending flag; Novo sets the flag again only after
            	  // its own selection.
            	  setAlteracaoPendente(Boolean.FALSE);
              
            	  // Reads view column 0 of the selected view row; column reordering is disabled,
            	  // so this column is always Código.
            	  String codigoSelecionado = (String)masterTable.getValueAt(masterTable.getSelectedRow(),0);
            	  
                  // Drops the controller's entity when it has no code or its code differs from the
                  // selected row's. For example, the controller holds "003" and the user selects
                  // "005": the entity is set to null.
                  if (controller.getLotacao() != null && (controller.getLotacao().getCodigo() == null || (controller.getLotacao().getCodigo() != null && !controller.getLotacao().getCodigo().equals(codigoSelecionado)))) {
                		  controller.setLotacao(null);
                  }
              }
           }
       });
   }

    /**
     * Gives callers the parent frame stored in the base panel.
     */
    public JFrame getJFrame(){
        return super.getJFramePai();        
    }

    /**
     * Replaces each listed entity with the managed copy returned by merge, in the same order, so
     * later edits and saves work on entities the entity manager tracks.
     */
    private void recuperaSessao() {
        java.util.List<Lotacao> merged = new ArrayList<Lotacao>(listLotacao.size());
        for (Lotacao lotacao : listLotacao) {
            merged.add(controller.getEntityManager().merge(lotacao));
        }
        listLotacao.clear();
        listLotacao.addAll(merged);
    }

    // Variables declaration - do not modify
    private JLabel jLUnidadeGestora;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBuscar;
    private JComboBox jCBUnidadeGestora;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JTextField jTFBuscar;
    private JTextField jTFCodigo;
    private JTextField jTFMensagem;
    private JTextField jTFNomeclatura;
    private JLabel lblCompetencia;
    private JLabel lblMesAnoCompetencia;
    /**
     * Backs masterTable through the table binding; handlers change its contents in place and never
     * assign a new list.
     */
    private java.util.List<Lotacao> listLotacao;
    private java.util.List<UnidadeGestoraAdm> listUnidadeGestoraAdm;
    private JScrollPane masterScrollPane;
    private JTable masterTable;
    private JLabel noLotacaoCod;
    private JLabel noLotacaoNome;
    /**
     * Main list query, built once in initComponents and run again by Atualizar through the
     * controller.
     */
    private Query query;
    private Query queryUnidadeGestoraAdm;
    private BindingGroup bindingGroup;
    // End of variables declaration

}
