/*
 * Seeds one reference month of payroll data for the current unidade gestora through JPA, then
 * drives the validation and export screens and checks what they produce. The screens are built on
 * the EDT with naEDT, pressed with clicar, and read through campo. esperar blocks until the
 * pressed button is enabled again before the results are read. The export tests open the
 * password-protected package and check its contents: arquivos.zip, and hash.txt holding the
 * lowercase hex MD5 of that zip, one XML per exported class. State shared across tests is the
 * static principal, Principal.unidadeGestora and the rows committed once in criarMes.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.ProgramaTeste.campo;
import static br.gov.pe.tce.sagres.ProgramaTeste.clicar;
import static br.gov.pe.tce.sagres.ProgramaTeste.naEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.ProgramaTeste;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.Dependente;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoEscolaridade;
import br.gov.pe.tce.sagres.entity.v2014.TipoFolha;
import br.gov.pe.tce.sagres.entity.v2014.TipoFonteRecurso;
import br.gov.pe.tce.sagres.entity.v2014.TipoMovimentacao;
import br.gov.pe.tce.sagres.entity.v2014.TipoRegimePrevidenciario;
import br.gov.pe.tce.sagres.entity.v2014.TipoRegimeTrabalho;
import br.gov.pe.tce.sagres.entity.v2014.TipoRelacaoParentesco;
import br.gov.pe.tce.sagres.entity.v2014.TipoSituacaoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.VinculoAtoPessoal;
import br.gov.pe.tce.sagres.exportacao.Exportacao;
import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.EventQueue;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Validar dados cadastrados and Gerar Informações para o TCE, driven through their
 * screens on a month of data made here (codes start with "EXP8", CPFs with "881").
 */
public class OpeValidacaoExportacaoTest {

    /**
     * The validation test treats every criticism line that contains this CPF as the servidor's
     * own, and expects exactly one such line.
     */
    private static final String CPF_SERVIDOR = "88123456700";
    /**
     * These three names are searched for in the validation text and in the exported
     * Dependente1.xml.
     */
    private static final String DEPENDENTE_ERRADO = "DEPENDENTE EXP8 CPF ERRADO";
    private static final String DEPENDENTE_CERTO = "DEPENDENTE EXP8 CPF CERTO";
    private static final String DEPENDENTE_OUTRO_MES = "DEPENDENTE EXP8 OUTRO MES";

    /**
     * Set once in criarMes and passed to each OpeExportacao constructor.
     */
    private static Principal principal;

    /**
     * JUnit gives each test new folders here and deletes them after the test, so exports from one
     * test never meet another's files.
     */
    @Rule
    public TemporaryFolder pastas = new TemporaryFolder();

