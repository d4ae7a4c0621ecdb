package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2014.RelacionamentoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.TipoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2014.VersaoBanco;
import br.gov.pe.tce.sagres.gui.cadastros.CadCadastroGeral;
import br.gov.pe.tce.sagres.gui.cadastros.CadCargo;
import br.gov.pe.tce.sagres.gui.cadastros.CadCodigoVantagemDesconto;
import br.gov.pe.tce.sagres.gui.cadastros.CadFolhaPagamento;
import br.gov.pe.tce.sagres.gui.cadastros.CadLotacao;
import br.gov.pe.tce.sagres.gui.cadastros.CadServidorMain;
import br.gov.pe.tce.sagres.gui.listener.ListenerGUIPrincipal;
import br.gov.pe.tce.sagres.gui.operacional.OpeBackup;
import br.gov.pe.tce.sagres.gui.operacional.OpeExportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeImportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeManutencaoDerbyDB;
import br.gov.pe.tce.sagres.gui.operacional.OpeTratamentoDados;
import br.gov.pe.tce.sagres.gui.operacional.OpeValidacao;
import br.gov.pe.tce.sagres.gui.reports.RelGeral;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * Classe que representa o a tela principal do sistema Sagres Pessoal.
 * 
 * 
 */
public class Principal extends JFrame {    
    
    //Constante contendo o caracter que representa o separador de diretórios do sistema operacional.
    public static final String SEPARADOR_DIRETORIO = System.getProperty("file.separator");
    
    //Variáveis estáticas que serão utilizadas em todas as telas do sistema.
    public static EntityManagerFactory entityManagerFactoryView;    
    /**
     * Shared by every screen. Each new Principal replaces it, and it is closed on exit or on a
     * user change.
     */
    public static EntityManagerFactory entityManagerFactory;    
    /**
     * The current UG, set by the constructor and read by the UG synchronisation below.
     */
    public static UnidadeGestora unidadeGestora;
    /**
     * Not assigned in this class. The internal tables report reads both values when its menu item
     * runs.
     */
    public static String URL_BANCO_UG;
    public static String DRIVER_BANCO;
    
    //Variável que representa a versão atual do sistema.
    public static String VERSAO_SAGRES = "1.11";

