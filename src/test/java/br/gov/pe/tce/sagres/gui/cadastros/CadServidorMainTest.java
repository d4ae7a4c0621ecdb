/*
 * Exercises the Servidor / Pensionista module through its controllers, called in the order its
 * screens call them, and through the screens themselves. Setup saves a servidor through a
 * ServidorController kept in a static field, and commits a cargo with its classe-nível-faixa and a
 * lotação. The tests save, change and remove servidores, históricos and dependentes, and check
 * messages for repeated, wrong, missing and earlier-competência entries, along with equality and
 * bean validation. Methods run in name order as plain strings, so t10 and t11 run before t1, and
 * t9_ before t9a to t9f.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.ProgramaTeste.campo;
import static br.gov.pe.tce.sagres.ProgramaTeste.naEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.ProgramaTeste;
import br.gov.pe.tce.sagres.controller.DependenteController;
import br.gov.pe.tce.sagres.controller.HistoricoFuncionalController;
import br.gov.pe.tce.sagres.controller.HistoricoPessoalController;
import br.gov.pe.tce.sagres.controller.ServidorController;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.entity.v2014.Dependente;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.TipoEscolaridade;
import br.gov.pe.tce.sagres.entity.v2014.TipoMovimentacao;
import br.gov.pe.tce.sagres.entity.v2014.TipoRegimePrevidenciario;
import br.gov.pe.tce.sagres.entity.v2014.TipoRegimeTrabalho;
import br.gov.pe.tce.sagres.entity.v2014.TipoRelacaoParentesco;
import br.gov.pe.tce.sagres.entity.v2014.TipoSituacaoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.TipoVinculo;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.EventQueue;
import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Predicate;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Servidor / Pensionista: each job through its controller, called as its screen calls
 * it, then the rules they rest on. t5 uses the entry that t3 saves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CadServidorMainTest {

    private static ServidorController servidorController;
    private static Servidor servidor;
    /**
     * historicoFuncional attaches this faixa and this lotação to every histórico funcional built
     * here.
     */
    private static ClasseNivelFaixa classeNivelFaixa;
    private static Lotacao lotacao;

    @BeforeClass
    public static void criarServidorCargoELotacao() throws Exception {
        ProgramaTeste.iniciar();
        // The servant of tests 2 to 8, kept managed by its controller as CadServidorMain keeps it.
        servidorController = new ServidorController();
        // Built with the controller's own EntityManager, so its UF and situação come from that
        // persistence context.
        servidor = servidor(servidorController.getEntityManager(), "SRV5B", "50505050200");
        servidorController.setServidor(servidor);
        servidorController.initialize();
        servidorController.salvar();

        // A separate EntityManager commits the cargo, then the faixa that refers to it, then the
        // lotação, all in one transaction.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        Cargo cargo = new Cargo();
        cargo.setNumero("SRV5CG");
        cargo.setNome("Cargo Servidor Cinco");
        cargo.setCargaHoraria(40);
        cargo.setTipoEscolaridade(em.find(TipoEscolaridade.class, 1));
        cargo.setUnidadeGestora(Principal.unidadeGestora);
        cargo.setAnoReferencia((short) 2014);
        cargo.setMesReferencia((short) 1);
        em.persist(cargo);
        classeNivelFaixa = new ClasseNivelFaixa();
        classeNivelFaixa.setCargo(cargo);
        classeNivelFaixa.setCodigo("SRV5CNF");
        classeNivelFaixa.setNomenclatura("Faixa Servidor Cinco");
        classeNivelFaixa.setVencimentoBase(new BigDecimal("1000"));
        classeNivelFaixa.setAnoReferencia((short) 2014);
        classeNivelFaixa.setMesReferencia((short) 1);
        em.persist(classeNivelFaixa);
        lotacao = new Lotacao();
        lotacao.setCodigo("SRV5LT");
        lotacao.setNomeclatura("Lotação Servidor Cinco");
        // The query has no ordering, so whichever UnidadeGestoraAdm comes back first is used; an
        // empty table fails setup.
        lotacao.setUnidadeGestoraAdm(em.createQuery("from UnidadeGestoraAdm", UnidadeGestoraAdm.class).setMaxResults(1).getSingleResult());
        lotacao.setAnoReferencia((short) 2014);
        lotacao.setMesReferencia((short) 1);
        em.persist(lotacao);
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void t1_servidorSalvoAlteradoERemovido() throws Exception {
        ServidorController c = new ServidorController();
        // The transaction is begun here, on the controller's EntityManager, before salvar.
        c.getEntityManager().getTransaction().begin();
        Servidor s = servidor(c.getEntityManager(), "SRV5A", "50505050110");
        // False marks a new record; it is switched to true before the edit below.
        c.setFlagAtualizacao(false);
        c.setServidor(s);
        c.initialize();
        // A null from validateEntity means no rule failed.
        assertNull(c.validateEntity());
        c.salvar();

        // Editing: flag and original CPF are set before the change, as on selecting the row.
        c.setFlagAtualizacao(true);
        c.setCpfOriginal(s.getCpf());
        s.setNome("SERVIDOR SRV5A ALTERADO");
        c.initialize();
        assertNull(c.validateEntity());
        c.atualizar();
        // Read through a new EntityManager, so this is the stored name.
        assertEquals("SERVIDOR SRV5A ALTERADO", nomeGravado(s.getId()));

        c.remover();
        // A null from concluirRemocao means the removal went through, and nomeGravado then returns
        // null because no row is left.
        assertNull(c.concluirRemocao());
        assertNull(nomeGravado(s.getId()));
    }

    @Test
    public void t2_historicoPessoalSalvoParaOServidor() throws Exception {
        HistoricoPessoalController c = new HistoricoPessoalController();
        c.getEntityManager().getTransaction().begin();
        c.setHistoricoPessoal(historicoPessoal(c, data(2014, 1, 5)));
        c.initialize();
        assertNull(c.validateEntity());
        c.salvar();
        // Exactly one, because no earlier test has added a histórico pessoal for this servidor;
        // t9_, which adds one, runs later in name order.
        assertEquals(1, new HistoricoPessoalController().listarPorServidor(servidor.getId()).size());
    }

    @Test
    public void t3_historicoFuncionalDeEntradaComAto25EVinculo5() throws Exception {
        HistoricoFuncionalController c = new HistoricoFuncionalController();
        c.getEntityManager().getTransaction().begin();
        // Vínculo numero 5, dated 2 January 2014; t5 relies on this entry staying saved and open.
        HistoricoFuncional hf = historicoFuncional(c, 5, data(2014, 1, 2));
        c.setHistoricoFuncional(hf);
        c.initialize();
        // Called after initialize and before validateEntity, matching the order in which the
        // screen calls them.
        c.definirTipoHistoricoFuncional();
        assertNull(c.validateEntity());
        c.salvar();
        // Only this histórico funcional exists for the servidor at this point, so get(0) is the
        // one just saved. The act and movement numbers checked come through act 25 in
        // historicoFuncional.
        HistoricoFuncional gravado = new HistoricoFuncionalController().listarPorServidor(servidor.getId()).get(0);
        assertEquals(25, gravado.getAtoPessoal().getNumero());
        assertEquals(Integer.valueOf(1), gravado.getTipoMovimentacao().getNumero());
    }

    @Test
    public void t4_dependenteSalvoParaOServidor() throws Exception {
        salvarDependente("DEPENDENTE SRV5B", "50505050382");
        assertTrue(new DependenteController().listarPorServidor(servidor.getId()).stream()
                .anyMatch(d -> d.getNome().equals("DEPENDENTE SRV5B")));
    }

    /** Rules of the entry: the act must be allowed for the vínculo; one open entry per vínculo. */
    @Test
    public void t5_historicoFuncionalRecusadoPelasRegras() {
        HistoricoFuncionalController c = new HistoricoFuncionalController();
        c.getEntityManager().getTransaction().begin();
        // Uses the same vínculo 5 as t3's saved entry, a day later, so the open-entry rule fires.
        c.setHistoricoFuncional(historicoFuncional(c, 5, data(2014, 1, 3)));
        c.initialize();
        c.definirTipoHistoricoFuncional();
        String erros = c.validateEntity();
        assertTrue(erros, erros.contains("já existe um histórico funcional de entrada vigente"));

        // Vínculo 1 with act 25 fails the act-for-vínculo rule instead.
        c.setHistoricoFuncional(historicoFuncional(c, 1, data(2014, 1, 3)));
        c.initialize();
        c.definirTipoHistoricoFuncional();
        erros = c.validateEntity();
        assertTrue(erros, erros.contains("O tipo de ato não é permitido para o tipo de vínculo."));
        // Rolls back the transaction begun above, so neither entry is saved.
        c.rollback();
    }

    @Test
    public void t6_servidorRecusadoPeloControlador() {
        // No transaction is begun: only validateEntity runs and nothing is saved.
        ServidorController c = new ServidorController();
        EntityManager em = c.getEntityManager();
        // Same matrícula and CPF as the setup servidor, which is already stored.
        Servidor repetido = servidor(em, "SRV5B", "50505050200");
        c.setServidor(repetido);
        c.initialize();
        assertTrue(c.validateEntity().contains("Você não pode cadastrar um servidor com cpf e matrícula repetidas."));

        Servidor pensionista = servidor(em, "SRV5P", "50505050544");
        // Situação numero 2 without an origem matrícula draws the pensionista message asserted
        // below.
        pensionista.setSituacaoFuncional(em.createQuery("from TipoSituacaoFuncional where numero = 2", TipoSituacaoFuncional.class).getSingleResult());
        c.setServidor(pensionista);
        c.initialize();
        assertTrue(c.validateEntity().startsWith("Para Servidor do tipo Pensionista é necessário preencher os campos Nome e Matrícula"));

        Servidor ativoComOrigem = servidor(em, "SRV5Q", "50505050544");
        // Situação numero 0, as servidor() sets it, together with an origem matrícula draws the
        // opposite message.
        ativoComOrigem.setMatriculaServidorOrigem("SRV5B");
        c.setServidor(ativoComOrigem);
        c.initialize();
        assertTrue(c.validateEntity().startsWith("Para Servidor do tipo diferente de Pensionista é necessário"));
    }

    /** A wrong CPF and an empty name (blank field = null) give the code's messages; nothing is saved. */
    @Test
    public void t7_telaRecusaCpfInvalidoECampoVazio() {
        CadServidorMain tela = abrirTela();
        naEDT(() -> {
            ((AbstractButton) campo(tela, "jBtNovo")).doClick();
            ((JTextComponent) campo(tela, "jTFMatricula")).setText("SRV5E");
            ((JTextComponent) campo(tela, "jTFCpf")).setText("12345678900");
            ((JTextComponent) campo(tela, "jTFNome")).setText("  ");
            ((JTextComponent) campo(tela, "jTFRg")).setText("5");
            ((JTextComponent) campo(tela, "jTFSiglaEmissor")).setText("SSP");
            ((JComboBox) campo(tela, "jCBUf")).setSelectedIndex(16);
            ((JComboBox) campo(tela, "jCBSexo")).setSelectedItem("F");
            ((JComboBox) campo(tela, "jCBSituacao")).setSelectedIndex(0);
            ((org.jdesktop.swingx.JXDatePicker) campo(tela, "jDPDataNascimento")).setDate(data(1980, 5, 10));
        });
        // invokeLater leaves this thread free to call ProgramaTeste.mensagem while the click
        // handler runs on the event thread.
        EventQueue.invokeLater(() -> ((AbstractButton) campo(tela, "jBtSalvar")).doClick());
        String mensagem = ProgramaTeste.mensagem();
        assertTrue(mensagem, mensagem.contains("O CPF informado para o servidor é inválido."));
        assertTrue(mensagem, mensagem.contains("O nome do servidor é de preenchimento obrigatório."));
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // A JPQL count returns a Long, so the expected value is 0L; an Integer 0 would not equal
        // it.
        assertEquals(0L, em.createQuery("select count(s) from Servidor s where s.matricula = 'SRV5E'").getSingleResult());
        em.close();
        // The screen's dialog was never shown; disposing it ends the screen.
        naEDT(() -> tela.getjDialogPai().dispose());
    }

    /**
     * What a popup saves through its own EntityManager shows up after recuperaSessao (LAZY list
     * still readable), and the servant stays selected.
     */
    @Test
    public void t8_recuperaSessaoMostraOQueOPopupSalvou() throws Exception {
        CadServidorMain tela = abrirTela();
        JTable master = tela.getMasterTable();
        naEDT(() -> {
            // Selects the row of the setup servidor, SRV5B, by column 0.
            for (int i = 0; i < master.getRowCount(); i++) {
                if ("SRV5B".equals(master.getValueAt(i, 0))) {
                    master.setRowSelectionInterval(i, i);
                }
            }
        });
        // Saved through a separate DependenteController and EntityManager, so the screen must
        // reload to show it.
        salvarDependente("DEPENDENTE RECARGA", "50505050463");
        naEDT(tela::recuperaSessao);
        // The selection must still be on SRV5B after the reload.
        assertEquals("SRV5B", master.getValueAt(master.getSelectedRow(), 0));
        JTable dependentes = (JTable) campo(tela, "tableDependente");
        boolean achou = false;
        for (int i = 0; i < dependentes.getRowCount(); i++) {
            // The |= keeps the flag set once any row matches.
            achou |= "DEPENDENTE RECARGA".equals(dependentes.getValueAt(i, 0));
        }
        assertTrue(achou);
        naEDT(() -> tela.getjDialogPai().dispose());
    }

    /**
     * A removal refused for a record of an earlier competência is undone: the next save through
     * the same controller commits its transaction and the record stays.
     */
    @Test
    public void t9_remocaoRecusadaNaCompetenciaAnteriorNaoEFeitaNoProximoSalvar() throws Exception {
        ServidorController sc = new ServidorController();
        sc.getEntityManager().getTransaction().begin();
        Servidor antigo = servidor(sc.getEntityManager(), "SRV5ANT", "50505050870");
        sc.setServidor(antigo);
        sc.initialize();
        // The competência is set to 12/2013 after initialize and before salvar; the histórico and
        // dependente below follow the same order.
        antigo.setAnoReferencia((short) 2013);
        antigo.setMesReferencia((short) 12);
        sc.salvar();
        sc.remover();
        assertEquals("Atenção! Você não pode excluir ou modificar um servidor cadastrado na competência anterior.", sc.concluirRemocao());
        // A further salvar through the same controller, after the refusal, must leave the servidor
        // stored.
        sc.salvar();
        // servidor() named it "SERVIDOR " plus the matrícula, which gives "SERVIDOR SRV5ANT".
        assertEquals("SERVIDOR SRV5ANT", nomeGravado(antigo.getId()));

        HistoricoPessoalController hc = new HistoricoPessoalController();
        hc.getEntityManager().getTransaction().begin();
        HistoricoPessoal hp = historicoPessoal(hc, data(2013, 12, 5));
        hc.setHistoricoPessoal(hp);
        hc.initialize();
        hp.setAnoReferencia((short) 2013);
        hp.setMesReferencia((short) 12);
        hc.salvar();
        hc.remover();
        assertEquals("Atenção! Você não pode excluir um histórico pessoal cadastrado na competência anterior.", hc.concluirRemocao());
        // The histórico goes through atualizar here, where the servidor and the dependente use
        // salvar.
        hc.atualizar();
        assertTrue(new HistoricoPessoalController().listarPorServidor(servidor.getId()).stream().anyMatch(h -> h.getId() == hp.getId()));

        DependenteController dc = new DependenteController();
        dc.getEntityManager().getTransaction().begin();
        Dependente d = dependente(dc, "DEPENDENTE ANTERIOR", "50505050950");
        d.setAnoReferencia((short) 2013);
        d.setMesReferencia((short) 12);
        dc.salvar();
        dc.remover();
        assertEquals("Atenção! Você não pode excluir ou modificar um dependente cadastrado na competência anterior.", dc.concluirRemocao());
        dc.salvar();
        assertTrue(new DependenteController().listarPorServidor(servidor.getId()).stream().anyMatch(x -> x.getId() == d.getId()));

        // The records go, so later tests see the competência as before.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // One transaction deletes all three rows. The dependente and the histórico belong to the
        // setup servidor, not to the servidor removed with them.
        em.getTransaction().begin();
        em.remove(em.find(Dependente.class, d.getId()));
        em.remove(em.find(HistoricoPessoal.class, hp.getId()));
        em.remove(em.find(Servidor.class, antigo.getId()));
        em.getTransaction().commit();
        em.close();
        // Each of the three controllers is passed to ProgramaTeste.liberar once its work is done.
        ProgramaTeste.liberar(sc);
        ProgramaTeste.liberar(hc);
        ProgramaTeste.liberar(dc);
    }

    /** merge keeps the changes made on a detached dependente, and atualizar writes them. */
    @Test
    public void t10_mergeDoDependenteMantemAlteracoes() throws Exception {
        salvarDependente("DEPENDENTE MERGE", "50505050706");
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // Loaded in an EntityManager that is closed right after, so the renamed entity is
        // detached.
        Dependente d = em.createQuery("from Dependente where nome = 'DEPENDENTE MERGE'", Dependente.class).getSingleResult();
        em.close();
        d.setNome("DEPENDENTE MERGE ALTERADO");
        DependenteController c = new DependenteController();
        c.getEntityManager().getTransaction().begin();
        c.setDependente(d);
        // merge returns the copy managed by the controller's EntityManager, and that copy must
        // carry the new name.
        assertEquals("DEPENDENTE MERGE ALTERADO", c.merge().getNome());
        c.atualizar();
        assertTrue(new DependenteController().listarPorServidor(servidor.getId()).stream()
                .anyMatch(x -> x.getNome().equals("DEPENDENTE MERGE ALTERADO")));
        ProgramaTeste.liberar(c);
    }

    /**
     * Records equal by their keys have equal hash codes, whatever their ids and transient fields;
     * the movement and bond types pass bean validation on persist.
     */
    @Test
    public void t11_igualdadeEHashCodeETiposValidados() {
        HistoricoFuncionalController c = new HistoricoFuncionalController();
        HistoricoFuncional a = historicoFuncional(c, 5, data(2014, 1, 2));
        HistoricoFuncional b = historicoFuncional(c, 5, data(2014, 1, 2));
        // a differs by its matrícula and b by id 7, yet the two must be equal and hash alike.
        a.setMatricula("SRV5B");
        b.setId(7);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());

        Dependente d1 = new Dependente();
        Dependente d2 = new Dependente();
        for (Dependente d : new Dependente[] {d1, d2}) {
            d.setNome("DEPENDENTE IGUAL");
            d.setServidor(servidor);
            d.setDataNascimento(data(2005, 2, 1));
        }
        d2.setId(9);
        // Only d2 has id 9 and a CPF; neither may take part in equals or hashCode.
        d2.setCpfDependente("50505050382");
        assertEquals(d1, d2);
        assertEquals(d1.hashCode(), d2.hashCode());

        EntityManager em = c.getEntityManager();
        em.getTransaction().begin();
        // With bean validation active, persist validates each entity and throws
        // ConstraintViolationException on a violation. The rollback leaves no rows behind.
        TipoMovimentacao movimentacao = new TipoMovimentacao(99);
        movimentacao.setDescricao("TESTE");
        em.persist(movimentacao);
        TipoVinculo vinculo = new TipoVinculo();
        vinculo.setNumero(99);
        vinculo.setDescricao("TESTE");
        em.persist(vinculo);
        em.getTransaction().rollback();
    }

    /** Fechar of a dependent screen opened without the Servidor screen closes it. */
    @Test
    public void t9a_dependenteSemTelaDeServidorFecha() {
        JDialog dialog = new JDialog();
        CadDependente[] tela = new CadDependente[1];
        naEDT(() -> {
            tela[0] = new CadDependente(dialog);
            // pack makes the dialog displayable without showing it, so isDisplayable below turns
            // false only if Fechar disposed it.
            dialog.pack();
        });
        ProgramaTeste.clicar(tela[0], "jBtFechar");
        assertFalse(dialog.isDisplayable());
    }

    /** A closed screen gives its connection back: the dependent screen opens and closes 25 times. */
    @Test
    public void t9f_telaFechadaDevolveAConexao() {
        // There is no assertion: the test fails only if opening or closing throws on some pass.
        for (int i = 0; i < 25; i++) {
            JDialog dialog = new JDialog();
            CadDependente[] tela = new CadDependente[1];
            naEDT(() -> {
                tela[0] = new CadDependente(dialog);
                dialog.pack();
            });
            ProgramaTeste.clicar(tela[0], "jBtFechar");
        }
    }

    /** Without a servidor, Novo and Salvar give the validation message. */
    @Test
    public void t9b_dependenteSemServidorRecusado() {
        JDialog dialog = new JDialog();
        CadDependente[] tela = new CadDependente[1];
        naEDT(() -> {
            // Constructed without a servidor; Novo and a name are then entered.
            tela[0] = new CadDependente(dialog);
            ((AbstractButton) campo(tela[0], "jBtNovo")).doClick();
            ((JTextComponent) campo(tela[0], "jTFNomeDependente")).setText("DEPENDENTE SEM SERVIDOR");
        });
        // invokeLater, as in t7, so that ProgramaTeste.mensagem can collect the message while the
        // click runs.
        EventQueue.invokeLater(() -> ((AbstractButton) campo(tela[0], "jBtSalvar")).doClick());
        String mensagem = ProgramaTeste.mensagem();
        assertTrue(mensagem, mensagem.contains("O servidor do dependente é de preenchimento obrigatório."));
        naEDT(dialog::dispose);
        ProgramaTeste.liberar(tela[0]);
    }

    /** Novo on a dependent being edited saves a second one; the edited one stays. */
    @Test
    public void t9c_novoDependenteNaoSobrescreveOEditado() throws Exception {
        salvarDependente("DEPENDENTE EDITADO", "50505050544");
        Dependente editado = new DependenteController().listarPorServidor(servidor.getId()).stream()
                .filter(d -> d.getNome().equals("DEPENDENTE EDITADO")).findFirst().get();
        JDialog dialog = new JDialog();
        CadDependente[] tela = new CadDependente[1];
        naEDT(() -> {
            // The screen opens on the saved dependente with the setup servidor; Novo then starts a
            // new entry.
            tela[0] = new CadDependente(dialog, editado, null, servidor);
            ((AbstractButton) campo(tela[0], "jBtNovo")).doClick();
            ((JTextComponent) campo(tela[0], "jTFNomeDependente")).setText("DEPENDENTE NOVO");
            ((JTextComponent) campo(tela[0], "jFTCPFDependente")).setText("50505050625");
            ((JXDatePicker) campo(tela[0], "jXDataNascimento")).setDate(data(2006, 3, 1));
            ((JXDatePicker) campo(tela[0], "jXDataInclusao")).setDate(data(2013, 3, 1));
            ((JComboBox) campo(tela[0], "jCBRelacaoParentesco")).setSelectedIndex(1);
            ((AbstractButton) campo(tela[0], "jBtSalvar")).doClick();
        });
        assertEquals("Transação concluída com sucesso.", ((JTextComponent) campo(tela[0], "jTFMensagem")).getText());
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        String jpql = "select count(d) from Dependente d where d.nome = :nome";
        // One row each: the edited dependente was not overwritten, and the new one was saved once.
        assertEquals(1L, em.createQuery(jpql).setParameter("nome", "DEPENDENTE EDITADO").getSingleResult());
        assertEquals(1L, em.createQuery(jpql).setParameter("nome", "DEPENDENTE NOVO").getSingleResult());
        em.close();
        naEDT(dialog::dispose);
        ProgramaTeste.liberar(tela[0]);
    }

    /** Histórico Pessoal built with no Unidade Gestora loaded and no Servidor screen; Fechar closes it. */
    @Test
    public void t9d_historicoPessoalSemUnidadeGestoraNemTelaDeServidor() {
        UnidadeGestora ug = Principal.unidadeGestora;
        JDialog dialog = new JDialog();
        CadHistoricoPessoal[] tela = new CadHistoricoPessoal[1];
        naEDT(() -> {
            // Nulled only while the constructor runs. The finally block restores it even if the
            // constructor throws, so later tests keep the unidade gestora.
            Principal.unidadeGestora = null;
            try {
                tela[0] = new CadHistoricoPessoal(dialog);
            } finally {
                Principal.unidadeGestora = ug;
            }
            dialog.pack();
        });
        ProgramaTeste.clicar(tela[0], "jBtFechar");
        assertFalse(dialog.isDisplayable());
    }

    /**
     * An entrada e saída act waits for a cargo and a vínculo: clearing it (Novo) and choosing it
     * before the vínculo give a prompt, and with both the type is resolved.
     */
    @Test
    public void t9e_atoDeEntradaESaidaEsperaCargoEVinculo() {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // Act 93 is created only when absent, committed and never removed, so later runs reuse it.
        if (em.find(TipoAtoPessoal.class, 93) == null) {
            TipoAtoPessoal ato = new TipoAtoPessoal();
            ato.setId(93);
            ato.setNumero(93);
            ato.setDescricao("Ato de entrada e saída do teste");
            ato.setTipoMovimentacao(em.createQuery("from TipoMovimentacao where numero = 3", TipoMovimentacao.class).getSingleResult());
            em.getTransaction().begin();
            em.persist(ato);
            em.getTransaction().commit();
        }
        em.close();
        JDialog dialog = new JDialog();
        CadHistoricoFuncional[] tela = new CadHistoricoFuncional[1];
        naEDT(() -> {
            tela[0] = new CadHistoricoFuncional(dialog, null, null, servidor);
            JTextComponent tipo = (JTextComponent) campo(tela[0], "jTFTipoMovimentacao");
            ((AbstractButton) campo(tela[0], "jBtNovo")).doClick();
            // Choosing act 93 with no cargo gives the cargo prompt, and the following Novo clears
            // the text to empty.
            selecionar(tela[0], "jCBTipoAto", a -> ((TipoAtoPessoal) a).getId() == 93);
            assertEquals("Escolha um cargo", tipo.getText());
            ((AbstractButton) campo(tela[0], "jBtNovo")).doClick();
            assertEquals("", tipo.getText());

            selecionar(tela[0], "jCBCargo", c -> "SRV5CG".equals(((Cargo) c).getNumero()));
            selecionar(tela[0], "jCBTipoAto", a -> ((TipoAtoPessoal) a).getId() == 93);
            // With a cargo but no vínculo, the prompt asks for the vínculo. Once vínculo 1 is
            // chosen, choosing the act again resolves it to Entrada.
            assertEquals("Escolha um tipo de vínculo", tipo.getText());
            selecionar(tela[0], "jCbTipoVinculo", v -> ((TipoVinculo) v).getNumero() == 1);
            selecionar(tela[0], "jCBTipoAto", a -> ((TipoAtoPessoal) a).getId() == 93);
            assertEquals("Entrada", tipo.getText());
            // Disposed inside the block, on the event thread.
            dialog.dispose();
        });
        ProgramaTeste.liberar(tela[0]);
    }

    private static void selecionar(Object tela, String nome, Predicate<Object> item) {
        // Selects the first item the predicate accepts and stops; if nothing matches, it fails
        // with an AssertionError naming the combo.
        JComboBox<?> combo = (JComboBox<?>) campo(tela, nome);
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (item.test(combo.getItemAt(i))) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        throw new AssertionError("Item não encontrado em " + nome);
    }

    private static CadServidorMain abrirTela() {
        CadServidorMain[] tela = new CadServidorMain[1];
        // The screen's dialog is never shown; tests work with the screen directly and dispose it
        // through getjDialogPai.
        naEDT(() -> tela[0] = new CadServidorMain(new JDialog()));
        return tela[0];
    }

    /** As CadHistoricoPessoal's Salvar fills it. */
    private static HistoricoPessoal historicoPessoal(HistoricoPessoalController c, Date data) {
        HistoricoPessoal hp = new HistoricoPessoal();
        hp.setDataAlteracao(data);
        // Reference rows are found through the controller's EntityManager, so they are managed
        // there; find returns null when an id is absent.
        hp.setTipoEscolaridade(c.getEntityManager().find(TipoEscolaridade.class, 3));
        hp.setFone("8133334444");
        // Optional text fields are set to empty strings rather than null.
        hp.setCelular("");
        hp.setLogradouro("Rua Cinco");
        hp.setNumeroLogradouro("5");
        hp.setComplemento("");
        hp.setBairro("Centro");
        hp.setMunicipio("Recife");
        hp.setUf(c.getEntityManager().find(CodigoUF.class, 17));
        hp.setCep("50000000");
        hp.setAgencia("");
        hp.setConta("");
        hp.setServidor(servidor);
        return hp;
    }

    /** As CadDependente's Salvar fills it. */
    private static void salvarDependente(String nome, String cpf) throws Exception {
        DependenteController c = new DependenteController();
        // Begins the transaction that salvar runs in, then builds, validates and saves; the
        // controller goes to ProgramaTeste.liberar afterwards.
        c.getEntityManager().getTransaction().begin();
        dependente(c, nome, cpf);
        assertNull(c.validateEntity());
        c.salvar();
        ProgramaTeste.liberar(c);
    }


    private static Dependente dependente(DependenteController c, String nome, String cpf) {
        Dependente d = new Dependente();
        // The dependente repeats the servidor's CPF and matrícula, and the controller is given the
        // servidor as well.
        d.setCpf(servidor.getCpf());
        d.setServidor(servidor);
        d.setMatricula(servidor.getMatricula());
        c.setServidor(servidor);
        d.setNome(nome);
        d.setCpfDependente(cpf);
        d.setRelacaoParentesco(c.getEntityManager().find(TipoRelacaoParentesco.class, 2));
        d.setDataNascimento(data(2005, 2, 1));
        d.setDataInclusao(data(2013, 2, 1));
        // setDependente comes before initialize, the order every controller here follows.
        c.setDependente(d);
        c.initialize();
        return d;
    }

    /** As CadHistoricoFuncional's Salvar fills it, with act 25. */
    private static HistoricoFuncional historicoFuncional(HistoricoFuncionalController c, int numeroVinculo, Date data) {
        EntityManager em = c.getEntityManager();
        TipoAtoPessoal ato = em.find(TipoAtoPessoal.class, 25);
        HistoricoFuncional hf = new HistoricoFuncional();
        hf.setServidor(servidor);
        hf.setLotacao(lotacao);
        hf.setRegimeTrabalho(em.find(TipoRegimeTrabalho.class, 1));
        hf.setRegimePrevidenciario(em.find(TipoRegimePrevidenciario.class, 1));
        // getSingleResult requires exactly one TipoVinculo with this numero.
        hf.setTipoVinculo(em.createQuery("from TipoVinculo where numero = :numero", TipoVinculo.class).setParameter("numero", numeroVinculo).getSingleResult());
        hf.setDataAlteracao(data);
        hf.setAtoPessoal(ato);
        hf.setUnidadeGestora(servidor.getUnidadeGestora());
        // The movement type is copied from the act, so before definirTipoHistoricoFuncional runs
        // it is the act's own type.
        hf.setTipoMovimentacao(ato.getTipoMovimentacao());
        hf.setClasseNivelFaixa(classeNivelFaixa);
        hf.setDescricaoOutros("");
        return hf;
    }

    private static Servidor servidor(EntityManager em, String matricula, String cpf) {
        // Not persisted here. The name is "SERVIDOR " plus the matrícula, for example "SERVIDOR
        // SRV5B" for the setup servidor, and every one gets situação numero 0.
        Servidor s = new Servidor();
        s.setMatricula(matricula);
        s.setCpf(cpf);
        s.setNome("SERVIDOR " + matricula);
        s.setRg("5");
        s.setSiglaEmissor("SSP");
        s.setUf(em.find(CodigoUF.class, 17));
        s.setDataNascimento(data(1980, 1, 1));
        s.setSexo("M");
        s.setSituacaoFuncional(em.createQuery("from TipoSituacaoFuncional where numero = 0", TipoSituacaoFuncional.class).getSingleResult());
        return s;
    }

    private static String nomeGravado(int id) {
        // A new EntityManager reads the stored row; the result is null once the row is gone.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        Servidor s = em.find(Servidor.class, id);
        em.close();
        return s == null ? null : s.getNome();
    }

    private static Date data(int ano, int mes, int dia) {
        // GregorianCalendar counts months from 0, hence mes - 1: data(2014, 1, 5) is 5 January
        // 2014 at midnight, local time.
        return new GregorianCalendar(ano, mes - 1, dia).getTime();
    }
}
