/*
 * Logs a user into a Unidade Gestora and opens the main window on that UG's database. main shows
 * the window and calls conecta, which opens the main database and seeds it when it is empty.
 * Entrar then checks the three fields, matches the user and password against Usuario, and looks up
 * the UG code. After that, abrirPrincipal prepares the UG database and hands two factories, the
 * UnidadeGestora row and the user to Principal. The static configDB and entityManagerFactory
 * outlive this window, and conecta must have run before Entrar, which uses entityManagerFactory
 * directly.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.controller.CodigoUGestoraController;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestora;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.Usuario;
import br.gov.pe.tce.sagres.utilssagres.ConfiguracaoBanco;
import br.gov.pe.tce.sagres.utilssagres.Constantes;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Tela de login do sistema: pede o código da Unidade Gestora, o usuário e a senha e abre a tela
 * principal sobre o banco de dados da UG.
 */
public class Login extends JFrame {

    /**
     * Configuration of the databases. Principal reads it for every JDBC step, so it must describe
     * the UG database in use before the new Principal is built.
     */
    public static ConfiguracaoBanco configDB;
    /**
     * The main database (UG codes, administrative UG codes and users). It stays open while
     * Principal runs, because the 1.11 step reads it.
     */
    public static EntityManagerFactory entityManagerFactory;

