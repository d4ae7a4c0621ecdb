/*
 * Tests the file import end to end and its helpers. A @BeforeClass starts the program, runs two
 * separate Importacao instances over the same resource folder, then opens one EntityManager that
 * every test shares and @AfterClass closes. The entity tests query the saved rows through listar
 * and unico and read the per-file counters and the inconsistency list of each run. The later tests
 * call localizarArquivo, cortar, converter and preencher directly, on temporary folders or on
 * fixed-width lines built by linha.
 */
package br.gov.pe.tce.sagres.importacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.gov.pe.tce.sagres.ProgramaTeste;
import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.entity.v2014.Dependente;
import br.gov.pe.tce.sagres.entity.v2014.FolhaPagamento;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Imports src/test/resources/importacao twice, as OpeImportacao does, on the database of the
 * started program; then the rules the import rests on.
 */
public class ImportacaoTest {

    /**
     * Goes into linhaServidor at position 22 and is part of the history code expected in
     * historicosFuncionais.
     */
    private static final String CPF1 = "31840027134";
    /**
     * Both runs are kept so the tests can compare the counters of the first run with those of the
     * repeat.
     */
    private static Importacao primeira;
    private static Importacao segunda;
    /**
     * Opened only after both imports, so every query runs against rows written by both runs.
     */
    private static EntityManager em;

    @BeforeClass
    public static void importar() throws Exception {
        // Must run first: the steps below and several tests use Principal.entityManagerFactory and
        // Principal.unidadeGestora.
        ProgramaTeste.iniciar();
        // Going through toURI keeps spaces and accents in the path; if the resource folder is
        // absent, getResource gives null and setup fails with a NullPointerException.
        File pasta = new File(ImportacaoTest.class.getResource("/importacao").toURI());
        primeira = new Importacao();
        primeira.importar(pasta);
        segunda = new Importacao();
        // Same folder again; segundaImportacaoNaoGravaNadaDuasVezes expects this run to write
        // nothing.
        segunda.importar(pasta);
        em = Principal.entityManagerFactory.createEntityManager();
    }

    @AfterClass
    public static void fechar() {
        em.close();
    }

    private static <T> List<T> listar(Class<T> classe, String condicao, Object... valores) {
        // The entity name comes from the simple class name and the condition is pasted in as
        // written; values bind to ?1, ?2 and so on, in the order given.
        Query q = em.createQuery("select e from " + classe.getSimpleName() + " e where " + condicao);
        for (int i = 0; i < valores.length; i++) {
            // JPQL positional parameters start at 1, hence i + 1.
            q.setParameter(i + 1, valores[i]);
        }
        return q.getResultList();
    }

    private static <T> T unico(Class<T> classe, String condicao, Object... valores) {
        List<T> lista = listar(classe, condicao, valores);
        // Fails unless exactly one row matches, so a row duplicated by the second import would
        // fail every test that uses unico.
        assertEquals(1, lista.size());
        return lista.get(0);
    }

    private static Importacao.ResultadoArquivo resultado(Importacao importacao, String arquivo) {
        for (Importacao.ResultadoArquivo r : importacao.getResultados()) {
            if (r.arquivo.equals(arquivo)) {
                return r;
            }
        }
        // An AssertionError naming the file makes a missing result fail the test instead of
        // returning null.
        throw new AssertionError(arquivo);
    }

    /** A line with each value at its 1-based position: linha(7, "A", 15, "B"). */
    private static String linha(Object... posicoesValores) {
        // The six-character prefix fills positions 1 to 6, so the first field a caller can place
        // is at 7. Example: linha(7, "A", 15, "B") appends A at 7, pads to 14 characters, then
        // puts B at 15.
        StringBuilder s = new StringBuilder("000001");
        for (int i = 0; i < posicoesValores.length; i += 2) {
            int inicio = (Integer) posicoesValores[i];
            // Pads only forward: if a value already reaches the next position, as in 215 "9" then
            // 216 "4x", the next value follows straight after it.
            while (s.length() < inicio - 1) {
                s.append(' ');
            }
            s.append(posicoesValores[i + 1]);
        }
        return s.toString();
    }

    private static Date data(String ddMMyyyy) throws ParseException {
        return new SimpleDateFormat("ddMMyyyy").parse(ddMMyyyy);
    }

    @Test
    public void codigosVantagemDesconto() {
        CodigoVantagemDesconto c = unico(CodigoVantagemDesconto.class, "e.numero = ?1", "IM0002");
        assertEquals("Desconto previdenciário importado", c.getDescricao());
        assertEquals(Short.valueOf((short) 2), c.getTipoVantagemDesconto());
        // Counts the lines of the first run that were saved.
        assertEquals(2, resultado(primeira, "CódigoVantagemDesconto.txt").importados);
    }

