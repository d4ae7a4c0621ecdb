/*
 * Integration tests for the Informes registries that run against a real database. Some tests drive
 * Swing screens by writing named text fields and clicking named buttons through ProgramaTeste.
 * Others call the controllers directly in the order setEntity, initialize, validateEntity, then
 * salvar, atualizar or remover, and finally salvarTransacao. Results are checked by counting rows
 * through conta. All tests share the static Principal.entityManagerFactory and
 * Principal.unidadeGestora, and two tests change the latter. Each test uses its own codes, and
 * some rows, such as the saved Cargos, stay in the database after the test ends.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.ProgramaTeste.campo;
import static br.gov.pe.tce.sagres.ProgramaTeste.clicar;
import static br.gov.pe.tce.sagres.ProgramaTeste.naEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.ProgramaTeste;
import br.gov.pe.tce.sagres.controller.CargoController;
import br.gov.pe.tce.sagres.controller.ClasseNivelFaixaController;
import br.gov.pe.tce.sagres.controller.CodigoVantagemDescontoController;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.entity.v2014.TipoEscolaridade;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.EventQueue;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Informes: Unidade Gestora, Lotação, Cargo, Classe/Nível/Faixa e Código de Vantagem ou Desconto.
 * Codes used here start with "I4" or "41".
 */
public class InformesTest {

    /**
     * JUnit runs this once, before any test in the class; every test afterwards reads
     * Principal.entityManagerFactory and Principal.unidadeGestora.
     */
    @BeforeClass
    public static void iniciar() {
        ProgramaTeste.iniciar();
    }

