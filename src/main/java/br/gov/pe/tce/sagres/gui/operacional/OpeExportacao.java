/*
 * Runs an export of the current competence through Exportacao on a SwingWorker thread and shows
 * what it produced. The user picks a folder with jBTLocalizar. jBTExportar checks that the folder
 * exists, clears the table and the log, locks the three buttons and starts ExportarDados.
 * ExportarDados opens an EntityManager from Principal.entityManagerFactoryView, runs
 * Exportacao.processar with the progress bar, and then rolls back any open transaction and closes
 * the manager. done() fills the table and the log whenever an Exportacao was created, then adds
 * the package path on success or shows the reason for a failure. The static opeExportacao is
 * cleared both by Fechar and by the dialog's windowClosed event.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.exportacao.Exportacao;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Panel that exports the current competence of Principal.unidadeGestora for the TCE (Exportacao)
 * into a folder chosen by the user, then shows the result of each exported class, the log and the
 * name of the package written.
 */
public class OpeExportacao extends TceJPanel {

    /**
     * Written only by ExportarDados.done, which records a failed export with its stack trace.
     */
    private Logger log = Logger.getLogger(OpeExportacao.class);
    // Points at the screen that is open now; cleared when its dialog closes.
    public static OpeExportacao opeExportacao = null;
    /**
     * Holds the latest worker. Each Exportar click builds a new one because a SwingWorker runs
     * only once.
     */
    private ExportarDados exportarDados;
    private JButton jBTExportar;
    private JButton jBTFechar;
    private JButton jBTLocalizar;
    private JLabel jLBLog;
    private JLabel jLBPasta;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTALog;
    private JTable jTBClasses;
    private JTextField jTFPasta;