    @Test
    public void lotacoes() {
        Lotacao l = unico(Lotacao.class, "e.codigo = ?1", "IMPLOT02");
        assertEquals("Secretaria de Saúde", l.getNomeclatura());
        assertEquals("000102", l.getUnidadeGestoraAdm().getNumeroUGAdm());
        assertEquals(1, l.getMesReferencia().intValue());
    }

    @Test
    public void cargosComUmRegistroErrado() {
        Cargo c = unico(Cargo.class, "e.numero = ?1", "IMPCAR01");
        assertEquals(3, c.getTipoEscolaridade().getNumero());
        assertEquals(Integer.valueOf(40), c.getCargaHoraria());
        // A cargo belongs to the unidade gestora of the running program, not to a field of the
        // line.
        assertEquals(Principal.unidadeGestora.getIdUnidadeGestora(), c.getUnidadeGestora().getIdUnidadeGestora());
        // The rejected line is not saved at all.
        assertTrue(listar(Cargo.class, "e.numero = ?1", "IMPCAR09").isEmpty());
        Importacao.ResultadoArquivo r = resultado(primeira, "Cargos.txt");
        assertEquals(3, r.lidos);
        assertEquals(2, r.importados);
        assertEquals(1, r.inconsistentes);
        // The only inconsistency of the first import.
        assertEquals("[Arquivo Cargos.txt, linha 3: Id: Cargo IMPCAR09 - "
                + "Escolaridade mínima exigida para o cargo: código '9' não cadastrado.]", primeira.getInconsistencias().toString());
    }

    @Test
    public void classesNivelFaixa() {
        ClasseNivelFaixa c = unico(ClasseNivelFaixa.class, "e.codigo = ?1", "IMPCNF01");
        assertEquals("IMPCAR01", c.getCargo().getNumero());
        assertEquals(0, new BigDecimal("4500.00").compareTo(c.getVencimentoBase()));
    }

    @Test
    public void servidores() throws ParseException {
        Servidor s = unico(Servidor.class, "e.matricula = ?1", "IMP002");
        assertEquals("PB", s.getUf().getSigla());
        assertEquals("PE", s.getUfOrgaoClasse().getSigla());
        assertEquals(data("01121985"), s.getDataNascimento());
        assertNull(s.getTituloEleitor());
    }

    @Test
    public void dependentes() {
        Dependente d = unico(Dependente.class, "e.nome = ?1", "Pedro da Silva Importado");
        assertEquals("IMP001", d.getServidor().getMatricula());
        assertNull(d.getCpfDependente());
        assertEquals(2, d.getRelacaoParentesco().getNumero());
    }

    @Test
    public void historicosPessoais() {
        HistoricoPessoal h = unico(HistoricoPessoal.class, "e.servidor.matricula = ?1", "IMP002");
        assertEquals("João Pessoa", h.getMunicipio());
        assertEquals("PB", h.getUf().getSigla());
        assertNull(h.getBanco());
    }

    @Test
    public void historicosFuncionais() {
        HistoricoFuncional h = unico(HistoricoFuncional.class, "e.servidor.matricula = ?1", "IMP001");
        assertEquals("IMPCNF01", h.getClasseNivelFaixa().getCodigo());
        assertEquals("IMPLOT01", h.getLotacao().getCodigo());
        // Built by inicializaTransientes; the movement type by definirListaHistoricosEntrada.
        assertEquals("IMP001" + CPF1 + "2502/01/2014", h.getCodigoHistorico());
        assertEquals(Integer.valueOf(1), h.getTipoMovimentacao().getNumero());
    }

    @Test
    public void folhasPagamento() {
        FolhaPagamento f = unico(FolhaPagamento.class, "e.servidor.matricula = ?1", "IMP002");
        assertEquals("IMPCAR02", f.getCargo().getNumero());
        assertEquals(0, new BigDecimal("2500.50").compareTo(f.getBcContribPrevidenciaria()));
        assertEquals(2, f.getFonteRecurso().getNumero());
    }

    @Test
    public void vantagensDescontos() {
        assertEquals(2, listar(VantagemDesconto.class, "e.folha.servidor.matricula = ?1", "IMP001").size());
        VantagemDesconto v = unico(VantagemDesconto.class, "e.folha.servidor.matricula = ?1 and e.codigoVantagemDesconto.numero = ?2", "IMP001", "IM0002");
        assertEquals(0, new BigDecimal("495.00").compareTo(v.getValor()));
    }

    @Test
    public void segundaImportacaoNaoGravaNadaDuasVezes() {
        // Ten results, one per expected file, even when nothing new is written.
        assertEquals(10, segunda.getResultados().size());
        for (Importacao.ResultadoArquivo r : segunda.getResultados()) {
            assertEquals(r.arquivo, 0, r.importados);
            // On the repeat, every line read is counted as inconsistent.
            assertEquals(r.arquivo, r.lidos, r.inconsistentes);
        }
        assertTrue(segunda.getInconsistencias().get(0).endsWith("Registro já cadastrado."));
        // Still two servidores and three vantagens, the same as after the first run.
        assertEquals(2, listar(Servidor.class, "e.matricula like ?1", "IMP00%").size());
        assertEquals(3, listar(VantagemDesconto.class, "e.codigoVantagemDesconto.numero like ?1", "IM000%").size());
    }

