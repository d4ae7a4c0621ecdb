/*
 * Opens the Dados screens, the Derby maintenance and the internal-tables report from the main
 * window's menus and checks their effects directly in the UG's Derby database. abrir clicks a menu
 * item and polls the windows for the dialog whose content pane has the requested type. responder
 * answers the JOptionPane that is showing, and esperar polls a condition for up to 60 seconds. sql
 * and contar open a new JDBC connection for each statement, so rows they insert or delete are
 * independent of the application's connections. Tests that move the competence to month 12 set it
 * back to 1, and remove their rows, in finally blocks, because the other tests depend on 1/2014.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.ProgramaTeste.campo;
import static br.gov.pe.tce.sagres.ProgramaTeste.mensagem;
import static br.gov.pe.tce.sagres.ProgramaTeste.naEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.gov.pe.tce.sagres.ProgramaTeste;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dados > Tratamento de Dados, Backup, Manutenção (Derby) and Relatórios > Tabelas Internas, from
 * the main window. Codes used here start with "T9" or "979".
 */
public class TratamentoDadosTest {

    /**
     * Started once for the class; the menu items are looked up on it with campo.
     */
    private static Principal principal;

    @BeforeClass
    public static void iniciar() {
        principal = ProgramaTeste.iniciar();
    }

    /**
     * Run at competence 12/2014 (the other tests use 1/2014), with the system codes 900001-900004
     * moved to that month for the time of the test.
     */
    @Test
    public void excluirDadosImportadosApagaSoOMesEMantemOsCodigosDoSistema() throws Exception {
        // Only the in-memory competence changes here; the UGESTORA row is left untouched.
        Principal.unidadeGestora.setMesReferencia((short) 12);
        // Moving the system codes into month 12 is what lets the test show that the exclusion
        // keeps them.
        sql("UPDATE TCE.CODIGO_VANTAGEM_DESCONTO SET DT_MESREFERENCIA = 12 WHERE NU_CODIGO IN ('900001', '900002', '900003', '900004')");
        // The lotação takes the lowest UGESTORAADM id, so it needs at least one UGESTORAADM row.
        sql("INSERT INTO TCE.LOTACAO (DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_CODIGO, DE_LOTACAO, ID_UGESTORAADM) "
                + "SELECT 2014, 12, 'T9L1', 'Lotação T9', MIN(ID_UGESTORAADM) FROM TCE.UGESTORAADM");
        // 979001 is in the excluded month and should disappear, while 979002 in month 11 should
        // stay.
        sql("INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (DT_ANOREFERENCIA, DT_MESREFERENCIA, DE_VANTAGEMDESCONTO, NU_CODIGO, TP_VANTAGEMDESCONTO, ST_OBRIGRATORIO) "
                + "VALUES (2014, 12, 'Código T9 do mês', '979001', 1, FALSE), (2014, 11, 'Código T9 de outro mês', '979002', 1, FALSE)");
        // A CVD row for 2014/12 is what marks the competence as closed.
        sql("INSERT INTO TCE.CVD (DT_ANOREFERENCIA, DT_MESREFERENCIA) VALUES (2014, 12)");
        OpeTratamentoDados tela = abrir("jMITratamentoDados", OpeTratamentoDados.class);
        try {
            // Index 1 of jCBOperacao is the exclusion, going by the messages checked below.
            naEDT(() -> ((JComboBox) campo(tela, "jCBOperacao")).setSelectedIndex(1));
            // A closed competence (a CVD row) refuses the exclusion.
            clicar(tela, "jBTExecutar");
            assertEquals("Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.", mensagem());
            // Removing the CVD row reopens the month for the following runs.
            sql("DELETE FROM TCE.CVD WHERE DT_ANOREFERENCIA = 2014 AND DT_MESREFERENCIA = 12");
            // "Não" keeps everything.
            clicar(tela, "jBTExecutar");
            // responder returns the question text, so the prompt itself is checked while "Não" is
            // answered.
            assertTrue(responder("Não").startsWith("Tem certeza que deseja excluir todos os registros"));
            assertEquals(1, contar("SELECT COUNT(*) FROM TCE.LOTACAO WHERE NU_CODIGO = 'T9L1'"));
            // "Sim" clears month 12 and keeps the system codes and the other month.
            clicar(tela, "jBTExecutar");
            responder("Sim");
            // The bar leaves the indeterminate state when the worker reports progress 100.
            esperar(() -> campo(tela, "excluirImportacao") != null && ((SwingWorker) campo(tela, "excluirImportacao")).isDone()
                    && !((JProgressBar) campo(tela, "jProgressBar1")).isIndeterminate());
            assertEquals("Arquivos excluídos com sucesso!", ((JProgressBar) campo(tela, "jProgressBar1")).getString());
            assertEquals(0, contar("SELECT COUNT(*) FROM TCE.LOTACAO WHERE DT_ANOREFERENCIA = 2014 AND DT_MESREFERENCIA = 12"));
            // Four rows remain in 12/2014: the codes 900001-900004 kept, while 979001 was deleted.
            assertEquals(4, contar("SELECT COUNT(*) FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE DT_ANOREFERENCIA = 2014 AND DT_MESREFERENCIA = 12"));
            assertEquals(4, contar("SELECT COUNT(*) FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE DT_MESREFERENCIA = 12 AND NU_CODIGO LIKE '90000_'"));
            assertEquals(1, contar("SELECT COUNT(*) FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE NU_CODIGO = '979002'"));
        } finally {
            // Each cleanup step undoes one setup step, so a failed assertion does not leave month
            // 12 data for the other tests.
            naEDT(() -> tela.getjDialogPai().dispose());
            Principal.unidadeGestora.setMesReferencia((short) 1);
            sql("UPDATE TCE.CODIGO_VANTAGEM_DESCONTO SET DT_MESREFERENCIA = 1 WHERE NU_CODIGO IN ('900001', '900002', '900003', '900004')");
            sql("DELETE FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE NU_CODIGO LIKE '979%'");
            sql("DELETE FROM TCE.LOTACAO WHERE NU_CODIGO = 'T9L1'");
            sql("DELETE FROM TCE.CVD WHERE DT_ANOREFERENCIA = 2014 AND DT_MESREFERENCIA = 12");
        }
    }

