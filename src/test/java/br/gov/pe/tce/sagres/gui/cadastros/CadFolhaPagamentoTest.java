/*
 * Drives the Folha de Pagamento screens, controllers and monthly report against the database.
 * Setup commits one servidor and one cargo, kept in static fields. The screen tests create and
 * edit a folha through its popup, post vantagens and descontos, read the totals and find the folha
 * in the report. The controller tests check validation, the competência rule on removal and how
 * empty values count in totals. Methods run in name order as plain strings, so
 * folhaSemServidorOuTipo and remocaoDaFolhaPelaCompetencia come before t1. Helpers open screens in
 * dialogs, poll the windows for modal popups and find the folha by the servidor name in column 0.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.ProgramaTeste.campo;
import static br.gov.pe.tce.sagres.ProgramaTeste.clicar;
import static br.gov.pe.tce.sagres.ProgramaTeste.naEDT;
import static br.gov.pe.tce.sagres.ProgramaTeste.pausa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.ProgramaTeste;
import br.gov.pe.tce.sagres.controller.FolhaPagamentoController;
import br.gov.pe.tce.sagres.controller.VantagemDescontoController;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoEscolaridade;
import br.gov.pe.tce.sagres.entity.v2014.TipoFolha;
import br.gov.pe.tce.sagres.entity.v2014.TipoFonteRecurso;
import br.gov.pe.tce.sagres.entity.v2014.TipoSituacaoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.reports.RelGeral;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Folha de Pagamento: the jobs run through the screens as the user drives them, in
 * order (t1 creates the folha that t2 and t3 use).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CadFolhaPagamentoTest {

    /**
     * Marks the test's folha: linha takes the first master-table row whose column 0 equals it, and
     * t3 expects it among the report's texts, so it must match the servidor name exactly.
     */
    private static final String NOME = "SERVIDOR FOLHA TESTE SEIS";
    private static Servidor servidor;
    private static Cargo cargo;

    /**
     * Commits the shared cargo and servidor once for the whole class, in one transaction of an
     * EntityManager opened and closed here, so both entities are detached when the tests use them.
     */
    @BeforeClass
    public static void criarServidorECargo() {
        // Runs before anything here reads Principal.entityManagerFactory or
        // Principal.unidadeGestora.
        ProgramaTeste.iniciar();
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        cargo = new Cargo();
        cargo.setNumero("FOLHA6CG");
        cargo.setNome("Cargo Folha Seis");
        cargo.setCargaHoraria(40);
        // Takes the first TipoEscolaridade by id, so no fixed id is needed; with an empty table
        // getSingleResult throws NoResultException and the whole class fails in setup.
        cargo.setTipoEscolaridade(em.createQuery("from TipoEscolaridade order by id", TipoEscolaridade.class).setMaxResults(1).getSingleResult());
        cargo.setUnidadeGestora(Principal.unidadeGestora);
        cargo.setAnoReferencia((short) 2014);
        cargo.setMesReferencia((short) 1);
        em.persist(cargo);
        servidor = new Servidor();
        servidor.setNome(NOME);
        servidor.setCpf("60606060606");
        servidor.setMatricula("FOLHA6");
        servidor.setRg("606");
        servidor.setSiglaEmissor("SSP");
        servidor.setUf(em.createQuery("from CodigoUF order by id", CodigoUF.class).setMaxResults(1).getSingleResult());
        servidor.setDataNascimento(new Date(0));
        servidor.setSexo("M");
        // Unlike the queries above, this one has no limit, so getSingleResult needs exactly one
        // matching row and throws on none or several.
        servidor.setSituacaoFuncional(em.createQuery("from TipoSituacaoFuncional where numero = 0", TipoSituacaoFuncional.class).getSingleResult());
        servidor.setUnidadeGestora(Principal.unidadeGestora);
        servidor.setAnoReferencia((short) 2014);
        servidor.setMesReferencia((short) 1);
        em.persist(servidor);
        // The commit makes both rows visible to the EntityManagers that the screens and
        // controllers open later.
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void t1_folhaCriadaEditadaEListadaAoReabrir() {
        CadFolhaPagamento tela = abrirTela();
        CadFolhaPagamentoPopUp popup = abrir(tela, "jBtNovaFolha", CadFolhaPagamentoPopUp.class);
        // All combo and field values are set in one block on the event thread; the amounts use a
        // comma as the decimal separator, as the user types them.
        naEDT(() -> {
            ((JComboBox) campo(popup, "jCBServidor")).setSelectedItem(servidor);
            ((JComboBox) campo(popup, "jCBCargo")).setSelectedItem(cargo);
            ((JComboBox) campo(popup, "jCBTipoFolha")).setSelectedIndex(0);
            ((JComboBox) campo(popup, "jCBFonteRecurso")).setSelectedIndex(0);
            texto(popup, "jTFMes", "1");
            texto(popup, "jTFAno", "2014");
            texto(popup, "jTFCargaHoraria", "40");
            texto(popup, "jTFBCContPrevFormatado", "3000,00");
            texto(popup, "jTFBCImpostoRenda", "2500,00");
        });
        // Fails unless the popup reports success, and returns only once the popup has closed.
        salvarEFechar(popup);
        // A result of -1 would mean that, after the save, no row of the master table has NOME in
        // column 0.
        assertNotEquals(-1, linha(tela));

        // Edit the selected folha.
        naEDT(() -> tela.getMasterTable().setRowSelectionInterval(linha(tela), linha(tela)));
        CadFolhaPagamentoPopUp edicao = abrir(tela, "jBtEditarFolha", CadFolhaPagamentoPopUp.class);
        naEDT(() -> texto(edicao, "jTFBCImpostoRenda", "2600,00"));
        salvarEFechar(edicao);
        // Closing and reopening makes the checks below read a freshly built screen, so they see
        // what was stored rather than what the first screen still held.
        fechar(tela);

        CadFolhaPagamento reaberta = abrirTela();
        FolhaPagamento folha = folha(reaberta);
        // Column 3 of the master table holds the cargo name.
        naEDT(() -> assertEquals("Cargo Folha Seis", reaberta.getMasterTable().getValueAt(linha(reaberta), 3)));
        // compareTo ignores scale where BigDecimal.equals does not: 2600.0 and 2600.00 pass here
        // but would differ under equals.
        assertEquals(0, new BigDecimal("2600.00").compareTo(folha.getBcImpostoRenda()));
        fechar(reaberta);
    }

    @Test
    public void t2_vantagemEDescontoEntramNosTotais() {
        CadFolhaPagamento tela = abrirTela();
        naEDT(() -> tela.getMasterTable().setRowSelectionInterval(linha(tela), linha(tela)));
        // The vantagem/desconto popup opens for the folha selected on the line above.
        CadVantagemDesconto popup = abrir(tela, "jBtNovaVantagemDesconto", CadVantagemDesconto.class);
        // Code 900001 feeds the vantagens column and 900003 the descontos column, as the asserts
        // below expect.
        lancar(popup, "900001", "1000,00");
        lancar(popup, "900003", "150,50");
        clicar(popup, "jBtFechar");
        // The totals are read only after the popup has closed and the event queue has drained, so
        // the table shows the reloaded folha.
        esperarFechar(popup);

        naEDT(() -> {
            JTable t = tela.getMasterTable();
            int l = linha(tela);
            assertEquals(0, new BigDecimal("1000.00").compareTo((BigDecimal) t.getValueAt(l, 6)));
            assertEquals(0, new BigDecimal("150.50").compareTo((BigDecimal) t.getValueAt(l, 7)));
            // Column 8 is vantagens minus descontos: 1000.00 − 150.50 = 849.50.
            assertEquals(0, new BigDecimal("849.50").compareTo((BigDecimal) t.getValueAt(l, 8)));
        });
        // Exactly two holds because t1 made this folha with no postings, and t5, which adds more,
        // runs later.
        assertEquals(2, folha(tela).getVantagemDescontoList().size());
        fechar(tela);
    }

    @Test
    public void t3_relatorioDoMesMostraAFolha() throws Exception {
        // An unshown frame that serves only as RelGeral's parent.
        JFrame frame = new JFrame();
        // A one-slot array lets the lambda hand the dialog out while the local stays effectively
        // final.
        RelGeral[] rel = new RelGeral[1];
        naEDT(() -> {
            rel[0] = new RelGeral(frame, "relFolhaPagamento", "relFolhaPagamento");
            ((JComboBox) campo(rel[0], "jCBCompetencia")).setSelectedItem("01/2014");
            ((AbstractButton) campo(rel[0], "jBVisualizar")).doClick();
        });
        JRViewer viewer = null;
        // The viewer shows in a frame of its own, so every showing frame is searched. The viewer
        // == null test stops the search after the first hit, and that frame is disposed so it does
        // not stay open.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && viewer == null) {
                viewer = procurar(f, JRViewer.class);
                if (viewer != null) {
                    f.dispose();
                }
            }
        }
        // The report dialog is closed before the asserts, so it is closed even when one of them
        // fails.
        clicar(rel[0], "jBtFechar");
        assertNotNull("O relatório não abriu.", viewer);
        // JRViewer keeps its controller in the private field viewerContext; reflection reaches it
        // to get the JasperPrint on display.
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        JasperPrint print = ((JRViewerController) contexto.get(viewer)).getJasperPrint();
        StringBuilder textos = new StringBuilder();
        // Only page 0 is searched. Each text element is followed by '|', so a run of adjacent
        // elements becomes one searchable string.
        for (JRPrintElement e : print.getPages().get(0).getElements()) {
            if (e instanceof JRPrintText) {
                textos.append(((JRPrintText) e).getFullText()).append('|');
            }
        }
        assertTrue(textos.toString(), textos.indexOf("Folha de Pagamento - 1/2014|") != -1);
        // The surrounding pipes make each part match a whole element: name, CPF, matrícula and
        // cargo name must be consecutive texts.
        assertTrue(textos.toString(), textos.indexOf("|" + NOME + "|60606060606|FOLHA6|Cargo Folha Seis|") != -1);
    }

    /** A value the database refuses (too large for its column) is reported and rolled back. */
    @Test
    public void t4_valorRecusadoPeloBancoInforma() {
        CadFolhaPagamento tela = abrirTela();
        naEDT(() -> tela.getMasterTable().setRowSelectionInterval(linha(tela), linha(tela)));
        CadVantagemDesconto popup = abrir(tela, "jBtNovaVantagemDesconto", CadVantagemDesconto.class);
        // The save runs inside the same event-thread block, so the message field is already set
        // when the block returns.
        naEDT(() -> {
            ((AbstractButton) campo(popup, "jBtNovo")).doClick();
            selecionarCodigo(popup, "900002");
            texto(popup, "jTFValor", "12345678901234567890123");
            ((AbstractButton) campo(popup, "jBtSalvar")).doClick();
        });
        assertEquals("Não foi possível efetivar operação.", ((JTextComponent) campo(popup, "jTFMensagem")).getText());
        VantagemDescontoController controller = (VantagemDescontoController) campo(popup, "controller");
        // An inactive transaction shows that the failed save was rolled back and that the popup's
        // controller holds no open transaction.
        assertFalse(controller.getEntityManager().getTransaction().isActive());
        clicar(popup, "jBtFechar");
        esperarFechar(popup);
        fechar(tela);
    }

    /** Remover, then Novo and Salvar: the new entry is saved and the removal is dropped. */
    @Test
    public void t5_novoDepoisDeRemoverSalvaONovo() {
        CadFolhaPagamento tela = abrirTela();
        naEDT(() -> tela.getMasterTable().setRowSelectionInterval(linha(tela), linha(tela)));
        CadVantagemDesconto popup = abrir(tela, "jBtNovaVantagemDesconto", CadVantagemDesconto.class);
        // 900002 is saved first and then removed through Remover before the next Novo.
        lancar(popup, "900002", "10,00");
        clicar(popup, "jBtRemover");
        lancar(popup, "900004", "20,00");
        clicar(popup, "jBtFechar");
        esperarFechar(popup);

        List<VantagemDesconto> lancamentos = folha(tela).getVantagemDescontoList();
        // Finding 900002 as well confirms that the removal was not carried out by the save that
        // followed Novo.
        assertTrue(lancamentos.stream().anyMatch(vd -> vd.getCodigoVantagemDesconto().getNumero().equals("900002")));
        assertTrue(lancamentos.stream().anyMatch(vd -> vd.getCodigoVantagemDesconto().getNumero().equals("900004")));
        fechar(tela);
    }

    /** Mended rule: a folha without servidor or tipo gets the validation messages, not an NPE. */
    @Test
    public void folhaSemServidorOuTipoDaMensagemDeValidacao() {
        // The controller is used directly, with no screen. The folha has only a month and a year,
        // so servidor and tipo are both missing.
        FolhaPagamentoController controller = new FolhaPagamentoController();
        FolhaPagamento folha = new FolhaPagamento();
        folha.setMesFolha(1);
        folha.setAnoFolha(2014);
        controller.setFolhaPagamento(folha);
        controller.initialize();
        String erros = controller.validateEntity();
        assertTrue(erros, erros.contains("O servidor é de preenchimento obrigatório."));
        assertTrue(erros, erros.contains("O tipo de folha é de preenchimento obrigatório."));

        // Setting only the servidor removes its message while the tipo one stays, so each check is
        // made on its own.
        folha.setServidor(servidor);
        erros = controller.validateEntity();
        assertFalse(erros, erros.contains("O servidor é de preenchimento obrigatório."));
        assertTrue(erros, erros.contains("O tipo de folha é de preenchimento obrigatório."));
        // EntityTransaction.rollback throws IllegalStateException when no transaction is active,
        // so this line also requires the controller to hold one open here.
        controller.getEntityManager().getTransaction().rollback();
    }

    /** A vantagem/desconto without a code gets the validation message, not an NPE. */
    @Test
    public void vantagemSemCodigoDaMensagemDeValidacao() {
        VantagemDescontoController controller = new VantagemDescontoController();
        VantagemDesconto vd = new VantagemDesconto();
        vd.setValor(new BigDecimal("10.00"));
        controller.setVantagemDesconto(vd);
        // Equality rather than contains: the result must be exactly this one line, trailing
        // newline included. Valor 10.00 is set, leaving the code as the only missing value.
        assertEquals("Atenção! Código da vantangem ou desconto e obrigatório.\n", controller.validateEntity());
    }

    /**
     * The competência of the folha decides its removal, not its month: a folha of December 2013
     * entered in 1/2014 is removed; one entered in 12/2013 is refused and stays after the next save.
     */
    @Test
    public void remocaoDaFolhaPelaCompetencia() throws Exception {
        FolhaPagamentoController controller = new FolhaPagamentoController();
        // The first folha keeps whatever competência initialize gave it. salvarTransacao returning
        // null means the removal went through, and folhaGravada then finds nothing.
        FolhaPagamento atrasada = folhaDeDezembro(controller);
        controller.salvar();
        controller.remover();
        assertNull(controller.salvarTransacao());
        assertNull(folhaGravada(atrasada.getId()));

        FolhaPagamento anterior = folhaDeDezembro(controller);
        // These are set after folhaDeDezembro has already called initialize.
        anterior.setAnoReferencia((short) 2013);
        anterior.setMesReferencia((short) 12);
        controller.salvar();
        controller.remover();
        assertEquals("Atenção! Você não pode excluir uma folha de pagamento cadastrada na competência anterior.", controller.salvarTransacao());
        // The next salvar on the same controller must leave the refused folha in place, which the
        // fresh read below checks.
        controller.salvar();
        assertNotNull(folhaGravada(anterior.getId()));

        // The controller refuses this removal, so the row is deleted directly. Since this method
        // runs before t1 in name order, no folha of NOME is left for t1 to find.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        em.remove(em.find(FolhaPagamento.class, anterior.getId()));
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Servidor and cargo are looked up through the controller's EntityManager because the static
     * copies came from the closed setup EntityManager and are detached. The folha's own month is
     * December 2013, apart from its competência fields.
     */
    private static FolhaPagamento folhaDeDezembro(FolhaPagamentoController controller) {
        EntityManager em = controller.getEntityManager();
        FolhaPagamento folha = new FolhaPagamento();
        folha.setMesFolha(12);
        folha.setAnoFolha(2013);
        folha.setServidor(em.find(Servidor.class, servidor.getId()));
        folha.setCargo(em.find(Cargo.class, cargo.getId()));
        folha.setTipoFolha(em.createQuery("from TipoFolha order by id", TipoFolha.class).setMaxResults(1).getSingleResult());
        folha.setFonteRecurso(em.createQuery("from TipoFonteRecurso order by id", TipoFonteRecurso.class).setMaxResults(1).getSingleResult());
        folha.setCargaHoraria(40);
        folha.setBcContribPrevidenciaria(new BigDecimal("1000.00"));
        folha.setBcImpostoRenda(new BigDecimal("1000.00"));
        controller.setFolhaPagamento(folha);
        controller.initialize();
        return folha;
    }

    /**
     * A new EntityManager reads the row, so the controller's persistence context plays no part;
     * null means there is no row with this id.
     */
    private static FolhaPagamento folhaGravada(int id) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        FolhaPagamento folha = em.find(FolhaPagamento.class, id);
        em.close();
        return folha;
    }

    /** Mended rule: a value left empty (mandatory code with a justification) counts as nothing. */
    @Test
    public void valorVazioNaoEntraNosTotais() {
        FolhaPagamento folha = new FolhaPagamento();
        // Only the first entry has a value; the two null entries, of types 1 and 2, must add
        // nothing to either total.
        folha.setVantagemDescontoList(Arrays.asList(lancamento(1, "1000.00"), lancamento(1, null), lancamento(2, null)));
        // assertEquals uses BigDecimal.equals, so scale matters: vantagens must be 1000.00 with
        // two decimals and descontos exactly BigDecimal.ZERO, scale 0. The liquid value is then
        // 1000.00 − 0.
        assertEquals(new BigDecimal("1000.00"), folha.getTotalVantagens());
        assertEquals(BigDecimal.ZERO, folha.getTotalDescontos());
        assertEquals(new BigDecimal("1000.00"), folha.getRemuneracaoLiquida());
    }

    /**
     * Builds unpersisted entities with only the code's type and the valor set.
     */
    private static VantagemDesconto lancamento(int tipo, String valor) {
        CodigoVantagemDesconto codigo = new CodigoVantagemDesconto();
        codigo.setTipoVantagemDesconto((short) tipo);
        VantagemDesconto vd = new VantagemDesconto();
        vd.setCodigoVantagemDesconto(codigo);
        vd.setValor(valor == null ? null : new BigDecimal(valor));
        return vd;
    }

    /** Opens the screen as the menu does, but in a modeless dialog so the test keeps running. */
    private static CadFolhaPagamento abrirTela() {
        // A one-slot array carries the screen out of the event-thread block.
        CadFolhaPagamento[] tela = new CadFolhaPagamento[1];
        naEDT(() -> {
            JDialog dialog = new JDialog();
            tela[0] = new CadFolhaPagamento(dialog);
            UtilsSagres.showJDialog(tela[0], dialog, CadFolhaPagamentoTest.class);
        });
        return tela[0];
    }

    private static void fechar(CadFolhaPagamento tela) {
        clicar(tela, "jBtFechar");
    }

    /** Clicks a button that opens a modal popup and returns the popup's panel once it shows. */
    private static <T> T abrir(Object tela, String botao, Class<T> classe) {
        // invokeLater rather than a waiting call: the click opens a modal dialog, and showing it
        // blocks the event-thread call until it closes, so a waiting call would never return.
        EventQueue.invokeLater(() -> ((AbstractButton) campo(tela, botao)).doClick());
        // Polls up to 300 times at 100 ms, about 30 seconds, matching a showing JDialog by the
        // class of its content pane.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && classe.isInstance(((JDialog) w).getContentPane())) {
                    return classe.cast(((JDialog) w).getContentPane());
                }
            }
            pausa(100);
        }
        throw new AssertionError(classe.getSimpleName() + " não abriu.");
    }

    private static void salvarEFechar(CadFolhaPagamentoPopUp popup) {
        clicar(popup, "jBtSalvar");
        // The exact success text is required before Fechar; any other message fails the test with
        // the popup still open.
        assertEquals("Transação concluída com sucesso.", ((JTextComponent) campo(popup, "jTFMensagem")).getText());
        clicar(popup, "jBtFechar");
        esperarFechar(popup);
    }

    private static void lancar(CadVantagemDesconto popup, String codigo, String valor) {
        naEDT(() -> {
            ((AbstractButton) campo(popup, "jBtNovo")).doClick();
            // Novo, code, value and Salvar come in the order a user follows, all in one
            // event-thread block.
            selecionarCodigo(popup, codigo);
            texto(popup, "jTFValor", valor);
            ((AbstractButton) campo(popup, "jBtSalvar")).doClick();
        });
        // Read after the block, once the save has set the message.
        assertEquals("Transação concluída com sucesso.", ((JTextComponent) campo(popup, "jTFMensagem")).getText());
    }

    private static void selecionarCodigo(CadVantagemDesconto popup, String codigo) {
        // Matches on getNumero. There is no break, so the last matching item wins, and with no
        // match the selection is left unchanged.
        JComboBox combo = (JComboBox) campo(popup, "jCCodigoVantagemDesconto");
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (codigo.equals(((CodigoVantagemDesconto) combo.getItemAt(i)).getNumero())) {
                combo.setSelectedIndex(i);
            }
        }
    }

    /** Waits until the popup's modal dialog is gone and the screen has reloaded after it. */
    private static void esperarFechar(Component popup) {
        // Gives up after about 30 seconds even if the popup is still showing, without failing.
        for (int i = 0; i < 300 && popup.isShowing(); i++) {
            pausa(100);
        }
        // An empty block on the event thread runs after the events already queued there, so the
        // screen's work on closing is done when this returns.
        naEDT(() -> { });
    }

    /** The row of the folha made here, read on the EDT: the table's bindings load lazy rows as it paints. */
    private static int linha(CadFolhaPagamento tela) {
        // A value of -1 means not found; the loop stops at the first row whose column 0 equals
        // NOME.
        int[] linha = {-1};
        naEDT(() -> {
            JTable t = tela.getMasterTable();
            for (int i = 0; i < t.getRowCount() && linha[0] == -1; i++) {
                if (NOME.equals(t.getValueAt(i, 0))) {
                    linha[0] = i;
                }
            }
        });
        return linha[0];
    }

    @SuppressWarnings("unchecked")
    private static FolhaPagamento folha(CadFolhaPagamento tela) {
        List<FolhaPagamento> lista = (List<FolhaPagamento>) campo(tela, "listFolha");
        // linha gives a view index. convertRowIndexToModel maps it through any sorting to a model
        // index, which is then used as the index into the screen's listFolha.
        return lista.get(tela.getMasterTable().convertRowIndexToModel(linha(tela)));
    }

    private static void texto(Object tela, String nome, String valor) {
        ((JTextComponent) campo(tela, nome)).setText(valor);
    }

    private static <T> T procurar(Container c, Class<T> classe) {
        // Searches depth-first in component order: each child is tested before its own children
        // are searched, and the first match anywhere is returned; null when there is none.
        for (Component filho : c.getComponents()) {
            if (classe.isInstance(filho)) {
                return classe.cast(filho);
            }
            if (filho instanceof Container) {
                T achado = procurar((Container) filho, classe);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

}