    @Test
    public void arquivoAusenteEhInformadoEIgnorado() throws Exception {
        // In an empty folder every expected file is missing: each gets the situation "Não
        // encontrado" and one inconsistency, ten in all.
        File vazia = Files.createTempDirectory("importacao").toFile();
        Importacao importacao = new Importacao();
        importacao.importar(vazia);
        assertEquals("Não encontrado", resultado(importacao, "Cargos.txt").situacao);
        assertEquals(10, importacao.getInconsistencias().size());
        // delete succeeds only because the folder stayed empty.
        vazia.delete();
    }

    @Test
    public void nomeDoArquivoSemCaixaNemAcentos() throws Exception {
        File pasta = Files.createTempDirectory("importacao").toFile();
        File arquivo = new File(pasta, "HISTORICOFUNCIONAL.txt");
        arquivo.createNewFile();
        // A mixed-case, accented name must find the upper-case, unaccented file.
        assertEquals(arquivo, Importacao.localizarArquivo(pasta, "HistóricoFuncional.txt"));
        arquivo.delete();
        pasta.delete();
    }

    @Test
    public void corteEConversaoDosCampos() throws Exception {
        // 1-based inclusive positions; a short line is padded; blank is null.
        assertEquals("AB", Importacao.cortar("000001AB  ", 7, 10));
        // "000001AB" has 8 characters, so positions 9 to 20 are all padding, which is blank and so
        // null.
        assertNull(Importacao.cortar("000001AB", 9, 20));
        assertEquals(data("29022012"), Importacao.converter("29022012", Date.class));
        // Brazilian format: a dot between thousands and a comma before decimals.
        assertEquals(new BigDecimal("1234.56"), Importacao.converter("1.234,56", BigDecimal.class));
        assertEquals(Short.valueOf((short) 3), Importacao.converter("3", Short.class));
        // An impossible day, a cut-off date and a non-numeric integer: converter must throw on
        // each instead of rolling over or truncating, or fail is reached.
        String[][] invalidos = {{"30022014", "date"}, {"2014-01-", "date"}, {"4x", "int"}};
        for (String[] invalido : invalidos) {
            try {
                // The second entry picks the target type.
                Importacao.converter(invalido[0], invalido[1].equals("int") ? Integer.class : Date.class);
                fail(invalido[0]);
            } catch (ParseException | NumberFormatException esperado) {
            }
        }
    }

    @Test
    public void registroInconsistenteDizCampoEMotivo() throws Exception {
        Importacao importacao = new Importacao();
        // Both faults of one line are reported, so preencher gathers every reason instead of
        // stopping at the first.
        List<String> motivos = importacao.preencher(new Cargo(), linha(7, "IMPX0001", 15, "Cargo", 215, "9", 216, "4x"));
        assertTrue(motivos.contains("Carga horária Semanal: valor inválido '4x'."));
        assertTrue(motivos.contains("Escolaridade mínima exigida para o cargo: código '9' não cadastrado."));
        // Bean Validation: an empty required field.
        motivos = importacao.preencher(new Cargo(), linha(7, "IMPX0002", 215, "1", 216, "040"));
        // With a valid escolaridade and carga, only the empty required description remains,
        // reported through Bean Validation.
        assertEquals("[A descrição do cargo é um campo de preenchimento obrigatório.]", motivos.toString());
        // The Importacao was only used through preencher, never importar, so its EntityManager is
        // closed here.
        importacao.getEntityManager().close();
    }

    @Test
    public void servidorComDuasUFsEUFOpcional() throws Exception {
        Importacao importacao = new Importacao();
        Servidor s = new Servidor();
        // estadoOrgaoClasse XX is not found, and its mapping does not make the record inconsistent.
        assertTrue(importacao.preencher(s, linhaServidor("PE")).isEmpty());
        // The filled fields are read directly rather than through getters.
        assertEquals("PE", s.uf.getSigla());
        assertNull(s.ufOrgaoClasse);
        // An unknown state code is reported with the label of its field and the value read.
        List<String> motivos = importacao.preencher(new Servidor(), linhaServidor("ZZ"));
        assertEquals("[CodigoUF não encontrado(a) para Estado do órgão emissor de RG = 'ZZ'.]", motivos.toString());
        importacao.getEntityManager().close();
    }

    private static String linhaServidor(String estado) {
        // Only the positions these tests need are filled; "XX" at 200 is the estadoOrgaoClasse
        // that is never found.
        return linha(7, "IMPX01", 22, CPF1, 33, "1", 48, "SDS", 63, estado, 65, "Nome", 145, "01011990M", 169, "0", 200, "XX");
    }
}
