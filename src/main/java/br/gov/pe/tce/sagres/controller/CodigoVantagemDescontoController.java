/*
 * Validates, saves and removes one CodigoVantagemDesconto held in a field, with its own
 * EntityManager from Principal.entityManagerFactory. Codes starting with "9" cannot be inserted,
 * changed or removed. Saved records from a period other than that of the shared
 * Principal.unidadeGestora cannot be changed or removed. validateEntity and validacaoRemover
 * collect these messages and return null when none apply. atualizarLista and salvar each open and
 * commit their own transaction, remover leaves the deletion pending for salvarTransacao, and
 * rollback discards it.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CodigoVantagemDesconto;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CodigoVantagemDescontoController extends ControllerTCE<CodigoVantagemDesconto> {

    /**
     * Record that every method reads; set it with setCodigoVantagemDesconto before validating or
     * writing.
     */
    private CodigoVantagemDesconto codigoVantagemDesconto;

    /*
     * Atenção: Não alterar esta forma de inicializar o entityManager
     */
    public CodigoVantagemDescontoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection atualizarLista(Query query) {
        // Wraps the base query in a transaction that is committed right after, so no transaction
        // stays open once the list is loaded.
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }

        Collection lista =  super.atualizarLista(query);
        getEntityManager().getTransaction().commit();
        return lista;
    }

    public String validateEntity() {
        String output = "";
        StringBuilder outputTemp = new StringBuilder("");

        // Id 0 means unsaved. New records may not reuse a numero found anywhere in the table, and
        // saved ones must belong to the current period.
        if (codigoVantagemDesconto.getId() == 0) {
             String consulta = "Select cvd from CodigoVantagemDesconto cvd WHERE cvd.numero = :numero";
            List<CodigoVantagemDesconto> lista = getEntityManager().createQuery(consulta).setParameter("numero", codigoVantagemDesconto.getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) 
                outputTemp.append("Atenção! Você não pode repetir o código deste Código de Vantagem ou Desconto.\n");
        }else{            
                  String erroCompetencia = verificaMesAnoCompetencia();
                  // Only the presence of a period error matters; update-specific wording replaces
                  // its text.
                  if(erroCompetencia != null)            
                      outputTemp.append("Atenção! Você não pode atualizar um registro cadastrado na competência anterior.\n");
        }
                
        // The "9" prefix is rejected on both insert and update, with different wording for each. A
        // null numero skips this check.
        if(codigoVantagemDesconto.getId() == 0){
            if( (codigoVantagemDesconto.getNumero() != null) && (codigoVantagemDesconto.getNumero().startsWith("9")))
                outputTemp.append("Você não pode inserir um Código de Vantagem ou Desconto com código iniciando em \"9\".\n");
        }else{
            if( (codigoVantagemDesconto.getNumero() != null) && (codigoVantagemDesconto.getNumero().startsWith("9")))
                outputTemp.append("Você não alterar um registro com código iniciando em \"9\".\n");            
        }
        
        output = outputTemp.toString();

        // Base check from ControllerTCE. The result is null only if both sides are empty;
        // otherwise it is the local messages followed by the base text.
        String hValidator = super.validateEntity(codigoVantagemDesconto);
        if(output.equals("") && hValidator == null){
            return null;
        }else if(!output.equals("") && hValidator == null){
            return output;
        }else if(output.equals("") && hValidator != null){
            return hValidator;
        }else {
            return output + hValidator;
        }

    }
    
    /**
     * Verifica se o código de vantagem ou desconto não tem o código iniciando por 9
     * e não foi cadastrado em uma competencia anterior a atual
     * @return as mensagens de erro, ou null se não houver restrição
     */
    public String validacaoRemover(){
        String output = "";
        StringBuilder outputTemp = new StringBuilder("");

        // Unsaved records skip these checks. For saved ones, numero must not be null, since
        // startsWith is called on it directly.
        if (codigoVantagemDesconto.getId() != 0) {
            String erros = verificaMesAnoCompetencia();
            // For a code starting with "9", the period message is left out, so a record failing
            // both rules gets only the prefix message.
            if( (erros != null) && (!codigoVantagemDesconto.getNumero().startsWith("9")))
                outputTemp.append(erros);
            
            if(codigoVantagemDesconto.getNumero().startsWith("9"))
                outputTemp.append("Você não pode remover um Código de Vantagem ou Desconto com código iniciando em \"9\".\n");
        }
                
        output = outputTemp.toString();

        // Base entity validation also runs on removal, and the results merge the same way as in
        // validateEntity.
        String hValidator = super.validateEntity(codigoVantagemDesconto);
        if(output.equals("") && hValidator == null){
            return null;
        }else if(!output.equals("") && hValidator == null){
            return output;
        }else if(output.equals("") && hValidator != null){
            return hValidator;
        }else {
            return output + hValidator;
        }
    }

    public String verificaMesAnoCompetencia() {
        String output = null;
        // Compares year and month as short values. Either one differing from
        // Principal.unidadeGestora yields the message, and null is returned otherwise.
        if (codigoVantagemDesconto.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue()
                || codigoVantagemDesconto.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue()) {
            output = "Atenção! Você não pode excluir ou modificar um Código de Vantagem/Desconto cadastrado na competência anterior.\n";
        }

        return output;
    }
    

    public void remover() {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // Removes the instance directly without merge, so it must be managed by this
        // EntityManager. Nothing is committed until salvarTransacao.
        super.getEntityManager().remove(codigoVantagemDesconto);
    }

    public void salvarTransacao() {
        getEntityManager().getTransaction().commit();
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // Detaches every managed entity, dropping unflushed changes left by earlier calls, so
        // merge starts from a freshly loaded copy.
        getEntityManager().clear();
        // New records (id 0) are persisted, and any other value is merged.
        if ((codigoVantagemDesconto != null) && (codigoVantagemDesconto.getId() == 0)) {
            getEntityManager().persist(codigoVantagemDesconto);
        } else {
            getEntityManager().merge(codigoVantagemDesconto);
        }
        getEntityManager().getTransaction().commit();
    }

    /**
     * Stamps the current period so that validateEntity accepts later edits made within that same
     * period.
     */
    public void initialize() {
        codigoVantagemDesconto.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        codigoVantagemDesconto.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }

    /**
     * @return the codigoVantagemDesconto
     */
    public CodigoVantagemDesconto getCodigoVantagemDesconto() {
        return codigoVantagemDesconto;
    }

    /**
     * @param codigoVantagemDesconto the codigoVantagemDesconto to set
     */
    public void setCodigoVantagemDesconto(CodigoVantagemDesconto codigoVantagemDesconto) {
        this.codigoVantagemDesconto = codigoVantagemDesconto;
    }

    public void rollback() {
        // Checks first because JPA's rollback throws on an inactive transaction. Rolling back
        // discards pending work such as a removal queued by remover.
        if(getEntityManager().getTransaction().isActive()){
             getEntityManager().getTransaction().rollback();
        }
    }
}
