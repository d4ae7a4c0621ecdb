/*
 * Loads, saves and removes one CodigoUGestora using an EntityManager the caller passes in. A
 * transaction is kept open between calls: salvar commits and immediately begins a new one, and
 * atualizarLista rolls back and begins again. Both need a transaction already active, because
 * JPA's commit and rollback throw otherwise.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestora;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CodigoUGestoraController {

    private CodigoUGestora codigoUGestora;
    /**
     * Supplied by the caller and shared with it, so transaction state is visible to both.
     */
    private EntityManager entityManager;

    public CodigoUGestoraController(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public Collection atualizarLista(Query query) {
        // Rolling back discards pending unsaved changes before the read. refresh then reloads each
        // result from the database, replacing any cached state.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();
        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }
        return data;
    }

    public void remover() {
        // Only queues the removal, which the next commit in salvar writes. The entity must be
        // managed by this EntityManager.
        getEntityManager().remove(codigoUGestora);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // A null id marks a new record. Existing records are only flushed by the commit.
        if ((codigoUGestora != null) && codigoUGestora.getIdCodUGestora() == null) {
            getEntityManager().persist(codigoUGestora);
        }
        getEntityManager().getTransaction().commit();
        // Begins a fresh transaction at once so that later calls find one active.
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the codigoUGestora
     */
    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }

    /**
     * @param codigoUGestora the codigoUGestora to set
     */
    public void setCodigoUGestora(CodigoUGestora codigoUGestora) {
        this.codigoUGestora = codigoUGestora;
    }

    
    public void carregaCodigoUGestora(String codigoUG){
        try{
            // Reset first so that a lookup with no match leaves null instead of the previous
            // record.
            codigoUGestora = null;
            // Takes at most one unreleased record with this code, with setMaxResults(1) limiting
            // the rows. If nothing matches, codigoUGestora stays null.
            codigoUGestora = (CodigoUGestora) getEntityManager()
                    .createQuery(new StringBuilder().append("From CodigoUGestora where codigoUG = :codigoUG ").append("and liberada = false").toString())                    
                    .setParameter("codigoUG", codigoUG)
                    .setMaxResults(1)
                    .getSingleResult();            
        }
        catch(NoResultException n){
        } 
        catch(NonUniqueResultException n){
            //deve haver mais de uma UG com o mesmo codigo. Não tem problema!
        }
    }
}