    /**
     * principal is not kept: the export does not change the competence shown in the main window.
     */
    public OpeExportacao(JDialog dialog, Principal principal) {
        // The superclass gets the reference month and year from Principal.unidadeGestora, so that
        // object must exist before the screen is built.
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        // Assigned after initComponents, so the static never points at a screen whose components
        // are still null.
        opeExportacao = this;
        // No controller: each export opens and closes its own EntityManager.
        super.setjDialogPai(dialog, null);
        // Must come after setjDialogPai, because the override below registers its listener on
        // getjDialogPai(), which has to be set by then.
        addListenerWindowClosing();
        // Hidden until the first export. jBTExportarActionPerformed shows it, and nothing in this
        // class hides it again.
        jProgressBar1.setVisible(false);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jLBPasta = new JLabel();
        jTFPasta = new JTextField();
        jBTLocalizar = new JButton();
        jScrollPane1 = new JScrollPane();
        jTBClasses = new JTable();
        jLBLog = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTALog = new JTextArea();
        jProgressBar1 = new JProgressBar();
        jBTExportar = new JButton();
        jBTFechar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineDerby.png"))); // NOI18N

        // Month and year are joined as they are read, so month 3 shows as 3 here, while the
        // package name pads it to 03. The title is fixed when the screen is built.
        jPanel1.setBorder(BorderFactory.createTitledBorder("Geração das informações da competência " + Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia()));

        jLBPasta.setText("Pasta de exportação:");

        // Filled only by the folder chooser behind jBTLocalizar.
        jTFPasta.setEditable(false);

        jBTLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
        jBTLocalizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTLocalizarActionPerformed(evt);
            }
        });

        // Cells are read-only, so the table only displays results. The five columns follow the
        // order of the values done() adds for each ClasseExportacao.
        jTBClasses.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Classe", "Situação", "Registros", "Valor", "Informações"}) {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jScrollPane1.setViewportView(jTBClasses);

        jLBLog.setText("Log da exportação:");

        // Read-only; done() replaces the whole text after each export.
        jTALog.setEditable(false);
        jTALog.setColumns(20);
        jTALog.setRows(8);
        jScrollPane2.setViewportView(jTALog);

        jBTExportar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTExportar.setMnemonic(KeyEvent.VK_F5);
        jBTExportar.setText("<html>Exportar - <u>F5</u></html>");
        jBTExportar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTExportarActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTFechar.setMnemonic(KeyEvent.VK_F4);
        jBTFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBTFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The table, the log and the progress bar share the panel's width, each with 600 as its
        // preferred width. The buttons keep their size at the trailing edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLBPasta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFPasta, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTLocalizar))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addComponent(jLBLog)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jBTExportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // The table (preferred height 220) and the log (preferred height 150) grow with the
        // dialog. The bar and the buttons below them keep fixed heights.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLBPasta)
                .addComponent(jTFPasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTLocalizar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLBLog)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBTExportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
    }

    /**
     * Opens at the folder shown and accepts only directories. On Cancel the field is left
     * untouched.
     */
    private void jBTLocalizarActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(jTFPasta.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("Escolher");
        chooser.setMultiSelectionEnabled(false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jTFPasta.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * The folder is checked before anything is locked, so a failed check returns with every button
     * still enabled and nothing cleared.
     */
    private void jBTExportarActionPerformed(ActionEvent evt) {
        File pasta = new File(jTFPasta.getText());
        // Exportacao lists the folder's files, which fails on a folder that does not exist.
        if (jTFPasta.getText().trim().isEmpty() || !pasta.isDirectory()) {
            JOptionPane.showMessageDialog(this, "Selecione a pasta onde as informações serão gravadas.", "Pasta inválida...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Enabled again by the worker's done().
        jBTExportar.setEnabled(false);
        jBTFechar.setEnabled(false);
        jBTLocalizar.setEnabled(false);
        ((DefaultTableModel) jTBClasses.getModel()).setRowCount(0);
        // Together with the table reset just above, this removes the previous run's output.
        // Without the reset, done() would append the new rows under the old ones.
        jTALog.setText("");
        // Exportacao only changes the bar's text, so it is indeterminate while the worker runs.
        jProgressBar1.setVisible(true);
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setString("Exportando dados...");
        // The folder already checked above is handed to the worker, so later changes to the field
        // do not affect this run.
        exportarDados = new ExportarDados(pasta);
        exportarDados.execute();
    }

    /**
     * Closes only when cancelarOperacao agrees. The static is cleared here, and cleared again by
     * windowClosed once dispose closes the dialog.
     */
    private void jBTFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            OpeExportacao.opeExportacao = null;
            super.dispose();
        }
    }

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Clears the static reference however the dialog is closed (Fechar or the window's button).
     */
    @Override
    public void addListenerWindowClosing() {
        super.getjDialogPai().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                opeExportacao = null;
            }
        });
    }

    /**
     * The dialog has no frame of its own; its owner, the main window, is returned.
     */
    public JFrame getJFrame() {
        // The dialog must have been created with a JFrame owner; any other owner makes this cast
        // throw ClassCastException.
        return (JFrame) super.getjDialogPai().getOwner();
    }

    /**
     * Background export of the competence into the folder; done() shows the result of each class,
     * the log and the package written, or the log that explains why the export stopped.
     */
    class ExportarDados extends SwingWorker<Void, Void> {

        private final File pasta;
        /**
         * Written by doInBackground and read by done(). It stays null when opening the
         * EntityManager or building the Exportacao throws, and done() then shows no table rows and
         * no log lines.
         */
        private Exportacao exportacao;

        public ExportarDados(File pasta) {
            this.pasta = pasta;
        }

        @Override
        protected Void doInBackground() throws Exception {
            // The views unit maps ClasseExportacao and the View classes that Exportacao reads.
            EntityManager em = Principal.entityManagerFactoryView.createEntityManager();
            try {
                // The Exportacao is stored in the field before processar runs. That way done()
                // still sees its tables and log when processar throws.
                exportacao = new Exportacao(em, pasta, Principal.unidadeGestora);
                exportacao.processar(jProgressBar1);
            } finally {
                // Exportacao leaves a transaction open.
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
            // Void worker: done() reads success or failure through get(), not from a returned
            // value.
            return null;
        }

        @Override
        public void done() {
            // Runs on the event thread after doInBackground ends. The table and the log are filled
            // before get() is checked, so a failed export still shows the classes it processed and
            // the lines it logged.
            jProgressBar1.setIndeterminate(false);
            StringBuilder texto = new StringBuilder();
            if (exportacao != null) {
                DefaultTableModel modelo = (DefaultTableModel) jTBClasses.getModel();
                for (ClasseExportacao c : exportacao.getListaTabelas()) {
                    modelo.addRow(new Object[]{c.getNomeClasse(), c.getSituacao(), c.getRegistrosLidos(), c.getValor(), c.getInformacoes()});
                }
                for (String linha : exportacao.getListaLog()) {
                    texto.append(linha).append("\n");
                }
            }
            // Null marks success. On failure it holds the text for the error dialog and moves the
            // log's caret to the end.
            String motivo = null;
            try {
                get();
                // The same name Exportacao gives the package: UG, month with two digits, year.
                short mes = Principal.unidadeGestora.getMesReferencia();
                // The month is left-padded to two digits: month 3 gives "03" and month 11 stays
                // "11". The UG code and the year are added as returned, followed by FP.zip.
                String nome = Principal.unidadeGestora.getCodigoUG() + (mes > 9 ? "" + mes : "0" + mes) + Principal.unidadeGestora.getAnoReferencia() + "FP.zip";
                // new File(pasta, nome) joins the folder and the name, and the absolute path goes
                // after the last log line.
                texto.append("\nArquivo gerado: ").append(new File(pasta, nome).getAbsolutePath()).append("\n");
                jProgressBar1.setValue(100);
                jProgressBar1.setString("Arquivo gerado: " + nome);
            } catch (Exception ex) {
                // Catches every exception from get(). Only an ExecutionException is unwrapped
                // below; any other exception is used as it is.
                log.error(getClass().getName() + " - metodo done", ex);
                jProgressBar1.setValue(0);
                jProgressBar1.setString("");
                // Exportacao explains its failures at the end of the log and throws an empty
                // message.
                Throwable causa = ex instanceof ExecutionException ? ex.getCause() : ex;
                // A cause whose message is null or empty gives the fixed hint to read the log. A
                // cause with its own text shows that text instead.
                motivo = causa.getMessage() == null || causa.getMessage().isEmpty() ? "Veja o motivo no log da exportação." : causa.getMessage();
            }
            jTALog.setText(texto.toString());
            // Caret position 0 shows the start of the log after a success. texto.length() scrolls
            // to the end of the log, where the reason for a failure is written.
            jTALog.setCaretPosition(motivo == null ? 0 : texto.length());
            if (motivo != null) {
                // showMessageDialog is modal, so the buttons re-enabled below stay disabled until
                // the user closes this dialog.
                JOptionPane.showMessageDialog(OpeExportacao.this, "Não foi possível gerar as informações para o TCE.\n" + motivo, "Erro na exportação...", JOptionPane.ERROR_MESSAGE);
            }
            jBTExportar.setEnabled(true);
            jBTFechar.setEnabled(true);
            jBTLocalizar.setEnabled(true);
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