    /**
     * Counts rows matching a JPQL count query whose only parameter must be named "v", for example
     * conta("... WHERE l.codigo = :v", "I4L1") gives 1 after the Lotação is saved.
     */
    private static long conta(String jpql, String valor) {
        // A fresh EntityManager has no cached entities, so the count reflects what is committed
        // rather than what a controller's persistence context holds.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        try {
            // JPQL count() yields a Long, hence the cast; the finally block closes the manager
            // even when the query throws.
            return (Long) em.createQuery(jpql).setParameter("v", valor).getSingleResult();
        } finally {
            em.close();
        }
    }


    private static void escrever(Object tela, String nomeCampo, String texto) {
        // The component found under nomeCampo must be a JTextComponent, or the cast throws
        // ClassCastException inside the lambda.
        naEDT(() -> ((JTextComponent) campo(tela, nomeCampo)).setText(texto));
    }

    /**
     * Saves a Cargo with the given number and returns the same instance, so callers can attach it
     * to other entities or controllers. validateEntity must return null before salvar is reached.
     */
    private static Cargo novoCargo(CargoController controller, String numero) throws Exception {
        Cargo cargo = new Cargo();
        cargo.setNumero(numero);
        cargo.setNome("Cargo " + numero);
        // Takes the TipoEscolaridade with the lowest id; get(0) throws IndexOutOfBoundsException
        // if that table is empty.
        cargo.setTipoEscolaridade((TipoEscolaridade) controller.getEntityManager()
                .createQuery("SELECT t FROM TipoEscolaridade t order by t.id").getResultList().get(0));
        cargo.setCargaHoraria(40);
        controller.setCargo(cargo);
        controller.initialize();
        assertNull(controller.validateEntity());
        controller.salvar();
        return cargo;
    }

    /**
     * The timeout makes JUnit fail the test after 120 seconds instead of letting a blocked screen
     * hang the run.
     */
    @Test(timeout = 120000)
    public void unidadeGestoraSalvaAtualizaPrincipal() {
        // A one-element array lets the lambda store the screen it builds, because a lambda can
        // only capture effectively final locals; reading tela[0] next relies on naEDT having run
        // the lambda before it returns.
        CadCadastroGeral[] tela = new CadCadastroGeral[1];
        naEDT(() -> tela[0] = new CadCadastroGeral(new JDialog()));
        escrever(tela[0], "jTFDescricao", "UG alterada pelo teste");
        escrever(tela[0], "jTFMesInicial", "3");
        escrever(tela[0], "jTFAnoInicial", "2010");
        clicar(tela[0], "jBtSalvar");

        // First checks the in-memory UG that Principal holds, then the stored row read through a
        // new EntityManager.
        assertEquals("UG alterada pelo teste", Principal.unidadeGestora.getDescricao());
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        UnidadeGestora salva = em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora());
        assertEquals("UG alterada pelo teste", salva.getDescricao());
        // Month and year are stored as Short, so the typed texts "3" and "2010" are compared as
        // shorts; 2010 fits in a short.
        assertEquals(Short.valueOf((short) 3), salva.getMesInicial());
        assertEquals(Short.valueOf((short) 2010), salva.getAnoInicial());
        em.close();
    }

    @Test(timeout = 120000)
    public void lotacaoCriadaERemovidaPelaTela() {
        // The combo of the screen lists the UG's administrative units; one is made if none exists.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // An administrative unit is created only when the table has none, so the combo later has
        // at least one entry to select.
        if (em.createQuery("SELECT a FROM UnidadeGestoraAdm a").getResultList().isEmpty()) {
            UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
            adm.setNumeroUGAdm("I4ADM");
            adm.setDescricao("UG administrativa do teste");
            adm.setStatus(true);
            adm.setUnidadeGestora(em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora()));
            em.getTransaction().begin();
            em.persist(adm);
            em.getTransaction().commit();
        }
        em.close();

        CadLotacao[] tela = new CadLotacao[1];
        naEDT(() -> tela[0] = new CadLotacao(new JDialog()));
        clicar(tela[0], "jBtNovo");
        escrever(tela[0], "jTFCodigo", "I4L1");
        escrever(tela[0], "jTFNomeclatura", "Lotação do teste");
        // Index 0 selects the first administrative unit listed in the combo.
        naEDT(() -> ((JComboBox<?>) campo(tela[0], "jCBUnidadeGestora")).setSelectedIndex(0));
        clicar(tela[0], "jBtSalvar");
        assertEquals(1, conta("SELECT count(l) FROM Lotacao l WHERE l.codigo = :v", "I4L1"));

        naEDT(() -> {
            JTable tabela = (JTable) campo(tela[0], "masterTable");
            // Selects the row whose first column holds "I4L1"; if several rows matched, the last
            // one stays selected, and if none does, the selection is left unchanged.
            for (int i = 0; i < tabela.getRowCount(); i++) {
                if ("I4L1".equals(tabela.getValueAt(i, 0))) {
                    tabela.setRowSelectionInterval(i, i);
                }
            }
        });
        // Remover alone only marks the row; the following Salvar commits the removal, and the
        // message and count confirm it.
        clicar(tela[0], "jBtRemover");
        clicar(tela[0], "jBtSalvar");
        assertEquals("Transação concluída com sucesso.", ((JTextComponent) campo(tela[0], "jTFMensagem")).getText());
        assertEquals(0, conta("SELECT count(l) FROM Lotacao l WHERE l.codigo = :v", "I4L1"));
    }

    @Test
    public void cargoCriadoAlteradoERemovido() throws Exception {
        CargoController controller = new CargoController();
        Cargo cargo = novoCargo(controller, "I4C1");

        cargo.setNome("Cargo alterado");
        controller.setCargo(cargo);
        // The same controller that saved the Cargo is reused, so atualizar acts on the instance it
        // already manages.
        assertNull(controller.validateEntity());
        controller.atualizar();
        assertEquals(1, conta("SELECT count(c) FROM Cargo c WHERE c.nome = :v", "Cargo alterado"));

        // An empty string from verificaRemover means no reason blocks the removal; remover is then
        // committed by salvarTransacao.
        assertEquals("", controller.verificaRemover());
        controller.remover();
        controller.salvarTransacao();
        assertEquals(0, conta("SELECT count(c) FROM Cargo c WHERE c.numero = :v", "I4C1"));
    }

    @Test
    public void classeNivelFaixaDoCargo() throws Exception {
        CargoController cargoController = new CargoController();
        Cargo cargo = novoCargo(cargoController, "I4C2");

        ClasseNivelFaixaController controller = new ClasseNivelFaixaController();
        ClasseNivelFaixa cnf = new ClasseNivelFaixa();
        cnf.setCargo(cargo);
        cnf.setCodigo("41");
        cnf.setNomenclatura("Classe do teste");
        cnf.setVencimentoBase(new BigDecimal("1000.00"));
        // Reference month and year are copied from the loaded UG.
        cnf.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cnf.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        controller.setClasseNivelFaixa(cnf);
        assertNull(controller.validateEntity());
        controller.salvar();

        cnf.setNomenclatura("Classe alterada");
        assertNull(controller.validateEntity());
        controller.atualizar();
        assertEquals(1, conta("SELECT count(c) FROM ClasseNivelFaixa c WHERE c.nomenclatura = :v", "Classe alterada"));

        // A cargo with a Classe/Nível/Faixa cannot be removed.
        cargoController.setCargo(cargo);
        assertTrue(cargoController.verificaRemover().contains("possui Classe, Nível ou Faixa"));

        // Here remover returns null, and the removal takes effect only after salvarTransacao
        // commits it.
        assertNull(controller.remover());
        controller.salvarTransacao();
        assertEquals(0, conta("SELECT count(c) FROM ClasseNivelFaixa c WHERE c.nomenclatura = :v", "Classe alterada"));
    }

    @Test
    public void codigoVantagemDescontoCriadoERemovido() throws Exception {
        CodigoVantagemDescontoController controller = new CodigoVantagemDescontoController();
        CodigoVantagemDesconto cvd = new CodigoVantagemDesconto();
        cvd.setNumero("4101");
        cvd.setDescricao("Vantagem do teste");
        cvd.setTipoVantagemDesconto((short) 1);
        controller.setCodigoVantagemDesconto(cvd);
        controller.initialize();
        assertNull(controller.validateEntity());
        controller.salvar();
        assertEquals(1, conta("SELECT count(c) FROM CodigoVantagemDesconto c WHERE c.numero = :v", "4101"));

        // As the screen does: the listed row is removed and the removal committed.
        List<CodigoVantagemDesconto> lista = (List<CodigoVantagemDesconto>) controller.atualizarLista(controller.getEntityManager()
                .createQuery("SELECT c FROM CodigoVantagemDesconto c WHERE c.numero = '4101'"));
        controller.setCodigoVantagemDesconto(lista.get(0));
        // A null from validacaoRemover means the listed row may be removed.
        assertNull(controller.validacaoRemover());
        controller.remover();
        controller.salvarTransacao();
        assertEquals(0, conta("SELECT count(c) FROM CodigoVantagemDesconto c WHERE c.numero = :v", "4101"));
    }

    @Test
    public void regrasDoCodigoVantagemDesconto() throws Exception {
        CodigoVantagemDescontoController controller = new CodigoVantagemDescontoController();
        CodigoVantagemDesconto cvd = new CodigoVantagemDesconto();
        cvd.setNumero("4102");
        cvd.setDescricao("Desconto do teste");
        cvd.setTipoVantagemDesconto((short) 2);
        controller.setCodigoVantagemDesconto(cvd);
        controller.initialize();
        // Saved without calling validateEntity first; the checks below need this stored row to
        // detect the repeated code.
        controller.salvar();

        CodigoVantagemDesconto repetido = new CodigoVantagemDesconto();
        repetido.setNumero("4102");
        repetido.setDescricao("Outro");
        repetido.setTipoVantagemDesconto((short) 1);
        controller.setCodigoVantagemDesconto(repetido);
        controller.initialize();
        // repetido is never saved; validateEntity only reports against the stored "4102".
        assertTrue(controller.validateEntity().contains("não pode repetir o código"));

        repetido.setNumero("94102");
        // Changing the number makes the repeated-code message go away and brings up the rule about
        // codes starting with 9.
        assertTrue(controller.validateEntity().contains("código iniciando em \"9\""));

        repetido.setNumero(null);
        repetido.setDescricao(null);
        // Both required-field messages appear in one returned string, so validateEntity collects
        // several errors rather than stopping at the first one.
        String erros = controller.validateEntity();
        assertTrue(erros.contains("O Código da vantagem ou desconto é de preenchimento obrigatório."));
        assertTrue(erros.contains("A Descrição da vantagem ou desconto é de preenchimento obrigatório."));
        // Exactly one "4102" row remains, showing the failed validations stored nothing.
        assertEquals(1, conta("SELECT count(c) FROM CodigoVantagemDesconto c WHERE c.numero = :v", "4102"));
    }

    @Test
    public void regrasDoCargo() throws Exception {
        CargoController controller = new CargoController();
        // The stored "I4C3" is what makes the repeated number below fail.
        novoCargo(controller, "I4C3");

        Cargo repetido = new Cargo();
        repetido.setNumero("I4C3");
        repetido.setNome("");
        repetido.setCargaHoraria(40);
        controller.setCargo(repetido);
        controller.initialize();
        // repetido has no TipoEscolaridade set, which yields the third message.
        String erros = controller.validateEntity();
        assertTrue(erros.contains("Você não pode repetir o código do Cargo."));
        assertTrue(erros.contains("A descrição do cargo é um campo de preenchimento obrigatório."));
        assertTrue(erros.contains("O tipo de escolaridade do cargo é de preenchimento obrigatório."));
    }

    /** A Cargo and a CodigoVantagemDesconto equal by their code have equal hash codes. */
    @Test
    public void codigosIguaisTemHashCodeIgual() {
        Cargo c1 = new Cargo();
        Cargo c2 = new Cargo();
        c1.setNumero("I4C9");
        c2.setNumero("I4C9");
        c2.setId(5);
        // c2 alone has id 5, so equality and hashCode must depend on the number and not on the id.
        assertEquals(c1, c2);
        assertEquals(c1.hashCode(), c2.hashCode());

        CodigoVantagemDesconto v1 = new CodigoVantagemDesconto();
        CodigoVantagemDesconto v2 = new CodigoVantagemDesconto();
        v1.setNumero("4109");
        v2.setNumero("4109");
        v2.setAnoReferencia((short) 2014);
        v2.setMesReferencia((short) 1);
        // v2 alone has a reference year and month, so these do not take part in equality or the
        // hash either.
        assertEquals(v1, v2);
        assertEquals(v1.hashCode(), v2.hashCode());
    }

    /** A removal committed with Salvar, then a new record saved without Novo: it belongs to the cargo. */
    @Test(timeout = 120000)
    public void classeNivelFaixaSalvaDepoisDeUmaRemocao() throws Exception {
        Cargo cargo = novoCargo(new CargoController(), "I4C4");
        ClasseNivelFaixaController controller = new ClasseNivelFaixaController();
        ClasseNivelFaixa cnf = new ClasseNivelFaixa();
        cnf.setCargo(cargo);
        cnf.setCodigo("4402");
        cnf.setNomenclatura("Classe removida");
        cnf.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cnf.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        controller.setClasseNivelFaixa(cnf);
        // The first record is saved through the controller; the popup then opens on it.
        controller.salvar();

        CadClasseNivelFaixaPopUp popup = abrirClasseNivelFaixa(cnf, cargo);
        clicar(popup, "jBtRemover");
        // This Salvar commits only the removal; the fields are filled afterwards and saved without
        // pressing Novo.
        clicar(popup, "jBtSalvar");
        escrever(popup, "jTFCodigo", "4403");
        escrever(popup, "jTFDescricao", "Classe salva sem Novo");
        // The value is typed as the field shows it, with a comma as decimal separator.
        escrever(popup, "jTVencimentoBase", "800,00");
        clicar(popup, "jBtSalvar");
        assertEquals("Transação concluída com sucesso.", ((JTextComponent) campo(popup, "jTFMensagem")).getText());
        assertEquals(0, conta("SELECT count(c) FROM ClasseNivelFaixa c WHERE c.codigo = :v", "4402"));
        assertEquals(1, conta("SELECT count(c) FROM ClasseNivelFaixa c WHERE c.codigo = :v", "4403"));
        // Exactly one record under cargo I4C4 means the new save is tied to the cargo and does not
        // reuse the removed row.
        assertEquals(1, conta("SELECT count(c) FROM ClasseNivelFaixa c WHERE c.cargo.numero = :v", "I4C4"));
        // popup.cadCargo is the CadCargo that abrirClasseNivelFaixa built for the popup.
        ProgramaTeste.liberar(popup.cadCargo);
    }

    /** A save the database refuses (a base salary too large for its column) is reported and rolled back. */
    @Test(timeout = 120000)
    public void classeNivelFaixaRecusadaPeloBancoInforma() throws Exception {
        Cargo cargo = novoCargo(new CargoController(), "I4C5");
        // A null record opens the popup with no record loaded, for a new one under the cargo.
        CadClasseNivelFaixaPopUp popup = abrirClasseNivelFaixa(null, cargo);
        escrever(popup, "jTFCodigo", "4405");
        escrever(popup, "jTFDescricao", "Classe com vencimento grande demais");
        // A 23-digit base salary passes the screen but is refused by the database on commit.
        escrever(popup, "jTVencimentoBase", "12345678901234567890123");
        clicar(popup, "jBtSalvar");
        assertEquals("Não foi possível efetivar operação.", ((JTextComponent) campo(popup, "jTFMensagem")).getText());
        // The popup's own controller is read, so its transaction state is checked rather than that
        // of a new controller.
        ClasseNivelFaixaController controller = (ClasseNivelFaixaController) campo(popup, "controller");
        // After the failure no transaction is left active, so later saves on this controller can
        // begin a new one.
        assertFalse(controller.getEntityManager().getTransaction().isActive());
        assertEquals(0, conta("SELECT count(c) FROM ClasseNivelFaixa c WHERE c.codigo = :v", "4405"));
        ProgramaTeste.liberar(popup.cadCargo);
    }

    /**
     * Builds the popup with a new parent JDialog and a new CadCargo; the holder array works as in
     * the other tests, and the caller reads popup.cadCargo later.
     */
    private static CadClasseNivelFaixaPopUp abrirClasseNivelFaixa(ClasseNivelFaixa cnf, Cargo cargo) {
        CadClasseNivelFaixaPopUp[] popup = new CadClasseNivelFaixaPopUp[1];
        naEDT(() -> popup[0] = new CadClasseNivelFaixaPopUp(new JDialog(), cnf, cargo, new CadCargo(new JDialog())));
        return popup[0];
    }

    /** The screen opens while no Unidade Gestora is loaded. */
    @Test(timeout = 120000)
    public void lotacaoAbreSemUnidadeGestora() {
        // The UG is kept so that it can be restored after the screen has been built.
        UnidadeGestora ug = Principal.unidadeGestora;
        CadLotacao[] tela = new CadLotacao[1];
        naEDT(() -> {
            Principal.unidadeGestora = null;
            try {
                tela[0] = new CadLotacao(new JDialog());
            } finally {
                // finally restores the UG even if the constructor throws, so later tests still
                // find one loaded.
                Principal.unidadeGestora = ug;
            }
        });
        // A non-null screen shows the constructor returned normally with no UG loaded.
        assertNotNull(tela[0]);
    }

    /** With the table sorted by a column header, Novo selects the new row, not a stored one. */
    @Test(timeout = 120000)
    @SuppressWarnings("unchecked")
    public void lotacaoNovaSelecionadaNaTabelaOrdenada() {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        Lotacao existente = new Lotacao();
        existente.setCodigo("I4L2");
        existente.setNomeclatura("Lotação já gravada");
        // Uses the first administrative unit found; getSingleResult throws NoResultException when
        // there is none.
        existente.setUnidadeGestoraAdm(em.createQuery("from UnidadeGestoraAdm", UnidadeGestoraAdm.class).setMaxResults(1).getSingleResult());
        existente.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        existente.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        em.getTransaction().begin();
        em.persist(existente);
        em.getTransaction().commit();
        em.close();

        naEDT(() -> {
            CadLotacao tela = new CadLotacao(new JDialog());
            JTable tabela = (JTable) campo(tela, "masterTable");
            // Sorting by column 0 makes view row order differ from model order.
            tabela.getRowSorter().toggleSortOrder(0);
            ((AbstractButton) campo(tela, "jBtNovo")).doClick();
            List<Lotacao> lista = (List<Lotacao>) campo(tela, "listLotacao");
            // convertRowIndexToModel maps the selected view row back to the list index; an id of 0
            // marks the unsaved new row.
            assertEquals(0, lista.get(tabela.convertRowIndexToModel(tabela.getSelectedRow())).getId());
        });
    }

    @Test(timeout = 120000)
    public void unidadeGestoraSemDescricaoNaoESalva() {
        // The current description is kept to show that neither memory nor the database changes.
        String antes = Principal.unidadeGestora.getDescricao();
        CadCadastroGeral[] tela = new CadCadastroGeral[1];
        naEDT(() -> tela[0] = new CadCadastroGeral(new JDialog()));
        escrever(tela[0], "jTFDescricao", "");
        // invokeLater queues the click on the AWT event thread and returns at once, so this thread
        // is free to poll the messages below while the click is handled.
        EventQueue.invokeLater(() -> ((AbstractButton) campo(tela[0], "jBtSalvar")).doClick());

        // Messages left open by other tests are closed until this screen's one shows.
        while (!ProgramaTeste.mensagem().contains("A descrição é um campo de preenchimento obrigatório.")) {
        }
        // The in-memory UG keeps its old description after the rejected save.
        assertEquals(antes, Principal.unidadeGestora.getDescricao());
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // The stored row also keeps its old description.
        assertEquals(antes, em.find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora()).getDescricao());
        em.close();
    }
}
