/*
 * Provides a Swing form for creating, editing and removing one Dependente of a Servidor, with
 * every database step going through a DependenteController and the JPA EntityManager it holds.
 * Each data-loading constructor begins a transaction on that EntityManager and leaves it open
 * while the form is shown. Salvar copies the form fields into a Dependente and calls the
 * controller's salvar or atualizar; Remover only marks the removal, and the next Salvar completes
 * it through concluirRemocao. Fechar, or closing the parent window, rolls back whatever the open
 * transaction still holds and begins a new one, so unsaved edits are dropped. The static
 * cadDependente points at the panel most recently built with components and is reset to null on
 * close.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.DependenteController;
import br.gov.pe.tce.sagres.entity.v2014.Dependente;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoRelacaoParentesco;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.text.ParseException;
import java.util.Collections;

import javax.persistence.PersistenceException;
import javax.persistence.RollbackException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.AssertionFailure;
import org.hibernate.exception.ConstraintViolationException;

/**
 * The reference month and year go to the TceJPanel constructor, and the parent frame or dialog is
 * registered later through setJFramePai or setjDialogPai. Every other step in this class reads
 * that parent registration.
 */
public class CadDependente extends TceJPanel {

    /**
     * Field initializers run before any constructor body, so the controller already exists when
     * the constructors begin its transaction and when initComponents runs its two queries through
     * the same EntityManager.
     */
    private DependenteController controller = new DependenteController();
    /**
     * Only the three catch blocks in jBtSalvarActionPerformed write to this logger, and each of
     * them also passes the same exception to mail.logSistema.
     */
    private Logger log = Logger.getLogger(CadDependente.class);
    /**
     * Field initializers run after the super call, so this line allows Principal.unidadeGestora to
     * be null, as the constructors' super arguments do.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());
    /**
     * Every constructor except the (int, int) one sets this to the new panel. Fechar and both
     * window-closing listeners set it back to null, so it holds the last open form or null.
     */
    public static CadDependente cadDependente = null;
    /**
     * Only the four-argument constructor assigns this field. Fechar checks it for null before
     * refreshing the parent screen and restoring its row selection.
     */
    public CadServidorMain cadServidorMain = null;
    /**
     * The four-argument constructor's parameter of the same name shadows this field, so the field
     * stays null until Salvar assigns it either a new entity or the controller's current one.
     */
    public Dependente dependente;
    /**
     * This is non-null only after the four-argument constructor. With the other constructors
     * Salvar passes a null servidor and a null matricula on to validation.
     */
    public Servidor servidor;
    private ObserverListener listener;
    /**
     * Novo sets this to true. It returns to false only after controller.salvar() completes without
     * throwing, so a failed validation or save leaves it true, and the next Salvar builds another
     * new Dependente.
     */
    public boolean dependenteNovo = false;

    /**
     * This constructor begins the transaction before initComponents, so the queries run while it
     * is open. setJFramePai has to run before addListenerWindowClosing, because the listener is
     * attached only to a registered parent. No servidor is set here.
     */
    public CadDependente(JFrame jFramePai) {
        // When Principal.unidadeGestora is null the panel gets month 0 and year 0; otherwise it
        // gets that object's getMesReferencia and getAnoReferencia as ints.
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());
        if (!Beans.isDesignTime()) {
            // Beans.isDesignTime() is true inside a GUI builder, so no database work happens
            // there. At run time this transaction stays open until Salvar, Fechar or a window
            // close acts on it.
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadDependente = this;
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    /**
     * This works like the frame constructor but registers a dialog parent. Inside the run-time
     * branch it also clears the controller's current dependente, so Salvar without Novo works on
     * whatever controller.getDependente() then returns.
     */
    public CadDependente(JDialog dialog) {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
            controller.setDependente(null);
        }
        initComponents();
        cadDependente = this;
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();

    }

