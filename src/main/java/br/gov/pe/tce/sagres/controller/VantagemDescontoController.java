/*
 * Validates and stores VantagemDesconto records through an EntityManager that each controller
 * creates from the shared factory in Principal. The record is set with setVantagemDesconto, and
 * every method works on that one record. validateEntity joins this controller's own checks with
 * the inherited bean validation. verificaMesAnoCompetencia blocks changes outside the current
 * competence of Principal.unidadeGestora, and remover depends on it. salvar, atualizar and remover
 * each open a transaction, but remover does not commit, so salvarTransacao or rollback must follow
 * it.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.VantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class VantagemDescontoController extends ControllerTCE<VantagemDesconto> {

    /**
     * Must be set before verificaMesAnoCompetencia or remover run. salvar and atualizar skip
     * persisting when it is null but still commit.
     */
    private VantagemDesconto vantagemDesconto;

    public VantagemDescontoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager(){
        return super.getEntityManager();
    }

    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    public String validateEntity() {
        String hValidator = "";
        String output = "";
        StringBuilder outputTemp = new StringBuilder("");

        // Id 0 marks a record not yet persisted. A new record must not repeat the code within the
        // same folha. An existing record may only be changed in the current competence. Without
        // a record or a code, the checks below give the message.
        if (vantagemDesconto != null && vantagemDesconto.getCodigoVantagemDesconto() != null && vantagemDesconto.getId() == 0) {
            // Any row in the same folha with the same code numero counts as a duplicate, so the
            // folha must be non-null. The record itself cannot match because its id is still 0.
            List<VantagemDesconto> lista = getEntityManager().createQuery("Select vd from VantagemDesconto vd WHERE vd.folha.id = " + vantagemDesconto.getFolha().getId() + " and vd.codigoVantagemDesconto.numero = :numero").setParameter("numero", vantagemDesconto.getCodigoVantagemDesconto().getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                outputTemp.append("Atenção! Você não pode repetir o código da Vantagem ou Desconto.\n");
            }
        } else if (vantagemDesconto != null && vantagemDesconto.getId() != 0) {        //qdo for atualizar... verificar se o mes atualizado igual ao mes competencia.
            // Only whether a message comes back matters here; the text appended below is the
            // update-specific one.
            String erroCompetencia = verificaMesAnoCompetencia();
            if (erroCompetencia != null) {
                outputTemp.append("Atenção! Você não pode atualizar um registro cadastrado na competência anterior.\n");
            }
        }


        if (vantagemDesconto != null) {
            if (vantagemDesconto.getCodigoVantagemDesconto() != null) {
                if (vantagemDesconto.getCodigoVantagemDesconto().getObrigatorio()) {
                    // For a mandatory code, exactly one of a positive valor or a non-empty
                    // justificativa must be given. BigDecimal compareTo gives 1 only when valor is
                    // above zero. Example: valor 0 with no justificativa fails the first half;
                    // valor 10 with justificativa "x" fails the second half; valor 10 with a null
                    // justificativa passes.
                    if (((vantagemDesconto.getValor() == null || vantagemDesconto.getValor().compareTo(BigDecimal.ZERO) != 1) && (vantagemDesconto.getJustificativa() == null || vantagemDesconto.getJustificativa().equals(""))) || ((vantagemDesconto.getValor() != null && vantagemDesconto.getValor().compareTo(BigDecimal.ZERO) == 1) && (vantagemDesconto.getJustificativa() != null && !vantagemDesconto.getJustificativa().equals("")))) {
                        outputTemp.append("Atenção! Preencha o valor ou a justificativa.\n");
                    }
                }else{
                     // For a code that is not mandatory, valor must be above zero and
                     // justificativa must stay empty, and both messages can appear together.
                     if (vantagemDesconto.getValor() == null || vantagemDesconto.getValor().compareTo(BigDecimal.ZERO) != 1) {
                        outputTemp.append("Atenção! O valor da vantagem tem que ser maior que 0.\n");
                    }
                    if (vantagemDesconto.getJustificativa() != null && !vantagemDesconto.getJustificativa().equals("")) {
                        outputTemp.append("Atenção! A justificativa só deve ser preenchida para vantagem ou desconto obrigatório com valor não preenchido.\n");
                    }
                }
                // Bean validation runs only when a code exists. Otherwise hValidator keeps its
                // initial empty string.
                hValidator = super.validateEntity(vantagemDesconto);
            } else {
                outputTemp.append("Atenção! Código da vantangem ou desconto e obrigatório.\n");
            }

        } else {
            outputTemp.append("Atenção! Erro na validação.\n");
        }

        output = outputTemp.toString();
        // A null result means no errors. Example: no own messages and a null from the inherited
        // check give null. Own messages plus a validator message give both, own messages first.
        // When the inherited check never ran, the empty hValidator reaches the last branch and
        // only output is returned.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }

    }

    public String verificaMesAnoCompetencia(){
        String output = null;
            // Both year and month are compared with the managing unit's current ones, and either
            // one differing yields the message. All four values must be non-null, because
            // shortValue is called on each.
            if (vantagemDesconto.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() || vantagemDesconto.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue()) {
                output = "Atenção! Você não pode excluir ou modificar uma Vantagem/Desconto cadastrada na competência anterior.\n";
            }
        return output;
    }

    public String remover() {
        String erros = verificaMesAnoCompetencia();
        if(erros == null){
            // Reuses a transaction that is already open, such as one left by an earlier remover
            // call.
            if (!getEntityManager().getTransaction().isActive()) {
                getEntityManager().getTransaction().begin();
            }
            // merge returns a managed instance, which remove requires. Nothing is committed here.
            getEntityManager().remove(getEntityManager().merge(vantagemDesconto));
        }
        return erros;
    }

    public void salvar() throws RollbackException, HibernateException, Exception {

        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        if (vantagemDesconto != null) {
            // Only new records (id 0) are persisted, and an existing one is not merged. The commit
            // still flushes any change already managed by this EntityManager.
            if (vantagemDesconto.getId() == 0) {
                getEntityManager().persist(vantagemDesconto);
            }

        }
        getEntityManager().getTransaction().commit();
    }

    public void atualizar() throws RollbackException, HibernateException, Exception {

        // Begins without checking, so no transaction may be active; otherwise JPA throws
        // IllegalStateException.
        getEntityManager().getTransaction().begin();
        if (vantagemDesconto != null) {
            if (vantagemDesconto.getId() != 0) {
                getEntityManager().merge(vantagemDesconto);
            }

        }
        getEntityManager().getTransaction().commit();

    }

    public void initialize() {
    }

    public VantagemDesconto getVantagemDesconto() {
        return vantagemDesconto;
    }

    public void setVantagemDesconto(VantagemDesconto vantagemDesconto) {
        this.vantagemDesconto = vantagemDesconto;
    }

    public void salvarTransacao() {

        // Commits the transaction that remover left open, so a transaction must be active.
        getEntityManager().getTransaction().commit();
    }

    public VantagemDesconto retornaEntidade(){

        // The query has no order, so the row returned is arbitrary. getSingleResult throws
        // NoResultException on an empty table.
        return (VantagemDesconto) getEntityManager().createQuery("Select vd from VantagemDesconto vd").setMaxResults(1).getSingleResult();

    }

    public void rollback(){
        // Checks first, so it can be called even when no transaction was begun.
        if (getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().rollback();
        }
    }



}
