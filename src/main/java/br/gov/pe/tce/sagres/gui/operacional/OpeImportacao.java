/*
 * Runs Importacao over a folder of intermediate files on a SwingWorker thread and tabulates what
 * it reports. jBTLocalizar picks the folder. jBTImportar checks that the folder is an existing
 * directory, clears the table and the inconsistency area, locks the buttons and starts
 * ImportarArquivos. ImportarArquivos builds an Importacao, calls importar and hands the object to
 * done(). done() adds one row per ResultadoArquivo, adds up the imported and inconsistent counts
 * for the bar's summary and lists each inconsistency on its own line; on a failure it logs the
 * error and shows only a message. The static opeImportacao tracks the open instance and is cleared
 * by Fechar or by windowClosed.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.importacao.Importacao;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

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
 * Panel that reads the month's intermediate files from a folder chosen by the user (Importacao),
 * then shows, per file, the records read, saved and inconsistent, and the list of inconsistencies.
 */
public class OpeImportacao extends TceJPanel {

    /**
     * Written only by ImportarArquivos.done when the import fails.
     */
    private Logger log = Logger.getLogger(OpeImportacao.class);
    // Points at the screen that is open now; cleared when its dialog closes.
    public static OpeImportacao opeImportacao = null;
    /**
     * Holds the latest worker. Each Importar click builds a new one because a SwingWorker runs
     * only once.
     */
    private ImportarArquivos importarArquivos;
    private JButton jBTFechar;
    private JButton jBTImportar;
    private JButton jBTLocalizar;
    private JLabel jLBInconsistencias;
    private JLabel jLBPasta;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTAInconsistencias;
    private JTable jTBArquivos;
    private JTextField jTFPasta;