    /**
     * The servidor argument must be non-null, because its name, CPF and matricula are read
     * straight into the read-only fields. A non-null dependente fills the form for editing. A null
     * dependente leaves the inputs disabled until Novo is pressed.
     */
    public CadDependente(JDialog dialog, Dependente dependente, CadServidorMain cadServidorMain, Servidor servidor) {
        super(Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getMesReferencia().intValue(), Principal.unidadeGestora == null ? 0 : Principal.unidadeGestora.getAnoReferencia().intValue());
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        cadDependente = this;
        // The controller must hold the passed dependente before controller.merge() runs a few
        // lines below, since merge is called with no argument.
        controller.setDependente(dependente);
        this.cadServidorMain = cadServidorMain;
        this.setServidor(servidor);
        jTFServidor.setText(servidor.getNome());
        jTFCPFServidor.setText(servidor.getCpf());
        jTFMatricula.setText(servidor.getMatricula());
        if (dependente != null) {
            controller.merge();
            jTFNomeDependente.setText(dependente.getNome());
            jFTCPFDependente.setText(dependente.getCpfDependente());
            jXDataNascimento.setDate(dependente.getDataNascimento());
            jXDataInclusao.setDate(dependente.getDataInclusao());
            // Competência is shown as the stored month and year of the record being edited. For a
            // null dependente these labels keep their empty initial text.
            lblMesCompetencia.setText(dependente.getMesReferencia().toString());
            lblAnoCompetencia.setText(dependente.getAnoReferencia().toString());
            // the combo list is ordered by id, starting at 1
            jCBRelacaoParentesco.setSelectedIndex(dependente.getRelacaoParentesco().getId() - 1);
        } else {
            // Editing stays off until Novo. The setDependente(null) call that follows repeats the
            // value already set above when dependente is null.
            desabilitaComponentes();
            controller.setDependente(null);
        }
        // The dialog parent is registered before addListenerWindowClosing, so the closing listener
        // attaches to this dialog.
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();

    }

    /**
     * This constructor only calls the superclass. It builds no components, begins no transaction
     * and does not touch cadDependente, so every Swing field and both lists stay null.
     */
    public CadDependente(int mes, int ano) {
        super(mes, ano);
    }

