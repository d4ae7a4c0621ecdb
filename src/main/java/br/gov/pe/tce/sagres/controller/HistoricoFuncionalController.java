/*
 * Keeps a servidor's functional-history records (HistoricoFuncional) through a JPA EntityManager,
 * pairing entry records with exit records: an exit's historicoFuncional reference points at the
 * entry it closes, and an entry no exit points at counts as open. The query methods build JPQL or
 * native SQL strings to find open entries, repeated open entries, and the entry or exit partner of
 * a record. The record being edited lives in the historicoFuncional field, set with
 * setHistoricoFuncional, and initialize, validateEntity, definirTipoHistoricoFuncional, salvar,
 * atualizar, remover and concluirRemocao act on it. Most write methods begin a transaction if none
 * is active and begin a new one right after each commit, so the EntityManager keeps an open
 * transaction between calls. remover leaves the removal pending until concluirRemocao commits it
 * or rolls it back, depending on whether the record's year and month reference match those of
 * Principal.unidadeGestora.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.entity.v2014.Servidor;
import br.gov.pe.tce.sagres.entity.v2014.TipoMovimentacao;
import br.gov.pe.tce.sagres.entity.v2014.VinculoAtoPessoal;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.Constantes;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Historico Funcional Controller class
 * 
 */
public class HistoricoFuncionalController extends ControllerTCE<HistoricoFuncional> {

    /**
     * Atributo historicoFuncional.
     */
    private HistoricoFuncional historicoFuncional;

    /**
     * Atributo servidor.
     */
    private Servidor servidor;

    /**
     * Atributo flagRemover.
     */
    public boolean flagRemover;

    /**
     * Construtor HistoricoFuncionalController.
     */
    public HistoricoFuncionalController() {
        // Each controller opens its own EntityManager from the shared factory, so managed
        // instances and the open transaction belong to this controller instance alone.
        super(Principal.entityManagerFactory.createEntityManager());
    }

    /**
     * This override and atualizarLista below only delegate to ControllerTCE and add no behavior.
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    public List<HistoricoFuncional> listarPorServidor(int idServidor) {
        // Returns the servidor's records of every movement type, entries and exits alike, in no
        // stated order.
        return getEntityManager().createQuery("From HistoricoFuncional WHERE servidor = " + idServidor).getResultList();
    }

    /**
     * Finds the servidor's entry records in the given cargo, reached through
     * classeNivelFaixa.cargo, that no exit record in the same cargo references. idHFSaida is the
     * id of the record being checked. Example: entries 10 and 11, exit 20 referencing 10,
     * idHFSaida 20: the inner query skips 20, so 10 counts as open again and both 10 and 11 come
     * back.
     */
    public List<HistoricoFuncional> listarPorServidorECargoSemSaida(int idServidor, int idCargo, int idHFSaida) {
        String sql_idHFSaida = "";
        String sql_idHFEntrada = "";
        // Only a positive id is excluded, because an unsaved record has id 0 and matches no stored
        // row.
        if (idHFSaida > 0) {
            sql_idHFSaida = " and f.id != " + idHFSaida;
            sql_idHFEntrada = " and t.id != " + idHFSaida;

        }

        List<HistoricoFuncional> lista = new ArrayList<HistoricoFuncional>();
        // When some record already references idHFSaida as its entry, no query runs and the empty
        // list is returned.
        if (!historicoDeEntradaAssociado(idHFSaida)) {
            // The subquery yields the ids of entries already closed by an exit, and the not-in
            // leaves the open ones. The is-not-null filter keeps nulls out of that list, since in
            // SQL a null inside a NOT IN list makes every comparison unknown and no row would
            // pass.
            String sql = "from HistoricoFuncional t where t.classeNivelFaixa.cargo = " + idCargo + " and t.servidor = " + idServidor + sql_idHFEntrada
                    + " and t.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_ENTRADA + " and t.id not in (" + "select f.historicoFuncional.id from HistoricoFuncional f where" + " f.servidor = " + idServidor + sql_idHFSaida
                    + " and f.classeNivelFaixa.cargo = " + idCargo + " and f.historicoFuncional.id is not null" + " and f.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_SAIDA + ")";
            lista = getEntityManager().createQuery(sql).getResultList();

        }
        return lista;
    }