    /** One servidor with everything a correct month holds, and two dependentes: one CPF wrong. */
    @BeforeClass
    public static void criarMes() {
        // Must run first, because the code below reads Principal.unidadeGestora and
        // Principal.entityManagerFactory.
        principal = ProgramaTeste.iniciar();
        UnidadeGestora ug = Principal.unidadeGestora;
        short mes = ug.getMesReferencia(), ano = ug.getAnoReferencia();
        // GregorianCalendar months start at zero, hence mes - 1; for mes 1 and ano 2014 this is 5
        // January 2014.
        Date dia = new GregorianCalendar(ano, mes - 1, 5).getTime();
        // Every entity below goes into this one transaction, which is committed only at the end of
        // the method.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        Cargo cargo = new Cargo();
        cargo.setNumero("EXP8CG");
        cargo.setNome("Cargo Exp8");
        cargo.setCargaHoraria(40);
        // primeiro takes the row with the lowest id, so the seeded data depends on the reference
        // tables already holding rows.
        cargo.setTipoEscolaridade(primeiro(em, TipoEscolaridade.class));
        cargo.setUnidadeGestora(ug);
        cargo.setAnoReferencia(ano);
        cargo.setMesReferencia(mes);
        em.persist(cargo);
        ClasseNivelFaixa cnf = new ClasseNivelFaixa();
        cnf.setCargo(cargo);
        cnf.setCodigo("EXP8CNF");
        cnf.setNomenclatura("Classe Exp8");
        cnf.setVencimentoBase(new BigDecimal("2000.00"));
        cnf.setAnoReferencia(ano);
        cnf.setMesReferencia(mes);
        em.persist(cnf);
        Lotacao lotacao = new Lotacao();
        lotacao.setCodigo("EXP8LT");
        lotacao.setNomeclatura("Lotação Exp8");
        lotacao.setUnidadeGestoraAdm(primeiro(em, UnidadeGestoraAdm.class));
        lotacao.setAnoReferencia(ano);
        lotacao.setMesReferencia(mes);
        em.persist(lotacao);
        Servidor servidor = new Servidor();
        servidor.setNome("SERVIDOR EXP8");
        servidor.setCpf(CPF_SERVIDOR);
        servidor.setMatricula("EXP8M1");
        servidor.setRg("888");
        servidor.setSiglaEmissor("SSP");
        servidor.setUf(primeiro(em, CodigoUF.class));
        // Month index 4 is May, so this is 5 May 1980.
        servidor.setDataNascimento(new GregorianCalendar(1980, 4, 5).getTime());
        servidor.setSexo("F");
        // getSingleResult throws unless exactly one TipoSituacaoFuncional has numero 0.
        servidor.setSituacaoFuncional(em.createQuery("from TipoSituacaoFuncional where numero = 0", TipoSituacaoFuncional.class).getSingleResult());
        servidor.setUnidadeGestora(ug);
        servidor.setAnoReferencia(ano);
        servidor.setMesReferencia(mes);
        em.persist(servidor);
        HistoricoPessoal hp = new HistoricoPessoal();
        hp.setServidor(servidor);
        hp.setUf(servidor.getUf());
        hp.setLogradouro("Rua Exp8");
        hp.setNumeroLogradouro("8");
        hp.setBairro("Centro");
        hp.setCep("50000000");
        hp.setMunicipio("Recife");
        hp.setTipoEscolaridade(cargo.getTipoEscolaridade());
        hp.setDataAlteracao(dia);
        hp.setAnoReferencia(ano);
        hp.setMesReferencia(mes);
        em.persist(hp);
        // An act of entrada that Principal allows for this vínculo (act 25 with vínculo 5).
        VinculoAtoPessoal vinculoAto = em.createQuery("from VinculoAtoPessoal v where v.atoPessoal.numero = 25", VinculoAtoPessoal.class).setMaxResults(1).getSingleResult();
        // Links the servidor to the lotação and classe created above, using the act and vínculo of
        // the chosen VinculoAtoPessoal.
        HistoricoFuncional hf = new HistoricoFuncional();
        hf.setServidor(servidor);
        hf.setUnidadeGestora(ug);
        hf.setAtoPessoal(vinculoAto.getAtoPessoal());
        hf.setTipoVinculo(vinculoAto.getTipoVinculo());
        hf.setTipoMovimentacao(em.createQuery("from TipoMovimentacao where numero = 1", TipoMovimentacao.class).getSingleResult());
        hf.setLotacao(lotacao);
        hf.setClasseNivelFaixa(cnf);
        hf.setRegimePrevidenciario(primeiro(em, TipoRegimePrevidenciario.class));
        hf.setRegimeTrabalho(primeiro(em, TipoRegimeTrabalho.class));
        hf.setDataAlteracao(dia);
        hf.setAnoReferencia(ano);
        hf.setMesReferencia(mes);
        em.persist(hf);
        // Both dependentes are in the reference month; the validation test expects a criticism for
        // the first and none for the second.
        em.persist(dependente(em, servidor, DEPENDENTE_ERRADO, "12345678900", mes, ano));
        em.persist(dependente(em, servidor, DEPENDENTE_CERTO, "88123456891", mes, ano));
        // Another month is neither validated nor exported.
        em.persist(dependente(em, servidor, DEPENDENTE_OUTRO_MES, "12345678900", (short) 12, (short) (ano - 1)));
        FolhaPagamento folha = new FolhaPagamento();
        folha.setServidor(servidor);
        folha.setCargo(cargo);
        folha.setUnidadeGestora(ug);
        folha.setTipoFolha(primeiro(em, TipoFolha.class));
        folha.setFonteRecurso(primeiro(em, TipoFonteRecurso.class));
        folha.setCargaHoraria(40);
        folha.setBcContribPrevidenciaria(new BigDecimal("2000.00"));
        folha.setBcImpostoRenda(new BigDecimal("1800.00"));
        // The folha month and year are ints, taken from the short competence values.
        folha.setMesFolha((int) mes);
        folha.setAnoFolha((int) ano);
        folha.setAnoReferencia(ano);
        folha.setMesReferencia(mes);
        em.persist(folha);
        VantagemDesconto vd = new VantagemDesconto();
        vd.setFolha(folha);
        // getSingleResult needs exactly one code 900001 for this year and month, or criarMes fails
        // before any test runs.
        vd.setCodigoVantagemDesconto(em.createQuery("from CodigoVantagemDesconto where numero = '900001' and anoReferencia = :a and mesReferencia = :m", CodigoVantagemDesconto.class)
                .setParameter("a", ano).setParameter("m", mes).getSingleResult());
        vd.setValor(new BigDecimal("2000.00"));
        vd.setAnoReferencia(ano);
        vd.setMesReferencia(mes);
        em.persist(vd);
        // The commit comes before any screen opens, so the screens, which open their own
        // EntityManagers, can see the rows.
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Builds JPQL from the simple class name, orders by id and keeps the first row;
     * getSingleResult throws NoResultException when the table is empty.
     */
    private static <T> T primeiro(EntityManager em, Class<T> classe) {
        return em.createQuery("from " + classe.getSimpleName() + " order by id", classe).setMaxResults(1).getSingleResult();
    }

    /**
     * Returns the dependente without persisting it. Its inclusion date is the first day of the
     * given month; for mes 12 and ano 2013 that is 1 December 2013.
     */
    private static Dependente dependente(EntityManager em, Servidor servidor, String nome, String cpf, short mes, short ano) {
        Dependente d = new Dependente();
        d.setServidor(servidor);
        d.setUnidadeGestora(Principal.unidadeGestora);
        d.setRelacaoParentesco(primeiro(em, TipoRelacaoParentesco.class));
        d.setNome(nome);
        d.setCpfDependente(cpf);
        d.setDataNascimento(new GregorianCalendar(2010, 2, 3).getTime());
        d.setDataInclusao(new GregorianCalendar(ano, mes - 1, 1).getTime());
        d.setAnoReferencia(ano);
        d.setMesReferencia(mes);
        return d;
    }


    /** Waits until the worker's done() enables the button again. */
    private static void esperar(Object tela, String botao) throws InterruptedException {
        // Polls every 100 ms with no limit of its own; the 300000 ms timeout on each test ends a
        // wait that never finishes.
        while (!((AbstractButton) campo(tela, botao)).isEnabled()) {
            Thread.sleep(100);
        }
        // The empty EDT task gives the EDT a turn after the button becomes enabled, before the
        // caller reads the screen's fields.
        naEDT(() -> { });
    }

    private static String texto(Object tela, String nome) {
        return ((JTextComponent) campo(tela, nome)).getText();
    }

    @Test(timeout = 300000)
    public void validacaoListaACriticaDoDependenteComCpfErradoENenhumaDosDadosCorretos() throws Exception {
        // A one-element array lets the lambda that runs on the EDT hand the new screen back to
        // this thread.
        OpeValidacao[] tela = new OpeValidacao[1];
        naEDT(() -> tela[0] = new OpeValidacao(new JDialog()));
        clicar(tela[0], "jBTValidar");
        esperar(tela[0], "jBTValidar");

        // split on an empty text still yields one element, so a screen with no criticisms would
        // need the label to read "Inconsistências: 1" here.
        List<String> criticas = Arrays.asList(texto(tela[0], "jTACriticas").split("\n"));
        // The result label must show the same number as the lines in the criticism area.
        assertEquals("Inconsistências: " + criticas.size(), ((JLabel) campo(tela[0], "jLBResultado")).getText());
        // Every record of the servidor's month is correct except one dependente.
        String[] doServidor = criticas.stream().filter(c -> c.contains(CPF_SERVIDOR)).toArray(String[]::new);
        assertEquals(1, doServidor.length);
        assertTrue(doServidor[0], doServidor[0].startsWith("O CPF informado para o dependente (Servidor: " + CPF_SERVIDOR + " - Nome: " + DEPENDENTE_ERRADO));
        clicar(tela[0], "jBTFechar");
    }

    @Test(timeout = 300000)
    public void exportacaoGravaOPacoteComUmXmlPorClasseEOHash() throws Exception {
        File pasta = pastas.newFolder();
        OpeExportacao[] tela = new OpeExportacao[1];
        naEDT(() -> tela[0] = new OpeExportacao(new JDialog(), principal));
        // OpeExportacao.opeExportacao holds the open screen; the end of this test checks that
        // closing the screen sets it to null.
        assertSame(tela[0], OpeExportacao.opeExportacao);
        naEDT(() -> ((JTextComponent) campo(tela[0], "jTFPasta")).setText(pasta.getPath()));
        clicar(tela[0], "jBTExportar");
        esperar(tela[0], "jBTExportar");

        // The table: every class of CLASSE_EXPORTACAO, exported, with its count.
        EntityManager em = Principal.entityManagerFactoryView.createEntityManager();
        // The expected classes are those whose indicadorExportacao is 'S', read through
        // entityManagerFactoryView.
        List<String> classes = em.createQuery("select c.nomeClasse from ClasseExportacao c where c.indicadorExportacao = 'S'", String.class).getResultList();
        em.close();
        JTable tabela = (JTable) campo(tela[0], "jTBClasses");
        Map<String, Integer> registros = new HashMap<>();
        // Each row holds the class name in column 0, the status in column 1 (must be "OK") and the
        // record count as an Integer in column 2.
        for (int l = 0; l < tabela.getRowCount(); l++) {
            assertEquals("OK", tabela.getValueAt(l, 1));
            registros.put((String) tabela.getValueAt(l, 0), (Integer) tabela.getValueAt(l, 2));
        }
        // Comparing both the row count and the set of names catches extra rows as well as missing
        // or unknown classes.
        assertEquals(classes.size(), tabela.getRowCount());
        assertEquals(new HashSet<>(classes), registros.keySet());

        // Only the package is left in the folder; it opens with the password the code holds.
        UnidadeGestora ug = Principal.unidadeGestora;
        // The package name is the UG code, then the two-digit month, then the year and "FP.zip";
        // month 1 of 2014 gives the code followed by "012014FP.zip".
        String nome = ug.getCodigoUG() + String.format("%02d", ug.getMesReferencia()) + ug.getAnoReferencia() + "FP.zip";
        // The folder must hold only the package; any XML or intermediate zip left there would fail
        // this.
        assertEquals(Arrays.asList(nome), Arrays.asList(pasta.list()));
        assertTrue(texto(tela[0], "jTALog").contains("Arquivo gerado: " + new File(pasta, nome).getAbsolutePath()));
        File aberto = pastas.newFolder();
        // zip4j opens the encrypted outer zip with the password constant that Exportacao exposes.
        new net.lingala.zip4j.ZipFile(new File(pasta, nome), Exportacao.SENHA_ZIP_EXPORTACAO.toCharArray()).extractAll(aberto.getPath());
        assertEquals(new HashSet<>(Arrays.asList("arquivos.zip", "hash.txt")), new HashSet<>(Arrays.asList(aberto.list())));
        // hash.txt must hold the MD5 of arquivos.zip as lowercase hex, two digits per byte; it is
        // trimmed before the comparison.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(aberto, "arquivos.zip").toPath()));
        StringBuilder hash = new StringBuilder();
        for (byte b : md5) {
            hash.append(String.format("%02x", b));
        }
        assertEquals(hash.toString(), new String(Files.readAllBytes(new File(aberto, "hash.txt").toPath()), StandardCharsets.ISO_8859_1).trim());

        // One XML per class (all have records this month), with as many records as the table says.
        try (ZipFile arquivos = new ZipFile(new File(aberto, "arquivos.zip"))) {
            // The entry count equals the class count, so there is one file per class and nothing
            // else.
            assertEquals(classes.size(), arquivos.size());
            for (String classe : classes) {
                // Written in ISO-8859-1 with no XML declaration.
                ZipEntry xml = arquivos.getEntry(classe + "1.xml");
                // Passing a Reader that is already decoded as ISO-8859-1 keeps the parser from
                // choosing an encoding by itself.
                Element lista = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new InputStreamReader(arquivos.getInputStream(xml), StandardCharsets.ISO_8859_1))).getDocumentElement();
                int n = 0;
                // Only element children count as records; the whitespace text nodes between them
                // are skipped.
                for (Node no = lista.getFirstChild(); no != null; no = no.getNextSibling()) {
                    n += no.getNodeType() == Node.ELEMENT_NODE ? 1 : 0;
                }
                assertEquals(classe, registros.get(classe).intValue(), n);
            }
            // The raw text is searched so the check does not depend on which XML tag holds the
            // name.
            String dependentes = new String(arquivos.getInputStream(arquivos.getEntry("Dependente1.xml")).readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(dependentes.contains(DEPENDENTE_ERRADO) && dependentes.contains(DEPENDENTE_CERTO));
            assertFalse(dependentes.contains(DEPENDENTE_OUTRO_MES));
        }

        clicar(tela[0], "jBTFechar");
        // Pressing Fechar must clear the static reference to the screen.
        assertNull(OpeExportacao.opeExportacao);
    }