    /**
     * This disables the dependent's input fields and Salvar. Novo and Remover stay enabled, and
     * jBtNovoActionPerformed turns all of these back on.
     */
    public void desabilitaComponentes() {
        jTFNomeDependente.setEnabled(false);
        jFTCPFDependente.setEnabled(false);
        jXDataNascimento.setEnabled(false);
        jXDataInclusao.setEnabled(false);
        jCBRelacaoParentesco.setEnabled(false);
        jBtSalvar.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The group is filled with the combo binding further down and activated by
        // bindingGroup.bind() at the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // At design time no query is created and the list below becomes an empty list, so the form
        // can be shown without a database.
        queryRelacaoParentesco = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT trp FROM TipoRelacaoParentesco trp order by trp.id");
        // The query orders by id, and that order is what the constructor's index arithmetic for
        // the combo selection relies on. Wrapping the result in an observable list lets the combo
        // binding see later changes.
        listRelacaoParentesco = Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryRelacaoParentesco.getResultList());
        queryDependente = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT d FROM Dependente d order by d.id");
        // Every Dependente row is loaded once here, at construction. Salvar appends to this list,
        // and no component is bound to it.
        listDependente = Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryDependente.getResultList());
        jBtRemover = new javax.swing.JButton();
        jBtSalvar = new javax.swing.JButton();
        jBtFechar = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLCPFServidor = new javax.swing.JLabel();
        jTFCPFServidor = new javax.swing.JTextField();
        jLDataInclusao = new javax.swing.JLabel();
        jLMatriculaServidor = new javax.swing.JLabel();
        jTFMatricula = new javax.swing.JTextField();
        jLNomeDependente = new javax.swing.JLabel();
        jTFNomeDependente = new javax.swing.JTextField();
        jLNomeServidor = new javax.swing.JLabel();
        jTFServidor = new javax.swing.JTextField();
        jFTCPFDependente = new javax.swing.JFormattedTextField();
        jLCPFDependente = new javax.swing.JLabel();
        jLDataNascimento = new javax.swing.JLabel();
        jLRelacaoParentesco = new javax.swing.JLabel();
        jCBRelacaoParentesco = new javax.swing.JComboBox();
        jXDataNascimento = new org.jdesktop.swingx.JXDatePicker();
        jXDataInclusao = new org.jdesktop.swingx.JXDatePicker();
        lblCompetencia = new javax.swing.JLabel();
        barra = new javax.swing.JLabel();
        lblAnoCompetencia = new javax.swing.JLabel();
        lblMesCompetencia = new javax.swing.JLabel();
        jTFMensagem = new javax.swing.JTextField();
        jBtNovo = new javax.swing.JButton();

        // Each button icon is loaded from the classpath. If the resource is missing, getResource
        // returns null and the ImageIcon constructor throws, so the form is not built.
        jBtRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        jBtRemover.setText("Remover");
        jBtRemover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        jBtSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        // The HTML text underlines the key name shown next to the label.
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Dependente"));

        jLCPFServidor.setText("CPF:");

        jTFCPFServidor.setEditable(false);

        jLDataInclusao.setText("Data de Inclusão:");

        jLMatriculaServidor.setText("Matrícula:");

        jTFMatricula.setEditable(false);

        jLNomeDependente.setText("Nome:");

        jTFNomeDependente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTFNomeDependenteActionPerformed(evt);
            }
        });

        jLNomeServidor.setText("Nome Servidor:");

        jTFServidor.setEditable(false);
        jTFServidor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTFServidorActionPerformed(evt);
            }
        });

        try {
            // The mask has eleven # positions, each accepting one digit. Salvar reads the CPF as
            // this field's text.
            jFTCPFDependente.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("###########")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        jFTCPFDependente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFTCPFDependenteActionPerformed(evt);
            }
        });

        jLCPFDependente.setText("CPF:");

        jLDataNascimento.setText("Data Nascimento:");

        jLRelacaoParentesco.setText("Relação Parentesco:");

        // READ_WRITE binds listRelacaoParentesco as the combo's items, so the selected item is a
        // TipoRelacaoParentesco entity itself, which Salvar casts directly.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, listRelacaoParentesco, jCBRelacaoParentesco);
        bindingGroup.addBinding(jComboBoxBinding);

        jCBRelacaoParentesco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBRelacaoParentescoActionPerformed(evt);
            }
        });

        lblCompetencia.setText("Competência:");

        barra.setText("/");

        // This inner layout places the servidor fields, the dependent's fields and the Competência
        // labels. It has no behavior.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jLNomeServidor, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLMatriculaServidor, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLNomeDependente, javax.swing.GroupLayout.Alignment.TRAILING))
                                .addGap(15, 15, 15)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jTFNomeDependente, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jTFMatricula, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(48, 48, 48)
                                        .addComponent(jLCPFServidor)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFCPFServidor, javax.swing.GroupLayout.PREFERRED_SIZE, 153, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jTFServidor, javax.swing.GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLCPFDependente)
                                    .addComponent(jLDataInclusao))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jFTCPFDependente)
                                    .addComponent(jXDataInclusao, javax.swing.GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE))
                                .addGap(67, 67, 67)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLDataNascimento)
                                    .addComponent(jLRelacaoParentesco))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jCBRelacaoParentesco, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jXDataNascimento, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(lblCompetencia)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblMesCompetencia)
                        .addGap(2, 2, 2)
                        .addComponent(barra, javax.swing.GroupLayout.PREFERRED_SIZE, 4, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblAnoCompetencia)
                        .addGap(25, 25, 25))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCompetencia)
                    .addComponent(lblMesCompetencia)
                    .addComponent(barra)
                    .addComponent(lblAnoCompetencia))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLNomeServidor)
                    .addComponent(jTFServidor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLMatriculaServidor)
                    .addComponent(jTFMatricula, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFCPFServidor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLCPFServidor))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLNomeDependente)
                    .addComponent(jTFNomeDependente, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLDataNascimento)
                            .addComponent(jXDataNascimento, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(7, 7, 7)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jCBRelacaoParentesco, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLRelacaoParentesco)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLCPFDependente)
                            .addComponent(jFTCPFDependente, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLDataInclusao)
                            .addComponent(jXDataInclusao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addGap(20, 20, 20))
        );

        // This read-only line, drawn in red, is the status area that Remover and Salvar write
        // their messages to.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new java.awt.Color(255, 51, 51));

        jBtNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        jBtNovo.setMnemonic(KeyEvent.VK_F7);
        jBtNovo.setText("<html>Novo - <u>F7</u></html>");
        jBtNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        // The outer layout stacks the data panel, the message line and the row of buttons.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTFMensagem, javax.swing.GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false)
                    .addComponent(jBtFechar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtSalvar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtNovo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The combo list and its selection only start syncing with listRelacaoParentesco once
        // bind() runs, which is after the binding was added.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Removal has two steps: this handler asks the controller to remove and marks the change as
     * pending, and the next Salvar, finding controller.flagRemover set, finishes it with
     * concluirRemocao. Until then, Fechar or closing the window rolls it back.
     */
    private void jBtRemoverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtRemoverActionPerformed

        // When the base class's cancelarOperacao returns false, nothing is removed and no flag
        // changes.
        if (!(super.cancelarOperacao())) {
            return;
        }

        // A non-null result is the error text to show, and the removal stops before
        // controller.remover() is called.
        String erros = controller.verificaMesAnoCompetencia();
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }

        controller.remover();
        // The pending flag stays set until Salvar finishes or fails. Both of those paths reset it
        // to false.
        super.setAlteracaoPendente(true);
        addListenerWindowClosing();

        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }//GEN-LAST:event_jBtRemoverActionPerformed

    /**
     * One Salvar click either saves or updates the dependent shown, or completes a removal begun
     * by Remover. On success the pending flag is cleared and a success message is shown. On a
     * failure the flag is also cleared, the error is logged and mailed, and a failure message is
     * shown.
     */
    private void jBtSalvarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtSalvarActionPerformed

        try {

            // controller.flagRemover decides the branch: while a removal is pending, the form
            // fields are ignored and only concluirRemocao runs.
            if (!controller.flagRemover) {
                // A fresh entity is built after Novo, also when the controller still holds the
                // dependent shown before. Otherwise the controller's dependent is edited in place.
                if (dependenteNovo) {
                    dependente = new Dependente();
                    dependenteNovo = true;
                } else {
                    dependente = controller.getDependente();
                }

                // setCpf receives the servidor's CPF field, while the dependent's own CPF goes to
                // setCpfDependente a few lines down.
                dependente.setCpf(jTFCPFServidor.getText());
                dependente.setServidor(this.getServidor());
                // Without a servidor (frame-only or dialog-only constructor) validation reports it.
                dependente.setMatricula(this.getServidor() == null ? null : this.getServidor().getMatricula());
                controller.setServidor(this.getServidor());
                dependente.setNome(jTFNomeDependente.getText());
                dependente.setCpfDependente(jFTCPFDependente.getText());
                // After Novo the combo has no selection, so this setter is skipped and the
                // relationship of the new Dependente stays whatever the entity holds by default.
                if (jCBRelacaoParentesco.getSelectedItem() != null) {
                    dependente.setRelacaoParentesco((TipoRelacaoParentesco) jCBRelacaoParentesco.getSelectedItem());
                }

                dependente.setDataNascimento(jXDataNascimento.getDate());
                dependente.setDataInclusao(jXDataInclusao.getDate());
                // initialize() runs after setDependente, so it works on the entity just filled
                // from the form.
                controller.setDependente(dependente);
                controller.initialize();

                // The add happens before validateEntity, so each pass through this branch appends,
                // including passes whose validation then fails.
                listDependente.add(controller.getDependente());

                // The flag is set before validation, so an early return on invalid data leaves the
                // change marked as pending.
                super.setAlteracaoPendente(true);

                // A null result means valid. Any other value is error text, shown before returning
                // without calling salvar or atualizar.
                String erros = controller.validateEntity();
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // A new entity goes to salvar and an existing one to atualizar. If salvar throws,
                // control jumps to a catch block and dependenteNovo stays true.
                if (dependenteNovo) {
                    controller.salvar();
                    dependenteNovo = false;
                } else {
                    controller.atualizar();
                }
            } else {
                // A null result means the removal succeeded, and only then is
                // controller.flagRemover cleared. With an error the form stays in removal mode, so
                // the next Salvar tries concluirRemocao again.
                String erro = controller.concluirRemocao();
                if (erro != null) {
                    JOptionPane.showMessageDialog(this, erro, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    controller.flagRemover = false;
                }
            }
            super.setAlteracaoPendente(false);
            jTFMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            rex.printStackTrace();
            if (rex.getCause() != null && (rex.getCause().getClass().equals(ConstraintViolationException.class) || rex.getCause().getClass().equals(AssertionFailure.class))) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado. Um dependente com mesmo nome e mesma data de nascimento já foi cadastrado", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            controller.clear();
            super.setAlteracaoPendente(false);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado. Um dependente com mesmo nome e mesma data de nascimento já foi cadastrado", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setAlteracaoPendente(false);
            controller.clear();
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setAlteracaoPendente(false);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            jTFMensagem.setText("Não foi possível efetivar operação.");
        }

    }//GEN-LAST:event_jBtSalvarActionPerformed

    /**
     * If cancelarOperacao agrees, this discards everything the open transaction holds, leaves a
     * new transaction running for the controller, clears the removal flag and refreshes the
     * servidor screen when there is one.
     */
    private void jBtFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtFecharActionPerformed

        if (super.cancelarOperacao()) {
            cadDependente = null;

            // EntityTransaction.rollback() throws IllegalStateException when no transaction is
            // active, so one is begun first just so the rollback has something to end.
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }

            // cadServidorMain is assigned only by the four-argument constructor; without it there
            // is no parent screen to refresh. The selected row is saved before recuperaSessao and
            // restored after it.
            int ultimoServidorSelecionado = cadServidorMain == null ? -1 : cadServidorMain.getMasterTable().getSelectedRow();
            // The rollback drops any save, update or removal not yet committed by the controller.
            // The begin() that follows leaves the EntityManager in an active transaction again.
            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().getTransaction().begin();
            controller.flagRemover = false;
            if (cadServidorMain != null) {
                cadServidorMain.recuperaSessao();
                cadServidorMain.getMasterTable().changeSelection(ultimoServidorSelecionado, 0, false, false);
            }
            dispose();
        }
    }//GEN-LAST:event_jBtFecharActionPerformed

    /**
     * These four handlers are wired in initComponents and do nothing, so pressing Enter in these
     * fields or picking a combo item has no effect.
     */
    private void jTFNomeDependenteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFNomeDependenteActionPerformed
    }//GEN-LAST:event_jTFNomeDependenteActionPerformed

    private void jCBRelacaoParentescoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCBRelacaoParentescoActionPerformed
    }//GEN-LAST:event_jCBRelacaoParentescoActionPerformed

    private void jTFServidorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFServidorActionPerformed
    }//GEN-LAST:event_jTFServidorActionPerformed

    private void jFTCPFDependenteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jFTCPFDependenteActionPerformed
    }//GEN-LAST:event_jFTCPFDependenteActionPerformed

    /**
     * The form is cleared for a new dependent of the same servidor: the read-only servidor fields
     * keep their values and the controller's dependente is not touched. dependenteNovo makes the
     * next Salvar build a fresh Dependente.
     */
    private void jBtNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtNovoActionPerformed

        jTFNomeDependente.setText("");
        jTFNomeDependente.setEnabled(true);
        jFTCPFDependente.setText("");
        jFTCPFDependente.setEnabled(true);
        jXDataNascimento.setDate(null);
        jXDataNascimento.setEnabled(true);
        jXDataInclusao.setDate(null);
        jXDataInclusao.setEnabled(true);
        // With the selection cleared, Salvar's null check leaves the new entity's relationship
        // unset unless the user picks one.
        jCBRelacaoParentesco.setSelectedItem(null);
        jCBRelacaoParentesco.setEnabled(true);
        jBtSalvar.setEnabled(true);

        dependenteNovo = true;
    }//GEN-LAST:event_jBtNovoActionPerformed

    /**
     * The constructors call this hook, and it does nothing here.
     */
    public void controlaSelecaoMasterTable() {
    }

    /**
     * A frame parent takes precedence over a dialog parent, and if neither is registered no
     * listener is added. Each listener repeats Fechar's rollback and begin sequence, but without
     * the cancelarOperacao check and without refreshing cadServidorMain.
     */
    @Override
    public void addListenerWindowClosing() {
        if (super.getJFramePai() != null) {
            super.getJFramePai().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    cadDependente = null;
                    // The begin-then-rollback order is the same as in Fechar: it makes sure a
                    // transaction is active before rollback, which would otherwise throw
                    // IllegalStateException.
                    if (!controller.getEntityManager().getTransaction().isActive()) {
                        controller.getEntityManager().getTransaction().begin();
                    }
                    controller.getEntityManager().getTransaction().rollback();
                    controller.getEntityManager().getTransaction().begin();
                    controller.flagRemover = false;
                }
            });
        } else if (super.getjDialogPai() != null) {
            super.getjDialogPai().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    cadDependente = null;
                    if (!controller.getEntityManager().getTransaction().isActive()) {
                        controller.getEntityManager().getTransaction().begin();
                    }
                    controller.getEntityManager().getTransaction().rollback();
                    controller.getEntityManager().getTransaction().begin();
                    controller.flagRemover = false;
                }
            });
        }
    }

    /**
     * This returns null when the panel was built with a dialog parent or with the (int, int)
     * constructor.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    private void setEnableComponents(boolean valor) {
        jTFMatricula.setEnabled(valor);
        jTFNomeDependente.setEnabled(valor);
        jTFCPFServidor.setEnabled(valor);
    }

    /**
     * The constructors call this, and it does nothing here.
     */
    private void redefineColunas() {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel barra;
    private javax.swing.JButton jBtFechar;
    private javax.swing.JButton jBtNovo;
    private javax.swing.JButton jBtRemover;
    private javax.swing.JButton jBtSalvar;
    private javax.swing.JComboBox jCBRelacaoParentesco;
    private javax.swing.JFormattedTextField jFTCPFDependente;
    private javax.swing.JLabel jLCPFDependente;
    private javax.swing.JLabel jLCPFServidor;
    private javax.swing.JLabel jLDataInclusao;
    private javax.swing.JLabel jLDataNascimento;
    private javax.swing.JLabel jLMatriculaServidor;
    private javax.swing.JLabel jLNomeDependente;
    private javax.swing.JLabel jLNomeServidor;
    private javax.swing.JLabel jLRelacaoParentesco;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTFCPFServidor;
    private javax.swing.JTextField jTFMatricula;
    private javax.swing.JTextField jTFMensagem;
    private javax.swing.JTextField jTFNomeDependente;
    private javax.swing.JTextField jTFServidor;
    private org.jdesktop.swingx.JXDatePicker jXDataInclusao;
    private org.jdesktop.swingx.JXDatePicker jXDataNascimento;
    private javax.swing.JLabel lblAnoCompetencia;
    private javax.swing.JLabel lblCompetencia;
    private javax.swing.JLabel lblMesCompetencia;
    private javax.persistence.Query queryDependente;
    private javax.persistence.Query queryRelacaoParentesco;
    /**
     * This list is filled from queryDependente in initComponents, and Salvar appends the
     * controller's dependente to it.
     */
    private java.util.List<Dependente> listDependente;
    private java.util.List<TipoRelacaoParentesco> listRelacaoParentesco;
    // End of variables declaration//GEN-END:variables
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Salvar reads the servidor through this getter for the entity's servidor, its matricula and
     * controller.setServidor.
     */
    public Servidor getServidor() {
        return servidor;
    }

    /**
     * In the shown code only the four-argument constructor calls this, so the value stays null for
     * the other constructors.
     */
    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }
}