    /**
     * Same rule as listarPorServidorECargoSemSaida, but keyed on tipoVinculo instead of cargo.
     * validateEntity and the tipo and entrada definition use this variant.
     */
    public List<HistoricoFuncional> listarPorServidorEVinculoSemSaida(int idServidor, int idTipoVinculo, int idHFSaida) {
        String sql_idHFSaida = "";
        String sql_idHFEntrada = "";
        if (idHFSaida > 0) {
            sql_idHFSaida = " and f.id != " + idHFSaida;
            sql_idHFEntrada = " and t.id != " + idHFSaida;

        }

        List<HistoricoFuncional> lista = new ArrayList<HistoricoFuncional>();
        if (!historicoDeEntradaAssociado(idHFSaida)) {
            // Example: entries 3 and 4 in vínculo 2, exit 8 in vínculo 2 referencing 3, idHFSaida
            // 0. The subquery gives {3}, so only entry 4 is returned.
            String sql = "from HistoricoFuncional t where t.tipoVinculo.id = " + idTipoVinculo + " and t.servidor = " + idServidor
                    + sql_idHFEntrada + " and t.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_ENTRADA
                    + " and t.id not in (" + "select f.historicoFuncional.id from HistoricoFuncional f where"
                    + " f.servidor = " + idServidor + sql_idHFSaida + " and f.tipoVinculo.id = "
                    + idTipoVinculo + " and f.historicoFuncional.id is not null"
                    + " and f.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_SAIDA + ")";
            lista = getEntityManager().createQuery(sql).getResultList();
        }
        return lista;
    }

    /**
     * Self-join that pairs open entries of the same servidor and cargo. t1.id < t2.id lists each
     * pair once and the query returns only the later record t2. Example: open entries 5, 7 and 9
     * in one cargo give pairs (5,7), (5,9) and (7,9), so 7, 9, 9 come back, with 9 twice since
     * nothing removes repeats.
     */
    public List<HistoricoFuncional> listarServidorComEntradaRepetidaNoCargo() {
        List<HistoricoFuncional> lista = new ArrayList<HistoricoFuncional>();
        String sql = "Select t2 from HistoricoFuncional t1, HistoricoFuncional t2 "
                + "where t1.classeNivelFaixa.cargo =  t2.classeNivelFaixa.cargo and t1.servidor = t2.servidor and t1.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_ENTRADA
                + " and t2.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_ENTRADA
                + " and t1.id not in (" + "select f.historicoFuncional.id from HistoricoFuncional f where" + " f.historicoFuncional.id = t1.id)"
                + " and t2.id not in (" + "select f.historicoFuncional.id from HistoricoFuncional f where" + " f.historicoFuncional.id = t2.id)"
                + " and t1.id < t2.id";
        lista = getEntityManager().createQuery(sql).getResultList();
        return lista;
    }

    public List<HistoricoFuncional> listarServidorComEntradaRepetida() {
        List<HistoricoFuncional> lista = new ArrayList<HistoricoFuncional>();
        // Native query on the table: rows with no entry reference are grouped by servidor, vínculo
        // and movement type, and each group with more than one row yields its servidor id. A
        // servidor with several such groups appears several times.
        String sql = new StringBuilder()
                .append("SELECT H1.ID_SERVIDOR FROM ")
                .append("TCE.HISTORICO_FUNCIONAL H1")
                .append(" WHERE H1.ID_HISTORICOFUNCIONALENTRADA IS NULL GROUP BY H1.ID_SERVIDOR, H1.ID_TIPOVINCULO, H1.ID_TIPOMOVIMENTACAO HAVING COUNT(")
                .append(" H1.ID_SERVIDOR ) > 1").toString();
        // A servidor id returned more than once is processed once per occurrence, and its entries
        // are added to the result each time.
        List<Integer> idsServidores = getEntityManager().createNativeQuery(sql).getResultList();

        String sqlHistorico ="Select t2 from HistoricoFuncional t2 where t2.servidor.id = ";
        List<HistoricoFuncional> historicosDoServidor;
        // Any exception ends the loop. Its message is printed and it is rethrown, so the caller
        // never takes a partial list for the whole one.
        try {
            // For each servidor all of its records are loaded and split by movement type number;
            // records of any other type fall into neither list.
            for(Integer id : idsServidores){
                String sqlServidor = sqlHistorico + id;
                historicosDoServidor = getEntityManager().createQuery(sqlServidor).getResultList();
                List<HistoricoFuncional> entradas= new ArrayList<HistoricoFuncional>();
                List<HistoricoFuncional> saidas= new ArrayList<HistoricoFuncional>();

                for(HistoricoFuncional historico: historicosDoServidor){
                    if(historico.getTipoMovimentacao().getNumero().equals(Constantes.TIPO_MOVIMENTACAO_ENTRADA)){
                        entradas.add(historico);
                    }else{
                        if(historico.getTipoMovimentacao().getNumero().equals(Constantes.TIPO_MOVIMENTACAO_SAIDA)){
                            saidas.add(historico);
                        }

                    }
                }


                // Remove as entradas que ja possuem saida associada
                Iterator<HistoricoFuncional> iteratorSaidas = saidas.iterator();
                Iterator<HistoricoFuncional> iteratorEntradas;
                HistoricoFuncional saida;
                HistoricoFuncional entrada;
                // For each exit, every entry whose id equals the exit's referenced entry id is
                // dropped, leaving the open entries. Exits with no reference remove nothing.
                while (iteratorSaidas.hasNext()) {
                    saida = iteratorSaidas.next();
                    iteratorEntradas = entradas.iterator();
                    while (iteratorEntradas.hasNext()) {
                        entrada = iteratorEntradas.next();
                        if (saida.getHistoricoFuncional() != null && saida.getHistoricoFuncional().getId() == entrada.getId()) {
                            iteratorEntradas.remove();
                        }
                    }
                }

                // Example: entries 1, 2 and 3 and one exit referencing 1 leave 2 and 3, so both
                // are added. Here the servidor's open entries are counted across all vínculos,
                // whereas the native query grouped by vínculo.
                if(entradas.size()>1){
                    lista.addAll(entradas);
                }
            }
        }
        catch (Exception ex) {
            System.out.print(ex.getMessage());
            throw new RuntimeException(ex);

        }
        return lista;
    }

    /**
     * Same pairing rule as listarServidorComEntradaRepetidaNoCargo, but it matches the two entries
     * on tipoVinculo instead of cargo.
     */
    public List<HistoricoFuncional> listarServidorComEntradaRepetidaOld() {
        List<HistoricoFuncional> lista = new ArrayList<HistoricoFuncional>();
        String sql = "Select t2 from HistoricoFuncional t1, HistoricoFuncional t2 "
                + "where t1.tipoVinculo =  t2.tipoVinculo and t1.servidor = t2.servidor and t1.tipoMovimentacao.numero = "
                + Constantes.TIPO_MOVIMENTACAO_ENTRADA + " and t2.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_ENTRADA
                + " and t1.id not in (" + "select f.historicoFuncional.id from HistoricoFuncional f where"
                + " f.historicoFuncional.id = t1.id)" + " and t2.id not in (" + "select f.historicoFuncional.id from HistoricoFuncional f where"
                + " f.historicoFuncional.id = t2.id)" + " and t1.id < t2.id";
        lista = getEntityManager().createQuery(sql).getResultList();
        return lista;
    }

    /**
     * True when at least one record references the given id as its entry, that is, when that entry
     * is already closed.
     */
    private boolean historicoDeEntradaAssociado(int idHFEntrada) {
        boolean historicoDeEntradaAssociado = false;
        String sql = "from HistoricoFuncional t where t.historicoFuncional.id = " + idHFEntrada;
        List<HistoricoFuncional> lista = getEntityManager().createQuery(sql).getResultList();
        if (lista.size() > 0) {
            historicoDeEntradaAssociado = true;
        }
        return historicoDeEntradaAssociado;

    }

    /**
     * Returns the exit that closes the given entry: a record whose reference is this id. It
     * returns null for a null record, a non-positive id or no match. With several matches the
     * first one returned by the query is taken, and the query states no order.
     */
    public HistoricoFuncional retornaSaidaDaEntrada(HistoricoFuncional historicoFuncional) {
        HistoricoFuncional retorno = null;
        if (historicoFuncional != null && historicoFuncional.getId() > 0) {
            String sql = "from HistoricoFuncional t where t.historicoFuncional.id = " + historicoFuncional.getId();
            List<HistoricoFuncional> lista = getEntityManager().createQuery(sql).getResultList();
            if (!lista.isEmpty()) {
                retorno = lista.get(0);
            }
        }
        return retorno;

    }

    /**
     * Reloads the entry that the given exit references. It returns null for a null or unsaved
     * record, one without a reference, or a referenced id that matches no row.
     */
    public HistoricoFuncional retornaEntradaDaSaida(HistoricoFuncional historicoFuncional) {
        HistoricoFuncional retorno = null;
        if (historicoFuncional != null && historicoFuncional.getId() > 0 && historicoFuncional.getHistoricoFuncional() != null) {
            String sql = "from HistoricoFuncional t where t.id = " + historicoFuncional.getHistoricoFuncional().getId();
            List<HistoricoFuncional> lista = getEntityManager().createQuery(sql).getResultList();
            if (!lista.isEmpty()) {
                retorno = lista.get(0);
            }
        }
        return retorno;

    }

    /**
     * @return mensagens de erro de validacao, ou null se nao houver erro
     */
    public String validateEntity() {

        // Business messages gather here. The base validator's message is kept apart and joined at
        // the end.
        StringBuilder outputTemp = new StringBuilder("");
        String output = "";

        // Validacao da entidade
        String hValidator = super.validateEntity(historicoFuncional);

        // The business rules run only when the base entity validation passes. The competência
        // check further down runs either way.
        if (hValidator == null) {

            // This local variable hides the servidor field, so the rules use the record's own
            // servidor and not one given through setServidor.
            Servidor servidor = historicoFuncional.getServidor();

            if (historicoFuncional.getDataObito() == null) {

                if (historicoFuncional.getAtoPessoal().getNumero() == Constantes.TIPO_ATOPESSOAL_FALECIMENTO)
                    outputTemp.append("A data de óbito é obrigatória para o tipo de ato “Falecimento”.\n");

            } else {

                // The year comes from formatting the date as yyyy and parsing it back. Example: a
                // death date in 1899 gives 1899 ≤ 1900 and the message below; the year 1900 itself
                // is rejected too.
                int anoObito = Integer.parseInt(new SimpleDateFormat("yyyy").format(historicoFuncional.getDataObito().getTime()));

                if (anoObito <= 1900)
                    outputTemp.append("A data de óbito deve ser maior que 1900.\n");
                else {
                    // Compares millisecond timestamps, so the servidor needs a birth date here.
                    if (historicoFuncional.getDataObito().getTime() < historicoFuncional.getServidor().getDataNascimento().getTime())
                        outputTemp.append("A data de óbito deve ser maior que a data de nascimento.\n");
                }

            }

            // Validacao da descricao Outros
            if (historicoFuncional.getAtoPessoal().getNumero() == Constantes.TIPO_ATOPESSOAL_OUTROS
                    && (historicoFuncional.getDescricaoOutros() == null || historicoFuncional.getDescricaoOutros().equals(""))) {
                // Only null and "" count as empty, so a justification made of spaces passes.
                outputTemp.append("A justificativa é obrigatória " + "para tipo de ato 'Outros'." + "\n");

            } else if (historicoFuncional.getAtoPessoal().getNumero() != Constantes.TIPO_ATOPESSOAL_OUTROS && historicoFuncional.getDescricaoOutros() != null
                    && !historicoFuncional.getDescricaoOutros().equals("")) {
                outputTemp.append("A justificativa não pode ser preenchido "
                        + "para tipo de ato diferente de 'Outros'." + "\n");
            }

            // Validacao do tipo de ato pessoal nao permitida para o vinculo
            List<VinculoAtoPessoal> vinculoAtoPessoal = new VinculoAtoPessoalController().buscarVinculoAtoPessoal(historicoFuncional.getAtoPessoal(),
                    historicoFuncional.getTipoVinculo());
            if (vinculoAtoPessoal == null || vinculoAtoPessoal.isEmpty()) {
                // The act is allowed only when VinculoAtoPessoalController lists the act and
                // vínculo pair; a null result and an empty one are treated alike.
                outputTemp.append("O tipo de ato não é permitido para o tipo de vínculo.\n");
            }
            // Validacao do mes e ano da data de movimentacao maior que o mes e
            // ano referencia
            if ((historicoFuncional.getDataAlteracao().getYear() + 1900) > historicoFuncional.getAnoReferencia().shortValue()) {
                // Date.getYear counts from 1900 and getMonth starts at zero, hence the +1900 and
                // +1. Example: movement March 2015 with reference 2014 gives 2015 > 2014 and this
                // message. With reference 2015/02 the year passes and the month rule below fires,
                // because 3 > 2.
                outputTemp.append("O mês e ano da data de movimentação tem que ser menor ou igual ao mês e ano referência.\n");

            } else {
                // Validacao do mes da data de movimentacao maior que o mes
                // referencia
                if ((historicoFuncional.getDataAlteracao().getMonth() + 1) > historicoFuncional.getMesReferencia().shortValue()
                        && (historicoFuncional.getDataAlteracao().getYear() + 1900) == historicoFuncional.getAnoReferencia().shortValue()) {
                    outputTemp.append("O mês da data de movimentação tem que ser menor ou igual ao mês e ano referência.\n");
                } else if (historicoFuncional.getDataAlteracao().getYear() + 1900 < 1900) {
                    // Reached only when year and month are within the reference. It rejects
                    // movement years below 1900.
                    outputTemp.append("O ano da data de movimentação tem que ser maior que 1900.\n");
                }
            }

            // Validacao da situacao funcional
            if (historicoFuncional.getTipoVinculo().getSituacaoFuncional() != null) {
                // A situação funcional that differs from the vínculo's is accepted when the act is
                // entrada por aposentadoria or the servidor already has that act in any record,
                // which existeAtoPessoal checks by query.
                if (servidor.getSituacaoFuncional().getNumero() != historicoFuncional.getTipoVinculo().getSituacaoFuncional().getNumero() && Constantes.TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA != historicoFuncional.getAtoPessoal().getNumero()
                        && !existeAtoPessoal(servidor, Constantes.TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA)) {
                    outputTemp.append("A situação funcional do servidor não e compativel com a do historico funcional.\n");
                }
                // When the act is entrada por aposentadoria itself, a differing situação is
                // accepted only if the servidor is currently ativo.
                if (servidor.getSituacaoFuncional().getNumero() != historicoFuncional.getTipoVinculo().getSituacaoFuncional().getNumero() && Constantes.TIPO_ATOPESSOAL_ENTRADA_POR_APOSENTADORIA == historicoFuncional.getAtoPessoal().getNumero()
                        && servidor.getSituacaoFuncional().getNumero() != Constantes.TIPO_SITUACAO_FUNCIONAL_ATIVO) {
                    outputTemp.append("A situação funcional do servidor não e compativel com a do historico funcional.\n");
                }
            }

            // Validacao da historico Invalido porque ja existe um historico de entrada vigente para este servidor e cargo
            if (historicoFuncional.getTipoMovimentacao().getNumero().equals(Constantes.TIPO_MOVIMENTACAO_ENTRADA) && servidor.getSituacaoFuncional().getNumero() != Constantes.TIPO_SITUACAO_FUNCIONAL_PENSIONISTA && historicoFuncional.getAtoPessoal().getNumero() != Constantes.TIPO_ATOPESSOAL_NUMERO_OUTRO_BENEFICIO) {
                // For entries of servidores who are not pensionistas, excluding acts of the outro
                // benefício kind, it looks for another open entry in the same tipo de vínculo,
                // leaving this record out by its id. Candidates whose act is outro benefício do
                // not block, and the break appends the message at most once.
                List<HistoricoFuncional> lista = listarPorServidorEVinculoSemSaida(servidor.getId(), historicoFuncional.getTipoVinculo().getId(), historicoFuncional.getId());
                if (lista != null && !lista.isEmpty()) {
                    for (final HistoricoFuncional historicoCandidato : lista) {
                        if (historicoCandidato.getAtoPessoal().getNumero() != Constantes.TIPO_ATOPESSOAL_NUMERO_OUTRO_BENEFICIO) {
                            outputTemp
                                    .append("Historico funcional é inválido, pois já existe um histórico funcional de entrada vigente para este servidor e cargo.");
                            break;
                        }
                    }
                }
            }

            // Validacao da historico Invalido porque nao existe historico de entrada para este ato de saida.
            if (historicoFuncional.getTipoMovimentacao().getId() == Constantes.TIPO_MOVIMENTACAO_SAIDA
                    && historicoFuncional.getHistoricoFuncional() == null) {
                // This exit check tests the movement type's id, while the entry check above tests
                // its numero. An exit must reference an entry.
                outputTemp.append("O histórico funcional é inválido, pois não existe histórico de entrada para este ato de saída.");

            } else {
                if (historicoFuncional.getTipoMovimentacao().getId() == Constantes.TIPO_MOVIMENTACAO_SAIDA) {
                    // The referenced record must also exist as an entry record. Otherwise the same
                    // message as for a missing reference is appended.
                    List<HistoricoFuncional> lista = getEntityManager()
                            .createQuery(
                                    "SELECT hf " + " FROM HistoricoFuncional hf " + " WHERE hf.id = " + historicoFuncional.getHistoricoFuncional().getId()
                                            + " and hf.tipoMovimentacao.numero = " + Constantes.TIPO_MOVIMENTACAO_ENTRADA).getResultList();
                    if (lista != null) {
                        if (lista.isEmpty()) {
                            outputTemp.append("O histórico funcional é inválido, pois não existe histórico de entrada para este ato de saída.");
                        }
                    }
                }
            }

        }

        // Validacao da mensagem informativa para edicao de um historico funcional realizado em competencia anterior.

        if ((historicoFuncional.getId() != 0)
                && ((historicoFuncional.getAnoReferencia().shortValue()) != (Principal.unidadeGestora.getAnoReferencia().shortValue()) || (historicoFuncional.getMesReferencia()
                .shortValue()) != (Principal.unidadeGestora.getMesReferencia().shortValue()))) {
            // Saved records (id not 0) whose year or month reference differs from the unit's
            // current competência get this warning, even when base validation failed.
            outputTemp.append("Atenção! Você não pode modificar um histórico funcional cadastrado na competência anterior.");
        }
        // Retorno das mensagens de erro
        output = outputTemp.toString();

        // Caso nao exista erro de validacao retorna nulo
        if (output.equals("") && hValidator == null) {
            // Null means valid. When both kinds of message exist, the business messages come first
            // and the base message follows, with no separator beyond the trailing newline some
            // messages carry.
            return null;
        }
        // Caso exista erro somente nas validacoes do historico
        if (!output.equals("") && hValidator == null) {
            return output;
        }
        // Caso exista erro somente na validacao da entidade
        if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        // Caso exista tanto erro nas validacoes do historico como na
        // validacao da entidade
        return (output + hValidator);

    }

    public Servidor recuperaServidor(int idServidor) {
        // getSingleResult throws when no Servidor has this id, instead of returning null.
        return (Servidor) getEntityManager().createQuery("Select s from Servidor s WHERE s.id = " + idServidor).getSingleResult();
    }

    /**
     * Remover historico funcional
     */
    public void remover() {

        // Joins the open transaction or starts one. The merge comes first because remove needs a
        // managed instance and the field may hold a detached one.
        if (!getEntityManager().getTransaction().isActive())
            getEntityManager().getTransaction().begin();

        getEntityManager().remove(getEntityManager().merge(historicoFuncional));

        // Only the accessor of this class reads this flag.
        flagRemover = true;

    }

    /**
     * Commit na transacao utilizada para remocao
     */
    public String concluirRemocao() {
        // Must follow remover in the same transaction, since it commits or rolls back the removal
        // that remover left pending.
        String output = null;

        // The commit happens only in the current competência. Otherwise the pending removal is
        // rolled back and a new transaction begun, so no later commit carries it out.
        if (((historicoFuncional.getAnoReferencia().shortValue()) == (Principal.unidadeGestora
                .getAnoReferencia().shortValue()))
                && ((historicoFuncional.getMesReferencia().shortValue()) == (Principal.unidadeGestora
                        .getMesReferencia().shortValue()))) {

            // A new transaction begins at once, so the next call finds one open.
            getEntityManager().getTransaction().commit();
            getEntityManager().getTransaction().begin();
        } else {
            getEntityManager().getTransaction().rollback();
            getEntityManager().getTransaction().begin();
            output = "Atenção! Você não pode excluir um histórico funcional cadastrado na competência anterior.";
        }

        return output;
    }

    /**
     * Salvar historico funcional no banco de dados
     * 
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws RollbackException, HibernateException, Exception {

        // A null field or a record that already has an id persists nothing, and the commit still
        // writes pending changes to managed instances. Only id 0 counts as new.
        if (!getEntityManager().getTransaction().isActive())
            getEntityManager().getTransaction().begin();

        if (historicoFuncional != null && historicoFuncional.getId() == 0) {

            getEntityManager().persist(historicoFuncional);

        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();

    }

    /**
     * Atualizar historico funcional
     * 
     * @throws RollbackException
     * @throws HibernateException
     */
    public void atualizar() throws RollbackException, HibernateException, Exception {

        // The managed copy that merge returns is not kept, so the field still holds the instance
        // that was passed in.
        if (!getEntityManager().getTransaction().isActive())
            getEntityManager().getTransaction().begin();

        if (historicoFuncional != null && historicoFuncional.getId() != 0) {

            getEntityManager().merge(historicoFuncional);

        }

        getEntityManager().getTransaction().commit();
        // As in salvar, a new transaction begins right after the commit.
        getEntityManager().getTransaction().begin();
    }

    public HistoricoFuncional merge() {

        // The merge returns the managed instance, and the field now holds it. The flush writes the
        // merged changes, and the refresh then reloads the row with them.
        historicoFuncional = getEntityManager().merge(historicoFuncional);
        // flush needs an active transaction, and the other methods keep one open by beginning a
        // new one after each commit.
        getEntityManager().flush();

        getEntityManager().refresh(historicoFuncional);

        return historicoFuncional;

    }

    /**
     * Rollback the last transaction.
     */
    public void rollback() {

        // No new transaction is begun here. salvar, atualizar and remover start one themselves,
        // but concluirRemocao and merge do not check first.
        if (getEntityManager().getTransaction().isActive())
            getEntityManager().getTransaction().rollback();

    }

    /**
     * @return historicoFuncional
     */
    public HistoricoFuncional getHistoricoFuncional() {

        return historicoFuncional;

    }

    /**
     * @param historicoFuncional
     */
    public void setHistoricoFuncional(HistoricoFuncional historicoFuncional) {
        // Replaces the record that the validation, typing and persistence methods act on.
        this.historicoFuncional = historicoFuncional;


    }

    public void initialize() {

        // Requires the field to be set. Only unsaved records (id 0) take the unit's current year
        // and month, so saved records keep their own competência, which validateEntity and
        // concluirRemocao compare.
        if (historicoFuncional.getId() == 0) {
            // Inicializa o ano e mes referencia
            historicoFuncional.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
            historicoFuncional.setMesReferencia(Principal.unidadeGestora.getMesReferencia());

        }
    }

    public boolean isFlagRemover() {
        return flagRemover;
    }

    public void setFlagRemover(boolean flagRemover) {
        this.flagRemover = flagRemover;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    /**
     * Define o tipo do historico funcional de acordo com o tipo de ato
     */
    public void definirTipoHistoricoFuncional() {
        // Acts with a single movement type give it directly. For acts that allow both entry and
        // exit, with a cargo present, the record becomes an exit when an open entry exists in its
        // vínculo and an entry otherwise. Example: ato of type entrada e saída, one open entry in
        // the same vínculo, so the new record is an exit and definirHistoricoEntrada then links
        // it.
        List<HistoricoFuncional> historicos = new ArrayList<HistoricoFuncional>();
        // Validacao do ato pessoal com tipos diferente de entrada e saida
        if ((historicoFuncional.getAtoPessoal() != null && !historicoFuncional.getAtoPessoal().getTipoMovimentacao().getNumero().equals(Constantes.TIPO_MOVIMENTACAO_ENTRADA_E_SAIDA))) {
            // Definindo o tipo de movimentacao como tipo de movimentacao do
            // ato pessoal
            historicoFuncional.setTipoMovimentacao(historicoFuncional.getAtoPessoal().getTipoMovimentacao());
        } else {
            // Validacao do cargo atual do servidor
            if (historicoFuncional.getClasseNivelFaixa() != null && historicoFuncional.getClasseNivelFaixa().getCargo() != null) {

                historicos = listarPorServidorEVinculoSemSaida(historicoFuncional.getServidor().getId(), historicoFuncional.getTipoVinculo().getId(), historicoFuncional
                        .getId());

                // A new TipoMovimentacao carrying only the id, while the other branch copies the
                // act's loaded type.
                TipoMovimentacao tipoMovimentacao = new TipoMovimentacao();
                if (historicos.size() > 0) {
                    tipoMovimentacao.setId(Constantes.TIPO_MOVIMENTACAO_SAIDA);
                } else {
                    // Definindo o tipo de movimentacao como tipo de
                    // movimentacao de entrada
                    tipoMovimentacao.setId(Constantes.TIPO_MOVIMENTACAO_ENTRADA);
                }

                historicoFuncional.setTipoMovimentacao(tipoMovimentacao);
            }

        }
        // Definir a historico de entrada
        definirHistoricoEntrada(historicos);
    }

    public void definirListaHistoricosEntrada() {

        // Requires no active transaction, since begin throws IllegalStateException on one that is
        // already active. Each imported record without a movement type is typed and merged through
        // the field, which afterwards holds the last record. No transaction is begun after the
        // final commit.
        getEntityManager().getTransaction().begin();
        String sql = "from HistoricoFuncional t where t.tipoMovimentacao is null";
        List<HistoricoFuncional> historicosImportados = getEntityManager().createQuery(sql).getResultList();
        for (HistoricoFuncional historico : historicosImportados) {
            this.setHistoricoFuncional(historico);
            definirTipoHistoricoFuncional();
            getEntityManager().merge(getHistoricoFuncional());
        }

        getEntityManager().getTransaction().commit();
    }

    /**
     * True when any record of the servidor has the given act number.
     */
    public boolean existeAtoPessoal(Servidor servidor, int numeroAtoPessoal) {
        boolean existeAtoPessoal = false;

        String sql = "from HistoricoFuncional t where  t.servidor.id =" + servidor.getId() + " and t.atoPessoal.numero = " + numeroAtoPessoal;
        List<HistoricoFuncional> historicos = getEntityManager().createQuery(sql).getResultList();
        if (historicos.size() != 0) {
            existeAtoPessoal = true;
        }
        return existeAtoPessoal;
    }

    /**
     * Define o historico de entrada do historico funcional atual de acordo com
     * o tipo de ato
     */
    public void definirHistoricoEntrada(List<HistoricoFuncional> historicos) {
        // Definir a historico de entrada
        if (historicoFuncional.getTipoMovimentacao().getId() == Constantes.TIPO_MOVIMENTACAO_SAIDA) {
            // Only exits get an entry reference, and entries are cleared. An empty candidate list
            // is re-queried when a cargo is present, because the caller may not have searched.
            RelacionamentoAtoPessoalController relacionamentoAtoPessoalController = new RelacionamentoAtoPessoalController();

            // Validacao se a historico esta vazia
            if (historicos.isEmpty()) {

                // Validacao do cargo do servidor.
                if (historicoFuncional.getClasseNivelFaixa() != null && historicoFuncional.getClasseNivelFaixa().getCargo() != null) {

                    historicos = listarPorServidorEVinculoSemSaida(historicoFuncional.getServidor().getId(), historicoFuncional.getTipoVinculo().getId(),
                            historicoFuncional.getId());
                }
            }
            // Definir historico de entrada nulo
            historicoFuncional.setHistoricoFuncional(null);

            // The reference is cleared first and then set to the first candidate whose act
            // RelacionamentoAtoPessoalController relates to this exit's act. With no match it
            // stays null, which validateEntity then reports. Candidate order decides the choice
            // when several match.
            for (final HistoricoFuncional historicoCandidato : historicos) {
                // Validacao da saida correspondente para entrada
                if (historicoCandidato.getAtoPessoal() != null
                        && relacionamentoAtoPessoalController.pesquisarRelacionamentoPorIdAto(historicoCandidato.getAtoPessoal(), historicoFuncional.getAtoPessoal())) {
                    historicoFuncional.setHistoricoFuncional(historicoCandidato);
                    break;
                }
            }
        } else {
            // Definir historico de entrada nulo
            historicoFuncional.setHistoricoFuncional(null);
        }

    }
}