    /**
     * While the deletion waits on a table that another connection holds, Executar stays disabled.
     * When the wait ends in a lock timeout the failure is shown, and the next run clears the month.
     */
    @Test
    public void excluirDadosImportadosDesabilitaExecutarEnquantoRodaEAvisaAFalha() throws Exception {
        Principal.unidadeGestora.setMesReferencia((short) 12);
        sql("INSERT INTO TCE.LOTACAO (DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_CODIGO, DE_LOTACAO, ID_UGESTORAADM) "
                + "SELECT 2014, 12, 'T9L2', 'Lotação T9', MIN(ID_UGESTORAADM) FROM TCE.UGESTORAADM");
        OpeTratamentoDados tela = abrir("jMITratamentoDados", OpeTratamentoDados.class);
        try {
            naEDT(() -> ((JComboBox) campo(tela, "jCBOperacao")).setSelectedIndex(1));
            // A separate connection with autocommit off keeps the exclusive lock on
            // HISTORICO_FUNCIONAL until it is rolled back.
            Connection bloqueio = conectar();
            try {
                bloqueio.setAutoCommit(false);
                bloqueio.createStatement().execute("LOCK TABLE TCE.HISTORICO_FUNCIONAL IN EXCLUSIVE MODE");
                // Sets Derby's lock wait timeout to 3 seconds for the whole database, so the
                // deletion fails quickly; it is cleared again in the outer finally.
                sql("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', '3')");
                clicar(tela, "jBTExecutar");
                responder("Sim");
                // The worker is created when Sim is answered; the empty EDT task comes before the
                // button state is read.
                esperar(() -> campo(tela, "excluirImportacao") != null);
                naEDT(() -> { });
                assertFalse(((AbstractButton) campo(tela, "jBTExecutar")).isEnabled());
                // mensagem reads the failure warning, which appears after the lock wait times out.
                assertEquals("Não foi possível excluir os dados importados.", mensagem());
            } finally {
                // Rolling back releases the lock, so the worker and the later retry can reach the
                // table.
                bloqueio.rollback();
                bloqueio.close();
                // The worker reads the month at each table, so it must end before the month is reset.
                esperar(() -> campo(tela, "excluirImportacao") == null || ((SwingWorker) campo(tela, "excluirImportacao")).isDone());
            }
            // After the failure the button is enabled again and the bar is no longer
            // indeterminate, with an empty string.
            esperar(() -> ((AbstractButton) campo(tela, "jBTExecutar")).isEnabled() && !((JProgressBar) campo(tela, "jProgressBar1")).isIndeterminate());
            assertEquals("", ((JProgressBar) campo(tela, "jProgressBar1")).getString());
            // The lotação is still present, so the failed run removed nothing from LOTACAO.
            assertEquals(1, contar("SELECT COUNT(*) FROM TCE.LOTACAO WHERE NU_CODIGO = 'T9L2'"));
            // The failed worker is kept so the next wait can recognise the new one by identity.
            Object falhou = campo(tela, "excluirImportacao");
            clicar(tela, "jBTExecutar");
            responder("Sim");
            esperar(() -> campo(tela, "excluirImportacao") != falhou && ((SwingWorker) campo(tela, "excluirImportacao")).isDone()
                    && !((JProgressBar) campo(tela, "jProgressBar1")).isIndeterminate());
            assertEquals("Arquivos excluídos com sucesso!", ((JProgressBar) campo(tela, "jProgressBar1")).getString());
            assertEquals(0, contar("SELECT COUNT(*) FROM TCE.LOTACAO WHERE NU_CODIGO = 'T9L2'"));
        } finally {
            naEDT(() -> tela.getjDialogPai().dispose());
            Principal.unidadeGestora.setMesReferencia((short) 1);
            // Passing NULL removes the database property and brings back Derby's default wait
            // timeout.
            sql("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.locks.waitTimeout', NULL)");
            sql("DELETE FROM TCE.LOTACAO WHERE NU_CODIGO = 'T9L2'");
        }
    }

