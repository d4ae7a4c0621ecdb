/*
 * Gives the user one button that starts a SwingWorker, ManutencaoTabelas, which opens its own JDBC
 * connection from the UG database settings in Login.configDB, lists the base tables of the TCE
 * schema in name order and runs the two Derby procedures on each in turn. Each table's outcome
 * travels back as a published string that process() appends to the text area on the event thread,
 * and setProgress feeds this panel's propertyChange, which moves the bar. Both buttons stay
 * disabled from the click until done(), so the buttons cannot start a second run or close the
 * panel mid-run. done() reads the failure count and writes the final bar text.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ManipulaBD;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Panel that runs Derby's housekeeping on each table of the TCE schema of the UG database:
 * SYSCS_COMPRESS_TABLE (gives back unused space and rebuilds the indexes) and
 * SYSCS_UPDATE_STATISTICS, with one line per table.
 */
public class OpeManutencaoDerbyDB extends TceJPanel implements PropertyChangeListener {

    private Logger log = Logger.getLogger(OpeManutencaoDerbyDB.class);
    /**
     * Worker of the latest run; a new one is built on each click because a SwingWorker executes
     * only once.
     */
    private ManutencaoTabelas manutencaoTabelas;
    private JButton jBTExecutar;
    private JButton jBTFechar;
    private JLabel jLBTabelas;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JScrollPane jScrollPane1;
    private JTextArea jTATabelas;

    public OpeManutencaoDerbyDB(JDialog dialog) {
        // Month and year come from the global Principal.unidadeGestora, so it must be set before
        // this panel is built.
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        // No controller: the maintenance runs on its own connection (ManipulaBD).
        super.setjDialogPai(dialog, null);
        addListenerWindowClosing();
        // Hidden until the first run; jBTExecutarActionPerformed makes it visible.
        jProgressBar1.setVisible(false);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jLBTabelas = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTATabelas = new JTextArea();
        jProgressBar1 = new JProgressBar();
        jBTExecutar = new JButton();
        jBTFechar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineDerby.png"))); // NOI18N

        // The UG code is read once here, so the title does not follow a later change of
        // Principal.unidadeGestora.
        jPanel1.setBorder(BorderFactory.createTitledBorder("Manutenção do banco de dados da Unidade Gestora " + Principal.unidadeGestora.getCodigoUG()));

        jLBTabelas.setText("Tabelas:");

        jTATabelas.setEditable(false);
        jTATabelas.setColumns(20);
        jTATabelas.setRows(12);
        jScrollPane1.setViewportView(jTATabelas);

        jBTExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTExecutar.setMnemonic(KeyEvent.VK_F5);
        jBTExecutar.setText("<html>Executar - <u>F5</u></html>");
        jBTExecutar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTExecutarActionPerformed(evt);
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

        // Inside the titled panel the label, text area and bar are stacked at full width, starting
        // at 483 and stretching, with the two buttons right-aligned beneath.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLBTabelas)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        // Only the scroll pane grows vertically; the bar keeps a fixed height of 23 and the
        // buttons share a baseline.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLBTabelas)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

        // Icon on the left, the titled panel filling the rest of the width.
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
    }

    /**
     * Clears the previous run's lines and resets the bar to 0 before starting a fresh worker.
     */
    private void jBTExecutarActionPerformed(ActionEvent evt) {
        // Enabled again by the worker when it ends.
        jBTExecutar.setEnabled(false);
        // Fechar is disabled as well, so the panel cannot be closed through it while the worker
        // still uses its connection.
        jBTFechar.setEnabled(false);
        jTATabelas.setText("");
        jProgressBar1.setVisible(true);
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setValue(0);
        jProgressBar1.setString("Realizando a manutenção das tabelas...");
        manutencaoTabelas = new ManutencaoTabelas();
        // The listener is registered before execute() so no progress event of this run is missed.
        manutencaoTabelas.addPropertyChangeListener(this);
        manutencaoTabelas.execute();
    }

    /**
     * Disposal depends on the inherited confirmation in cancelarOperacao; a false answer leaves
     * the panel open.
     */
    private void jBTFecharActionPerformed(ActionEvent evt) {
        if (super.cancelarOperacao()) {
            super.dispose();
        }
    }

