/*
 * Checks, saves, updates and removes one ClasseNivelFaixa held in a field, using its own
 * EntityManager from Principal.entityManagerFactory. The current period comes from the shared
 * Principal.unidadeGestora. initialize stamps that period on records, and
 * verificaMesAnoCompetencia rejects editing or removing records from another month or year.
 * validateEntity is separate from salvar and atualizar, which write without checking. remover
 * checks the period itself and leaves its deletion uncommitted for salvarTransacao.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ClasseNivelFaixaController extends ControllerTCE<ClasseNivelFaixa> {

    /**
     * Record that every method acts on; set it with setClasseNivelFaixa before any other call.
     */
    private ClasseNivelFaixa classeNivelFaixa;

    // ATENÇÃO: NÃO ALTERAR ESTA FORMA PARA INICIALIZAR O entityManager
    public ClasseNivelFaixaController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    /**
     * Verifica se tem alguma restrição para salvar uma classe, nivel ou faixa
     * -- código repetido para um mesmo cargo ou registro cadastrado em
     * competência anterior
     *
     * @return as mensagens de erro, ou null se não houver restrição
     */
    public String validateEntity() {
        String output = "";
        // Id 0 means unsaved. A new record must not repeat a codigo already used under the same
        // cargo numero, and a saved record must belong to the current period.
        if (classeNivelFaixa.getId() == 0) {
            // The duplicate test is per cargo: one codigo may appear under two different cargo
            // numeros, but not twice under the same one.
            List<ClasseNivelFaixa> lista = getEntityManager().createQuery(new StringBuilder().append("Select c from ClasseNivelFaixa c WHERE c.codigo = :codigo ").
                    append(" and c.cargo.numero = :numero").toString()).
                    setParameter("codigo", classeNivelFaixa.getCodigo()).
                    setParameter("numero", classeNivelFaixa.getCargo().getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você não pode repetir o código da Classe/Nível/Faixa. \n";
            }
        } else {
            // Only whether a message came back matters here. Update-specific text is appended in
            // its place.
            String erroCompetencia = verificaMesAnoCompetencia();
            if(erroCompetencia != null){                
                 output = output + "Atenção! Você não pode atualizar um registro cadastrado na competência anterior.\n";               
            }
        }

        // Merges the result with ControllerTCE's check. Null is returned only when neither found a
        // problem, and otherwise local messages precede the base text.
        String hValidator = super.validateEntity(classeNivelFaixa);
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
        // Year and month must both equal the unit's. For example, a record stamped month 5 is
        // rejected while the unit is at month 6, even within the same year.
        if (classeNivelFaixa.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue()
                || classeNivelFaixa.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue()) {
            output = "Atenção! Você não pode excluir ou modificar uma Classe/Nivel/Faixa cadastrada na competência anterior.";
               
        }
        
        return output;
    }   

    /**
     * deleta a entidade
     */
    public String remover() {  
        
        // A record from another period is left in place and the message is returned. Null means
        // the removal was queued.
        String erros = verificaMesAnoCompetencia();
        if ( erros == null) {
            if (!getEntityManager().getTransaction().isActive()) {
                getEntityManager().getTransaction().begin();
            }
            // merge returns a managed instance so remove works on a detached record. The deletion
            // waits for salvarTransacao to commit it.
            super.getEntityManager().remove(super.getEntityManager().merge(classeNivelFaixa));      
        }
        
        return erros;

    }

    /**
     * Salva o objeto
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void salvar() throws
    RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // Existing records are not merged here; the commit only flushes changes already managed,
        // and atualizar handles detached ones.
        if ((classeNivelFaixa != null) && (classeNivelFaixa.getId() == 0)) {
            getEntityManager().persist(classeNivelFaixa);
        }
        getEntityManager().getTransaction().commit();
    }

    /**
     * Atualiza o objeto
     *
     * @throws RollbackException
     * @throws HibernateException
     * @throws Exception
     */
    public void atualizar() throws
    RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // Copies the detached record's state into the persistence context, and the commit then
        // writes it.
        getEntityManager().merge(classeNivelFaixa);
        getEntityManager().getTransaction().commit();
    }

    public void salvarTransacao() {
        getEntityManager().getTransaction().commit();
    }
    
    /**
     * Stamps the current period so that verificaMesAnoCompetencia accepts later edits made within
     * that period.
     */
    public void initialize() {
        classeNivelFaixa.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        classeNivelFaixa.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    /**
     * @return the classeNivelFaixa
     */
    public ClasseNivelFaixa getClasseNivelFaixa() {
        return classeNivelFaixa;
    }

    /**
     * @param classeNivelFaixa the classeNivelFaixa to set
     */
    public void setClasseNivelFaixa(ClasseNivelFaixa classeNivelFaixa) {
        this.classeNivelFaixa = classeNivelFaixa;
    }
}
