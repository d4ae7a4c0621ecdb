/*
 * importar asks the database which ClasseImportacao rows to process, and for each one
 * importarArquivo turns the class name into a file name, finds that file in the folder regardless
 * of case and accents, and feeds every line to a new entity through preencher. preencher walks the
 * entity's declared fields by reflection, cuts and converts the annotated positions, resolves code
 * references through buscarMapeamento and multi-key references through Grupo and buscar, then runs
 * bean validation and the duplicate query. The result and message lists and the lookup cache
 * accumulate across files on the instance's single EntityManager, which importar closes at the
 * end.
 */
package br.gov.pe.tce.sagres.importacao;

import br.gov.pe.tce.sagres.controller.HistoricoFuncionalController;
import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.entity.v2014.EntityTCE;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.log4j.Logger;

/**
 * Reads the month's intermediate files (fixed-width text, ISO-8859-1) from a folder into the UG
 * database, one file per ClasseImportacao flagged 'S', in ascending ordemImportacao. The positions
 * of each field come from the annotations on the entity. An inconsistent record is listed and not
 * saved; the others are saved in one transaction per file. One instance serves one import.
 */
public class Importacao extends ControllerTCE<EntityTCE> {

    private static final Logger log = Logger.getLogger(Importacao.class);
    // File names as the rest of the program labels them; compared without case or accents.
    private static final Map<String, String> ARQUIVOS = new HashMap<String, String>();

    static {
        // Classes absent from this map fall back to the class name plus ".txt"; because the lookup
        // ignores case and accents, "CódigoVantagemDesconto.txt" also matches a file named
        // "CodigoVantagemDesconto.txt".
        ARQUIVOS.put("CodigoVantagemDesconto", "CódigoVantagemDesconto.txt");
        ARQUIVOS.put("Lotacao", "Lotacao.txt");
        ARQUIVOS.put("Cargo", "Cargos.txt");
        ARQUIVOS.put("ClasseNivelFaixa", "ClasseNivelFaixa.txt");
        ARQUIVOS.put("Servidor", "ServidoresPensionistas.txt");
        ARQUIVOS.put("HistoricoPessoal", "HistóricoPessoal.txt");
        ARQUIVOS.put("HistoricoFuncional", "HistóricoFuncional.txt");
        ARQUIVOS.put("Dependente", "Dependentes.txt");
        ARQUIVOS.put("FolhaPagamento", "FolhaPagamento.txt");
        ARQUIVOS.put("VantagemDesconto", "VantagemDesconto.txt");
    }

    /**
     * One entry per file attempted, in import order, including files that were not found.
     */
    private final List<ResultadoArquivo> resultados = new ArrayList<ResultadoArquivo>();
    /**
     * Messages of every file of the import, in the order they were found.
     */
    private final List<String> inconsistencias = new ArrayList<String>();
    // Code tables found by MapeamentoDireto, by class and value.
    private final Map<String, Object> cache = new HashMap<String, Object>();

    /** Records read, saved and inconsistent of one file. */
    public static class ResultadoArquivo {

        public final String arquivo;
        /**
         * Set by importarArquivo to "Não encontrado", "Importado" or "Não importado"; stays null
         * if a checked exception ends the file.
         */
        public String situacao;
        public int lidos;
        public int importados;
        public int inconsistentes;

        ResultadoArquivo(String arquivo) {
            this.arquivo = arquivo;
        }
    }

    /** The AtributoChave values that find one row of classeAlvo. */
    private static class Grupo {

        Class<?> classeAlvo;
        /**
         * Insertion order follows the fields, and buscar numbers its parameters in that order.
         */
        Map<String, Object> valores = new LinkedHashMap<String, Object>();
        /**
         * Builds the "campo = 'texto'" list shown when the group's row is not found.
         */
        StringBuilder descricao = new StringBuilder();
    }

    public Importacao() {
        // Every file, lookup and transaction of this import shares this one EntityManager.
        super(Principal.entityManagerFactory.createEntityManager());
    }

