/*
 * Swing panel that runs one of two destructive operations on the current competence, the month and
 * year held in Principal.unidadeGestora: deleting the data imported for that month, or returning
 * to an earlier month of the same year after checking a key file. Executar dispatches on the combo
 * index to excluirImportacoes or retornoDeCompetencia. Each checks its preconditions and asks for
 * confirmation on the event thread, then starts one of the two inner SwingWorkers. Both workers
 * send bulk JPQL deletes through the shared controller's EntityManager, whose transaction the
 * constructor opens; in this class every commit or rollback is followed by a new begin, so the
 * next step finds a transaction open. Worker progress events come back to propertyChange, which
 * drives the progress bar, and each worker's done() enables Executar again.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.entity.v2014.Cvd;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ExtensionFileFilter;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Holds the shared controller, the two worker references and the isExclusao flag. The button
 * handlers, the workers and propertyChange all read these fields.
 */
public class OpeTratamentoDados extends TceJPanel implements PropertyChangeListener {

    /**
     * Every query and delete in this panel goes through this controller's EntityManager, including
     * those sent from worker threads. The constructors begin its first transaction.
     */
    ClasseImportacaoController controller = new ClasseImportacaoController();
    /**
     * Log entries are filed under the OpeExportacao logger category, not under this class.
     */
    private Logger log = Logger.getLogger(OpeExportacao.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Refers to the most recently constructed panel and is set back to null when Fechar closes it.
     */
    public static OpeTratamentoDados opeExclusao = null;
    /**
     * Used only to update the main window's competence field after a successful return.
     */
    private Principal principal;
    /**
     * Once a task has started, at most one of these two references is non-null, because each
     * handler clears the other before it creates its own worker.
     */
    private ExcluirImportacao excluirImportacao;
    private RetornarCompetenciaAnterior retornarCompetenciaAnterior;
    /**
     * True when the last task started was a deletion of imported data and false when it was a
     * competence return. propertyChange uses it to choose which worker's error flag to read.
     */
    private boolean isExclusao = false;
    private JButton jBTExecutar;
    private JButton jBTFechar;
    private JButton jBTLocalizar;
    private JComboBox jCBOperacao;
    private JLabel jLBChave;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JProgressBar jProgressBar1;
    private JTextField jTFValidar;

    /**
     * Begins a transaction first, because every remove step and worker commits and then begins
     * again on the assumption that one is active. visualizarValidacao(-1) hides the key row and
     * the progress bar until an option is chosen.
     */
    public OpeTratamentoDados(JFrame jFramePai, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        controller.getEntityManager().getTransaction().begin();
        opeExclusao = this;
        this.principal = principal;
        super.setJFramePai(jFramePai, controller);
        addListenerWindowClosing();
        visualizarValidacao(-1);
    }

    /**
     * Same steps as the frame constructor, except that the panel is attached to a dialog parent.
     */
    public OpeTratamentoDados(JDialog dialog, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
        initComponents();
        controller.getEntityManager().getTransaction().begin();
        opeExclusao = this;
        this.principal = principal;
        super.setjDialogPai(dialog, controller);
        addListenerWindowClosing();
        visualizarValidacao(-1);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jCBOperacao = new JComboBox<>();
        jBTExecutar = new JButton();
        jBTFechar = new JButton();
        jLBChave = new JLabel();
        jTFValidar = new JTextField();
        jBTLocalizar = new JButton();
        jProgressBar1 = new JProgressBar();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineDerby.png"))); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder("Selecione a opção desejada"));

        // The handlers depend on this order: index 1 deletes imported data, index 2 returns to an
        // earlier competence, and index 0 is a placeholder that Executar rejects.
        jCBOperacao.setModel(new DefaultComboBoxModel<>(new String[]{"...", "Excluir dados Importados", "Retornar a Competência Anterior"}));
        jCBOperacao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCBOperacaoActionPerformed(evt);
            }
        });

        jBTExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTExecutar.setText("<html>Executar - <u>F5</u></html>");
        jBTExecutar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTExecutarActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBTFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        jLBChave.setText("Chave para retorno:");

        // The field cannot be typed into, so the key path reaches it only through the Localizar
        // file chooser.
        jTFValidar.setEditable(false);
        jTFValidar.setEnabled(false);
        jTFValidar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jTFValidarActionPerformed(evt);
            }
        });

        jBTLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
        jBTLocalizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTLocalizarActionPerformed(evt);
            }
        });

        // The inner panel stacks the combo, the key row (label, path field, Localizar), a gap that
        // stretches, the progress bar, and Executar with Fechar aligned right.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                .addContainerGap())
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jCBOperacao, 0, 483, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jLBChave)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFValidar, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTLocalizar)))
                .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(9, 9, 9))))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBOperacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLBChave)
                .addComponent(jTFValidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jBTLocalizar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 95, Short.MAX_VALUE)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );

        // The outer layout places the database icon to the left of the options panel, and both
        // stretch vertically.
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
     * Closes only when the inherited cancelarOperacao returns true. The static reference is
     * cleared before disposing, so it no longer points at this panel.
     */
    private void jBTFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (super.cancelarOperacao()) {
            OpeTratamentoDados.opeExclusao = null;
            super.dispose();
        }
    }

    private void jBTExecutarActionPerformed(java.awt.event.ActionEvent evt) {
        // Both operations start a SwingWorker and return at once. The button stays disabled while
        // that worker runs: its done() enables it again.
        jBTExecutar.setEnabled(false);

        // Index 0 falls through to the error dialog and starts no task.
        if (jCBOperacao.getSelectedIndex() == 1) {
            excluirImportacoes(evt);

        } else if (jCBOperacao.getSelectedIndex() == 2) {
            retornoDeCompetencia(evt);


        } else {
            JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.", "Opção inválida...", JOptionPane.ERROR_MESSAGE);
        }

        // The non-null reference is either the worker just started, because the other one was
        // cleared, or, if the handler returned early, the worker from an earlier run. Example:
        // option 2 is chosen and the key check fails after a finished deletion; tarefa is that
        // deletion, isDone() is true, and the button is enabled again.
        SwingWorker tarefa = excluirImportacao != null ? excluirImportacao : retornarCompetenciaAnterior;
        jBTExecutar.setEnabled(tarefa == null || tarefa.isDone());
    }

    /**
     * Limits the chooser to a single .dat file. On approval, the full path goes into the key
     * field, where validaChave reads it; cancelling keeps the previous path.
     */
    private void jBTLocalizarActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("dat");
        filter.setDescription("Arquivos de chave de validação");
        chooser.setApproveButtonText("Escolher");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);
        int result = chooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            jTFValidar.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Runs on every selection, so the key row appears only while the return option is selected.
     */
    private void jCBOperacaoActionPerformed(java.awt.event.ActionEvent evt) {
        visualizarValidacao(jCBOperacao.getSelectedIndex());
    }

    private void jTFValidarActionPerformed(java.awt.event.ActionEvent evt) {
    }

    public void controlaSelecaoMasterTable() {
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * The key label, field and Localizar button are shown only for index 2. The progress bar is
     * hidden for every option, so changing the selection also hides a bar left over from an
     * earlier run.
     */
    private void visualizarValidacao(int opcao) {
        jLBChave.setVisible((opcao == 2));
        jTFValidar.setVisible((opcao == 2));
        jBTLocalizar.setVisible((opcao == 2));
        jProgressBar1.setVisible(false);
    }

    /**
     * A month counts as closed when at least one Cvd row exists for the current month and year; an
     * empty or null result means it is still open. The JPQL is built by concatenating the two
     * numeric values.
     */
    private boolean mesJaFechou() {
        List<Cvd> lista = controller.getEntityManager().createQuery("From Cvd where mesReferencia = " + Principal.unidadeGestora.getMesReferencia() + " and anoReferencia = " + Principal.unidadeGestora.getAnoReferencia()).getResultList();
        return (lista != null && lista.size() != 0);
    }

    private void excluirImportacoes(ActionEvent evt) {
        try {
            // A closed month stops the deletion before any worker is created, so the button check
            // in jBTExecutarActionPerformed enables Executar again.
            if (mesJaFechou()) {
                JOptionPane.showMessageDialog(this, "Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.", "Operação ilegal...", JOptionPane.ERROR_MESSAGE);
                return;
            }
            int resp = UtilsSagres.perguntar(this, "Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?", "Excluir dados...");
            // Any answer other than 0 from UtilsSagres.perguntar cancels without changing any
            // state.
            if (resp != 0) {
                return;
            }

            // Clearing the other reference makes the new worker the one that propertyChange and
            // the button check in jBTExecutarActionPerformed see.
            if (retornarCompetenciaAnterior != null) {
                retornarCompetenciaAnterior = null;
            }

            boolean verificadorError = false;
            // Set before the worker starts, so its first progress event already reads the right
            // error flag.
            setIsExclusao(true);
            jProgressBar1.setVisible(true);

            // The worker receives the bar so it can show the name of each table it removes. This
            // panel listens for the worker's progress and state events.
            excluirImportacao = new ExcluirImportacao(verificadorError, jProgressBar1);
            excluirImportacao.addPropertyChangeListener(this);
            excluirImportacao.execute();
        } catch (Exception ex) {
            log.error(OpeTratamentoDados.class.getName(), ex);
        }
    }

    /**
     * Reads the key file, checks it against the current unit and competence, asks for
     * confirmation, and then hands the key and its month strings to a RetornarCompetenciaAnterior
     * worker. An exception while reading or checking the key ends in one of the catch blocks
     * below.
     */
    private void retornoDeCompetencia(ActionEvent evt) {
        try {
            IChave chave = validaChave();
            String ano = chave.getAno();
            String mesOrigem = chave.getMesCompetencia();
            String mesDestino = chave.getMesRetorno();
            /*Valida os dados*/
            if (!validaDadosRetornoChave(chave)) {
                return;
            }

            // Example: with current competence 5/2014 and a key returning to 03, the message names
            // 03/2014 as the target and 5/2014 as the start of the data to be deleted.
            String texto = "Tem certeza que deseja retornar para a competência de " + mesDestino + "/" + ano + ".\nTodos os registros entre a "
                    + "competência de " + Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia()
                    + " até a competência atual serão excluídos. Continuar?";

            int resp = UtilsSagres.perguntar(this, texto, "Excluir dados...");
            if (resp != 0) {
                return;
            }

            if (excluirImportacao != null) {
                excluirImportacao = null;
            }

            boolean verificadorError = false;
            setIsExclusao(false);

            jProgressBar1.setVisible(true);
            // verificadorError is false here, so each new task starts without an error flag.
            retornarCompetenciaAnterior = new RetornarCompetenciaAnterior(chave, ano, mesOrigem, mesDestino, verificadorError);
            retornarCompetenciaAnterior.addPropertyChangeListener(this);
            retornarCompetenciaAnterior.execute();
        } catch (FileNotFoundException ex) {
            log.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível encontrar o arquivo da chave de importação.", "Chave não encontrada...", JOptionPane.ERROR_MESSAGE);
            jProgressBar1.setString("");
        } catch (ZipException ex) {
            log.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            jProgressBar1.setString("");
        } catch (IOException ex) {
            log.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            jProgressBar1.setString("");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o retorno de competência.\nVerifique se a chave é válida. Ele pode estar corrompida.", "Erro ao retornar competência...", JOptionPane.ERROR_MESSAGE);
            jProgressBar1.setString("");
        }
    }

    /*Função para remover os registros da tabela CVD no intervalo de meses informado*/
    private void removeCVD(Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {

        // JPQL between includes both ends. Example: mesInicial 3, mesFinal 5 and ano 2014 delete
        // the Cvd rows of months 3, 4 and 5 of 2014. That includes the target month, so
        // mesJaFechou treats month 3 as open again. The delete runs in the current transaction and
        // is committed by the next commit.
        String sqlDelete = "delete from Cvd where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal;

        controller.getEntityManager().createQuery(sqlDelete).executeUpdate();
    }

    /*Função para remover registros das tabelas de importação informadas.*/
    private void apagaTabelaImportacao(List<ClasseImportacao> listaTabelas, Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {

        // Each ClasseImportacao name is used as a JPQL entity name, so it must be a mapped entity
        // with anoReferencia and mesReferencia. For CodigoVantagemDesconto the four listed codes
        // are kept. Nothing is committed here; the caller commits all these deletes together.
        for (ClasseImportacao c : listaTabelas) {
            String condicao = "";
            if (c.getNome().equals("CodigoVantagemDesconto")) {
                condicao = " and numero not in ('900001','900002','900003','900004')";
            }
            String sqlDelete = "delete from " + c.getNome() + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and "
                    + mesFinal + condicao;
            controller.getEntityManager().createQuery(sqlDelete).executeUpdate();
        }
    }

    /*Função para remover uma tabela de entidade especificada*/
    private void apagaTabelaImportacao(String nomeEntidade, Short mesInicial, Short mesFinal, Short ano, String condicao) throws Exception {
        // condicao is appended as it is, so callers pass either an empty string or a clause that
        // starts with " and ". Example: Cvd, 5, 5, 2014 and "" build "delete from Cvd where
        // anoReferencia = 2014 and mesReferencia between 5 and 5".
        StringBuilder consulta = new StringBuilder("delete from ");
        consulta.append(nomeEntidade).append(" where anoReferencia = ").append(ano).append(" and mesReferencia between ");
        consulta.append(mesInicial).append(" and ").append(mesFinal).append(condicao);

        controller.getEntityManager().createQuery(consulta.toString()).executeUpdate();

    }

    /**
     * The checks run in order, and the first failure shows its own dialog and returns false. The
     * order is: unit code, key type "05", year and origin month equal to the current competence,
     * origin not January, and destination earlier than origin.
     */
    private boolean validaDadosRetornoChave(IChave chave) {

        if (!chave.getUg().equals(Principal.unidadeGestora.getCodigoUG())) {
            JOptionPane.showMessageDialog(this, "Atenção! A chave informada não se refere à Unidade Gestora atual.", "Chave inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (!chave.getTipoChave().trim().equals("05")) {
            JOptionPane.showMessageDialog(this, "Atenção! O Tipo da chave é inválido para esta operação.", "Tipo de chave inválido...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Comparing the parsed int lets "5" and "05" both match current month 5. A non-numeric
        // month throws an exception, which retornoDeCompetencia catches.
        int mesTmp = Integer.parseInt(chave.getMesCompetencia().trim());
        if (!chave.getAno().trim().equals(String.valueOf(Principal.unidadeGestora.getAnoReferencia())) || !(mesTmp == Principal.unidadeGestora.getMesReferencia())) {
            JOptionPane.showMessageDialog(this, "Atenção! A competência atual não confere com a competência autorizada na chave.", "Competência inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Compares the trimmed text, so a January key written as "01" is refused here with its own
        // message.
        if (chave.getMesCompetencia().trim().equals("01")) {
            JOptionPane.showMessageDialog(this, "Atenção! Não existe competência anterior a 01/" + Principal.unidadeGestora.getAnoReferencia() + ".", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        int mesOrigem = Integer.parseInt(chave.getMesCompetencia().trim());
        int mesDestino = Integer.parseInt(chave.getMesRetorno().trim());
        // The origin already equals the current month, so this check requires a destination
        // earlier in the same year. Example: with current month 5, a return month of "03" passes,
        // and "05" or "07" is refused.
        if (mesOrigem <= mesDestino) {
            JOptionPane.showMessageDialog(this, "Atenção! O mês de destino deve ser menor que o mês atual.", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Takes the path from the key field and lets ChaveManager.decArquivo read that file into the
     * IChave whose fields are checked above.
     */
    private IChave validaChave() throws FileNotFoundException, IOException, Exception {
        String nomeArquivo = jTFValidar.getText();
        ChaveManager chaveManager = new ChaveManager();
        return chaveManager.decArquivo(nomeArquivo);
    }

    /**
     * Each remove method deletes one table's rows for a single month and year, commits, and begins
     * again. The commit also covers earlier uncommitted deletes in the same transaction; in
     * RetornarCompetenciaAnterior, the Cvd delete is committed here. Because each table commits on
     * its own, a failure in a later step leaves earlier tables already emptied.
     */
    private void removeHistoricoFuncional(int mes, int ano) {
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        controller.getEntityManager().createQuery("delete from HistoricoFuncional where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Same single-month delete and commit as removeHistoricoFuncional, for HistoricoPessoal.
     */
    private void removeHistoricoPessoal(int mes, int ano) {
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        controller.getEntityManager().createQuery("delete from HistoricoPessoal where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Same single-month delete and commit, for Servidor.
     */
    private void removeServidor(int mes, int ano) {
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        controller.getEntityManager().createQuery("delete from Servidor where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Same single-month delete and commit, for VantagemDesconto.
     */
    private void removeVantagemDesconto(int mes, int ano) {
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        controller.getEntityManager().createQuery("delete from VantagemDesconto where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Same single-month delete and commit, for FolhaPagamento.
     */
    private void removeFolhaPagamento(int mes, int ano) {
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        controller.getEntityManager().createQuery("delete from FolhaPagamento where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Same single-month delete and commit, for the Dependente entity.
     */
    private void removeDependentes(int mes, int ano) {
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }
        controller.getEntityManager().createQuery("delete from Dependente where anoReferencia = " + ano + " and mesReferencia = " + mes).executeUpdate();
        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Invoked when a property of the running task changes.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // Receives every property change from either worker, state changes included. It reads
        // progress from the non-null worker, checking excluirImportacao first. While progress is 0
        // the bar stays indeterminate with a generic text; otherwise it becomes determinate at
        // that value.
        int progress = 0;
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setStringPainted(true);

        if (excluirImportacao != null) {
            progress = excluirImportacao.getProgress();
        } else if (retornarCompetenciaAnterior != null) {
            progress = retornarCompetenciaAnterior.getProgress();
        }

        // Example: a deletion that failed in its table loop still calls setProgress(100). It lands
        // in the else branch with verificaErro true, so the bar reaches 100 with an empty text.
        if (progress == 0) {
            jProgressBar1.setString("Excluindo arquivos..."); //Apenas descrição
        } else {

            // isExclusao must match the non-null worker, since this branch reads that worker's
            // field directly. The handlers set both together before calling execute.
            if (isExclusao == true) {
                if (excluirImportacao.verificaErro) {
                    jProgressBar1.setString("");
                } else {
                    jProgressBar1.setString("Arquivos excluídos com sucesso!");
                }
            } else {
                if (retornarCompetenciaAnterior.verificaErro) {
                    jProgressBar1.setString("");
                } else {
                    jProgressBar1.setString("Arquivos excluídos com sucesso.");
                }
            }

            jProgressBar1.setIndeterminate(false);
            jProgressBar1.setValue(progress);
        }
    }

    /**
     * Deletes the current competence's imported data in the background. It reads the month and
     * year from Principal.unidadeGestora when it runs, not when it is created.
     */
    class ExcluirImportacao extends SwingWorker<Void, Void> {

        /**
         * Set when a step fails, so that propertyChange shows an empty text instead of the success
         * message.
         */
        private boolean verificaErro = false;
        /**
         * The panel's own progress bar, which doInBackground updates with the name of each table
         * it removes.
         */
        final JProgressBar jPBWait;

        public ExcluirImportacao(boolean verificaErro, JProgressBar jPBWait) {
            this.verificaErro = verificaErro;
            this.jPBWait = jPBWait;
        }
        /*
         * Main task. Executed in background thread.
         */

        @Override
        protected Void doInBackground() throws Exception {
            setProgress(0);

            // Each of the six personnel tables is cleared for the current month only and committed
            // by its remove method before the next one starts. A failure in these steps leaves
            // doInBackground and is handled in done().
            jPBWait.setString("Removendo HistóricoFuncional.txt");
            jPBWait.repaint();
            removeHistoricoFuncional(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());

            jPBWait.setString("Removendo HistóricoPessoal.txt");
            jPBWait.repaint();
            removeHistoricoPessoal(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());

            jPBWait.setString("Removendo VantagemDesconto.txt");
            jPBWait.repaint();
            removeVantagemDesconto(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());

            jPBWait.setString("Removendo FolhaPagamento.txt");
            jPBWait.repaint();
            removeFolhaPagamento(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());

            jPBWait.setString("Removendo Dependentes.txt");
            jPBWait.repaint();
            removeDependentes(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());

            jPBWait.setString("Removendo ServidoresPensionistas.txt");
            jPBWait.repaint();
            removeServidor(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());

            // Only classes flagged 'S' are cleared, in descending ordemImportacao order, so the
            // tables imported last are removed first.
            List<ClasseImportacao> lista = controller.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();

            /*Remove os arquivos de importação que possam está preenchidos*/
            String nomeClasse = "";
            try {
                // Unlike the six tables above, these deletes share one transaction that is
                // committed after the loop, so a failure rolls all of them back. nomeClasse keeps
                // the failing table's name for the message.
                for (ClasseImportacao c : lista) {
                    nomeClasse = c.getNome();
                    String condicao = "";
                    if (c.getNome().equals("CodigoVantagemDesconto")) {
                        condicao = " and numero not in ('900001','900002','900003','900004')";
                    }

                    // Passing the current month as both bounds limits each delete to that single
                    // month.
                    apagaTabelaImportacao(c.getNome(), Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getMesReferencia(),
                            Principal.unidadeGestora.getAnoReferencia(), condicao);
                }

                controller.getEntityManager().getTransaction().commit();
                controller.getEntityManager().getTransaction().begin();
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Não foi possível excluir os dados da tabela relativa aos dados de '" + nomeClasse + "'. ",
                        "Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);
                verificaErro = true;
                controller.getEntityManager().getTransaction().rollback();
                log.error(getClass().getName() + " - metodo excluirImportacoes", e);
            } finally {

                // After a rollback no transaction is active, so one is begun here for the next
                // operation.
                if (!controller.getEntityManager().getTransaction().isActive()) {
                    controller.getEntityManager().getTransaction().begin();
                }
            }

            // Reached both on success and after a caught failure. The jump to 100 fires the event
            // that makes propertyChange show the final text.
            setProgress(100);
            return null;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            Toolkit.getDefaultToolkit().beep();
            // A failure outside the catch above (the six personnel tables) ends the worker here.
            try {
                get();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Não foi possível excluir os dados importados.", "Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);
                verificaErro = true;
                setProgress(100);
                log.error(getClass().getName() + " - metodo excluirImportacoes", e);
                // The transaction is rolled back only if it is still active; a new one is begun in
                // either case.
                if (controller.getEntityManager().getTransaction().isActive()) {
                    controller.getEntityManager().getTransaction().rollback();
                }
                controller.getEntityManager().getTransaction().begin();
            }
            // Enables Executar whatever the outcome, which ends the disabled period started in
            // jBTExecutarActionPerformed.
            jBTExecutar.setEnabled(true);
        }
    }

    /**
     * Takes the unit back from the current month to the key's return month. It makes a backup,
     * deletes the closing and imported rows in that range, and then lowers the stored month.
     */
    class RetornarCompetenciaAnterior extends SwingWorker<Void, Void> {

        /**
         * Key and month strings as read in retornoDeCompetencia. ano, mesOrigem and mesDestino
         * appear only in the log lines.
         */
        private IChave chave;
        private String ano;
        private String mesOrigem;
        private String mesDestino;
        /**
         * Set when the backup fails or when done() catches an exception; either way,
         * propertyChange then shows an empty text.
         */
        private boolean verificaErro = false;

        public RetornarCompetenciaAnterior(IChave chave, String ano, String mesOrigem, String mesDestino, boolean verificaErro) {
            this.chave = chave;
            this.ano = ano;
            this.mesOrigem = mesOrigem;
            this.mesDestino = mesDestino;
            this.verificaErro = verificaErro;
        }
        /*
         * Main task. Executed in background thread.
         */

        @Override
        protected Void doInBackground() throws Exception {
            setProgress(0);

            try {
                // A backup failure is shown and flagged, and nothing is deleted.
                Backup.compactarBase();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage());
                verificaErro = true;
                setProgress(100);
                return null;
            }

            // The range runs from the key's return month to the current month. Example with
            // current 5/2014 and return "03": Cvd rows of months 3 to 5 are deleted,
            // HistoricoFuncional only for month 5 (its commit also commits the Cvd delete), and
            // the flagged import tables for months 3 to 5.
            removeCVD(Short.valueOf(chave.getMesRetorno()), Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
            removeHistoricoFuncional(Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
            List<ClasseImportacao> lista = controller.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();
            apagaTabelaImportacao(lista, Short.valueOf(chave.getMesRetorno()), Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getAnoReferencia());
            // merge returns the managed copy, and the static reference is replaced with it so the
            // next setMesReferencia is tracked and written by the commit below. In the example,
            // the stored month becomes 3.
            Principal.unidadeGestora = controller.getEntityManager().merge(Principal.unidadeGestora);
            Principal.unidadeGestora.setMesReferencia(Short.parseShort(chave.getMesRetorno().trim()));

            /*registrando em log a operacao realizada*/
            log.warn("#                                              ");
            log.warn("# Estorno de Competência concluido com sucesso.");
            log.warn("#                                              ");
            log.warn("# Mês Origem:" + mesOrigem + " Ano: " + ano + " Mês Destino: " + mesDestino);
            log.warn("# Data/Hora: " + new Date() + " Codigo UG: " + Principal.unidadeGestora.getCodigoUG());
            log.warn("#                                               ");
            // One commit covers the import-table deletes and the month change. A failure before
            // this point reaches done(), which rolls those back, while the Cvd and
            // HistoricoFuncional deletes stay committed.
            controller.getEntityManager().getTransaction().commit();
            controller.getEntityManager().getTransaction().begin();

            // The main window's field is updated on the event thread. In the example it shows
            // "3/2014".
            SwingUtilities.invokeLater(() -> principal.getJTFCompetencia().setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia()));
            setProgress(100);

            return null;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            // get() rethrows any exception from doInBackground. A failed backup returns normally,
            // so it does not reach this catch.
            Toolkit.getDefaultToolkit().beep();
            try {
                get();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Atenção! Não foi possível realizar o retorno de competência.", "Erro ao retornar competência...", JOptionPane.ERROR_MESSAGE);
                verificaErro = true;
                setProgress(100);
                log.error(getClass().getName() + " - metodo retornoDeCompetencia", e);
                if (controller.getEntityManager().getTransaction().isActive()) {
                    controller.getEntityManager().getTransaction().rollback();
                }
                // A new transaction is begun whether or not a rollback happened, so after a
                // failure the panel still has one open.
                controller.getEntityManager().getTransaction().begin();
            }
            // Executar is enabled again whatever the outcome.
            jBTExecutar.setEnabled(true);
        }
    }

    /**
     * Accessors for the flag that propertyChange uses to choose which worker's error flag to read.
     */
    public boolean isIsExclusao() {
        return isExclusao;
    }

    public void setIsExclusao(boolean isExclusao) {
        this.isExclusao = isExclusao;
    }
}