    /**
     * SwingWorker fires property changes on the event thread, so the bar is set directly; other
     * properties, such as "state", are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
            jProgressBar1.setValue((Integer) evt.getNewValue());
        }
    }

    /**
     * Maintenance in the background. A table that fails (for example, locked by another
     * transaction) gets an error line and the others go on. Returns the number of tables that
     * failed.
     */
    class ManutencaoTabelas extends SwingWorker<Integer, String> {

        /**
         * Runs off the event thread and touches no Swing component directly: table results leave
         * through publish and the percentage through setProgress.
         */
        @Override
        protected Integer doInBackground() throws Exception {
            // Only the URL and the driver class are taken from the Hibernate settings of the UG
            // database; user and password come from the login configuration.
            Map parametros = Login.configDB.getParametrosBancoUG();
            ManipulaBD manipulaBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(),
                    (String) parametros.get("hibernate.connection.url"), (String) parametros.get("hibernate.connection.driver_class"));
            int erros = 0;
            try {
                // Lists only base tables (TABLETYPE 'T') of schema TCE, sorted by name, so output
                // and progress follow alphabetical order and views and system tables are left out.
                manipulaBD.consulta("SELECT t.TABLENAME FROM SYS.SYSTABLES t JOIN SYS.SYSSCHEMAS s ON t.SCHEMAID = s.SCHEMAID "
                        + "WHERE s.SCHEMANAME = 'TCE' AND t.TABLETYPE = 'T' ORDER BY t.TABLENAME");
                // The names are all collected first, so the count is known for the percentage
                // before any procedure runs on the same connection.
                List<String> tabelas = new ArrayList<String>();
                while (manipulaBD.getRs().next()) {
                    tabelas.add(manipulaBD.getRs().getString(1));
                }
                for (int i = 0; i < tabelas.size(); i++) {
                    String tabela = tabelas.get(i);
                    // Both statements are opened for each table and closed by try-with-resources
                    // before the next; the table name is bound as a parameter and the schema is
                    // fixed to TCE.
                    try (CallableStatement compactar = manipulaBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE', ?, 1)");
                            CallableStatement estatisticas = manipulaBD.getConnection().prepareCall("CALL SYSCS_UTIL.SYSCS_UPDATE_STATISTICS('TCE', ?, NULL)")) {
                        compactar.setString(1, tabela);
                        // Compression runs before the statistics update, so the statistics are
                        // taken on the rebuilt indexes.
                        compactar.execute();
                        estatisticas.setString(1, tabela);
                        estatisticas.execute();
                        publish(tabela + ": concluída.");
                    } catch (SQLException ex) {
                        log.error(getClass().getName() + " - tabela " + tabela, ex);
                        erros++;
                        publish(tabela + ": erro - " + ex.getMessage());
                    }
                    // Integer percentage after each table: with 7 tables, after the third it is
                    // 3*100/7 = 42, and after the last exactly 100. With no tables the loop never
                    // runs and the bar stays at 0.
                    setProgress((i + 1) * 100 / tabelas.size());
                }
            } finally {
                // Disconnects whether the run ends normally or by an exception, including one
                // thrown by the listing query.
                manipulaBD.desconecta();
            }
            return erros;
        }

        /**
         * Called on the event thread with the lines published since the previous call, possibly
         * several batched together, so each gets its own newline.
         */
        @Override
        protected void process(List<String> linhas) {
            for (String linha : linhas) {
                jTATabelas.append(linha + "\n");
            }
        }

        /**
         * Runs on the event thread once doInBackground has ended either way; the buttons come back
         * and the beep sounds before the outcome is read.
         */
        @Override
        public void done() {
            jBTExecutar.setEnabled(true);
            jBTFechar.setEnabled(true);
            Toolkit.getDefaultToolkit().beep();
            try {
                // get() does not block here because the work has finished; an exception thrown by
                // doInBackground arrives wrapped in an ExecutionException.
                int erros = get();
                // With 2 failed tables the bar reads "Manutenção concluída com 2 erro(s).".
                jProgressBar1.setString(erros == 0 ? "Manutenção concluída com sucesso." : "Manutenção concluída com " + erros + " erro(s).");
            } catch (InterruptedException | ExecutionException ex) {
                log.error(getClass().getName() + " - metodo done", ex);
                jProgressBar1.setString("");
                // The cause's message is preferred, since the ExecutionException only wraps the
                // real error.
                JOptionPane.showMessageDialog(OpeManutencaoDerbyDB.this, "Não foi possível realizar a manutenção do banco de dados.\n"
                        + (ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()), "Erro na manutenção...", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