    @Test(timeout = 300000)
    public void exportacaoRecusaPastaInvalidaEMostraOLogQuandoOPacoteFalha() throws Exception {
        OpeExportacao[] tela = new OpeExportacao[1];
        naEDT(() -> tela[0] = new OpeExportacao(new JDialog(), principal));
        // The click is queued and not awaited; the warning for the empty folder field is then read
        // with ProgramaTeste.mensagem().
        EventQueue.invokeLater(() -> ((AbstractButton) campo(tela[0], "jBTExportar")).doClick());
        assertEquals("Selecione a pasta onde as informações serão gravadas.", ProgramaTeste.mensagem());

        // dados.zip cannot be written where a folder of that name exists.
        File pasta = pastas.newFolder();
        // A directory named dados.zip takes the place where the export writes that file.
        assertTrue(new File(pasta, "dados.zip").mkdir());
        naEDT(() -> ((JTextComponent) campo(tela[0], "jTFPasta")).setText(pasta.getPath()));
        clicar(tela[0], "jBTExportar");
        // The error message is read before waiting for the button to be enabled again.
        assertEquals("Não foi possível gerar as informações para o TCE.\nVeja o motivo no log da exportação.", ProgramaTeste.mensagem());
        esperar(tela[0], "jBTExportar");
        assertTrue(texto(tela[0], "jTALog").contains("Não foi possível gerar o arquivo com os dados da exportação."));
        clicar(tela[0], "jBTFechar");
    }

