package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.RelacionamentoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2014.TipoAtoPessoal;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoAtoPessoalController  extends ControllerTCE<RelacionamentoAtoPessoal> {

    private RelacionamentoAtoPessoal relacionamentoAtoPessoal;

    public RelacionamentoAtoPessoalController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /**
     * True when at least one RelacionamentoAtoPessoal links this entry act type to this exit act
     * type. Both ids are written into the query text.
     */
    public boolean pesquisarRelacionamentoPorIdAto(TipoAtoPessoal atoEntrada,
                                                   TipoAtoPessoal atoSaida) {
        boolean relacionamentoPermitido = false;

            List<RelacionamentoAtoPessoal> lista = getEntityManager().createQuery(
                    "Select r from RelacionamentoAtoPessoal r WHERE r.tipoAtoPessoalEntrada.id = " + atoEntrada.getId() +
                    " and r.tipoAtoPessoalSaida.id = " + atoSaida.getId()).getResultList();
            if(lista != null && !lista.isEmpty()){
                relacionamentoPermitido = true;
            }
        return relacionamentoPermitido;
    }

    /**
     * Exclui, do banco de dados, a entidade passada.
     */
    public void remover() {
        // No transaction is begun or committed here, so the removal stays pending until a later
        // commit.
        super.getEntityManager().remove(relacionamentoAtoPessoal);
    }

    public void salvar() throws RollbackException, HibernateException,
            Exception {
        // getId returns an object, so a null id throws here. Only id 0 counts as new.
        if (relacionamentoAtoPessoal != null && relacionamentoAtoPessoal.getId().intValue() == 0) {

            getEntityManager().persist(relacionamentoAtoPessoal);
        }

        // Commits without checking for an active transaction, then opens the next one.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * @return the relacionamentoAtoPessoal
     */
    public RelacionamentoAtoPessoal getRelacionamentoAtoPessoal() {
        return relacionamentoAtoPessoal;
    }

    /**
     * @param relacionamentoAtoPessoal the relacionamentoAtoPessoal to set
     */
    public void setRelacionamentoAtoPessoal(RelacionamentoAtoPessoal relacionamentoAtoPessoal) {
        this.relacionamentoAtoPessoal = relacionamentoAtoPessoal;
    }

    /**
     * Aqui deve inicializar todos os atributos da entidade que nao seram
     * alterados nem preenchidos na GUI, e que nao devem ser iniciados no construtor da 
     * entidade, pois seriam recriados a cada select. 
     * Como um ano e mes atual, unidade gestora, etc...
     */
    public void initialize() {
    }

    


}
