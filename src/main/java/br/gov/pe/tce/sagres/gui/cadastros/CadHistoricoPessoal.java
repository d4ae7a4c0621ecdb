/*
 * Provides a Swing form for one personal-history record of a Servidor. The record holds education
 * level, phones, address, bank details and a change date, and the form also shows the record's
 * competence month and year. Each constructor begins a transaction on the controller's
 * EntityManager, builds and binds the widgets, and hands itself and the controller to the
 * inherited parent-window setup; the third constructor also copies an existing record into the
 * fields. Novo clears the form for a new record, Remover only marks a removal, and Salvar either
 * writes the fields into an entity and saves or updates it, or completes a pending removal. Fechar
 * and the parent window's closing handler both roll back the open transaction and begin a new one,
 * so the controller is left with a fresh active transaction.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.HistoricoPessoalController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoBanco;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoEscolaridade;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ObserverListener;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Uses inherited members of TceJPanel: the parent frame and dialog setters and getters,
 * setAlteracaoPendente, and cancelarOperacao. Remover and Fechar use cancelarOperacao as a yes/no
 * gate and do nothing unless it returns true. The superclass constructor receives the competence
 * month and year.
 */
public class CadHistoricoPessoal extends TceJPanel {

    /**
     * Holds the EntityManager whose transaction this form begins, rolls back and restarts. It also
     * holds the current record, the removal flag flagRemover, and the save, update, validate and
     * removal calls that Salvar uses.
     */
    private HistoricoPessoalController controller = new HistoricoPessoalController();
    private Logger log = Logger.getLogger(CadHistoricoPessoal.class);
    /**
     * Built with the managing unit's description, or with null when Principal.unidadeGestora is
     * not loaded. Each of the three catch blocks in jBtSalvarActionPerformed passes its exception
     * to logSistema.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora == null ? null : Principal.unidadeGestora.getDescricao());
    /**
     * Static reference set to the newest instance by each constructor. Fechar and the parent
     * window's closing handler reset it to null.
     */
    public static CadHistoricoPessoal cadHistoricoPessoal = null;
    /**
     * Text of an empty phone or CEP field. No mask is installed on these fields, so an untouched
     * one shows an empty text.
     */
    private static final String TELEFONE_VAZIO = "";
    private static final String CEP_VAZIO = "";
    /**
     * Only the constructor that takes a CadServidorMain sets this. Closing through jBtFechar
     * refreshes it when it is set.
     */
    public CadServidorMain cadServidorMain = null;
    /**
     * Record that Salvar fills. Novo sets it to null, and together with historicoPessoalNovo that
     * makes Salvar create a new entity instead of editing the controller's record.
     */
    public HistoricoPessoal historicoPessoal;
    private ObserverListener listener;
    public Servidor servidor;
    /**
     * True from Novo until the next insert succeeds. It selects controller.salvar over
     * controller.atualizar, and together with a null historicoPessoal it makes Salvar build a new
     * entity.
     */
    public boolean historicoPessoalNovo = false;
    private JLabel barra;
    private JLabel idCodigoufLabel;
    private JButton jBtFechar;
    private JButton jBtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCBBanco;
    private JComboBox jCBEscolaridade;
    private JComboBox jCBEstado;
    private JXDatePicker jDPDataAlteracao;
    private JLabel jLAgencia;
    private JLabel jLBairro;
    private JLabel jLBanco;
    private JLabel jLCPFServidor;
    private JLabel jLComplemento;
    private JLabel jLConta;
    private JLabel jLDataAlteracao;
    private JLabel jLEscolaridade;
    private JLabel jLLogradouro;
    private JLabel jLMatriculaServidor;
    private JLabel jLMunicipio;
    private JLabel jLNomeServidor;
    private JLabel jLNumero;
    private JLabel jLTelCelular;
    private JLabel jLTelFixo;
    private JPanel jPBanco;
    private JPanel jPDependente;
    private JPanel jPEndereco;
    private JTextField jTFAgencia;
    private JTextField jTFBairro;
    private JTextField jTFCPFServidor;
    private JFormattedTextField jTFCep;
    private JTextField jTFComplemento;
    private JTextField jTFConta;
    private JTextField jTFLogradouro;
    private JTextField jTFMatricula;
    private JTextField jTFMensagem;
    private JTextField jTFMunicipio;
    private JTextField jTFNumero;
    private JTextField jTFServidor;
    private JFormattedTextField jTFTelCelular;
    private JFormattedTextField jTFTelefoneFixo;
    private JLabel lblAnoCompetencia;
    private JLabel lblCompetencia;
    private JLabel lblMesCompetencia;
    /**
     * The bank, education and state lists back the three combo boxes through JComboBoxBinding.
     * Their queries order them by id, and the third constructor picks entries by position, so that
     * order matters.
     */
    private List<CodigoBanco> listCodigoBanco;
    /**
     * Every HistoricoPessoal row loaded when the form starts, not only this Servidor's; no widget
     * shows it. Salvar appends the record it writes, and recuperaSessao re-merges every entry
     * after a failed commit.
     */
    private List<HistoricoPessoal> listHistoricoPessoal;
    private List<TipoEscolaridade> listTipoEscolaridade;
    private List<CodigoUF> listUF;
    private JLabel nuCepLabel;
    /**
     * Each query is kept as a field and is null at design time, when no EntityManager is used.
     */
    private Query queryCodigoBanco;
    private Query queryCodigoUF;
    private Query queryHistoricoPessoal;
    private Query queryTipoEscolaridade;
    /**
     * Holds the three combo bindings, which take effect only when bind() runs at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Opens the form under a parent frame with no Servidor and no record loaded. Month and year
     * fall back to 0 when no managing unit is loaded.
     */
    public CadHistoricoPessoal(JFrame jFramePai) {
        super((Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0
                        : Principal.unidadeGestora.getAnoReferencia()));
        // The transaction is begun before initComponents, so the lookup queries there run while it
        // is active. Both steps are skipped at design time.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        this.cadHistoricoPessoal = this;
        super.setJFramePai(jFramePai, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        // Called after the parent is handed to the base class. It registers nothing when neither
        // getJFramePai nor getjDialogPai returns a window.
        addListenerWindowClosing();
    }

    /**
     * Opens the form under a dialog with no Servidor. Salvar therefore assigns a null owner unless
     * setServidor is called first.
     */
    public CadHistoricoPessoal(JDialog dialog) {
        super((Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0
                        : Principal.unidadeGestora.getAnoReferencia()));
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
            // Clears the controller's current record outside design time, so a later Salvar
            // without Novo reads a null record from the controller.
            controller.setHistoricoPessoal(null);
        }
        initComponents();
        this.cadHistoricoPessoal = this;
        super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }

    /**
     * Opens the form from the servidor screen for one Servidor, which must not be null because its
     * name, CPF and matrícula are read at once. With a record, the controller merges it and the
     * widgets are filled from the result. With null, every editing widget and Salvar are disabled
     * until Novo is pressed.
     */
    public CadHistoricoPessoal(JDialog dialog, HistoricoPessoal historicoPessoal, CadServidorMain cadServidorMain, Servidor servidor) {
        super((Principal.unidadeGestora == null ? 0
                : Principal.unidadeGestora.getMesReferencia()), (Principal.unidadeGestora == null ? 0
                        : Principal.unidadeGestora.getAnoReferencia()));
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        this.cadHistoricoPessoal = this;
        // The record is set before merge() and read back from the controller after it, so the
        // widgets below show what the controller holds after merging.
        controller.setHistoricoPessoal(historicoPessoal);
        this.cadServidorMain = cadServidorMain;
        setServidor(servidor);
        this.jTFServidor.setText(servidor.getNome());
        this.jTFCPFServidor.setText(servidor.getCpf());
        this.jTFMatricula.setText(servidor.getMatricula());
        if (historicoPessoal != null) {

            controller.merge();
            // This assigns the constructor parameter, not the field of the same name, so the field
            // stays null. Salvar therefore takes the record from the controller, because
            // historicoPessoalNovo is false.
            historicoPessoal = controller.getHistoricoPessoal();
            jDPDataAlteracao.setDate(historicoPessoal.getDataAlteracao());
            // Selects by position, with the index equal to the id minus 1; for example, id 3
            // selects the third entry. This matches only while the bound list, ordered by id, has
            // ids 1, 2, 3 and so on without gaps. bind() at the end of initComponents has already
            // filled the combo.
            jCBEscolaridade.setSelectedIndex(historicoPessoal.getTipoEscolaridade().getId() - 1);
            this.jTFTelefoneFixo.setText(historicoPessoal.getFone());
            this.jTFTelCelular.setText(historicoPessoal.getCelular());
            this.jTFLogradouro.setText(historicoPessoal.getLogradouro());
            this.jTFNumero.setText(historicoPessoal.getNumeroLogradouro());
            this.jTFComplemento.setText(historicoPessoal.getComplemento());
            this.jTFBairro.setText(historicoPessoal.getBairro());
            this.jTFMunicipio.setText(historicoPessoal.getMunicipio());
            // Same id-minus-1 rule for the state combo. getId() returns a wrapper object, hence
            // intValue().
            this.jCBEstado.setSelectedIndex(historicoPessoal.getUf().getId().intValue() - 1);
            this.jTFCep.setText(historicoPessoal.getCep());
            // Bank data is optional: a record without a bank leaves the bank combo with no
            // selection.
            if (historicoPessoal.getBanco() != null) {
                jCBBanco.setSelectedIndex(historicoPessoal.getBanco().getId().intValue() - 1);
            } else {
                jCBBanco.setSelectedItem(null);
            }
            // Only this constructor sets the competence month and year labels; in the other
            // constructors they stay empty.
            this.lblMesCompetencia.setText(historicoPessoal.getMesReferencia().toString());
            this.lblAnoCompetencia.setText(historicoPessoal.getAnoReferencia().toString());
            this.jTFAgencia.setText(historicoPessoal.getAgencia());
            this.jTFConta.setText(historicoPessoal.getConta());
        } else {
            // With no record to show, only the read-only identity fields and the Novo, Remover and
            // Fechar buttons keep their state. Novo re-enables everything else.
            desabilitaComponentes();
        }
         // The parent dialog is registered only after the widgets are filled. The closing listener
         // is then attached to it.
         super.setjDialogPai(dialog, controller);
        redefineColunas();
        controlaSelecaoMasterTable();
        addListenerWindowClosing();
    }