    /**
     * Creates new form Login
     */
    public Login() {
        initComponents();
        // With Entrar as the default button, pressing Enter in any field submits the form; passing
        // null to setLocationRelativeTo centres the window on the screen.
        getRootPane().setDefaultButton(jBEntrar);
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        // Builds and shows the window on the Swing event thread; it is made visible before
        // conecta, so the window is on screen, and any error dialog has a shown parent, while the
        // main database opens.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Login login = new Login();
                login.setVisible(true);
                login.conecta();
            }
        });
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLbLogoTce = new JLabel();
        jLabel1 = new JLabel();
        jTFCodigoUG = new JTextField();
        jLabel2 = new JLabel();
        jTFUsuario = new JTextField();
        jLabel3 = new JLabel();
        jPFSenha = new JPasswordField();
        jBEntrar = new JButton();
        jBSair = new JButton();

        // Closing this frame by its title bar ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SAGRES PESSOAL 2014 - Login");
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        setResizable(false);

        jLbLogoTce.setIcon(new ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png")));

        jLabel1.setText("Unidade Gestora:");

        jTFCodigoUG.setColumns(6);

        jLabel2.setText("Usuário:");

        jLabel3.setText("Senha:");

        jBEntrar.setMnemonic('E');
        jBEntrar.setText("Entrar");
        jBEntrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBEntrarActionPerformed(evt);
            }
        });

        jBSair.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBSair.setMnemonic('S');
        jBSair.setText("Sair");
        jBSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBSairActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLbLogoTce)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTFCodigoUG, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFUsuario, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPFSenha, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jBEntrar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBSair)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLbLogoTce)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFCodigoUG, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTFUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jPFSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBEntrar)
                    .addComponent(jBSair))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the main database (created on first use, with its starting rows). On a user change
     * the factory is still open and is reused.
     */
    public void conecta() {
        // configDB is created once per run; on a later call after a user change, the existing
        // object is kept as abrirPrincipal left it.
        if (configDB == null) {
            configDB = new ConfiguracaoBanco();
        }
        try {
            // The factory is rebuilt only when missing or closed, from the sagresPrincipal
            // persistence unit and the main-database parameters of configDB.
            if (entityManagerFactory == null || !entityManagerFactory.isOpen()) {
                entityManagerFactory = Persistence.createEntityManagerFactory("sagresPrincipal", configDB.getParametrosBancoPrincipal());
            }
            EntityManager em = entityManagerFactory.createEntityManager();
            // The count and all the seeding run in one transaction, so the starting rows are
            // written together by the single commit below or not at all.
            em.getTransaction().begin();
            //Na primeira utilização, cadastra a UG, as suas UGs administrativas e o usuário iniciais.
            if (((Number) em.createQuery("select count(c) from CodigoUGestora c").getSingleResult()).intValue() == 0) {
                CodigoUGestora codigoUGestora = new CodigoUGestora();
                codigoUGestora.setCodigoUG("000001");
                codigoUGestora.setDescricao("Unidade Gestora Inicial");
                // The seeded UG is stored with code "000001" and liberada false.
                codigoUGestora.setLiberada(false);
                em.persist(codigoUGestora);
                // Two administrative codes are built by appending i: "00010"+1 gives "000101" and
                // "00010"+2 gives "000102", each active and linked to the new UG.
                for (int i = 1; i <= 2; i++) {
                    CodigoUGestoraAdm codigoUGestoraAdm = new CodigoUGestoraAdm();
                    codigoUGestoraAdm.setNumeroUGAdm("00010" + i);
                    codigoUGestoraAdm.setDescricao("Unidade Gestora Administrativa " + i);
                    codigoUGestoraAdm.setStatus(true);
                    codigoUGestoraAdm.setCodigoUnidadeGestora(codigoUGestora);
                    em.persist(codigoUGestoraAdm);
                }
                // A user with login and password both "admin" is seeded, so the first login has a
                // row to match.
                Usuario usuario = new Usuario();
                usuario.setLogin("admin");
                usuario.setSenha("admin");
                em.persist(usuario);
            }
            em.getTransaction().commit();
            em.close();
        } catch (Exception e) {
            // Failures are logged at SEVERE and shown in an error dialog; the login window stays
            // open.
            Logger.getLogger(Login.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o banco de dados principal:\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jBEntrarActionPerformed(ActionEvent evt) {
        // Code and user are trimmed, but the password is taken exactly as typed, spaces included.
        String codigoUG = jTFCodigoUG.getText().trim();
        String usuario = jTFUsuario.getText().trim();
        String senha = new String(jPFSenha.getPassword());
        // Checks run in field order and stop at the first empty one, so with all three empty, only
        // the UG-code warning appears.
        if (codigoUG.isEmpty()) {
            aviso("Informe o código da Unidade Gestora.");
            return;
        }
        if (usuario.isEmpty()) {
            aviso("Informe o usuário.");
            return;
        }
        if (senha.isEmpty()) {
            aviso("Informe a senha.");
            return;
        }
        // Credentials are checked before the UG code, so a wrong login is reported even when the
        // code is also unknown.
        EntityManager em = entityManagerFactory.createEntityManager();
        // Login and password are bound as parameters and must both match a row; one or more
        // matching rows count as a valid login.
        List usuarios = em.createQuery("from Usuario where login = :login and senha = :senha")
                .setParameter("login", usuario).setParameter("senha", senha).getResultList();
        if (usuarios.isEmpty()) {
            em.close();
            aviso("Usuário ou senha inválidos.");
            return;
        }
        // Only codes with liberada false are found.
        CodigoUGestoraController codigoUGestoraController = new CodigoUGestoraController(em);
        // The lookup shares this EntityManager, which is closed right after, so the CodigoUGestora
        // used later is detached and only its simple fields are read.
        codigoUGestoraController.carregaCodigoUGestora(codigoUG);
        CodigoUGestora codigoUGestora = codigoUGestoraController.getCodigoUGestora();
        em.close();
        if (codigoUGestora == null) {
            aviso("Unidade Gestora não encontrada.");
            return;
        }
        // The wait cursor covers the whole preparation of the UG database and is restored in
        // finally, whether abrirPrincipal returns or throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            abrirPrincipal(codigoUGestora, usuario);
        } catch (Exception e) {
            Logger.getLogger(Login.class.getName()).log(Level.SEVERE, null, e);
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o banco de dados da Unidade Gestora:\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Opens the database of the chosen UG (created on first use: the tables unit builds the
     * tables, then the reference-data script runs once), loads or creates its UnidadeGestora row
     * and shows the main window.
     */
    private void abrirPrincipal(CodigoUGestora codigoUGestora, String usuario) throws IOException {
        // The code goes into configDB before getParametrosBancoUG is called; that one Map then
        // feeds the tables factory, the URL and driver for Principal, and the views factory.
        configDB.setCodigoUG(codigoUGestora.getCodigoUG());
        Map parametros = configDB.getParametrosBancoUG();
        // On a user change the views factory of the previous Principal is still open.
        if (Principal.entityManagerFactoryView != null && Principal.entityManagerFactoryView.isOpen()) {
            Principal.entityManagerFactoryView.close();
        }
        // This factory is handed to Principal at the end and not closed here; its first
        // EntityManager does the seeding and the UnidadeGestora lookup in one transaction.
        EntityManagerFactory emfTabelas = Persistence.createEntityManagerFactory("sagresTabelas", parametros);
        EntityManager em = emfTabelas.createEntityManager();
        em.getTransaction().begin();
        // An empty TipoMovimentacao marks a new UG database, so the script runs once; later logins
        // find rows and skip it.
        if (((Number) em.createQuery("select count(t) from TipoMovimentacao t").getSingleResult()).intValue() == 0) {
            try (InputStream in = getClass().getResourceAsStream("/sql/dados_iniciais_ug.sql")) {
                String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // Whole comment lines are blanked first, then the text is split at every
                // semicolon: "-- dados\nINSERT ...;\n" yields "\nINSERT ..." and a blank tail "\n"
                // that the check below skips.
                for (String sql : script.replaceAll("(?m)^\\s*--.*$", "").split(";")) {
                    if (!sql.trim().isEmpty()) {
                        // Each statement runs as native SQL in the same transaction, so the
                        // reference data is committed together with the UnidadeGestora row.
                        em.createNativeQuery(sql).executeUpdate();
                    }
                }
            }
        }
        // Rows are matched by UG code; when several match, the first one returned is used.
        List<UnidadeGestora> lista = em.createQuery("from UnidadeGestora where codigoUG = :codigoUG")
                .setParameter("codigoUG", codigoUGestora.getCodigoUG()).getResultList();
        UnidadeGestora ug;
        if (lista.isEmpty()) {
            //Primeira utilização: a UG começa na competência 01 do ano de vigência.
            ug = new UnidadeGestora();
            ug.setCodigoUG(codigoUGestora.getCodigoUG());
            ug.setDescricao(codigoUGestora.getDescricao());
            ug.setMesReferencia((short) 1);
            ug.setAnoReferencia(Short.valueOf(Constantes.ANO_VIGENCIA));
            ug.setMesInicial((short) 1);
            ug.setAnoInicial(Short.valueOf(Constantes.ANO_VIGENCIA));
            em.persist(ug);
        } else {
            ug = lista.get(0);
        }
        // The commit makes the script data and any new UnidadeGestora visible before the views
        // factory and Principal are created.
        em.getTransaction().commit();
        em.close();

        // The user and password of the settings go into the URL: its attributes take the place of the
        // ones that the report of the internal tables (Principal) passes.
        Principal.URL_BANCO_UG = parametros.get("hibernate.connection.url") + ";user=" + configDB.getUsuario()
                + ";password=" + configDB.getSenha();
        // The driver class from the same parameters is passed to Principal through a static field,
        // alongside the URL above.
        Principal.DRIVER_BANCO = (String) parametros.get("hibernate.connection.driver_class");
        // The views factory uses the same parameters; on a later user change, the check near the
        // top closes Principal.entityManagerFactoryView before a new factory is made.
        EntityManagerFactory emfViews = Persistence.createEntityManagerFactory("sagresViews", parametros);
        Principal principal = new Principal(emfTabelas, emfViews, ug, usuario);
        principal.setVisible(true);
        // dispose does not end the program, because EXIT_ON_CLOSE acts only when the user closes
        // the frame.
        dispose();
    }

    /**
     * Shared by every validation failure, so each warning appears over this window with the same
     * title.
     */
    private void aviso(String mensagem) {
        JOptionPane.showMessageDialog(this, mensagem, "Atenção...", JOptionPane.WARNING_MESSAGE);
    }

    private void jBSairActionPerformed(ActionEvent evt) {
        // Ends the JVM at once with status 0.
        System.exit(0);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jBEntrar;
    private JButton jBSair;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLbLogoTce;
    /**
     * getPassword returns a char array, which Entrar turns into a String for the query.
     */
    private JPasswordField jPFSenha;
    private JTextField jTFCodigoUG;
    private JTextField jTFUsuario;
    // End of variables declaration//GEN-END:variables
}