    @Test
    public void retornarCompetenciaRecusaSemArquivoEComQualquerArquivoENadaMuda() throws Exception {
        // A temporary file with arbitrary text stands as an import key that is not valid.
        Path chave = Files.createTempFile("chaveT9", ".dat");
        Files.write(chave, "qualquer conteúdo".getBytes("UTF-8"));
        OpeTratamentoDados tela = abrir("jMITratamentoDados", OpeTratamentoDados.class);
        try {
            // Index 2 of jCBOperacao is the retorno de competência.
            naEDT(() -> ((JComboBox) campo(tela, "jCBOperacao")).setSelectedIndex(2));
            clicar(tela, "jBTExecutar");
            // With the key field still empty, the screen refuses before reading any file.
            assertEquals("Atenção! Não foi possível encontrar o arquivo da chave de importação.", mensagem());
            naEDT(() -> ((JTextComponent) campo(tela, "jTFValidar")).setText(chave.toString()));
            clicar(tela, "jBTExecutar");
            assertEquals("Atenção! Não foi possível realizar o retorno de competência.\nVerifique se a chave é válida. Ele pode estar corrompida.", mensagem());
        } finally {
            naEDT(() -> tela.getjDialogPai().dispose());
            Files.delete(chave);
        }
        // The query returns DT_MESREFERENCIA itself rather than a count, so this checks that the
        // stored month is still 1.
        assertEquals(1, contar("SELECT DT_MESREFERENCIA FROM TCE.UGESTORA WHERE NU_UGESTORA = ?", ProgramaTeste.CODIGO_UG));
        assertEquals(1, (int) Principal.unidadeGestora.getMesReferencia());
        assertEquals("1/2014", principal.getJTFCompetencia().getText());
        // The system codes must still be in month 1 after both refusals.
        assertEquals(4, contar("SELECT COUNT(*) FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE DT_MESREFERENCIA = 1 AND NU_CODIGO LIKE '90000_'"));
    }