    public OpeImportacao(JDialog dialog) {
        // The superclass reads the reference month and year from Principal.unidadeGestora, which
        // must therefore exist before this screen is built.
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        // Assigned after initComponents, so the static never refers to a screen whose components
        // are still null.
        opeImportacao = this;
        // No controller: each import opens and closes its own EntityManager.
        super.setjDialogPai(dialog, null);
        // Must come after setjDialogPai, because the override below adds its listener to
        // getjDialogPai().
        addListenerWindowClosing();
        // Hidden until the first import. jBTImportarActionPerformed shows it, and nothing in this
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
        jTBArquivos = new JTable();
        jLBInconsistencias = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTAInconsistencias = new JTextArea();
        jProgressBar1 = new JProgressBar();
        jBTImportar = new JButton();
        jBTFechar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineDerby.png"))); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder("Leitura dos arquivos intermediários"));

        jLBPasta.setText("Pasta dos arquivos:");

        // Filled only by the folder chooser behind jBTLocalizar.
        jTFPasta.setEditable(false);

        jBTLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
        jBTLocalizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTLocalizarActionPerformed(evt);
            }
        });

        // Read-only cells. The five columns match, in order, the file, status, read, imported and
        // inconsistent values that done() adds for each ResultadoArquivo.
        jTBArquivos.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Arquivo", "Situação", "Lidos", "Importados", "Inconsistentes"}) {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // Column 0 holds the file name, so it gets a wider preferred width (220) than the numeric
        // columns.
        jTBArquivos.getColumnModel().getColumn(0).setPreferredWidth(220);
        jScrollPane1.setViewportView(jTBArquivos);

        jLBInconsistencias.setText("Inconsistências:");

        // Read-only. done() replaces its text, using a fixed message when the import found no
        // inconsistencies.
        jTAInconsistencias.setEditable(false);
        jTAInconsistencias.setColumns(20);
        jTAInconsistencias.setRows(8);
        jScrollPane2.setViewportView(jTAInconsistencias);

        jBTImportar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTImportar.setMnemonic(KeyEvent.VK_F5);
        jBTImportar.setText("<html>Importar - <u>F5</u></html>");
        jBTImportar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTImportarActionPerformed(evt);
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
        // The table, the inconsistency area and the bar stretch across the panel with a preferred
        // width of 600. The two buttons stay at the trailing edge.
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
                .addComponent(jLBInconsistencias)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jBTImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // The table (preferred height 200) and the inconsistency area (preferred height 150) grow
        // with the dialog. The bar and the buttons keep fixed heights beneath them.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLBPasta)
                .addComponent(jTFPasta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTLocalizar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLBInconsistencias)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBTImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
     * Opens at the folder shown and allows only directories. On Cancel the field keeps its text.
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
     * Rejects a blank field, or a path that is not an existing directory, before locking anything,
     * so the error leaves every button enabled.
     */
    private void jBTImportarActionPerformed(ActionEvent evt) {
        File pasta = new File(jTFPasta.getText());
        if (jTFPasta.getText().trim().isEmpty() || !pasta.isDirectory()) {
            JOptionPane.showMessageDialog(this, "Selecione a pasta dos arquivos intermediários.", "Pasta inválida...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Enabled again by the worker's done().
        jBTImportar.setEnabled(false);
        jBTFechar.setEnabled(false);
        jBTLocalizar.setEnabled(false);
        ((DefaultTableModel) jTBArquivos.getModel()).setRowCount(0);
        // The table was just emptied and this clears the inconsistency list, so one run's output
        // never mixes with the previous run's. This matters because done() appends rows.
        jTAInconsistencias.setText("");
        jProgressBar1.setVisible(true);
        // Importacao receives no progress component, so the bar stays indeterminate with a fixed
        // text until done() runs.
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setString("Importando arquivos...");
        // The folder checked above is fixed in the worker, so editing the field later does not
        // affect this run.
        importarArquivos = new ImportarArquivos(pasta);
        importarArquivos.execute();
    }

    /**
     * Closes only when cancelarOperacao returns true. The static is cleared here, and cleared
     * again by windowClosed after dispose.
     */
    private void jBTFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            OpeImportacao.opeImportacao = null;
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
                opeImportacao = null;
            }
        });
    }

    /**
     * The dialog has no frame of its own; its owner, the main window, is returned.
     */
    public JFrame getJFrame() {
        // The dialog must have been created with a JFrame owner; any other owner makes the cast
        // throw ClassCastException.
        return (JFrame) super.getjDialogPai().getOwner();
    }

    /**
     * Background import of the folder; done() shows the result of each file and the
     * inconsistencies, or the error that stopped the import.
     */
    class ImportarArquivos extends SwingWorker<Importacao, Void> {

        /**
         * Fixed when the worker is built and read only by doInBackground.
         */
        private final File pasta;

        public ImportarArquivos(File pasta) {
            this.pasta = pasta;
        }

        @Override
        protected Importacao doInBackground() throws Exception {
            // A new Importacao for each run, so results and inconsistencies never carry over from
            // an earlier import. The object itself is returned for done() to read.
            Importacao importacao = new Importacao();
            importacao.importar(pasta);
            return importacao;
        }

        @Override
        public void done() {
            jProgressBar1.setIndeterminate(false);
            try {
                Importacao importacao = get();
                // Totals over all files for the bar's text. For example, two files with 10 and 5
                // imported and 1 and 0 inconsistent give 15 imported and 1 inconsistent.
                int importados = 0;
                int inconsistentes = 0;
                DefaultTableModel modelo = (DefaultTableModel) jTBArquivos.getModel();
                for (Importacao.ResultadoArquivo r : importacao.getResultados()) {
                    modelo.addRow(new Object[]{r.arquivo, r.situacao, r.lidos, r.importados, r.inconsistentes});
                    importados += r.importados;
                    inconsistentes += r.inconsistentes;
                }
                StringBuilder texto = new StringBuilder();
                for (String inconsistencia : importacao.getInconsistencias()) {
                    texto.append(inconsistencia).append("\n");
                }
                // An empty builder means getInconsistencias had no entries, so a fixed message
                // takes the place of a blank area.
                jTAInconsistencias.setText(texto.length() == 0 ? "Nenhuma inconsistência encontrada." : texto.toString());
                // Moves the caret back to the start after setText, so the first inconsistency is
                // in view.
                jTAInconsistencias.setCaretPosition(0);
                jProgressBar1.setValue(100);
                jProgressBar1.setString("Importação concluída: " + importados + " registro(s) importado(s), " + inconsistentes + " inconsistente(s).");
            } catch (Exception ex) {
                log.error(getClass().getName() + " - metodo done", ex);
                jProgressBar1.setValue(0);
                jProgressBar1.setString("");
                // get() wraps a failure of importar in an ExecutionException, whose message
                // combines the cause's class name and message. That text is shown as it is.
                JOptionPane.showMessageDialog(OpeImportacao.this, "Não foi possível concluir a importação.\n" + ex.getMessage(), "Erro na importação...", JOptionPane.ERROR_MESSAGE);
            }
            // Reached on both outcomes. The buttons come back only after a modal error dialog has
            // been closed.
            jBTImportar.setEnabled(true);
            jBTFechar.setEnabled(true);
            jBTLocalizar.setEnabled(true);
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