    /** A block that cannot be written stops the export with its reason. */
    @Test(timeout = 300000)
    public void exportacaoParaQuandoUmXmlNaoPodeSerGravado() throws Exception {
        File pasta = pastas.newFolder();
        // Servidor1.xml cannot be written where a folder of that name (not empty) exists.
        assertTrue(new File(pasta, "Servidor1.xml/outro").mkdirs());
        OpeExportacao[] tela = new OpeExportacao[1];
        naEDT(() -> tela[0] = new OpeExportacao(new JDialog(), principal));
        naEDT(() -> ((JTextComponent) campo(tela[0], "jTFPasta")).setText(pasta.getPath()));
        clicar(tela[0], "jBTExportar");
        // The message names the XML that failed, after the general failure line.
        assertEquals("Não foi possível gerar as informações para o TCE.\nNão foi possível gravar o arquivo Servidor1.xml.", ProgramaTeste.mensagem());
        esperar(tela[0], "jBTExportar");
        // Only the folder is left: no package, and the XML files written before it are removed.
        assertEquals(Arrays.asList("Servidor1.xml"), Arrays.asList(pasta.list()));
        clicar(tela[0], "jBTFechar");
    }

    /**
     * CargoSimplificado and then Cargo, whose name begins the first: both files go into the package,
     * an XML already in the folder stays there and out of it, and os.name plays no part in the paths.
     */
    @Test(timeout = 300000)
    public void exportacaoEmpacotaSoOsXmlDestaExportacao() throws Exception {
        File pasta = pastas.newFolder();
        File outro = new File(pasta, "Outro1.xml");
        Files.write(outro.toPath(), "<outro/>".getBytes(StandardCharsets.ISO_8859_1));
        // These ClasseExportacao objects are never persisted; only their names are set, and
        // processar is given just these two.
        ClasseExportacao simplificado = new ClasseExportacao();
        simplificado.setNomeClasse("CargoSimplificado");
        ClasseExportacao cargo = new ClasseExportacao();
        cargo.setNomeClasse("Cargo");
        EntityManager em = Principal.entityManagerFactoryView.createEntityManager();
        // os.name is changed only while the constructor runs, and is restored both right after it
        // and in finally, in case the constructor throws.
        String sistema = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Mac OS X");
            Exportacao exportacao = new Exportacao(em, pasta, Principal.unidadeGestora);
            System.setProperty("os.name", sistema);
            exportacao.setListaTabelas(Arrays.asList(simplificado, cargo));
            // processar runs on this thread with a detached JProgressBar, without any screen.
            exportacao.processar(new JProgressBar());
        } finally {
            System.setProperty("os.name", sistema);
            // Rolls back any transaction the export left open before the EntityManager is closed.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
        // The XML that was already in the folder must still be there after the export.
        assertTrue(outro.exists());
        UnidadeGestora ug = Principal.unidadeGestora;
        String nome = ug.getCodigoUG() + String.format("%02d", ug.getMesReferencia()) + ug.getAnoReferencia() + "FP.zip";
        File aberto = pastas.newFolder();
        new net.lingala.zip4j.ZipFile(new File(pasta, nome), Exportacao.SENHA_ZIP_EXPORTACAO.toCharArray()).extractAll(aberto.getPath());
        try (ZipFile arquivos = new ZipFile(new File(aberto, "arquivos.zip"))) {
            HashSet<String> nomes = new HashSet<>();
            // Collects every entry name, so any extra file in arquivos.zip, such as Outro1.xml,
            // breaks the set equality.
            arquivos.stream().forEach(e -> nomes.add(e.getName()));
            assertEquals(new HashSet<>(Arrays.asList("CargoSimplificado1.xml", "Cargo1.xml")), nomes);
        }
    }
}