    /**
     * Creates new form Principal
     */
    //Construtor para a classe principal.
    public Principal(EntityManagerFactory entityManagerFactory, EntityManagerFactory entityManagerFactoryView, UnidadeGestora ug, String usuario) {
        // Assigned through the class name because the parameter has the same name; a bare
        // assignment would leave the static field untouched. Every new Principal replaces the
        // factories that all screens share.
        Principal.entityManagerFactory = entityManagerFactory;
        Principal.entityManagerFactoryView = entityManagerFactoryView;        
        // Must run before the setText calls below, which need the fields it creates.
        initComponents();        
        //Atualiza as informações apresentadas no painel ao usuário.
        jTFCodigoUG.setText(ug.getCodigoUG());
        jTFNomeUG.setText(ug.getDescricao());        
        // Month and year are joined by a slash, e.g. month 3 and year 2014 give 3/2014. No zero
        // padding is added here.
        jTFCompetencia.setText(ug.getMesReferencia()+"/"+ug.getAnoReferencia());
        jTFUsuario.setText(usuario);        
        // Replaces the placeholder text 1.1 set in initComponents.
        jTFVersao.setText(VERSAO_SAGRES);        
        setExtendedState(Frame.MAXIMIZED_BOTH);
        addWindowListener(new ListenerGUIPrincipal(this));
        // Must be set before verificaAtualizacaoBanco, because the 1.11 step reads the UG code
        // from this field to synchronise administrative UGs.
        unidadeGestora = ug;
        //Chama o método responsável por verificar se o banco de dados deve ser atualizado para refletir uma nova versão do sistema.
        verificaAtualizacaoBanco();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        barraMenu = new javax.swing.JToolBar();
        botaoSairSistema = new javax.swing.JButton();
        botaoTrocarUsuario = new javax.swing.JButton();
        janelaPrincipal = new javax.swing.JPanel();
        jLbLogoTce = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTFCodigoUG = new javax.swing.JTextField();
        jTFNomeUG = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTFUsuario = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jTFCompetencia = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jTFVersao = new javax.swing.JTextField();
        jMbMenuPrincipal = new javax.swing.JMenuBar();
        MenuSistema = new javax.swing.JMenu();
        jMIAlteracaoUsuarioUG = new javax.swing.JMenuItem();
        menuItemSairSistema = new javax.swing.JMenuItem();
        MenuInformes = new javax.swing.JMenu();
        jMNInformesGerais = new javax.swing.JMenu();
        jMIUnidadeGestora = new javax.swing.JMenuItem();
        jMLotacao = new javax.swing.JMenuItem();
        jMCargo = new javax.swing.JMenuItem();
        jMServidorPensionista = new javax.swing.JMenuItem();
        jMFolhaPagamento = new javax.swing.JMenuItem();
        jMCodigoVantagemDesconto = new javax.swing.JMenuItem();
        MenuDados = new javax.swing.JMenu();
        jMIArquivosIntermediarios = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jMIGerarInformacoesTCE = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        jMenuItem14 = new javax.swing.JMenuItem();
        jMITratamentoDados = new javax.swing.JMenuItem();
        jMIBackup = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        MenuRelatorios = new javax.swing.JMenu();
        jMNRelEspeciais = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMIFolhaPagamento = new javax.swing.JMenuItem();
        MenuAjuda = new javax.swing.JMenu();
        jMISiteTCE = new javax.swing.JMenuItem();

        // Closing the window does nothing by itself: ListenerGUIPrincipal calls sair(), which asks
        // for confirmation, so answering no keeps the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("SAGRES PESSOAL 2014 - Tribunal de Contas de Pernambuco");
        setBackground(new java.awt.Color(255, 255, 255));
        // Paths starting with a slash resolve from the classpath root. A missing image makes
        // getResource return null, building the icon then fails, and the frame is not created.
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        // Children stack top to bottom in the order they are added: toolbar, central panel, status
        // bar.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        // The toolbar cannot be dragged off the frame.
        barraMenu.setFloatable(false);
        barraMenu.setRollover(true);

        botaoSairSistema.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        botaoSairSistema.setText("Sair do Sistema");
        botaoSairSistema.setFocusable(false);
        botaoSairSistema.setHorizontalTextPosition(SwingConstants.RIGHT);
        botaoSairSistema.setVerticalTextPosition(SwingConstants.BOTTOM);
        botaoSairSistema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                botaoSairSistemaActionPerformed(evt);
            }
        });
        barraMenu.add(botaoSairSistema);

        botaoTrocarUsuario.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png")));
        botaoTrocarUsuario.setText("Trocar Usuário");
        botaoTrocarUsuario.setFocusable(false);
        botaoTrocarUsuario.setHorizontalTextPosition(SwingConstants.RIGHT);
        botaoTrocarUsuario.setVerticalTextPosition(SwingConstants.BOTTOM);
        botaoTrocarUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                botaoTrocarUsuarioActionPerformed(evt);
            }
        });
        barraMenu.add(botaoTrocarUsuario);

        getContentPane().add(barraMenu);

        janelaPrincipal.setBackground(new java.awt.Color(255, 255, 255));
        // The preferred size drives pack(). The constructor maximises the frame afterwards.
        janelaPrincipal.setPreferredSize(new java.awt.Dimension(1024, 800));
        janelaPrincipal.setLayout(new java.awt.GridBagLayout());

        jLbLogoTce.setIcon(new ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png")));
        janelaPrincipal.add(jLbLogoTce, new java.awt.GridBagConstraints());

        janelaPrincipal.add(jPanel2, new java.awt.GridBagConstraints());

        getContentPane().add(janelaPrincipal);

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("Unidade Gestora:");
        jPanel1.add(jLabel1);

        jTFCodigoUG.setColumns(7);
        jTFCodigoUG.setEditable(false);
        jPanel1.add(jTFCodigoUG);

        jTFNomeUG.setColumns(20);
        jTFNomeUG.setEditable(false);
        jPanel1.add(jTFNomeUG);

        jLabel2.setText("Usuário:");
        jPanel1.add(jLabel2);

        jTFUsuario.setColumns(10);
        jTFUsuario.setEditable(false);
        jPanel1.add(jTFUsuario);

        jLabel3.setText("Competência:");
        jPanel1.add(jLabel3);

        // Seven columns fit a month and year such as 12/2014.
        jTFCompetencia.setColumns(7);
        jTFCompetencia.setEditable(false);
        jPanel1.add(jTFCompetencia);

        jLabel4.setText("Versão:");
        jPanel1.add(jLabel4);

        // Five columns fit a version text such as 1.11.
        jTFVersao.setColumns(5);
        jTFVersao.setEditable(false);
        jTFVersao.setHorizontalAlignment(JTextField.CENTER);
        jTFVersao.setText("1.1");
        jTFVersao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTFVersaoActionPerformed(evt);
            }
        });
        jPanel1.add(jTFVersao);

        getContentPane().add(jPanel1);

        // Gives Alt+S, Alt+I, Alt+D, Alt+R and Alt+A for the five menus.
        MenuSistema.setMnemonic('S');
        MenuSistema.setText("Sistema");

        jMIAlteracaoUsuarioUG.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png")));
        jMIAlteracaoUsuarioUG.setText("Trocar usuário / Unidade Gestora");
        jMIAlteracaoUsuarioUG.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAlteracaoUsuarioUGActionPerformed(evt);
            }
        });
        MenuSistema.add(jMIAlteracaoUsuarioUG);

        menuItemSairSistema.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        menuItemSairSistema.setText("Sair do Sistema");
        menuItemSairSistema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSairSistemaActionPerformed(evt);
            }
        });
        MenuSistema.add(menuItemSairSistema);

        jMbMenuPrincipal.add(MenuSistema);

        MenuInformes.setMnemonic('I');
        MenuInformes.setText("Informes");

        jMNInformesGerais.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMNInformesGerais.setText("Informes Gerais");

        jMIUnidadeGestora.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMIUnidadeGestora.setText("Unidade Gestora");
        jMIUnidadeGestora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIUnidadeGestoraActionPerformed(evt);
            }
        });
        jMNInformesGerais.add(jMIUnidadeGestora);

        MenuInformes.add(jMNInformesGerais);

        jMLotacao.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMLotacao.setText("Lotação");
        jMLotacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMLotacaoActionPerformed(evt);
            }
        });
        MenuInformes.add(jMLotacao);

        jMCargo.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMCargo.setText("Cargo");
        jMCargo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMCargoActionPerformed(evt);
            }
        });
        MenuInformes.add(jMCargo);

        jMServidorPensionista.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMServidorPensionista.setText("Servidor / Pensionista");
        jMServidorPensionista.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMServidorPensionistaActionPerformed(evt);
            }
        });
        MenuInformes.add(jMServidorPensionista);

        jMFolhaPagamento.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        jMFolhaPagamento.setText("Folha Pagamento");
        jMFolhaPagamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMFolhaPagamentoActionPerformed(evt);
            }
        });
        MenuInformes.add(jMFolhaPagamento);

        jMCodigoVantagemDesconto.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
        // setLabel sets the same text that setText would.
        jMCodigoVantagemDesconto.setLabel("Código de Vantagem e Desconto");
        jMCodigoVantagemDesconto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMCodigoVantagemDescontoActionPerformed(evt);
            }
        });
        MenuInformes.add(jMCodigoVantagemDesconto);

        jMbMenuPrincipal.add(MenuInformes);

        MenuDados.setMnemonic('D');
        MenuDados.setText("Dados");

        jMIArquivosIntermediarios.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIArquivosIntermediarios.setText("Ler Arquivos Intermediários");
        jMIArquivosIntermediarios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIArquivosIntermediariosActionPerformed(evt);
            }
        });
        MenuDados.add(jMIArquivosIntermediarios);
        MenuDados.add(jSeparator4);

        jMIGerarInformacoesTCE.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIGerarInformacoesTCE.setText("Gerar Informações para o TCE");
        jMIGerarInformacoesTCE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIGerarInformacoesTCEActionPerformed(evt);
            }
        });
        MenuDados.add(jMIGerarInformacoesTCE);
        MenuDados.add(jSeparator5);

        jMenuItem14.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMenuItem14.setText("Validar dados cadastrados");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        MenuDados.add(jMenuItem14);

        jMITratamentoDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMITratamentoDados.setText("Tratamento de Dados");
        jMITratamentoDados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMITratamentoDadosActionPerformed(evt);
            }
        });
        MenuDados.add(jMITratamentoDados);

        jMIBackup.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMIBackup.setText("Backup");
        jMIBackup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIBackupActionPerformed(evt);
            }
        });
        MenuDados.add(jMIBackup);

        jMenuItem2.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        jMenuItem2.setText("Manutenção (Derby)");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        MenuDados.add(jMenuItem2);

        jMbMenuPrincipal.add(MenuDados);

        MenuRelatorios.setMnemonic('R');
        MenuRelatorios.setText("Relatórios");

        jMNRelEspeciais.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMNRelEspeciais.setText("Relatórios Especiais");
        jMNRelEspeciais.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jMNRelEspeciaisItemStateChanged(evt);
            }
        });

        jMenuItem1.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMenuItem1.setText("Tabelas Internas");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The item is jMenuItem1 but opens the internal tables report.
                jMITabelasInternasActionPerformed(evt);
            }
        });
        jMNRelEspeciais.add(jMenuItem1);

        jMIFolhaPagamento.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
        jMIFolhaPagamento.setText("Folha de Pagamento");
        jMIFolhaPagamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIFolhaPagamentoActionPerformed(evt);
            }
        });
        jMNRelEspeciais.add(jMIFolhaPagamento);

        MenuRelatorios.add(jMNRelEspeciais);

        jMbMenuPrincipal.add(MenuRelatorios);

        MenuAjuda.setMnemonic('A');
        MenuAjuda.setText("Ajuda");

        jMISiteTCE.setIcon(new ImageIcon(getClass().getResource("/img/browser.png")));
        jMISiteTCE.setText("Site do TCE");
        jMISiteTCE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMISiteTCEActionPerformed(evt);
            }
        });
        MenuAjuda.add(jMISiteTCE);

        jMbMenuPrincipal.add(MenuAjuda);

        setJMenuBar(jMbMenuPrincipal);

        // Sizes the frame from the preferred sizes above before it is shown.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jMIArquivosIntermediariosActionPerformed(ActionEvent evt) {                                                                
        // A non-null static instance means an import screen already exists. That screen is shown
        // and raised instead of building a second one.
        if (OpeImportacao.opeImportacao!=null) {
            OpeImportacao.opeImportacao.setVisible(true);
            OpeImportacao.opeImportacao.getJFrame().toFront();
        } else {
            //Instancia a caixa de diálogo modal que terá um objeto do tipo OpeImportacao embutido responsável pela importação dos dados.
            JDialog dialog = new JDialog(this, "Importação de Dados - Sagres 2014", true);
            //Chama o método responsável por exibir a caixa de diálogo modal na tela.
            UtilsSagres.showJDialog(new OpeImportacao(dialog), dialog, getClass());
        }
    }                                                               

    private void jMNRelEspeciaisItemStateChanged(ItemEvent evt) {                                                 
    }                                                

    private void jMIBackupActionPerformed(ActionEvent evt) {                                          
        //Verifica se a caixa de diálogo modal deve exibir o backup de banco de dados Apache Derby ou fazer backup de banco de dados em um servidor de banco de dados Sql Server que não tem acesso.
        //pois o usuário precisa solicitar o backup ao administrador de banco de dados da instituição onde o sistema está instalado.
        if (!Login.configDB.isBancoEmbutido()) {
            JOptionPane.showMessageDialog(this, "O Backup do banco de dados para usuários do Sagres Folha 2014 em Sql Server\n"
                + "é de responsabilidade do DBA da instituição onde o sistema está instalado.", "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // Reached only with the embedded database. Other setups get the message above and return.
        JDialog dialog = new JDialog(this, "Backup - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new OpeBackup(dialog), dialog, getClass());
    }                                         

    private void jMIAlteracaoUsuarioUGActionPerformed(ActionEvent evt) {                             
        // The shared factory is closed before the login screen opens, and the next Principal
        // receives a new one. botaoTrocarUsuarioActionPerformed repeats these steps; keep both
        // alike.
        entityManagerFactory.close();
        this.dispose();
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }                            

    private void menuItemSairSistemaActionPerformed(ActionEvent evt) {                                    
        sair();
    }                                   

    private void jMIGerarInformacoesTCEActionPerformed(ActionEvent evt) {                                                       
        //Verifica se a orientação é para a exibição da caixa de diálogo modal que exportará os dados para o TCE ou para a reexibição desta caixa de diálogo.
        if (OpeExportacao.opeExportacao!=null) {
            // Same reuse rule as the import screen: an existing export screen is brought forward.
            OpeExportacao.opeExportacao.setVisible(true);
            OpeExportacao.opeExportacao.getJFrame().toFront();
        } else {
            //Instancia a caixa de diálogo modal que terá o painel responsável por exportar os dados.
            JDialog dialog = new JDialog(this, "Exportação dos dados para o TCE - Sagres 2014", true);
            //Chama o método responsável por exibir a caixa de diálogo modal na tela.
            UtilsSagres.showJDialog(new OpeExportacao(dialog, this), dialog, getClass());
        }
        
    }                                                      

    /**
     * No reuse check here, so each click builds a new treatment screen.
     */
    private void jMITratamentoDadosActionPerformed(ActionEvent evt) {                                                   
        //Instancia a caixa de diálogo modal que terá o painel responsável por tratar os dados.
        JDialog dialog = new JDialog(this, "Tratamento de Dados - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new OpeTratamentoDados(dialog, this), dialog, getClass());
    }                                                   

    private void botaoSairSistemaActionPerformed(ActionEvent evt) {                                                
        sair();
    }                                               

    private void botaoTrocarUsuarioActionPerformed(ActionEvent evt) {                                              
        // Same steps as jMIAlteracaoUsuarioUGActionPerformed.
        entityManagerFactory.close();
        this.dispose();
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }                                             

    private void jMenuItem14ActionPerformed(ActionEvent evt) {                                            
        //Instancia a caixa de diálogo modal que terá o painel responsável por validar os dados e o chama na tela.
        JDialog dialog = new JDialog(this, "Validação dos dados cadastrados - Sagres 2014", true);        
        UtilsSagres.showJDialog(new OpeValidacao(dialog), dialog, getClass());
    }                                           

    private void jMISiteTCEActionPerformed(ActionEvent evt) {                                           
        // Errors while opening the browser are dropped without a message. Without desktop support,
        // desktop stays null and the click does nothing.
        try {
            URI uri = new URI("http://www.orgao-fiscalizador.example");
            Desktop desktop = null;
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }

            if (desktop != null) {
                desktop.browse(uri);
            }
        } catch (IOException ignorar) {
        } catch (URISyntaxException ignorar) {
        }
    }                                          

    private void jTFVersaoActionPerformed(ActionEvent evt) {                                          
    }                                         

    private void jMenuItem2ActionPerformed(ActionEvent evt) {                                           
        //Verifica se a caixa de diálogo modal deve exibir a manutenção de banco de dados Apache Derby ou a manutenção de banco de dados em um servidor de banco de dados Sql Server que não tem acesso.
        //pois o usuário precisa solicitar a manutenção ao administrador de banco de dados da instituição onde o sistema está instalado.
        if (!Login.configDB.isBancoEmbutido()) {
            JOptionPane.showMessageDialog(this, "A manutenção do banco de dados para usuários do Sagres 2014 em Sql Server\n"
                + "é de responsabilidade do DBA da instituição onde o sistema está instalado.", "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // Same rule as backup: only the embedded database reaches this screen.
        JDialog dialog = new JDialog(this, "Manutenção - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new OpeManutencaoDerbyDB(dialog), dialog, getClass());
    }                                          

    private void jMITabelasInternasActionPerformed(ActionEvent evt) {                                                   
        try {
            Map parametros = new HashMap();
            //Caminho relativo até a pasta reports.
            parametros.put("SUBREPORT_DIR", "reports/");
            
            //Cria e inicia a thread que exibirá o relatório contendo a lista das tabelas internas.
            ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
            // The report is prepared first, then start() runs the thread. URL_BANCO_UG and
            // DRIVER_BANCO are read as they stand at this moment.
            exibeRel.exibeRelatorioTabelas("reports/relListaTabelas", parametros, URL_BANCO_UG, DRIVER_BANCO, "<DB_USER>", "<DB_PASSWORD>");
            exibeRel.start();
        } catch (Exception e) {
            // Only failures raised while preparing or starting the thread are caught here. Errors
            // inside the running thread are not.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. Verifique a exceção gerada na saída do console.", "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }                                                  

    private void jMFolhaPagamentoActionPerformed(ActionEvent evt) {                                                 
        //Instancia a caixa de diálogo modal que terá o painel responsável por exibir e permitir a seleção da folha a ser inserida nas informações enviadas para o TCE e especificar e modificar dados
        //cadastrados e movimentações para cada folha de pagamento. Este painel será exibido na caixa de diálogo modal.
        JDialog dialog = new JDialog(this, "Folha de Pagamento - Sagres 2014", true);
        CadFolhaPagamento jp = new CadFolhaPagamento(dialog);
        // Gives the panel a reference to this frame.
        jp.principal = this;
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(jp, dialog, getClass());
    }                                                

    /**
     * Public twin of the handler above with the same body, callable without an event; change both
     * together.
     */
    public void jMFolhaPagamentoActionPerformed() {                                                 
        //Instancia a caixa de diálogo modal que terá o painel responsável por exibir e permitir a seleção da folha a ser inserida nas informações enviadas para o TCE e especificar e modificar dados
        //cadastrados e movimentações para cada folha de pagamento. Este painel será exibido na caixa de diálogo modal.
        JDialog dialog = new JDialog(this, "Folha de Pagamento - Sagres 2014", true);
        CadFolhaPagamento jp = new CadFolhaPagamento(dialog);
        jp.principal = this;
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(jp, dialog, getClass());
    }      
    
    private void jMServidorPensionistaActionPerformed(ActionEvent evt) {                                                      
        //Instancia a caixa de diálogo modal que terá o painel responsável por exibir um submenu com as dimensões que contém informações sobre os servidores que estão sendo informadas na remessa para o TCE. O
        //painel será exibido na caixa de diálogo.
        JDialog dialog = new JDialog(this, "Servidor ou Pensionista - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new CadServidorMain(dialog), dialog, getClass());
    }                                                     

    private void jMCargoActionPerformed(ActionEvent evt) {                                        
        //Instancia a caixa de diálogo modal que terá o painel responsável por gerenciar o cadastro de cargo, função ou emprego.
        JDialog dialog = new JDialog(this, "Cargo, Função ou Emprego - Sagres 2014", true);
        CadCargo jp = new CadCargo(dialog);
        jp.principal = this;
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(jp, dialog, getClass());
    }                                       

    /**
     * Public twin of the cargo handler above with the same body; change both together.
     */
    public void jMCargoActionPerformed() {                                            
        //Instancia a caixa de diálogo modal que terá o painel responsável por gerenciar o cadastro de cargo, função ou emprego.
        JDialog dialog = new JDialog(this, "Cargo, Função ou Emprego - Sagres 2014", true);
        CadCargo jp = new CadCargo(dialog);
        jp.principal = this;
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(jp, dialog, getClass());        
    }   
    
    private void jMLotacaoActionPerformed(ActionEvent evt) {                                          
        //Instancia a caixa de diálogo modal que terá o painel responsável por gerenciar o cadastro de lotação.
        JDialog dialog = new JDialog(this, "Lotação - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new CadLotacao(dialog), dialog, getClass());
    }                                         

    private void jMIUnidadeGestoraActionPerformed(ActionEvent evt) {                                                  
        //Instancia a caixa de diálogo modal que terá o painel responsável pelo cadastro de unidade gestora.
        JDialog dialog = new JDialog(this, "Cadastro de Unidade Gestora - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new CadCadastroGeral(dialog), dialog, getClass());
    }                                                 

    private void jMIFolhaPagamentoActionPerformed(ActionEvent evt) {                                                  
        //Verifica a existência da tela responsável por exibir o relatório de folha de pagamento e orienta o sistema no sentido de exibi-la uma vez que está exibindo o relatório ou a exibe na
        //tela para nova geração do relatório.
        if (RelGeral.relGeral!=null) {
            // An existing report window is shown and raised instead of opening a new one.
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        } else {
            //Variável padrão criada para conter a tela que exibe o relatório e executa todos os métodos.
            JFrame frame = new JFrame("Folha de Pagamento - Sagres Pessoal 2014");
            //Compacta a tela.
            frame.pack();
            //Exibe a tela.
            frame.setVisible(true);
            // The frame is already packed and visible, still empty, when the report panel is built
            // with it. showJFrame then sets the panel, packs again and centres the frame. This
            // screen is a separate frame rather than a modal dialog, so the main window stays
            // usable.
            RelGeral relGeral = new RelGeral(frame, "relFolhaPagamento", "relFolhaPagamento");
            //Executa o método responsável por exibir a caixa de diálogo na tela.
            showJFrame(relGeral, frame, getClass());
        }        
    }                                                 

    private void jMCodigoVantagemDescontoActionPerformed(ActionEvent evt) {                                                         
        //Instancia a caixa de diálogo modal que terá o painel responsável por gerenciar o cadastro de códigos de vantagens ou descontos.
        JDialog dialog = new JDialog(this, "Código de Vantagem ou Desconto - Sagres 2014", true);
        //Chama o método responsável por exibir a caixa de diálogo modal na tela.
        UtilsSagres.showJDialog(new CadCodigoVantagemDesconto(dialog), dialog, getClass());
    }                                                        
    
    /**
     * Puts the panel in the frame and shows it centred on screen. The title gets " v." plus the
     * version, e.g. "Folha de Pagamento - Sagres Pessoal 2014" ends in " v.1.11". Calling this
     * twice on one frame appends the version twice.
     */
    public static JFrame showJFrame(JPanel jPanel, JFrame frame, Class<?> classe) {
        frame.setContentPane(jPanel);
        frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frame.setTitle(frame.getTitle() + " v."+VERSAO_SAGRES);
        frame.pack();
        // A null reference component centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // The icon is set after the frame is visible, so a missing image fails here with the frame
        // already shown.
        frame.setIconImage(new ImageIcon(classe.getResource("/img/iconeTCE.jpg")).getImage());
        return frame;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JToolBar barraMenu;
    private javax.swing.JButton botaoSairSistema;
    private javax.swing.JButton botaoTrocarUsuario;
    private javax.swing.JMenu MenuAjuda;
    private javax.swing.JMenu MenuDados;
    private javax.swing.JMenu MenuInformes;
    private javax.swing.JMenu MenuRelatorios;
    private javax.swing.JMenu MenuSistema;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLbLogoTce;
    private javax.swing.JMenuItem jMCargo;
    private javax.swing.JMenuItem jMCodigoVantagemDesconto;
    private javax.swing.JMenuItem jMFolhaPagamento;
    private javax.swing.JMenuItem jMIAlteracaoUsuarioUG;
    private javax.swing.JMenuItem jMIArquivosIntermediarios;
    private javax.swing.JMenuItem jMIBackup;
    private javax.swing.JMenuItem jMIFolhaPagamento;
    private javax.swing.JMenuItem jMIGerarInformacoesTCE;
    private javax.swing.JMenuItem jMISiteTCE;
    private javax.swing.JMenuItem jMITratamentoDados;
    private javax.swing.JMenuItem jMIUnidadeGestora;
    private javax.swing.JMenuItem jMLotacao;
    private javax.swing.JMenu jMNInformesGerais;
    private javax.swing.JMenu jMNRelEspeciais;
    private javax.swing.JMenuItem jMServidorPensionista;
    private javax.swing.JMenuBar jMbMenuPrincipal;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem14;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JTextField jTFCodigoUG;
    private javax.swing.JTextField jTFCompetencia;
    private javax.swing.JTextField jTFNomeUG;
    private javax.swing.JTextField jTFUsuario;
    private javax.swing.JTextField jTFVersao;
    private javax.swing.JPanel janelaPrincipal;
    private javax.swing.JMenuItem menuItemSairSistema;
    // End of variables declaration//GEN-END:variables

    public JTextField getJTFCompetencia() {
        return jTFCompetencia;
    }
    
    //Método responsável por verificar se uma UG Administrativa está registrada no banco de dados informado.
    private boolean existeUgAdm(String numeroUGAdm, EntityManager em) {
        //Variável que representará o valor da condição.
        boolean existeUgAdm = false;
        // getSingleResult throws NoResultException for zero rows, which is caught below as absent.
        // More than one row throws NonUniqueResultException, which is not caught and reaches the
        // caller. The search covers every UG in this database, not only the current one.
        try {
            //Pesquisa a UG Administrativa no banco de dados.
            em.createQuery("From UnidadeGestoraAdm where numeroUGAdm = :numeroUGAdm")
                .setParameter("numeroUGAdm", numeroUGAdm).getSingleResult();
            // Reached only when exactly one row matches.
            existeUgAdm = true;
        } catch (NoResultException e) {
            existeUgAdm = false;
        }
        return existeUgAdm;
    }
    
    //Método responsável por verificar se o código de uma UG administrativa está registrado para a UG atual no banco de dados informado.
    private boolean existeCodigoUgAdm(String numeroUGAdm, EntityManager em) {
        //Variável que representará o valor da condição.
        boolean existeUgAdm = false;
        // Same single-result rules as existeUgAdm, but limited to the current UG's code, so
        // unidadeGestora must already be set.
        try {
            //Pesquisa o código da UG Administrativa no banco de dados.
            em.createQuery("From CodigoUGestoraAdm where numeroUGAdm = :numeroUGAdm and " +
                " codigoUnidadeGestora.codigoUG = :codigoUG").setParameter("numeroUGAdm", numeroUGAdm)
                .setParameter("codigoUG", unidadeGestora.getCodigoUG()).getSingleResult();
            existeUgAdm = true;
        } catch (NoResultException e) {
            existeUgAdm = false;
        }
        return existeUgAdm;
    }
    
    //Método responsável por atualizar o banco de dados para manter conformidade com nova versão do sistema.
    private void verificaAtualizacaoBanco() {
        //Instanciando objeto do tipo entity manager para consulta dos dados.
        EntityManager em = entityManagerFactory.createEntityManager();
        // This transaction covers only the version row. The update steps open their own entity
        // managers and ManipulaBD connections, so the rollback below does not undo what they
        // wrote.
        em.getTransaction().begin();
        try {
            List lista;
            // Each branch sets the number that the next branch tests, so one call walks the whole
            // chain. A database at 1.0 runs every step up to 1.11, one at 1.5 runs 1.6 through
            // 1.11, and one already at 1.11 runs none. Numbers are compared as exact strings, so
            // 1.10 and 1.1 never match each other. Keep the branches in ascending order.
            VersaoBanco versaoBanco = null;
            //Pesquisa a versão atual do banco de dados.
            lista = em.createQuery("FROM VersaoBanco").getResultList();
            //Caso não haja versão, a versão inicial do sistema será cadastrada.
            if (lista.size()>0) {
                // With several rows only the first one returned is used, and the query sets no
                // order.
                versaoBanco = (VersaoBanco) lista.get(0);
            } else {
                // An empty table means a fresh install. The row starts at 1.0 so every step below
                // runs once.
                versaoBanco = new VersaoBanco();
                versaoBanco.setNumero("1.0");
                versaoBanco.setDescricao("Instalação do Sistema.");
                em.persist(versaoBanco);
            }
            //Se o banco de dados estiver na versão inicial, será atualizado para a versão atual do sistema.
            if (versaoBanco.getNumero().equals("1.0")) {
                atualizaSistemaVersao1_1();
                // Set after the step so that the next branch sees 1.1. The new number reaches the
                // database only at the commit below.
                versaoBanco.setNumero("1.1");
                // Views are built only when the database starts at 1.0. The 1.11 step rebuilds
                // only the historical view, through atualizaViewHistoricoFuncional.
                CriarViews();
            }
            //Se o banco de dados estiver na versão seguinte, será atualizado para a versão atual do sistema.
            if (versaoBanco.getNumero().equals("1.1")) {
                atualizaSistemaVersao1_2();
                versaoBanco.setNumero("1.2");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.2")) {
                atualizaSistemaVersao1_3();
                versaoBanco.setNumero("1.3");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.3")) {
                atualizaSistemaVersao1_4();
                versaoBanco.setNumero("1.4");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.4")) {
                atualizaSistemaVersao1_5();
                versaoBanco.setNumero("1.5");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.5")) {
                atualizaSistemaVersao1_6();
                versaoBanco.setNumero("1.6");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.6")) {
                atualizaSistemaVersao1_7();
                versaoBanco.setNumero("1.7");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.7")) {
                atualizaSistemaVersao1_8();
                versaoBanco.setNumero("1.8");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.8")) {
                atualizaSistemaVersao1_9();
                versaoBanco.setNumero("1.9");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.9")) {
                atualizaSistemaVersao1_10();
                versaoBanco.setNumero("1.10");
            }
            //Atualiza o banco de dados para a versão atual do sistema se for o caso.
            if (versaoBanco.getNumero().equals("1.10")) {
                atualizaSistemaVersao1_11();
                // The last target equals VERSAO_SAGRES, which the status bar shows. A newer
                // version needs a branch after this one.
                versaoBanco.setNumero("1.11");
            }
        } catch (Exception e) {
            // The update helpers other than the two that build views (CriarViews and
            // atualizaViewHistoricoFuncional) log and swallow their own failures, so those failures
            // never reach this catch. Exceptions here come from those two and from code without
            // its own catch: the version query, the check methods such as
            // tipoAtoPessoalDesatualizado, and the queries that open atualizaUGsAdministrativas and
            // atualizaUGsAdministrativasBDPrincipal. The rollback leaves the stored version
            // unchanged, so the chain from that version runs again on the next start.
            e.printStackTrace();
            em.getTransaction().rollback();
            em.close();
            return;
        }
        // Writes the final number, e.g. 1.11, onto the existing row. On a fresh install it inserts
        // the row persisted above with that number.
        em.getTransaction().commit();
        em.close();
    }
    
    //Método chamado para estabelecer o banco de dados na versão 1.1.
    private void atualizaSistemaVersao1_1() {
    }
    
    //Método chamado para estabelecer o banco de dados na versão 1.2.
    private void atualizaSistemaVersao1_2() {
    }
    
    //Método chamado para estabelecer o banco de dados na versão 1.3.
    private void atualizaSistemaVersao1_3() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.4.
    private void atualizaSistemaVersao1_4() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.5.
    private void atualizaSistemaVersao1_5() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.6.
    private void atualizaSistemaVersao1_6() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.7.
    private void atualizaSistemaVersao1_7() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.8.
    private void atualizaSistemaVersao1_8() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.9.
    private void atualizaSistemaVersao1_9() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.10.
    private void atualizaSistemaVersao1_10() {
    }

    //Método chamado para estabelecer o banco de dados na versão 1.11.
    private void atualizaSistemaVersao1_11() throws Exception {
        //Sincroniza as UG Administrativas.
        atualizaUGsAdministrativas();
        //Sincroniza as UG Administrativas do BD Principal.
        atualizaUGsAdministrativasBDPrincipal();
        //Verifica se existem no banco de dados os novos tipos de ato pessoal.
        if (tipoAtoPessoalDesatualizado()) {
            //Faz a carga dos novos tipos de ato pessoal e de seus vínculos.
            atualizaTipoAtoPessoal2();
            //Faz a carga dos relacionamentos entre os atos pessoais de entrada e saída.
            atualizaRelacionamentoAtoPessoal2();
        }        
        //Verifica se existe no banco de dados o novo relacionamento entre atos pessoais.
        if (relacionamentoAtoPessoalDesatualizado()) {
            //Faz a carga do relacionamento entre os atos pessoais.
            atualizaRelacionamentoAtoPessoal3();
        }
        //Verifica se já foi atualizada a view referente ao histórico funcional.
        if (versaoBancoDesatualizado()) {
            //Atualiza a view do histórico funcional.
            atualizaViewHistoricoFuncional();
        }
        //Verifica se existe no banco de dados, o relacionamento entre um vínculo e um ato pessoal.
        if (relacionamentoVinculoAtoPessoalDesatualizado()) {
            //Faz a carga dos relacionamentos entre os vínculos e os atos pessoais.
            atualizaVinculoAtoPessoal();
        }
    }
    
    //Método responsável por criar as views para a versão 1.1.
    private void CriarViews() throws Exception {
        EntityManager em = entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        String sql = "";
        try {
            ManipulaBD mBD = null;
            try {
                mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), (String)Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                    (String)Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
                // Every object is dropped first because CREATE VIEW fails when the name already
                // exists. The drop also removes a table with the same name.
                deleteView("VIEW_VERSAOBANCO", mBD);
                deleteView("VIEW_LOTACAO", mBD);
                deleteView("VIEW_VANTAGEM_DESCONTO", mBD);
                deleteView("VIEW_CODIGO_VANTAGEM_DESCONTO", mBD);
                deleteView("VIEW_CLASSE_NIVEL_FAIXA", mBD);
                deleteView("VIEW_FOLHA_PAGAMENTO", mBD);
                deleteView("VIEW_DEPENDENTE", mBD);
                deleteView("VIEW_HISTORICO_FUNCIONAL", mBD);
                deleteView("VIEW_HISTORICO_PESSOAL", mBD);
                deleteView("VIEW_SERVIDOR_PENSIONISTA", mBD);
                deleteView("VIEW_CARGO", mBD);                
                deleteView("VIEW_TIPO_RELACAOPARENTESCO", mBD);
                deleteView("VIEW_TIPO_ESCOLARIDADE", mBD);
                deleteView("VIEW_TIPO_FOLHA", mBD);
                deleteView("VIEW_TIPO_FONTERECURSO", mBD);
                deleteView("VIEW_TIPO_REGIMETRABALHO", mBD);
                deleteView("VIEW_TIPO_VINCULO", mBD);
                deleteView("VIEW_TIPO_SITUACAOFUNCIONAL", mBD);
                deleteView("VIEW_TIPO_REGIMEPREVIDENCIARIO", mBD);
                deleteView("VIEW_TIPO_ATOPESSOAL", mBD);
                deleteView("VIEW_TIPO_MOVIMENTACAO", mBD);
                deleteView("VIEW_TIPO_MOTIVO_INATIVACAO", mBD);
                deleteView("VIEW_UGESTORA", mBD);

                // Views are created one by one on the same connection. The first failure skips all
                // remaining ones, and the views already created stay.
                sql = "CREATE VIEW tce.view_cargo"
                    + " AS "
                    + "   SELECT cargo.id_cargo            AS id,\n"
                    + "          cargo.dt_anoreferencia    AS anoReferencia,\n"
                    + "          cargo.dt_mesreferencia    AS mesReferencia,\n"
                    + "          cargo.nu_codigo           AS numero,\n"
                    + "          cargo.no_cargo            AS nome,\n"
                    + "          cargo.nu_cargahoraria     AS cargaHoraria,\n"
                    + "          cargo.id_tipoescolaridade AS idTipoEscolaridade,\n"
                    + "          cargo.id_ugestora         AS idUnidadeGestora\n"
                    + "   FROM   tce.cargo cargo";
                mBD.executeUpdate(sql);

                // The outer join keeps lotações without an administrative UG, with numeroUGAdm
                // null.
                sql = "CREATE VIEW tce.view_lotacao"
                    + " AS "
                    + "   SELECT lotacao.id_lotacao             AS id,"
                    + "          lotacao.dt_anoreferencia       AS anoReferencia,"
                    + "          lotacao.dt_mesreferencia       AS mesReferencia,"
                    + "          lotacao.nu_codigo              AS codigo,"
                    + "          lotacao.de_lotacao             AS nomeclatura,"
                    + "          unidadeges1_.nu_codugestoraadm AS numeroUGAdm"
                    + "   FROM   tce.lotacao lotacao"
                    + "          left outer join tce.ugestoraadm unidadeges1_"
                    + "                       ON lotacao.id_ugestoraadm = unidadeges1_.id_ugestoraadm";
                mBD.executeUpdate(sql);

                // A dependent appears only when its servant row exists.
                sql = "CREATE VIEW tce.view_dependente"
                    + " AS "
                    + "   SELECT dependente.id_dependente            AS id,"
                    + "          dependente.dt_anoreferencia         AS anoReferencia,"
                    + "          dependente.dt_mesreferencia         AS mesReferencia,"
                    + "          servidor.nu_matricula               AS matricula,"
                    + "          servidor.nu_cpf                     AS cpf,"
                    + "          dependente.nu_cpf                   AS cpfDependente,"
                    + "          dependente.no_dependente            AS nome,"
                    + "          dependente.dt_nascimento            AS dataNascimento,"
                    + "          dependente.dt_inclusao              AS dataInclusao,"
                    + "          dependente.id_ugestora              AS idUnidadeGestora,"
                    + "          dependente.id_tiporelacaoparentesco AS idRelacaoParentesco"
                    + "   FROM   tce.dependente dependente"
                    + "          inner join tce.servidor_pensionista servidor"
                    + "                  ON dependente.id_servidor = servidor.id_servidor";
                mBD.executeUpdate(sql);

                // codigoHistorico joins matrícula, CPF, the act type number and the movement date
                // as dd/mm/yyyy, with no separators between the first three. Example: matrícula
                // 100, CPF 200, type 7 and date 5 March 2014 give 1002007 followed by 05/03/2014.
                // Day and month below 10 get a leading 0, so day 5 gives 05 and day 12 gives 12.
                // CHAR(10) pads the type number with spaces, and RTRIM removes them. Rows without
                // a matching servant, act type, lotação or classe/nível/faixa are left out by the
                // inner joins. The cargo join is outer, so codigoCargo and idCargo can be null.
                // atualizaViewHistoricoFuncional uses the same definition; change both together.
                sql = "CREATE VIEW tce.view_historico_funcional"
                    + " AS "
                    + "   SELECT historicof0_.id_historicofuncional                     AS id,"
                    + "          historicof0_.id_historicofuncionalEntrada              AS idHistoricofuncionalEntrada,"
                    + "          historicof0_.dt_anoreferencia                          AS anoReferencia,"
                    + "          historicof0_.dt_mesreferencia                          AS mesReferencia,"
                    + "          historicof0_.dt_movimentacao                           AS dataAlteracao,"
                    + "          historicof0_.nu_liquidacao                             AS liquidacao,"
                    + "          servidor1_.nu_matricula                                AS matricula,"
                    + "          servidor1_.nu_cpf                                      AS cpf,"
                    + "          cargo_.nu_codigo                                       AS codigoCargo,"
                    + "          lotacao4_.nu_codigo                                    AS codigoLotacao,"
                    + "          historicof0_.id_ugestora                               AS idUnidadeGestora,"
                    + "          tipoatopes3_.id_tipoatopessoal                         AS idAtoPessoal,"
                    + "          cargo_.id_cargo                                        AS idCargo,"
                    + "          historicof0_.id_tiporegimeprevidenciario               AS idRegimePrevidenciario,"
                    + "          historicof0_.id_tiporegimetrabalho                     AS idRegimeTrabalho,"
                    + "          historicof0_.id_tipovinculo                            AS idTipoVinculo,"
                    + "          historicof0_.id_tipoMotivoInativacao                   AS idTipoMotivoInativacao,"
                    + "          historicof0_.dt_obito                                  AS dataObito,"
                    + "          historicof0_.de_tipoAtoOutros                          AS descricaoOutros,"
                    + "          classenive9_.nu_classenivelfaixa                       AS codigoClasseNivelFaixa,"
                    + "          servidor1_.nu_matricula"
                    + "          || servidor1_.nu_cpf"
                    + "          || Rtrim(Cast(tipoatopes3_.nu_tipoatopessoal AS CHAR(10)))"
                    + "          || CASE"
                    + "               WHEN Day(historicof0_.dt_movimentacao) < 10 THEN '0'"
                    + "                                                                ||Cast("
                    + "               Day("
                    + "               historicof0_.dt_movimentacao) AS"
                    + "               CHAR(1))"
                    + "               ELSE Cast(Day(historicof0_.dt_movimentacao) AS CHAR(2))"
                    + "             END"
                    + "          ||'/'"
                    + "          || CASE"
                    + "               WHEN Month(historicof0_.dt_movimentacao) < 10 THEN '0'"
                    + "                                                                  ||Cast(Month("
                    + "               historicof0_.dt_movimentacao) AS CHAR(1))"
                    + "               ELSE Cast(Month(historicof0_.dt_movimentacao) AS CHAR(2))"
                    + "             END"
                    + "          ||'/'"
                    + "          || Cast(Year(historicof0_.dt_movimentacao) AS CHAR(4)) AS"
                    + "          codigoHistorico "
                    + "             ,"
                    + "          historicof0_.id_tipomovimentacao                       AS "
                    + "             idTipoMovimentacao"
                    + "   FROM   tce.historico_funcional historicof0_"
                    + "          inner join tce.servidor_pensionista servidor1_"
                    + "                  ON historicof0_.id_servidor = servidor1_.id_servidor"
                    + "          inner join tce.tipo_atopessoal tipoatopes3_"
                    + "                  ON historicof0_.id_tipoatopessoal ="
                    + "                     tipoatopes3_.id_tipoatopessoal"
                    + "          inner join tce.lotacao lotacao4_"
                    + "                  ON historicof0_.id_lotacao = lotacao4_.id_lotacao"
                    + "          inner join tce.classe_nivel_faixa classenive9_"
                    + "                  ON historicof0_.id_classenivelfaixa ="
                    + "                     classenive9_.id_classenivelfaixa"
                    + "          left outer join tce.cargo cargo_"
                    + "                       ON cargo_.id_cargo = classenive9_.id_cargo";
                mBD.executeUpdate(sql);

                // Payroll rows appear only when both the servant and the cargo match.
                sql = "CREATE VIEW tce.view_folha_pagamento"
                    + " AS "
                    + "   SELECT folhapagam0_.id_folhapagamento   AS id,"
                    + "          servidor2_.nu_matricula          AS matricula,"
                    + "          cargo3_.nu_codigo                AS numeroCargo,"
                    + "          servidor2_.nu_cpf                AS cpf,"
                    + "          folhapagam0_.dt_anoreferencia    AS anoReferencia,"
                    + "          folhapagam0_.dt_mesreferencia    AS mesReferencia,"
                    + "          folhapagam0_.dt_mesfolha         AS mesFolha,"
                    + "          folhapagam0_.dt_anofolha         AS anoFolha,"
                    + "          folhapagam0_.id_ugestora         AS idUnidadeGestora,"
                    + "          folhapagam0_.id_tipofolha        AS id_tipoFolha,"
                    + "          folhapagam0_.id_tipofonterecurso AS id_fonteRecurso,"
                    + "          folhapagam0_.nu_cargahoraria     AS cargaHoraria,"
                    + "          folhapagam0_.vl_basecontriprev   AS bcContribPrevidenciaria,"
                    + "          folhapagam0_.vl_baseir           AS bcImpostoRenda"
                    + "   FROM   tce.folha_pagamento folhapagam0_"
                    + "          inner join tce.servidor_pensionista servidor2_"
                    + "                  ON folhapagam0_.id_servidor = servidor2_.id_servidor"
                    + "          inner join tce.cargo cargo3_"
                    + "                  ON folhapagam0_.id_cargo = cargo3_.id_cargo";
                mBD.executeUpdate(sql);

                // A personal history row needs a matching UF and servant. The bank is optional and
                // may be null.
                sql = "CREATE VIEW tce.view_historico_pessoal"
                    + " AS "
                    + "   SELECT historicop0_.id_historicopessoal AS id,"
                    + "          historicop0_.dt_anoreferencia    AS anoReferencia,"
                    + "          historicop0_.dt_mesreferencia    AS mesReferencia,"
                    + "          servidor4_.nu_matricula          AS matricula,"
                    + "          servidor4_.nu_cpf                AS cpf,"
                    + "          codigouf1_.de_uf                 AS estado,"
                    + "          historicop0_.no_logradouro       AS logradouro,"
                    + "          historicop0_.nu_logradouro       AS numeroLogradouro,"
                    + "          historicop0_.de_complemento      AS complemento,"
                    + "          historicop0_.no_bairro           AS bairro,"
                    + "          historicop0_.nu_cep              AS cep,"
                    + "          historicop0_.no_municipio        AS municipio,"
                    + "          historicop0_.nu_fonefixo         AS fone,"
                    + "          historicop0_.nu_celular          AS celular,"
                    + "          historicop0_.dt_alteracao        AS dataAlteracao,"
                    + "          historicop0_.nu_agencia          AS agencia,"
                    + "          historicop0_.nu_conta            AS conta,"
                    + "          codigobanc2_.nu_banco            AS numeroBanco,"
                    + "          historicop0_.id_tipoescolaridade AS id_tipoEscolaridade"
                    + "   FROM   tce.historico_pessoal historicop0_"
                    + "          inner join tce.codigo_uf codigouf1_"
                    + "                  ON historicop0_.id_codigouf = codigouf1_.id_codigouf"
                    + "          left outer join tce.codigo_banco codigobanc2_"
                    + "                       ON historicop0_.id_banco = codigobanc2_.id_banco"
                    + "          inner join tce.servidor_pensionista servidor4_"
                    + "                  ON historicop0_.id_servidor = servidor4_.id_servidor";
                mBD.executeUpdate(sql);

                // codigo_uf is joined twice under different aliases. The servant's own UF is
                // required, and the professional body's UF is optional.
                sql = "CREATE VIEW tce.view_servidor_pensionista"
                    + " AS "
                    + "   SELECT servidor0_.id_servidor              AS id,"
                    + "          servidor0_.dt_anoreferencia         AS anoReferencia,"
                    + "          servidor0_.dt_mesreferencia         AS mesReferencia,"
                    + "          servidor0_.nu_matricula             AS matricula,"
                    + "          servidor0_.nu_cpf                   AS cpf,"
                    + "          servidor0_.nu_rg                    AS rg,"
                    + "          servidor0_.no_siglaemissor          AS siglaEmissor,"
                    + "          codigouf1_.de_uf                    AS estado,"
                    + "          servidor0_.no_servidor              AS nome,"
                    + "          servidor0_.dt_nascimento            AS dataNascimento,"
                    + "          servidor0_.tp_sexo                  AS sexo,"
                    + "          servidor0_.nu_tituloeleitor         AS tituloEleitor,"
                    + "          servidor0_.id_tiposituacaofuncional AS id_situacaoFuncional,"
                    + "          servidor0_.no_pai                   AS nomePai,"
                    + "          servidor0_.no_mae                   AS nomeMae,"
                    + "          servidor0_.nu_cpfPai                AS cpfPai,"
                    + "          servidor0_.nu_cpfMae                AS cpfMae,"
                    + "          servidor0_.nu_matriculaServidorOrigem AS matriculaServidorOrigem,"
                    + "          servidor0_.no_servidorOrigem        AS nomeServidorOrigem,"
                    + "          servidor0_.nu_cpfServidorOrigem     AS cpfServidorOrigem,"
                    + "          servidor0_.nu_orgao_classe          AS numeroOrgaoClasse,"
                    + "          servidor0_.no_orgao_classe          AS nomeOrgaoClasse,"
                    + "          codigouf2_.de_uf                    AS estadoOrgaoClasse,"
                    + "          servidor0_.id_ugestora              AS idUnidadeGestora"
                    + "   FROM   tce.servidor_pensionista servidor0_"
                    + "          inner join tce.codigo_uf codigouf1_"
                    + "                  ON servidor0_.id_codigouf = codigouf1_.id_codigouf"
                    + "         left outer join tce.codigo_uf codigouf2_"
                    + "                  ON servidor0_.id_codigouf_orgao_classe = codigouf2_.id_codigouf";
                mBD.executeUpdate(sql);

                // All four joins are inner, so an entry is left out when its code, payroll, cargo
                // or servant is missing.
                sql = "CREATE VIEW tce.view_vantagem_desconto"
                    + " AS "
                    + "   SELECT vantagemde0_.id_vantagemdesconto       AS id,"
                    + "          vantagemde0_.dt_anoreferencia          AS anoReferencia,"
                    + "          vantagemde0_.dt_mesreferencia          AS mesReferencia,"
                    + "          sp.nu_matricula                        AS matricula,"
                    + "          C.nu_codigo                            AS numeroCargo,"
                    + "          sp.nu_cpf                              AS cpf,"
                    + "          folhapagam1_.dt_mesfolha               AS mesFolha,"
                    + "          folhapagam1_.dt_anofolha               AS anoFolha,"
                    + "          folhapagam1_.id_tipofolha              AS idTipoFolha,"
                    + "          vantagemde0_.id_codigovantagemdesconto AS idCodigoVantagemDesconto,"
                    + "          cvd.nu_codigo                          AS codigoCodigoVantagemDesconto,"
                    + "          vantagemde0_.vl_vantagemdesconto       AS VL_VANTAGEMDESCONTO,"
                    + "          vantagemde0_.de_justificativa          AS justificativa"
                    + "   FROM   tce.vantagem_desconto vantagemde0_"
                    + "          inner join tce.codigo_vantagem_desconto cvd"
                    + "                  ON "
                    + "          vantagemde0_.id_codigovantagemdesconto = cvd.id_codigovantagemdesconto"
                    + "          inner join tce.folha_pagamento folhapagam1_"
                    + "                  ON vantagemde0_.id_folhapagamento ="
                    + "                     folhapagam1_.id_folhapagamento"
                    + "          inner join tce.cargo C"
                    + "                  ON folhapagam1_.id_cargo = C.id_cargo"
                    + "          inner join tce.servidor_pensionista sp"
                    + "                  ON folhapagam1_.id_servidor = sp.id_servidor";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_versaobanco"
                    + " AS "
                    + "   SELECT versaobanc0_.id_versaobanco AS idversaoBanco,"
                    + "          versaobanc0_.nu_versao      AS numero,"
                    + "          versaobanc0_.de_versao      AS descricao"
                    + "   FROM   tce.versaobanco versaobanc0_";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_codigo_vantagem_desconto"
                    + " AS "
                    + "   SELECT codigovant0_.id_codigovantagemdesconto AS id,"
                    + "          codigovant0_.dt_anoreferencia          AS anoReferencia,"
                    + "          codigovant0_.dt_mesreferencia          AS mesReferencia,"
                    + "          codigovant0_.de_vantagemdesconto       AS descricao,"
                    + "          codigovant0_.nu_codigo                 AS numero,"
                    + "          codigovant0_.tp_vantagemdesconto       AS tipoVantagemDesconto,"
                    + "          codigovant0_.st_obrigratorio           AS obrigatorio"
                    + "   FROM   tce.codigo_vantagem_desconto codigovant0_";
                mBD.executeUpdate(sql);

                // Only classes whose cargo exists appear.
                sql = "CREATE VIEW tce.view_classe_nivel_faixa"
                    + " AS "
                    + "   SELECT classenive0_.id_classenivelfaixa AS id,"
                    + "          classenive0_.dt_anoreferencia    AS anoReferencia,"
                    + "          classenive0_.dt_mesreferencia    AS mesReferencia,"
                    + "          classenive0_.id_cargo            AS id_cargo,"
                    + "          C.nu_codigo                      AS numero,"
                    + "          classenive0_.nu_classenivelfaixa AS codigo,"
                    + "          classenive0_.no_classenivelfaixa AS nomenclatura,"
                    + "          classenive0_.vl_vencimentobase   AS vencimentoBase"
                    + "   FROM   tce.classe_nivel_faixa classenive0_"
                    + "          inner join tce.cargo C"
                    + "                  ON c.id_cargo = classenive0_.id_cargo";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW TCE.VIEW_UGESTORA"
                    + " AS "
                    + "   SELECT id_ugestora,"
                    + "          dt_anoinicial,"
                    + "          dt_anoreferencia,"
                    + "          nu_ugestora,"
                    + "          dt_mesinicial,"
                    + "          dt_mesreferencia"
                    + "   FROM   tce.ugestora";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_situacaofuncional"
                    + " AS "
                    + "   SELECT id_tiposituacaofuncional,"
                    + "          nu_tiposituacaofuncional"
                    + "   FROM   tce.tipo_situacaofuncional";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_escolaridade"
                    + " AS "
                    + "   SELECT id_tipoescolaridade,"
                    + "          nu_tipoescolaridade"
                    + "   FROM   tce.tipo_escolaridade";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_relacaoparentesco"
                    + " AS "
                    + "   SELECT id_tiporelacaoparentesco,"
                    + "          nu_tiporelacaoparentesco"
                    + "   FROM   tce.tipo_relacaoparentesco";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_folha"
                    + " AS "
                    + "   SELECT id_tipofolha,"
                    + "          nu_tipofolha"
                    + "   FROM   tce.tipo_folha";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_fonterecurso"
                    + " AS "
                    + "   SELECT id_tipofonterecurso,"
                    + "          nu_tipofonterecurso"
                    + "   FROM   tce.tipo_fonterecurso";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_atopessoal"
                    + " AS "
                    + "   SELECT id_tipoatopessoal,"
                    + "          nu_tipoatopessoal,"
                    + "          id_tipomovimentacao"
                    + "   FROM   tce.tipo_atopessoal";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_movimentacao"
                    + " AS "
                    + "   SELECT id_tipomovimentacao,"
                    + "          nu_tipomovimentacao"
                    + "   FROM   tce.tipo_movimentacao";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_regimetrabalho"
                    + " AS "
                    + "   SELECT id_tiporegimetrabalho,"
                    + "          nu_tiporegimetrabalho"
                    + "   FROM   tce.tipo_regimetrabalho";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_regimeprevidenciario"
                    + " AS "
                    + "   SELECT id_tiporegimeprevidenciario,"
                    + "          nu_tiporegimeprevidenciario"
                    + "   FROM   tce.tipo_regimeprevidenciario";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_vinculo"
                    + " AS "
                    + "   SELECT id_tipovinculo,"
                    + "          nu_tipovinculo,"
                    + "          st_vencimentobase,"
                    + "          id_tiposituacaofuncional"
                    + "   FROM   tce.tipo_vinculo";
                mBD.executeUpdate(sql);

                sql = "CREATE VIEW tce.view_tipo_motivo_inativacao"
                    + " AS "
                    + "   SELECT id_tipomotivoinativacao,"
                    + "          nu_tipomotivoinativacao"
                    + "   FROM   tce.tipo_motivoinativacao";
                mBD.executeUpdate(sql);
            } catch(Exception ex) {
                // Logged and rethrown, so verificaAtualizacaoBanco keeps the stored version and the
                // views are built again on the next start.
                Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            } finally {
                try {
                    mBD.desconecta();
                } catch (SQLException ex) {
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            em.getTransaction().rollback();
            em.close();
            throw e;
        }
        em.getTransaction().commit();
        em.close();        
    }    
    
    //Método responsável por apagar uma view ou tabela.
    private void deleteView(String nome, ManipulaBD mBD) throws SQLException, Exception {
        // Reads the Derby catalog, where TABLETYPE 'T' marks a table and 'V' a view. The stored
        // name is upper-cased but nome is not, so callers must pass upper-case names. A name that
        // exists as neither kind is a no-op.
        mBD.consulta("select * from sys.SYSTABLES s where UCASE(s.TABLENAME) = '"+nome+"' AND s.TABLETYPE = 'T'");
        if (mBD.getRs().next()) {
            mBD.executeUpdate("DROP TABLE tce."+nome);
        }
        // Checked again after the table drop, so an object of either kind is removed.
        mBD.consulta("select * from sys.SYSTABLES s where UCASE(s.TABLENAME) = '"+nome+"' AND s.TABLETYPE = 'V'");
        if (mBD.getRs().next()) {
            mBD.executeUpdate("DROP VIEW tce."+nome);
        }
    }

    //Faz a carga dos tipos de ato pessoal 55, 56 e 57 e de seus vínculos.
    private void atualizaTipoAtoPessoal2() {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), 
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
            // The ids are fixed and equal the type numbers 55, 56 and 57. The caller runs this
            // only when tipoAtoPessoalDesatualizado found none of them. Statements run in order,
            // and the first failure stops the rest without undoing those already run.
            mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, ID_TIPOMOVIMENTACAO)" +
                " VALUES (55, 'Desaposentação - Reversão', 55, 3)");
            mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, ID_TIPOMOVIMENTACAO)" +
                " VALUES (56, 'Desaposentação - Cancelamento', 56, 2)");
            mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, ID_TIPOMOVIMENTACAO)" +
                " VALUES (57, 'Desaposentação - Cassação', 57, 3)");
            // Ids are looked up by number. With no TIPO_ATOPESSOAL row for the number, the SELECT
            // yields no row and nothing is inserted. With no matching TIPO_VINCULO, the subselect
            // gives NULL for the vínculo, and it must match at most one row. The links made are:
            // 55 to vínculos 0 and 2, 56 to 0, and 57 to 0 and 2.
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 0) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 55");
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                "SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 2) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 55");
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 0) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 56");
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 0) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 57");
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                "SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 2) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 57");
            mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (stm != null) {
                    stm.close();
                }
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }
    
    //Retorna true se a view que sofreu atualização não foi atualizada e false caso já tenha sido atualizada.
    private boolean versaoBancoDesatualizado() {
        EntityManager em = entityManagerFactory.createEntityManager();
        // Returns true unless a row numbered exactly 1.7 is found. It uses its own entity manager,
        // with no transaction.
        List<VersaoBanco> lista = em.createQuery("FROM VersaoBanco where numero = '1.7'").getResultList();
        if (lista==null || lista.size()==0) {
            em.close();
            return true;
        }
        em.close();
        return false;
    }
    
    //Atualiza a view que contém os dados do histórico funcional.
    private void atualizaViewHistoricoFuncional() throws Exception {
        EntityManager em = entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        String sql = "";
        try {
            ManipulaBD mBD = null;
            try {
                mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), 
                    (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                    (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
                // Dropped first because CREATE VIEW fails on an existing name.
                deleteView("VIEW_HISTORICO_FUNCIONAL", mBD);
                // Same definition as the view built in CriarViews; change both together.
                sql = "CREATE VIEW tce.view_historico_funcional"
                    + " AS "
                    + "   SELECT historicof0_.id_historicofuncional                     AS id,"
                    + "          historicof0_.id_historicofuncionalEntrada              AS idHistoricofuncionalEntrada,"
                    + "          historicof0_.dt_anoreferencia                          AS anoReferencia,"
                    + "          historicof0_.dt_mesreferencia                          AS mesReferencia,"
                    + "          historicof0_.dt_movimentacao                           AS dataAlteracao,"
                    + "          historicof0_.nu_liquidacao                             AS liquidacao,"
                    + "          servidor1_.nu_matricula                                AS matricula,"
                    + "          servidor1_.nu_cpf                                      AS cpf,"
                    + "          cargo_.nu_codigo                                       AS codigoCargo,"
                    + "          lotacao4_.nu_codigo                                    AS codigoLotacao,"
                    + "          historicof0_.id_ugestora                               AS idUnidadeGestora,"
                    + "          tipoatopes3_.id_tipoatopessoal                         AS idAtoPessoal,"
                    + "          cargo_.id_cargo                                        AS idCargo,"
                    + "          historicof0_.id_tiporegimeprevidenciario               AS idRegimePrevidenciario,"
                    + "          historicof0_.id_tiporegimetrabalho                     AS idRegimeTrabalho,"
                    + "          historicof0_.id_tipovinculo                            AS idTipoVinculo,"
                    + "          historicof0_.id_tipoMotivoInativacao                   AS idTipoMotivoInativacao,"
                    + "          historicof0_.dt_obito                                  AS dataObito,"
                    + "          historicof0_.de_tipoAtoOutros                          AS descricaoOutros,"
                    + "          classenive9_.nu_classenivelfaixa                       AS codigoClasseNivelFaixa,"
                    + "          servidor1_.nu_matricula"
                    + "          || servidor1_.nu_cpf"
                    + "          || Rtrim(Cast(tipoatopes3_.nu_tipoatopessoal AS CHAR(10)))"
                    + "          || CASE"
                    + "               WHEN Day(historicof0_.dt_movimentacao) < 10 THEN '0'"
                    + "                                                                ||Cast("
                    + "               Day("
                    + "               historicof0_.dt_movimentacao) AS"
                    + "               CHAR(1))"
                    + "               ELSE Cast(Day(historicof0_.dt_movimentacao) AS CHAR(2))"
                    + "             END"
                    + "          ||'/'"
                    + "          || CASE"
                    + "               WHEN Month(historicof0_.dt_movimentacao) < 10 THEN '0'"
                    + "                                                                  ||Cast(Month("
                    + "               historicof0_.dt_movimentacao) AS CHAR(1))"
                    + "               ELSE Cast(Month(historicof0_.dt_movimentacao) AS CHAR(2))"
                    + "             END"
                    + "          ||'/'"
                    + "          || Cast(Year(historicof0_.dt_movimentacao) AS CHAR(4)) AS"
                    + "          codigoHistorico "
                    + "             ,"
                    + "          historicof0_.id_tipomovimentacao                       AS "
                    + "             idTipoMovimentacao"
                    + "   FROM   tce.historico_funcional historicof0_"
                    + "          inner join tce.servidor_pensionista servidor1_"
                    + "                  ON historicof0_.id_servidor = servidor1_.id_servidor"
                    + "          inner join tce.tipo_atopessoal tipoatopes3_"
                    + "                  ON historicof0_.id_tipoatopessoal ="
                    + "                     tipoatopes3_.id_tipoatopessoal"
                    + "          inner join tce.lotacao lotacao4_"
                    + "                  ON historicof0_.id_lotacao = lotacao4_.id_lotacao"
                    + "          inner join tce.classe_nivel_faixa classenive9_"
                    + "                  ON historicof0_.id_classenivelfaixa ="
                    + "                     classenive9_.id_classenivelfaixa"
                    + "          left outer join tce.cargo cargo_"
                    + "                       ON cargo_.id_cargo = classenive9_.id_cargo";
                mBD.executeUpdate(sql);
            } catch(Exception ex) {
                // Logged and rethrown, as in CriarViews.
                Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            } finally {
                try {
                    mBD.desconecta();
                } catch (SQLException ex) {
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            em.getTransaction().rollback();
            em.close();
            throw e;
        }
        em.getTransaction().commit();
        em.close();        
    }

    //Faz a carga dos vínculos do ato pessoal 25.
    private void atualizaVinculoAtoPessoal() {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), 
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
            // Links act type 25 to vínculo numbers 5 and 9, found by number as in
            // atualizaTipoAtoPessoal2.
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 5) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 25");
            mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) " +
                " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO FROM TCE.TIPO_VINCULO s WHERE s.NU_TIPOVINCULO = 9) " +
                " FROM TCE.TIPO_ATOPESSOAL v " +
                " WHERE v.NU_TIPOATOPESSOAL = 25");
            mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (stm != null) {
                    stm.close();
                }
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }

    //Verifica se existem no banco de dados, o relacionamento entre um vínculo e um ato pessoal.
    private boolean relacionamentoVinculoAtoPessoalDesatualizado() {
        //Instanciando objeto do tipo entity manager para consulta dos dados.
        EntityManager em = entityManagerFactory.createEntityManager();
        //Pesquisa os vínculos 6 e 10 do ato pessoal 25.
        List<RelacionamentoAtoPessoal> lista = em.createQuery("FROM VinculoAtoPessoal where atoPessoal = 25 and (tipoVinculo = 6 or tipoVinculo = 10)").getResultList();
        //Verifica se o relacionamento já foi feito e fecha o entitymanager.
        if (lista!=null && lista.size()!=0) {
            // Finding either of the two links counts as done, so the load does not run again.
            em.close();
            return false;
        }
        em.close();
        return true;
    }   
        
    //Método responsável por sincronizar a tabela tce.relacionamento_atopessoal para conter todos os relacionamentos entre os atos pessoais.
    private void atualizaRelacionamentoAtoPessoal2() {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), 
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
                // The outer SELECT supplies the saída type and the subselect the entrada type, so
                // this first statement stores saída 56 with entrada 54. The 19 statements store:
                // 56 to 54, 6 and 7; 8, 11, 7, 53 and 6 to 55; the same five to 57; 57 to 6, 54
                // and 7; and 55 to 6, 54 and 7. Types 55 to 57 must exist first, which the caller
                // ensures by calling atualizaTipoAtoPessoal2 before this.
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 54)" + 
                " FROM TCE.TIPO_ATOPESSOAL a" + 
                " WHERE a.NU_TIPOATOPESSOAL = 56");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 56");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 7)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 56");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 55)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 8");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 55)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 11");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 55)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 7");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 55)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 53");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 55)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 6");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 57)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 8");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 57)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 11");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 57)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 7");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 57)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 53");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 57)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 6");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 57");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 54)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 57");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 7)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 57");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 55");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 54)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 55");
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 7)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 55");
                mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (stm != null) {
                    stm.close();
                }
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }

    //Verifica se existem no banco de dados os tipos de ato pessoal 55, 56 e 57.
    private boolean tipoAtoPessoalDesatualizado() {
        //Instanciando objeto do tipo entity manager para consulta dos dados.
        EntityManager em = entityManagerFactory.createEntityManager();
        //Pesquisa novos atos pessoais.
        List<TipoAtoPessoal> lista = em.createQuery("FROM TipoAtoPessoal WHERE numero = 55 OR numero = 56 OR numero = 57").getResultList();
        //Verifica se os novos atos pessoais já foram incluídos e fecha o entitymanager.
        if (lista!=null && lista.size()!=0) {
            // Finding any one of 55, 56 or 57 counts as up to date, so a partial set is not
            // completed.
            em.close();
            return false;
        }
        em.close();
        return true;
    }
    
    //Faz a carga de relacionamentos de ato pessoal.
    private void atualizaRelacionamentoAtoPessoal3() {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), 
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
                // Stores saída 52 with entrada 6, both found by type number.
                mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL (ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " +
                " SELECT a.ID_TIPOATOPESSOAL, (SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6)" +
                " FROM TCE.TIPO_ATOPESSOAL a" +
                " WHERE a.NU_TIPOATOPESSOAL = 52");
                mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (stm != null) {
                    stm.close();
                }
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }
    
    //Verifica se existe no banco de dados o relacionamento entre os atos pessoais 52 e 6.
    private boolean relacionamentoAtoPessoalDesatualizado() {
        //Instanciando objeto do tipo entity manager para consulta dos dados.
        EntityManager em = entityManagerFactory.createEntityManager();
        //Pesquisa o novo relacionamento entre atos pessoais.
        List<RelacionamentoAtoPessoal> lista = em.createQuery("FROM RelacionamentoAtoPessoal where tipoAtoPessoalEntrada = 6 and tipoAtoPessoalSaida = 52").getResultList();
        //Verifica se os novos relacionamentos já foram efetuados e fecha o entitymanager.
        if (lista!=null && lista.size()!=0) {
            em.close();
            return false;
        }
        em.close();
        return true;
    }
    
    //Método responsável por incluir no banco de dados da UG as UG Administrativas cadastradas para ela no banco de dados principal (Login.entityManagerFactory).
    private void atualizaUGsAdministrativas() {        
        //Objeto responsável por acessar o banco de dados principal.
        EntityManager emPrinc = Login.entityManagerFactory.createEntityManager();
        //Objeto responsável por gerenciar a tabela tce.ugestoraadm.
        EntityManager em = entityManagerFactory.createEntityManager();
        
        //Lista dos códigos de UG Administrativas cadastrados para a UG atual.
        List<CodigoUGestoraAdm> lista = emPrinc.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = :codigoUG")
            .setParameter("codigoUG", unidadeGestora.getCodigoUG()).getResultList();
        
        try {
            em.getTransaction().begin();
            // Only numbers missing from the UG database are inserted. An existing row keeps its
            // description and status even if the main database has changed them.
            for (CodigoUGestoraAdm c : lista) {
                // The check ignores which UG owns the number, so a number already stored for any
                // UG is skipped.
                if (!existeUgAdm(c.getNumeroUGAdm(), em)) {
                    UnidadeGestoraAdm unidadeGestoraAdm = new UnidadeGestoraAdm();
                    unidadeGestoraAdm.setDescricao(c.getDescricao());
                    unidadeGestoraAdm.setNumeroUGAdm(c.getNumeroUGAdm());
                    unidadeGestoraAdm.setStatus(c.getStatus());
                    // New rows always belong to the current UG.
                    unidadeGestoraAdm.setUnidadeGestora(unidadeGestora);
                    em.persist(unidadeGestoraAdm);
                }
            }
            // All inserts go in one commit. A failure rolls back every insert from this run.
            em.getTransaction().commit();
            em.close();
            emPrinc.close();
        } catch (Exception e) {
            e.printStackTrace();
            em.getTransaction().rollback();
            em.close();
            emPrinc.close();
        }
    }
    
    //Método responsável por remover do banco de dados da UG as UG Administrativas que não estão cadastradas para ela no banco de dados principal (Login.entityManagerFactory).
    private void atualizaUGsAdministrativasBDPrincipal() {
        EntityManager emPrinc = Login.entityManagerFactory.createEntityManager();
        EntityManager em = entityManagerFactory.createEntityManager();
        
        // Lists every administrative UG in the UG database, whatever UG it belongs to.
        List<UnidadeGestoraAdm> lista = em.createQuery("From UnidadeGestoraAdm").getResultList();
        try {
            for (UnidadeGestoraAdm c : lista) {
                // A number that the main database does not register for the current UG is deleted.
                // Run after atualizaUGsAdministrativas, the two leave the UG database holding the
                // same numbers the main database lists for the current UG, when no step fails.
                if (!existeCodigoUgAdm(c.getNumeroUGAdm(), emPrinc)) {
                    // Each removal opens its own ManipulaBD connection, separate from em.
                    removeUGAdministrativa(c.getNumeroUGAdm());
                }
            }
            em.close();
            emPrinc.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The loop opens no transaction.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
            emPrinc.close();
        }
    }
    
    //Método responsável por pedir confirmação antes de sair do sistema.
    public void sair() {
        // Only YES exits; NO or closing the dialog keeps the program running. A null parent
        // centres the dialog on the screen rather than on this frame.
        if (JOptionPane.showConfirmDialog(null, "Deseja sair do sistema?", "Confirme a mensagem.", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
            // The shared factory is closed before the process ends.
            entityManagerFactory.close();            
            this.dispose();
            System.exit(0);
        }
    }

    //Método responsável por remover uma UG Administrativa do banco de dados da UG.
    private void removeUGAdministrativa(String codigoUGAdm) {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(), 
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
            stm = mBD.getConnection().createStatement();
            //Escapa as aspas simples do código antes de montar o comando.
            String codigo = codigoUGAdm == null ? null : codigoUGAdm.replace("'", "''");
            // Doubling the quotes keeps the code inside the literal, e.g. A'B becomes 'A''B'. A
            // null code is concatenated as the text null. All rows with that number are deleted,
            // whatever UG they belong to.
            mBD.executeUpdate("DELETE FROM tce.UGestoraAdm WHERE nu_CodUGestoraAdm = '"+codigo+"'");
            mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                stm.close();
                mBD.desconecta();
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }
    
}
