/*
 * Manages one Cargo held in the cargo field. It checks the cargo before saving or removing, then
 * persists, merges or removes it through an EntityManager that each controller creates from
 * Principal.entityManagerFactory. Callers set the cargo with setCargo first, since every check and
 * write reads that field. initialize stamps the cargo with the month, year and unit of the shared
 * Principal.unidadeGestora, which is the current period. Checks return message text instead of
 * throwing, and remover leaves its transaction open so that a later salvarTransacao commits it.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.Cargo;
import br.gov.pe.tce.sagres.entity.v2014.ClasseNivelFaixa;
import br.gov.pe.tce.sagres.entity.v2014.HistoricoFuncional;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CargoController extends ControllerTCE<Cargo> {

    /**
     * Entity that every check and write acts on. It stays null until setCargo is called, and the
     * methods dereference it without testing for null.
     */
    private Cargo cargo;

    // ATENÇÃO: NÃO ALTERAR ESTA FORMA PARA INICIALIZAR O entityManager
    public CargoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    /*
     * Recupera o gerenciador de entidade
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    /*
     * faz uma consulta (comando SQL) ao banco e retorna a lista dos resultados
     */
    @Override
    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    /**
     * Verifica se tem alguma restrição para salvar o cargo -- código de cargo
     * repetido ou cargo cadastrado em competência anterior
     *
     * @return as mensagens de erro, ou null se não houver restrição
     */
    public String validateEntity() {
        String output = "";
        // An id of 0 marks a cargo not yet persisted, and only such a cargo is checked for a
        // duplicate numero. A saved cargo is instead checked for belonging to the current period.
        if (cargo.getId() == 0) {
            // The query filters on numero alone, so a Cargo with the same numero in any period or
            // unit blocks the insert.
            List<Cargo> lista = getEntityManager().createQuery("Select c from Cargo c WHERE c.numero = :numero").setParameter("numero", cargo.getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você não pode repetir o código do Cargo.\n";
                                    
            }           
        }else{
            // Compares the values as shorts, so both year and month must equal
            // Principal.unidadeGestora's. For example, a cargo stamped month 3 is rejected while
            // the unit is at month 4.
            if(cargo.getAnoReferencia().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue() || 
               cargo.getMesReferencia().shortValue() != Principal.unidadeGestora.getMesReferencia().shortValue()){
                                   
                output = "Atenção! Você não pode modificar um cargo cadastrado na competência anterior.";
                
            }            
        }
        
        // Base validation from ControllerTCE; the code below treats null as meaning it found
        // nothing.
        String hValidator = super.validateEntity(cargo);
        // Joins the two results so that null comes back only when both are empty. Otherwise the
        // local messages come first, followed by the base text.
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

    public String verificaRemover() {
        // Concatenates three checks, each returning an empty string when it passes, so an empty
        // result means the cargo may be removed. The two dependency messages start with a newline
        // to keep them apart.
        StringBuffer buffer = new StringBuffer(verificaMesAnoCompetencia());
        buffer.append(verificaHistoricoFuncional());
        buffer.append(verificaClasseNivelFaixa());

        return buffer.toString();
    }
    
     public String verificaMesAnoCompetencia(){
        String output = "";
        if (cargo.getId() != 0) {
            // Looks for a Cargo with this numero in the month and year of the cargo's own unit.
            // Finding none means the record belongs to an earlier period. Unsaved cargos (id 0)
            // skip the check.
            List<Cargo> lista = getEntityManager().createQuery("Select c from Cargo c WHERE c.numero = :numero and c.mesReferencia = " + cargo.getUnidadeGestora().getMesReferencia() + " and c.anoReferencia = " + cargo.getUnidadeGestora().getAnoReferencia()).setParameter("numero", cargo.getNumero()).getResultList();
            if (lista.isEmpty()) {                
                output = "Atenção! Você não pode excluir um cargo cadastrado na competência anterior.";
            }
        }

        return output;
     }

    public String verificaClasseNivelFaixa() {
        StringBuffer st = new StringBuffer();
        if (cargo.getId() != 0) {
            // Any ClasseNivelFaixa whose cargo has this numero blocks removal.
            List<ClasseNivelFaixa> lista = getEntityManager().createQuery("Select c from ClasseNivelFaixa c WHERE c.cargo.numero = :numero").setParameter("numero", cargo.getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                st.append("\nAtenção! Você não pode excluir um cargo que possui Classe, Nível ou Faixa.");
            }
        }

        return st.toString();
    }

    public String verificaHistoricoFuncional() {
        StringBuffer st = new StringBuffer("");
        if (cargo.getId() != 0) {
            // Follows HistoricoFuncional through its ClasseNivelFaixa to the cargo numero, so
            // history linked only indirectly to this cargo also blocks removal.
            List<HistoricoFuncional> lista = getEntityManager().createQuery("Select h from HistoricoFuncional h WHERE h.classeNivelFaixa.cargo.numero = :numero").setParameter("numero", cargo.getNumero()).getResultList();
            if (lista != null && !lista.isEmpty()) {
                st.append("\nAtenção! Você não pode excluir um cargo que possui Historico Funcional.");
            }
        }
        return st.toString();
    }


    /**
     * deleta a entidade
     */
    public void remover() {
        // Reuses a transaction that is already open, and begins one only when none is active.
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // merge yields a managed instance, which remove needs when the cargo is detached. Nothing
        // is committed here, so salvarTransacao must follow.
        super.getEntityManager().remove(super.getEntityManager().merge(cargo));
        
    }

    /**
     * Salva o objeto
     */
    public void salvar() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // Only new cargos are persisted. For an existing cargo the commit only flushes changes
        // this EntityManager already tracks.
        if ((cargo != null) && (cargo.getId() == 0)) {
            getEntityManager().persist(cargo);
        }
        getEntityManager().getTransaction().commit();
    }

    public void atualizar() throws RollbackException, HibernateException, Exception {
        if (!getEntityManager().getTransaction().isActive()) {
            getEntityManager().getTransaction().begin();
        }
        // merge copies a detached cargo's state into the persistence context before the commit
        // writes it.
        getEntityManager().merge(cargo);
        getEntityManager().getTransaction().commit();
    }

    public void salvarTransacao() {
        // Commits whatever remover left pending; JPA throws here if no transaction is active.
        getEntityManager().getTransaction().commit();
    }
    
    /**
     * @return the cargo
     */
    public Cargo getCargo() {
        return cargo;
    }

    /**
     * @param c the cargo to set
     */
    public void setCargo(Cargo c) {
        this.cargo = c;
    }
    
    /**
     * Runs on the cargo already set, giving it the period that validateEntity and
     * verificaMesAnoCompetencia later compare against.
     */
    public void initialize() {
        cargo.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cargo.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
        cargo.setUnidadeGestora(Principal.unidadeGestora);

    }
}
