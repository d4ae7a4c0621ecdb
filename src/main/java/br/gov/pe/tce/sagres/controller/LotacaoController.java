/*
 * Keeps one Lotacao and validates, saves or removes it through an EntityManager created for this
 * controller from Principal's factory. validateEntity rejects a repeated codigo on new records and
 * rejects edits outside the current competência of Principal.unidadeGestora, then adds the
 * superclass messages. Removal takes three calls: verificaMesAnoCompetencia checks the
 * competência, remover stages the delete in an open transaction, and salvarTransacao commits it.
 * salvar clears the persistence context, then persists or merges and commits without opening a new
 * transaction. Each method uses the lotacao field, so setLotacao must be called first.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.Lotacao;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LotacaoController  extends ControllerTCE<Lotacao> {

    private Lotacao lotacao;

    /**
     * Construtor do controller de Lotacao
     */
    public LotacaoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {

        // Opens a transaction when none is active. salvar and salvarTransacao leave none open
        // after their commit.
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        return super.atualizarLista(query);
    }

    public String validateEntity() {
        String output = "";
        // An id of 0 marks a record not yet stored, the same test salvar uses to choose persist.
        // The query matches on codigo alone, in every competência, so an existing codigo 10 blocks
        // a new lotação with codigo 10.
        if(lotacao.getId() == 0){
            List<Lotacao> lista = getEntityManager().createQuery("Select l from" +
                    " Lotacao l WHERE l.codigo = :codigo ")
                    .setParameter("codigo", lotacao.getCodigo()).getResultList();

            if(lista != null && !lista.isEmpty()){
                output = "Atenção! Você não pode repetir o código desta " +
                         "lotação.\n";
            }
        }
        else{
            // A stored lotação is editable only when both its year and month equal those of
            // Principal.unidadeGestora.
            if(lotacao.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() ||
               lotacao.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue()){
                output += "Atenção! Você não pode atualizar uma lotação "
                       + "cadastrada na competência anterior.\n";
            }
        }

        String hValidator = super.validateEntity(lotacao);

        // Returns null when neither check found anything. Otherwise it returns either message, or
        // both joined with the local text first.
        if (output.equals("") && hValidator == null) {
            return null;
        }

        if (!output.equals("") && hValidator == null) {
            return output;
        }

        if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }

    public String verificaMesAnoCompetencia(){
        String output = "";

        if(lotacao.getId() != 0){
           // The competência comes from the lotação's own unidadeGestoraAdm and is written into
           // the query text. A stored record with no row for its codigo in that month and year
           // gets the message.
           List<Lotacao> lista = getEntityManager().createQuery("Select l from" +
                    " Lotacao l WHERE l.codigo = :codigo" +
                    " and l.mesReferencia = " +
                    lotacao.getUnidadeGestoraAdm().getUnidadeGestora().getMesReferencia() +
                    " and l.anoReferencia = " +
                    lotacao.getUnidadeGestoraAdm().getUnidadeGestora().getAnoReferencia())
                    .setParameter("codigo", lotacao.getCodigo()).getResultList();

           if(lista.isEmpty()){
               output = "Atenção! Você não pode excluir uma lotação "
                       + "cadastrada na competência anterior.\n";
           }
        }

        String hValidator = super.validateEntity(lotacao);

        if (output.equals("") && hValidator == null) {
            return null;
        }

        if (!output.equals("") && hValidator == null) {
            return output;
        }

        if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }




    /**
     * Exclui, do banco de dados, a entidade passada.
     */
    public void remover() {
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        // Only stages the delete. Nothing is written until salvarTransacao commits.
        super.getEntityManager().remove(lotacao);

    }

    public void salvar() throws RollbackException, HibernateException,
            Exception {
        if(!getEntityManager().getTransaction().isActive()){
            getEntityManager().getTransaction().begin();
        }
        // clear detaches every managed entity and drops changes that were not flushed, so the
        // persist or merge below starts from an empty context.
        getEntityManager().clear();
        if (lotacao != null && lotacao.getId() == 0) {

            getEntityManager().persist(lotacao);
        } else {

            getEntityManager().merge(lotacao);
        }
        // No new transaction begins here. A later atualizarLista, remover or salvar opens one.
        getEntityManager().getTransaction().commit();
    }

    public void salvarTransacao() {
        // Commits whatever the open transaction holds, such as the delete staged by remover.
        getEntityManager().getTransaction().commit();
    }

    /**
     * @return the lotacao
     */
    public Lotacao getLotacao() {
        return lotacao;
    }

    /**
     * @param l the lotacao to set
     */
    public void setLotacao(Lotacao l) {
        this.lotacao = l;
    }

    /**
     * Aqui deve inicializar todos os atributos da entidade que nao seram
     * alterados nem preenchidos na GUI, e que nao devem ser iniciados no construtor da 
     * entidade, pois seriam recriados a cada select. 
     * Como um ano e mes atual, unidade gestora, etc...
     */
    public void initialize() {
        // Sets the current competência even when the lotação is already stored.
        lotacao.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        lotacao.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