    @Test
    public void backupGravaZipComUmBancoDerbyQueAbreComAsLinhasDaUG() throws Exception {
        Path pasta = Files.createTempDirectory("backupT9");
        Path destino = Files.createTempDirectory("restauradoT9");
        // url stays null until a restored database is found, so finally shuts down only a database
        // that was opened.
        String url = null;
        try {
            OpeBackup tela = abrir("jMIBackup", OpeBackup.class);
            naEDT(() -> ((JTextComponent) campo(tela, "jTFPasta")).setText(pasta.toString()));
            clicar(tela, "jBTExecutar");
            String texto = mensagem();
            naEDT(() -> tela.getjDialogPai().dispose());
            assertTrue(texto, texto.startsWith("Backup realizado com sucesso no arquivo:\n" + pasta));
            // The zip path is the part of the message after the first line break.
            File zip = new File(texto.substring(texto.indexOf('\n') + 1));
            // The file name is backup_, the UG code, 8 digits, then 6 digits, for example
            // backup_<code>_20140105_093000.zip.
            assertTrue(zip.getName().matches("backup_" + ProgramaTeste.CODIGO_UG + "_\\d{8}_\\d{6}\\.zip"));
            // Unzipped, it is a database that Derby opens, with the rows of the UG database.
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
                // Copies every entry under destino, creating parent folders first; Files.copy
                // fails if an entry's path already exists.
                for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                    Path arquivo = destino.resolve(e.getName());
                    Files.createDirectories(arquivo.getParent());
                    Files.copy(in, arquivo);
                }
            }
            File[] bancos = destino.toFile().listFiles();
            // The archive must unpack into a single top-level entry, the database folder.
            assertEquals(1, bancos.length);
            url = "jdbc:derby:" + bancos[0].getPath();
            try (Connection c = DriverManager.getConnection(url, "sagres", "sagres")) {
                // The restored database must have as many TIPO_VINCULO rows as the live one.
                assertEquals(contar("SELECT COUNT(*) FROM TCE.TIPO_VINCULO"), contar(c, "SELECT COUNT(*) FROM TCE.TIPO_VINCULO"));
                assertEquals(1, contar(c, "SELECT COUNT(*) FROM TCE.UGESTORA WHERE NU_UGESTORA = ?", ProgramaTeste.CODIGO_UG));
            }
        } finally {
            if (url != null) {
                try {
                    // Derby reports a successful shutdown by throwing an SQLException, so that
                    // exception is ignored.
                    DriverManager.getConnection(url + ";shutdown=true");
                } catch (SQLException desligado) {
                }
            }
            apagar(pasta);
            apagar(destino);
        }
    }

    @Test
    public void backupSemPoderCriarAPastaFalhaComMensagemENaoDeixaArquivo() throws Exception {
        // Because this is a regular file, the folder "sub" under it cannot be created.
        File arquivo = File.createTempFile("naoEhPastaT9", ".txt");
        try {
            Backup.compactarBase(new File(arquivo, "sub"));
            fail("O backup deveria falhar.");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Não foi possível realizar o backup do banco de dados em "));
        } finally {
            arquivo.delete();
        }
        // The failed backup must not leave the target behind.
        assertFalse(new File(arquivo, "sub").exists());
    }

    @Test
    public void manutencaoListaCadaTabelaComoConcluida() throws Exception {
        // jMenuItem2 is the menu item that opens the Derby maintenance screen.
        OpeManutencaoDerbyDB tela = abrir("jMenuItem2", OpeManutencaoDerbyDB.class);
        String log;
        try {
            clicar(tela, "jBTExecutar");
            esperar(() -> campo(tela, "manutencaoTabelas") != null && ((SwingWorker) campo(tela, "manutencaoTabelas")).isDone()
                    && ((AbstractButton) campo(tela, "jBTExecutar")).isEnabled());
            log = ((JTextComponent) campo(tela, "jTATabelas")).getText();
            assertEquals("Manutenção concluída com sucesso.", ((JProgressBar) campo(tela, "jProgressBar1")).getString());
        } finally {
            naEDT(() -> tela.getjDialogPai().dispose());
        }
        List<String> tabelas = new ArrayList<>();
        // Lists the base tables (TABLETYPE 'T') of schema TCE.
        try (Connection c = conectar(); ResultSet rs = c.createStatement().executeQuery("SELECT t.TABLENAME FROM SYS.SYSTABLES t JOIN SYS.SYSSCHEMAS s "
                + "ON t.SCHEMAID = s.SCHEMAID WHERE s.SCHEMANAME = 'TCE' AND t.TABLETYPE = 'T'")) {
            while (rs.next()) {
                tabelas.add(rs.getString(1));
            }
        }
        // This guards against an empty table list, which would let the loop below pass without
        // checking anything.
        assertTrue(tabelas.contains("LOTACAO"));
        for (String tabela : tabelas) {
            assertTrue(log, log.contains(tabela + ": concluída.\n"));
        }
        // split drops trailing empty strings, so the line count equals the table count only when
        // the log holds just one "concluída" line per table.
        assertEquals(log, tabelas.size(), log.split("\n").length);
    }

    /** Relatórios > Tabelas Internas, as the menu starts it. */
    @Test
    public void tabelasInternasAbreOVisualizadorComAsTabelasDeCodigos() throws Exception {
        // This item is clicked on the EDT and awaited, since the report opens a frame rather than
        // a dialog.
        naEDT(() -> ((AbstractButton) campo(principal, "jMenuItem1")).doClick());
        JFrame[] janela = new JFrame[1];
        // Polls every frame for a showing one titled relListaTabelas.
        esperar(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && "relListaTabelas".equals(f.getTitle())) {
                    janela[0] = (JFrame) f;
                }
            }
            return janela[0] != null;
        });
        // The report is read from the viewer's viewerContext field before the frame is disposed.
        JasperPrint print = ((JRViewerController) campo(janela[0].getContentPane().getComponent(0), "viewerContext")).getJasperPrint();
        naEDT(janela[0]::dispose);
        List<String> textos = new ArrayList<>();
        // Collects the full text of every text element on all pages.
        for (JRPrintPage pagina : print.getPages()) {
            for (JRPrintElement e : pagina.getElements()) {
                if (e instanceof JRPrintText) {
                    textos.add(((JRPrintText) e).getFullText());
                }
            }
        }
        assertTrue(textos.contains("Tabelas Internas"));
        for (String tabela : new String[]{"Tipo de Ato Pessoal", "Tipo de Vínculo", "Tipo de Folha", "Tipo de Situação Funcional", "Código de Banco"}) {
            assertTrue(tabela, textos.contains(tabela));
        }
        assertTrue(textos.contains("001") && textos.contains("Banco do Brasil"));
        // Title, 3 texts per table, 2 per row, one footer per page.
        int linhas = 0;
        for (String tabela : new String[]{"ATOPESSOAL", "ESCOLARIDADE", "FOLHA", "FONTERECURSO", "MOTIVOINATIVACAO", "MOVIMENTACAO",
            "REGIMEPREVIDENCIARIO", "REGIMETRABALHO", "RELACAOPARENTESCO", "SITUACAOFUNCIONAL", "VINCULO"}) {
            // These eleven TIPO_ tables, together with CODIGO_BANCO, make the 12 tables counted in
            // the formula below.
            linhas += contar("SELECT COUNT(*) FROM TCE.TIPO_" + tabela);
        }
        linhas += contar("SELECT COUNT(*) FROM TCE.CODIGO_BANCO");
        // For example, 100 rows over 3 pages must give 1 + 36 + 200 + 3 = 240 texts.
        assertEquals(1 + 12 * 3 + 2 * linhas + print.getPages().size(), textos.size());
    }

    /** Opens a screen of the Dados menu and returns its panel once the dialog shows. */
    private static <T> T abrir(String itemMenu, Class<T> tela) {
        // The click is queued with invokeLater and not awaited; the dialog is then found by
        // polling the open windows.
        EventQueue.invokeLater(() -> ((AbstractButton) campo(principal, itemMenu)).doClick());
        Object[] painel = new Object[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && tela.isInstance(((JDialog) w).getContentPane())) {
                    painel[0] = ((JDialog) w).getContentPane();
                }
            }
            return painel[0] != null;
        });
        return tela.cast(painel[0]);
    }

    /**
     * Queues the click on the EDT and returns at once; callers wait for its effect with esperar or
     * mensagem.
     */
    private static void clicar(Object tela, String botao) {
        EventQueue.invokeLater(() -> ((AbstractButton) campo(tela, botao)).doClick());
    }

    /** Answers the open question (UtilsSagres.perguntar) and returns its text. */
    private static String responder(String opcao) {
        // Finds a showing dialog whose first content component is a JOptionPane, sets the given
        // option as its value on the EDT, and returns its message as text.
        JOptionPane[] pane = new JOptionPane[1];
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
            return pane[0] != null;
        });
        naEDT(() -> pane[0].setValue(opcao));
        return String.valueOf(pane[0].getMessage());
    }

    private static void esperar(BooleanSupplier condicao) {
        // 600 tries at 100 ms each give about 60 seconds before the test fails.
        for (int i = 0; i < 600; i++) {
            if (condicao.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the helper does not have to declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
        fail("Tempo esgotado.");
    }

    private static void apagar(Path pasta) throws IOException {
        try (Stream<Path> caminhos = Files.walk(pasta)) {
            // Sorting in reverse order deletes children before their folders; the results of
            // File.delete are ignored.
            caminhos.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    private static Connection conectar() throws SQLException {
        // Each call opens a new connection to the UG database with fixed credentials.
        return DriverManager.getConnection(Principal.URL_BANCO_UG, "sagres", "sagres");
    }

    private static void sql(String sql) throws SQLException {
        // The connection is in JDBC's default autocommit mode, so the statement is committed when
        // it runs.
        try (Connection c = conectar(); PreparedStatement ps = c.prepareStatement(sql)) {
            ps.executeUpdate();
        }
    }

    private static int contar(String sql, Object... parametros) throws SQLException {
        try (Connection c = conectar()) {
            return contar(c, sql, parametros);
        }
    }

    /**
     * Binds the parameters by position starting at 1 and returns the int in the first column of
     * the first row.
     */
    private static int contar(Connection c, String sql, Object... parametros) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