    /**
     * Disables every editable widget and Salvar. The read-only identity fields and the Novo,
     * Remover and Fechar buttons keep their state. jBtNovoActionPerformed re-enables the same set
     * of widgets.
     */
    public void desabilitaComponentes() {
        jDPDataAlteracao.setEnabled(false);
        jCBEscolaridade.setEnabled(false);
        this.jTFTelefoneFixo.setEnabled(false);
        this.jTFTelCelular.setEnabled(false);
        this.jTFLogradouro.setEnabled(false);
        this.jTFNumero.setEnabled(false);
        this.jTFComplemento.setEnabled(false);
        this.jTFBairro.setEnabled(false);
        this.jTFMunicipio.setEnabled(false);
        this.jTFNumero.setEnabled(false);
        this.jCBEstado.setEnabled(false);
        this.jTFCep.setEnabled(false);
        this.jCBBanco.setEnabled(false);
        this.jTFAgencia.setEnabled(false);
        this.jTFConta.setEnabled(false);
        this.jBtSalvar.setEnabled(false);
    }

    /**
     * Runs the four lookup queries, creates the widgets, wires their listeners and bindings, and
     * lays out the panels. The bindings are activated last. At design time each query is null and
     * each list is empty, so the layout can be built without an EntityManager.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        queryTipoEscolaridade = Beans.isDesignTime() ? null
                : controller.getEntityManager().createQuery("SELECT trp FROM TipoEscolaridade trp order by trp.id");
        // Only the education list is wrapped as an observable list, so later changes to it reach
        // its combo. The state, bank and history lists are the plain query results.
        listTipoEscolaridade = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(queryTipoEscolaridade.getResultList());

        queryCodigoUF = Beans.isDesignTime() ? null
                : controller.getEntityManager().createQuery("Select cuf from CodigoUF cuf order by id");
        listUF = Beans.isDesignTime() ? Collections.emptyList()
                : queryCodigoUF.getResultList();

        // Loads all HistoricoPessoal rows regardless of Servidor. The list is not bound to any
        // widget and is used only by Salvar and recuperaSessao.
        queryHistoricoPessoal = Beans.isDesignTime() ? null
                : controller.getEntityManager().createQuery("Select cuf from HistoricoPessoal cuf order by id");
        listHistoricoPessoal = Beans.isDesignTime() ? Collections.emptyList()
                : queryHistoricoPessoal.getResultList();

        queryCodigoBanco = Beans.isDesignTime() ? null
                : controller.getEntityManager().createQuery("Select cuf from CodigoBanco cuf order by id");
        listCodigoBanco = Beans.isDesignTime() ? Collections.emptyList()
                : queryCodigoBanco.getResultList();


        jBtRemover = new JButton();
        jBtSalvar = new JButton();
        jBtFechar = new JButton();
        jTFMensagem = new JTextField();
        jPDependente = new JPanel();
        jLCPFServidor = new JLabel();
        jTFCPFServidor = new JTextField();
        jDPDataAlteracao = new JXDatePicker();
        jLDataAlteracao = new JLabel();
        jLMatriculaServidor = new JLabel();
        jTFMatricula = new JTextField();
        jLNomeServidor = new JLabel();
        jTFServidor = new JTextField();
        jLEscolaridade = new JLabel();
        jCBEscolaridade = new JComboBox<TipoEscolaridade>();
        jLTelFixo = new JLabel();
        jTFTelefoneFixo = new JFormattedTextField();
        jLTelCelular = new JLabel();
        jTFTelCelular = new JFormattedTextField();
        jPEndereco = new JPanel();
        jTFLogradouro = new JTextField();
        jLLogradouro = new JLabel();
        jLNumero = new JLabel();
        jTFNumero = new JTextField();
        jLComplemento = new JLabel();
        jTFComplemento = new JTextField();
        jLBairro = new JLabel();
        jTFBairro = new JTextField();
        jLMunicipio = new JLabel();
        jTFMunicipio = new JTextField();
        idCodigoufLabel = new JLabel();
        jCBEstado = new JComboBox<CodigoUF>();
        nuCepLabel = new JLabel();
        jTFCep = new JFormattedTextField();
        jPBanco = new JPanel();
        jLBanco = new JLabel();
        jLAgencia = new JLabel();
        jTFAgencia = new JTextField();
        jLConta = new JLabel();
        jTFConta = new JTextField();
        jCBBanco = new JComboBox<CodigoBanco>();
        lblAnoCompetencia = new JLabel();
        barra = new JLabel();
        lblMesCompetencia = new JLabel();
        lblCompetencia = new JLabel();
        jBtNovo = new JButton();

        // Icons are loaded from the classpath. If an image is missing, getResource returns null
        // and building the ImageIcon fails, which stops construction of the panel.
        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));

        jBtRemover.setText("Remover");

        jBtRemover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtRemoverActionPerformed(evt);
            }
        });

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        // The underlined F12 in the label names the key set as the mnemonic. Fechar uses F4 and
        // Novo uses F7 in the same way.
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);

        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");

        jBtSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtSalvarActionPerformed(evt);
            }
        });

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);

        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");

        jBtFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtFecharActionPerformed(evt);
            }
        });

        // Read-only status line in red. Remover and Salvar write their outcome here.
        jTFMensagem.setEditable(false);
        jTFMensagem.setForeground(new Color(255, 51, 51));

        jPDependente.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Histórico Pessoal"));

        jLCPFServidor.setText("CPF:");

        jTFCPFServidor.setEditable(false);

        // The change date is shown and parsed as day/month/year.
        jDPDataAlteracao.setFormats("dd/MM/yyyy");

        jLDataAlteracao.setText("Data de Alteração:");

        jLMatriculaServidor.setText("Matrícula:");

        jTFMatricula.setEditable(false);

        jLNomeServidor.setText("Nome Servidor:");

        jTFServidor.setEditable(false);

        jLEscolaridade.setText("Escolaridade:");

        // READ_WRITE binding from the education list to its combo. The same local variable is
        // reused for the state and bank bindings, and all three are added to bindingGroup.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listTipoEscolaridade, jCBEscolaridade);
        bindingGroup.addBinding(jComboBoxBinding);

        // Wired to an empty handler; the selected education level is read only when Salvar runs.
        jCBEscolaridade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBEscolaridadeActionPerformed(evt);
            }
        });

        jLTelFixo.setText("Telefone Fixo:");

        // Only the fixed phone and the CEP fields have a focus handler with a body. The mobile
        // phone handler does nothing.
        jTFTelefoneFixo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFTelefoneFixoFocusLost(evt);
            }
        });

        jLTelCelular.setText("Telefone Celular:");

        jTFTelCelular.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFTelCelularFocusLost(evt);
            }
        });

        jPEndereco.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Endereço"));

        // Pressing Enter in Logradouro or Município reaches an empty handler.
        jTFLogradouro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTFLogradouroActionPerformed(evt);
            }
        });

        jLLogradouro.setText("Logradouro:");

        jLNumero.setText("Número:");

        jLComplemento.setText("Complemento:");

        jLBairro.setText("Bairro:");

        jLMunicipio.setText("Município:");

        jTFMunicipio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTFMunicipioActionPerformed(evt);
            }
        });

        idCodigoufLabel.setText("Estado:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listUF, jCBEstado);
        bindingGroup.addBinding(jComboBoxBinding);

        nuCepLabel.setText("Cep:");

        jTFCep.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFCepFocusLost(evt);
            }
        });

        // The address panel has three rows: logradouro across the full width; then number,
        // complement and bairro; then município, estado and CEP. CEP and bairro share a trailing
        // column, so the two fields line up.
        GroupLayout jPEnderecoLayout = new GroupLayout(jPEndereco);
        jPEndereco.setLayout(jPEnderecoLayout);
        jPEnderecoLayout.setHorizontalGroup(
            jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPEnderecoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPEnderecoLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLMunicipio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFMunicipio, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(idCodigoufLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBEstado, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPEnderecoLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLNumero)
                            .addComponent(jLLogradouro))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPEnderecoLayout.createSequentialGroup()
                                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPEnderecoLayout.createSequentialGroup()
                                        .addComponent(jTFNumero, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                        .addGap(29, 29, 29)
                                        .addComponent(jLComplemento)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFComplemento, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jLBairro))
                                    .addComponent(this.nuCepLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(jTFCep)
                                    .addComponent(jTFBairro, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)))
                            .addComponent(jTFLogradouro, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Rows align on their text baseline, with labels fixed at 22 pixels high (23 for Estado).
        jPEnderecoLayout.setVerticalGroup(
            jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPEnderecoLayout.createSequentialGroup()
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFLogradouro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLLogradouro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLNumero, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLBairro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFComplemento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLComplemento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idCodigoufLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBEstado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLMunicipio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFMunicipio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFCep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.nuCepLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPBanco.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados Bancários"));

        jLBanco.setText("Banco:");

        jLAgencia.setText("Agência:");

        jLConta.setText("Conta:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, listCodigoBanco, jCBBanco);
        bindingGroup.addBinding(jComboBoxBinding);

        // The bank panel is a single row: the bank combo (315 pixels preferred, able to grow),
        // then agency and account fields of fixed width.
        GroupLayout jPBancoLayout = new GroupLayout(jPBanco);
        jPBanco.setLayout(jPBancoLayout);
        jPBancoLayout.setHorizontalGroup(
            jPBancoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPBancoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLBanco)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCBBanco, 0, 315, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLAgencia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTFAgencia, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(jLConta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFConta, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPBancoLayout.setVerticalGroup(
            jPBancoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPBancoLayout.createSequentialGroup()
                .addGroup(jPBancoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLBanco, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFAgencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLAgencia, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLConta, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // barra holds the slash shown between the competence month and year labels.
        barra.setText("/");

        lblCompetencia.setText("Competência:");

        GroupLayout jPDependenteLayout = new GroupLayout(jPDependente);
        jPDependente.setLayout(jPDependenteLayout);
        // Labels sit right-aligned in one column. The name and competence share the first row;
        // below it, matrícula and CPF, date and education, and fixed and mobile phone form two
        // columns. The address and bank panels span the full width beneath.
        jPDependenteLayout.setHorizontalGroup(
            jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPDependenteLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLTelFixo)
                            .addComponent(jLNomeServidor)
                            .addComponent(jLMatriculaServidor)
                            .addComponent(jLDataAlteracao))
                        .addGap(18, 18, 18)
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPDependenteLayout.createSequentialGroup()
                                .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPDependenteLayout.createSequentialGroup()
                                        .addComponent(jTFMatricula, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                                        .addGap(47, 47, 47))
                                    .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(jDPDataAlteracao, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jTFTelefoneFixo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPDependenteLayout.createSequentialGroup()
                                        .addGap(14, 14, 14)
                                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
                                                .addComponent(jLCPFServidor)
                                                .addGap(18, 18, 18)
                                                .addComponent(jTFCPFServidor, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
                                                .addComponent(jLEscolaridade)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(jCBEscolaridade, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))))
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
                                        .addComponent(jLTelCelular)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTFTelCelular, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE))))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPDependenteLayout.createSequentialGroup()
                                .addComponent(jTFServidor, GroupLayout.PREFERRED_SIZE, 396, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 66, Short.MAX_VALUE)
                                .addComponent(lblCompetencia)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lblMesCompetencia)
                                .addGap(2, 2, 2)
                                .addComponent(barra, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblAnoCompetencia)))
                        .addGap(33, 33, 33))
                    .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jPEndereco, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPBanco, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPDependenteLayout.setVerticalGroup(
            jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPDependenteLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLNomeServidor)
                    .addComponent(jTFServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCompetencia)
                    .addComponent(lblMesCompetencia)
                    .addComponent(barra)
                    .addComponent(lblAnoCompetencia))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPDependenteLayout.createSequentialGroup()
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLMatriculaServidor)
                            .addComponent(jTFMatricula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jDPDataAlteracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLDataAlteracao))
                        .addGap(11, 11, 11)
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTFTelefoneFixo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLTelFixo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPDependenteLayout.createSequentialGroup()
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTFCPFServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLCPFServidor))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jCBEscolaridade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLEscolaridade))
                        .addGap(11, 11, 11)
                        .addGroup(jPDependenteLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLTelCelular, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFTelCelular, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        jBtNovo.setMnemonic(KeyEvent.VK_F7);

        jBtNovo.setText("<html>Novo - <u>F7</u></html>");

        jBtNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBtNovoActionPerformed(evt);
            }
        });

        // The whole panel stacks the data panel, then the status line, then a right-aligned button
        // row of Novo, Remover, Salvar and Fechar.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jTFMensagem, GroupLayout.Alignment.LEADING)
                        .addComponent(jPDependente, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(10, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPDependente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jTFMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtRemover)
                    .addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBtNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        // Must stay last: bind() fills the three combos from their lists, and the third
        // constructor's index-based selections rely on that.
        bindingGroup.bind();
    }

    /**
     * Marks the current record for removal without writing it. After cancelarOperacao returns
     * true, it calls controller.remover() and flags a pending change. Salvar's flagRemover branch
     * completes the removal through concluirRemocao. Fechar or closing the window rolls it back
     * and clears the flag.
     */
    private void jBtRemoverActionPerformed(ActionEvent evt) {
        if (!super.cancelarOperacao()) {
            return;
        }
        controller.remover();
        super.setAlteracaoPendente(Boolean.TRUE);
        // Registers another closing listener on the parent; each call adds one more.
        addListenerWindowClosing();

        jTFMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    /**
     * Either completes a pending removal or writes the form into an entity. In the write path the
     * entity is new only after Novo, when historicoPessoalNovo is true and historicoPessoal is
     * null; otherwise the controller's current record is edited in place. Validation errors stop
     * with a dialog and leave the pending flag set. Success clears the flag and reports in the
     * status line.
     */
    private void jBtSalvarActionPerformed(ActionEvent evt) {

        try {
            if (!controller.flagRemover) {
                // Example: after Novo, the first press builds a new entity. Once it is saved,
                // historicoPessoalNovo is false, so a second press edits the controller's record,
                // which setHistoricoPessoal below has made that same entity.
                if (historicoPessoalNovo && historicoPessoal == null) {
                    historicoPessoal = new HistoricoPessoal();
                } else {
                    historicoPessoal = controller.getHistoricoPessoal();
                }

                // Each widget is copied as it stands, including the raw text of the phone and CEP
                // fields. A combo with no selection gives null for education, state or bank.
                historicoPessoal.setDataAlteracao(this.jDPDataAlteracao.getDate());
                historicoPessoal.setTipoEscolaridade((TipoEscolaridade) jCBEscolaridade.getSelectedItem());
                historicoPessoal.setFone(jTFTelefoneFixo.getText());
                historicoPessoal.setCelular(jTFTelCelular.getText());
                historicoPessoal.setLogradouro(jTFLogradouro.getText());
                historicoPessoal.setNumeroLogradouro(jTFNumero.getText());
                historicoPessoal.setComplemento(jTFComplemento.getText());
                historicoPessoal.setBairro(jTFBairro.getText());
                historicoPessoal.setMunicipio(jTFMunicipio.getText());
                historicoPessoal.setUf((CodigoUF) jCBEstado.getSelectedItem());
                historicoPessoal.setCep(jTFCep.getText());
                historicoPessoal.setBanco((CodigoBanco) jCBBanco.getSelectedItem());
                historicoPessoal.setAgencia(this.jTFAgencia.getText());
                historicoPessoal.setConta(this.jTFConta.getText());
                // The owner comes from getServidor() and is null in the constructors that take no
                // Servidor.
                historicoPessoal.setServidor(getServidor());

                controller.setHistoricoPessoal(historicoPessoal);

                controller.initialize();
                // The record joins listHistoricoPessoal so that recuperaSessao re-merges it if a
                // later commit fails.
                listHistoricoPessoal.add(controller.getHistoricoPessoal());

                // Marked pending before validation, so a rejected entry still counts as an unsaved
                // change.
                super.setAlteracaoPendente(Boolean.TRUE);

                // validateEntity returns null when the entity passes; otherwise it returns the
                // message text for the dialog.
                String erros = controller.validateEntity();
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // historicoPessoalNovo chooses insert (salvar) over update (atualizar). It is
                // reset only after salvar returns without an exception, so a failed insert is
                // tried again as an insert.
                if (historicoPessoalNovo) {
                    controller.salvar();

                    historicoPessoalNovo = false;
                } else {
                    controller.atualizar();
                }
            } else {
                // concluirRemocao returns null on success or an error text. On error, flagRemover
                // stays set, so the next Salvar tries the removal again.
                String erro = controller.concluirRemocao();
                if (erro != null) {
                    JOptionPane.showMessageDialog(this, erro, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                controller.flagRemover = false;
            }

            // Reached only after a successful insert, update or removal.
            super.setAlteracaoPendente(Boolean.FALSE);

            jTFMensagem.setText("Transação concluída com sucesso.");
        }

        catch (RollbackException rex) {
           // RollbackException extends PersistenceException, so this catch must come before the
           // PersistenceException one. A failed commit leaves no active transaction;
           // recuperaSessao begins a new one and merges the listed records into it.
           rex.printStackTrace();
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            recuperaSessao();

            super. setAlteracaoPendente(Boolean.FALSE);

            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
           cve.printStackTrace();

           // The cause's class must equal Hibernate's ConstraintViolationException exactly. A
           // subclass, or a cause nested deeper, shows no duplicate dialog, only the status
           // message.
           if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super. setAlteracaoPendente(Boolean.FALSE);

            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);

            jTFMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
           // Any other failure is logged, mailed and reported the same way, without touching the
           // transaction.
           e.printStackTrace();

            super. setAlteracaoPendente(Boolean.FALSE);

            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mail.logSistema(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            jTFMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes the form after cancelarOperacao returns true and drops unsaved work by rolling back.
     * A transaction is begun first when none is active, because rollback needs an active one; a
     * new one is begun afterwards so the controller is left with an open transaction. When there
     * is a servidor screen, it reloads its session and selects its previous row again.
     */
    private void jBtFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            cadHistoricoPessoal = null;
           if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }

           // The row is read before recuperaSessao so the same Servidor can be selected again
           // after the parent reloads its data. With no selection, or no parent, the value is -1.
           int ultimoServidorSelecionado = cadServidorMain == null ? -1 : cadServidorMain.getMasterTable().getSelectedRow();
            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().getTransaction().begin();
            // Clears any removal marked by Remover, which the rollback has discarded.
            controller.flagRemover = false;
            if (cadServidorMain != null) {
                cadServidorMain.recuperaSessao();
                // changeSelection with toggle and extend both false makes that row the only
                // selection.
                cadServidorMain.getMasterTable().changeSelection(ultimoServidorSelecionado, 0, false, false);
            }
            this.dispose();
        }
    }

    /**
     * Empty handler; the education choice is read only by Salvar.
     */
    private void jCBEscolaridadeActionPerformed(ActionEvent evt) {
    }

    /**
     * An untouched field shows TELEFONE_VAZIO (it has no mask). Setting the value to null keeps
     * that text from being saved as a phone number.
     */
    private void jTFTelefoneFixoFocusLost(FocusEvent evt) {
        if (jTFTelefoneFixo.getText().equals(TELEFONE_VAZIO)) {
            jTFTelefoneFixo.setValue(null);
        }
    }

    /**
     * Empty: the mobile phone field has no empty-text rule.
     */
    private void jTFTelCelularFocusLost(FocusEvent evt) {
    }

    private void jTFMunicipioActionPerformed(ActionEvent evt) {
    }

    /**
     * Same rule as the fixed phone: an empty CEP (CEP_VAZIO) becomes a null value.
     */
    private void jTFCepFocusLost(FocusEvent evt) {
        if (jTFCep.getText().equals(this.CEP_VAZIO)) {
            jTFCep.setValue(null);
        }
    }

    private void jTFLogradouroActionPerformed(ActionEvent evt) {
    }

    /**
     * Clears every editable widget and enables it, along with Salvar. It then sets
     * historicoPessoal to null and historicoPessoalNovo to true, the pair that makes Salvar build
     * a new entity. Phone and CEP get the empty text that their focus handlers turn into a null
     * value.
     */
    private void jBtNovoActionPerformed(ActionEvent evt) {
        jDPDataAlteracao.setDate(null);
        jDPDataAlteracao.setEnabled(true);
        jCBEscolaridade.setSelectedItem(null);
        jCBEscolaridade.setEnabled(true);
        jTFTelefoneFixo.setText("");
        jTFTelefoneFixo.setEnabled(true);
        jTFTelCelular.setText("");
        jTFTelCelular.setEnabled(true);
        jTFLogradouro.setText("");
        jTFLogradouro.setEnabled(true);
        jTFNumero.setText("");
        jTFNumero.setEnabled(true);
        jTFComplemento.setText("");
        jTFComplemento.setEnabled(true);
        jTFBairro.setText("");
        jTFBairro.setEnabled(true);
        jTFMunicipio.setText("");
        jTFMunicipio.setEnabled(true);
        jTFNumero.setText("");
        jTFNumero.setEnabled(true);
        jCBEstado.setSelectedItem(null);
        jCBEstado.setEnabled(true);
        jTFCep.setText("");
        jTFCep.setEnabled(true);
        jCBBanco.setSelectedItem(null);
        jCBBanco.setEnabled(true);
        jTFAgencia.setText("");
        jTFAgencia.setEnabled(true);
        jTFConta.setText("");
        jTFConta.setEnabled(true);
        jBtSalvar.setEnabled(true);
        this.historicoPessoal = null;
        this.historicoPessoalNovo = true;
    }

    /**
     * Has no body; each constructor still calls it after the parent is set.
     */
    public void controlaSelecaoMasterTable() {
    }

    /**
     * Attaches to the parent frame if there is one, otherwise to the parent dialog. On closing, it
     * clears the static reference and runs the same sequence as Fechar: begin if inactive, roll
     * back, begin again. That drops unsaved changes and any pending removal. Unlike Fechar, it
     * does not refresh the servidor screen.
     */
    @Override
    public void addListenerWindowClosing() {
        if (super.getJFramePai() != null) {
            super.getJFramePai().addWindowListener(new java.awt.event.WindowAdapter() {

                @Override
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    cadHistoricoPessoal = null;
                    if (!controller.getEntityManager().getTransaction().isActive()) {
                        controller.getEntityManager().getTransaction().begin();
                    }
                    controller.getEntityManager().getTransaction().rollback();
                    controller.getEntityManager().getTransaction().begin();
                    controller.flagRemover = false;
                }
            });
        } else if (super.getjDialogPai() != null) {
            super.getjDialogPai().addWindowListener(new java.awt.event.WindowAdapter() {

                @Override
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    cadHistoricoPessoal = null;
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
     * Returns the parent frame held by the base class.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Toggles only the matrícula and CPF fields, which are set read-only in initComponents.
     */
    private void setEnableComponents(boolean valor) {
        jTFMatricula.setEnabled(valor);
        jTFCPFServidor.setEnabled(valor); 
    }

    /**
     * Has no body; each constructor calls it.
     */
    private void redefineColunas() {
    }

    /**
     * Rebuilds the session after a failed commit: it begins a new transaction and replaces each
     * listed record with the managed instance that merge returns. No transaction may be active
     * when it is called, since begin on an active one throws IllegalStateException. Results go
     * into a separate list that is swapped in afterwards, because changing listHistoricoPessoal
     * while iterating it would throw ConcurrentModificationException. Example: three detached
     * records become three managed ones in the same order.
     */
    private void recuperaSessao() {
        controller.getEntityManager().getTransaction().begin();
        List<HistoricoPessoal> merged = new ArrayList<>(listHistoricoPessoal.size());
        for (HistoricoPessoal historico : listHistoricoPessoal) {
            merged.add(controller.getEntityManager().merge(historico));
        }
        listHistoricoPessoal.clear();
        listHistoricoPessoal.addAll(merged);
    }

    /**
     * Owner that Salvar assigns to the record. The third constructor stores it through
     * setServidor.
     */
    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }
}