    /**
     * Imports every file of the folder, then sets the movement type and entry record of the
     * imported histórico funcional rows. Closes the EntityManager.
     */
    public void importar(File pasta) throws Exception {
        // The EntityManager is closed even when a file throws; the exception then leaves importar.
        try {
            // Only classes flagged 'S', in ascending ordemImportacao; each file commits before the
            // next starts, so a later file's lookups see the rows of earlier ones.
            List<ClasseImportacao> classes = getEntityManager().createQuery(
                    "select c from ClasseImportacao c where c.indicadorImportacao = :indicador order by c.ordemImportacao")
                    .setParameter("indicador", "S").getResultList();
            for (ClasseImportacao classe : classes) {
                importarArquivo(pasta, classe.getNome());
            }
        } finally {
            getEntityManager().close();
        }
        // Reached only when every file ended without an exception, after this instance's
        // EntityManager is closed.
        new HistoricoFuncionalController().definirListaHistoricosEntrada();
    }

    public List<ResultadoArquivo> getResultados() {
        return resultados;
    }

    public List<String> getInconsistencias() {
        return inconsistencias;
    }

    private void importarArquivo(File pasta, String nomeClasse) throws Exception {
        // The file name is recorded in the results before the search, so a missing file still
        // appears there.
        String nomeArquivo = ARQUIVOS.containsKey(nomeClasse) ? ARQUIVOS.get(nomeClasse) : nomeClasse + ".txt";
        ResultadoArquivo resultado = new ResultadoArquivo(nomeArquivo);
        resultados.add(resultado);
        File arquivo = localizarArquivo(pasta, nomeArquivo);
        // A missing file adds one message and returns before any transaction is opened.
        if (arquivo == null) {
            resultado.situacao = "Não encontrado";
            inconsistencias.add("Arquivo " + nomeArquivo + " não encontrado na pasta " + pasta.getPath() + ".");
            return;
        }
        // An unknown class name throws ClassNotFoundException, a checked exception that ends the
        // whole import.
        Class<?> classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + nomeClasse);
        // ISO-8859-1 maps every byte to a character, so decoding itself cannot fail; the whole
        // file is held in memory.
        List<String> linhas = Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1);
        // One transaction per file: a RuntimeException anywhere in the loop rolls back every
        // record of this file, including those already flushed.
        getEntityManager().getTransaction().begin();
        try {
            // n is 1-based so messages carry the file's line number; blank lines are skipped and
            // not counted as read, but still advance n.
            for (int n = 1; n <= linhas.size(); n++) {
                String linha = linhas.get(n - 1);
                if (linha.trim().isEmpty()) {
                    continue;
                }
                resultado.lidos++;
                // Needs an accessible no-argument constructor; reflective failures are checked
                // exceptions and propagate to the caller.
                EntityTCE entidade = (EntityTCE) classe.getDeclaredConstructor().newInstance();
                List<String> motivos = preencher(entidade, linha);
                if (motivos.isEmpty()) {
                    getEntityManager().persist(entidade);
                    resultado.importados++;
                } else {
                    resultado.inconsistentes++;
                    for (String motivo : motivos) {
                        // A record with two problems yields two messages with the same file, line
                        // and identifier prefix.
                        inconsistencias.add("Arquivo " + arquivo.getName() + ", linha " + n + ": "
                                + entidade.montaIdentificadorRegistro(linha).trim() + " - " + motivo);
                    }
                }
                // Keeps the persistence context small on large files.
                if (n % 500 == 0) {
                    // Flush before clear so pending inserts reach the database; the cache goes
                    // too, because clear() detaches the entities it holds.
                    getEntityManager().flush();
                    getEntityManager().clear();
                    cache.clear();
                }
            }
            getEntityManager().getTransaction().commit();
            resultado.situacao = "Importado";
        } catch (RuntimeException ex) {
            log.error(getClass().getName() + " - arquivo " + arquivo.getName(), ex);
            if (getEntityManager().getTransaction().isActive()) {
                getEntityManager().getTransaction().rollback();
            }
            // Clearing drops the entities persisted before the failure, so they are not written by
            // the next file's transaction.
            getEntityManager().clear();
            cache.clear();
            // importados goes to 0 because the rollback discarded those rows; lidos and
            // inconsistentes keep their counts.
            resultado.importados = 0;
            resultado.situacao = "Não importado";
            inconsistencias.add("Arquivo " + arquivo.getName() + " não importado: " + ex.getMessage());
        }
    }

    /**
     * Returns the first plain file whose name matches ignoring case and accents; when two names
     * differ only by those, the winner depends on listFiles's order. listFiles gives null when
     * pasta is not a readable directory, which yields null here just as no match does.
     */
    static File localizarArquivo(File pasta, String nomeArquivo) {
        File[] arquivos = pasta.listFiles();
        if (arquivos != null) {
            for (File arquivo : arquivos) {
                if (arquivo.isFile() && semAcentos(arquivo.getName()).equals(semAcentos(nomeArquivo))) {
                    return arquivo;
                }
            }
        }
        return null;
    }

    /**
     * NFD splits letters from their combining marks, which \p{M} removes: "HistóricoPessoal.txt"
     * becomes "historicopessoal.txt" after lowercasing.
     */
    private static String semAcentos(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /**
     * Fills the entity from the line and returns why it cannot be saved (empty when it can).
     */
    List<String> preencher(EntityTCE entidade, String linha) throws ReflectiveOperationException {
        // Problems of the line, returned instead of thrown so the caller can list them all.
        List<String> motivos = new ArrayList<String>();
        List<Grupo> grupos = new ArrayList<Grupo>();
        List<Field> indiretos = new ArrayList<Field>();
        // getDeclaredFields covers only the entity's own class, not its superclasses.
        for (Field campo : entidade.getClass().getDeclaredFields()) {
            campo.setAccessible(true);
            if (campo.getName().equals("anoReferencia")) {
                campo.set(entidade, Principal.unidadeGestora.getAnoReferencia());
            } else if (campo.getName().equals("mesReferencia")) {
                campo.set(entidade, Principal.unidadeGestora.getMesReferencia());
            } else if (campo.getType() == UnidadeGestora.class) {
                // The UG comes from this EntityManager's find rather than the global object
                // itself, and month, year and UG are set regardless of the line.
                campo.set(entidade, getEntityManager().find(UnidadeGestora.class, Principal.unidadeGestora.getIdUnidadeGestora()));
            } else if (campo.isAnnotationPresent(MapeamentoIndireto.class)) {
                // Collected for the second pass, which runs only after every key of the line has
                // been grouped.
                indiretos.add(campo);
            }
            AtributoSimples simples = campo.getAnnotation(AtributoSimples.class);
            MapeamentoDireto direto = campo.getAnnotation(MapeamentoDireto.class);
            AtributoChave chave = campo.getAnnotation(AtributoChave.class);
            int inicio = 0, fim = 0;
            String nomeCampo = null;
            Class<?> tipo = campo.getType();
            // Positions come from AtributoSimples first, then MapeamentoDireto, then
            // AtributoChave, while the key and direct handling below still apply to any of those
            // annotations present.
            if (simples != null) {
                inicio = simples.inicio();
                fim = simples.fim();
                nomeCampo = simples.nomeCampo();
            } else if (direto != null) {
                inicio = direto.inicio();
                fim = direto.fim();
                nomeCampo = direto.nomeCampo();
                // A direct mapping converts the text to the type of the lookup value, not to the
                // field's type.
                tipo = direto.typeParametroMapeamento();
            } else if (chave != null) {
                inicio = chave.inicio();
                fim = chave.fim();
                nomeCampo = chave.nomeCampo();
            }
            // Columns 1 to 6 are not read (HistoricoFuncional's placeholders at 1-1 included).
            if (inicio < 7) {
                // Fields with none of the three annotations keep inicio 0 and are skipped here as
                // well.
                continue;
            }
            String texto = cortar(linha, inicio, fim);
            Object valor = null;
            boolean valido = true;
            try {
                // A blank slice becomes null without error; unparsable numbers or dates mark the
                // field invalid.
                valor = converter(texto, tipo);
            } catch (NumberFormatException ex) {
                valido = false;
            } catch (ParseException ex) {
                valido = false;
            }
            if (!valido) {
                // Text "12A" in an Integer field gives "<nomeCampo>: valor inválido '12A'.".
                motivos.add(nomeCampo + ": valor inválido '" + texto + "'.");
            }
            if (chave != null) {
                // Invalid keys still join their group with a null value, so that group is never
                // searched and later reports not found.
                adicionarChave(grupos, chave, valor, texto);
            }
            // An invalid direct field is not looked up and carries only the invalid-value message.
            if (direto != null && valido) {
                // A blank value is never looked up and counts as not informed.
                Object alvo = valor == null ? null : buscarMapeamento(direto, valor);
                if (alvo != null) {
                    campo.set(entidade, alvo);
                } else if (direto.geraIncosistencia()) {
                    // When geraIncosistencia is false, an unresolved code leaves the field unset
                    // and the record may still be saved.
                    motivos.add(valor == null ? nomeCampo + " não informado(a)." : nomeCampo + ": código '" + texto + "' não cadastrado.");
                }
            } else if (valor != null) {
                // Simple and key fields receive the converted value directly.
                campo.set(entidade, valor);
            }
        }
        // Each MapeamentoIndireto takes the next group of its type, in declaration order.
        for (Field campo : indiretos) {
            Grupo grupo = null;
            for (Grupo g : grupos) {
                if (g.classeAlvo == campo.getType()) {
                    grupo = g;
                    break;
                }
            }
            // Removing the group lets the next field of the same type take the following one; with
            // no group found, remove(null) changes nothing and the lookup below is skipped.
            grupos.remove(grupo);
            // A group with any blank or invalid key is not searched.
            Object alvo = grupo == null || grupo.valores.containsValue(null) ? null : buscar(grupo.classeAlvo, grupo.valores);
            if (alvo != null) {
                campo.set(entidade, alvo);
            } else if (campo.getAnnotation(MapeamentoIndireto.class).geraIncosistencia()) {
                // The message is the type's simple name plus the group's description, such as "X
                // não encontrado(a) para A = '1', B = '2'.".
                motivos.add(campo.getType().getSimpleName() + " não encontrado(a) para "
                        + (grupo == null ? "" : grupo.descricao) + ".");
            }
        }
        if (!motivos.isEmpty()) {
            // Validation and duplicate check need the references; the record is rejected anyway.
            return motivos;
        }
        // Reached only when every reference resolved and no field was invalid.
        entidade.inicializaTransientes();
        // The result is split on newlines, and each line becomes a motive; null means no
        // violation.
        String violacoes = validateEntity(entidade);
        if (violacoes != null) {
            for (String violacao : violacoes.split("\n")) {
                motivos.add(violacao);
            }
            return motivos;
        }
        // The entity may supply a count query: a positive count rejects the record as already
        // registered, and a null query skips the check.
        Query existe = entidade.getNamedQuery(entidade, getEntityManager());
        if (existe != null && ((Number) existe.getSingleResult()).longValue() > 0) {
            motivos.add("Registro já cadastrado.");
        }
        return motivos;
    }

    /**
     * Adds the key to the last group of its classeAlvo; a repeated mapeamento starts a new group
     * (Servidor's two UF keys).
     */
    private static void adicionarChave(List<Grupo> grupos, AtributoChave chave, Object valor, String texto) {
        // Adds one key of a line to the groups being built for that line.
        Grupo grupo = null;
        // Keeps the last group of that class, not the first.
        for (Grupo g : grupos) {
            if (g.classeAlvo == chave.classeAlvo()) {
                grupo = g;
            }
        }
        // Servidor's first UF key fills a group; the second finds its mapeamento already present
        // and opens a new group, which the second MapeamentoIndireto field of that type then
        // takes.
        if (grupo == null || grupo.valores.containsKey(chave.mapeamento())) {
            grupo = new Grupo();
            grupo.classeAlvo = chave.classeAlvo();
            grupos.add(grupo);
        }
        grupo.valores.put(chave.mapeamento(), valor);
        // With two keys the description reads "A = '1', B = '2'"; a blank text shows as ''.
        grupo.descricao.append(grupo.descricao.length() > 0 ? ", " : "").append(chave.nomeCampo())
                .append(" = '").append(texto == null ? "" : texto).append("'");
    }

    /**
     * Looks a code up once per class and value while the cache lasts.
     */
    private Object buscarMapeamento(MapeamentoDireto direto, Object valor) {
        // The key joins the class name, "|" and the value's string form; a null result is cached
        // too, so a missing code is queried only once.
        String chave = direto.classeAlvo().getName() + "|" + valor;
        if (!cache.containsKey(chave)) {
            Map<String, Object> valores = new HashMap<String, Object>();
            valores.put(direto.mapeamento(), valor);
            cache.put(chave, buscar(direto.classeAlvo(), valores));
        }
        return cache.get(chave);
    }

    /**
     * The one row of classeAlvo whose properties equal the values, or null when there is none or
     * more than one.
     */
    private Object buscar(Class<?> classeAlvo, Map<String, Object> valores) {
        // Values are bound as p0, p1 and so on in map order: keys matricula and cargo.numero give
        // "select e from X e where e.matricula = :p0 and e.cargo.numero = :p1".
        StringBuilder jpql = new StringBuilder("select e from ").append(classeAlvo.getSimpleName()).append(" e where ");
        int i = 0;
        for (String propriedade : valores.keySet()) {
            jpql.append(i > 0 ? " and " : "").append("e.").append(propriedade).append(" = :p").append(i++);
        }
        Query query = getEntityManager().createQuery(jpql.toString());
        i = 0;
        for (Object valor : valores.values()) {
            query.setParameter("p" + i++, valor);
        }
        // Two rows are enough to tell one match from several.
        List<?> lista = query.setMaxResults(2).getResultList();
        return lista.size() == 1 ? lista.get(0) : null;
    }

    /**
     * Positions inicio to fim (1-based, inclusive) of the line padded with spaces, trimmed; blank
     * gives null.
     */
    static String cortar(String linha, int inicio, int fim) {
        // Padding makes positions past the end read as blanks: line "AB" with positions 2 to 4
        // pads to "AB  " and gives "B" after trimming.
        StringBuilder completa = new StringBuilder(linha);
        while (completa.length() < fim) {
            completa.append(' ');
        }
        String texto = completa.substring(inicio - 1, fim).trim();
        return texto.isEmpty() ? null : texto;
    }

    /**
     * The text in the field's type: dates ddMMyyyy, money as UtilsSagres.limpaFormatacaoMonetario
     * reads it ("1234,56").
     */
    static Object converter(String texto, Class<?> tipo) throws ParseException {
        // Null stays null whatever the type.
        if (texto == null) {
            return null;
        } else if (tipo == Integer.class || tipo == int.class) {
            // valueOf throws NumberFormatException on non-digits, such as "12A", or on values
            // beyond the type's range.
            return Integer.valueOf(texto);
        } else if (tipo == Short.class || tipo == short.class) {
            return Short.valueOf(texto);
        } else if (tipo == Long.class || tipo == long.class) {
            return Long.valueOf(texto);
        } else if (tipo == BigDecimal.class) {
            return UtilsSagres.limpaFormatacaoMonetario(texto);
        } else if (tipo == Date.class) {
            SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
            // Non-lenient parsing rejects impossible dates, such as day 31 of a 30-day month,
            // instead of rolling them over.
            formato.setLenient(false);
            // Exactly eight digits are required, since parse would otherwise accept trailing text
            // after a valid prefix.
            if (!texto.matches("\\d{8}")) {
                throw new ParseException(texto, 0);
            }
            return formato.parse(texto);
        }
        // Any other type, String included, gets the trimmed text unchanged.
        return texto;
    }
}
